/*
 * Shows brands as list rows. It hands the base grid adapter the row layout and that layout's image
 * and name ids, and inherits all binding and click handling.
 */
package com.prirero.smallpangcar.app.adapter;

import android.content.Context;

import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.bean.Car;

import java.util.List;

/**
 * List of brands under one letter in the car selector: CarGridViewAdapter's cells as rows.
 * Tapping a row passes the brand to CarsAddActivity.newInstance.
 */
public class CarListViewAdapter extends CarGridViewAdapter {

    public CarListViewAdapter(Context context, List<Car> cars) {
        super(context, cars, R.layout.car_listview_item, R.id.car_listview_image, R.id.car_listview_name);
    }
}
