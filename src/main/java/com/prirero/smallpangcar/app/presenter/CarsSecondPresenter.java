/*
 * Contract for loading a car's displacement, case and year options, plus a returnEventBus call
 * that carries a car id string.
 */
package com.prirero.smallpangcar.app.presenter;

import android.content.Context;

import com.prirero.smallpangcar.app.bean.Car;

public interface CarsSecondPresenter {

    void returnEventBus(Context context, String car_id);

    void initDisplacement(Context context,Car car);

    void initCase(Context context,Car car);

    void initYear(Context context,Car car);
}
