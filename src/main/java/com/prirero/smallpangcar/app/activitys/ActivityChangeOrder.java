/*
 * Loads one order's details from the server by the id passed in the launching intent, fills the
 * screen's text views with them, and shows or hides rows by the order's status and shipping type.
 * The last successful response is kept in Object. The address and time edit icons get their click
 * handlers only inside that success path, so both edit flows always read data that has already
 * been fetched. Editing the address opens AddAddressActivity with the current values. Editing the
 * time opens a date picker popup, writes the chosen slot into the view, and posts the update with
 * Network_Request2. A matching EventBus event clears the item lists and fetches the order again.
 */
package com.prirero.smallpangcar.app.activitys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.request.PostRequest;
import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.bean.MyEvent;
import com.prirero.smallpangcar.app.utils.GlideUtils;
import com.prirero.smallpangcar.app.utils.SPToast;
import com.prirero.smallpangcar.app.utils.SharedPreferencesUtils;
import com.prirero.smallpangcar.app.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.feezu.liuli.timeselector.view.PickerView;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.prirero.smallpangcar.app.api.BaseApi;

/**
 * 修改订单详情
 */

public class ActivityChangeOrder extends BaseActivity implements View.OnClickListener {

    /**
     * These text views are bound in initView and written in Network_Request's success callback;
     * every fetch overwrites their text.
     */
    private TextView order_time, service_method;//服务方式
    private TextView Order_number;//订单编号
    private TextView Express_name, shipment_number, Delivery_time;//物流公司
    private TextView Customer_Name, Customer_phone, order_tracking, customer_address;//客户
    private TextView Name_of_the_store, Store_address, Store_phone, vehicle;//服务门店
    private TextView Total_price_of_goods, Onsite_service_fee;//商品总价
    private TextView Freight;//运费
    private TextView service_hours, service_time_tv;//服务时间
    private TextView Total_Amount;//总计金额
    private TextView Order_times, Delivery_times;
    private TextView Confirm_receipt_time, Confirm_the_service_time;
    /**
     * Both edit icons are made visible in initView, but they do nothing until a successful fetch
     * attaches their click listeners.
     */
    private ImageView time_modify, address_modify;
    /**
     * Rows shown or hidden by the status and shipping-type branches after a fetch; a branch that
     * does not mention a row leaves its visibility unchanged.
     */
    private RelativeLayout rl_order_time, rl_order_times, rl_Delivery_times, rl_Confirm_receipt_time, rl_Confirm_the_service_time;

    private RelativeLayout rl_commodity, rl_service, rl_Onsite_service_fee;
    private RelativeLayout rl_Freight, rl_service_hours, rl_Service_store, rl_vehicle, rl_Order_number;
    private RelativeLayout rl_Logistics_information, rl_Logistics_company, rl_shipment_number, rl_Delivery_time;//物流信息
    private LinearLayout rl_Product_information, rl_Service_Information;
    private LinearLayout rl_Service_stores;
    /**
     * These are reassigned for each inflated item row inside the goods loop, so after the loop
     * they point at the views of the last row added.
     */
    private ImageView product_picture, Service_picture;//商品图片,服务图片
    private TextView Product_title, Number_of_Products, Commodity_price, Product_specifications;//商品名称,商品数量,商品价格,商品规格
    private TextView Service_title, Service_price;//服务项目名称，价格
    /**
     * tel is taken from the response's "tel" field on each successful fetch and shown with the
     * store address.
     */
    private String tel, ship_area;


    /**
     * Codes returned by type(); each equals the numeric value of the server's status string, from
     * "0" to "5".
     */
    private final int UNPAID = 0;//未付款
    private final static int ALREDAY_PAID = 1;//已付款
    private final static int STORE_HAS_RECEIVED_ORDERS = 2;//门店接单
    private final static int SHIPPED = 3;//已发货
    private final static int COMPLETED = 4;//已完成
    private final static int CLOSED = 5;//已关闭

    private LinearLayout order_details;//订单详情
    /**
     * Order id from the intent; it is used in the GET path, passed as addr_id to the address
     * screen, and sent in the update body.
     */
    String order_id;
    /**
     * Data object of the last successful detail response; it stays null until the first success
     * and is read later by the address click handler and by Network_Request2.
     */
    private JSONObject Object;
    /**
     * Current goods entry during the item loop; after the loop it holds the last entry.
     */
    private JSONObject json;
    private View dview;
    /**
     * Built once in initPopupWindow, which onCreate calls before any request, so the time-edit
     * click can always show it.
     */
    private PopupWindow dtaePopuwindow;

    private int index;
    /**
     * Loading dialog; each request shows it at the start, and the result and error callbacks
     * dismiss it.
     */
    private Dialog mPgDialog;//等待进度条

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initView, and initView before the request, because the
        // response callback writes straight into the bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_order);
        initView();
        initPopupWindow();
        // Registration is paired with the unregister in onDestroy; while registered, onUserEvent
        // can trigger a reload.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent; string concatenation would then
        // put "null" at the end of the request path.
        order_id = intent.getStringExtra("order_id");//订单id
        // Defaults to 0 when the launching intent carries no "index" extra.
        index = intent.getIntExtra("index", 0);

