/*
 * Feeds store rows to a ListView. getView inflates stores_listview_item only when there is no row
 * to recycle, keeps its child views in a ViewHolder set as the row's tag, and then fills the row
 * from the Stores at that position: image, name, address, rating, opening hours and distance. The
 * adapter holds the caller's list by reference, so setMlist or changes made elsewhere show only
 * after the host calls notifyDataSetChanged. Tapping a row opens StoresDetailsActivity for that
 * store.
 */
package com.prirero.smallpangcar.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.activitys.StoresDetailsActivity;
import com.prirero.smallpangcar.app.bean.Stores;
import com.prirero.smallpangcar.app.utils.RepeatClicksUtils;
import com.prirero.smallpangcar.app.view.StarBar;

import java.util.List;

// List 的适配器
public class StoresListViewAdapter extends BaseAdapter {
    private List<Stores> stores;
    private Context context;
    private LayoutInflater listContainer;//视图容器

    /**
     * Leaves the list, context and inflater null. getCount reads the list and getView inflates
     * with listContainer, which only the two-argument constructor creates.
     */
    public StoresListViewAdapter() {
    }

    public StoresListViewAdapter(Context context, List<Stores> stores) {
        this.context = context;
        this.stores = stores;
        this.listContainer = LayoutInflater.from(context);   //创建视图容器并设置上下文
    }

    public List<Stores> getMlist() {
        return stores;
    }

    public void setMlist(List<Stores> mlist) {
        this.stores = mlist;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Replaces only the context that the click listeners use to start the details screen;
     * listContainer keeps the context given to the constructor.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return stores.size();
    }

    @Override
    public Object getItem(int position) {
        return stores.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the row id, so an id follows the slot rather than the store when
        // the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder listItemView = null;
        // A null convertView means the ListView has no row to recycle, so a row is inflated and
        // its views are found once. A recycled row reuses the holder from its tag and skips every
        // findViewById call.
        if (convertView == null) {
            // 获取list_item布局文件的视图
            convertView = listContainer.inflate(R.layout.stores_listview_item, null);
            listItemView = new ViewHolder();
            //获取控件对象
            listItemView.store_image = (ImageView) convertView.findViewById(R.id.store_image);
            listItemView.store_name = (TextView) convertView.findViewById(R.id.store_name);
            listItemView.store_address = (TextView) convertView.findViewById(R.id.store_address);
            listItemView.starBar = (StarBar) convertView.findViewById(R.id.starBar);
            listItemView.store_time = (TextView) convertView.findViewById(R.id.store_time);
            listItemView.store_distance = (TextView) convertView.findViewById(R.id.store_distance);
            listItemView.store_service = (LinearLayout) convertView.findViewById(R.id.store_service);
            //设置控件集到convertView
            convertView.setTag(listItemView);
        } else {
            listItemView = (ViewHolder) convertView.getTag();
        }

        // Every field is set again on each call because a recycled row still shows whatever store
        // it last displayed.
        Stores store = stores.get(position);
        //设置文字和图片
        ImageLoader.getInstance().displayImage(store.getStoreImage(), listItemView.store_image, initImage());
        listItemView.store_name.setText(store.getStoreName());
        listItemView.store_address.setText(store.getStoreAddress());
        listItemView.starBar.setStarMark(store.getStoreEvaluation());
        listItemView.store_time.setText(store.getStartTime() + "-" + store.getEndTime());
        // The distance is in metres (from AMapUtils.calculateLineDistance) and shows in km with two decimals.
        listItemView.store_distance.setText(Math.round(store.getDistance() / 1000 * 100) / 100.0 + " KM");

        //点击事件
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is replaced on every getView call, so it captures this position's
                // store and not the store the recycled row showed before. The details screen opens
                // only when isDoubleClick returns false.
                if (!RepeatClicksUtils.isDoubleClick()) {
                    String selectId = store.getStoreId();
                    // 点击列表的事件传址到下一个页面
                    Intent i = new Intent(context, StoresDetailsActivity.class);
                    // The details screen reads the store itself under "store"; "storeId" carries its id.
                    i.putExtra("storeId", selectId);// 传id到下一页面
                    i.putExtra("store", store);
                    context.startActivity(i);
                }
            }
        });
        return convertView;
    }


    /**
     * Called once per getView, so each row gets a new options object, though all of them hold the
     * same settings.
     */
    private DisplayImageOptions initImage() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.default_img) // resource or drawable
                .showImageOnFail(R.mipmap.default_img) // resource or drawable
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)
                .build();
        return options;
    }

    /**
     * Caches the row's child views so they are looked up once per inflated row rather than on
     * every getView.
     */
    public class ViewHolder {
        public ImageView store_image;
        public TextView store_name;
        public TextView store_address;
        public StarBar starBar;
        public TextView store_time;
        public TextView store_distance;
        public LinearLayout store_service;
    }
}
