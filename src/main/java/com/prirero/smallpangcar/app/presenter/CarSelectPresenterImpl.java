/*
 * Relays car selection requests to the interactor and passes its answers to the view. Each request
 * hands this presenter over as the listener. Each listener method forwards one result unchanged:
 * setCar feeds the brand list to initList, setSer feeds the series list to initSer, and
 * returnSearchCar feeds search hits to searchCar.
 */
package com.prirero.smallpangcar.app.presenter;

import android.content.Context;

import com.prirero.smallpangcar.app.bean.Car;
import com.prirero.smallpangcar.app.bean.WordCar;
import com.prirero.smallpangcar.app.interactor.CarSelectInteractor;
import com.prirero.smallpangcar.app.interactor.CarSelectInteractorImps;
import com.prirero.smallpangcar.app.view.activityview.CarSelectView;

import java.util.List;

public class CarSelectPresenterImpl implements CarSelectPresenter, CarSelectInteractor.getListLister {
    private CarSelectInteractor carSelectInteractor;

    private CarSelectView carSelectView;

    /**
     * The view is kept and the interactor created here, so every request method works right after
     * construction.
     */
    public CarSelectPresenterImpl(CarSelectView carSelectView) {
        this.carSelectView = carSelectView;
        carSelectInteractor = new CarSelectInteractorImps();
    }


    @Override
    public void initData(Context context) {
        carSelectInteractor.initBrand(context, this);
    }

    @Override
    public void initSer(Context context,Car car) {
        carSelectInteractor.initSeries(context,car, this);
    }

    @Override
    public void searchCar(Context context, String search_text) {
        carSelectInteractor.searchCar(context,search_text,this);
    }

    @Override
    public void setCar(List<WordCar> car) {
        carSelectView.initList(car);
    }

    @Override
    public void setSer(List<WordCar> series) {
        carSelectView.initSer(series);
    }

    @Override
    public void returnSearchCar(List<Car> car) {
        carSelectView.searchCar(car);
    }
}
