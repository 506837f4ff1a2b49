/*
 * Lets the user pick a city, either the located current city or one from an indexed list. The
 * current city comes from the stored "City" value, but only while location permission is held.
 * Otherwise the text "定位失败" is shown along with a dialog that leads to system settings. The
 * presenter's initData answers through initList, which adds cities read from JSON and grouped by
 * IndexUtils, then shows them in the RecyclerView. CitySkip, moveToPosition and
 * RecyclerViewListener share move and mIndex to bring an index entry to the top. A choice is
 * returned both through setResult with IntentApi.CITY_SELECTOR and as an EventBus post before the
 * screen closes.
 */
package com.prirero.smallpangcar.app.activitys;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.api.IntentApi;
import com.prirero.smallpangcar.app.adapter.CitySelectorRecyclerViewAdapter;
import com.prirero.smallpangcar.app.adapter.CityWordListViewAdapter;
import com.prirero.smallpangcar.app.bean.MyCity;
import com.prirero.smallpangcar.app.bean.WordMyCity;
import com.prirero.smallpangcar.app.mapcode.utils.LocationMessageUtil;
import com.prirero.smallpangcar.app.presenter.CitySeclectPresenter;
import com.prirero.smallpangcar.app.presenter.CitySeclectPresenterImpl;
import com.prirero.smallpangcar.app.utils.AlertDialog;
import com.prirero.smallpangcar.app.utils.IndexUtils;
import com.prirero.smallpangcar.app.utils.JsonConvert;
import com.prirero.smallpangcar.app.utils.RepeatClicksUtils;
import com.prirero.smallpangcar.app.utils.SharedPreferencesUtils;
import com.prirero.smallpangcar.app.view.activityview.CitySelectView;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 城市选择界面
 */
public class CitySelectorActivity extends BaseActivity implements View.OnClickListener, CitySelectView {

