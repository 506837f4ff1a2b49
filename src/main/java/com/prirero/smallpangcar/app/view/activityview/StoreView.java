/*
 * Callback contract that hands the implementing screen three lists, stores, MyCity entries and
 * Service entries, each through its own method.
 */
package com.prirero.smallpangcar.app.view.activityview;

import com.prirero.smallpangcar.app.bean.MyCity;
import com.prirero.smallpangcar.app.bean.Service;
import com.prirero.smallpangcar.app.bean.Stores;

import java.util.List;

public interface StoreView {
    void initData(List<Stores> stores);

    void initCityContent(List<MyCity> datas);

    void initServiceContent(List<Service> serviceList);
}
