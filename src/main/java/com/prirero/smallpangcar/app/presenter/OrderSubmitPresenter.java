/*
 * Contract for the order-submit screen. initContact and initServiceFee take only a context and
 * return nothing, so their results cannot come back through a return value.
 */
package com.prirero.smallpangcar.app.presenter;

import android.content.Context;

import org.json.JSONArray;

/**
 * Order submit screen contract: submits the order, loads the contacts and the service fee rate.
 */
public interface OrderSubmitPresenter {

    /**
     * Prices and fees are passed as strings, while ids and the goods count are ints. The service
     * argument is a JSONArray.
     */
    void submit(Context context, int addressId, int shippingId, String shippingType, String storeId, String storeName, int carId, String car, String serviceTime, String goodsPrice, String serviceFee, String fee, String totalPrice, int goodsNum, String name, String mobile, String mel, JSONArray service);

    void initContact(Context context);

    void initServiceFee(Context context);
}
