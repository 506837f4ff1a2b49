// Stand-in for the BeeCloud payment SDK (a billing service): takes no money. Every payment request
// records a bill and answers "CANCEL" (unpaid) on the main thread, unless a test has called
// BCPay.setNextResultForTest(result) ("SUCCESS", "CANCEL", "FAIL" or "UNKNOWN"), which sets the
// answer of the next request only. Only tests call setNextResultForTest.
// As a billing service tells the shop's server of each paid bill, a "SUCCESS" answer first posts
// {"bill_num", "total_fee" (fen)} as JSON to the address in the JVM property beecloud.notifyUrl
// (unset: nobody is told).
package cn.beecloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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

    /**
     * Always true without checking the device, unlike BeeCloud, which reports whether the WeChat
     * app is installed and supports payment.
     */
    public static boolean isWXAppInstalledAndSupported() {
        return true;
    }

    /**
     * Always true here; BeeCloud checks whether the installed WeChat version supports payment.
     */
    public static boolean isWXPaySupported() {
        return true;
    }

    /**
     * billTitle is ignored and no Alipay screen opens, whereas the BeeCloud SDK sends the title
     * with the bill and hands payment to Alipay.
     */
    public void reqAliPaymentAsync(String billTitle, Integer billTotalFee, String billNum,
                                   Map<String, String> optional, BCCallback callback) {
        pay(BCReqParams.BCChannelTypes.ALI_APP, billTotalFee, billNum, optional, callback);
    }

    public void reqWXPaymentAsync(String billTitle, Integer billTotalFee, String billNum,
                                  Map<String, String> optional, BCCallback callback) {
        pay(BCReqParams.BCChannelTypes.WX_APP, billTotalFee, billNum, optional, callback);
    }

    private void pay(BCReqParams.BCChannelTypes channel, final Integer totalFee, final String billNum,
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
        final boolean paid = result.equals("SUCCESS");
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    notifyShop(billNum, totalFee);
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.done(payResult);
                    }
                });
            }
        }).start();
    }

    /** Tells the shop's server, at beecloud.notifyUrl, that the bill is paid. */
    private static void notifyShop(String billNum, Integer totalFee) {
        String url = System.getProperty("beecloud.notifyUrl");
        if (url == null) {
            return;
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(new JSONObject().put("bill_num", billNum).put("total_fee", totalFee).toString().getBytes(StandardCharsets.UTF_8));
            }
            c.getResponseCode();
            c.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void detachWechat() {
    }

    public static void detachBaiduPay() {
    }

    public static void clear() {
    }
}
