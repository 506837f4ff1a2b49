/*
 * Callback contract that delivers three separate lists of Car to the implementing screen, plus the
 * no-argument callback returnEventBus.
 */
package com.prirero.smallpangcar.app.view.activityview;

import com.prirero.smallpangcar.app.bean.Car;

import java.util.List;

/**
 * com.prirero.smallpangcar.app.view.activityview
 */
public interface CarsSecondView {
    void setCase(List<Car> car);

    void setYear(List<Car> car);

    void setDisplacement(List<Car> car);

    void returnEventBus();
}
