/*
 * Binds a list of orders to a RecyclerView and picks one of six row layouts from each order's
 * status string. Each row shows the order number, a status label, the item count, the total, a
 * return marker and up to four product thumbnails. Each status wires its own buttons: some open
 * another screen with the order id, while cancel, confirm-service and confirm-receipt go through
 * Network_Request. That method asks the user to confirm, posts the order id with the stored token,
 * and on a 200 result removes the row, refreshes the list and posts a Car event on EventBus.
 * getItemViewType and onCreateViewHolder must agree on the six type constants, and button handlers
 * read list by the position captured at bind time.
 */
package com.prirero.smallpangcar.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpHeaders;
import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.activitys.ActivityChangeOrder;
import com.prirero.smallpangcar.app.activitys.BeEvaluatedActivity;
import com.prirero.smallpangcar.app.activitys.EvaluationActivity;
import com.prirero.smallpangcar.app.activitys.OrderPaymentActivity;
import com.prirero.smallpangcar.app.activitys.ViewReviewsActivity;
import com.prirero.smallpangcar.app.bean.Car;
import com.prirero.smallpangcar.app.bean.Order_List;
import com.prirero.smallpangcar.app.utils.AlertDialog;
import com.prirero.smallpangcar.app.utils.GlideUtils;
import com.prirero.smallpangcar.app.utils.RepeatClicksUtils;
import com.prirero.smallpangcar.app.utils.SharedPreferencesUtils;
import com.prirero.smallpangcar.app.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import com.prirero.smallpangcar.app.api.BaseApi;

