package com.prirero.smallpangcar.app.presenter;

import android.content.Context;

public interface ServiceInformationPresenter {
    /**
     * Loads service details for a car and a store on the given service day.
     */
    void initData(Context context, int car_id,  String store_id,String service_DAY);
}
