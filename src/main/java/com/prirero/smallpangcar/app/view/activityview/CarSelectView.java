/*
 * Callback contract for a car picker screen: it receives grouped car lists, series lists, and car
 * search results.
 */
package com.prirero.smallpangcar.app.view.activityview;

import com.prirero.smallpangcar.app.bean.Car;
import com.prirero.smallpangcar.app.bean.WordCar;

import java.util.List;

public interface CarSelectView {
    void initList(List<WordCar> list);

    void initSer(List<WordCar> series);

    void searchCar(List<Car> car);
}