public class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // 加载布局Item用到了LayoutInflater和context
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Screen width in pixels. It is refreshed on every bind and used only to space the thumbnails.
     */
    private int width;
    /**
     * The caller's list reference is kept as is, so removals made in Network_Request also shrink
     * the caller's list.
     */
    private List<Order_List> list;
    private int falg;

    /**
     * View-type codes. Each equals the numeric status string it maps from, so status "3" becomes
     * SHIPPED (3), and onCreateViewHolder switches on these same values.
     */
    private static final int UNPAID                         =0;
    private static final int ALREDAY_PAID                   =1;
    private static final int STORE_HAS_RECEIVED_ORDERS      =2;
    private static final int SHIPPED                        =3;
    private static final int COMPLETED                      =4;
    private static final int CLOSED                         =5;

    //--接口定义
    public interface OnItemClickLitener {
        /**
         * Receives the row view and its layout position as read when the click happens.
         */
        void onItemClick(View view, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;

    //设置点击回调
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        // The row click is attached in onBindViewHolder only when this listener is already set, so
        // rows bound before this call get it only after they are bound again.
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public int getItemCount() {
        // Reads the shared list directly, so after a removal in Network_Request the count drops
        // once notifyDataSetChanged runs.
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        String type = list.get(position).getStatus();// 根据位置返回不同的code，用于识别Item类型
        // The comparison is exact, so a null status, " 1" or "01" matches no branch and reaches
        // the -1 return.
        if (type != null) {
            if (type.equals("0")) {
                return UNPAID;
            } else if (type.equals("1")) {
                return ALREDAY_PAID;
            } else if (type.equals("2")) {
                return STORE_HAS_RECEIVED_ORDERS;
            } else if (type.equals("3")) {
                return SHIPPED;
            } else if (type.equals("4")) {
                return COMPLETED;
            } else if (type.equals("5")) {
                return CLOSED;
            }
        }
        return -1;
    }

    /**
     * Builds the inflater once from mContext; mContext is also used to start activities and to
     * read the screen width on every bind.
     */
    public OrderListAdapter(Context mContext, List<Order_List> list, int flag) {
        this.mContext=mContext;
        this.list=list;
        this.falg =flag;
        inflater=LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Starts null and is replaced only by one of the six cases below.
        RecyclerView.ViewHolder holder =null ;
        // 通过判断显示类型，来创建不同的View
        switch (viewType) {
            case UNPAID:                        // 待付款
                // Each layout is inflated with attachToRoot false, because RecyclerView adds the
                // row to parent itself.
                holder = new UNPAID_Holder(inflater.inflate(R.layout.unpaid_item, parent, false));
                break;
            case ALREDAY_PAID:                 //已付款
                holder = new ALREDAY_PAID_Holder(inflater.inflate(R.layout.alreday_paid_item, parent, false));
                break;
            case STORE_HAS_RECEIVED_ORDERS:           // 门店已接单
                holder = new STORE_HAS_RECEIVED_ORDERS_Holder(inflater.inflate(R.layout.store_has_received_orders_item, parent, false));
                break;
            case SHIPPED:                        // 平台已发货
                holder = new SHIPPED_Holder(inflater.inflate(R.layout.shipped_item, parent, false));
                break;
            case COMPLETED:            //已完成
                holder = new COMPLETED_Holder(inflater.inflate(R.layout.completed_item, parent, false));
                break;
            case CLOSED:                     //已关闭
                holder = new CLOSED_Holder(inflater.inflate(R.layout.closed_item, parent, false));
                break;
        }
        // RecyclerView passes this holder to onBindViewHolder, whose instanceof chain covers the
        // same six holder classes.
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The whole-row click is wired only when a listener was set; the buttons below are wired
        // on every bind.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read at click time, so the reported position follows
                    // rows that moved after this bind.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
                }
            });
        }
        //控制图片的显示
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Read on every bind. For example, a 1080-pixel-wide screen gives a thumbnail gap of
        // 1080/25 = 43 pixels after integer division.
        width = wm.getDefaultDisplay().getWidth();
        // Branches on the holder class rather than the status, so a holder created for one view
        // type always gets that type's binding.
        if ( holder instanceof UNPAID_Holder){
            // Unpaid rows get cancel, change and pay buttons; the later branches repeat the same
            // text, return-marker and thumbnail steps with their own buttons.
            final UNPAID_Holder hold=(UNPAID_Holder) holder;
            hold.Order_number.setText("订单编号:"+list.get(position).getSn());
            hold.Order_Status.setText("待付款");
            hold.Order_Quantity.setText("共"+list.get(position).getGoods_num()+"件");
            // Two fixed decimals with no grouping: "12.5" shows as 12.50 and "0.456" as 0.46. A
            // value Double.parseDouble can't read throws NumberFormatException out of the bind.
            DecimalFormat df = new DecimalFormat("######0.00");
            hold.Order_Amount.setText("合计:  ¥ "+df.format(Double.parseDouble(list.get(position).getOrder_amount())));

            // Only the exact string "1" shows the return marker. Every other value sets it to
            // GONE, so a recycled row never keeps a marker from an earlier order.
            if (list.get(position).getIs_return().equals("1")){
                hold.Return.setVisibility(hold.Return.VISIBLE);
            }else{
                hold.Return.setVisibility(hold.Return.GONE);
            }

            // Recycled rows still hold the previous order's image views, and new ones would be
            // appended after them without this clear.
            hold.Order_thumbnails.removeAllViews();
            ImageView[] imageViews=new ImageView[list.get(position).getImages().size()];
            for(int i=0;i<imageViews.length;i++) {//设置商品图片
                // Each thumbnail has a fixed size of 213 by 204 pixels whatever the screen width;
                // only the left margin scales.
                RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(180 + 33, 180 + 24);
                lp1.leftMargin = width/25;// 相邻图片之间的水平间距
                ImageView imageView = new ImageView(mContext);
                imageViews[i] = imageView;
                // After String.valueOf, the square brackets around any bracketed run are removed,
                // so "[a.jpg]" becomes "a.jpg" and text without brackets passes unchanged.
                String image = String.valueOf(list.get(position).getImages().get(i)).replaceAll("\\[([^\\]]*)\\]", "$1");
                GlideUtils.displayImage(mContext, image, imageView);
                hold.Order_thumbnails.addView(imageView, lp1);
                // The loop stops right after index 3 is added, so at most four thumbnails show.
                // Six images give indices 0 to 3; two images give 0 and 1 and end at the loop
                // bound.
                if (i==3){
                    break;
                }
            }


            hold.cancel_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click is acted on only when RepeatClicksUtils.isDoubleClick returns false.
                    if(RepeatClicksUtils.isDoubleClick()==false) {
                        try {
                            // Index 0 marks a cancel, so on success Network_Request only removes
                            // the row and opens no other screen.
                            Network_Request(BaseApi.ORDER_CANCEL,"是否取消该订单",0,position);
                        }catch (JSONException e){
                            e.printStackTrace();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            hold.Change_Order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(RepeatClicksUtils.isDoubleClick()==false) {
                        Intent intent = new Intent(mContext, ActivityChangeOrder.class);
                        // position is the value captured at bind time. The full rebind after each
                        // removal refreshes it for the rows that remain.
                        intent.putExtra("order_id",list.get(position).getOrder_id());
                        mContext.startActivity(intent);
                    }
                }
            });

            hold.To_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(RepeatClicksUtils.isDoubleClick()==false) {
                        Intent intent = new Intent(mContext, OrderPaymentActivity.class);
                        // The payment screen reads the id under "orderId" together with mflag "0",
                        // while the change and review screens use "order_id". Each key must match
                        // what its activity reads.
                        intent.putExtra("orderId",list.get(position).getOrder_id());
                        intent.putExtra("mflag", "0");
                        mContext.startActivity(intent);
                    }
                }
            });

        }else if ( holder instanceof ALREDAY_PAID_Holder){
            // Paid rows offer only the change button, and no network action is wired here.
            final ALREDAY_PAID_Holder hold=(ALREDAY_PAID_Holder) holder;
            hold.Order_number.setText("订单编号:"+list.get(position).getSn());
            hold.Order_Status.setText("已付款");
            hold.Order_Quantity.setText("共"+list.get(position).getGoods_num()+"件");
            DecimalFormat df = new DecimalFormat("######0.00");
            hold.Order_Amount.setText("合计:  ¥ "+df.format(Double.parseDouble(list.get(position).getOrder_amount())));

            if (list.get(position).getIs_return().equals("1")){
                hold.Return.setVisibility(hold.Return.VISIBLE);
            }else{
                hold.Return.setVisibility(hold.Return.GONE);
            }

            hold.Order_thumbnails.removeAllViews();
            ImageView[] imageViews=new ImageView[list.get(position).getImages().size()];
            for(int i=0;i<imageViews.length;i++) {//设置商品图片
                RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(180 + 33, 180 + 24);
                lp1.leftMargin = width/25;// 相邻图片之间的水平间距
                ImageView imageView = new ImageView(mContext);
                imageViews[i] = imageView;
                String image = String.valueOf(list.get(position).getImages().get(i)).replaceAll("\\[([^\\]]*)\\]", "$1");
                GlideUtils.displayImage(mContext, image, imageView);
                hold.Order_thumbnails.addView(imageView, lp1);
                if (i==3){
                    break;
                }
            }


            hold.Change_Order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(RepeatClicksUtils.isDoubleClick()==false) {
                        Intent intent = new Intent(mContext, ActivityChangeOrder.class);
                        intent.putExtra("order_id",list.get(position).getOrder_id());
                        mContext.startActivity(intent);
                    }
                }
            });

        }else if ( holder instanceof STORE_HAS_RECEIVED_ORDERS_Holder){
            // Rows where the store accepted the order wire confirm-service through Network_Request
            // with index 1.
            final STORE_HAS_RECEIVED_ORDERS_Holder hold=(STORE_HAS_RECEIVED_ORDERS_Holder) holder;
            hold.Order_number.setText("订单编号:"+list.get(position).getSn());
            hold.Order_Status.setText("门店已接单");
            hold.Order_Quantity.setText("共"+list.get(position).getGoods_num()+"件");
            // Unlike the other branches, the amount here is the raw string without DecimalFormat,
            // so "12.5" stays 12.5 and a non-numeric value does not throw.
            hold.Order_Amount.setText("合计:  ¥ "+list.get(position).getOrder_amount());
            if (list.get(position).getIs_return().equals("1")){
                hold.Return.setVisibility(hold.Return.VISIBLE);
            }else{
                hold.Return.setVisibility(hold.Return.GONE);
            }
            hold.Order_thumbnails.removeAllViews();
            ImageView[] imageViews=new ImageView[list.get(position).getImages().size()];
            for(int i=0;i<imageViews.length;i++) {//设置商品图片
                RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(180 + 33, 180 + 24);
                lp1.leftMargin = width/25;// 相邻图片之间的水平间距
                ImageView imageView = new ImageView(mContext);
                imageViews[i] = imageView;
                String image = String.valueOf(list.get(position).getImages().get(i)).replaceAll("\\[([^\\]]*)\\]", "$1");
                GlideUtils.displayImage(mContext, image, imageView);
                hold.Order_thumbnails.addView(imageView, lp1);
                if (i==3){
                    break;
                }
            }

            hold.Confirm_that_the_service_has_been_made.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(RepeatClicksUtils.isDoubleClick()==false) {
                        try {
                            // Index 1 makes a successful request also open BeEvaluatedActivity
                            // after the row is removed.
                            Network_Request(BaseApi.SERVICE_CONFIRM,"确认门店已完成服务吗?",1,position);
                        }catch (JSONException e){
                            e.printStackTrace();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        }else if ( holder instanceof SHIPPED_Holder){
            // Shipped rows wire confirm-receipt through Network_Request with index 2.
            final SHIPPED_Holder hold=(SHIPPED_Holder) holder;
            hold.Order_number.setText("订单编号:"+list.get(position).getSn());
            hold.Order_Status.setText("平台已发货");
            hold.Order_Quantity.setText("共"+list.get(position).getGoods_num()+"件");
            DecimalFormat df = new DecimalFormat("######0.00");
            hold.Order_Amount.setText("合计:  ¥ "+df.format(Double.parseDouble(list.get(position).getOrder_amount())));

            if (list.get(position).getIs_return().equals("1")){
                hold.Return.setVisibility(hold.Return.VISIBLE);
            }else{
                hold.Return.setVisibility(hold.Return.GONE);
            }

            hold.Order_thumbnails.removeAllViews();
            ImageView[] imageViews=new ImageView[list.get(position).getImages().size()];
            for(int i=0;i<imageViews.length;i++) {//设置商品图片
                RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(180 + 33, 180 + 24);
                lp1.leftMargin = width/25;// 相邻图片之间的水平间距
                ImageView imageView = new ImageView(mContext);
                imageViews[i] = imageView;
                String image = String.valueOf(list.get(position).getImages().get(i)).replaceAll("\\[([^\\]]*)\\]", "$1");
                GlideUtils.displayImage(mContext, image, imageView);
                hold.Order_thumbnails.addView(imageView, lp1);
                if (i==3){
                    break;
                }
            }

            hold.Confirm_receipt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(RepeatClicksUtils.isDoubleClick()==false) {
                      try {
                          // Index 2 takes the same non-zero path as index 1: the row is removed
                          // and BeEvaluatedActivity opens.
                          Network_Request(BaseApi.ROG_CONFIRM,"确定已收货吗?",2,position);
                      } catch (JSONException e) {
                          e.printStackTrace();
                      } catch (UnsupportedEncodingException e) {
                          e.printStackTrace();
                      }

                    }
                }
            });
        }else if ( holder instanceof COMPLETED_Holder){
            // Completed rows choose between the evaluation button and the view-reviews button from
            // the commented flag.
            final COMPLETED_Holder hold=(COMPLETED_Holder) holder;
            hold.Order_number.setText("订单编号:"+list.get(position).getSn());
            hold.Order_Status.setText("已完成");
            hold.Order_Quantity.setText("共"+list.get(position).getGoods_num()+"件");
            DecimalFormat df = new DecimalFormat("######0.00");
            hold.Order_Amount.setText("合计:  ¥ "+df.format(Double.parseDouble(list.get(position).getOrder_amount())));

            if (list.get(position).getIs_return().equals("1")){
                hold.Return.setVisibility(hold.Return.VISIBLE);
            }else{
                hold.Return.setVisibility(hold.Return.GONE);
            }

            hold.Order_thumbnails.removeAllViews();
            ImageView[] imageViews=new ImageView[list.get(position).getImages().size()];
            for(int i=0;i<imageViews.length;i++) {//设置商品图片
                RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(180 + 33, 180 + 24);
                lp1.leftMargin = width/25;// 相邻图片之间的水平间距
                ImageView imageView = new ImageView(mContext);
                imageViews[i] = imageView;
                String image = String.valueOf(list.get(position).getImages().get(i)).replaceAll("\\[([^\\]]*)\\]", "$1");
                GlideUtils.displayImage(mContext, image, imageView);
                hold.Order_thumbnails.addView(imageView, lp1);
                if (i==3){
                    break;
                }
            }

            // "1" or "0" shows exactly one of the two buttons. Any other value changes neither,
            // leaving them as the layout or a previous bind left them.
            if (list.get(position).getCommented().equals("1")) {
                hold.View_reviews.setVisibility(hold.View_reviews.VISIBLE);
                hold.Evaluation.setVisibility(hold.Evaluation.GONE);
            }else if(list.get(position).getCommented().equals("0")){
                hold.Evaluation.setVisibility(hold.Evaluation.VISIBLE);
                hold.View_reviews.setVisibility(hold.View_reviews.GONE);
            }

            hold.Evaluation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (RepeatClicksUtils.isDoubleClick()==false){
                        Intent intent = new Intent(mContext, EvaluationActivity.class);
                        // Opens the evaluation screen with the order id under "order_id".
                        intent.putExtra("order_id",list.get(position).getOrder_id());
                        mContext.startActivity(intent);
                    }
                }
            });

            hold.View_reviews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (RepeatClicksUtils.isDoubleClick()==false){
                        Intent intent = new Intent(mContext, ViewReviewsActivity.class);
                        intent.putExtra("order_id",list.get(position).getOrder_id());
                        mContext.startActivity(intent);
                    }
                }
            });

        }else if (holder instanceof CLOSED_Holder){
            // Closed rows have no buttons. Thumbnails are cleared before the text is set and again
            // before the loop.
            final CLOSED_Holder hold=(CLOSED_Holder) holder;
            hold.Order_thumbnails.removeAllViews();
            hold.Order_number.setText("订单编号:"+list.get(position).getSn());
            // "0" labels the order closed; any other value, such as "1", labels it cancelled.
            if (list.get(position).getIs_cancel().equals("0")){
                hold.Order_Status.setText("已关闭");
            }else{
                hold.Order_Status.setText("已取消");
            }
            hold.Order_Quantity.setText("共"+list.get(position).getGoods_num()+"件");
            DecimalFormat df = new DecimalFormat("######0.00");
            hold.Order_Amount.setText("合计:  ¥ "+df.format(Double.parseDouble(list.get(position).getOrder_amount())));

            if (list.get(position).getIs_return().equals("1")){
                hold.Return.setVisibility(hold.Return.VISIBLE);
            }else{
                hold.Return.setVisibility(hold.Return.GONE);
            }

            hold.Order_thumbnails.removeAllViews();
            ImageView[] imageViews=new ImageView[list.get(position).getImages().size()];
            for(int i=0;i<imageViews.length;i++) {//设置商品图片
                RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(180 + 33, 180 + 24);
                lp1.leftMargin = width/25;// 相邻图片之间的水平间距
                ImageView imageView = new ImageView(mContext);
                imageViews[i] = imageView;
                String image = String.valueOf(list.get(position).getImages().get(i)).replaceAll("\\[([^\\]]*)\\]", "$1");
                GlideUtils.displayImage(mContext, image, imageView);
                hold.Order_thumbnails.addView(imageView, lp1);
                if (i==3){
                    break;
                }
            }
        }
    }

    /**
     * Looks up each child view once in the constructor, so every bind reuses the references. The
     * ids must exist in unpaid_item, or findViewById leaves the field null.
     */
    class UNPAID_Holder extends RecyclerView.ViewHolder {
        TextView Order_number;
        TextView Order_Status;
        LinearLayout Order_thumbnails;
        TextView Order_Quantity;
        TextView Order_Amount;
        TextView Return;
        Button cancel_order;
        Button Change_Order;
        Button To_pay;

        public UNPAID_Holder(View view) {
            super(view);
            Order_number=(TextView)view.findViewById(R.id.Order_number);
            Order_Status=(TextView)view.findViewById(R.id.Order_Status);
            Order_thumbnails=(LinearLayout)view.findViewById(R.id.Order_thumbnails);
            Order_Quantity=(TextView)view.findViewById(R.id.Order_Quantity);
            Order_Amount=(TextView)view.findViewById(R.id.Order_Amount);
            Return=(TextView)view.findViewById(R.id.Return);
            cancel_order=(Button)view.findViewById(R.id.cancel_order);
            Change_Order=(Button)view.findViewById(R.id.Change_Order);
            To_pay=(Button)view.findViewById(R.id.To_pay);
        }
    }

    /**
     * Same lookups as the unpaid holder, minus the cancel and pay buttons; the ids must exist in
     * alreday_paid_item.
     */
    class ALREDAY_PAID_Holder extends RecyclerView.ViewHolder {
        TextView Order_number;
        TextView Order_Status;
        LinearLayout Order_thumbnails;
        TextView Order_Quantity;
        TextView Order_Amount;
        TextView Return;
        Button Change_Order;

        public ALREDAY_PAID_Holder(View view) {
            super(view);
            Order_number=(TextView)view.findViewById(R.id.Order_number);
            Order_Status=(TextView)view.findViewById(R.id.Order_Status);
            Order_thumbnails=(LinearLayout)view.findViewById(R.id.Order_thumbnails);
            Order_Quantity=(TextView)view.findViewById(R.id.Order_Quantity);
            Order_Amount=(TextView)view.findViewById(R.id.Order_Amount);
            Return=(TextView)view.findViewById(R.id.Return);
            Change_Order=(Button)view.findViewById(R.id.Change_Order);

        }
    }

    /**
     * Holds the shared row views plus the confirm-service button from
     * store_has_received_orders_item.
     */
    class STORE_HAS_RECEIVED_ORDERS_Holder extends RecyclerView.ViewHolder {
        TextView Order_number;
        TextView Order_Status;
        LinearLayout Order_thumbnails;
        TextView Order_Quantity;
        TextView Order_Amount;
        TextView Return;
        Button Confirm_that_the_service_has_been_made;

        public STORE_HAS_RECEIVED_ORDERS_Holder(View view) {
            super(view);
            Order_number=(TextView)view.findViewById(R.id.Order_number);
            Order_Status=(TextView)view.findViewById(R.id.Order_Status);
            Order_thumbnails=(LinearLayout)view.findViewById(R.id.Order_thumbnails);
            Order_Quantity=(TextView)view.findViewById(R.id.Order_Quantity);
            Order_Amount=(TextView)view.findViewById(R.id.Order_Amount);
            Return=(TextView)view.findViewById(R.id.Return);
            Confirm_that_the_service_has_been_made=(Button)view.findViewById(R.id.Confirm_that_the_service_has_been_made);
        }
    }

    /**
     * Holds the shared row views plus the confirm-receipt button from shipped_item.
     */
    class SHIPPED_Holder extends RecyclerView.ViewHolder {
        TextView Order_number;
        TextView Order_Status;
        LinearLayout Order_thumbnails;
        TextView Order_Quantity;
        TextView Order_Amount;
        TextView Return;
        Button Confirm_receipt;

        public SHIPPED_Holder(View view) {
            super(view);
            Order_number=(TextView)view.findViewById(R.id.Order_number);
            Order_Status=(TextView)view.findViewById(R.id.Order_Status);
            Order_thumbnails=(LinearLayout)view.findViewById(R.id.Order_thumbnails);
            Order_Quantity=(TextView)view.findViewById(R.id.Order_Quantity);
            Order_Amount=(TextView)view.findViewById(R.id.Order_Amount);
            Return=(TextView)view.findViewById(R.id.Return);
            Confirm_receipt=(Button)view.findViewById(R.id.Confirm_receipt);
        }
    }

    class COMPLETED_Holder extends RecyclerView.ViewHolder {
        TextView Order_number;
        TextView Order_Status;
        LinearLayout Order_thumbnails;
        TextView Order_Quantity;
        TextView Order_Amount;
        TextView Return;
        /**
         * Both buttons are declared on one line; binding shows one and hides the other.
         */
        Button Evaluation,View_reviews;

        public COMPLETED_Holder(View view) {
            super(view);
            Order_number=(TextView)view.findViewById(R.id.Order_number);
            Order_Status=(TextView)view.findViewById(R.id.Order_Status);
            Order_thumbnails=(LinearLayout)view.findViewById(R.id.Order_thumbnails);
            Order_Quantity=(TextView)view.findViewById(R.id.Order_Quantity);
            Order_Amount=(TextView)view.findViewById(R.id.Order_Amount);
            Return=(TextView)view.findViewById(R.id.Return);
            Evaluation=(Button)view.findViewById(R.id.Evaluation);
            View_reviews=(Button)view.findViewById(R.id.View_reviews);
        }
    }

    /**
     * Only the shared row views; closed rows wire no buttons.
     */
    class CLOSED_Holder extends RecyclerView.ViewHolder {
        TextView Order_number;
        TextView Order_Status;
        LinearLayout Order_thumbnails;
        TextView Order_Quantity;
        TextView Order_Amount;
        TextView Return;

        public CLOSED_Holder(View view) {
            super(view);
            Order_number=(TextView)view.findViewById(R.id.Order_number);
            Order_Status=(TextView)view.findViewById(R.id.Order_Status);
            Order_thumbnails=(LinearLayout)view.findViewById(R.id.Order_thumbnails);
            Order_Quantity=(TextView)view.findViewById(R.id.Order_Quantity);
            Order_Amount=(TextView)view.findViewById(R.id.Order_Amount);
            Return=(TextView)view.findViewById(R.id.Return);
        }
    }

    //已取消、确认门店已完成服务、确认已收货
    private void  Network_Request(final String url,String title,final int index,final int position) throws JSONException, UnsupportedEncodingException {
        // Builds a non-cancelable dialog with title as its message. The request is sent only from
        // the positive button.
        new AlertDialog(mContext).builder().setCancelable(false).setMsg(title).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // The order id is read when the user confirms, using the position captured
                    // when the row was bound. A JSONException here is only logged, and the request
                    // still goes out without the id.
                    jsonObject.put("order_id", list.get(position).getOrder_id());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                HttpHeaders headers =new HttpHeaders();
                // The token stored under "TOKEN" goes in the "token" header; whether it is
                // accepted depends on the server's reply.
                headers.put("token", SharedPreferencesUtils.getString(mContext, "TOKEN", SharedPreferencesUtils.datastore));
                // The body is a form parameter named jsonStr that holds the JSON text, for example
                // {"order_id":"42"}.
                OkHttpUtils.post(url)//
                        .tag(this)//
                        .headers(headers)//
                        .params("jsonStr", jsonObject.toString())//
                        .execute(new StringCallback() {
                            // Runs with the response body. Only a "result" of "200" counts as
                            // success. A body that isn't JSON or lacks "result" throws
                            // JSONException, which is only logged, leaving the list unchanged.
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                try {
                                    JSONObject jsonObject = new JSONObject(s);
                                    if (jsonObject.getString("result").equals("200")) {
                                        // Both branches remove the row and call
                                        // notifyDataSetChanged, which rebinds every row so the
                                        // captured positions match the shorter list. Any non-zero
                                        // index (1 or 2) then opens BeEvaluatedActivity.
                                        if (index==0){
                                            list.remove(position);
                                            notifyDataSetChanged();
                                        }else{
                                            list.remove(position);
                                            notifyDataSetChanged();
                                            Intent intent0 = new Intent(mContext, BeEvaluatedActivity.class);
                                            mContext.startActivity(intent0);
                                        }
                                        // A Car with index 456 is posted on the default EventBus
                                        // after either success path, so subscribers elsewhere can
                                        // react to the change.
                                        Car car=new Car();
                                        car.setIndex(456);
                                        EventBus.getDefault().post(car);
                                    } else {
                                        // Shows the server's result code and message, and the row
                                        // stays in place so the user can try again.
                                        Utils.Prompt(mContext, jsonObject.getString("result"), jsonObject.getString("message"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            // Declining attaches no action, so no request is sent.
            @Override
            public void onClick(View v) {

            }
        }).show();
    }
}
