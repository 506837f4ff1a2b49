/*
 * Shows car search results as a flat list, one row per Car with its image and a name made from the
 * company name and car style. Binding loads the image through the shared ImageLoader with options
 * that fall back to a default picture, and attaches a click handler to the row container. Unless
 * RepeatClicksUtils reports a repeated tap, a click hands the bound Car to
 * CarsAddActivity.newInstance.setCarStyle, so that static instance must be set before any row is
 * tapped.
 */
package com.prirero.smallpangcar.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.activitys.CarsAddActivity;
import com.prirero.smallpangcar.app.bean.Car;
import com.prirero.smallpangcar.app.utils.RepeatClicksUtils;

import java.util.List;

public class CarSelectorSearchRecyclerViewAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context mContext;
    private LayoutInflater inflater;
    private List<Car> lists;

    public CarSelectorSearchRecyclerViewAdapter(Context context, List<Car> lists) {
        this.mContext = context;
        this.lists = lists;
        this.inflater = LayoutInflater.from(this.mContext);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses one layout, so viewType is not consulted.
        return new ViewHolder(inflater.inflate(R.layout.car_select_search_listview_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final Car car = lists.get(position);

        ViewHolder viewHolder = (ViewHolder)holder;

        // initImage builds a new options object on each bind; an empty URI or a failed load shows
        // R.mipmap.default_img.
        ImageLoader.getInstance().displayImage(car.getCar_image(),viewHolder.image_logo,initImage());

        // Two spaces separate the parts, e.g. company "X" and style "Y" show as "X  Y".
        viewHolder.car_name.setText(car.getCompany_name() + "  " + car.getCar_style());
        viewHolder.cssr_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dropping repeated taps keeps a double tap from calling setCarStyle twice.
                if (RepeatClicksUtils.isDoubleClick()) return;

                // car is final, so the listener captures the Car of this bind; a recycled row gets
                // a new listener on its next bind.
                CarsAddActivity.newInstance.setCarStyle(car);
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder
    {
        public LinearLayout cssr_ll;
        public ImageView image_logo;
        public TextView car_name;

        public ViewHolder(View view) {
            super(view);

            cssr_ll = (LinearLayout)view.findViewById(R.id.cssr_ll);
            image_logo = (ImageView)view.findViewById(R.id.image_logo);
            car_name = (TextView)view.findViewById(R.id.car_name);
        }
    }

    //加载图片
    private DisplayImageOptions initImage()
    {

        // Decoded images are cached in memory and on disk, and EXIF orientation is taken into
        // account.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.default_img)//加载路径为空的照片
                .showImageOnFail(R.mipmap.default_img)// 加载失败的照片
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        return options;
    }
}
