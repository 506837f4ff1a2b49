/*
 * Contract for the second car-adding step. initYear, initCase and initDisplacement each load
 * options for a selected Car and report through the matching listener method. returnEventBus takes
 * a car id and a CarsSecondView directly.
 */
package com.prirero.smallpangcar.app.interactor;

import android.content.Context;

import com.prirero.smallpangcar.app.bean.Car;
import com.prirero.smallpangcar.app.view.activityview.CarsSecondView;

import java.util.List;

public interface CarsAddSecondInteractor {
    void returnEventBus(Context context, String carId, CarsSecondView carsSecondView);

    void initYear(Context context, Car carSelect, getListLister getListLister);

    void initCase(Context context, Car carSelect, getListLister getListLister);

    void initDisplacement(Context context, Car carSelect, getListLister getListLister);

    interface getListLister{
        void setYear(List<Car> listYears);

        void setCase(List<Car> listCases);

        void setDisplacement(List<Car> listDisplacement);
    }
}