        // The dialog must exist before Network_Request runs, because that method calls show() on
        // it first thing.
        mPgDialog = new Dialog(this, R.style.AlertDialogStyle);
        mPgDialog.setContentView(R.layout.splash_loading);
        // Touching outside does not close it; only the request callbacks do.
        mPgDialog.setCanceledOnTouchOutside(false);

        // The JSONException is declared by Network_Request's signature; parsing happens later in
        // the async callback, which catches its own exceptions.
        try {
            Network_Request(order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void initView() {
        // The back row uses this activity as its listener; onClick finishes the activity for this
        // id.
        RelativeLayout back = (RelativeLayout) this.findViewById(R.id.back);
        back.setOnClickListener(this);
        TextView title = (TextView) this.findViewById(R.id.title);
        title.setText("修改订单详情");
        //----------------------------订单跟踪------------------------------//
        RelativeLayout rl_order_tracking = (RelativeLayout) this.findViewById(R.id.rl_order_tracking);
        order_tracking = (TextView) this.findViewById(R.id.order_tracking);
        //-------------------------------客户信息-----------------------------//
        RelativeLayout rl_Customer_Information = (RelativeLayout) this.findViewById(R.id.rl_Customer_Information);
        RelativeLayout rl_Customer_Informations = (RelativeLayout) this.findViewById(R.id.rl_Customer_Informations);
        Customer_Name = (TextView) this.findViewById(R.id.Customer_Name);
        Customer_phone = (TextView) this.findViewById(R.id.Customer_phone);
        customer_address = (TextView) this.findViewById(R.id.customer_address);
        // Made visible only on this editing screen; the click listener is attached after the order
        // data arrives.
        address_modify = (ImageView) this.findViewById(R.id.address_modify);
        address_modify.setVisibility(View.VISIBLE);
        //--------------------------服务方式和时间-----------------------//
        RelativeLayout rl_service_method = (RelativeLayout) this.findViewById(R.id.rl_service_method);
        service_method = (TextView) this.findViewById(R.id.service_method);
        rl_service_hours = (RelativeLayout) this.findViewById(R.id.rl_service_hours);
        service_hours = (TextView) this.findViewById(R.id.service_hours);
        time_modify = (ImageView) this.findViewById(R.id.time_modify);
        // Same as the address icon: visible now, listener attached only after a successful fetch.
        time_modify.setVisibility(View.VISIBLE);
        //-------------------------服务门店-----------------------------//
        rl_Service_store = (RelativeLayout) this.findViewById(R.id.rl_Service_store);
        rl_Service_stores = (LinearLayout) this.findViewById(R.id.rl_Service_stores);
        Name_of_the_store = (TextView) this.findViewById(R.id.Name_of_the_store);
        Store_address = (TextView) this.findViewById(R.id.Store_address);
        Store_phone = (TextView) this.findViewById(R.id.Store_phone);
        rl_vehicle = (RelativeLayout) this.findViewById(R.id.rl_vehicle);
        vehicle = (TextView) this.findViewById(R.id.vehicle);
        //------------------------物流信息-------------------------//
        rl_Logistics_information = (RelativeLayout) this.findViewById(R.id.rl_Logistics_information);
        rl_Logistics_company = (RelativeLayout) this.findViewById(R.id.rl_Logistics_company);
        Express_name = (TextView) this.findViewById(R.id.Express_name);
        rl_shipment_number = (RelativeLayout) this.findViewById(R.id.rl_shipment_number);
        shipment_number = (TextView) this.findViewById(R.id.shipment_number);
        rl_Delivery_time = (RelativeLayout) this.findViewById(R.id.rl_Delivery_time);
        Delivery_time = (TextView) this.findViewById(R.id.Delivery_time);
        //--------------------------商品和服务-----------------/
        rl_commodity = (RelativeLayout) this.findViewById(R.id.rl_commodity);
        rl_Product_information = (LinearLayout) this.findViewById(R.id.rl_Product_information);
        rl_service = (RelativeLayout) this.findViewById(R.id.rl_service);
        rl_Service_Information = (LinearLayout) this.findViewById(R.id.rl_Service_Information);
        //-----------------------------费用描述--------------------//
        RelativeLayout rl_Total_price_of_goods = (RelativeLayout) this.findViewById(R.id.rl_Total_price_of_goods);
        Total_price_of_goods = (TextView) this.findViewById(R.id.Total_price_of_goods);
        rl_Freight = (RelativeLayout) this.findViewById(R.id.rl_Freight);
        Freight = (TextView) this.findViewById(R.id.Freight);
        rl_Onsite_service_fee = (RelativeLayout) this.findViewById(R.id.rl_Onsite_service_fee);
        Onsite_service_fee = (TextView) this.findViewById(R.id.Onsite_service_fee);
        RelativeLayout rl_Total_Amount = (RelativeLayout) this.findViewById(R.id.rl_Total_Amount);
        Total_Amount = (TextView) this.findViewById(R.id.Total_Amount);

        //---------------------------订单时间-----------------------//
        rl_Order_number = (RelativeLayout) this.findViewById(R.id.rl_Order_number);
        Order_number = (TextView) this.findViewById(R.id.Order_number);
        rl_order_time = (RelativeLayout) this.findViewById(R.id.rl_order_time);
        order_time = (TextView) this.findViewById(R.id.order_time);
        rl_order_times = (RelativeLayout) this.findViewById(R.id.rl_order_times);
        Order_times = (TextView) this.findViewById(R.id.Order_times);
        rl_Delivery_times = (RelativeLayout) this.findViewById(R.id.rl_Delivery_times);
        Delivery_times = (TextView) this.findViewById(R.id.Delivery_times);
        rl_Confirm_receipt_time = (RelativeLayout) this.findViewById(R.id.rl_Confirm_receipt_time);
        Confirm_receipt_time = (TextView) this.findViewById(R.id.Confirm_receipt_time);
        rl_Confirm_the_service_time = (RelativeLayout) this.findViewById(R.id.rl_Confirm_the_service_time);
        Confirm_the_service_time = (TextView) this.findViewById(R.id.Confirm_the_service_time);

        order_details = (LinearLayout) this.findViewById(R.id.order_details);

    }

    /**
     * 收到事件后清空商品和服务列表并重新获取订单数据
     */
    @Subscribe
    public void onUserEvent(MyEvent event) {
        // Only events whose index equals 78997 trigger a reload. The item containers are emptied
        // first because the success callback appends a new row per goods entry, so without
        // clearing, rows would repeat.
        if (event.index == 78997) {
            try {
                rl_Product_information.removeAllViews();
                rl_Service_Information.removeAllViews();
                Network_Request(order_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery once the activity is destroyed.
        EventBus.getDefault().unregister(this);
    }
    /**
     * Sends a GET to ORDER_DETAILS with the order id appended as a path segment and a "token"
     * header read from shared preferences. All screen filling, visibility rules and edit-listener
     * setup happen in the success callback.
     */
    private void Network_Request(String order_id) throws JSONException {
        mPgDialog.show();
        HttpHeaders headers = new HttpHeaders();
        headers.put("token", SharedPreferencesUtils.getString(this, "TOKEN", SharedPreferencesUtils.datastore));
        OkHttpUtils
                .get(BaseApi.ORDER_DETAILS + "/" + order_id)
                .tag(this)
                .headers(headers)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // The result code is compared as the string "200"; any other value
                            // goes to the else branch, which dismisses the dialog and shows the
                            // server's message.
                            if (jsonObject.getString("result").equals("200")) {
                                // Stored in a field because the address click handler and
                                // Network_Request2 read these order fields later.
                                Object = jsonObject.getJSONObject("data");
                                Customer_Name.setText("姓名:"+Object.getString("ship_name"));//客户姓名
                                Customer_phone.setText(Object.getString("ship_mobile"));//客户电话
                                // Area and detailed address are joined with no separator, so an
                                // area "A" and an address "B" show as "地址:AB".
                                customer_address.setText("地址:"+Object.getString("shipping_area")+Object.getString("ship_addr"));//客户地址
                                //----------------------服务方式和时间----------------------------//
                                service_method.setText(Object.getString("shipping_type"));//服务方式
                                service_hours.setText(Object.getString("service_time"));//服务时间
                                //--------------------------服务门店-------------------------//
                                Name_of_the_store.setText(Object.getString("store_name"));//门店名称
                                Store_address.setText("地址:"+Object.getString("attr"));//门店地址
                                tel = Object.getString("tel");
                                Store_phone.setText("电话:"+tel);//门店电话
                                vehicle.setText(Object.getString("car_name"));

                                Express_name.setText(Object.getString("logi_name"));//物流公司
                                shipment_number.setText(Object.getString("ship_no"));//物流单号
                                Delivery_time.setText(Object.getString("delivery_time"));//发货时间
                                //--------------商品价格和服务价格-----------------//
                                DecimalFormat df = new DecimalFormat("######0.00");
                                Total_price_of_goods.setText("¥" + df.format(Double.parseDouble(Object.getString("goods_amount"))));
                                Freight.setText("¥" + df.format(Double.parseDouble(Object.getString("shipping_amount"))));
                                // Each element of "goods" is one product or service line of the
                                // order.
                                JSONArray jsonArray = Object.getJSONArray("goods");
                                //-----------循环添加商品或者服务----------------//
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    json = (JSONObject) jsonArray.get(i);
                                    // Set on every iteration, so the on-site fee shows the last
                                    // entry's service_price. For entries with "10" then "0", it
                                    // shows "¥0.00".
                                    Onsite_service_fee.setText("¥" + df.format(Double.parseDouble(json.getString("service_price"))));
                                    if (json.getString("is_service").equals("0")) {
                                        // Inflated with no parent and then added to the container,
                                        // so each goods entry gets its own row.
                                        View view = View.inflate(ActivityChangeOrder.this, R.layout.add_commodity, null);
                                        rl_Product_information.addView(view);
                                        product_picture = (ImageView) view.findViewById(R.id.product_picture);
                                        Product_title = (TextView) view.findViewById(R.id.Product_title);
                                        Commodity_price = (TextView) view.findViewById(R.id.Commodity_price);
                                        Product_specifications = (TextView) view.findViewById(R.id.Product_specifications);
                                        Number_of_Products = (TextView) view.findViewById(R.id.Number_of_Products);
                                        GlideUtils.displayImage(ActivityChangeOrder.this, json.getString("image"), product_picture);
                                        Product_title.setText(json.getString("name"));
                                        Commodity_price.setText("¥" + df.format(Double.parseDouble(json.getString("price"))));
                                        // addon is parsed as a JSON array of objects, each with a
                                        // "value"; the values are joined with two spaces. "Red"
                                        // and "XL" give "Red  XL". An empty addon leaves the
                                        // specification view with its layout text.
                                        String addon = json.getString("addon");
                                        if (addon != null && !addon.equals("")) {
                                            JSONArray jsonarray = new JSONArray(addon);
                                            String spec = "";
                                            for (int j = 0; j < jsonarray.length(); j++) {
                                                // This local shadows the field only inside the inner
                                                // loop, so the quantity read after the block still
                                                // comes from the goods entry.
                                                JSONObject json = (JSONObject) jsonarray.get(j);
                                                if (spec.equals("")) {
                                                    spec = json.getString("value");
                                                } else {
                                                    spec = spec + "  " + json.getString("value");
                                                }
                                            }
                                            Product_specifications.setText(spec);
                                        }
                                        // Quantity is shown with an "X" prefix, e.g. "X2".
                                        Number_of_Products.setText("X" + json.getString("num"));
                                    } else if (json.getString("is_service").equals("1")) {
                                        View view1 = View.inflate(ActivityChangeOrder.this, R.layout.add_service, null);
                                        rl_Service_Information.addView(view1);
                                        Service_picture = (ImageView) view1.findViewById(R.id.Service_picture);
                                        Service_title = (TextView) view1.findViewById(R.id.Service_title);
                                        Service_price = (TextView) view1.findViewById(R.id.Service_price);
                                        // Service rows always use the bundled service icon, not an
                                        // image from the response.
                                        Service_picture.setImageResource(R.mipmap.service_icon);
                                        Service_title.setText(json.getString("service_name"));
                                        Service_price.setText("¥" + df.format(Double.parseDouble(json.getString("service_price"))));
                                    }
                                }
                                //-------------结算金额-------------------//
                                Total_Amount.setText("¥" + df.format(Double.parseDouble(Object.getString("order_amount"))));//总计金额
                                //------------订单时间----------------------//
                                Order_number.setText(Object.getString("sn"));
                                order_time.setText(Object.getString("create_time"));
                                Order_times.setText(Object.getString("confirm_time"));
                                Delivery_times.setText(Object.getString("delivery_time"));
                                Confirm_receipt_time.setText(Object.getString("signing_time"));
                                Confirm_the_service_time.setText(Object.getString("confirm_service_time"));
                                //-----------订单状态跟踪----------------//
                                type(Object.getString("status"));
                                //----------根据商品或者服务显示----------------//
                                if (Object.getString("have_service").equals("0")) {//只有商品
                                    rl_commodity.setVisibility(View.VISIBLE);
                                    rl_Product_information.setVisibility(View.VISIBLE);
                                    rl_service.setVisibility(View.GONE);
                                    rl_Service_Information.setVisibility(View.GONE);
                                } else if (Object.getString("have_service").equals("1")) {//有商品和服务
                                    rl_commodity.setVisibility(View.VISIBLE);
                                    rl_Product_information.setVisibility(View.VISIBLE);
                                    rl_service.setVisibility(View.VISIBLE);
                                    rl_Service_Information.setVisibility(View.VISIBLE);
                                }
                                //--------根据订单状态显示不同的UI------------//
                                if (Object.getString("status").equals("0")) {   //未付款
                                    // For in-store orders: the vehicle row is shown, and the
                                    // customer address, logistics rows and every timestamp row
                                    // except the order time are hidden.
                                    if (service_method.getText().toString().equals("到店服务")) {
                                        rl_vehicle.setVisibility(View.VISIBLE);
                                        customer_address.setVisibility(View.GONE);
                                        rl_Logistics_company.setVisibility(View.GONE);
                                        rl_shipment_number.setVisibility(View.GONE);
                                        rl_Delivery_time.setVisibility(View.GONE);
                                        rl_order_times.setVisibility(View.GONE);
                                        rl_Delivery_times.setVisibility(View.GONE);
                                        rl_Confirm_receipt_time.setVisibility(View.GONE);
                                        rl_Confirm_the_service_time.setVisibility(View.GONE);
                                    } else if (service_method.getText().toString().equals("配送到家")) {
                                        rl_Freight.setVisibility(View.VISIBLE);
                                        rl_service_hours.setVisibility(View.GONE);
                                        rl_Logistics_company.setVisibility(View.GONE);
                                        rl_shipment_number.setVisibility(View.GONE);
                                        rl_Delivery_time.setVisibility(View.GONE);
                                        rl_order_times.setVisibility(View.GONE);
                                        rl_Delivery_times.setVisibility(View.GONE);
                                        rl_Confirm_receipt_time.setVisibility(View.GONE);
                                        rl_Confirm_the_service_time.setVisibility(View.GONE);
                                        rl_Service_store.setVisibility(View.GONE);
                                        rl_Service_stores.setVisibility(View.GONE);
                                    } else if (service_method.getText().toString().equals("上门服务")) {
                                        rl_vehicle.setVisibility(View.VISIBLE);
                                        rl_Onsite_service_fee.setVisibility(View.VISIBLE);
                                        rl_Logistics_company.setVisibility(View.GONE);
                                        rl_shipment_number.setVisibility(View.GONE);
                                        rl_Delivery_time.setVisibility(View.GONE);
                                        rl_order_times.setVisibility(View.GONE);
                                        rl_Delivery_times.setVisibility(View.GONE);
                                        rl_Confirm_receipt_time.setVisibility(View.GONE);
                                    }
                                } else if (Object.getString("status").equals("1")) {     //已支付
                                    if (service_method.getText().toString().equals("到店服务")) {
                                        rl_vehicle.setVisibility(View.VISIBLE);
                                        customer_address.setVisibility(View.GONE);
                                        rl_Logistics_company.setVisibility(View.GONE);
                                        rl_shipment_number.setVisibility(View.GONE);
                                        rl_Delivery_time.setVisibility(View.GONE);
                                        rl_order_times.setVisibility(View.GONE);
                                        rl_Delivery_times.setVisibility(View.GONE);
                                        rl_Confirm_receipt_time.setVisibility(View.GONE);
                                        rl_Confirm_the_service_time.setVisibility(View.GONE);
                                    } else if (service_method.getText().toString().equals("配送到家")) {
                                        rl_Freight.setVisibility(View.VISIBLE);
                                        rl_service_hours.setVisibility(View.GONE);
                                        rl_Logistics_company.setVisibility(View.GONE);
                                        rl_shipment_number.setVisibility(View.GONE);
                                        rl_Delivery_time.setVisibility(View.GONE);
                                        rl_order_times.setVisibility(View.GONE);
                                        rl_Delivery_times.setVisibility(View.GONE);
                                        rl_Confirm_receipt_time.setVisibility(View.GONE);
                                        rl_Confirm_the_service_time.setVisibility(View.GONE);
                                        rl_Service_store.setVisibility(View.GONE);
                                        rl_Service_stores.setVisibility(View.GONE);
                                    } else if (service_method.getText().toString().equals("上门服务")) {
                                        rl_vehicle.setVisibility(View.VISIBLE);
                                        rl_Onsite_service_fee.setVisibility(View.VISIBLE);
                                        rl_Logistics_company.setVisibility(View.GONE);
                                        rl_shipment_number.setVisibility(View.GONE);
                                        rl_Delivery_time.setVisibility(View.GONE);
                                        rl_order_times.setVisibility(View.GONE);
                                        rl_Delivery_times.setVisibility(View.GONE);
                                        rl_Confirm_receipt_time.setVisibility(View.GONE);
                                    }
                                } else if (Object.getString("status").equals("2")) {    //店铺已接单
                                    if (service_method.getText().toString().equals("到店服务")) {
                                        rl_vehicle.setVisibility(View.VISIBLE);
                                        customer_address.setVisibility(View.GONE);
                                        rl_Logistics_company.setVisibility(View.GONE);
                                        rl_shipment_number.setVisibility(View.GONE);
                                        rl_Delivery_time.setVisibility(View.GONE);
                                        rl_order_times.setVisibility(View.GONE);
                                        rl_Delivery_times.setVisibility(View.GONE);
                                        rl_Confirm_receipt_time.setVisibility(View.GONE);
                                        rl_Confirm_the_service_time.setVisibility(View.GONE);
                                    } else if (service_method.getText().toString().equals("配送到家")) {
                                        rl_Freight.setVisibility(View.VISIBLE);
                                        rl_service_hours.setVisibility(View.GONE);
                                        rl_Logistics_company.setVisibility(View.GONE);
                                        rl_shipment_number.setVisibility(View.GONE);
                                        rl_Delivery_time.setVisibility(View.GONE);
                                        rl_order_times.setVisibility(View.GONE);
                                        rl_Delivery_times.setVisibility(View.GONE);
                                        rl_Confirm_receipt_time.setVisibility(View.GONE);
                                        rl_Confirm_the_service_time.setVisibility(View.GONE);
                                        rl_Service_store.setVisibility(View.GONE);
                                        rl_Service_stores.setVisibility(View.GONE);
                                    } else if (service_method.getText().toString().equals("上门服务")) {
                                        rl_vehicle.setVisibility(View.VISIBLE);
                                        rl_Onsite_service_fee.setVisibility(View.VISIBLE);
                                        rl_Logistics_company.setVisibility(View.GONE);
                                        rl_shipment_number.setVisibility(View.GONE);
                                        rl_Delivery_time.setVisibility(View.GONE);
                                        rl_order_times.setVisibility(View.GONE);
                                        rl_Delivery_times.setVisibility(View.GONE);
                                        rl_Confirm_receipt_time.setVisibility(View.GONE);
                                    }
                                } else if (Object.getString("status").equals("3")) {    //平台已发货
                                    if (service_method.getText().toString().equals("配送到家")) {
                                        rl_Freight.setVisibility(View.VISIBLE);
                                        rl_service_hours.setVisibility(View.GONE);
                                        rl_order_times.setVisibility(View.GONE);
                                        rl_Confirm_receipt_time.setVisibility(View.GONE);
                                        rl_Confirm_the_service_time.setVisibility(View.GONE);
                                        rl_Service_store.setVisibility(View.GONE);
                                        rl_Service_stores.setVisibility(View.GONE);
                                    }

                                } else if (Object.getString("status").equals("4")) {    //已完成
                                    if (service_method.getText().toString().equals("到店服务")) {
                                        rl_vehicle.setVisibility(View.VISIBLE);
                                        customer_address.setVisibility(View.GONE);
                                        rl_Logistics_company.setVisibility(View.GONE);
                                        rl_shipment_number.setVisibility(View.GONE);
                                        rl_Delivery_time.setVisibility(View.GONE);
                                        rl_Delivery_times.setVisibility(View.GONE);
                                        rl_Confirm_receipt_time.setVisibility(View.GONE);

                                    } else if (service_method.getText().toString().equals("配送到家")) {
                                        rl_Freight.setVisibility(View.VISIBLE);
                                        rl_order_times.setVisibility(View.GONE);
                                        rl_service_hours.setVisibility(View.GONE);
                                        rl_Confirm_the_service_time.setVisibility(View.GONE);
                                        rl_Service_store.setVisibility(View.GONE);
                                        rl_Service_stores.setVisibility(View.GONE);
                                    } else if (service_method.getText().toString().equals("上门服务")) {
                                        rl_vehicle.setVisibility(View.VISIBLE);
                                        rl_Onsite_service_fee.setVisibility(View.VISIBLE);
                                        rl_Logistics_company.setVisibility(View.GONE);
                                        rl_shipment_number.setVisibility(View.GONE);
                                        rl_Delivery_time.setVisibility(View.GONE);
                                        rl_order_times.setVisibility(View.GONE);
                                        rl_Delivery_times.setVisibility(View.GONE);
                                        rl_Confirm_receipt_time.setVisibility(View.GONE);
                                    }
                                }else if (Object.getString("status").equals("5")) {     //已关闭
                                    if (service_method.getText().toString().equals("到店服务")) {
                                        rl_vehicle.setVisibility(View.VISIBLE);
                                        customer_address.setVisibility(View.GONE);
                                        rl_Logistics_company.setVisibility(View.GONE);
                                        rl_shipment_number.setVisibility(View.GONE);
                                        rl_Delivery_time.setVisibility(View.GONE);
                                        rl_order_times.setVisibility(View.GONE);
                                        rl_Delivery_times.setVisibility(View.GONE);
                                        rl_Confirm_receipt_time.setVisibility(View.GONE);
                                        rl_Confirm_the_service_time.setVisibility(View.GONE);
                                    } else if (service_method.getText().toString().equals("配送到家")) {
                                        rl_Freight.setVisibility(View.VISIBLE);
                                        rl_service_hours.setVisibility(View.GONE);
                                        rl_Logistics_company.setVisibility(View.GONE);
                                        rl_shipment_number.setVisibility(View.GONE);
                                        rl_Delivery_time.setVisibility(View.GONE);
                                        rl_order_times.setVisibility(View.GONE);
                                        rl_Delivery_times.setVisibility(View.GONE);
                                        rl_Confirm_receipt_time.setVisibility(View.GONE);
                                        rl_Confirm_the_service_time.setVisibility(View.GONE);
                                    } else if (service_method.getText().toString().equals("上门服务")) {
                                        rl_vehicle.setVisibility(View.VISIBLE);
                                        rl_Onsite_service_fee.setVisibility(View.VISIBLE);
                                        rl_Logistics_company.setVisibility(View.GONE);
                                        rl_shipment_number.setVisibility(View.GONE);
                                        rl_Delivery_time.setVisibility(View.GONE);
                                        rl_order_times.setVisibility(View.GONE);
                                        rl_Delivery_times.setVisibility(View.GONE);
                                        rl_Confirm_receipt_time.setVisibility(View.GONE);
                                    }
                                }
                                // The dialog is dismissed only after all views and visibilities
                                // are set on the success path.
                                mPgDialog.dismiss();
                                //---------修改地址------------------//
                                address_modify.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            Intent intent = new Intent(ActivityChangeOrder.this, AddAddressActivity.class);
                                            intent.putExtra("index", "2");
                                            intent.putExtra("service_method", service_method.getText().toString());
                                            intent.putExtra("shipping_area", Object.getString("shipping_area"));
                                            intent.putExtra("ship_addr", Object.getString("ship_addr"));
                                            intent.putExtra("addr_id", order_id);
                                            intent.putExtra("name", Object.getString("ship_name"));
                                            intent.putExtra("mobile", Customer_phone.getText().toString());
                                            intent.putExtra("shipping_id", Object.getString("shipping_id"));
                                            intent.putExtra("ship_provinceid", Object.getString("ship_provinceid"));
                                            intent.putExtra("ship_cityid", Object.getString("ship_cityid"));
                                            intent.putExtra("ship_regionid", Object.getString("ship_regionid"));
                                            intent.putExtra("service_time", service_hours.getText().toString());
                                            startActivity(intent);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                //-------------修改到店服务时间-----------//
                                time_modify.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        final WindowManager.LayoutParams params = getWindow().getAttributes();
                                        params.alpha = 0.7f;
                                        getWindow().setAttributes(params);
                                        // The service-hours view is passed only as the anchor that
                                        // gives the popup its window; the position comes from
                                        // Gravity.BOTTOM with zero offsets.
                                        dtaePopuwindow.showAtLocation((View) ActivityChangeOrder.this.findViewById
                                                (R.id.service_hours), Gravity.BOTTOM, 0, 0);
                                    }
                                });
                            } else {
                                // The dialog is dismissed before the server's result and message
                                // are shown.
                                mPgDialog.dismiss();
                                Utils.Prompt(ActivityChangeOrder.this, jsonObject.getString("result"), jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // On a transport failure the dialog is closed and a "network unavailable"
                        // toast is shown; the views keep their previous content.
                        mPgDialog.dismiss();
                        SPToast.make(ActivityChangeOrder.this, "网络连接不可用!");
                    }
                });
    }

