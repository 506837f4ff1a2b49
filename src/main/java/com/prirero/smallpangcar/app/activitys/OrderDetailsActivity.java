/*
 * Loads one order by id and shows its details, along with the action buttons that fit its status.
 * onCreate binds the views, reads the order id and a list position from the launching Intent, and
 * starts a GET request that sends a stored token. The success callback fills the customer, store,
 * price and time fields and inflates one row for each goods entry. It then calls type to add the
 * button bar for the order's status, and last it shows or hides rows by status and shipping type.
 * Button actions either open other screens or go through the four-argument Network_Request, which
 * asks the user to confirm, POSTs the order id and, on success, closes this screen. The parsed
 * data object stays in a field so that later clicks can read order_id and commented from it.
 */
package com.prirero.smallpangcar.app.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpHeaders;
import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.bean.Car;
import com.prirero.smallpangcar.app.utils.AlertDialog;
import com.prirero.smallpangcar.app.utils.GlideUtils;
import com.prirero.smallpangcar.app.utils.RepeatClicksUtils;
import com.prirero.smallpangcar.app.utils.SPToast;
import com.prirero.smallpangcar.app.utils.SharedPreferencesUtils;
import com.prirero.smallpangcar.app.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.prirero.smallpangcar.app.api.BaseApi;

/**
 * Activity that acts as its own click listener, and that listener is registered only on the back
 * row. Everything else on the screen is filled and wired once, from the details response.
 */
