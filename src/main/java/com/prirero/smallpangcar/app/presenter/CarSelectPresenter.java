/*
 * Contract for loading car brands, loading the series of a given car, and searching cars by text.
 */
package com.prirero.smallpangcar.app.presenter;

import android.content.Context;

import com.prirero.smallpangcar.app.bean.Car;

public interface CarSelectPresenter {

    void initData(Context context);

    void initSer(Context context,Car car);

    void searchCar(Context context,String search_text);
}
