/*
 * Shows a store list in which each row carries the store image, name, address, rating, opening
 * hours, a distance label and a row of service tags. Each bind recreates the tag row from the
 * store's services; a pre-draw check removes any tag that wraps onto a second line and puts a
 * single "..." in its place. Tapping a row opens StoresDetailsActivity with the store object as an
 * extra. Only one view type is ever produced, so binding casts every holder to STORESViewHolder.
 */
package com.prirero.smallpangcar.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.activitys.StoresDetailsActivity;
import com.prirero.smallpangcar.app.bean.Service;
import com.prirero.smallpangcar.app.bean.Stores;
import com.prirero.smallpangcar.app.utils.RepeatClicksUtils;
import com.prirero.smallpangcar.app.view.StarBar;

import java.util.List;

public class StoresListRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_GRIDVIEW = 0;

    /**
     * The only type getItemViewType returns, and the only one onCreateViewHolder builds a holder
     * for.
     */
    private static final int TYPE_LIST = 1;

    private Context mContext;

    private List<Stores> stores;

    private LayoutInflater inflater;

    public StoresListRecyclerViewAdapter(Context mContext, List<Stores> stores) {
        this.mContext = mContext;
        this.stores = stores;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        switch (viewType) {
            case TYPE_LIST:
                vh = new STORESViewHolder(inflater.inflate(R.layout.stores_listview_item, parent, false));
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every position reports TYPE_LIST; the holder is final so the
        // pre-draw listeners below can reach its tag container.
        final STORESViewHolder storesholder;
        storesholder = (STORESViewHolder) holder;
        final Stores store = stores.get(position);
        // Store images get the rounded-corner displayer configured in initImage.
        ImageLoader.getInstance().displayImage(store.getStoreImage(), storesholder.store_image, initImage());
        storesholder.store_name.setText(store.getStoreName());
        storesholder.store_address.setText(store.getStoreAddress());
        storesholder.starBar.setStarMark(store.getStoreEvaluation());
        // Hours are shown as start and end joined by a dash, e.g. "08:00-18:00" when the two
        // getters return "08:00" and "18:00".
        storesholder.store_time.setText(store.getStartTime() + "-" + store.getEndTime());

        // Above 100000 the label is fixed, above 1000 the value is divided by 1000 and shown in
        // km, above 0 it is shown in m, and zero or less leaves the label empty.
        String distance = "";
        if (store.getDistance() > 100000) {
            distance = ">100 KM";
        } else if (store.getDistance() > 1000) {
            // Multiplying by 100, rounding and dividing by 100 keeps at most two decimals in the
            // shown number.
            double mdistance = (double) Math.round(store.getDistance() / 1000 * 100) / 100;
            distance = mdistance + " km";
        } else if (store.getDistance() > 0) {
            double mdistance = (double) Math.round(store.getDistance() * 100) / 100;
            distance = mdistance + " m";
        }
        storesholder.store_distance.setText(distance);
        // Recycled rows still hold the previous store's tags, so the container is cleared before
        // new ones are added.
        storesholder.store_service.removeAllViews();

        List<Service> services = store.getStoreService();
        // A one-element array lets the anonymous listeners share and update one counter; it starts
        // at 0 on every bind, so each row gets its own single "...".
        final int j[] = {0};
        for (int i = 0; i < services.size(); i++) {
            Service s = services.get(i);
            final TextView text_service = new TextView(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
                    , LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = 10;
            text_service.setLayoutParams(lp);
            text_service.setTextColor(mContext.getResources().getColor(R.color.colorhead));
            text_service.setText(s.getServiceName());
            text_service.setPadding(10, 0, 10, 0);
            text_service.setTextSize(8f);
            // Measuring with zero specs sizes the tag to its unconstrained content before it is
            // added.
            text_service.measure(0, 0);
            text_service.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.blue_textview));
            storesholder.store_service.addView(text_service);
            // 标签换行时移除该标签，并只补一次省略号
            text_service.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Checked once, at the tag's first draw: the listener leaves the window then.
                    text_service.getViewTreeObserver().removeOnPreDrawListener(this);
                    // More than one line means the tag did not fit in the remaining width of the
                    // tag row.
                    int linecount = text_service.getLineCount();
                    if (linecount > 1) {
                        storesholder.store_service.removeView(text_service);
                        // Only the first overflowing tag adds "..."; later ones are just removed,
                        // and the counter keeps rising so none of them adds another.
                        if (j[0] == 0) {
                            // The ellipsis uses the tag's margin, padding, text size and color but
                            // no blue background, so it reads as plain text.
                            TextView text = new TextView(mContext);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
                                    , LinearLayout.LayoutParams.WRAP_CONTENT);
                            lp.leftMargin = 10;
                            text.setLayoutParams(lp);
                            text.setTextColor(mContext.getResources().getColor(R.color.colorhead));
                            text.setText("...");
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(8f);
                            text.measure(0, 0);
                            storesholder.store_service.addView(text);
                        }
                        j[0]++;
                    }
                    return true;
                }
            });
        }


        // A tap opens the store's details unless RepeatClicksUtils reports it as a repeated click.
        storesholder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!RepeatClicksUtils.isDoubleClick()) {
                    Intent i = new Intent(mContext, StoresDetailsActivity.class);
                    // putExtra with an object needs it to be Serializable or Parcelable, so Stores
                    // must stay one of those for this to compile.
                    i.putExtra("store", store);
                    mContext.startActivity(i);
                }
            }
        });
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
     * Unlike the other adapters' options, this one adds a RoundedBitmapDisplayer with a corner
     * radius of 30.
     */
    private DisplayImageOptions initImage() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.default_img)
                .showImageOnFail(R.mipmap.default_img)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(30))
                .build();
        return options;
    }

    /**
     * Holds the row's views; store_service is the container whose child tag views are rebuilt on
     * every bind.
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
}
