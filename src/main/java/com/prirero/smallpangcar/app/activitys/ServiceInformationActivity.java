/*
 * Loads the services offered for one car at one store, lets the user add, swap or remove goods
 * inside each service, keeps a running price and passes the chosen services on to order
 * submission. initView builds the views and calls ServiceInformationPresenter.initData with carId,
 * storeId and mel. The presenter replies through initData and initServiceInformation, which fill
 * serviceList (the list the adapter shows) and set total, mel, phone and orl. The adapter calls
 * back into addGoods, updateGoods, deleteGoods, PriceChange and getPrice, and picked goods return
 * through onActivityResult. Car changes arrive as EventBus Car events and reload the list.
 */
package com.prirero.smallpangcar.app.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.api.EventBusApi;
import com.prirero.smallpangcar.app.api.IntentApi;
import com.prirero.smallpangcar.app.adapter.ServiceInformationRecyclerViewAdapter;
import com.prirero.smallpangcar.app.bean.Car;
import com.prirero.smallpangcar.app.bean.Service;
import com.prirero.smallpangcar.app.bean.ServiceContent;
import com.prirero.smallpangcar.app.bean.ServiceInformation;
import com.prirero.smallpangcar.app.presenter.ServiceInformationPresenter;
import com.prirero.smallpangcar.app.presenter.ServiceInformationPresenterImpl;
import com.prirero.smallpangcar.app.utils.AlertDialog;
import com.prirero.smallpangcar.app.utils.NetWorkUtils;
import com.prirero.smallpangcar.app.utils.RepeatClicksUtils;
import com.prirero.smallpangcar.app.utils.SPToast;
import com.prirero.smallpangcar.app.utils.SharedPreferencesUtils;
import com.prirero.smallpangcar.app.utils.Utils;
import com.prirero.smallpangcar.app.view.KeypadView;
import com.prirero.smallpangcar.app.view.SPEditText;
import com.prirero.smallpangcar.app.view.SPPullLayout;
import com.prirero.smallpangcar.app.view.activityview.ServiceInformationView;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ServiceInformationActivity extends BaseActivity implements View.OnClickListener, ServiceInformationView {
    /**
     * Assigned in initView to the most recently created instance, so other classes can reach this
     * screen statically.
     */
    public static ServiceInformationActivity newInstance = null;
    private ImageView asi;
    private SPEditText editText;
    private ImageView erro;
    private RecyclerView asi_recyclerview;
    private SPPullLayout spPullLayout;
    private ServiceInformationRecyclerViewAdapter adapter;
    private TextView btn_pay, total_price;
    private TextView title;
    private LinearLayout btn_phone;
    /**
     * Replaced by the "car" intent extra in initView or by an index-1001 EventBus event.
     */
    private Car selectCar = new Car();
    /**
     * Mileage string sent with every initData request; empty when unknown. The keypad submit and
     * initServiceInformation both overwrite it.
     */
    private String mel = "";
    /**
     * -1 means no car is known; btn_pay refuses to order in that state and offers to add a car
     * instead.
     */
    private int carId = -1;
    /**
     * The same list object is handed to the adapter, so it is only cleared and refilled in place;
     * assigning a new list would leave the adapter showing the old one.
     */
    private List<Service> serviceList = new ArrayList<>();
    /**
     * Snapshot taken when pay is pressed, kept so the LOGIN result can send the same order once
     * login finishes.
     */
    private List<Service> selectserviceList = new ArrayList<>();
    private BigDecimal serviceprice = new BigDecimal("0.00");
    public String orl = "";
    /**
     * addGoods points this at the content list of the service being added to, so the ADD_GOODS
     * result edits that service's own list directly.
     */
    private List<ServiceContent> serviceContents = new ArrayList<>();
    private boolean carisadd;
    private Dialog mPgDialog;
    private ServiceInformationPresenter serviceInformationPresenter;
    private String storeId = "";
    private String storeName = "";
    private String storeDistance = "";
    /**
     * Running sum shown in total_price; getPrice rebuilds it, PriceChange(BigDecimal) nudges it,
     * and initServiceInformation can replace it with the server's value.
     */
    private BigDecimal total = new BigDecimal("0.00");
    private String phone;
    private int updatePosition;
    private String selectServiceId;
    private int selectcarid;
    private String selectcarname;
    /**
     * Content object chosen in updateGoods; the UPDATE_GOODS result copies the new goods into this
     * same object.
     */
    private ServiceContent updateserviceContent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_information);
        initView();
    }

    private void initView() {
        //自定义progressdialog
        mPgDialog = new Dialog(this, R.style.AlertDialogStyle);
        mPgDialog.setContentView(R.layout.splash_loading);
        mPgDialog.setCanceledOnTouchOutside(false);
        // Registered before any load starts; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        serviceInformationPresenter = new ServiceInformationPresenterImpl(this);
        newInstance = this;
        carisadd = false;
        RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        Intent intent = getIntent();
        // Title choice: the passed car's three-part name when all parts are present, else the
        // stored carName unless it is empty or "0", else the fallback title text.
        if (intent != null) {
            selectCar = (Car) intent.getSerializableExtra("car");
            String cname = SharedPreferencesUtils.getString(this, "carName", SharedPreferencesUtils.datastore);
            if (selectCar.getCompany_name() != null && selectCar.getCar_name() != null && selectCar.getCar_style() != null) {
                String name = selectCar.getCompany_name() + " " + selectCar.getCar_name() + " " + selectCar.getCar_style();
                title.setText(name);
            } else if ((cname != null && !cname.equals("") && !cname.equals("0"))) {
                title.setText(cname);
            } else {
                title.setText("添加爱车");
            }
            // carId still holds its initial -1 here, so this always takes the id of the passed
            // car.
            if (carId == -1) {
                carId = selectCar.getCar_id();
            }
            // A storeId of "0" counts as no store, leaving storeId as the empty string.
            if (!intent.getStringExtra("storeId").equals("0")) {
                storeId = intent.getStringExtra("storeId");
            }
            if (!intent.getStringExtra("storeName").equals("")) {
                storeName = intent.getStringExtra("storeName");
            }
            if (!intent.getStringExtra("storeDistance").equals("")) {
                storeDistance = intent.getStringExtra("storeDistance");
            }

        } else {
            title.setText("添加爱车");
        }
        erro = (ImageView) findViewById(R.id.erro);
        erro.setOnClickListener(this);
        asi = (ImageView) findViewById(R.id.asi);
        title.setOnClickListener(this);
        editText = (SPEditText) findViewById(R.id.asi_edt);
        // Mileage comes from the passed car first, then from the stored "mel" value unless that is
        // "0", else it stays empty.
        if (selectCar.getMileage() != null && !selectCar.getMileage().equals("")) {
            mel = selectCar.getMileage();
        } else if (!SharedPreferencesUtils.getString(this, "mel", SharedPreferencesUtils.datastore).equals("0")) {
            mel = SharedPreferencesUtils.getString(this, "mel", SharedPreferencesUtils.datastore);
        } else {
            mel = "";
        }
        // The field is prefilled only for a real value, e.g. mel "12000" shows the
        // running-distance text ending in "12000km".
        if (!mel.equals("") && !mel.equals("0")) {
            editText.setText("当前行驶" + mel + "km");
        }
        // Submitting the keypad clears the list, makes the entered text the new mileage and
        // reloads services for it.
        KeypadView.KeyPadInit(this, editText, asi, new KeypadView.OnSubmitListening() {
            @Override
            public void Submit(String result) {
                serviceList.clear();
                mel = result;
                mPgDialog.show();
                serviceInformationPresenter.initData(ServiceInformationActivity.this, carId, storeId, mel);
            }
        });
        asi_recyclerview = (RecyclerView) findViewById(R.id.asi_recyclerview);
        asi_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ServiceInformationRecyclerViewAdapter(ServiceInformationActivity.this, serviceList);
        asi_recyclerview.setAdapter(adapter);
        spPullLayout = (SPPullLayout) findViewById(R.id.asi_sppulllayout);
        // Only pull-to-refresh is used; there is no paging.
        spPullLayout.setEnabledPullUp(false);
        spPullLayout.setOnRefreshListener(new SPPullLayout.onRefreshListener() {
            @Override
            public void onRefresh() {
                // stopRefresh runs right after the request is sent, so the pull indicator does not
                // wait; the new list arrives later through initData.
                serviceInformationPresenter.initData(ServiceInformationActivity.this, carId, storeId, mel);
                spPullLayout.stopRefresh();
            }

            @Override
            public void onLoadMore() {

            }
        });
        total_price = (TextView) findViewById(R.id.total_price);
        // ROUND_DOWN truncates to two places, e.g. a total of 12.349 is shown as 12.34; at start
        // the label shows 0.00.
        total_price.setText("合计：￥" + total.setScale(2, BigDecimal.ROUND_DOWN));
        btn_phone = (LinearLayout) findViewById(R.id.btn_phone);
        btn_phone.setOnClickListener(this);
        btn_pay = (TextView) findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(this);
        // If the passed car gave no id, the stored CarId is used; an empty or "0" value leaves
        // carId at -1.
        if (carId == -1 && !SharedPreferencesUtils.getString(this, "CarId", SharedPreferencesUtils.datastore).equals("") && !SharedPreferencesUtils.getString(this, "CarId", SharedPreferencesUtils.datastore).equals("0")) {
            carId = Integer.parseInt(SharedPreferencesUtils.getString(this, "CarId", SharedPreferencesUtils.datastore));
        }
        // Loads only with a network; otherwise the list is hidden and erro is shown, and tapping
        // erro retries.
        if (NetWorkUtils.isNetworkConnected(this)) {
            mPgDialog.show();
            serviceInformationPresenter.initData(ServiceInformationActivity.this, carId, storeId, mel);
            asi_recyclerview.setVisibility(View.VISIBLE);
            erro.setVisibility(View.GONE);
        } else {
            asi_recyclerview.setVisibility(View.GONE);
            erro.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Reacts to Car events posted on EventBus. Index 1001 makes the event's car the selected car;
     * UPDATE_MESSAGE rereads the stored car name and CarId. Any other index changes nothing, but
     * the list is still reloaded below.
     */
    @Subscribe
    public void onUserEvent(Car car) {
        if (car.getIndex() == 1001) {
            carisadd = true;
            selectCar = car;
            if (selectCar != null) {
                title.setText(selectCar.getCompany_name() + " " + selectCar.getCar_name() + " " + selectCar.getCar_style());
            } else {
                title.setText("添加爱车");
            }
            // The old services are dropped before the reload so none from the previous car remain.
            serviceList.clear();
            carId = selectCar.getCar_id();

        } else if (car.getIndex() == EventBusApi.UPDATE_MESSAGE) {
            String cname = SharedPreferencesUtils.getString(ServiceInformationActivity.this, "carName", SharedPreferencesUtils.datastore);
            if ((cname != null && !cname.equals("") && !cname.equals("0"))) {
                title.setText(cname);
            } else {
                title.setText("添加爱车");
            }
            String cid = SharedPreferencesUtils.getString(ServiceInformationActivity.this, "CarId", SharedPreferencesUtils.datastore);
            // A stored id that is empty or "0" resets carId to -1, so pay will then ask for a car.
            if ((cid != null && !cid.equals("") && !cid.equals("0"))) {
                carId = Integer.parseInt(cid);
            } else {
                carId = -1;
            }
        }
        if (NetWorkUtils.isNetworkConnected(ServiceInformationActivity.this)) {
            mPgDialog.show();
            serviceInformationPresenter.initData(ServiceInformationActivity.this, carId, storeId, mel);
            asi_recyclerview.setVisibility(View.VISIBLE);
            erro.setVisibility(View.GONE);
        } else {
            asi_recyclerview.setVisibility(View.GONE);
            erro.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        // Clicks for which RepeatClicksUtils.isDoubleClick returns true are ignored.
        if (!RepeatClicksUtils.isDoubleClick()) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.title:
                    // With a real car title and LoginStatus "1", opens ChooseAModelActivity with
                    // the car held by HomeActivity; otherwise opens CarsAddActivity. Both use the
                    // CAR_SELECTOR request code.
                    if (!title.getText().equals("添加爱车") && SharedPreferencesUtils.getString(this, "LoginStatus", SharedPreferencesUtils.datastore).equals("1")) {
                        Intent intent = new Intent(ServiceInformationActivity.this, ChooseAModelActivity.class);
                        intent.putExtra("car", HomeActivity.newInstance.selectcar);
                        startActivityForResult(intent, IntentApi.CAR_SELECTOR);
                    } else {
                        startActivityForResult(new Intent(ServiceInformationActivity.this, CarsAddActivity.class), IntentApi.CAR_SELECTOR);
                    }
                    break;
                case R.id.erro:
                    // Retries the load when online; offline it calls Utils.skipSetting instead.
                    if (NetWorkUtils.isNetworkConnected(ServiceInformationActivity.this)) {
                        mPgDialog.show();
                        serviceInformationPresenter.initData(ServiceInformationActivity.this, carId, storeId, mel);
                        asi_recyclerview.setVisibility(View.VISIBLE);
                        erro.setVisibility(View.GONE);
                    } else {
                        Utils.skipSetting(this);
                    }
                    break;
                case R.id.btn_phone:
                    // phone is set by initServiceInformation. The positive button uses
                    // ACTION_DIAL, which opens the dialer with the number filled in but places no
                    // call.
                    new AlertDialog(ServiceInformationActivity.this).builder()
                            .setCancelable(true)
                            .setMsg(phone)
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .setPositiveButton("呼叫", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    Uri data = Uri.parse("tel:" + phone);
                                    intent.setData(data);
                                    startActivity(intent);
                                }
                            })
                            .show();
                    break;
                case R.id.btn_pay:
                    // Without a car no order can be built; the dialog offers CarsAddActivity.
                    if (carId == -1) {
                        new AlertDialog(this)
                                .builder()
                                .setCancelable(false)
                                .setMsg("请添加爱车！")
                                .setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                })
                                .setPositiveButton("去添加", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startActivity(new Intent(ServiceInformationActivity.this, CarsAddActivity.class));
                                    }
                                })
                                .show();
                    } else {
                        // The typed mileage is stored only when the car has no mileage of its own.
                        if (selectCar.getMileage() == null || selectCar.getMileage().equals("")) {
                            SharedPreferencesUtils.put(this, "mel", mel, SharedPreferencesUtils.datastore);
                        }

                        // An order needs at least one service from the adapter's submit list and a
                        // total above zero.
                        if (adapter.getSubmitlist().size() > 0 && total != null && total.doubleValue() > 0) {
                            // The order is for the car the list was loaded for. carId differs
                            // from the passed car only when it came from the stored CarId, whose
                            // name is stored beside it as old_car.
                            selectcarid = carId;
                            selectcarname = carId == selectCar.getCar_id() ? selectCar.getYearName()
                                    : SharedPreferencesUtils.getString(this, "old_car", SharedPreferencesUtils.datastore);
                            // Kept in fields so the LOGIN branch of onActivityResult can send
                            // identical extras.
                            selectserviceList = adapter.getSubmitlist();
                            serviceprice = total;
                            // LoginStatus "1" goes straight to OrderSubmitActivity; otherwise
                            // login runs first and its LOGIN result opens the order.
                            if (SharedPreferencesUtils.getString(this, "LoginStatus", SharedPreferencesUtils.datastore).equals("1")) {
                                Intent intent = new Intent(ServiceInformationActivity.this, OrderSubmitActivity.class);
                                intent.putExtra("sub_service", (Serializable) selectserviceList);
                                intent.putExtra("serviceprice", "" + serviceprice);
                                intent.putExtra("store_id", "" + storeId);
                                intent.putExtra("storeName", storeName);
                                intent.putExtra("carId", selectcarid);
                                intent.putExtra("carName", selectcarname);
                                intent.putExtra("storeDistance", "" + storeDistance);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(ServiceInformationActivity.this, LoginActivity.class);
                                startActivityForResult(intent, IntentApi.LOGIN);
                            }
                        } else {
                            // Reached when nothing is selected or the total is not positive. A
                            // lone selected service of type "1" gets its own message; every other
                            // case gets the generic choose-a-service prompt.
                            List<Service> slist = adapter.getSubmitlist();
                            if(slist.size() ==1 &&slist.get(0).getServiceType().equals("1")){
                                SPToast.make(this, "暂不能单独购买服务");
                            }else{
                                SPToast.make(this, "请选择服务");
                            }

                        }
                    }
                    break;
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so no events reach this instance after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Adjusts the total by one amount instead of rebuilding it, e.g. total 100.00 with changeprice
     * 25.50 and priceisadd false becomes 74.50.
     */
    public void PriceChange(BigDecimal changeprice, boolean priceisadd) {
        if (priceisadd) {
            total = total.add(changeprice);
        } else {
            total = total.subtract(changeprice);
        }
        total_price.setText("合计：￥" + total.setScale(2, BigDecimal.ROUND_DOWN));
    }

    /**
     * Rebuilds the total from scratch over every checked service: each content adds discountPrice
     * times scNum; a checked service with no content adds its own servicePrice only when its type
     * is "1". E.g. contents 30.00×2 and 15.50×1 give 75.50.
     */
    public void getPrice() {
        total = new BigDecimal("0.00");
        for (Service s : serviceList) {
            if (s.isChecked()) {
                if (s.getServiceContent().size() > 0) {
                    for (ServiceContent sc : s.getServiceContent()) {
                        total = total.add(sc.getDiscountPrice().multiply(new BigDecimal(sc.getScNum())));
                    }
                } else {
                    if(s.getServiceType().equals("1")){
                        total = total.add(s.getServicePrice());
                    }

                }
            }
        }
        total_price.setText("合计：￥" + total.setScale(2, BigDecimal.ROUND_DOWN));
    }

    /**
     * Removes the content from the list last opened by addGoods and from the service at the index
     * stored under "servicePosition", then recomputes the total. contains and remove use equals,
     * so a content not in a list leaves that list unchanged.
     */
    public void PriceChange(ServiceContent serviceContent) {
        if (serviceContents.contains(serviceContent)) {
            serviceContents.remove(serviceContent);
        }
        // The stored value must be a numeric index inside serviceList for the lookup below to
        // work.
        int servicePosition = Integer.parseInt(SharedPreferencesUtils.getString(ServiceInformationActivity.this, "servicePosition", SharedPreferencesUtils.datastore));
        if (serviceList.get(servicePosition).getServiceContent().contains(serviceContent)) {
            serviceList.get(servicePosition).getServiceContent().remove(serviceContent);
        }
        getPrice();
    }

    /**
     * PriceChange removes the content and reprices first; the loop then also removes it from every
     * service with the same id and sets haveOther to true, which an ADD_GOODS result with
     * haveOther set clears again.
     */
    public void deleteGoods(Service service, ServiceContent sc) {
        PriceChange(sc);
        for (Service s : serviceList) {
            if (s.getServiceId().equals(service.getServiceId())) {
                s.setHaveOther(true);
                s.getServiceContent().remove(sc);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends the chosen content and a comma-joined list of the service's product ids, e.g. ids 12,
     * 7 and 31 give "12,7,31"; no content gives "". The answer comes back as UPDATE_GOODS.
     */
    public void updateGoods(Service service, int serviceId, ServiceContent serviceContent, int position) {

        updatePosition = position;

        updateserviceContent = serviceContent;
        String return_result = "";
        for (int i = 0; i < service.getServiceContent().size(); i++) {
            if (return_result.equals("")) {
                return_result = service.getServiceContent().get(i).getProductId() + "";
            } else {
                return_result = return_result + "," + service.getServiceContent().get(i).getProductId();
            }
        }

        Intent intent = new Intent(ServiceInformationActivity.this, ServiceGoodsActivity.class);
        intent.putExtra("serviceContent", serviceContent);
        intent.putExtra("ItemId", serviceId + "");
        intent.putExtra("produvtIds", return_result);
        intent.putExtra("storeId", storeId);
        startActivityForResult(intent, IntentApi.UPDATE_GOODS);
    }


    /**
     * Same id list as updateGoods, with type "add". Keeping serviceContents as this service's own
     * list lets the ADD_GOODS result append to it directly.
     */
    public void addGoods(Service service) {
        serviceContents = service.getServiceContent();
        selectServiceId = service.getServiceId();
        String return_result = "";
        for (int i = 0; i < serviceContents.size(); i++) {
            if (return_result.equals("")) {
                return_result = serviceContents.get(i).getProductId() + "";
            } else {
                return_result = return_result + "," + serviceContents.get(i).getProductId();
            }
        }
        Intent intent = new Intent(ServiceInformationActivity.this, ServiceGoodsActivity.class);
        intent.putExtra("type", "add");
        intent.putExtra("ItemId", service.getServiceId());
        intent.putExtra("produvtIds", return_result);
        intent.putExtra("storeId", storeId);
        startActivityForResult(intent, IntentApi.ADD_GOODS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each branch also requires resultCode to equal the request code, so any other result,
        // such as backing out, changes nothing.
        switch (requestCode) {
            case IntentApi.UPDATE_GOODS:
                if (requestCode == IntentApi.UPDATE_GOODS && resultCode == IntentApi.UPDATE_GOODS) {
                    ServiceContent serviceContentResult = (ServiceContent) data.getSerializableExtra("serviceContent");
                    if (serviceContentResult != null) {
                        // Copies the new goods into the existing object so the adapter's list
                        // shows them without swapping objects; the quantity is reset to 1.
                        updateserviceContent.setScName(serviceContentResult.getScName());
                        updateserviceContent.setDiscountPrice(serviceContentResult.getDiscountPrice());
                        updateserviceContent.setBasePrice(serviceContentResult.getBasePrice());
                        updateserviceContent.setAttrsCountent(serviceContentResult.getAttrsCountent());
                        updateserviceContent.setScImgPath(serviceContentResult.getScImgPath());
                        updateserviceContent.setCatId(serviceContentResult.getCatId());
                        updateserviceContent.setScId(serviceContentResult.getScId());
                        updateserviceContent.setProductId(serviceContentResult.getProductId());
                        updateserviceContent.setMaxNum(serviceContentResult.getMaxNum());
                        updateserviceContent.setHave_spec(serviceContentResult.getHave_spec());
                        updateserviceContent.setScNum(1);
                        adapter.notifyDataSetChanged();
                        getPrice();
                    }
                }
                break;
            case IntentApi.ADD_GOODS:
                if (requestCode == IntentApi.ADD_GOODS && resultCode == IntentApi.ADD_GOODS) {
                    ServiceContent serviceContentResult = (ServiceContent) data.getSerializableExtra("serviceContent");
                    if (serviceContentResult != null) {
                        boolean isadd = false;
                        // A result with haveOther set clears that flag on the service whose id was
                        // saved in addGoods.
                        if (serviceContentResult.isHaveOther()) {
                            for (Service s : serviceList) {
                                if (s.getServiceId().equals(selectServiceId)) {
                                    s.setHaveOther(false);
                                }
                            }
                        }

                        // A product already in the list has its quantity raised by one, e.g. scNum
                        // 2 becomes 3; a new product is appended.
                        for (ServiceContent serviceContent : serviceContents) {
                            if (serviceContent.getProductId() == serviceContentResult.getProductId()) {
                                isadd = true;
                                int newNum = serviceContent.getScNum() + 1;
                                serviceContent.setScNum(newNum);
                            }
                        }
                        if (!isadd) {
                            serviceContents.add(serviceContentResult);
                        }
                        adapter.notifyDataSetChanged();
                        getPrice();
                    }
                }
                break;
            case IntentApi.LOGIN:
                if (requestCode == IntentApi.LOGIN && resultCode == IntentApi.LOGIN) {

                    // Sends the order captured when pay was pressed, now that login has finished.
                    Intent intent = new Intent(ServiceInformationActivity.this, OrderSubmitActivity.class);
                    intent.putExtra("sub_service", (Serializable) selectserviceList);
                    intent.putExtra("serviceprice", "" + serviceprice);
                    intent.putExtra("store_id", "" + storeId);
                    intent.putExtra("storeName", storeName);
                    intent.putExtra("carId", selectcarid);
                    intent.putExtra("carName", selectcarname);
                    intent.putExtra("storeDistance", "" + storeDistance);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initData(List<Service> services) {
        // Refilled in place because the adapter holds this list. An empty result hides the list
        // and shows erro with the no-data image.
        serviceList.clear();
        if (services.size() <= 0) {
            erro.setVisibility(View.VISIBLE);
            asi_recyclerview.setVisibility(View.GONE);
            erro.setImageDrawable(getResources().getDrawable(R.mipmap.no_data));
            erro.setVisibility(View.VISIBLE);
        } else {
            serviceList.addAll(services);
            adapter.notifyDataSetChanged();
            asi_recyclerview.setVisibility(View.VISIBLE);
            erro.setVisibility(View.GONE);
        }
        if (mPgDialog.isShowing()) {
            mPgDialog.dismiss();
        }

        if (mPgDialog.isShowing()) {
            mPgDialog.dismiss();
        }
    }

    @Override
    public void initServiceInformation(ServiceInformation serviceInformation) {
        // A null server total leaves the total field as it was and only shows 0.00 in the label.
        if (serviceInformation.getTotalPrice() != null) {
            total = serviceInformation.getTotalPrice();
            total_price.setText("合计：￥" + total.setScale(2, BigDecimal.ROUND_DOWN));
        } else {
            total_price.setText("合计：￥" + "0.00");
        }
        // The server's mileage, phone and orl replace the local values; phone feeds the dial
        // dialog.
        mel = serviceInformation.getMileage();
        phone = serviceInformation.getTel();
        orl = serviceInformation.getOil();
    }
}
