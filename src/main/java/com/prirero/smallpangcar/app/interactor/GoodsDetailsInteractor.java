/*
 * Contract for loading the product variants of one goods item and delivering them as a list.
 */
package com.prirero.smallpangcar.app.interactor;

import android.content.Context;

import com.prirero.smallpangcar.app.bean.Goods;

import java.util.List;

public interface GoodsDetailsInteractor {
    void initType(Context context, int goodsId, getListLister getListLister);
    interface getListLister {
        void setGoods(List<Goods> goodses);
    }
}