@SuppressWarnings("ALL")
public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Text views that receive order data. Product_title, Product_specifications,
     * Number_of_Products, Commodity_price, Service_title and Service_price are reassigned for
     * every inflated row, so after the goods loop they point at the last row of their kind.
     */
    private TextView order_tracking, Customer_Name, Customer_phone, customer_address, service_method, service_hours,
            Name_of_the_store, Store_address, Store_phone, vehicle, Express_name, shipment_number, Delivery_time,
            Product_title, Product_specifications, Number_of_Products, Service_title, Commodity_price, Service_price,
            Total_price_of_goods, Freight, Onsite_service_fee, Total_Amount, Order_number, order_time, Order_times,
            Delivery_times, Confirm_receipt_time, Confirm_the_service_time;
    /**
     * Row containers that the status rules show or hide after loading. Any row a rule does not
     * touch keeps the visibility given by its layout file.
     */
    private RelativeLayout rl_Logistics_company, rl_shipment_number, rl_Delivery_time, rl_commodity, rl_service, rl_vehicle,
            rl_Onsite_service_fee, rl_service_hours, rl_Logistics_information, rl_Freight, rl_Service_store,
            rl_order_times, rl_Delivery_times, rl_Confirm_receipt_time, rl_Confirm_the_service_time;
    /**
     * order_details receives the status-specific button bar from type. rl_Product_information and
     * rl_Service_Information each receive one inflated row per matching goods entry.
     */
    private LinearLayout order_details, rl_Product_information, rl_Service_Information, rl_Service_stores;
    /**
     * Picture views of the most recently inflated product row and service row.
     */
    private ImageView product_picture, Service_picture;
    /**
     * Loading dialog, built in onCreate before the first request. The single-argument
     * Network_Request calls show on it, so it must exist by then.
     */
    private Dialog mPgDialog;
    /**
     * Refund button of the product row being built. Each row's listener is attached while this
     * field still points at that row's button.
     */
    private Button refunded;
    /**
     * List position passed by the launching screen under the "index" extra, or 0 when absent.
     * After a successful cancel it is sent back inside a Car event, unless it equals the value
     * checked in the four-argument Network_Request.
     */
    private int index;
    /**
     * Order id taken from the Intent. It builds the details URL and is handed to the change-order
     * and payment screens.
     */
    String order_id;
    /**
     * Object holds the response's "data" object once loaded, and click listeners read order_id and
     * commented from it later. json holds the goods entry currently being processed in the loop.
     */
    private JSONObject json, Object;
    /**
     * Store phone from the order data. After_sale shows it and dials it.
     */
    private String tel;

    /**
     * Status codes are matched against the string "status" field through String.valueOf, so 0
     * matches "0". type also returns them.
     */
    private final int UNPAID = 0;       //未付款
    private static final int ALREDAY_PAID = 1; //已付款
    private static final int STORE_HAS_RECEIVED_ORDERS = 2; //门店接单
    private static final int SHIPPED = 3;//已发货
    private static final int COMPLETED = 4;//已完成
    private static final int CLOSED = 5;//已关闭


    /**
     * Order matters here. initView must run before the request, because the asynchronous callback
     * writes into the views it looks up. The dialog must be built before Network_Request calls
     * show on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        initView();
        Intent intent = this.getIntent();
        order_id = intent.getStringExtra("order_id");
        // A missing "index" extra falls back to 0.
        index = intent.getIntExtra("index", 0);
        mPgDialog = new Dialog(this, R.style.AlertDialogStyle);
        // The dialog uses the splash_loading layout and ignores touches outside it, so the page
        // stays covered until a callback dismisses it.
        mPgDialog.setContentView(R.layout.splash_loading);
        mPgDialog.setCanceledOnTouchOutside(false);
        // The JSONException declared by Network_Request is only printed. Parsing errors inside the
        // callback are caught there.
        try {
            Network_Request(order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Looks up every view the response callback writes to and sets the header title. Rows whose
     * visibility never changes are kept in locals, not fields.
     */
    private void initView() {
        // The back row is routed to this activity's onClick, which finishes the screen.
        RelativeLayout back = findViewById(R.id.back);
        back.setOnClickListener(this);
        TextView title = findViewById(R.id.title);
        title.setText("订单详情");

        // Order status text. type sets it once the status is known.
        RelativeLayout rl_order_tracking = findViewById(R.id.rl_order_tracking);
        order_tracking = findViewById(R.id.order_tracking);
        RelativeLayout rl_Customer_Information = findViewById(R.id.rl_Customer_Information);
        RelativeLayout rl_Customer_Informations = findViewById(R.id.rl_Customer_Informations);
        Customer_Name = findViewById(R.id.Customer_Name);
        Customer_phone = findViewById(R.id.Customer_phone);
        customer_address = findViewById(R.id.customer_address);


        // Shipping-type row. Its text view's content later drives every visibility rule.
        RelativeLayout rl_service_method = findViewById(R.id.rl_service_method);
        service_method = findViewById(R.id.service_method);
        rl_service_hours = findViewById(R.id.rl_service_hours);
        service_hours = findViewById(R.id.service_hours);
        rl_Service_store = findViewById(R.id.rl_Service_store);
        rl_Service_stores = findViewById(R.id.rl_Service_stores);
        Name_of_the_store = findViewById(R.id.Name_of_the_store);
        Store_address = findViewById(R.id.Store_address);
        Store_phone = findViewById(R.id.Store_phone);
        rl_vehicle = findViewById(R.id.rl_vehicle);
        vehicle = findViewById(R.id.vehicle);
        // Logistics section. It is made visible only in type, for shipped home-delivery orders.
        rl_Logistics_information = findViewById(R.id.rl_Logistics_information);
        rl_Logistics_company = findViewById(R.id.rl_Logistics_company);
        Express_name = findViewById(R.id.Express_name);
        rl_shipment_number = findViewById(R.id.rl_shipment_number);

        shipment_number = findViewById(R.id.shipment_number);
        rl_Delivery_time = findViewById(R.id.rl_Delivery_time);
        Delivery_time = findViewById(R.id.Delivery_time);
        // Product and service headers and their row containers, toggled by have_service after
        // loading.
        rl_commodity = findViewById(R.id.rl_commodity);
        rl_Product_information = findViewById(R.id.rl_Product_information);
        rl_service = findViewById(R.id.rl_service);
        rl_Service_Information = findViewById(R.id.rl_Service_Information);

        // Price rows. Freight and on-site fee are revealed only for specific shipping types.
        RelativeLayout rl_Total_price_of_goods = findViewById(R.id.rl_Total_price_of_goods);
        Total_price_of_goods = findViewById(R.id.Total_price_of_goods);
        rl_Freight = findViewById(R.id.rl_Freight);
        Freight = findViewById(R.id.Freight);
        rl_Onsite_service_fee = findViewById(R.id.rl_Onsite_service_fee);
        Onsite_service_fee = findViewById(R.id.Onsite_service_fee);
        RelativeLayout rl_Total_Amount = findViewById(R.id.rl_Total_Amount);
        Total_Amount = findViewById(R.id.Total_Amount);
        RelativeLayout rl_Order_number = findViewById(R.id.rl_Order_number);
        Order_number = findViewById(R.id.Order_number);
        RelativeLayout rl_order_time = findViewById(R.id.rl_order_time);
        order_time = findViewById(R.id.order_time);
        rl_order_times = findViewById(R.id.rl_order_times);
        Order_times = findViewById(R.id.Order_times);
        rl_Delivery_times = findViewById(R.id.rl_Delivery_times);
        Delivery_times = findViewById(R.id.Delivery_times);
        rl_Confirm_receipt_time = findViewById(R.id.rl_Confirm_receipt_time);
        Confirm_receipt_time = findViewById(R.id.Confirm_receipt_time);
        rl_Confirm_the_service_time = findViewById(R.id.rl_Confirm_the_service_time);
        Confirm_the_service_time = findViewById(R.id.Confirm_the_service_time);
        // Container that type appends the status-specific button layout to.
        order_details = findViewById(R.id.order_details);


    }

    /**
     * Fetches the order with GET ORDER_DETAILS/<order_id>, sending the stored TOKEN value as the
     * "token" header. The body must be JSON with a "result" string, and only "200" fills the
     * screen. For any other result, the dialog is dismissed and "result" and "message" go to
     * Utils.Prompt. A missing key makes getString throw JSONException, which is caught and
     * printed, leaving on screen whatever was set before it.
     */
    private void Network_Request(String order_id) throws JSONException {

        // Shown before the request so the partly empty page is covered until a response arrives.
        mPgDialog.show();
        HttpHeaders headers = new HttpHeaders();
        headers.put("token", SharedPreferencesUtils.getString(this, "TOKEN", SharedPreferencesUtils.datastore));
        // The id is appended as a path segment, so an order id of "42" requests ORDER_DETAILS/42.
        OkHttpUtils.get(BaseApi.ORDER_DETAILS + "/" + order_id)
                .tag(this)
                .headers(headers)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.getString("result").equals("200")) {
                                // Kept in a field because listeners wired later in type read
                                // order_id and commented from it at click time.
                                Object = jsonObject.getJSONObject("data");
                                Customer_Name.setText("姓名:" + Object.getString("ship_name"));
                                Customer_phone.setText(Object.getString("ship_mobile"));
                                // Area and street address are joined with no separator between
                                // them.
                                customer_address.setText("地址:" + Object.getString("shipping_area") + Object.getString("ship_addr"));
                                // This text is what every visibility rule below and in type
                                // compares against, so it must be set before they run.
                                service_method.setText(Object.getString("shipping_type"));
                                service_hours.setText(Object.getString("service_time"));
                                Name_of_the_store.setText(Object.getString("store_name"));
                                Store_address.setText("地址:" + Object.getString("attr"));
                                // Stored separately for After_sale, which shows this number and
                                // dials it.
                                tel = Object.getString("tel");
                                Store_phone.setText("电话:" + tel);
                                vehicle.setText(Object.getString("car_name"));
                                Express_name.setText(Object.getString("logi_name"));
                                shipment_number.setText(Object.getString("ship_no"));
                                Delivery_time.setText(Object.getString("delivery_time"));
                                // The pattern gives at least one integer digit, exactly two
                                // decimals and no grouping. For example, "12.5" becomes 12.50,
                                // "1234" becomes 1234.00 and "0.456" becomes 0.46.
                                DecimalFormat df = new DecimalFormat("######0.00");

                                // Amounts arrive as strings and are parsed with
                                // Double.parseDouble. A non-numeric string throws
                                // NumberFormatException, which is not a JSONException.
                                Total_price_of_goods.setText("¥" + df.format(Double.parseDouble(Object.getString("goods_amount"))));
                                Freight.setText("¥" + df.format(Double.parseDouble(Object.getString("shipping_amount"))));
                                JSONArray jsonArray = Object.getJSONArray("goods");
                                // Each goods entry is routed by is_service: "0" becomes a product
                                // row, "1" becomes a service row, and any other value adds no row.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    json = (JSONObject) jsonArray.get(i);
                                    // Set on every pass, so the on-site fee ends up showing the
                                    // last entry's service_price. With an empty goods array the
                                    // text is never set.
                                    Onsite_service_fee.setText("¥" + df.format(Double.parseDouble(json.getString("service_price"))));
                                    if (json.getString("is_service").equals("0")) {
                                        // Inflates a fresh add_commodity row for each product. Its
                                        // children are looked up from this row, not from the
                                        // activity, so each row binds to its own widgets.
                                        View view = View.inflate(OrderDetailsActivity.this, R.layout.add_commodity, null);
                                        rl_Product_information.addView(view);
                                        product_picture = view.findViewById(R.id.product_picture);
                                        Product_title = view.findViewById(R.id.Product_title);
                                        Commodity_price = view.findViewById(R.id.Commodity_price);
                                        Product_specifications = view.findViewById(R.id.Product_specifications);
                                        Number_of_Products = view.findViewById(R.id.Number_of_Products);
                                        refunded = (Button) view.findViewById(R.id.refunded);

                                        // GlideUtils loads the entry's image URL into this row's
                                        // picture.
                                        GlideUtils.displayImage(OrderDetailsActivity.this, json.getString("image"), product_picture);

                                        Product_title.setText(json.getString("name"));
                                        Commodity_price.setText("¥" + df.format(Double.parseDouble(json.getString("price"))));

                                        // addon is a JSON array held as a string, and the "value"
                                        // of each element is joined with two spaces. For example,
                                        // [{"value":"Red"},{"value":"L"}] gives "Red  L". An empty
                                        // string skips parsing and leaves the row's layout text.
                                        String addon = json.getString("addon");
                                        if (addon != null && !addon.equals("")) {
                                            JSONArray jsonarray = new JSONArray(addon);
                                            String spec = "";
                                            for (int j = 0; j < jsonarray.length(); j++) {
                                                // This local json shadows the field only inside this
                                                // loop. The num, progress and item_id reads after
                                                // the loop again use the goods entry held in the
                                                // field.
                                                JSONObject json = (JSONObject) jsonarray.get(j);
                                                if (spec.equals("")) {
                                                    spec = json.getString("value");
                                                } else {
                                                    spec = spec + "  " + json.getString("value");
                                                }
                                            }
                                            Product_specifications.setText(spec);
                                        }

                                        // Quantity is prefixed with X, so a num of "3" shows X3.
                                        Number_of_Products.setText("X" + json.getString("num"));
                                        // Each product row shows its own refund state and opens
                                        // its own refund. progress "1" shows 退款中, "2" shows
                                        // 已退款, and any other value hides the button.
                                        if (json.getString("progress").equals("1")) {
                                            refunded.setVisibility(View.VISIBLE);
                                            refunded.setText("退款中");
                                        } else if (json.getString("progress").equals("2")) {
                                            refunded.setVisibility(View.VISIBLE);
                                            refunded.setText("已退款");
                                        } else {
                                            refunded.setVisibility(View.GONE);
                                        }
                                        // Copied into a final local so that each row's listener
                                        // opens the refund for its own item, not for the last
                                        // entry the loop processed.
                                        final String item_id = json.getString("item_id");
                                        refunded.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Does nothing when RepeatClicksUtils.isDoubleClick
                                                // reports true. Every button on this screen uses the
                                                // same check.
                                                if (!RepeatClicksUtils.isDoubleClick()) {
                                                    Intent intent = new Intent(OrderDetailsActivity.this, RefundDetailsActivity.class);
                                                    intent.putExtra("item_id", item_id);
                                                    startActivity(intent);
                                                }

                                            }
                                        });
                                    } else if (json.getString("is_service").equals("1")) {
                                        /**
                                         *  获取服务
                                         */
                                        View view = View.inflate(OrderDetailsActivity.this, R.layout.add_service, null);
                                        // Service rows go into their own container. They always
                                        // show the fixed service icon, not an image from the data.
                                        rl_Service_Information.addView(view);
                                        Service_picture = view.findViewById(R.id.Service_picture);
                                        Service_title = view.findViewById(R.id.Service_title);
                                        Service_price = view.findViewById(R.id.Service_price);
                                        Service_picture.setImageResource(R.mipmap.service_icon);
                                        Service_title.setText(json.getString("service_name"));
                                        Service_price.setText("¥" + df.format(Double.parseDouble(json.getString("service_price"))));
                                    }
                                }

                                // The total is taken from order_amount as sent. It is not computed
                                // from goods, freight and fee on this side.
                                Total_Amount.setText("¥" + df.format(Double.parseDouble(Object.getString("order_amount"))));
                                Order_number.setText(Object.getString("sn"));
                                order_time.setText(Object.getString("create_time"));
                                // Each timestamp is shown as sent. The status rules below decide
                                // which of these rows stay visible.
                                Order_times.setText(Object.getString("confirm_time"));
                                Delivery_times.setText(Object.getString("delivery_time"));
                                Confirm_receipt_time.setText(Object.getString("signing_time"));
                                Confirm_the_service_time.setText(Object.getString("confirm_service_time"));
                                /**
                                 判断产品是否有服务*/
                                type(Object.getString("status"));
                                // By this point type has already added the button bar and, for
                                // status 3, revealed logistics. Here have_service "0" hides the
                                // service header and rows, "1" shows both sections, and any other
                                // value leaves the layout defaults.
                                if (Object.getString("have_service").equals("0")) {
                                    rl_commodity.setVisibility(View.VISIBLE);
                                    rl_Product_information.setVisibility(View.VISIBLE);
                                    rl_service.setVisibility(View.GONE);
                                    rl_Service_Information.setVisibility(View.GONE);
                                } else if (Object.getString("have_service").equals("1")) {
                                    rl_commodity.setVisibility(View.VISIBLE);
                                    rl_Product_information.setVisibility(View.VISIBLE);
                                    rl_service.setVisibility(View.VISIBLE);
                                    rl_Service_Information.setVisibility(View.VISIBLE);
                                }
                                /**
                                 *  1，按配送方式 status状态判断显示的条目
                                 * */

                                if (Object.getString("status").equals(String.valueOf(UNPAID))) {

                                    // Visibility is chosen by status first and then by the
                                    // shipping-type text. Each branch shows or hides only some
                                    // rows, and unknown statuses or types change nothing. For an
                                    // unpaid in-store (到店服务) order, the vehicle shows while the
                                    // customer address, logistics rows and every later-stage time
                                    // are hidden.
                                    if (service_method.getText().toString().equals("到店服务")) {
                                        /**
                                         * 到店服务
                                         */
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
                                        /**
                                         * 配送到家
                                         */
                                        rl_Freight.setVisibility(View.VISIBLE);
                                        // Unpaid home delivery (配送到家) shows freight and hides
                                        // service hours, logistics rows, later-stage times and
                                        // both service-store blocks.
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
                                        /**
                                         * 上门服务
                                         */
                                        rl_vehicle.setVisibility(View.VISIBLE);
                                        // Unpaid on-site service (上门服务) shows the vehicle and the
                                        // on-site fee. Unlike the other two types, this branch
                                        // leaves the confirm-service time row untouched.
                                        rl_Onsite_service_fee.setVisibility(View.VISIBLE);
                                        rl_Logistics_company.setVisibility(View.GONE);
                                        rl_shipment_number.setVisibility(View.GONE);
                                        rl_Delivery_time.setVisibility(View.GONE);
                                        rl_order_times.setVisibility(View.GONE);
                                        rl_Delivery_times.setVisibility(View.GONE);
                                        rl_Confirm_receipt_time.setVisibility(View.GONE);

                                    }


                                } else if (Object.getString("status").equals(String.valueOf(ALREDAY_PAID))) {
                                    // Paid orders hide and show exactly the same rows as unpaid
                                    // ones for all three shipping types.
                                    if (service_method.getText().toString().equals("到店服务")) {
                                        /**
                                         * 到店服务
                                         */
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
                                        /**
                                         * 配送到家
                                         */
                                        rl_Freight.setVisibility(View.VISIBLE);
                                        // Same home-delivery row set as the unpaid case.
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
                                        /**
                                         * 上门服务
                                         */
                                        rl_vehicle.setVisibility(View.VISIBLE);
                                        // Same on-site row set as the unpaid case, again leaving
                                        // the confirm-service time row alone.
                                        rl_Onsite_service_fee.setVisibility(View.VISIBLE);
                                        rl_Logistics_company.setVisibility(View.GONE);
                                        rl_shipment_number.setVisibility(View.GONE);
                                        rl_Delivery_time.setVisibility(View.GONE);
                                        rl_order_times.setVisibility(View.GONE);
                                        rl_Delivery_times.setVisibility(View.GONE);
                                        rl_Confirm_receipt_time.setVisibility(View.GONE);

                                    }

                                } else if (Object.getString("status").equals(String.valueOf(STORE_HAS_RECEIVED_ORDERS))) {
                                    // Store-accepted orders also reuse the unpaid row sets.
                                    if (service_method.getText().toString().equals("到店服务")) {
                                        /**
                                         * 到店服务
                                         */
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
                                        /**
                                         * 配送到家
                                         */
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
                                        /**
                                         * 上门服务
                                         */
                                        rl_vehicle.setVisibility(View.VISIBLE);
                                        rl_Onsite_service_fee.setVisibility(View.VISIBLE);
                                        rl_Logistics_company.setVisibility(View.GONE);
                                        rl_shipment_number.setVisibility(View.GONE);
                                        rl_Delivery_time.setVisibility(View.GONE);
                                        rl_order_times.setVisibility(View.GONE);
                                        rl_Delivery_times.setVisibility(View.GONE);
                                        rl_Confirm_receipt_time.setVisibility(View.GONE);

                                    }

                                } else if (Object.getString("status").equals(String.valueOf(SHIPPED))) {
                                    // Shipped orders adjust rows only for home delivery. Logistics
                                    // company, shipment number, delivery time and delivery-times
                                    // rows are not hidden here, so they show with the logistics
                                    // section that type revealed.
                                    if (service_method.getText().toString().equals("配送到家")) {
                                        /**
                                         * 配送到家
                                         */
                                        rl_Freight.setVisibility(View.VISIBLE);
                                        rl_service_hours.setVisibility(View.GONE);
                                        rl_order_times.setVisibility(View.GONE);
                                        rl_Confirm_receipt_time.setVisibility(View.GONE);
                                        rl_Confirm_the_service_time.setVisibility(View.GONE);
                                        rl_Service_store.setVisibility(View.GONE);
                                        rl_Service_stores.setVisibility(View.GONE);

                                    }


                                } else if (Object.getString("status").equals(String.valueOf(COMPLETED))) {
                                    // Completed in-store orders hide the address, logistics and
                                    // delivery/receipt times. Unlike earlier statuses, they keep
                                    // the order-confirm and confirm-service time rows.
                                    if (service_method.getText().toString().equals("到店服务")) {
                                        /**
                                         * 到店服务
                                         */
                                        rl_vehicle.setVisibility(View.VISIBLE);
                                        customer_address.setVisibility(View.GONE);
                                        rl_Logistics_company.setVisibility(View.GONE);
                                        rl_shipment_number.setVisibility(View.GONE);
                                        rl_Delivery_time.setVisibility(View.GONE);
                                        rl_Delivery_times.setVisibility(View.GONE);
                                        rl_Confirm_receipt_time.setVisibility(View.GONE);

                                    } else if (service_method.getText().toString().equals("配送到家")) {
                                        /**
                                         * 配送到家
                                         */
                                        rl_Freight.setVisibility(View.VISIBLE);
                                        // Completed home delivery keeps the logistics, delivery
                                        // and receipt times but drops service hours, the
                                        // confirm-service time and the store blocks.
                                        rl_order_times.setVisibility(View.GONE);
                                        rl_service_hours.setVisibility(View.GONE);
                                        rl_Confirm_the_service_time.setVisibility(View.GONE);
                                        rl_Service_store.setVisibility(View.GONE);
                                        rl_Service_stores.setVisibility(View.GONE);
                                    } else if (service_method.getText().toString().equals("上门服务")) {
                                        /**
                                         * 上门服务
                                         */
                                        rl_vehicle.setVisibility(View.VISIBLE);
                                        // Completed on-site service shows the vehicle and fee and
                                        // keeps the confirm-service time.
                                        rl_Onsite_service_fee.setVisibility(View.VISIBLE);
                                        rl_Logistics_company.setVisibility(View.GONE);
                                        rl_shipment_number.setVisibility(View.GONE);
                                        rl_Delivery_time.setVisibility(View.GONE);
                                        rl_order_times.setVisibility(View.GONE);
                                        rl_Delivery_times.setVisibility(View.GONE);
                                        rl_Confirm_receipt_time.setVisibility(View.GONE);

                                    }


                                } else if (Object.getString("status").equals(String.valueOf(CLOSED))) {
                                    // Closed orders reuse the unpaid row sets for every shipping
                                    // type.
                                    if (service_method.getText().toString().equals("到店服务")) {
                                        /**
                                         * 到店服务
                                         */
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
                                        /**
                                         * 配送到家
                                         */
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
                                        /**
                                         * 上门服务
                                         */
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
                                // Dismissed only after every field and rule has been applied.
                                mPgDialog.dismiss();

                            } else {
                                mPgDialog.dismiss();
                                // Utils.Prompt receives both the server's result code and its
                                // message.
                                Utils.Prompt(OrderDetailsActivity.this, jsonObject.getString("result"), jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        mPgDialog.dismiss();
                        SPToast.make(OrderDetailsActivity.this, "网络连接不可用!");
                    }
                });
    }

    /**
     * Sets the status text, appends the status-specific button layout to order_details and wires
     * its buttons. It returns the matching status constant, or -1 for an unrecognised status.
     * Buttons are found with the activity's findViewById, which works because the inflated layout
     * has just been attached to the view tree. Only one bar is added per load, so shared ids such
     * as Apply_for_sale resolve to that bar.
     */
    public int type(String status) throws JSONException {
        // Assertions are normally disabled on Android, so a null status would reach the switch,
        // where switching on a null String throws NullPointerException.
        assert status != null;
        switch (status) {


            // Unpaid orders get cancel, change and pay buttons.
            case "0":
                /**
                 * 未付款
                 * */
                order_tracking.setText("未付款");
                // Inflated with a null parent and then added, so the bar takes order_details'
                // layout params.
                View payment_type = View.inflate(this, R.layout.no_payment_details, null);
                order_details.addView(payment_type);
                /** 初始化控件 */
                Button cancel_order = (Button) findViewById(R.id.cancel_order);
                Button Change_Order = (Button) findViewById(R.id.Change_Order);
                Button To_pay = (Button) findViewById(R.id.To_pay);
                cancel_order.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!RepeatClicksUtils.isDoubleClick()) {
                            try {

                                // Mode 0 is the cancel path. The id comes from the loaded data
                                // object, not from the Intent extra.
                                Network_Request(BaseApi.ORDER_CANCEL, "是否取消该订单", 0, Object.getString("order_id"));

                            } catch (JSONException | UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });


                Change_Order.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!RepeatClicksUtils.isDoubleClick()) {
                            Intent intent = new Intent(OrderDetailsActivity.this, ActivityChangeOrder.class);
                            // ActivityChangeOrder receives the id under "order_id", while
                            // OrderPaymentActivity below gets it as "orderId". Each key has to
                            // match what its target screen reads.
                            intent.putExtra("order_id", order_id);
                            startActivity(intent);
                        }
                    }
                });

                To_pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!RepeatClicksUtils.isDoubleClick()) {
                            Intent intent1 = new Intent(OrderDetailsActivity.this, OrderPaymentActivity.class);
                            intent1.putExtra("orderId", order_id);
                            startActivity(intent1);
                        }
                    }
                });
                return UNPAID;
            // Paid orders offer change and after-sale.
            case "1":
                /**
                 * 已付款
                 * */
                order_tracking.setText("已付款");
                // Uses the same Change_Order and Apply_for_sale ids as other bars, which is fine
                // because only this bar is present.
                View activity_payment = View.inflate(this, R.layout.activity_payment_details, null);
                order_details.addView(activity_payment);

                /** 初始化控件 */
                Button Change_Order1 = (Button) findViewById(R.id.Change_Order);
                Button Apply_for_sale = (Button) findViewById(R.id.Apply_for_sale);
                Change_Order1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!RepeatClicksUtils.isDoubleClick()) {
                            Intent intent = new Intent(OrderDetailsActivity.this, ActivityChangeOrder.class);
                            intent.putExtra("order_id", order_id);
                            startActivity(intent);
                        }
                    }
                });
                Apply_for_sale.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!RepeatClicksUtils.isDoubleClick()) {
                            // After-sale here only opens the contact dialog with the store phone.
                            // No request is sent.
                            After_sale();
                        }
                    }
                });
                return ALREDAY_PAID;
            // Store-accepted orders offer service confirmation and after-sale.
            case "2":
                /**
                 * 门店接单
                 * */
                order_tracking.setText("门店已接单");
                View activity_the_store_has_received_details = View.inflate(this, R.layout.activity_the_store_has_received_details, null);
                order_details.addView(activity_the_store_has_received_details);
                /** 初始化控件 */
                Button Confirm_that_the_service_has_been_made = (Button) findViewById(R.id.Confirm_that_the_service_has_been_made);
                Button Apply_for_sale1 = (Button) findViewById(R.id.Apply_for_sale);
                Confirm_that_the_service_has_been_made.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!RepeatClicksUtils.isDoubleClick()) {
                            try {
                                // Mode 1: a confirmed service leads to BeEvaluatedActivity after
                                // success.
                                Network_Request(BaseApi.SERVICE_CONFIRM, "确认门店已完成服务吗?", 1, Object.getString("order_id"));
                            } catch (JSONException | UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                Apply_for_sale1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!RepeatClicksUtils.isDoubleClick()) {
                            After_sale();
                        }
                    }
                });
                return STORE_HAS_RECEIVED_ORDERS;
            case "3":
                /**
                 * 已发货
                 * */
                order_tracking.setText("平台已发货");
                // The logistics section is revealed only for home delivery. It relies on the
                // shipping-type text the callback has already set.
                if (service_method.getText().toString().equals("配送到家")) {
                    rl_Logistics_information.setVisibility(View.VISIBLE);
                }


                View activity_shipped_details = View.inflate(this, R.layout.activity_shipped_details, null);
                order_details.addView(activity_shipped_details);
                /* 初始化控件  */


                Button Confirm_receipt = (Button) findViewById(R.id.Confirm_receipt);
                // Shipped orders offer receipt confirmation and after-sale.
                Button Apply_for_sale2 = (Button) findViewById(R.id.Apply_for_sale);
                Confirm_receipt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!RepeatClicksUtils.isDoubleClick()) {
                            try {
                                // Mode 2: confirmed receipt also leads to BeEvaluatedActivity.
                                Network_Request(BaseApi.ROG_CONFIRM, "确定已收货吗?", 2, Object.getString("order_id"));
                            } catch (JSONException | UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                Apply_for_sale2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!RepeatClicksUtils.isDoubleClick()) {
                            After_sale();
                        }
                    }
                });
                return SHIPPED;
            case "4":
                /**
                 * 已完成
                 * */
                order_tracking.setText("已完成");
                // Completed orders offer after-sale plus either evaluate or view reviews.
                View activity_completed_details = View.inflate(this, R.layout.activity_completed_details, null);
                order_details.addView(activity_completed_details);
                /** 初始化控件 */
                Button Evaluation = (Button) findViewById(R.id.Evaluation);
                Button View_reviews = (Button) findViewById(R.id.View_reviews);
                Button Apply_for_sale3 = (Button) findViewById(R.id.Apply_for_sale);


                // commented "1" shows view reviews, "0" shows evaluate, and any other value leaves
                // both buttons as the layout defines.
                if (Object.getString("commented").equals("1")) {
                    View_reviews.setVisibility(View.VISIBLE);
                    Evaluation.setVisibility(View.GONE);
                } else if (Object.getString("commented").equals("0")) {
                    Evaluation.setVisibility(View.VISIBLE);
                    View_reviews.setVisibility(View.GONE);
                }

                Apply_for_sale3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!RepeatClicksUtils.isDoubleClick()) {
                            After_sale();
                        }
                    }
                });
                View_reviews.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!RepeatClicksUtils.isDoubleClick()) {
                            try {
                                Intent intent = new Intent(OrderDetailsActivity.this, ViewReviewsActivity.class);
                                // The order id is read from the stored data object each time the
                                // button is clicked.
                                intent.putExtra("order_id", Object.getString("order_id"));
                                startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                Evaluation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!RepeatClicksUtils.isDoubleClick()) {
                            try {
                                Intent intent = new Intent(OrderDetailsActivity.this, EvaluationActivity.class);
                                intent.putExtra("order_id", Object.getString("order_id"));
                                startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

                return COMPLETED;
            case "5":
                /**
                 * 已关闭
                 * */
                order_tracking.setText("已关闭");

                // Closed orders get only the status text. Nothing is appended to order_details, so
                // no action buttons appear.
                return CLOSED;
            default:
                break;
        }


        // Reached only for statuses outside "0" to "5". In that case no status text or buttons
        // change.
        return -1;
    }

    /**
     * Shows a dialog that cannot be cancelled, with the store phone as its message. 联系客服 opens the
     * dialer with a tel: URI; ACTION_DIAL fills in the number without placing the call. The 取消
     * listener has an empty body.
     */
    private void After_sale() {
        new AlertDialog(OrderDetailsActivity.this).builder()
                .setCancelable(false)
                .setMsg(tel).setPositiveButton("联系客服", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // Builds the URI by concatenation, so a tel of "12345" becomes tel:12345.
                Uri data = Uri.parse("tel:" + tel);
                intent.setData(data);
                startActivity(intent);
            }
        })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }

    /**
     * ViewHolder that caches the views of an order summary row by id: number, status, thumbnail
     * strip, quantity and amount.
     */
    class CLOSED_Holder extends RecyclerView.ViewHolder {
        TextView Order_number, Order_Status, Order_Quantity, Order_Amount;
        LinearLayout Order_thumbnails;

        public CLOSED_Holder(View view) {
            super(view);
            Order_number = (TextView) view.findViewById(R.id.Order_number);
            Order_Status = (TextView) view.findViewById(R.id.Order_Status);
            Order_thumbnails = (LinearLayout) view.findViewById(R.id.Order_thumbnails);
            Order_Quantity = (TextView) view.findViewById(R.id.Order_Quantity);
            Order_Amount = (TextView) view.findViewById(R.id.Order_Amount);


        }
    }


    /**
     * The back row is the only view registered with this listener, and its click finishes the
     * activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }

    }

    /**
     * Confirms an order action and then POSTs it. The dialog shows Prompt, and on 确定 it sends
     * {"order_id": ...} as the form field jsonStr with the stored token. On result "200" it acts
     * by mode: 0 closes the screen, with or without a Car event; 1 and 2 open BeEvaluatedActivity
     * and close. Other results go to Utils.Prompt, and 取消 sends nothing.
     */
    private void Network_Request(String Url, String Prompt, int index, String order_id) throws JSONException, UnsupportedEncodingException {

        new AlertDialog(OrderDetailsActivity.this).builder()
                .setCancelable(false)
                .setMsg(Prompt).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The JSON body is built only after the user confirms. Nothing is sent if the
                // dialog is dismissed with 取消.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("order_id", order_id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                HttpHeaders headers = new HttpHeaders();
                headers.put("token", SharedPreferencesUtils.getString(OrderDetailsActivity.this, "TOKEN", SharedPreferencesUtils.datastore));
                // Inside this listener, this is the click listener itself, so the request's tag is
                // that object, not the activity.
                OkHttpUtils.post(Url)
                        .tag(this)
                        .headers(headers)
                        .params("jsonStr", jsonObject.toString())
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {

                                try {
                                    JSONObject jsonObject1 = new JSONObject(s);
                                    // Only "200" triggers follow-up navigation. Any other result
                                    // code keeps the screen open.
                                    if (jsonObject1.getString("result").equals("200")) {
                                        // The parameter index shadows the field, so the list
                                        // position is read as OrderDetailsActivity.this.index.
                                        if (index == 0) {
                                            // When the stored position equals this value, the
                                            // screen just closes and no Car event is posted.
                                            if (OrderDetailsActivity.this.index == 96524) {
                                                finish();
                                            } else {
                                                // Posts a Car carrying the list position on the
                                                // default EventBus, then closes the screen.
                                                Car car = new Car();
                                                car.setIndex(OrderDetailsActivity.this.index);
                                                EventBus.getDefault().post(car);
                                                finish();
                                            }
                                        } else if (index == 1) {
                                            // Modes 1 and 2 share the same follow-up: open
                                            // BeEvaluatedActivity and close this screen.
                                            Intent intent = new Intent(OrderDetailsActivity.this, BeEvaluatedActivity.class);
                                            startActivity(intent);
                                            finish();
                                        } else if (index == 2) {
                                            Intent intent = new Intent(OrderDetailsActivity.this, BeEvaluatedActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }

                                    } else {
                                        // A non-200 reply passes its code and message to
                                        // Utils.Prompt and leaves the screen unchanged.
                                        Utils.Prompt(OrderDetailsActivity.this, jsonObject1.getString("result"), jsonObject1.getString("message"));
                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });


            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }


}
