/*
 * Builds the order confirmation screen for services and goods passed in by Intent, and sends the
 * finished order through OrderSubmitPresenter. onCreate runs initView, which reads the extras,
 * joins service and product ids into comma lists for a StorePresenter store query, restores the
 * contact from SharedPreferences, builds the service-mode and date popups, and then asks for the
 * door-service rate. Results come back through the view callbacks (initData, ServiceFee,
 * initContact, orderCreat), through onActivityResult for store and contact picks, and through
 * EventBus Car events. type_id, the BigDecimal price fields and the store and contact fields are
 * shared by all of these, and the submit button reads them last. The EventBus registration in
 * initView is paired with the unregister in onDestroy.
 */
package com.prirero.smallpangcar.app.activitys;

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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.api.EventBusApi;
import com.prirero.smallpangcar.app.api.IntentApi;
import com.prirero.smallpangcar.app.bean.Car;
import com.prirero.smallpangcar.app.bean.ContactInformation;
import com.prirero.smallpangcar.app.bean.MyCity;
import com.prirero.smallpangcar.app.bean.Service;
import com.prirero.smallpangcar.app.bean.ServiceContent;
import com.prirero.smallpangcar.app.bean.Stores;
import com.prirero.smallpangcar.app.presenter.OrderSubmitPresenter;
import com.prirero.smallpangcar.app.presenter.OrderSubmitPresenterImpl;
import com.prirero.smallpangcar.app.presenter.StorePresenter;
import com.prirero.smallpangcar.app.presenter.StorePresenterImpl;
import com.prirero.smallpangcar.app.utils.AlertDialog;
import com.prirero.smallpangcar.app.utils.RepeatClicksUtils;
import com.prirero.smallpangcar.app.utils.SPToast;
import com.prirero.smallpangcar.app.utils.SharedPreferencesUtils;
import com.prirero.smallpangcar.app.view.activityview.OrderSubmitView;
import com.prirero.smallpangcar.app.view.activityview.StoreView;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.feezu.liuli.timeselector.view.PickerView;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both presenter view interfaces, so OrderSubmitPresenterImpl and StorePresenterImpl
 * call back into this activity directly. It also serves as the click listener for every tappable
 * row registered in initView.
 */
public class OrderSubmitActivity extends BaseActivity implements View.OnClickListener, OrderSubmitView, StoreView {

    /**
     * Tappable rows. initView registers each as a click target, and onClick tells them apart by
     * view id. The mode listeners also show or hide store, car, service_time and service_price.
     */
    private RelativeLayout back;
    private RelativeLayout contact;
    private RelativeLayout way;
    private RelativeLayout store;
    private RelativeLayout car;
    private RelativeLayout goods_image;
    private RelativeLayout service_time;
    private RelativeLayout service_price;
    private RelativeLayout price;

    private TextView contact_name;
    private TextView contact_phone;
    private TextView contact_address;
    private ImageView contact_image;
    private TextView service_way;
    private TextView service_store;
    private TextView service_car;
    private ImageView goods_1;
    private ImageView goods_2;
    private ImageView goods_3;
    private ImageView goods_4;
    private TextView goods_show_tv;
    private TextView dot;
    private TextView service_time_tv;
    private TextView service_price_tv;
    private TextView price_tv;
    private TextView total_price;
    private TextView btn_submit;
    private TextView rate;

    /**
     * The date picker popup. It is built once in initPopupWindow, and its morning and afternoon
     * buttons write the chosen slot into service_time_tv.
     */
    private PopupWindow dtaePopuwindow;
    /**
     * The service-mode popup with the store, door and home delivery choices. It is built in
     * initPopupWindow, and way taps open it.
     */
    private PopupWindow popupWindow;
    private OrderSubmitPresenter orderSubmitPresenter;
    private StorePresenter storePresenter;
    /**
     * Replaced in initView by the list from the sub_service extra. goodslist then gathers every
     * ServiceContent of those services, across all of them.
     */
    private List<Service> services = new ArrayList<>();
    private List<ServiceContent> goodslist = new ArrayList<>();

    /**
     * -1 means no contact. It is set from the saved contactId preference, from an ADD_CONTACT
     * result or from initContact, and submit refuses while it is -1.
     */
    private int contactId = -1;
    /**
     * Service mode: 1 is store service, 2 is door service and 3 is home delivery. It decides which
     * rows show, which fee applies, which submit checks run and which submit call is made.
     */
    private int type_id = 1;
    /**
     * 1 for store service and 0 for door or home delivery. It is only passed as the type extra
     * when opening AddContactActivity.
     */
    private int SERVICE_WAY = 1;
    /**
     * Goods and service subtotal from the serviceprice extra, cut to two decimals. Every total
     * starts from it.
     */
    private BigDecimal serviceprice;
    /**
     * Door-service rate as a fraction of serviceprice. It stays 0.00 until the ServiceFee callback
     * replaces it.
     */
    private BigDecimal serviceRate = new BigDecimal("0.00");

    /**
     * Total sent on submit as text. Each mode listener resets it, and only door service adds
     * servicefee.
     */
    private String totalprice;
    /**
     * store_id is the id sent on submit. sid, sName and sDistance hold the store extras, and sid
     * stays the preselected id.
     */
    private String store_id = "";
    private String sid = "";
    private String sName = "";
    private String sDistance = "";
    private String store_name;
    private String store_region = "";
    private String item_ids = "";
    private String pro_ids = "";