    //初始化控件
    public static CitySelectorActivity newInstance = null;
    private RecyclerView recyclerView;
    private ListView word_listview;
    private LinearLayoutManager lm;
    private List<WordMyCity> wordMyCities = new ArrayList<>();
    private TextView current_city;
    private CitySelectorRecyclerViewAdapter citySelectorRecyclerViewAdapter;
    //下面是平滑滑动的相关变量
    private boolean move = false;
    /**
     * Target position saved by CitySkip and read by RecyclerViewListener once move has been set.
     */
    private int mIndex = 0;
    private CityWordListViewAdapter cityWordListViewAdapter;
    private Dialog mPgDialog;
    private CitySeclectPresenter citySeclectPresenter;
    /**
     * Stored located city; null, blank or "0" counts as no location.
     */
    private String city = "";
    /**
     * Stored chosen city ("mCity"), read only when the user tries to leave.
     */
    private String selectCity = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_selector);

        initView();
    }

    /**
     * 方法解释：
     * 初始加载布局控件
     */
    private void initView() {

        // Dismissed in initList once the presenter has delivered data.
        mPgDialog = new Dialog(this, R.style.AlertDialogStyle);
        mPgDialog.setContentView(R.layout.splash_loading);
        mPgDialog.setCanceledOnTouchOutside(false);
        citySeclectPresenter = new CitySeclectPresenterImpl(this);
        newInstance = this;

        //返回控件
        RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(this);

        //设置app标题
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("城市选择");

        current_city = (TextView) findViewById(R.id.current_city);
        //当前城市如果为空，定位失败。修改修改为定位城市
        if (AndPermission.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // The stored city is trusted only while location permission is held; without
            // permission the failure text is shown even if an old value is stored.
            city = SharedPreferencesUtils.getString(this, "City", SharedPreferencesUtils.datastore);
        // Null, blank and the "0" marker all count as a failed location.
        if (city == null || city.trim().equals("") || city.equals("0")) {
            current_city.setText("定位失败");
        } else {
            current_city.setText(city);
        }
        } else {
            current_city.setText("定位失败");
        }
        // The decision reads the displayed text, so both failure branches above lead to the same
        // settings dialog.
        if (current_city.getText().toString().equals("定位失败")) {

            new AlertDialog(this).builder()
                    .setCancelable(true)
                    .setMsg("定位服务已被关闭，请在设置中开启")
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .setPositiveButton("去设置", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the general system settings screen, not a location-specific
                            // page.
                            startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));


                        }
                    })
                    .show();

        }


        current_city.setOnClickListener(this);
        //recycleview控件
        recyclerView = (RecyclerView) findViewById(R.id.city_selector_recyclerview);
        // Kept as a field because moveToPosition and the scroll listener query its visible
        // positions.
        lm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(lm);
        recyclerView.addOnScrollListener(new RecyclerViewListener());
        //声明listview的控件
        word_listview = (ListView) findViewById(R.id.word_listview);
        //创建listview滑动条的适配器
        cityWordListViewAdapter = new CityWordListViewAdapter(this, "0");
        // The index list gets its adapter at once, while the city list waits for initList.
        word_listview.setAdapter(cityWordListViewAdapter);
        // The dialog stays up until the presenter calls initList.
        mPgDialog.show();
        citySeclectPresenter.initData(this);

    }

    /**
     * 方法解释：
     * 控件的点击事件
     *
     * @param v 控件变量
     */
    @Override
    public void onClick(View v) {

        if (!RepeatClicksUtils.isDoubleClick()) {
            switch (v.getId()) {

                //返回点击
                case R.id.back:
                    // With location permission, back always closes. Without it, closing needs a
                    // stored "mCity" that is not null, blank or "0".
                    selectCity = SharedPreferencesUtils.getString(this, "mCity",SharedPreferencesUtils.datastore);
                    if (AndPermission.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        this.finish();
                    } else {

                        if (selectCity == null || selectCity.trim().equals("") || selectCity.equals("0")) {
                            new AlertDialog(this).builder()
                                    .setCancelable(true)
                                    .setMsg("请选择当前城市")
                                    .setPositiveButton("去设置", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {


                                        }
                                    })
                                    .show();
                        } else {

                        this.finish();
                        }
                    }
                    break;
                //当前城市点击
                case R.id.current_city:
                    // Tapping the failure text retries location when permission is held, and
                    // otherwise offers settings.
                    if (current_city.getText().toString().equals("定位失败")) {
                        if (AndPermission.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            // Starts a new location request with false as its second argument.
                            new LocationMessageUtil().getLocation(this,false);
                        } else {
                            new AlertDialog(this).builder()
                                    .setCancelable(true)
                                    .setMsg("定位服务已被关闭，请在设置中开启")
                                    .setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    })
                                    .setPositiveButton("去设置", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                                            // This screen closes after settings is launched,
                                            // unlike the dialog in initView, which leaves it open.
                                            finish();

                                        }
                                    })
                                    .show();
                        }

                    } else {

                        // The current city is rebuilt from the stored "City", "Latitude" and
                        // "Longitude" strings, with the coordinates parsed by Double.parseDouble.
                        MyCity mc = new MyCity();
                        mc.setCity_name(SharedPreferencesUtils.getString(this, "City", SharedPreferencesUtils.datastore));
                        mc.setLatitude(Double.parseDouble(SharedPreferencesUtils.getString(this, "Latitude", SharedPreferencesUtils.datastore)));
                        mc.setLongititude(Double.parseDouble(SharedPreferencesUtils.getString(this, "Longitude", SharedPreferencesUtils.datastore)));
                        // Delivered both on EventBus and as an activity result, the same two
                        // channels setSelectCity uses.
                        EventBus.getDefault().post(mc);

                        Intent intent = new Intent();
                        intent.putExtra("city", mc);
                        setResult(IntentApi.CITY_SELECTOR, intent);
                        finish();
                    }

                    break;
                default:
                    break;
            }
        }
    }

    //返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same rule as the back button in onClick.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            selectCity = SharedPreferencesUtils.getString(this, "mCity",SharedPreferencesUtils.datastore);
            if (AndPermission.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                this.finish();
            } else {

                if (selectCity == null || selectCity.trim().equals("") || selectCity.equals("0")) {
                    new AlertDialog(this).builder()
                            .setCancelable(true)
                            .setMsg("请选择当前城市")
                            .setPositiveButton("去设置", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .show();
                } else {

                    this.finish();
                }
            }
        }
            return false;
        }

    /**
     * 实现可滑动式的listview
     *
     * @param word 参数
     */
    public void CitySkip(String word) {
        // A linear search that stops at the first entry whose word matches; a word with no entry
        // leaves the list where it is.
        for (int i = 0; i < wordMyCities.size(); i++) {
            if (wordMyCities.get(i).getWord().equals(word)) {
                mIndex = i;
                moveToPosition(i);
                break;
            }
        }
    }
    /**
     * The result is set before finish so the caller receives the chosen city when this screen
     * closes.
     */
    public void setSelectCity(MyCity myCity) {
        Intent intent = new Intent();
        intent.putExtra("city", myCity);
        setResult(IntentApi.CITY_SELECTOR, intent);
        EventBus.getDefault().post(myCity);
        finish();
    }

    /**
     * 可滑动式供侧滑listview使用
     *
     * @param n 目标位置
     */
    private void moveToPosition(int n) {
        // For example, with positions 10 to 20 visible: target 5 is scrolled straight to the top.
        // Target 15 is child 5, so scrolling by its top offset lifts it to the top. Target 30 only
        // scrolls into view at the bottom, so move is set for the listener to finish the job.
        int firstItem = lm.findFirstVisibleItemPosition();
        int lastItem = lm.findLastVisibleItemPosition();

        if (n <= firstItem) {
            recyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            // The child index is relative to the first visible item, which the range check above
            // keeps in bounds.
            int top = recyclerView.getChildAt(n - firstItem).getTop();
            recyclerView.scrollBy(0, top);
        } else {
            recyclerView.scrollToPosition(n);
            move = true;
        }
    }

    @Override
    public void initList(List<WordMyCity> wordMyCities) {

        // The presenter's list is kept and extended in place, so the indexed JSON cities are
        // appended after whatever entries it already held.
        this.wordMyCities = wordMyCities;
        this.wordMyCities.addAll(IndexUtils.getData(JsonConvert.readCities(this)));
        // This local adapter shadows the field of the same name, which stays null.
        CitySelectorRecyclerViewAdapter citySelectorRecyclerViewAdapter = new CitySelectorRecyclerViewAdapter(CitySelectorActivity.this, this.wordMyCities);
        recyclerView.setAdapter(citySelectorRecyclerViewAdapter);

        if (mPgDialog.isShowing()) {
            mPgDialog.dismiss();
        }

    }

    public void setLocationCity(String cityName) {

        // "0" is the failure marker here, the same value treated as no location in initView.
        if (!cityName.equals("0")){
            current_city.setText(cityName);
        }else {
            current_city.setText("定位失败");

        }
    }

    /**
     * 滚动监听内部类
     */
    class RecyclerViewListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Runs once after a far jump: move is cleared first so the correcting scrollBy, which
            // fires onScrolled again, does not repeat the adjustment.
            if (move) {
                move = false;
                // Position of the target among attached children; if it is not attached, no
                // correction is made.
                int n = mIndex - lm.findFirstVisibleItemPosition();
                if (0 <= n && n < recyclerView.getChildCount()) {
                    int top = recyclerView.getChildAt(n).getTop();
                    recyclerView.scrollBy(0, top);
                }
            }
        }
    }
}
