// Stand-in for the BeeCloud bill query: looks up the bills the stand-in BCPay recorded.
package cn.beecloud;

import android.os.Handler;
import android.os.Looper;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCBillOrder;
import cn.beecloud.entity.BCQueryBillResult;

public class BCQuery {
    private static final BCQuery INSTANCE = new BCQuery();

    public static BCQuery getInstance() {
        return INSTANCE;
    }

    /**
     * Finds only bills BCPay recorded in this process; BeeCloud queries its server instead.
     */
    public void queryBillByIDAsync(String billId, final BCCallback callback) {
        BCBillOrder bill = BCPay.findBill(billId);
        final BCQueryBillResult result = bill != null
                ? new BCQueryBillResult(0, "OK", "", bill)
                : new BCQueryBillResult(1, "BILL_NOT_FOUND", "no bill with id " + billId, null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.done(result);
            }
        });
    }
}
