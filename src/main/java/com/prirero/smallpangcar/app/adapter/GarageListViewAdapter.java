/*
 * Shows a list of Car objects as ListView rows and lets the user pick one car by tapping. The
 * model view's background shows each car's mark flag: "0" means unmarked, any other value means
 * marked. Tapping an unmarked row clears the flag on every car, marks that car and hands it to
 * ChooseAModelActivity.newInstance through setDcar. Tapping a marked row only unmarks it. After
 * either tap every row is redrawn. The adapter holds the caller's list reference, so the flag
 * changes are written into the caller's Car objects.
 */
package com.prirero.smallpangcar.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.activitys.ChooseAModelActivity;
import com.prirero.smallpangcar.app.bean.Car;
import com.prirero.smallpangcar.app.utils.RepeatClicksUtils;

import java.util.List;

public class GarageListViewAdapter extends BaseAdapter {


    private List<Car> cars;
    private Context context;
    private LayoutInflater listContainer;

    /**
     * Leaves cars, context and the inflater null. No setter assigns the inflater, so getView needs
     * the two-argument constructor.
     */
    public GarageListViewAdapter() {}

    public GarageListViewAdapter(Context context, List<Car> cars) {
        this.context = context;
        this.cars = cars;
        listContainer = LayoutInflater.from(context);
    }

    public List<Car> getMlist() {
        return cars;
    }

    /**
     * Replaces the list reference. getCount, getView and the click handlers all read this field.
     */
    public void setMlist(List<Car> mlist) {
        this.cars = mlist;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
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
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row view is inflated only when there is no recycled view. The holder is kept in the
        // view's tag so that reused rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = listContainer.inflate(R.layout.garage_listview_item, null);
            holder = new ViewHolder();
            holder.garage_car_image = (ImageView) convertView.findViewById(R.id.garage_car_image);
            holder.garage_car_name = (TextView) convertView.findViewById(R.id.garage_car_name);
            holder.garage_car_model = (TextView) convertView.findViewById(R.id.garage_car_model);
            holder.garage_car_content = (TextView) convertView.findViewById(R.id.garage_car_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Car car=cars.get(position);
        // Compares the flag by string value, so isMark must be non-null. Both branches set a
        // background, so a recycled row never keeps the previous car's state.
        if (cars.get(position).getIsMark().equals("0")) {
            holder.garage_car_model.setBackground(context.getResources().getDrawable(R.mipmap.unchecked));
        }else{
            holder.garage_car_model.setBackground(context.getResources().getDrawable(R.mipmap.selected));
        }
        holder.garage_car_name.setText(car.getCar_name()+"-"+car.getCar_style());
        holder.garage_car_content.setText(car.getCar_model()+" "+car.getCaseName()+" "+car.getYearName());
        ImageLoader.getInstance().displayImage(car.getCar_image(),holder.garage_car_image,initImage());
        // A new listener is attached on every bind and captures this position's car, so a recycled
        // row never acts on the car it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!RepeatClicksUtils.isDoubleClick()) {
                    if (car.getIsMark().equals("0")) {
                        // Clears every car first, so after the tap only this car holds "1".
                        for (Car car1:cars
                        ) {
                            car1.setIsMark("0");
                        }
                        car.setIsMark("1");
                        ChooseAModelActivity.newInstance.setDcar(car);
                    } else {
                        car.setIsMark("0");
                    }
                    // Other rows' flags may have changed too, so the whole list is redrawn.
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

    /**
     * Builds the options again on every call. Empty URIs and failed loads show default_img, images
     * are cached in memory and on disk, and EXIF orientation is applied.
     */
    private DisplayImageOptions initImage() {
        DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.default_img)
                .showImageOnFail(R.mipmap.default_img)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        return imageOptions;
    }

    public  class  ViewHolder{
        public TextView garage_car_name,garage_car_model,garage_car_content;
        public ImageView garage_car_image;
    }

}
