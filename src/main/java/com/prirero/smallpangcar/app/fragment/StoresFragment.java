/*
 * Lists stores for the chosen city, filtered by a sub-region and by service items picked in two
 * drop-down popups, and sorted by distance from the saved location. initView builds the loading
 * dialog and the StorePresenter, then the popups, and then asks for page 1. The presenter answers
 * through the StoreView callbacks initCityContent, initServiceContent and initData. Every request
 * repeats the query held in city, store_region, item_ids and page, so changing a filter means
 * setting those fields and requesting again, as updateStoreList and updateCity do. The adapter
 * displays storesList, which is also handed to the map screen.
 */
package com.prirero.smallpangcar.app.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.api.IntentApi;
import com.prirero.smallpangcar.app.activitys.CarsAddActivity;
import com.prirero.smallpangcar.app.activitys.ChooseAModelActivity;
import com.prirero.smallpangcar.app.activitys.HomeActivity;
import com.prirero.smallpangcar.app.adapter.StoresListRecyclerViewAdapter;
import com.prirero.smallpangcar.app.adapter.StoresLocationRecyclerViewAdapter;
import com.prirero.smallpangcar.app.adapter.StoresServiceRecyclerViewAdapter;
import com.prirero.smallpangcar.app.bean.MyCity;
import com.prirero.smallpangcar.app.bean.Service;
import com.prirero.smallpangcar.app.bean.Stores;
import com.prirero.smallpangcar.app.mapcode.GenActivity;
import com.prirero.smallpangcar.app.presenter.StorePresenter;
import com.prirero.smallpangcar.app.presenter.StorePresenterImpl;
import com.prirero.smallpangcar.app.utils.NetWorkUtils;
import com.prirero.smallpangcar.app.utils.RepeatClicksUtils;
import com.prirero.smallpangcar.app.utils.SharedPreferencesUtils;
import com.prirero.smallpangcar.app.utils.Utils;
import com.prirero.smallpangcar.app.view.SPPullLayout;
import com.prirero.smallpangcar.app.view.activityview.StoreView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StoresFragment extends Fragment implements View.OnClickListener, StoreView {

    private View view;
    private TextView title;
    private RelativeLayout loction;
    private ImageView city_arrow;
    private ImageView service_arrow;
    private LinearLayout location_select;
    private LinearLayout service_select;
    private TextView location_name;
    private TextView service_name;
    private Dialog mPgDialog;
    private RecyclerView stores_listview;
    private PopupWindow popupWindow;
    private PopupWindow popupWindow_service;
    private View pview;
    private StoresListRecyclerViewAdapter adapter;
    private String city;
    /**
     * Empty unless the location popup picked a city other than the saved mCity; updateCity resets
     * it.
     */
    private String store_region = "";
    /**
     * Selection string taken from the service adapter on submit; empty until then and again after
     * updateCity.
     */
    private String item_ids = "";
    private View sview;
    private RecyclerView stores_service_recyclerview;
    private TextView stores_cityname;
    /**
     * Created once and never reassigned; the adapter and the map intent both use this same
     * instance.
     */
    private List<Stores> storesList = new ArrayList<>();
    private ImageView erro;
    /**
     * Reset to 1 by refresh and updateStoreList, and no path in this class increases it, so
     * initData always clears before adding.
     */
    private int page = 1;
    private SPPullLayout stores_pulllayout;
    private StorePresenter storePresenter;
    private boolean carisadd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_stores, container, false);
        initView();
        return view;
    }

    private void initView() {
        mPgDialog = new Dialog(getActivity(), R.style.AlertDialogStyle);
        mPgDialog.setContentView(R.layout.splash_loading);
        mPgDialog.setCanceledOnTouchOutside(false);
        carisadd=false;
        storePresenter = new StorePresenterImpl(this);
        title = (TextView) view.findViewById(R.id.store_title);
        // An absent, empty or "0" carName leaves the add-car prompt as the title, and onClick
        // tests for that exact text.
        String cname=SharedPreferencesUtils.getString(getActivity(),"carName",SharedPreferencesUtils.datastore);
        if (cname==null || cname.equals("") || cname.equals("0")){
            title.setText("添加爱车");
        }else {
            title.setText(cname);
        }

        title.setOnClickListener(this);
        erro = (ImageView) view.findViewById(R.id.erro);
        erro.setOnClickListener(this);
        loction = (RelativeLayout) view.findViewById(R.id.loction);
        loction.setOnClickListener(this);
        location_select = (LinearLayout) view.findViewById(R.id.location_select);
        location_select.setOnClickListener(this);
        city_arrow = (ImageView) view.findViewById(R.id.city_arrow);
        service_arrow = (ImageView) view.findViewById(R.id.service_arrow);
        service_select = (LinearLayout) view.findViewById(R.id.service_select);
        service_select.setOnClickListener(this);
        location_name = (TextView) view.findViewById(R.id.location_name);
        // The saved city follows the same convention and shows the all-areas label, but city keeps
        // the raw saved value and is still sent to the presenter.
        city = SharedPreferencesUtils.getString(getActivity(), "mCity", SharedPreferencesUtils.datastore);
        if (city == null || city.equals("") || city.equals("0")) {
            location_name.setText("全部区域");
        } else {
            location_name.setText(city);
        }
        service_name = (TextView) view.findViewById(R.id.service_name);
        stores_listview = (RecyclerView) view.findViewById(R.id.stores_listview);
        stores_pulllayout = (SPPullLayout) view.findViewById(R.id.stores_pulllayout);
        // The popups are built before any click can open them. storePresenter must already exist
        // here because initPopupWindow calls it.
        getPopupWindowInstance();
        stores_listview.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new StoresListRecyclerViewAdapter(getActivity(), storesList);
        stores_listview.setAdapter(adapter);
        stores_pulllayout.setOnRefreshListener(new SPPullLayout.onRefreshListener() {
            @Override
            public void onRefresh() {
                page=1;
                storesList.clear();
                mPgDialog.show();
                storePresenter.initData(getActivity(), city, store_region, item_ids, page,"");
                stores_pulllayout.stopRefresh();
            }
            @Override
            public void onLoadMore() {
                stores_pulllayout.stopLoadMore();
            }
        });
        // onClick sets up_arrow when a popup opens. These listeners restore the triangle however
        // the popup closes, including outside taps and the empty area.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                city_arrow.setImageDrawable(getResources().getDrawable(R.mipmap.triangle));
            }
        });
        popupWindow_service.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                service_arrow.setImageDrawable(getResources().getDrawable(R.mipmap.triangle));
            }
        });
        // Offline at start, the list is hidden; the erro image's handler retries and shows it
        // again.
        if (NetWorkUtils.isNetworkConnected(getActivity())) {
            mPgDialog.show();
            storePresenter.initData(getActivity(), city, store_region, item_ids, page,"");
        } else {
            stores_pulllayout.setVisibility(View.GONE);
        }
    }

    /**
     * The first call builds both popups. Afterwards popupWindow is non-null, so a call only
     * dismisses it and builds nothing.
     */
    private void getPopupWindowInstance() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            return;
        } else if (popupWindow_service != null) {
            popupWindow_service.dismiss();
            return;
        } else {
            initPopupWindow();
        }
    }

    public void updateCarInformation() {
        // Passes the title view to the activity reached through HomeActivity.newInstance, which
        // must already be set.
        HomeActivity.newInstance.updateStore(title);
    }

    @Override
    public void onClick(View v) {
        // Taps that isDoubleClick reports as repeated are dropped for every view handled below.
        if (!RepeatClicksUtils.isDoubleClick()) {
            switch (v.getId()) {
                case R.id.erro:
                    // Retries with the current filters and makes the list visible again after an
                    // offline start hid it.
                    if (NetWorkUtils.isNetworkConnected(getActivity())) {
                        mPgDialog.show();
                        storePresenter.initData(getActivity(), city,store_region,item_ids,page,"");
                        stores_pulllayout.setVisibility(View.VISIBLE);
                    } else {
                        Utils.skipSetting(getActivity());
                    }
                    break;
                case R.id.location_select:
                    // The popup header is refreshed on each opening, since updateCity may have
                    // changed city.
                    stores_cityname.setText(city);
                    city_arrow.setImageDrawable(getResources().getDrawable(R.mipmap.up_arrow));
                    if (popupWindow_service.isShowing()) {
                        popupWindow_service.dismiss();
                    }
                    popupWindow.showAsDropDown(location_select);
                    break;
                case R.id.service_select:
                    service_arrow.setImageDrawable(getResources().getDrawable(R.mipmap.up_arrow));
                    if (popupWindow.isShowing()) {
                        popupWindow_service.dismiss();
                    }
                    // Both popups drop down from location_select, so they cover the same area.
                    popupWindow_service.showAsDropDown(location_select);
                    break;
                case R.id.store_title:
                    // The add-car screen opens when the title is still the prompt or the saved
                    // LoginStatus is not "1". Otherwise ChooseAModelActivity receives
                    // HomeActivity.newInstance.selectcar. Both results come back under
                    // IntentApi.CAR_SELECTOR.
                    if(title.getText().equals("添加爱车") || !SharedPreferencesUtils.getString(getActivity(),"LoginStatus",SharedPreferencesUtils.datastore).equals("1")){
                        startActivityForResult(new Intent(getActivity(), CarsAddActivity.class), IntentApi.CAR_SELECTOR);
                    }else {
                        Intent intent = new Intent(getActivity(), ChooseAModelActivity.class);
                        intent.putExtra("car",HomeActivity.newInstance.selectcar);
                        startActivityForResult(intent, IntentApi.CAR_SELECTOR);
                    }
                    break;
                case R.id.loction:
                    Intent i=new Intent(getActivity(), GenActivity.class);
                    // The cast holds for the list because storesList is an ArrayList; each Stores
                    // must also be serializable for the extra to be written.
                    i.putExtra("storeList", (Serializable) storesList);
                    i.putExtra("type", "search");
                    startActivity(i);
                    break;
            }
        }
    }

    /**
     * Each popup fills its parent. Its empty_view is the area around the content, and tapping it
     * dismisses the popup.
     */
    private void initPopupWindow() {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        pview = layoutInflater.inflate(R.layout.location_pup_layout, null);
        stores_cityname = (TextView) pview.findViewById(R.id.stores_cityname);
        storePresenter.initCityContent(getActivity(), city);
        View empty_view = pview.findViewById(R.id.empty_view);
        popupWindow = new PopupWindow(pview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // With a non-null background drawable, setOutsideTouchable dismisses the popup on outside
        // touches on older Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        empty_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }

        });
        // initServiceContent uses sview and stores_service_recyclerview, which are assigned below,
        // so that callback has to arrive after this method returns.
        storePresenter.initServiceContent(getActivity());
        sview = layoutInflater.inflate(R.layout.service_pup_layout, null);
        stores_service_recyclerview = (RecyclerView) sview.findViewById(R.id.stores_service_recyclerview);
        View sempty_view = sview.findViewById(R.id.empty_view);
        popupWindow_service = new PopupWindow(sview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow_service.setFocusable(true);
        popupWindow_service.setOutsideTouchable(true);
        popupWindow_service.setBackgroundDrawable(new BitmapDrawable());
        sempty_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow_service.dismiss();
            }
        });
    }

    public void colsePopupWindow() {
        popupWindow.dismiss();
    }

    public void colseServicePopupWindow() {
        popupWindow_service.dismiss();
    }

    @Override
    public void initCityContent(List<MyCity> grids) {
        // A fresh adapter is built on the city list each time the presenter answers; the list
        // lives inside the location popup's view.
        RecyclerView stores_recyclerview = (RecyclerView) pview.findViewById(R.id.stores_recyclerview);
        stores_recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        StoresLocationRecyclerViewAdapter sladapter = new StoresLocationRecyclerViewAdapter(pview.getContext(), grids);
        stores_recyclerview.setAdapter(sladapter);
    }

    @Override
    public void initServiceContent(final List<Service> services) {
        stores_service_recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        final StoresServiceRecyclerViewAdapter ssadapter = new StoresServiceRecyclerViewAdapter(getActivity(), services);
        stores_service_recyclerview.setAdapter(ssadapter);
        TextView popupwindow_submit = (TextView) sview.findViewById(R.id.popupwindow_submit);
        popupwindow_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit keeps the adapter's selection and reloads page 1 with the current city
                // and region, then closes the popup.
                item_ids = ssadapter.getStringResult();
                updateStoreList();
                popupWindow_service.dismiss();
            }
        });
        TextView popupwindow_cancel = (TextView) sview.findViewById(R.id.popupwindow_cancel);
        popupwindow_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only unchecks every service and redraws. item_ids and the loaded stores
                // keep the last submitted selection, and the popup stays open.
                for (Service s : services) {
                    s.setChecked(false);
                }
                ssadapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void initData(List<Stores> stores) {
        if(page==1) {storesList.clear();}
        String Latitude = SharedPreferencesUtils.getString(getActivity(), "Latitude", SharedPreferencesUtils.datastore);
        String Longitude = SharedPreferencesUtils.getString(getActivity(), "Longitude", SharedPreferencesUtils.datastore);
        // Distance from the saved location, nearest stores first
        for(Stores s:stores){
            // calculateLineDistance returns metres as a float, widened here for setDistance.
            s.setDistance((double) AMapUtils.calculateLineDistance(new LatLng(Double.parseDouble(Latitude), Double.parseDouble(Longitude)), new LatLng(s.getLatitude(), s.getLongititude())));
        }
        // Example: stores at 800 m and 120 m sort as 120 then 800. The sort covers only this
        // batch, which is then appended after whatever storesList already holds.
        Collections.sort(stores, new Comparator<Stores>() {
            @Override
            public int compare(Stores o1, Stores o2) {
                return o1.getDistance().compareTo(o2.getDistance());
            }
        });
        storesList.addAll(stores);
        // An empty result reuses the erro image with the no_data drawable and hides the list;
        // tapping it then retries the same query.
        if(storesList.size() <= 0){
            erro.setVisibility(View.VISIBLE);
            stores_pulllayout.setVisibility(View.GONE);
            erro.setImageDrawable(getResources().getDrawable(R.mipmap.no_data));
        }else {
            erro.setVisibility(View.GONE);
            stores_pulllayout.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
        if (mPgDialog.isShowing()) {
            mPgDialog.dismiss();
        }
    }

    /**
     * Example: with saved mCity X, picking X sends an empty region and picking Y sends region Y.
     * The query's city and item_ids stay as they were.
     */
    public void updateStoreList(String cityname) {
        page=1;
        store_region="";
        if(!cityname.equals(SharedPreferencesUtils.getString(getActivity(),"mCity",SharedPreferencesUtils.datastore))){
            store_region=cityname;
        }
        location_name.setText(cityname);
        mPgDialog.show();
        storePresenter.initData(getActivity(), city, store_region, item_ids, page,"");

    }

    /**
     * Reloads page 1 and keeps city, region and item_ids; the service popup's submit calls this.
     */
    public void updateStoreList() {
        page=1;
        mPgDialog.show();
        storePresenter.initData(getActivity(), city, store_region, item_ids, page,"");
    }

    /**
     * Before onCreateView, location_name and storePresenter are still null, so only the fields
     * change, and initView later sets city again from the saved mCity. Once the presenter exists,
     * both the city list and the stores are reloaded.
     */
    public void updateCity(String cityname) {
        city=cityname;
        store_region="";
        item_ids="";
        if (location_name != null) {
            location_name.setText(city);
        }
        if(storePresenter!=null){
            storePresenter.initCityContent(getActivity(), city);
            mPgDialog.show();
            storePresenter.initData(getActivity(), city, store_region, item_ids, page,"");
        }

    }

}
