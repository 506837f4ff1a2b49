/*
 * Builds and sends an order submission and fetches the service fee rate. Results go to the
 * listener passed into each call, not through return values. submit packs every order field into
 * one JSON object and posts it as the jsonStr form parameter, with the stored token in a token
 * header. It then reports the new order id, or -1 on the failures it catches. initServiceFee
 * issues a plain GET and hands back the rate as a fraction. Both run through OkHttpUtils
 * callbacks, so the listener is invoked when the response arrives.
 */
package com.prirero.smallpangcar.app.interactor;

import android.content.Context;
import android.util.Log;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.PostRequest;
import com.prirero.smallpangcar.app.utils.SharedPreferencesUtils;
import com.prirero.smallpangcar.app.utils.Utils;

import java.math.BigDecimal;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.prirero.smallpangcar.app.api.BaseApi;

public class OrderSubmitInteractorImpl implements OrderSubmitInteractor {
    @Override
    public void submit(final Context context, int addressId,int shippingId,String shippingType,String storeId, String storeName,int carId, String car,
                       String serviceTime,String goods_price,String serviceFee,String fee, String total_price,int goods_num, String name,
                       String mobile, String mel, JSONArray service,final getListLister getListLister) {
        // Keys here are the names sent to the server: car goes out as carName and mel as mileage.
        // The price strings pass through as given, with no rounding or validation here.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("addressId",addressId);
            jsonObject.put("shippingId", shippingId);
            jsonObject.put("shippingType",shippingType);
            jsonObject.put("storeId",storeId);
            jsonObject.put("storeName",storeName);
            jsonObject.put("carId",carId);
            jsonObject.put("carName",car);
            jsonObject.put("serviceTime",serviceTime);
            jsonObject.put("goodsPrice", goods_price);
            jsonObject.put("serviceFee",serviceFee);
            jsonObject.put("fee", fee);
            jsonObject.put("totalPrice",total_price);
            jsonObject.put("goodsNum", goods_num);
            jsonObject.put("name", name);
            jsonObject.put("mobile", mobile);
            jsonObject.put("mileage",mel);
            jsonObject.put("service",service);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("参数",jsonObject.toString());
        // The token is read from shared preferences under TOKEN on every submit, so the latest
        // stored value is sent. tag(this) groups the request under this interactor instance.
        PostRequest request = OkHttpUtils.post(BaseApi.SUBMIT_ORDER).tag(this)
                .headers("token", SharedPreferencesUtils.getString(context, "TOKEN", SharedPreferencesUtils.datastore))
                .params("jsonStr",jsonObject.toString());
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {

                // A null body skips every branch below, so the listener gets no createOrder call
                // at all, unlike the error paths which report -1.
                if(s!=null) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int CODE=jsonObject.getInt("result");
                        // Only result 200 counts as success. Any other code reports -1 and shows
                        // the server's result and message through Utils.Prompt.
                        switch (CODE){
                            case 200:
                                // If data or orderId is missing, this inner catch only logs, and
                                // createOrder is never called for this response.
                                try {
                                    int orderId = jsonObject.getJSONObject("data").getInt("orderId");
                                    getListLister.createOrder(orderId);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            default:
                                getListLister.createOrder(-1);
                                Utils.Prompt(context,jsonObject.getString("result"),jsonObject.getString("message"));
                                break;
                        }
                    } catch (JSONException e) {
                        getListLister.createOrder(-1);
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Transport failures also end with -1, so the caller sees a single failure value
                // for every case reported here.
                super.onError(call, response, e);
                getListLister.createOrder(-1);
            }
        });
    }

    @Override
    public void initServiceFee(final Context context,final getListLister getListLister) {
        // Unlike submit, this request sends no token header and no parameters.
        OkHttpUtils.get(BaseApi.GET_SERVICE_FEE).
                tag(this).
                execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if(s!=null) {
                            try {
                                JSONObject  jsonObject=new JSONObject(s);
                                int CODE=jsonObject.getInt("result");
                                switch (CODE){
                                    case 200:
                                        // the rate arrives as a percentage
                                        String  rate=jsonObject.getJSONObject("data").getString("rate");
                                        BigDecimal fee = new BigDecimal(rate);
                                        // Dividing by 100 always yields a terminating decimal, so
                                        // the scale-less divide cannot throw. For example, "5"
                                        // becomes 0.05 and "12.5" becomes 0.125.
                                        BigDecimal sf=fee.divide(new BigDecimal("100"));
                                        getListLister.setServiceFee(sf);
                                        break;
                                    // A non-200 result only prompts; setServiceFee is not called.
                                    default:
                                        Utils.Prompt(context,jsonObject.getString("result"),jsonObject.getString("message"));
                                        break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Network failures leave setServiceFee uncalled, so the listener receives
                        // no fee at all in that case.
                        super.onError(call, response, e);
                    }
                });
    }
}
