/*
 * Forwards the second car step's requests to its interactor and relays the results back to the
 * view. The three init methods pass this presenter as the listener. The matching set methods hand
 * each list unchanged to the view setter of the same name.
 */
package com.prirero.smallpangcar.app.presenter;

import android.content.Context;

import com.prirero.smallpangcar.app.bean.Car;
import com.prirero.smallpangcar.app.interactor.CarsAddSecondInteractor;
import com.prirero.smallpangcar.app.interactor.CarsAddSecondInteractorImpl;
import com.prirero.smallpangcar.app.view.activityview.CarsSecondView;

import java.util.List;

public class CarsSecondPresenterImpl implements CarsSecondPresenter, CarsAddSecondInteractor.getListLister {


    private CarsAddSecondInteractor carsAddSecondInteractor;
    private CarsSecondView carsSecondView;

    public CarsSecondPresenterImpl(CarsSecondView carsSecondView) {
        this.carsSecondView = carsSecondView;
        carsAddSecondInteractor = new CarsAddSecondInteractorImpl();
    }

    @Override
    public void returnEventBus(Context context, String car_id) {

        // Unlike the other requests, this one hands the view itself to the interactor instead of
        // this presenter, so no result comes back through this class.
        carsAddSecondInteractor.returnEventBus(context, car_id,carsSecondView);

    }

    @Override
    public void initDisplacement(Context context, Car car) {
        carsAddSecondInteractor.initDisplacement( context,  car, this);
    }

    @Override
    public void initCase(Context context, Car car) {
        carsAddSecondInteractor.initCase( context,  car, this);
    }

    @Override
    public void initYear(Context context, Car car) {
        carsAddSecondInteractor.initYear( context,  car, this);
    }


    @Override
    public void setDisplacement(List<Car> Cars) {
        carsSecondView.setDisplacement(Cars);
    }

    @Override
    public void setCase(List<Car> Cars) {
        carsSecondView.setCase(Cars);
    }

    @Override
    public void setYear(List<Car> Cars) {
        carsSecondView.setYear(Cars);
    }
}
