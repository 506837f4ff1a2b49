package com.prirero.smallpangcar.app.presenter;

import android.content.Context;

public interface ServiceInformationPresenter {
    /**
     * Loads service details for a car at the given mileage and a store.
     */
    void initData(Context context, int car_id,  String store_id,String mileage);
}
