/*
 * Feeds a ListView of Car entries with one label per row, chosen by type: "DIS" shows the car
 * model, "CASE" the case name and "YEAR" the year name. Row views are recycled through a
 * ViewHolder kept in the view's tag. Tapping a row hands its Car to
 * CarsAddSecondActivity.newInstance.selectType.
 */
package com.prirero.smallpangcar.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.activitys.CarsAddSecondActivity;
import com.prirero.smallpangcar.app.bean.Car;
import com.prirero.smallpangcar.app.utils.RepeatClicksUtils;

import java.util.List;

public class CarListThirdViewAdapter extends BaseAdapter {

    private Context context;

    private List<Car> cars_types;

    /**
     * Selects which Car field becomes the label; it is compared with equals and must be non-null.
     */
    private String type;

    private LayoutInflater listContainer;

    public CarListThirdViewAdapter() {
    }

    public CarListThirdViewAdapter(Context context, List<Car> cars_types, String type) {
        this.context = context;
        this.cars_types = cars_types;
        this.type = type;
        this.listContainer = LayoutInflater.from(context);
    }

    public List<Car> getCars_types() {
        return cars_types;
    }

    public void setCars_types(List<Car> cars_types) {
        this.cars_types = cars_types;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return cars_types.size();
    }

    @Override
    public Object getItem(int i) {
        return cars_types.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the item id.
        return i;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder = null;
        // Only a new view is inflated and gets a holder; a recycled view reuses the holder kept in
        // its tag.
        if (view == null) {
            view = listContainer.inflate(R.layout.car_listview_third_item, null);
            holder = new ViewHolder();
            holder.car_listview_third_name = (TextView) view.findViewById(R.id.car_listview_third_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A type other than the three known ones leaves this empty, so the row shows no text.
        String cars_type = "";
        // 判断适配类型
        if (type.equals("DIS")) {
            cars_type = cars_types.get(i).getCar_model();
            holder.car_listview_third_name.setText(cars_type);
        } else if (type.equals("CASE")) {
            cars_type = cars_types.get(i).getCaseName();
            holder.car_listview_third_name.setText(cars_type);
        } else if (type.equals("YEAR")) {
            cars_type = cars_types.get(i).getYearName();
        }

        final Car car = cars_types.get(i);
        // The label is set once more after the branch, which is also what gives "YEAR" rows their
        // text.
        holder.car_listview_third_name.setText(cars_type);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // newInstance must already be set when a row is tapped, and repeat taps are
                // filtered first.
                if (!RepeatClicksUtils.isDoubleClick()) {
                    CarsAddSecondActivity.newInstance.selectType(car);
                }
            }
        });
        return view;
    }


    public class ViewHolder {
        public TextView car_listview_third_name;

    }
}
