/*
 * Contract for listing the user's cars and marking one as selected, with each result arriving
 * through its own listener method.
 */
package com.prirero.smallpangcar.app.interactor;

import android.content.Context;

import com.prirero.smallpangcar.app.bean.Car;

import java.util.List;

public interface ChooseAModelInteractor {
    void initData(Context context, getListLister getListLister);

    void setSelect(Context context, Car car, getListLister getListLister);

    interface  getListLister{
        void setData(List<Car> list);

        void setSelect(Car car);
    }
}
