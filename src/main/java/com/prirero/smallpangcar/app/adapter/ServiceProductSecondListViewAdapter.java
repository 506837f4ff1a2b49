/*
 * Binds the products of one service to list rows and lets the user change each product's count,
 * delete it, or open it for update. getView reuses a cached ViewHolder per row, fills it from the
 * ServiceContent at that position, and attaches click listeners that capture that item. Count
 * changes write straight into the shared ServiceContent objects, then ask
 * ServiceInformationActivity.newInstance to recompute the price before the list redraws. Delete
 * and update are handed to the same activity instance, so it must be set before any button is
 * tapped. The isEd flag decides which of two row regions is visible.
 */
package com.prirero.smallpangcar.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.activitys.ServiceInformationActivity;
import com.prirero.smallpangcar.app.bean.Service;
import com.prirero.smallpangcar.app.bean.ServiceContent;
import com.prirero.smallpangcar.app.utils.RepeatClicksUtils;

import java.math.BigDecimal;
import java.util.List;

public class ServiceProductSecondListViewAdapter extends BaseAdapter {

    /**
     * The rows shown, in display order; the delete button removes items from this same list
     * object.
     */
    private List<ServiceContent> serviceContents;
    private Context context;
    private Service service;
    private LayoutInflater listContainer;   //视图容器
    /**
     * When true each row shows the slsi_e_rl region and hides slsi_n_rl; when false the reverse.
     */
    private boolean isEd;
    /**
     * Not used for display; only forwarded to updateGoods with the tapped item.
     */
    private int serviceId;

    /**
     * Caches the row's child views once per inflated row so rebinding a recycled row skips the
     * findViewById lookups.
     */
    public class ViewHolder {
        public ImageView slsi_image;
        public RelativeLayout slsi_n_rl;
        public RelativeLayout slsi_e_rl;
        public TextView slsi_title;
        public TextView slsi_price;
        public TextView slsi_base_price;
        public TextView slsi_attrs;
        public TextView slsi_num;
        public TextView slsi_goods_num;
        public TextView slsi_ed_attrs;
        public View slsi_base_price_dv;

        public ImageView btn_subtract;
        public ImageView btn_add;

        public LinearLayout btn_delete;
        public LinearLayout btn_update;
    }

    public ServiceProductSecondListViewAdapter() {

    }

    public ServiceProductSecondListViewAdapter(Context context, Service service, List<ServiceContent> serviceContents, boolean isEd, int serviceId) {
        this.context = context;            //设置上下文
        this.service = service;
        this.serviceContents = serviceContents;
        listContainer = LayoutInflater.from(context);   //创建视图容器并设置上下文
        this.isEd = isEd;
        this.serviceId = serviceId;
    }

    public List<ServiceContent> getServiceContents() {
        return serviceContents;
    }

    public void setServiceContents(List<ServiceContent> serviceContents) {
        this.serviceContents = serviceContents;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return serviceContents.size();
    }


