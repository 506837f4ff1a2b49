/*
 * Declares the store-search loads: city names for a city, the service item catalogue, and pages of
 * stores filtered by city, region, item ids and product ids in two variants. All of them report
 * through one listener with a method per result kind.
 */
package com.prirero.smallpangcar.app.interactor;

import android.content.Context;

import com.prirero.smallpangcar.app.bean.MyCity;
import com.prirero.smallpangcar.app.bean.Service;
import com.prirero.smallpangcar.app.bean.Stores;

import java.util.List;

public interface StoreInteractor {
    void initCityContent(Context context, String city, getListLister getListLister);
    void initServiceContent(Context context, getListLister getListLister);
    void initData(Context context, String store_city, String store_region, String item_ids, int page, String prd_ids, getListLister getListLister);
    void initDataList(Context context, String store_city, String store_region, String item_ids, int page, String prd_ids, getListLister getListLister);
    interface getListLister{
      void setCityContent(List<MyCity> myCityList);
      void setServiceContent(List<Service> serviceList);
      void setData(List<Stores> stores);
    }
}
