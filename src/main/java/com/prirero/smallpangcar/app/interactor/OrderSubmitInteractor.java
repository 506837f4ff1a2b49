/*
 * Declares order submission and a service-fee lookup. Results come back through getListLister: the
 * new order id through createOrder, the fee through setServiceFee.
 */
package com.prirero.smallpangcar.app.interactor;

import android.content.Context;

import java.math.BigDecimal;

import org.json.JSONArray;

/**
 * 提交订单
 */
public interface OrderSubmitInteractor {
    /**
     * Prices and fees go in as strings, while the fee comes back as a BigDecimal.
     */
    void submit(Context context,int addressId,int shippingId,String shippingType,String storeId, String storeName,
                int carId, String car, String serviceTime,
                String goods_price,String serviceFee,String fee,String total_price ,
                int goods_num, String name, String mobile, String mel,
                JSONArray service, getListLister getListLister);
    void initServiceFee(final Context context,final getListLister getListLister);
    interface getListLister {
        void createOrder(int orderId);
        void setServiceFee(BigDecimal price);
    }
}
