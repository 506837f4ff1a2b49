// Stand-in for the BeeCloud payment SDK (a billing service): takes no money. Every payment request
// records a bill and answers "CANCEL" (unpaid) on the main thread, unless a test has called
// BCPay.setNextResultForTest(result) ("SUCCESS", "CANCEL", "FAIL" or "UNKNOWN"), which sets the
// answer of the next request only. Only tests call setNextResultForTest.
package cn.beecloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCBillOrder;
import cn.beecloud.entity.BCPayResult;
import cn.beecloud.entity.BCReqParams;

public class BCPay {
    private static final BCPay INSTANCE = new BCPay();
    private static final Map<String, BCBillOrder> bills = new HashMap<>();
    private static String nextResult;

    public static BCPay getInstance(Context context) {
        return INSTANCE;
    }

    /** Test hook: the result of the next payment request. */
    public static synchronized void setNextResultForTest(String result) {
        nextResult = result;
    }

    private static synchronized String takeResult() {
        String r = nextResult != null ? nextResult : "CANCEL";
        nextResult = null;
        return r;
    }

    static synchronized BCBillOrder findBill(String id) {
        return bills.get(id);
    }

    /** Null means success. */
    public static String initWechatPay(Context context, String wechatAppId) {
        return null;
    }

    public static boolean isWXAppInstalledAndSupported() {
        return true;
    }

    public static boolean isWXPaySupported() {
        return true;
    }

    public void reqAliPaymentAsync(String billTitle, Integer billTotalFee, String billNum,
                                   Map<String, String> optional, BCCallback callback) {
        pay(BCReqParams.BCChannelTypes.ALI_APP, billTotalFee, billNum, optional, callback);
    }

    public void reqWXPaymentAsync(String billTitle, Integer billTotalFee, String billNum,
                                  Map<String, String> optional, BCCallback callback) {
        pay(BCReqParams.BCChannelTypes.WX_APP, billTotalFee, billNum, optional, callback);
    }

    private void pay(BCReqParams.BCChannelTypes channel, Integer totalFee, String billNum,
                     Map<String, String> optional, final BCCallback callback) {
        String result = takeResult();
        String id = UUID.randomUUID().toString();
        synchronized (BCPay.class) {
            bills.put(id, new BCBillOrder(id, billNum, totalFee, channel.name(), result.equals("SUCCESS"),
                    System.currentTimeMillis(), optional));
        }
        final BCPayResult payResult = result.equals("FAIL")
                ? new BCPayResult(result, 7, "PAY_FAILED", "stand-in billing service: no payment made", id)
                : new BCPayResult(result, 0, "", "", id);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.done(payResult);
            }
        });
    }

    public static void detachWechat() {
    }

    public static void detachBaiduPay() {
    }

    public static void clear() {
    }
}
