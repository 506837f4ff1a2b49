/*
 * Passes car model requests to its interactor, with this presenter as the listener. setData
 * forwards the loaded list to the view's initCars, and setSelect forwards the chosen car to
 * returnCar.
 */
package com.prirero.smallpangcar.app.presenter;

import android.content.Context;

import com.prirero.smallpangcar.app.bean.Car;
import com.prirero.smallpangcar.app.interactor.ChooseAModelInteractor;
import com.prirero.smallpangcar.app.interactor.ChooseAModelInteractorImpl;
import com.prirero.smallpangcar.app.view.activityview.ChooseAModelView;

import java.util.List;

public class ChooseAModelPresenterImpl implements ChooseAModelPresenter, ChooseAModelInteractor.getListLister {

    private ChooseAModelView chooseAModelView;
    private ChooseAModelInteractor chooseAModelInteractor;

    public ChooseAModelPresenterImpl(ChooseAModelView view) {
        this.chooseAModelView = view;
        chooseAModelInteractor = new ChooseAModelInteractorImpl();
    }

    @Override
    public void initCars(Context context) {
        chooseAModelInteractor.initData(context, this);
    }

    /**
     * Selection goes through the interactor first; the view receives the car only when setSelect
     * is called back.
     */
    @Override
    public void setCars(Context context, Car car) {
        chooseAModelInteractor.setSelect(context, car, this);
    }


    @Override
    public void setData(List<Car> Cars) {
        chooseAModelView.initCars(Cars);
    }

    @Override
    public void setSelect(Car cars) {
        chooseAModelView.returnCar(cars);
    }
}
