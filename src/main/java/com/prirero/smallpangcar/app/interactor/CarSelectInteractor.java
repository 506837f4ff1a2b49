/*
 * Contract for three asynchronous car lookups: brands, one brand's series, and a name search. Each
 * result comes back through its own method on the shared listener.
 */
package com.prirero.smallpangcar.app.interactor;

import android.content.Context;

import com.prirero.smallpangcar.app.bean.Car;
import com.prirero.smallpangcar.app.bean.WordCar;

import java.util.List;

public interface CarSelectInteractor {
    void initBrand(Context context, getListLister getListLister);

    void initSeries(Context context, Car car, getListLister getListLister);

    void searchCar(Context context, String text, getListLister getListLister);

    interface getListLister{
        void setCar(List<WordCar> list);

        void setSer(List<WordCar> list);

        void returnSearchCar(List<Car> list);
    }
}
