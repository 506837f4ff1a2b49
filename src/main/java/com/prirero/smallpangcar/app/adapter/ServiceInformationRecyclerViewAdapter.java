/*
 * Renders the service list in a RecyclerView with two row layouts, chosen per item by its
 * serviceType string. A "0" row has an expandable product section and a "1" row is a plain title
 * row with a price. Binding reads flags on each shared Service object (checked, isopen, ed,
 * nogoods, haveOther, must, adviced) to decide which views show. The click handlers change those
 * same flags in place and call back into ServiceInformationActivity.newInstance, so the activity
 * sees the current selection when it recomputes the price or adds goods. Product items are grouped
 * by catId and handed to a nested ServiceProductListViewAdapter, and getSubmitlist gathers the
 * checked services for submission.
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
import com.prirero.smallpangcar.app.activitys.ServiceInformationActivity;
import com.prirero.smallpangcar.app.bean.Service;
import com.prirero.smallpangcar.app.bean.ServiceContent;
import com.prirero.smallpangcar.app.utils.RepeatClicksUtils;
import com.prirero.smallpangcar.app.utils.SharedPreferencesUtils;
import com.prirero.smallpangcar.app.view.NoScrollListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceInformationRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * This is the caller's list object, not a copy, and every handler edits its Service objects
     * directly. Later binds, the activity and getSubmitlist therefore all see the same state.
     */
    private List<Service> services;
    private LayoutInflater inflater;
    private static final int TYPE_SERVICE_LIST = 0;
    private static final int TYPE_SERVICE_TITLE = 1;
    /**
     * This one list is reused: getSubmitlist clears and refills it on each call, so a list
     * returned earlier changes after the next call.
     */
    private List<Service> submitlist = new ArrayList<>();
    private double totalPrice = 0;

    public ServiceInformationRecyclerViewAdapter(Context context, List<Service> services) {
        this.mContext = context;
        this.services = services;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType values come from getItemViewType, which maps each item's serviceType to one
        // of the two constants.
        RecyclerView.ViewHolder holder = null;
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
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Binds a list-style row. Every view state is set explicitly in both directions because
        // RecyclerView reuses holders from other positions.
        if (holder instanceof TYPE_SERVICE_LIST) {
            final Service service = services.get(position);
            final TYPE_SERVICE_LIST ts = (TYPE_SERVICE_LIST) holder;
            // The mark is hidden first so a reused holder never keeps a mark from its last
            // position. If both must and adviced equal 1, the adviced block runs second and its
            // green "建议" styling is what shows.
            ts.service_mark.setVisibility(View.GONE);
            ts.service_name.setText(service.getServiceName());
            if(service.getMust()==1){
                ts.service_mark.setText("紧急");
                ts.service_mark.setTextColor(mContext.getResources().getColor(R.color.red));
                ts.service_mark.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.mark));
                ts.service_mark.setVisibility(View.VISIBLE);
            }
            if(service.getAdviced()==1){
                ts.service_mark.setText("建议");
                ts.service_mark.setTextColor(mContext.getResources().getColor(R.color.green));
                ts.service_mark.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.green_mark));
                ts.service_mark.setVisibility(View.VISIBLE);
            }
            // Only null hides the recommend mark; an empty string still makes the mark visible
            // with no text.
            if(service.getServiceRecommend()!=null){
                ts.recommend_mark.setText(service.getServiceRecommend());
                ts.recommend_mark.setVisibility(View.VISIBLE);
            }else{
                ts.recommend_mark.setVisibility(View.GONE);
            }
            ts.service_recommend.setText(service.getMessage());
            // Groups the service's items by catId, keeping the order in which each catId first
            // appears. The map finds an existing group and the outer list keeps the order. For
            // example, items with catIds 3, 1, 3 give [[item1, item3], [item2]]. An empty content
            // list gives no groups, so the nested adapter has no rows.
            List<List<ServiceContent>> serviceContents = new ArrayList<>();
            List<ServiceContent> sclist = service.getServiceContent();
            Map<Integer, List<ServiceContent>> longListMap = new HashMap<>();
            for (ServiceContent sc : sclist) {
                List<ServiceContent> slist = longListMap.get(sc.getCatId());
                if (slist == null) {
                    slist = new ArrayList<>();
                    slist.add(sc);
                    longListMap.put(sc.getCatId(), slist);
                    serviceContents.add(slist);
                } else {
                    slist.add(sc);
                }
            }
            // A new nested adapter is built on every bind, so it always gets the current ed flag
            // and the activity's orl value. Its constructor parses serviceId as an int.
            ServiceProductListViewAdapter adapter = new ServiceProductListViewAdapter(mContext, service, serviceContents, service.isEd(), service.getServiceId(), ServiceInformationActivity.newInstance.orl);
            ts.service_typelist.setAdapter(adapter);
            // Toggles edit mode for this service. notifyDataSetChanged rebinds every row so the
            // nested adapter is rebuilt with the new isEd and the button label switches between
            // "编辑" and "保存". The position is stored in preferences before the double-click check,
            // so it is saved even when the click itself is ignored.
            ts.service_copyreader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferencesUtils.put(mContext, "servicePosition", position + "", SharedPreferencesUtils.datastore);
                    if (!RepeatClicksUtils.isDoubleClick()) {
                        if (service.isEd()) {
                            service.setEd(false);
                            notifyDataSetChanged();
                        } else {
                            service.setEd(true);
                            notifyDataSetChanged();
                        }
                    }
                }
            });

            // A checked service shows either its product list or, when nogoods is non-zero, the
            // message view instead. Binding also forces isopen to true here, which feeds the
            // visibility check below.
            if (service.isChecked()) {
                ts.sil_checkbox.setBackgroundDrawable(mContext.getResources().getDrawable(R.mipmap.selected));
                if (service.getNogoods() == 0) {
                    ts.service_copyreader.setVisibility(View.VISIBLE);
                    ts.service_typelist.setVisibility(View.VISIBLE);
                    ts.service_message.setVisibility(View.GONE);
                } else {
                    ts.service_typelist.setVisibility(View.GONE);
                    ts.service_message.setVisibility(View.VISIBLE);
                }
                service.setIsopen(true);
                // The price is shown only while the service is unchecked.
                ts.service_price.setVisibility(View.GONE);
            } else {
                ts.service_copyreader.setVisibility(View.GONE);
                ts.service_message.setVisibility(View.GONE);
                ts.service_price.setVisibility(View.VISIBLE);
                ts.sil_checkbox.setBackgroundDrawable(mContext.getResources().getDrawable(R.mipmap.unchecked));
            }
            if (service.isEd()) {
                ts.service_copyreader.setText("保存");
                ts.service_copyreader.setTextColor(mContext.getResources().getColor(R.color.colorhead));
            } else {
                ts.service_copyreader.setText("编辑");
                ts.service_copyreader.setTextColor(mContext.getResources().getColor(R.color.colorTextB));
            }
            // This runs after the checked branch, so isopen has the final say on whether the
            // product list is visible, except that a service with nogoods set never shows it.
            if (service.isopen() && service.getNogoods() == 0) {
                ts.service_typelist.setVisibility(View.VISIBLE);
            } else {
                ts.service_typelist.setVisibility(View.GONE);
            }
            // The add-goods row appears only when the service is checked and haveOther is true.
            if(service.isChecked()){
                if(service.isHaveOther()){
                    ts.sil_add_ll.setVisibility(View.VISIBLE);
                }else{
                    ts.sil_add_ll.setVisibility(View.GONE);
                }
            }else{
                ts.sil_add_ll.setVisibility(View.GONE);
            }
            // Hands the service to the activity, which decides which goods to add.
            ts.sil_add_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!RepeatClicksUtils.isDoubleClick()) {
                        ServiceInformationActivity.newInstance.addGoods(service);
                    }
                }
            });
            // Checking or unchecking a list row updates the views in place instead of rebinding,
            // then asks the activity to recompute the total price.
            ts.sil_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!RepeatClicksUtils.isDoubleClick()) {//判断checkbox是否点击,点击的话清楚商品信息
                        if (service.isChecked()) {
                            ts.service_price.setVisibility(View.VISIBLE);
                            // Unchecking also clears isopen, so on the next bind the product list
                            // stays hidden.
                            service.setChecked(false);
                            service.setIsopen(false);
                            ts.service_message.setVisibility(View.GONE);
                            ts.service_typelist.setVisibility(View.GONE);
                            ts.service_copyreader.setVisibility(View.GONE);
                            ts.sil_add_ll.setVisibility(View.GONE);
                            final List<ServiceContent> slist = service.getServiceContent();
                            // The collapsed row's price is the sum of discountPrice × scNum over
                            // all items. For example, items at 25.50 × 2 and 10 × 1 sum to 61. The
                            // check uses intValue, which truncates, so a total of 0.50 counts as
                            // zero and the price is hidden instead of shown.
                            BigDecimal total = new BigDecimal(0.00);
                            if (slist.size() > 0) {
                                for (ServiceContent sc : slist) {
                                    total = total.add(sc.getDiscountPrice().multiply(new BigDecimal(sc.getScNum())));
                                }
                            }
                            if (total.intValue() != 0) {
                                ts.service_price.setText("￥ " + total);
                            } else {
                                ts.service_price.setVisibility(View.GONE);
                            }
                            ts.sil_checkbox.setBackgroundDrawable(mContext.getResources().getDrawable(R.mipmap.unchecked));
                        } else {
                            // Checking opens the row. With nogoods at 0 it shows the product list
                            // and shows the add row if haveOther is true. Otherwise the message
                            // replaces the product list. The checkbox shows selected in both
                            // cases.
                            ts.service_price.setVisibility(View.GONE);
                            service.setIsopen(true);
                            service.setChecked(true);
                            ts.service_typelist.setVisibility(View.VISIBLE);
                            ts.service_copyreader.setVisibility(View.VISIBLE);
                            if (service.getNogoods() == 0) {
                                ts.service_typelist.setVisibility(View.VISIBLE);
                                ts.service_message.setVisibility(View.GONE);
                                if(service.isHaveOther()){
                                    ts.sil_add_ll.setVisibility(View.VISIBLE);
                                }else{
                                    ts.sil_add_ll.setVisibility(View.GONE);
                                }
                                ts.sil_checkbox.setBackgroundDrawable(mContext.getResources().getDrawable(R.mipmap.selected));
                            } else {
                                ts.service_typelist.setVisibility(View.GONE);
                                ts.service_message.setVisibility(View.VISIBLE);
                                ts.sil_add_ll.setVisibility(View.GONE);
                                ts.sil_checkbox.setBackgroundDrawable(mContext.getResources().getDrawable(R.mipmap.selected));
                            }
                        }
                        // This runs after either branch so the activity's total always reflects
                        // the new checked state.
                        ServiceInformationActivity.newInstance.getPrice();
                    }
                }
            });
        } else if (holder instanceof TYPE_SERVICE_TITLE) {
            // Binds a title-style row. It has no product section, so selecting it only flips
            // checked and refreshes the total.
            final Service service = services.get(position);
            final TYPE_SERVICE_TITLE ts = (TYPE_SERVICE_TITLE) holder;
            if (service.isChecked()) {
                ts.sil_tt_checkbox.setBackgroundDrawable(mContext.getResources().getDrawable(R.mipmap.selected));
            } else {
                ts.sil_tt_checkbox.setBackgroundDrawable(mContext.getResources().getDrawable(R.mipmap.unchecked));
            }
            ts.service_tt_name.setText(service.getServiceName());
            if(service.getServiceRecommend()!=null){
                ts.recommend_mark.setText(service.getServiceRecommend());
                ts.recommend_mark.setVisibility(View.VISIBLE);
            }else{
                ts.recommend_mark.setVisibility(View.GONE);
            }
            ts.service_mark.setVisibility(View.GONE);
            // Same mark precedence as in list rows: when both flags are 1, the adviced styling
            // wins because it is applied last.
            if(service.getMust()==1){
                ts.service_mark.setText("紧急");
                ts.service_mark.setTextColor(mContext.getResources().getColor(R.color.red));
                ts.service_mark.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.mark));
                ts.service_mark.setVisibility(View.VISIBLE);
            }
            if(service.getAdviced()==1){
                ts.service_mark.setText("建议");
                ts.service_mark.setTextColor(mContext.getResources().getColor(R.color.green));
                ts.service_mark.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.green_mark));
                ts.service_mark.setVisibility(View.VISIBLE);
            }
            ts.service_tt_recommend.setText(service.getMessage());
            ts.service_price.setText("￥ " + service.getServicePrice());
            // Unlike the list row, this toggle has no double-click guard, so every tap flips the
            // state.
            ts.sil_tt_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (service.isChecked()) {
                        service.setChecked(false);
                        ts.sil_tt_checkbox.setBackgroundDrawable(mContext.getResources().getDrawable(R.mipmap.unchecked));
                    } else {
                        service.setChecked(true);
                        ts.sil_tt_checkbox.setBackgroundDrawable(mContext.getResources().getDrawable(R.mipmap.selected));
                    }
                    // The price is recomputed after every toggle so the activity's total matches
                    // the checked flags.
                    ServiceInformationActivity.newInstance.getPrice();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    @Override
    public int getItemViewType(int position) {
        Service service = services.get(position);
        int type = -1;
        // A serviceType of "0" selects the expandable list layout and "1" selects the title
        // layout. Any other value returns -1.
        if (service.getServiceType().equals("0")) {
            type = TYPE_SERVICE_LIST;
        } else if (service.getServiceType().equals("1")) {
            type = TYPE_SERVICE_TITLE;
        }
        return type;
    }

    /**
     * Builds a new options object on each call. It shows default_img for empty or failed URIs and
     * caches images in memory and on disk. LocalImageHolderView uses it for each image it loads.
     */
    private DisplayImageOptions initImage() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.default_img)//设置图片Uri为空时显示的图片
                .showImageOnFail(R.mipmap.default_img)//设置图片加载失败时显示的图片
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)
                .build();//创建配置过得DisplayImageOption对象
        return options;
    }

    /**
     * Banner page holder for ConvenientBanner. createView must run first because it creates the
     * ImageView that UpdateUI then loads the image URL into through the ImageLoader singleton.
     */
    public class LocalImageHolderView implements Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            ImageLoader.getInstance().displayImage(data, imageView, initImage());
        }
    }

    /**
     * Includes checked services of both row types, in the same order as the backing list.
     */
    public List<Service> getSubmitlist() {
        submitlist.clear();
        for (Service s : services) {
            if (s.isChecked()) {
                submitlist.add(s);
            }
        }
        return submitlist;
    }

    /**
     * Holds the views of the serviceinformation_list layout, looked up once per holder so binding
     * avoids repeated findViewById calls.
     */
    class TYPE_SERVICE_LIST extends RecyclerView.ViewHolder {
        public RelativeLayout sil_ll;
        public ImageView sil_checkbox;
        public TextView service_name, service_mark,recommend_mark, service_recommend, service_copyreader, service_price;
        public NoScrollListView service_typelist;
        public TextView service_message;
        public RelativeLayout sil_add_ll;

        public TYPE_SERVICE_LIST(View view) {
            super(view);
            sil_ll = (RelativeLayout) view.findViewById(R.id.sil_ll);
            sil_checkbox = (ImageView) view.findViewById(R.id.sil_checkbox);
            service_name = (TextView) view.findViewById(R.id.service_name);
            service_mark = (TextView) view.findViewById(R.id.service_mark);
            recommend_mark = (TextView) view.findViewById(R.id.recommend_mark);
            service_recommend = (TextView) view.findViewById(R.id.service_recommend);
            service_copyreader = (TextView) view.findViewById(R.id.service_copyreader);
            service_price = (TextView) view.findViewById(R.id.service_price);
            service_typelist = (NoScrollListView) view.findViewById(R.id.service_typelist);
            service_message = (TextView) view.findViewById(R.id.service_message);
            sil_add_ll = (RelativeLayout) view.findViewById(R.id.sil_add_ll);
        }
    }

    /**
     * Holds the views of the serviceinformation_title layout, looked up once when the holder is
     * created.
     */
    class TYPE_SERVICE_TITLE extends RecyclerView.ViewHolder {
        public RelativeLayout sil_tt_ll;
        public ImageView sil_tt_checkbox;
        public TextView service_tt_name, service_mark,recommend_mark, service_price,service_tt_recommend;
        public ImageView recommend_tt_mark;

        public TYPE_SERVICE_TITLE(View view) {
            super(view);
            sil_tt_ll = (RelativeLayout) view.findViewById(R.id.sil_tt_ll);
            sil_tt_checkbox = (ImageView) view.findViewById(R.id.sil_tt_checkbox);
            service_tt_name = (TextView) view.findViewById(R.id.service_tt_name);
            service_tt_recommend = (TextView) view.findViewById(R.id.service_tt_recommend);
            service_price = (TextView) view.findViewById(R.id.service_price);
            service_mark = (TextView) view.findViewById(R.id.service_mark);
            recommend_mark = (TextView) view.findViewById(R.id.recommend_mark);
        }
    }
}