    /**
     * Builds the time-slot popup: a picker of seven days starting today, and morning and afternoon
     * buttons. Each button writes the chosen day and slot into the service-hours view and posts
     * the update.
     */
    private void initPopupWindow() {
        dview = LayoutInflater.from(this).inflate(R.layout.date_pup_layout, null);
        final PickerView pickview = (PickerView) dview.findViewById(R.id.pickview);
        List<String> datelist = new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        // Each pass creates a new Calendar from the current time and adds i days, so entries run
        // from today (i = 0) to six days ahead. Each reads as the "MM月dd日" date, four spaces, then
        // the weekday label.
        for (int i = 0; i < 7; i++) {
            Calendar calendarb = Calendar.getInstance();
            calendarb.add(Calendar.DATE, i);
            String b = sdf.format(calendarb.getTime());
            String weekb = getWeek(calendarb.get(Calendar.DAY_OF_WEEK));
            datelist.add(b + "    " + weekb);
        }
        pickview.setData(datelist);
        // The first entry, today, starts out selected in the picker.
        pickview.setSelected(0);
        // The default is rebuilt with the same format as the first list entry, so pressing a slot
        // without scrolling uses today.
        Calendar calendarb = Calendar.getInstance();
        calendarb.add(Calendar.DATE, 0);
        String b = sdf.format(calendarb.getTime());
        String weekb = getWeek(calendarb.get(Calendar.DAY_OF_WEEK));
        // A one-element array lets the anonymous listener replace the selection while the captured
        // variable stays final.
        final String[] selecttime = {b + "    " + weekb};
        pickview.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                selecttime[0] = text;
            }
        });

        final TextView morning = (TextView) dview.findViewById(R.id.morning);
        final TextView afternoon = (TextView) dview.findViewById(R.id.afternoon);
        morning.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The text must be set before the request, because Network_Request2 reads the new
                // service time from this view. The day and slot label are joined with three
                // spaces.
                service_hours.setText(selecttime[0] + "   " + morning.getText().toString());
                dtaePopuwindow.dismiss();
                try {
                    Network_Request2();
                } catch (JSONException | UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

        });
        afternoon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Same as morning, but with the afternoon label.
                service_hours.setText(selecttime[0] + "   " + afternoon.getText().toString());
                dtaePopuwindow.dismiss();
                try {
                    Network_Request2();
                } catch (JSONException | UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

        });
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int hight = wm.getDefaultDisplay().getHeight();
        // The popup spans the full width and a quarter of the screen height, e.g. 480 pixels on a
        // 1920-pixel-high display.
        dtaePopuwindow = new PopupWindow(dview, ViewGroup.LayoutParams.MATCH_PARENT, hight / 4);
        dtaePopuwindow.setFocusable(true);
        // Focusable and outside-touchable with a background drawable set, so a touch outside the
        // popup closes it.
        dtaePopuwindow.setOutsideTouchable(true);
        dtaePopuwindow.setAnimationStyle(R.style.popupwindow_anim_style_bottom);
        dtaePopuwindow.setBackgroundDrawable(new BitmapDrawable());
        // Runs on every dismissal, whether from a slot button or an outside touch, so the dimming
        // from the time-edit click is always undone.
        dtaePopuwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
    }

    /*
     * 转化为星期几
     */
    public String getWeek(int weekno) {

        // Maps Calendar.DAY_OF_WEEK values, 1 for Sunday through 7 for Saturday, to 周日 through 周六;
        // a value outside 1 to 7 gives an empty label.
        String week = "";
        switch (weekno) {
            case 1:
                week = "周日";
                break;
            case 2:
                week = "周一";
                break;
            case 3:
                week = "周二";
                break;
            case 4:
                week = "周三";
                break;
            case 5:
                week = "周四";
                break;
            case 6:
                week = "周五";
                break;
            case 7:
                week = "周六";
                break;
        }
        return week;
    }

    /**
     * 订单跟踪
     */
    public int type(String type) throws JSONException {
        // Starts at -1 and returns that for any status outside "0" to "5"; in that case the
        // tracking label keeps its previous text.
        int i = -1;
        switch (type) {
            case "0":
                order_tracking.setText("未付款");
                i = UNPAID;
                break;
            case "1":
                order_tracking.setText("已付款");
                i = ALREDAY_PAID;
                break;
            case "2":
                order_tracking.setText("门店已接单");
                i = STORE_HAS_RECEIVED_ORDERS;
                break;
            case "3":
                order_tracking.setText("平台已发货");
                // The logistics section appears only for shipped orders delivered to the home;
                // other methods leave it as is.
                if (service_method.getText().toString().equals("配送到家")) {
                    rl_Logistics_information.setVisibility(View.VISIBLE);
                }
                i = SHIPPED;
                break;
            case "4":
                order_tracking.setText("已完成");
                i = COMPLETED;
                break;
            case "5":
                order_tracking.setText("已关闭");
                i = CLOSED;
                break;
        }
        return i;
    }

    @Override
    public void onClick(View v) {
        // Only the back row is registered with this listener; it closes the screen.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }



    /**
     * Posts the order's current contact and address fields with the newly chosen service time to
     * ORDER_UPDATE, as one JSON string in the form field "jsonStr". Object is non-null here,
     * because the popup that calls this can only be opened after a successful fetch.
     */
    private void Network_Request2() throws JSONException, UnsupportedEncodingException {
        mPgDialog.show();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("order_id", order_id);
        jsonObject.put("name", Object.getString("ship_name"));
        // Mobile and service time come from the displayed views; the other fields come from the
        // last fetched order data.
        jsonObject.put("mobile", Customer_phone.getText().toString());
        jsonObject.put("shipping_id", Object.getString("shipping_id"));
        jsonObject.put("ship_provinceid", Object.getString("ship_provinceid"));
        jsonObject.put("ship_cityid", Object.getString("ship_cityid"));
        jsonObject.put("ship_regionid", Object.getString("ship_regionid"));
        jsonObject.put("ship_area", Object.getString("shipping_area"));
        jsonObject.put("address", Object.getString("ship_addr"));
        // This already holds the time picked in the popup, because the slot button sets the text
        // before calling this method.
        jsonObject.put("service_time", service_hours.getText().toString());
        HttpHeaders headers = new HttpHeaders();
        // Uses the same token header as the detail request.
        headers.put("token", SharedPreferencesUtils.getString(this, "TOKEN", SharedPreferencesUtils.datastore));
        PostRequest postRequest = OkHttpUtils
                .post(BaseApi.ORDER_UPDATE)
                .tag(this)
                .headers(headers)
                .params("jsonStr", jsonObject.toString());
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // On "200", a confirmation toast is shown. The service-hours view was updated
                    // before sending, so it shows the picked slot whatever the result.
                    if (jsonObject.getString("result").equals("200")) {
                        mPgDialog.dismiss();
                        SPToast.make(ActivityChangeOrder.this, "服务时间修改成功!");
                    } else {
                        mPgDialog.dismiss();
                        // Non-200 replies show the server's result code and message through the
                        // shared prompt helper.
                        Utils.Prompt(ActivityChangeOrder.this, jsonObject.getString("result"), jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A transport failure closes the dialog and shows the same network toast as the
                // detail request.
                mPgDialog.dismiss();
                SPToast.make(ActivityChangeOrder.this, "网络连接不可用!");
            }
        });
    }

}
