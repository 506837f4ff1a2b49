/*
 * Contract for the home screen: load data, location and messages, call savrCars with a car id
 * string, and load a contact phone.
 */
package com.prirero.smallpangcar.app.presenter;

import android.content.Context;

/**
 * 首页的部分逻辑
 */
public interface HomePresenter {

    void initData(Context context);

    void initLocation(Context context);

    void initMessage(Context context);

    void savrCars(Context context, String carsId);

    void initContactPhone();
}
