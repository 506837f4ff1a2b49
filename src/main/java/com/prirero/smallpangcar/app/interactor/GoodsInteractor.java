/*
 * Contract for loading goods pages, service goods and goods categories; the results come back
 * through the matching getListLister callbacks.
 */
package com.prirero.smallpangcar.app.interactor;

import android.content.Context;

import com.prirero.smallpangcar.app.bean.Goods;
import com.prirero.smallpangcar.app.bean.GoodsType;

import java.util.List;

public interface GoodsInteractor {
    void initData(Context context, String keywords, String sort, String order, int catid, int page, getListLister getListLister, int type);
    void initServiceData(Context context, int carId, int itemId, String storeId, int type, String produvtIds, getListLister getListLister);
    void initType(Context context, getListLister getListLister);
    interface getListLister {
        /**
         * type is the value passed to initData, returned unchanged so the caller can tell which
         * request the list belongs to.
         */
        void setGoods(List<Goods> goodses, int type);
        void setType(List<GoodsType> goodsTypes);
        void setServiceGoods(List<Goods> goodses);
    }
}
