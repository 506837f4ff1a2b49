/*
 * Contract for a goods list screen: a first load, a refresh and a paged load driven by keyword,
 * sort, order, category and page, a service-goods load keyed by car, item and ids, and a type-list
 * load.
 */
package com.prirero.smallpangcar.app.presenter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

public interface GoodsPresenter {

    void initData(Context context,RecyclerView goods_list, String keyword, String sort, String order, int catid, int page, int type);

    void initServiceData(Context context,int carId,int itemId,String wId,String goodsIds);

    void refresh(Context context,RecyclerView goods_list, String keyword, String sort, String order, int catid, int page);

    void loadMore(Context context,RecyclerView goods_list, String keyword, String sort, String order, int catid, int page);

    void initType(Context context,RecyclerView goods_list);
}
