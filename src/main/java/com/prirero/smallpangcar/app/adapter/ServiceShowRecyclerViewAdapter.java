/*
 * Shows a recycler list of services in two layouts chosen by each service's type string: a list
 * layout that nests the service's products, and a title layout that shows the service price.
 * onCreateViewHolder and onBindViewHolder both rely on getItemViewType mapping "0" and "1" onto
 * the two holder classes. For the list layout the products are grouped by category and handed to a
 * nested ServiceProductListViewAdapter. Both layouts share the same urgent or advised mark and
 * recommendation text. LocalImageHolderView lets a banner load image URLs with the same image
 * options.
 */
package com.prirero.smallpangcar.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.bean.Service;
import com.prirero.smallpangcar.app.bean.ServiceContent;
import com.prirero.smallpangcar.app.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceShowRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Returned for a service type of "0"; inflates serviceinformation_list and binds through
     * TYPE_SERVICE_LIST.
     */
    private static final int TYPE_SERVICE_LIST = 0;

    /**
     * Returned for a service type of "1"; inflates serviceinformation_title and binds through
     * TYPE_SERVICE_TITLE.
     */
    private static final int TYPE_SERVICE_TITLE = 1;

    private Context mContext;

    private List<Service> services;

    private LayoutInflater inflater;

    private List<Service> submitlist;

    private double totalPrice;

    public ServiceShowRecyclerViewAdapter(Context mContext, List<Service> services) {
        this.submitlist = new ArrayList<Service>();
        this.totalPrice = 0.0;
        this.mContext = mContext;
        this.services = services;
        // 用于在onCreateViewHolder中实例化各viewHolder的布局
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Each view type returned by getItemViewType has its own layout; inflating with the parent
        // but attachToRoot false keeps the XML layout parameters while leaving attachment to the
        // RecyclerView.
        switch (viewType) {
            case TYPE_SERVICE_LIST:
                holder = new TYPE_SERVICE_LIST(inflater.inflate(R.layout.serviceinformation_list, parent, false));
                break;
            case TYPE_SERVICE_TITLE:
                holder = new TYPE_SERVICE_TITLE(inflater.inflate(R.layout.serviceinformation_title, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holders, int position) {
        // The holder class, not the type constant, selects the binding branch, so the two must
        // stay paired as in onCreateViewHolder.
        if (holders instanceof TYPE_SERVICE_LIST) {
            Service service = services.get(position);
            TYPE_SERVICE_LIST ts = (TYPE_SERVICE_LIST) holders;
            // The list layout is always shown in read-only form: the nested list and mark are
            // visible while the checkbox, edit link and add area are hidden.
            ts.service_typelist.setVisibility(View.VISIBLE);
            ts.sil_checkbox.setVisibility(View.GONE);
            ts.sil_mark.setVisibility(View.VISIBLE);
            ts.service_copyreader.setVisibility(View.GONE);
            ts.sil_add_ll.setVisibility(View.GONE);

            ts.service_name.setText(service.getServiceName());
            // Hidden first so recycled holders lose an old mark; if both flags are 1 the advised
            // branch runs second and its green "建议" replaces the red "紧急".
            ts.service_mark.setVisibility(View.GONE);
            if (service.getMust() == 1) {
                ts.service_mark.setText("紧急");
                ts.service_mark.setTextColor(mContext.getResources().getColor(R.color.red));
                ts.service_mark.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.mark));
                ts.service_mark.setVisibility(View.VISIBLE);
            }
            if (service.getAdviced() == 1) {
                ts.service_mark.setText("建议");
                ts.service_mark.setTextColor(mContext.getResources().getColor(R.color.green));
                ts.service_mark.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.green_mark));
                ts.service_mark.setVisibility(View.VISIBLE);
            }
            // A null recommendation hides the label; any other value, including an empty string,
            // shows it.
            if (service.getServiceRecommend() != null) {
                ts.recommend_mark.setText(service.getServiceRecommend());
                ts.recommend_mark.setVisibility(View.VISIBLE);
            } else {
                ts.recommend_mark.setVisibility(View.GONE);
            }
            ts.service_recommend.setText(service.getMessage());

            // Products are grouped by category id, each group in the order its first product
            // appears; e.g. products with category ids 3, 5, 3 give two groups, [first, third] and
            // [second].
            List<List<ServiceContent>> serviceContents = new ArrayList<List<ServiceContent>>();

            List<ServiceContent> sclist = service.getServiceContent();

            // Maps a category id to the group already added to serviceContents, so later products
            // join that group instead of starting a new one.
            Map<Integer, List<ServiceContent>> longListMap = new HashMap<Integer, List<ServiceContent>>();
            for (ServiceContent sc : sclist) {
                List<ServiceContent> slist = longListMap.get(sc.getCatId());
                if (slist == null) {
                    List<ServiceContent> slist1 = new ArrayList<ServiceContent>();
                    slist1.add(sc);
                    longListMap.put(sc.getCatId(), slist1);
                    serviceContents.add(slist1);
                } else {
                    slist.add(sc);
                }
            }

            // A fresh nested adapter is created on every bind, passing the grouped products with
            // the service's edit flag and id.
            ServiceProductListViewAdapter adapter = new ServiceProductListViewAdapter(mContext, service, serviceContents, service.isEd(), service.getServiceId(), "-1");
            ts.service_typelist.setAdapter(adapter);
        } else if (holders instanceof TYPE_SERVICE_TITLE) {
            // The title layout gets the same mark and recommendation rules as the list layout,
            // plus the service price instead of a product list.
            Service service = services.get(position);
            TYPE_SERVICE_TITLE ts = (TYPE_SERVICE_TITLE) holders;
            ts.sil_tt_checkbox.setVisibility(View.GONE);
            ts.sil_tt_mark.setVisibility(View.VISIBLE);
            ts.service_tt_name.setText(service.getServiceName());
            if (service.getServiceRecommend() != null) {
                ts.recommend_mark.setText(service.getServiceRecommend());
                ts.recommend_mark.setVisibility(View.VISIBLE);
            } else {
                ts.recommend_mark.setVisibility(View.GONE);
            }
            ts.service_mark.setVisibility(View.GONE);
            if (service.getMust() == 1) {
                ts.service_mark.setText("紧急");
                ts.service_mark.setTextColor(mContext.getResources().getColor(R.color.red));
                ts.service_mark.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.mark));
                ts.service_mark.setVisibility(View.VISIBLE);
            }
            if (service.getAdviced() == 1) {
                ts.service_mark.setText("建议");
                ts.service_mark.setTextColor(mContext.getResources().getColor(R.color.green));
                ts.service_mark.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.green_mark));
                ts.service_mark.setVisibility(View.VISIBLE);
            }
            ts.service_tt_recommend.setText(service.getMessage());
            // The price is concatenated as is, with no rounding or scale applied here.
            ts.service_price.setText("￥ " + service.getServicePrice());
        }
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    @Override
    public int getItemViewType(int position) {
        Service service = services.get(position);
        // Only "0" and "1" are mapped; any other type string yields -1.
        return service.getServiceType().equals("0") ? TYPE_SERVICE_LIST : service.getServiceType().equals("1") ? TYPE_SERVICE_TITLE : -1;
    }

    /**
     * Used by the banner holder below; same placeholder and caching rules as the product rows,
     * built fresh per call.
     */
    private DisplayImageOptions initImage() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.default_img)
                .showImageOnFail(R.mipmap.default_img)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        return options;
    }

    /**
     * Holder for the title layout; the views are looked up once when the holder is created.
     */
    class TYPE_SERVICE_TITLE extends RecyclerView.ViewHolder {
        public RelativeLayout sil_tt_ll;
        public ImageView sil_tt_checkbox;
        public ImageView sil_tt_mark;
        public TextView service_price;
        public TextView service_tt_name;
        public TextView service_mark;
        public TextView recommend_mark;
        public TextView service_tt_recommend;
        public ImageView recommend_tt_mark;

        public TYPE_SERVICE_TITLE(View view) {
            super(view);
            sil_tt_ll = (RelativeLayout) view.findViewById(R.id.sil_tt_ll);
            sil_tt_checkbox = (ImageView) view.findViewById(R.id.sil_tt_checkbox);
            sil_tt_mark = (ImageView) view.findViewById(R.id.sil_tt_mark);
            service_tt_name = (TextView) view.findViewById(R.id.service_tt_name);
            service_tt_recommend = (TextView) view.findViewById(R.id.service_tt_recommend);
            service_price = (TextView) view.findViewById(R.id.service_price);
            service_mark = (TextView) view.findViewById(R.id.service_mark);
            recommend_mark = (TextView) view.findViewById(R.id.recommend_mark);
        }
    }

    /**
     * Holder for the list layout; service_typelist is the nested list that receives the grouped
     * products.
     */
    class TYPE_SERVICE_LIST extends RecyclerView.ViewHolder {
        public RelativeLayout sil_ll;
        public ImageView sil_checkbox;
        public ImageView sil_mark;
        public TextView service_name;
        public TextView service_mark;
        public TextView recommend_mark;
        public TextView service_recommend;
        public NoScrollListView service_typelist;
        public TextView service_copyreader;
        public RelativeLayout sil_add_ll;

        public TYPE_SERVICE_LIST(View view) {
            super(view);
            sil_ll = (RelativeLayout) view.findViewById(R.id.sil_ll);
            sil_checkbox = (ImageView) view.findViewById(R.id.sil_checkbox);
            sil_mark = (ImageView) view.findViewById(R.id.sil_mark);
            service_name = (TextView) view.findViewById(R.id.service_name);
            service_mark = (TextView) view.findViewById(R.id.service_mark);
            recommend_mark = (TextView) view.findViewById(R.id.recommend_mark);
            service_recommend = (TextView) view.findViewById(R.id.service_recommend);
            service_copyreader = (TextView) view.findViewById(R.id.service_copyreader);
            service_typelist = (NoScrollListView) view.findViewById(R.id.service_typelist);
            sil_add_ll = (RelativeLayout) view.findViewById(R.id.sil_add_ll);
        }
    }

    /**
     * Page holder for a banner of image URLs: createView must run before UpdateUI because UpdateUI
     * loads into the ImageView that createView stores.
     */
    public class LocalImageHolderView implements Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            // FIT_XY stretches the image to fill the page and ignores its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            ImageLoader.getInstance().displayImage(data, imageView, initImage());
        }
    }
}
