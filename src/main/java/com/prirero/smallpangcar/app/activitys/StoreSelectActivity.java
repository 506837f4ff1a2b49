/*
 * Lets the user pick a store for an order. Stores are fetched page by page through a
 * StorePresenter and come back through the StoreView callback initData. Each store's straight-line
 * distance from the location saved in shared preferences is measured, and the stores are shown
 * nearest first in a pull-to-refresh list. The storesList is owned by this activity and handed to
 * the adapter, so it is changed only here and the adapter is then notified. The page field drives
 * paging: 1 means a fresh list and higher values append. Tapping a store ends in returnStore,
 * which returns the name, formatted distance and id to the caller.
 */
package com.prirero.smallpangcar.app.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.api.IntentApi;
import com.prirero.smallpangcar.app.adapter.StoresSelectRecyclerViewAdapter;
import com.prirero.smallpangcar.app.bean.MyCity;
import com.prirero.smallpangcar.app.bean.Service;
import com.prirero.smallpangcar.app.bean.Stores;
import com.prirero.smallpangcar.app.presenter.StorePresenter;
import com.prirero.smallpangcar.app.presenter.StorePresenterImpl;
import com.prirero.smallpangcar.app.utils.NetWorkUtils;
import com.prirero.smallpangcar.app.utils.RepeatClicksUtils;
import com.prirero.smallpangcar.app.utils.SharedPreferencesUtils;
import com.prirero.smallpangcar.app.utils.Utils;
import com.prirero.smallpangcar.app.view.SPPullLayout;
import com.prirero.smallpangcar.app.view.activityview.StoreView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StoreSelectActivity extends BaseActivity implements View.OnClickListener,StoreView {

    private RecyclerView stores_listview;
    private SPPullLayout stores_pulllayout;
    /**
     * Holds the last created instance, set in initView, so the activity can be reached through the
     * class without a reference.
     */
    public static StoreSelectActivity newInstance = null;
    private Dialog mPgDialog;
    private RelativeLayout back;
    private TextView title;
    private ImageView erro;
    /**
     * store_region is only ever the empty string in this class. item_ids and pro_ids come from the
     * launching intent and are passed unchanged with every store request.
     */
    private String store_region="",item_ids ="",pro_ids = "";
    private StorePresenter storePresenter;
    private List<Stores> storesList = new ArrayList<>();
    private StoresSelectRecyclerViewAdapter adapter;
    private String city;
    /**
     * Page number sent with each request; initData treats 1 as a reset and clears the list before
     * adding.
     */
    private int page = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_select);
        initView();
    }

    private void initView() {
        // The loading dialog is built before any request so initData can dismiss it when results
        // arrive.
        mPgDialog = new Dialog(this,R.style.AlertDialogStyle);
        mPgDialog.setContentView(R.layout.splash_loading);
        mPgDialog.setCanceledOnTouchOutside(false);
        newInstance = this;
        storePresenter = new StorePresenterImpl(this);
        Intent intent = getIntent();
        if(intent != null){
            // getStringExtra gives null for a missing extra, so these can replace the empty
            // defaults with null.
            item_ids = intent.getStringExtra("item_ids");
            pro_ids = intent.getStringExtra("pro_ids");
        }
        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText("选择门店");
        title.setOnClickListener(this);
        // City saved under the mCity key, used for every store request.
        city = SharedPreferencesUtils.getString(this,"mCity",SharedPreferencesUtils.datastore);
        stores_listview = (RecyclerView) findViewById(R.id.stores_listview);
        stores_pulllayout = (SPPullLayout) findViewById(R.id.stores_pulllayout);
        stores_listview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new StoresSelectRecyclerViewAdapter(this,storesList);
        stores_listview.setAdapter(adapter);
        stores_pulllayout.setOnRefreshListener(new SPPullLayout.onRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 1. The list is cleared here and again in initData
                // because page is 1.
                page = 1;
                storesList.clear();
                storePresenter.initDataList(StoreSelectActivity.this,city,store_region,item_ids,page,pro_ids);
                stores_pulllayout.stopRefresh();
            }

            @Override
            public void onLoadMore() {
                // Load more asks for the next page; initData then appends it without clearing.
                page += 1;
                storePresenter.initDataList(StoreSelectActivity.this,city,store_region,item_ids,page,pro_ids);
                stores_pulllayout.stopLoadMore();
            }
        });
        erro = (ImageView) findViewById(R.id.erro);
        erro.setOnClickListener(this);
        // With no connection the list is hidden and the error image is shown; tapping it retries
        // through onClick.
        if(NetWorkUtils.isNetworkConnected(this)) {
                mPgDialog.show();
                storePresenter.initDataList(this,city,store_region,item_ids,page,pro_ids);
                erro.setVisibility(View.GONE);
        }else {
            stores_pulllayout.setVisibility(View.GONE);
            erro.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Passes this screen's title view to the home screen's updateCarName through its static
     * instance.
     */
    public void updateCarInformation(){
        HomeActivity.newInstance.updateCarName(title);
    }

    @Override
    public void onClick(View v) {
        // Taps that RepeatClicksUtils reports as a double click are ignored.
        if(RepeatClicksUtils.isDoubleClick()){

        }else {
            switch (v.getId()){
                case R.id.back:
                    finish();
                    break;
                case R.id.erro:
                    if(NetWorkUtils.isNetworkConnected(this)) {
                        // Retry requests the page value as it stands, not page 1, so after a load
                        // more it asks for that same page again.
                        storePresenter.initDataList(this,city,store_region,item_ids,page,pro_ids);
                        stores_pulllayout.setVisibility(View.VISIBLE);
                        erro.setVisibility(View.GONE);
                    }else {
                        // Still offline: Utils.skipSetting is called instead of retrying.
                        Utils.skipSetting(this);
                    }
                    break;
            }
        }
    }

    @Override
    public void initCityContent(List<MyCity> grids) {

    }

    @Override
    public void initServiceContent(List<Service> services) {
    }

    /**
     * Receives one page of stores from the presenter. Distances are set first, then only this
     * batch is sorted before it is appended. With several pages, each page is ordered on its own
     * rather than the whole list being ordered.
     */
    @Override
    public void initData(List<Stores> storeses) {
        if(page == 1){
            storesList.clear();
        }
        // Coordinates are stored as strings and parsed with Double.parseDouble for every store.
        String Latitude = SharedPreferencesUtils.getString(this,"Latitude",SharedPreferencesUtils.datastore);
        String Longitude = SharedPreferencesUtils.getString(this,"Longitude",SharedPreferencesUtils.datastore);
        for (Stores s : storeses){
            // calculateLineDistance gives straight-line metres between the saved location and the
            // store; returnStore later formats this value.
            s.setDistance((double) AMapUtils.calculateLineDistance(new LatLng(Double.parseDouble(Latitude), Double.parseDouble(Longitude)),new LatLng(s.getLatitude(),s.getLongititude())));
        }
        Collections.sort(storeses, new Comparator<Stores>() {
            @Override
            public int compare(Stores o1, Stores o2) {
                // Ascending by distance, nearest store first.
                return o1.getDistance().compareTo(o2.getDistance());
            }
        });
        storesList.addAll(storeses);
        // A list that is still empty after appending reuses the error image, with the no-data
        // drawable.
        if(storesList.size() <= 0){
            stores_pulllayout.setVisibility(View.GONE);
            erro.setVisibility(View.VISIBLE);
            erro.setImageDrawable(getResources().getDrawable(R.mipmap.no_data));
        }else {
            erro.setVisibility(View.GONE);
            stores_pulllayout.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
        // Guarded because the dialog is shown only for the first load in initView.
        if (mPgDialog.isShowing()){
            mPgDialog.dismiss();
        }
    }

    /**
     * Reloads from page 1. Because page is 1, initData clears the old list before adding the new
     * stores.
     */
    public void updateStoreList(){
        page = 1;
        storePresenter.initDataList(this,city,store_region,item_ids,page,pro_ids);
    }

    /**
     * Formats the distance from metres and returns the store to the caller with result code
     * IntentApi.SUBMIT_ORDER.
     */
    public void returnStore(Stores stores) {
        Intent intent = new Intent();
        intent.putExtra("store_name",stores.getStoreName());
        String distance = "";
        // Example: 150000 gives ">100 KM". A distance of 0 or less matches no branch and sends an
        // empty string.
        if(stores.getDistance() > 100000){
            distance = ">100 KM";
        }else {
            if(stores.getDistance() > 1000){
                // Kilometres rounded to two decimals: 2345.678 m becomes 2.345678, times 100 is
                // 234.5678, which rounds to 235; divided by 100.0 this gives "2.35 km".
                double mdistance = Math.round((stores.getDistance()/1000) * 100) / 100.0;
                distance = mdistance + " km";
            }else if(stores.getDistance() > 0){
                // Metres rounded to two decimals: 523.456 times 100 is 52345.6, which rounds to
                // 52346, giving "523.46 m".
                double mdistance = Math.round(stores.getDistance() * 100) / 100.0;
                distance = mdistance + " m";
            }
        }
        intent.putExtra("store_distance",distance);
        intent.putExtra("store_id",stores.getStoreId());
        setResult(IntentApi.SUBMIT_ORDER,intent);
        finish();
    }
}