    /**
     * Page number passed to the store query. It is never changed here, so one page is requested.
     */
    private int page = 1;
    /**
     * True when no store came in with the Intent. Store taps then open StoreSelectActivity, and
     * initData fills in the nearest store. False locks the store row.
     */
    private boolean isSkip = true;
    /**
     * -1 or 0 means no car. The car row and the submit checks both test for these two values.
     */
    private int carId = -1;
    private RelativeLayout transportation_price;
    private View sview;
    private String service_carName = "";
    /**
     * Door-service fee. It is 0.00 except after the door choice, where it is serviceprice times
     * serviceRate.
     */
    private BigDecimal servicefee = new BigDecimal("0.00");
    private View dview;

    /**
     * Sent unchanged as the delivery fee argument of submit.
     */
    private String fee = "0";
    /**
     * Number of services that have no goods, counted as pure services in the summary and in the
     * item count sent on submit.
     */
    private int goodsNum = 0;
    private boolean isclick = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_submit);
        initView();
    }

    /**
     * Runs once from onCreate, and the steps depend on order. goodslist and the id lists must be
     * filled before the store query and before initPopupWindow, which hides home delivery when
     * goodslist is empty. The popups must exist before initServiceFee, whose callback writes into
     * their rate label.
     */
    private void initView() {
        // Registered here so onUserEvent gets Car events for as long as the screen lives.
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        orderSubmitPresenter = new OrderSubmitPresenterImpl(this);
        storePresenter = new StorePresenterImpl(this);

        service_store = findViewById(R.id.service_store);
        Intent intent = getIntent();
        if (intent != null) {
            // -1 is both the default and the marker for no extra, so a missing carId keeps the
            // field at -1.
            if (intent.getIntExtra("carId", -1) != -1) {
                carId = intent.getIntExtra("carId", -1);
            }
            if (intent.getStringExtra("carName") != null) {
                service_carName = intent.getStringExtra("carName");
            }
            services = (List<Service>) intent.getSerializableExtra("sub_service");
            // ROUND_DOWN cuts rather than rounds. For example "12.349" becomes 12.34 and "99.9"
            // becomes 99.90, so every price shown and sent carries two decimals.
            serviceprice = new BigDecimal(intent.getStringExtra("serviceprice")).setScale(2, BigDecimal.ROUND_DOWN);
            // A non-empty store_id extra becomes the order's store id at once, even before the
            // name and distance checks below.
            if (intent.getStringExtra("store_id") != null) {
                sid = intent.getStringExtra("store_id");
                if (!sid.equals("")) {
                    store_id = sid + "";
                }
            }
            if (intent.getStringExtra("storeName") != null) {
                sName = intent.getStringExtra("storeName");
            }
            if (intent.getStringExtra("storeDistance") != null) {
                sDistance = intent.getStringExtra("storeDistance");
            }
            // The row is filled in and locked only when both the name and the distance came in.
            // Otherwise isSkip stays true, and initData picks the nearest store later.
            if (!sName.equals("") && !sDistance.equals("")) {
                store_id = sid + "";
                store_name = sName;
                String distanceStr = "";

                // The distance is in meters and is shown with two decimals. 2345.678 gives
                // round(234.5678) = 235, then 2.35, so "2.35 km". 512.345 gives "512.35 m".
                // Anything over 100000 shows ">100 KM", and zero or below shows no distance text.
                if (Double.parseDouble(sDistance) > 100000) {
                    distanceStr = ">100 KM";
                } else if (Double.parseDouble(sDistance) > 1000) {
                    double mdistance = (double) Math.round(Double.parseDouble(sDistance) / 1000 * 100) / 100;
                    distanceStr = mdistance + " km";
                } else if (Double.parseDouble(sDistance) > 0) {
                    double mdistance = (double) Math.round(Double.parseDouble(sDistance) * 100) / 100;
                    distanceStr = mdistance + " m";
                }

                service_store.setText(store_name + "  " + distanceStr);
                isSkip = false;
            } else {
                isSkip = true;
            }

        }
        // One pass over services builds goodslist, pro_ids, item_ids and goodsNum. A service with
        // content adds its goods and product ids, and a service without content counts as one more
        // pure service.
        int i = 0;
        for (Service s : services) {
            if (s.getServiceContent().size() > 0) {
                goodslist.addAll(s.getServiceContent());
                for (ServiceContent sc : s.getServiceContent()) {
                    // pro_ids joins the product id of every content item with commas, whatever
                    // service it belongs to. An emptiness check picks the first entry.
                    if (pro_ids.equals("")) {
                        pro_ids = sc.getProductId() + "";
                    } else {
                        pro_ids = pro_ids + "," + sc.getProductId();
                    }

                }
            } else {
                goodsNum++;
            }
            // Service id "0" is left out of item_ids. The loop counter i, not the list's
            // emptiness, decides whether an id starts the list or is appended after a comma.
            if (!s.getServiceId().equals("0")) {
                if (i == 0) {
                    item_ids = s.getServiceId() + "";
                } else {
                    item_ids = item_ids + "," + s.getServiceId();
                }
            }
            i++;
        }
        // The saved city and both id lists restrict the store query. The stores come back through
        // initData.
        String city = SharedPreferencesUtils.getString(OrderSubmitActivity.this, "mCity", SharedPreferencesUtils.datastore);
        storePresenter.initDataList(OrderSubmitActivity.this, city, store_region, item_ids, page, pro_ids);

        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        contact = findViewById(R.id.contact);
        contact.setOnClickListener(this);
        way = findViewById(R.id.way);
        way.setOnClickListener(this);
        store = findViewById(R.id.store);
        store.setOnClickListener(this);
        car = findViewById(R.id.car);
        car.setOnClickListener(this);
        goods_image = findViewById(R.id.goods_image);
        goods_image.setOnClickListener(this);
        service_time = findViewById(R.id.service_time);
        service_time.setOnClickListener(this);
        price = findViewById(R.id.price);
        price.setOnClickListener(this);
        service_price = findViewById(R.id.service_price);
        service_price.setOnClickListener(this);

        // The last contact is read from the preference keys that initContact writes, so a contact
        // chosen earlier prefills this screen.
        String name = SharedPreferencesUtils.getString(OrderSubmitActivity.this, "Contact_name", SharedPreferencesUtils.datastore);
        String phone = SharedPreferencesUtils.getString(OrderSubmitActivity.this, "Contact_phone", SharedPreferencesUtils.datastore);
        String address = SharedPreferencesUtils.getString(OrderSubmitActivity.this, "Contact_address", SharedPreferencesUtils.datastore);
        String cid = SharedPreferencesUtils.getString(OrderSubmitActivity.this, "contactId", SharedPreferencesUtils.datastore);
        // contactId stays -1 when the stored id is null, "0" or the backtick value, which keeps
        // submit blocked until a contact is chosen.
        if (cid != null && !cid.equals("0") && !cid.equals("`")) {
            contactId = Integer.parseInt(cid);
        }

        contact_image = findViewById(R.id.contact_image);
        contact_name = findViewById(R.id.contact_name);
        contact_phone = findViewById(R.id.contact_phone);
        contact_address = findViewById(R.id.contact_address);
        // With no saved name, the row shows the add-contact placeholder in the header color with
        // the phone hidden. Later code recognizes a missing contact by comparing contact_name with
        // this exact placeholder text.
        if (name != null && !name.equals("") && !name.equals("0")) {
            contact_name.setText(name);
            contact_phone.setVisibility(View.VISIBLE);
        } else {
            contact_name.setTextColor(getResources().getColor(R.color.colorhead));
            contact_phone.setVisibility(View.GONE);
            contact_name.setText("+ 请添加联系人");
        }
        contact_address.setText(address);
        contact_address.setVisibility(View.GONE);
        contact_image.setVisibility(View.GONE);
        // A missing contact phone falls back to the account's userPhone preference. The phone row
        // is hidden only when that is null as well.
        if (phone != null && !phone.equals("") && !phone.equals("0")) {
            contact_phone.setText(phone);
        } else {
            String userphone = SharedPreferencesUtils.getString(OrderSubmitActivity.this, "userPhone", SharedPreferencesUtils.datastore);
            if (userphone != null) {
                contact_phone.setText(userphone);
            } else {
                contact_phone.setVisibility(View.GONE);
            }
        }
        // type_id is still its initial 1 here, so the address and its icon stay hidden at startup.
        // Only the door and delivery listeners show them.
        if (address != null && !address.equals("") && !address.equals("0") && type_id != 1) {
            contact_image.setVisibility(View.VISIBLE);
            contact_address.setVisibility(View.VISIBLE);
        }
        service_way = findViewById(R.id.service_way);
        // The screen opens in store-service mode, matching type_id 1 and the preselected store
        // checkbox in the popup.
        service_way.setText("到店服务");
        service_car = findViewById(R.id.service_car);
        service_car.setText(service_carName);

        dot = findViewById(R.id.dot);
        goods_show_tv = findViewById(R.id.goods_show_tv);
        // slist holds every content item plus one empty ServiceContent per pure service, so its
        // size is goodslist.size() + goodsNum.
        List<ServiceContent> slist = new ArrayList<>();
        for (Service s : services) {
            if (s.getServiceContent().size() > 0) {
                slist.addAll(s.getServiceContent());
            } else {
                slist.add(new ServiceContent());
            }
        }
        // Two services, one with 3 goods and one with none, give slist size 4 and goodsNum 1, so
        // the text reads 共4件商品、1项服务. With goodsNum 0 only the goods count shows, and an empty
        // slist shows the service count.
        if (slist.size() > 0 && goodsNum > 0) {
            goods_show_tv.setText("共" + slist.size() + "件商品、" + goodsNum + "项服务");
        } else {
            if (goodsNum > 0) {
            } else {
                goods_show_tv.setText("共" + slist.size() + "件商品");
            }
            if (slist.size() > 0) {
            } else {
                goods_show_tv.setText("共" + goodsNum + "项服务");
            }
        }

        service_time_tv = findViewById(R.id.service_time_tv);
        price_tv = findViewById(R.id.price_tv);
        price_tv.setText("￥" + serviceprice);
        service_price_tv = findViewById(R.id.service_price_tv);
        service_price_tv.setText("￥0.00");
        total_price = findViewById(R.id.total_price);
        total_price.setText("￥" + serviceprice);
        totalprice = serviceprice + "";
        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);

        goods_1 = findViewById(R.id.goods_1);
        goods_2 = findViewById(R.id.goods_2);
        goods_3 = findViewById(R.id.goods_3);
        goods_4 = findViewById(R.id.goods_4);
        // More than four entries fill all four thumbnails and show the dot as a marker for more.
        // This branch checks only the element, not its image path.
        if (slist.size() > 4) {
            if (slist.get(0) != null) {
                ImageLoader.getInstance().displayImage(slist.get(0).getScImgPath(), goods_1);
            }
            if (slist.get(1) != null) {
                ImageLoader.getInstance().displayImage(slist.get(1).getScImgPath(), goods_2);
            }
            if (slist.get(2) != null) {
                ImageLoader.getInstance().displayImage(slist.get(2).getScImgPath(), goods_3);
            }
            if (slist.get(3) != null) {
                ImageLoader.getInstance().displayImage(slist.get(3).getScImgPath(), goods_4);
            }
            dot.setVisibility(View.VISIBLE);
        }

        // One to four entries load that many thumbnails and hide the unused image views. Entries
        // without an image path leave their view empty but visible.
        if (slist.size() > 0) {
            switch (slist.size()) {
                case 1:
                    if (slist.get(0) != null && slist.get(0).getScImgPath() != null && !slist.get(0).getScImgPath().equals("")) {
                        ImageLoader.getInstance().displayImage(slist.get(0).getScImgPath(), goods_1);
                    }
                    goods_2.setVisibility(View.GONE);
                    goods_3.setVisibility(View.GONE);
                    goods_4.setVisibility(View.GONE);
                    break;
                case 2:
                    if (slist.get(0) != null && slist.get(0).getScImgPath() != null && !slist.get(0).getScImgPath().equals("")) {
                        ImageLoader.getInstance().displayImage(slist.get(0).getScImgPath(), goods_1);
                    }
                    if (slist.get(1) != null && slist.get(1).getScImgPath() != null && !slist.get(1).getScImgPath().equals("")) {
                        ImageLoader.getInstance().displayImage(slist.get(1).getScImgPath(), goods_2);
                    }
                    goods_3.setVisibility(View.GONE);
                    goods_4.setVisibility(View.GONE);
                    break;
                case 3:
                    if (slist.get(0) != null && slist.get(0).getScImgPath() != null && !slist.get(0).getScImgPath().equals("")) {
                        ImageLoader.getInstance().displayImage(slist.get(0).getScImgPath(), goods_1);
                    }
                    if (slist.get(1) != null && slist.get(1).getScImgPath() != null && !slist.get(1).getScImgPath().equals("")) {
                        ImageLoader.getInstance().displayImage(slist.get(1).getScImgPath(), goods_2);
                    }
                    if (slist.get(2) != null && slist.get(2).getScImgPath() != null && !slist.get(2).getScImgPath().equals("")) {
                        ImageLoader.getInstance().displayImage(slist.get(2).getScImgPath(), goods_3);
                    }
                    goods_4.setVisibility(View.GONE);
                    break;
                case 4:
                    if (slist.get(0) != null && slist.get(0).getScImgPath() != null && !slist.get(0).getScImgPath().equals("")) {
                        ImageLoader.getInstance().displayImage(slist.get(0).getScImgPath(), goods_1);
                    }
                    if (slist.get(1) != null && slist.get(1).getScImgPath() != null && !slist.get(1).getScImgPath().equals("")) {
                        ImageLoader.getInstance().displayImage(slist.get(1).getScImgPath(), goods_2);
                    }
                    if (slist.get(2) != null && slist.get(2).getScImgPath() != null && !slist.get(2).getScImgPath().equals("")) {
                        ImageLoader.getInstance().displayImage(slist.get(2).getScImgPath(), goods_3);
                    }
                    if (slist.get(3) != null && slist.get(3).getScImgPath() != null && !slist.get(3).getScImgPath().equals("")) {
                        ImageLoader.getInstance().displayImage(slist.get(3).getScImgPath(), goods_4);
                    }
                    break;
            }
        }

        // On this first call both popups are null, so getPopupWindowInstance builds them, and the
        // dismiss listeners below can then be attached.
        getPopupWindowInstance();
        // way and service_time taps dim the window to alpha 0.7 before showing a popup. Each
        // dismiss listener restores full opacity, however the popup closes.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        dtaePopuwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });


        // Looked up after the popups are built. The mode listeners only read it at click time, so
        // it is set by then.
        transportation_price = (RelativeLayout) findViewById(R.id.transportation_price);
        // The presenter answers through ServiceFee, which sets serviceRate and the rate label,
        // both needed for the door-service fee.
        orderSubmitPresenter.initServiceFee(this);
    }

    /**
     * Builds both popups only when neither exists. If one already exists it is dismissed instead,
     * and nothing is rebuilt.
     */
    private void getPopupWindowInstance() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            return;
        } else if (dtaePopuwindow != null) {
            dtaePopuwindow.dismiss();
            return;
        } else {
            initPopupWindow();
        }
    }

    /**
     * Inflates and wires the date popup and the service-mode popup. The mode listeners write
     * type_id, SERVICE_WAY, servicefee and totalprice, and switch row visibility on the main
     * screen.
     */
    private void initPopupWindow() {
        final LayoutInflater layoutInflater = LayoutInflater.from(this);


        dview = layoutInflater.inflate(R.layout.date_pup_layout, null);
        PickerView pickview = (PickerView) dview.findViewById(R.id.pickview);
        List<String> datelist = new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        // Seven entries, from today through six days ahead, each a month-day date plus the weekday
        // name from getWeek.
        for (int i = 0; i < 7; i++) {
            Calendar calendarb = Calendar.getInstance();
            calendarb.add(Calendar.DAY_OF_MONTH, i);
            String b = sdf.format(calendarb.getTime());
            String weekb = getWeek(calendarb.get(Calendar.DAY_OF_WEEK));
            datelist.add(b + " " + weekb);
        }
        pickview.setData(datelist);
        pickview.setSelected(0);
        // The default slot is today's entry, formatted exactly like the picker's first item, so
        // picking a time without scrolling still yields a date.
        Calendar calendarb = Calendar.getInstance();
        calendarb.add(Calendar.DAY_OF_MONTH, 0);
        String b = sdf.format(calendarb.getTime());
        String weekb = getWeek(calendarb.get(Calendar.DAY_OF_WEEK));
        // A one-element array, so the picker listener can replace the chosen text from inside the
        // anonymous class.
        String[] selecttime = new String[]{b + " " + weekb};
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
            public void onClick(View v) {
                // The service time is the chosen date text plus the tapped button's own label.
                // Choosing it also closes the date popup.
                service_time_tv.setText(selecttime[0] + " " + morning.getText().toString());
                dtaePopuwindow.dismiss();
            }
        });
        afternoon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                service_time_tv.setText(selecttime[0] + " " + afternoon.getText().toString());
                dtaePopuwindow.dismiss();
            }
        });
        // The date popup spans the full width and a quarter of the display height.
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int hight = wm.getDefaultDisplay().getHeight();
        dtaePopuwindow = new PopupWindow(dview, ViewGroup.LayoutParams.MATCH_PARENT, hight / 4);
        // Focusable and outside-touchable, so a tap outside or the back key closes the popup,
        // which also runs its dismiss listener.
        dtaePopuwindow.setFocusable(true);
        dtaePopuwindow.setOutsideTouchable(true);
        dtaePopuwindow.setAnimationStyle(R.style.popupwindow_anim_style_bottom);
        dtaePopuwindow.setBackgroundDrawable(new BitmapDrawable());

        sview = layoutInflater.inflate(R.layout.service_way_pup_layout, null);
        RelativeLayout storeservice = (RelativeLayout) sview.findViewById(R.id.storeservice);
        RelativeLayout doorservice = (RelativeLayout) sview.findViewById(R.id.doorservice);
        RelativeLayout homeservice = (RelativeLayout) sview.findViewById(R.id.homeservice);
        rate = (TextView) sview.findViewById(R.id.rate);
        // Home delivery is offered only when at least one service carries goods.
        if (goodslist.size() <= 0) {
            homeservice.setVisibility(View.GONE);
        }
        final ImageView storeservice_checkbox = (ImageView) sview.findViewById(R.id.storeservice_checkbox);
        final ImageView doorservice_checkbox = (ImageView) sview.findViewById(R.id.doorservice_checkbox);
        final ImageView homeservice_checkbox = (ImageView) sview.findViewById(R.id.homeservice_checkbox);
        // The initial checkbox state marks store service, to agree with type_id 1 and the
        // service_way text set in initView.
        storeservice_checkbox.setBackground(sview.getResources().getDrawable(R.mipmap.selected));
        doorservice_checkbox.setBackground(sview.getResources().getDrawable(R.mipmap.unchecked));
        homeservice_checkbox.setBackground(sview.getResources().getDrawable(R.mipmap.unchecked));

        // Store service clears the door fee and resets the total to serviceprice. It hides the
        // address and shows store, car and time again, which undoes any earlier delivery choice.
        storeservice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SERVICE_WAY = 1;
                transportation_price.setVisibility(View.GONE);
                storeservice_checkbox.setBackground(sview.getResources().getDrawable(R.mipmap.selected));
                doorservice_checkbox.setBackground(sview.getResources().getDrawable(R.mipmap.unchecked));
                homeservice_checkbox.setBackground(sview.getResources().getDrawable(R.mipmap.unchecked));
                contact_image.setVisibility(View.GONE);
                contact_address.setVisibility(View.GONE);
                service_way.setText("到店服务");
                type_id = 1;
                store.setVisibility(View.VISIBLE);
                car.setVisibility(View.VISIBLE);
                service_time.setVisibility(View.VISIBLE);
                service_price.setVisibility(View.GONE);
                popupWindow.dismiss();
                servicefee = new BigDecimal("0.00");
                service_price_tv.setText("￥" + 0 + ".00");
                total_price.setText("￥" + serviceprice + "");
                totalprice = serviceprice + "";
            }
        });
        // Door service adds the rate-based fee and shows its row. The address shows only when a
        // real contact replaced the placeholder.
        doorservice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SERVICE_WAY = 0;
                transportation_price.setVisibility(View.GONE);
                storeservice_checkbox.setBackground(sview.getResources().getDrawable(R.mipmap.unchecked));
                doorservice_checkbox.setBackground(sview.getResources().getDrawable(R.mipmap.selected));
                homeservice_checkbox.setBackground(sview.getResources().getDrawable(R.mipmap.unchecked));
                if (contact_name.getText().equals("+ 请添加联系人")) {
                    contact_image.setVisibility(View.GONE);
                    contact_address.setVisibility(View.GONE);
                } else {
                    contact_image.setVisibility(View.VISIBLE);
                    contact_address.setVisibility(View.VISIBLE);
                }
                service_way.setText("上门服务");
                type_id = 2;
                store.setVisibility(View.VISIBLE);
                car.setVisibility(View.VISIBLE);
                service_time.setVisibility(View.VISIBLE);
                service_price.setVisibility(View.VISIBLE);
                popupWindow.dismiss();
                // With serviceprice 199.00 and serviceRate 0.05 the fee is 9.95 and the total
                // 208.95. ROUND_HALF_DOWN turns an exact half down, so 10.25 × 0.1 = 1.025 gives
                // 1.02.
                servicefee = serviceprice.multiply(serviceRate).setScale(2, BigDecimal.ROUND_HALF_DOWN);
                service_price_tv.setText("￥" + servicefee.setScale(2, BigDecimal.ROUND_HALF_DOWN));
                total_price.setText("￥" + serviceprice.add(servicefee));
                totalprice = serviceprice.add(servicefee).setScale(2, BigDecimal.ROUND_DOWN) + "";
            }
        });
        // Home delivery charges no door fee, so the total falls back to serviceprice. Its
        // transportation row becomes visible.
        homeservice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SERVICE_WAY = 0;
                transportation_price.setVisibility(View.VISIBLE);
                storeservice_checkbox.setBackground(sview.getResources().getDrawable(R.mipmap.unchecked));
                doorservice_checkbox.setBackground(sview.getResources().getDrawable(R.mipmap.unchecked));
                homeservice_checkbox.setBackground(sview.getResources().getDrawable(R.mipmap.selected));
                if (contact_name.getText().equals("+ 请添加联系人")) {
                    contact_image.setVisibility(View.GONE);
                    contact_address.setVisibility(View.GONE);
                } else {
                    contact_image.setVisibility(View.VISIBLE);
                    contact_address.setVisibility(View.VISIBLE);
                }
                type_id = 3;
                service_way.setText("配送到家");
                // Delivery needs no store, car or time, so those rows are hidden. Submit skips the
                // store, time and car checks when type_id is 3.
                store.setVisibility(View.GONE);
                car.setVisibility(View.GONE);
                service_time.setVisibility(View.GONE);
                service_price.setVisibility(View.GONE);
                popupWindow.dismiss();
                servicefee = new BigDecimal("0.00");
                service_price_tv.setText("￥" + 0 + ".00");
                total_price.setText("￥" + serviceprice + "");
                totalprice = serviceprice + "";
            }
        });
        popupWindow = new PopupWindow(sview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.popupwindow_anim_style_bottom);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    public void onClick(View v) {
        if (!RepeatClicksUtils.isDoubleClick()) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.contact:
                    // A contact can only be picked when the LoginStatus preference is "1".
                    // Otherwise a dialog offers the login screen.
                    String cstatus = SharedPreferencesUtils.getString(OrderSubmitActivity.this, "LoginStatus", SharedPreferencesUtils.datastore);
                    if (cstatus.equals("1")) {
                        // The placeholder text means no contact exists yet, so EditContactActivity
                        // opens in add mode. Otherwise AddContactActivity lists contacts, with
                        // SERVICE_WAY as its type. Both return with ADD_CONTACT.
                        if (contact_name.getText().equals("+ 请添加联系人")) {
                            Intent intent = new Intent(this, EditContactActivity.class);
                            intent.putExtra("type", "add");
                            intent.putExtra("index", "0");
                            startActivityForResult(intent, IntentApi.ADD_CONTACT);
                        } else {
                            Intent intent = new Intent(this, AddContactActivity.class);
                            intent.putExtra("type", SERVICE_WAY);
                            startActivityForResult(intent, IntentApi.ADD_CONTACT);

                        }
                    } else {
                        new AlertDialog(OrderSubmitActivity.this).builder().setCancelable(true)
                                .setMsg("请登录账号！")
                                .setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).setPositiveButton("登录", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(OrderSubmitActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }
                        }).show();
                    }
                    break;
                case R.id.way:
                    // Dims the screen before showing the mode popup. The popup's dismiss listener
                    // undoes this.
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.alpha = 0.7f;
                    getWindow().setAttributes(params);
                    // Only one popup is open at a time. The date popup is closed before the mode
                    // popup is shown.
                    if (dtaePopuwindow.isShowing()) {
                        dtaePopuwindow.dismiss();
                    }
                    // Anchored at the bottom of the window. total_price only supplies a view for
                    // the window token.
                    popupWindow.showAtLocation((View) findViewById(R.id.total_price), Gravity.BOTTOM, 0, 0);
                    break;
                case R.id.store:
                    // When the store came in with the Intent, or no store was found, isSkip is
                    // false and the row ignores taps.
                    if (isSkip) {
                        Intent intentStore = new Intent(this, StoreSelectActivity.class);
                        intentStore.putExtra("item_ids", item_ids);
                        intentStore.putExtra("pro_ids", pro_ids);
                        startActivityForResult(intentStore, IntentApi.SUBMIT_ORDER);
                    }
                    break;
                case R.id.car:
                    // Without a car one is added; with one the garage list offers the others. The
                    // car chosen there comes back through onUserEvent.
                    if (carId == -1 || carId == 0) {
                        startActivity(new Intent(this, CarsAddActivity.class));
                    } else {
                        startActivity(new Intent(this, ChooseAModelActivity.class));
                    }
                    break;
                case R.id.goods_image:
                    // The whole service list is passed on so GoodsShowActivity can list every item
                    // behind the thumbnails.
                    Intent goodsintent = new Intent(this, GoodsShowActivity.class);
                    goodsintent.putExtra("service", (Serializable) services);
                    startActivity(goodsintent);
                    break;
                case R.id.service_time:
                    // Same dim-and-show handling as the way row, but for the date popup, closing
                    // the mode popup first.
                    WindowManager.LayoutParams dateparams = getWindow().getAttributes();
                    dateparams.alpha = 0.7f;
                    getWindow().setAttributes(dateparams);

                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    dtaePopuwindow.showAtLocation((View) findViewById(R.id.total_price), Gravity.BOTTOM, 0, 0);
                    break;
                case R.id.btn_submit:
                    // The checks run in this order and stop at the first failure: contact, then
                    // address for delivery, then store, time and car for the other modes. A carId
                    // of -1 or 0 means no car.
                    if (contactId == -1) {
                        SPToast.make(OrderSubmitActivity.this, "请添加联系人");
                    } else if (type_id == 3 && contact_address.getText().toString().equals("")) {
                        SPToast.make(OrderSubmitActivity.this, "请添加联系人详细地址");
                    } else if (service_store.getText().toString().trim().equals("") && type_id != 3) {
                        SPToast.make(OrderSubmitActivity.this, "请添加门店");
                    } else if (service_time_tv.getText().toString().trim().equals("") && type_id != 3) {
                        SPToast.make(OrderSubmitActivity.this, "请选择服务时间");
                    } else if ((carId == -1 || carId == 0) && type_id != 3) {
                        new AlertDialog(OrderSubmitActivity.this).builder().setCancelable(true)
                                .setMsg("请添加爱车!")
                                .setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).setPositiveButton("去添加", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(OrderSubmitActivity.this, CarsAddActivity.class);
                                startActivity(intent);
                            }
                        }).show();


                    } else {
                        // Builds one JSON object per service. isService is 0 when the service
                        // carries goods and 1 when it is a pure service, and productList holds one
                        // entry per goods item, empty for pure services.
                        JSONArray jsonArray = new JSONArray();
                        for (int i = 0; i < services.size(); i++) {
                            JSONObject jsonObject = new JSONObject();
                            Service service = services.get(i);
                            try {
                                jsonObject.put("serviceId", service.getServiceId());
                                jsonObject.put("serviceName", service.getServiceName());
                                if (service.getServiceContent().size() > 0) {
                                    jsonObject.put("isService", 0);
                                } else {
                                    jsonObject.put("isService", 1);
                                }
                                jsonObject.put("servicePrice", service.getServicePrice());

                                JSONArray child = new JSONArray();
                                List<ServiceContent> serviceContents = service.getServiceContent();
                                if (serviceContents.size() > 0) {
                                    for (int j = 0; j < serviceContents.size(); j++) {
                                        JSONObject childObject = new JSONObject();
                                        ServiceContent serviceContent = serviceContents.get(j);
                                        childObject.put("goods_id", serviceContent.getScId());
                                        childObject.put("product_id", serviceContent.getProductId());
                                        childObject.put("num", serviceContent.getScNum());
                                        childObject.put("price", serviceContent.getDiscountPrice());
                                        childObject.put("name", serviceContent.getScName());
                                        childObject.put("image", serviceContent.getScImgPath());
                                        childObject.put("cat_id", serviceContent.getCatId());
                                        childObject.put("have_spec", serviceContent.getHave_spec());
                                        child.put(childObject);
                                    }

                                }
                                jsonObject.put("productList", child);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            jsonArray.put(jsonObject);
                        }
                        // mel comes from preferences and is sent as an empty string when the
                        // preference is null or "0".
                        String mel = "";
                        if (SharedPreferencesUtils.getString(OrderSubmitActivity.this, "mel",
                                SharedPreferencesUtils.datastore) != null
                                && !SharedPreferencesUtils.getString(OrderSubmitActivity.this, "mel",
                                SharedPreferencesUtils.datastore).equals("0")) {
                            mel = SharedPreferencesUtils.getString(OrderSubmitActivity.this, "mel",
                                    SharedPreferencesUtils.datastore);
                        }

                        // Home delivery sends an empty store id and name. The other modes send the
                        // store picked in initData or in onActivityResult. The item count is goods
                        // plus pure services.
                        if (type_id == 3) {
                            orderSubmitPresenter.submit(this, contactId, type_id, service_way.getText().toString().trim(), "", "", carId, service_carName, service_time_tv.getText().toString(),
                                    serviceprice + "", servicefee + "", fee, totalprice,goodslist.size() + goodsNum, contact_name.getText().toString().trim(), contact_phone.getText().toString().trim(),mel, jsonArray);
                        } else {
                            orderSubmitPresenter.submit(this, contactId, type_id, service_way.getText().toString().trim(), store_id, store_name, carId, service_carName, service_time_tv.getText().toString(),
                                    serviceprice + "", servicefee + "", fee, totalprice,goodslist.size() + goodsNum,contact_name.getText().toString().trim(), contact_phone.getText().toString().trim(),mel, jsonArray);
                        }
                    }
                    break;
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IntentApi.SUBMIT_ORDER && resultCode == IntentApi.SUBMIT_ORDER) {
            // The store list supplies a ready-made distance string, shown as given next to the
            // name. Its store_id replaces the one sent on submit.
            store_name = data.getStringExtra("store_name");
            String distance = data.getStringExtra("store_distance");
            store_id = data.getStringExtra("store_id");
            service_store.setText(store_name + "  " + distance);

        } else if (requestCode == IntentApi.ADD_CONTACT && resultCode == IntentApi.ADD_CONTACT) {
            // The chosen contact replaces the placeholder, takes the normal text color and sets
            // contactId, which lets submit pass its first check.
            ContactInformation contact = (ContactInformation) data.getSerializableExtra("contact");
            contact_name.setText(contact.getContactName());
            contact_phone.setText(contact.getContactPhone());
            contact_address.setText(contact.getCityInfo() + contact.getContactAddress());
            contact_name.setTextColor(getResources().getColor(R.color.colorTextB));
            contact_address.setTextColor(getResources().getColor(R.color.colorTextB));
            contact_phone.setVisibility(View.VISIBLE);
            contactId = contact.getContactId();
            // The address is shown only in door or delivery mode. Store service keeps it hidden,
            // as the mode listeners do.
            if (type_id == 2 || type_id == 3) {
                if (contact_name.getText().equals("+ 请添加联系人")) {
                    contact_image.setVisibility(View.GONE);
                    contact_address.setVisibility(View.GONE);
                } else {
                    contact_image.setVisibility(View.VISIBLE);
                    contact_address.setVisibility(View.VISIBLE);
                    contact_address.setText(contact.getCityInfo() + contact.getContactAddress());
                }
            } else {
                contact_address.setVisibility(View.GONE);
                contact_image.setVisibility(View.GONE);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Maps a Calendar.DAY_OF_WEEK value to a weekday name. Calendar counts 1 as Sunday through 7
     * as Saturday, and any other value yields "".
     */
    public String getWeek(int weekno) {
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

    @Override
    public void orderCreat(int orderId) {
        final Intent intent1 = new Intent(this, OrderPaymentActivity.class);
        intent1.putExtra("orderId", orderId + "");
        startActivity(intent1);
        finish();
    }

    @Override
    public void ServiceFee(BigDecimal fee) {
        serviceRate = fee;
        int srate = Integer.parseInt(fee.multiply(new BigDecimal("100")).setScale(0) + "");
        rate.setText("*需支付订单" + srate + "%上门服务费");
    }

    @Override
    public void initContact(ContactInformation contactInformation) {
        SharedPreferencesUtils.put(OrderSubmitActivity.this, "contactId", contactInformation.getContactId() + "", SharedPreferencesUtils.datastore);
        SharedPreferencesUtils.put(OrderSubmitActivity.this, "Contact_name", contactInformation.getContactName(), SharedPreferencesUtils.datastore);
        SharedPreferencesUtils.put(OrderSubmitActivity.this, "Contact_phone", contactInformation.getContactPhone(), SharedPreferencesUtils.datastore);
        SharedPreferencesUtils.put(OrderSubmitActivity.this, "Contact_address", contactInformation.getCityInfo() + contactInformation.getContactAddress(), SharedPreferencesUtils.datastore);
        contact_name.setText(contactInformation.getContactName());
        contact_phone.setText(contactInformation.getContactPhone());
        contact_phone.setVisibility(View.VISIBLE);
        contact_address.setText(contactInformation.getCityInfo() + contactInformation.getContactAddress());
        contactId = contactInformation.getContactId();

    }

    @Override
    public void initCityContent(List<MyCity> grids) {

    }

    @Override
    public void initServiceContent(List<Service> services) {

    }

    @Override
    public void initData(List<Stores> storeses) {
        String Latitude = SharedPreferencesUtils.getString(this, "Latitude", SharedPreferencesUtils.datastore);
        String Longitude = SharedPreferencesUtils.getString(this, "Longitude", SharedPreferencesUtils.datastore);
        for (Stores s : storeses) {
            float mdistance = AMapUtils.calculateLineDistance(new LatLng(Double.parseDouble(Latitude), Double.parseDouble(Longitude)), new LatLng(s.getLatitude(), s.getLongititude()));
            s.setDistance((double) mdistance);
            if (s.getStoreId().equals(sid)) {
                String name = s.getStoreName();
                double distance = s.getDistance();
            }
        }
        Collections.sort(storeses, new Comparator<Stores>() {
            @Override
            public int compare(Stores o1, Stores o2) {
                return o1.getDistance().compareTo(o2.getDistance());
            }
        });
        // Only when no store came in is the nearest one chosen automatically, formatted with the
        // same distance rules as initView.
        if (isSkip) {
            if (storeses.size() > 0) {
                store_id = storeses.get(0).getStoreId();
                store_name = storeses.get(0).getStoreName();
                String distanceStr = "";
                if (storeses.get(0).getDistance() > 100000) {
                    distanceStr = ">100 KM";
                } else if (storeses.get(0).getDistance() > 1000) {
                    double mdistance = (double) Math.round(storeses.get(0).getDistance() / 1000 * 100) / 100;
                    distanceStr = mdistance + " km";
                } else if (storeses.get(0).getDistance() > 0) {
                    double mdistance = (double) Math.round(storeses.get(0).getDistance() * 100) / 100;
                    distanceStr = mdistance + " m";
                }
                service_store.setText(store_name + "  " + distanceStr);
            } else {
                // With no stores, isSkip becomes false, so the row shows the no-store message and
                // no longer opens the store list.
                isSkip = false;
                service_store.setText("暂无合适门店");
                service_store.setTextColor(getResources().getColor(R.color.colorTextContent2));
            }
        }
    }

    @Subscribe
    public void onUserEvent(Car car) {
        // Index 2005 reloads the contact through the presenter; 1001 carries the car chosen from
        // the car row or added from the submit dialog, which becomes the order's car.
        switch (car.getIndex()) {
            case EventBusApi.UPDATE_MESSAGE:
                // The presenter reloads the contact and answers through initContact.
                orderSubmitPresenter.initContact(OrderSubmitActivity.this);
                break;
            case 1001:
                // After a car arrives, carId is no longer -1 or 0, so the car row opens
                // ChooseAModelActivity and submit's car check passes.
                carId = car.getCar_id();
                service_carName = car.getYearName();
                service_car.setText(service_carName);
                break;
        }
    }
}
