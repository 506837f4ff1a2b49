/*
 * Contract for loading the car list and selecting one car.
 */
package com.prirero.smallpangcar.app.presenter;

import android.content.Context;

import com.prirero.smallpangcar.app.bean.Car;

public interface ChooseAModelPresenter {


    void initCars(Context context);

    void setCars(Context context,Car car);
}