    @Override
    public Object getItem(int position) {
        return serviceContents.get(position);
    }


    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across deletions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null convertView means the ListView has no recycled row to offer, so a new row is
        // inflated and its holder is stored as the tag; otherwise the stored holder is read back.
        if (convertView == null) {
            // Inflated without a parent, so the root's layout parameters from the XML are not
            // applied.
            convertView = listContainer.inflate(R.layout.service_listview_second_item, null);
            viewHolder = new ViewHolder();

            viewHolder.slsi_image = (ImageView) convertView.findViewById(R.id.slsi_image);//获取控件对象
            viewHolder.slsi_n_rl = (RelativeLayout) convertView.findViewById(R.id.slsi_n_rl);//获取控件对象
            viewHolder.slsi_e_rl = (RelativeLayout) convertView.findViewById(R.id.slsi_e_rl);//获取控件对象
            viewHolder.slsi_title = (TextView) convertView.findViewById(R.id.slsi_title);//获取控件对象
            viewHolder.slsi_price = (TextView) convertView.findViewById(R.id.slsi_price);//获取控件对象
            viewHolder.slsi_base_price = (TextView) convertView.findViewById(R.id.slsi_base_price);//获取控件对象
            viewHolder.slsi_attrs = (TextView) convertView.findViewById(R.id.slsi_attrs);//获取控件对象
            viewHolder.slsi_num = (TextView) convertView.findViewById(R.id.slsi_num);//获取控件对象
            viewHolder.slsi_goods_num = (TextView) convertView.findViewById(R.id.slsi_goods_num);//获取控件对象
            viewHolder.slsi_ed_attrs = (TextView) convertView.findViewById(R.id.slsi_ed_attrs);//获取控件对象
            viewHolder.slsi_base_price_dv = convertView.findViewById(R.id.slsi_base_price_dv);//获取控件对象

            viewHolder.btn_subtract = (ImageView) convertView.findViewById(R.id.btn_subtract);//获取控件对象
            viewHolder.btn_add = (ImageView) convertView.findViewById(R.id.btn_add);//获取控件对象

            viewHolder.btn_delete = (LinearLayout) convertView.findViewById(R.id.btn_delete);//获取控件对象
            viewHolder.btn_update = (LinearLayout) convertView.findViewById(R.id.btn_update);//获取控件对象

            //将convertView作为一个tag标记处理
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Final so the listeners below act on the item bound now, not on whatever the row shows
        // after recycling.
        final ServiceContent serviceContent = serviceContents.get(position);
        ImageLoader.getInstance().displayImage(serviceContent.getScImgPath(), viewHolder.slsi_image, initImage());
        viewHolder.slsi_title.setText(serviceContent.getScName());
        // ROUND_DOWN truncates to two decimals, e.g. a discount price of 12.349 shows as "￥ 12.34"
        // and 5 shows as "￥ 5.00".
        viewHolder.slsi_price.setText("￥ " + serviceContent.getDiscountPrice().setScale(2, BigDecimal.ROUND_DOWN));
        // Without a base price the strikethrough area is hidden rather than left blank; the
        // visibility must be set in both branches because recycled rows keep the previous state.
        if (serviceContent.getBasePrice() != null) {
            viewHolder.slsi_base_price.setText("￥ " + serviceContent.getBasePrice().setScale(2, BigDecimal.ROUND_DOWN));
            viewHolder.slsi_base_price.setVisibility(View.VISIBLE);
        } else {
            viewHolder.slsi_base_price.setVisibility(View.GONE);
        }
        viewHolder.slsi_attrs.setText(serviceContent.getAttrsCountent());
        // The same count appears twice: as "X3" in one region and as the bare "3" beside the plus
        // and minus buttons.
        viewHolder.slsi_num.setText("X" + serviceContent.getScNum());
        viewHolder.slsi_goods_num.setText("" + serviceContent.getScNum());
        viewHolder.slsi_ed_attrs.setText(serviceContent.getAttrsCountent());

        // Listeners are set again on every bind so a recycled row never keeps a listener bound to
        // an older item.
        viewHolder.btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!RepeatClicksUtils.isDoubleClick()) {
                    // Increments only while below the item's maximum, e.g. with a maximum of 5 a
                    // count of 4 becomes 5 and a further tap does nothing.
                    if (serviceContent.getScNum() < serviceContent.getMaxNum()) {
                        serviceContent.setScNum(serviceContent.getScNum() + 1);
                        ServiceInformationActivity.newInstance.getPrice();
                        notifyDataSetChanged();
                    }
                }
            }
        });
        viewHolder.btn_subtract.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!RepeatClicksUtils.isDoubleClick()) {
                    // The count never goes below 1: at 2 or more it drops by one, at 1 it stays
                    // and the price is not recomputed.
                    if (serviceContent.getScNum() >= 2) {
                        serviceContent.setScNum(serviceContent.getScNum() - 1);
                        ServiceInformationActivity.newInstance.getPrice();
                    }
                    // Runs even when the count did not change, so the row is redrawn on every
                    // accepted tap.
                    notifyDataSetChanged();
                }
            }
        });

        if (isEd) {
            viewHolder.slsi_n_rl.setVisibility(View.GONE);
            viewHolder.slsi_e_rl.setVisibility(View.VISIBLE);
        } else {
            viewHolder.slsi_n_rl.setVisibility(View.VISIBLE);
            viewHolder.slsi_e_rl.setVisibility(View.GONE);
        }

        viewHolder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // List.remove(Object) drops the first element equal to this item, after which the
                // activity is told which service and product were deleted.
                serviceContents.remove(serviceContent);
                ServiceInformationActivity.newInstance.deleteGoods(service, serviceContent);
            }
        });

        viewHolder.btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!RepeatClicksUtils.isDoubleClick()) {
                    // The row position is passed along so the activity can locate the item in this
                    // list.
                    ServiceInformationActivity.newInstance.updateGoods(service, serviceId, serviceContent, position);
                }
            }
        });

        // Registering a listener makes the whole row clickable, so a tap on it is consumed here
        // and does nothing.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        return convertView;
    }

    /**
     * A new options object is built per call: the default image stands in for a missing or failed
     * URL, results are cached in memory and on disk, and EXIF orientation is applied.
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
}
