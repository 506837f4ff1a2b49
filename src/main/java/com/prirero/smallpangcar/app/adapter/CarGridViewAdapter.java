/*
 * Adapts a list of Car brands to cells that each show the brand's image and name, with the image
 * loaded through Universal Image Loader. The constructor sets the layout and its two view ids, so
 * a subclass can show the same data and click behavior in another layout. getView recycles cells
 * through a ViewHolder kept in the view's tag, and rebinds the image, the name and the click on
 * every call.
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
import com.prirero.smallpangcar.app.activitys.CarsAddActivity;
import com.prirero.smallpangcar.app.bean.Car;
import com.prirero.smallpangcar.app.utils.RepeatClicksUtils;

import java.util.List;

/**
 * Grid of hot brands at the top of the car selector. Tapping a cell passes the brand to
 * CarsAddActivity.newInstance.
 */
public class CarGridViewAdapter extends BaseAdapter {
    private Context context;
    private List<Car> cars;
    private LayoutInflater listContainer;
    /**
     * Layout inflated for a new cell, plus the ids of its image and name views. The layout must
     * contain both views.
     */
    private int layout, imageId, nameId;

    public CarGridViewAdapter(Context context, List<Car> cars) {
        this(context, cars, R.layout.car_gridview_item, R.id.car_gridview_image, R.id.car_gridview_name);
    }

    /** The same brand cells in another layout (CarListViewAdapter's rows). */
    protected CarGridViewAdapter(Context context, List<Car> cars, int layout, int imageId, int nameId) {
        this.context = context;
        // The caller's list is kept by reference, so changes to it show after
        // notifyDataSetChanged.
        this.cars = cars;
        this.listContainer = LayoutInflater.from(context);
        this.layout = layout;
        this.imageId = imageId;
        this.nameId = nameId;
    }

    @Override
    public int getCount() {
        return cars.size();//返回数组的长度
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

        //自定义视图
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated with no parent, so the grid does not apply the layout root's own layout
            // parameters.
            convertView = listContainer.inflate(layout, null);
            holder = new ViewHolder();
            holder.car_gridview_image = (ImageView) convertView.findViewById(imageId);
            holder.car_gridview_name = (TextView) convertView.findViewById(nameId);
            convertView.setTag(holder);//绑定ViewHolder对象
        } else {
            // A recycled view is one this method inflated, so its tag holds the holder set above.
            holder = (ViewHolder) convertView.getTag();//取出ViewHolder对象
        }

        final Car car = cars.get(position);

        // A new options object is built on every call. An empty URL or a failed load shows
        // default_img instead.
        ImageLoader.getInstance().displayImage(car.getCar_image(), holder.car_gridview_image, initImage());
        holder.car_gridview_name.setText(car.getCar_name());
        // Set again on every call, so a reused cell selects the brand at its current position.
        // Repeat taps are dropped.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RepeatClicksUtils.isDoubleClick()) return;
                // Reads the static CarsAddActivity.newInstance at tap time, so that screen must
                // have set it before the grid is tapped.
                CarsAddActivity.newInstance.setSelectCar(car);
            }
        });
        return convertView;
    }

    //加载图片
    private DisplayImageOptions initImage() {
        // Caching in memory and on disk lets a cell scrolled back into view show its image without
        // another download. EXIF data is applied so rotated photos show upright.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.default_img)//加载路径为空的照片
                .showImageOnFail(R.mipmap.default_img)// 加载失败的照片
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        return options;
    }

    //存放控件
    public class ViewHolder {
        public ImageView car_gridview_image;
        public TextView car_gridview_name;
    }
}
