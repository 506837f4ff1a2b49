package com.prirero.smallpangcar.app.presenter;

import android.content.Context;

/**
 * Store screen contract: the city list, the service list, and store lists filtered by city,
 * region, items and products, a page at a time.
 */
public interface StorePresenter {
    void  initCityContent(Context context, String city);

    void  initServiceContent(Context context);

    void  refresh(Context context,int count);

    void  loadMore(Context context,int count);

    void initData(Context context,String store_city, String store_region, String item_ids, int page,String prd_ids);

    void initDataList(Context context,String store_city, String store_region, String item_ids, int page,String prd_ids);
}
