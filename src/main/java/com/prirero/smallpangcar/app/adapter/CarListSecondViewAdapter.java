/*
 * Lists car series by their car_style text, one row per Car. Rows are recycled through a
 * ViewHolder kept in the view's tag. Each bind attaches a click that forwards that row's Car to
 * the car-adding screen and ignores rapid repeats.
 */
package com.prirero.smallpangcar.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.activitys.CarsAddActivity;
import com.prirero.smallpangcar.app.bean.Car;
import com.prirero.smallpangcar.app.utils.RepeatClicksUtils;

import java.util.List;

/**
 * Series of one manufacturer in the brand popup. Tapping a row passes the series to
 * CarsAddActivity.newInstance.setCarStyle, which opens the next step.
 */
public class CarListSecondViewAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so the caller can change it and call notifyDataSetChanged to refresh.
     */
    private List<Car> cars;
    private LayoutInflater listContainer;

    public CarListSecondViewAdapter(Context context, List<Car> cars) {
        this.context = context;
        this.cars = cars;
        this.listContainer = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return cars.size();
    }

    @Override
    public Object getItem(int position) {
        return cars.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated only when there is no view to recycle. The holder goes into the tag for
            // later binds.
            convertView = listContainer.inflate(R.layout.car_listview_second_item, null);
            holder = new ViewHolder();
            holder.car_listview_second_name = (TextView) convertView.findViewById(R.id.car_listview_second_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Car car = cars.get(position);
        // Shows the series text, car_style, not car_name.
        holder.car_listview_second_name.setText(car.getCar_style());
        // A new listener on every bind, so a recycled row forwards the Car now at its position,
        // not the one it first showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RepeatClicksUtils.isDoubleClick()) return;
                // Depends on the static CarsAddActivity.newInstance being set when the row is
                // tapped.
                CarsAddActivity.newInstance.setCarStyle(car);
            }
        });
        return convertView;
    }

    public class ViewHolder {
        public TextView car_listview_second_name;
    }
}
