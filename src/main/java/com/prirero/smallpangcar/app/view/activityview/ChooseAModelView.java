/*
 * Callback contract that hands the implementing screen a list of cars and, through a separate
 * method, one chosen car.
 */
package com.prirero.smallpangcar.app.view.activityview;

import com.prirero.smallpangcar.app.bean.Car;

import java.util.List;

/**
 * com.prirero.smallpangcar.app.view.activityview
 */
public interface ChooseAModelView {
    void initCars(List<Car> carList);

    void returnCar(Car car);
}
