// Stand-in for the JPush SMS verification SDK: sends no SMS. Each getSmsCodeAsyn makes a new random
// 4-6 digit code for that phone, logs it as Log.i("SMSSDK", "code for <phone>: <code>") and keeps
// it; checkSmsCodeAsyn passes only for that phone and its latest code. Tests read the code with
// SMSSDK.lastCode(phone). Callbacks run on the main thread.
package cn.jpush.sms;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import cn.jpush.sms.listener.SmscheckListener;
import cn.jpush.sms.listener.SmscodeListener;

public class SMSSDK {
    private static final SMSSDK INSTANCE = new SMSSDK();
    private static final Map<String, String> codes = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static SMSSDK getInstance() {
        return INSTANCE;
    }

    /** Test hook: the latest code "sent" to phone, or null. */
    public static String lastCode(String phone) {
        synchronized (codes) {
            return codes.get(phone);
        }
    }

    /** Resend countdown, in milliseconds. */
    public long getIntervalTime() {
        return 60000;
    }

    /**
     * tempId is ignored and getCodeFail is never called, whereas the JPush SMS SDK sends the SMS
     * from that template and reports sending errors.
     */
    public void getSmsCodeAsyn(final String phone, String tempId, final SmscodeListener listener) {
        int digits = 4 + random.nextInt(3);
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < digits; i++) code.append(random.nextInt(10));
        synchronized (codes) {
            codes.put(phone, code.toString());
        }
        Log.i("SMSSDK", "code for " + phone + ": " + code);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.getCodeSuccess(phone);
            }
        });
    }

    public void checkSmsCodeAsyn(String phone, final String code, final SmscheckListener listener) {
        String sent = lastCode(phone);
        final boolean ok = sent != null && sent.equals(code);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ok) listener.checkCodeSuccess(code);
                else listener.checkCodeFail(3001, "wrong or no code for this phone");
            }
        });
    }
}
