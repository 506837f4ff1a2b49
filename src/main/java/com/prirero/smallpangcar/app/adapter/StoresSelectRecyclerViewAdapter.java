/*
 * Binds stores to a RecyclerView where the user picks a store. Each row shows the image, name,
 * address, rating, hours, a distance from the saved location, and a line of service tags that ends
 * in "..." once the tags start to wrap. Binding writes the computed distance back into each Stores
 * object. Tapping a row hands that store to StoreSelectActivity through its static newInstance.
 * getItemViewType always returns TYPE_LIST, the only type onCreateViewHolder builds a holder for.
 */
package com.prirero.smallpangcar.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.activitys.StoreSelectActivity;
import com.prirero.smallpangcar.app.bean.Service;
import com.prirero.smallpangcar.app.bean.Stores;
import com.prirero.smallpangcar.app.utils.RepeatClicksUtils;
import com.prirero.smallpangcar.app.utils.SharedPreferencesUtils;
import com.prirero.smallpangcar.app.view.StarBar;

import java.util.List;

// List 的适配器
public class StoresSelectRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final static int TYPE_GRIDVIEW = 0;
    private final static int TYPE_LIST = 1;
    private List<Stores> stores;
    private Context mContext;
    private LayoutInflater inflater;


    public StoresSelectRecyclerViewAdapter(Context mContext, List<Stores> stores) {
        this.mContext = mContext;
        this.stores = stores;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        switch (viewType) {
            case TYPE_LIST:
                vh = new StoresSelectRecyclerViewAdapter.STORESViewHolder(inflater.inflate(R.layout.stores_listview_item, parent, false));
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Looks up the holder's views again and rebinds them on every call, since a recycled
        // holder still shows the last store it was bound to.
        final StoresSelectRecyclerViewAdapter.STORESViewHolder storesholder = (StoresSelectRecyclerViewAdapter.STORESViewHolder) holder;
        final Stores store = stores.get(position);
        //设置文字和图片
        ImageLoader.getInstance().displayImage(store.getStoreImage(), storesholder.store_image, initImage());
        storesholder.store_name.setText(store.getStoreName());
        storesholder.store_address.setText(store.getStoreAddress());
        storesholder.starBar.setStarMark(store.getStoreEvaluation());
        storesholder.store_time.setText(store.getStartTime() + "-" + store.getEndTime());
        // 获取定位经纬度
        String Latitude = SharedPreferencesUtils.getString(mContext, "Latitude", SharedPreferencesUtils.datastore);// 纬度
        String Longitude = SharedPreferencesUtils.getString(mContext, "Longitude", SharedPreferencesUtils.datastore);// 经度
        // 折算距离
        store.setDistance((double) AMapUtils.calculateLineDistance(new LatLng(Double.parseDouble(Latitude), Double.parseDouble(Longitude)), new LatLng(store.getLatitude(), store.getLongititude())));
        // 展示位置
        String distance = "";
        // Examples: 150000 m gives ">100 KM". 2345.678 m becomes 2.345678, then 234.5678, rounds
        // to 235, and shows as "2.35 km". 523.456 m becomes 52345.6, rounds to 52346, and shows as
        // "523.46 m". A distance of exactly 0 leaves the text empty.
        if (store.getDistance() > 100000) {
            distance = ">100 KM";
        } else if (store.getDistance() > 1000) {
            double mdistance = Math.round(store.getDistance() / 1000 * 100) / 100.0;
            distance = mdistance + " km";
        } else if (store.getDistance() > 0) {
            double mdistance = Math.round(store.getDistance() * 100) / 100.0;
            distance = mdistance + " m";
        }
        storesholder.store_distance.setText(distance);
        // 服务类型
        //添加服务类型的计数器为了排除识别到多行时重新覆盖
        storesholder.store_service.removeAllViews();
        // Tags are rebuilt from scratch on each bind; the removeAllViews call above clears the
        // tags a recycled holder still shows from its previous store.
        List<Service> services = store.getStoreService();
        // A one-element array works as a mutable counter, because the anonymous listeners can
        // capture only final locals. Every tag in this bind shares the counter, so only the first
        // tag that wraps adds "...".
        final int j[] = {0};
        for (int i = 0; i < services.size(); i++) {
            Service s = services.get(i);
            final TextView text_service = new TextView(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = 10;
            text_service.setLayoutParams(lp);
            text_service.setTextColor(mContext.getResources().getColor(R.color.colorhead));
            text_service.setText(s.getServiceName());
            text_service.setPadding(10, 0, 10, 0);
            text_service.setTextSize(8);
            // Measures the tag at its natural size. How the text wraps is known only after the
            // parent lays it out, which is why the line count is checked in the pre-draw listener.
            text_service.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            text_service.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.blue_textview));//设置背景Drawable
            storesholder.store_service.addView(text_service);
            // Runs just before the tag is first drawn. By then layout has given it a width, so
            // getLineCount shows whether its text wrapped.
            text_service.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Checked once, at the tag's first draw: the listener leaves the window then.
                    text_service.getViewTreeObserver().removeOnPreDrawListener(this);
                    //获取到控件的行数
                    int linecount = text_service.getLineCount();
                    //判断行数，出现换行就移除该控件，并只添加一次"..."
                    if (linecount > 1) {
                        storesholder.store_service.removeView(text_service);
                        // Example: with tags A, B, C and D where C and D wrap, C is removed and
                        // "..." is added (j[0] becomes 1). D is then removed without adding a
                        // second "...".
                        if (j[0] == 0) {
                            TextView text = new TextView(mContext);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            lp.leftMargin = 10;
                            text.setLayoutParams(lp);
                            text.setTextColor(mContext.getResources().getColor(R.color.colorhead));
                            text.setText("...");
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(8);
                            text.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                            storesholder.store_service.addView(text);
                        }
                        ++j[0];
                    }
                    // Returning true lets the current frame go ahead and draw.
                    return true;
                }
            });
        }

        // Reads the static StoreSelectActivity.newInstance, so that field must be set while this
        // list is shown. Taps for which isDoubleClick returns true are ignored.
        storesholder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!RepeatClicksUtils.isDoubleClick()) {
                    // 返回门店信息到调用的界面
                    StoreSelectActivity.newInstance.returnStore(store);
                }
            }
        });
    }

    /**
     * Caches the row's views; rl is the clickable root that onBindViewHolder attaches the
     * selection listener to.
     */
    class STORESViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rl;
        public ImageView store_image;
        public TextView store_name;
        public TextView store_address;
        public StarBar starBar;
        public TextView store_time;
        public TextView store_distance;
        public LinearLayout store_service;

        public STORESViewHolder(View view) {
            super(view);
            rl = (RelativeLayout) view.findViewById(R.id.rl);
            store_image = (ImageView) view.findViewById(R.id.store_image);
            store_name = (TextView) view.findViewById(R.id.store_name);
            store_address = (TextView) view.findViewById(R.id.store_address);
            starBar = (StarBar) view.findViewById(R.id.starBar);
            store_time = (TextView) view.findViewById(R.id.store_time);
            store_distance = (TextView) view.findViewById(R.id.store_distance);
            store_service = (LinearLayout) view.findViewById(R.id.store_service);


        }
    }


    @Override
    public int getItemCount() {
        return stores.size();
    }


    @Override
    public int getItemViewType(int position) {
        return TYPE_LIST;
    }

    /**
     * Called once per bind, so every row gets a new but identical set of options: default_img
     * stands in when the image URI is empty or loading fails.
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


}
