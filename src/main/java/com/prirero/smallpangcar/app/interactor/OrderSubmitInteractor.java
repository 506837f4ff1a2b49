package com.prirero.smallpangcar.app.interactor;

import android.content.Context;

import java.math.BigDecimal;

import org.json.JSONArray;

/**
 * 提交订单
 */
public interface OrderSubmitInteractor {
    void submit(Context context,int productid,int storeid,String address,String coordinate, String strStores,
                int qty, String startime, String returntime,
                String remark,String coupon_id,String contact,String phone ,
                int provide_service, String extra1, String extra2, String extra3,
                JSONArray service_info, getListLister getListLister);
    void initServiceFee(final Context context,final getListLister getListLister);
    interface getListLister {
        void createOrder(int isexsit);
        void setServiceFee(BigDecimal price);
    }
}
