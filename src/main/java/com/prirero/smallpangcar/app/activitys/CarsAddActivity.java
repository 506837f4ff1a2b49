/*
 * Lets the user pick a car model in three steps: a brand list grouped by letter, a side popup
 * listing the series of the chosen brand, and a search dropdown. CarSelectPresenterImpl loads the
 * data and hands it back through the CarSelectView callbacks initList, initSer and searchCar,
 * which bind it to adapters and close the loading dialog. setSelectCar stores the chosen brand in
 * selectCar and opens the dimmed series popup. setCarStyle merges the chosen series into selectCar
 * and starts CarsAddSecondActivity with isGarage and skipType. CitySkip scrolls the brand list to
 * a letter group, using moveToPosition together with RecyclerViewListener when the target lies
 * below the screen.
 */
package com.prirero.smallpangcar.app.activitys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.adapter.CarSelectorRecyclerViewAdapter;
import com.prirero.smallpangcar.app.adapter.CarSelectorSearchRecyclerViewAdapter;
import com.prirero.smallpangcar.app.adapter.CarSelectorSecondRecyclerViewAdapter;
import com.prirero.smallpangcar.app.adapter.CityWordListViewAdapter;
import com.prirero.smallpangcar.app.bean.Car;
import com.prirero.smallpangcar.app.bean.WordCar;
import com.prirero.smallpangcar.app.presenter.CarSelectPresenter;
import com.prirero.smallpangcar.app.presenter.CarSelectPresenterImpl;
import com.prirero.smallpangcar.app.utils.NetWorkUtils;
import com.prirero.smallpangcar.app.utils.RepeatClicksUtils;
import com.prirero.smallpangcar.app.utils.Utils;
import com.prirero.smallpangcar.app.view.SPEditText;
import com.prirero.smallpangcar.app.view.activityview.CarSelectView;

import java.util.ArrayList;
import java.util.List;

/**
 * 车型选择页
 */

public class CarsAddActivity extends BaseActivity implements CarSelectView, View.OnClickListener {
    /**
     * Created with this activity as its view, so its results come back through initList, initSer
     * and searchCar.
     */
    private CarSelectPresenter carSelectPresenter;

    private RecyclerView recyclerView;
    //右侧的字母列表
    private ListView car_word_listview;
    //列表适配器
    private CarSelectorRecyclerViewAdapter carSelectorRecyclerViewAdapter;
    /**
     * Rebuilt by each initSer call to show the series of the brand that is currently selected.
     */
    private CarSelectorSecondRecyclerViewAdapter adapter;
    /**
     * Bound once to the SerchCarsList instance; searchCar refills that same list in place so the
     * adapter sees the new rows.
     */
    private CarSelectorSearchRecyclerViewAdapter searchAdapter;
    private CityWordListViewAdapter cityWordListViewAdapter;

    //首字母集
    private List<WordCar> wordCars = new ArrayList<>();
    //搜索结果集
    private List<Car> SerchCarsList = new ArrayList<>();
    //RecyclerView的布局管理器
    private LinearLayoutManager lm;
    //记录是否需要跳到指定item
    private boolean move = false;
    //要跳到的目标项位置
    private int mIndex = 0;
    //选项
    private String skipType = "";
    //搜索
    private SPEditText search_edt;
    private Dialog mPgDialog;
    /*popupwindow*/
    private RecyclerView car_second_listview, car_search_listview;
    private PopupWindow popupWindow, searchpopupWindow;
    private View pview, sview;
    private LinearLayout current_location, header_title;
    /**
     * Set to 70% of the screen width in initPopupWindow; for example, a 1080 px wide display gives
     * 756. It is used both as the popup width and as the x offset in setSelectCar.
     */
    private int width;
    private TextView select_name;
    private ImageView select_icon;
    private String selectCity = null;
    private ImageView erro;
    /**
     * Filled in two steps: setSelectCar stores the brand, then setCarStyle adds the series fields
     * before the object is passed on.
     */
    private Car selectCar = new Car();
    /**
     * True only when the launching intent's "type" extra equals "gargae"; it is forwarded to
     * CarsAddSecondActivity.
     */
    private boolean isGarage = false;
    private String search_text = "";//搜索信息
    /**
     * Assigned this activity in initView so that other code can reach it through a static field.
     */
    public static CarsAddActivity newInstance = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cars_add);
        initView();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        /*进度条*/
        mPgDialog = new Dialog(CarsAddActivity.this, R.style.AlertDialogStyle);
        mPgDialog.setContentView(R.layout.splash_loading);
        mPgDialog.setCanceledOnTouchOutside(false);
        /*调取数据*/
        carSelectPresenter = new CarSelectPresenterImpl(this);
        newInstance = this;
        /*返回*/
        RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        /*标题*/
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("选择车型");
        /*搜索结果弹出位置*/
        current_location = (LinearLayout) findViewById(R.id.current_location);
        /*搜索框*/
        search_edt = (SPEditText) findViewById(R.id.search_edt);
        search_edt.setSearch();
        /*listView list*/
        recyclerView = (RecyclerView) findViewById(R.id.car_selector_recyclerview);
        lm = new LinearLayoutManager(this);
        /*监听*/
        recyclerView.addOnScrollListener(new RecyclerViewListener());
        /*布局设置*/
        recyclerView.setLayoutManager(lm);
        car_word_listview = (ListView) findViewById(R.id.car_word_listview);
        /*字母适配器*/
        cityWordListViewAdapter = new CityWordListViewAdapter(this, "1");
        /*设置适配器*/
        car_word_listview.setAdapter(cityWordListViewAdapter);
        /*弹出框*/
        getPopupWindowInstance();
        /*PopupWindow*/
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        /*错误页面*/
        erro = (ImageView) findViewById(R.id.erro);
        erro.setOnClickListener(this);

        // Any missing step (no intent, no "type" extra, or a different value) leaves isGarage
        // false.
        Intent intent = getIntent();
        if (intent != null) {
            String type = intent.getStringExtra("type");
            if (type != null) {
                if (type.equals("gargae")) {
                    isGarage = true;
                } else {
                    isGarage = false;
                }
            } else {
                isGarage = false;
            }
        } else {
            isGarage = false;
        }
        // skipType keeps its initial empty string when the extra is absent.
        if (intent.getStringExtra("skipType") != null) {
            skipType = intent.getStringExtra("skipType");
        }
        /*搜索输入监控*/
        search_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-blank trimmed text starts a search and opens the dropdown 20 px below
                // current_location; blank text empties the result list and closes the dropdown.
                if (!s.toString().trim().equals("")) {
                    mPgDialog.show();
                    carSelectPresenter.searchCar(CarsAddActivity.this, s.toString().trim());
                    searchpopupWindow.showAsDropDown(current_location, 0, 20);
                } else {
                    SerchCarsList.clear();
                    searchpopupWindow.dismiss();
                }
            }
        });
        //数据请求
        if (NetWorkUtils.isNetworkConnected(CarsAddActivity.this)) {
            mPgDialog.show();
            carSelectPresenter.initData(CarsAddActivity.this);
            erro.setVisibility(View.GONE);
        } else {
            erro.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化弹出框
     */
    private void initPopupWindow() {
        header_title = (LinearLayout) findViewById(R.id.header_title);
        WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高

        // Display.getWidth gives the width in pixels; the cast truncates, so 1080 * 0.7 = 756.0
        // becomes 756.
        width = (int) (d.getWidth() * 0.7);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        pview = layoutInflater.inflate(R.layout.car_pup_layout, null);
        select_icon = (ImageView) pview.findViewById(R.id.select_icon);
        select_name = (TextView) pview.findViewById(R.id.select_name);
        car_second_listview = (RecyclerView) pview.findViewById(R.id.car_second_listview);
        car_second_listview.setLayoutManager(new LinearLayoutManager(this));
        // The series popup takes the full window height.
        popupWindow = new PopupWindow(pview, width, WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background is set so that, with outside touch enabled, touching outside the popup
        // dismisses it, which in turn restores the window alpha.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popupwindow_anim_style);

        sview = layoutInflater.inflate(R.layout.car_search_pup_layout, null);
        // The search layout reuses the id car_second_listview, but the lookup is made on sview, so
        // it finds the view inside the search popup.
        car_search_listview = (RecyclerView) sview.findViewById(R.id.car_second_listview);
        car_search_listview.setLayoutManager(new LinearLayoutManager(this));
        searchAdapter = new CarSelectorSearchRecyclerViewAdapter(sview.getContext(), SerchCarsList);
        car_search_listview.setAdapter(searchAdapter);
        searchpopupWindow = new PopupWindow(sview, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Left non-focusable so the search field keeps focus and continues to receive typing while
        // results are shown.
        searchpopupWindow.setFocusable(false);
        searchpopupWindow.setOutsideTouchable(true);
        searchpopupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    public void onClick(View v) {
        if (!RepeatClicksUtils.isDoubleClick()) {
            switch (v.getId()) {
                /*返回*/
                case R.id.back:
                    CarsAddActivity.this.finish();
                    break;
                // The retry reloads the brand list when a network is present; otherwise the
                // settings screen is opened.
                case R.id.erro:
                    if (NetWorkUtils.isNetworkConnected(CarsAddActivity.this)) {
                        carSelectPresenter.initData(CarsAddActivity.this);
                        erro.setVisibility(View.GONE);
                    } else {
                        Utils.skipSetting(CarsAddActivity.this);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the popups only when both are null; if either already exists, it only dismisses that
     * popup and returns without building.
     */
    private void getPopupWindowInstance() {
        if (null != popupWindow) {
            popupWindow.dismiss();
            return;
        } else{
            if(searchpopupWindow !=null){
                searchpopupWindow.dismiss();
            }else{
                initPopupWindow();
            }
        }
    }

    /**
     * 字母跟随
     *
     * @param word
     */
    public void CitySkip(String word) {
        // Stops at the first brand group whose letter equals word; if no group matches, the list
        // does not move. mIndex is saved for the scroll listener.
        for (int i = 0; i < wordCars.size(); i++) {
            if (wordCars.get(i).getWord().equals(word)) {
                mIndex = i;
                moveToPosition(i);
                break;
            }
        }
    }

    /**
     * @param car 二级列表点击事件  显示二级菜单
     */
    public void setSelectCar(Car car) {
        selectCar = car;
        // The series arrive later through initSer, which fills the popup that is shown here.
        carSelectPresenter.initSer(CarsAddActivity.this, car);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dims the window behind the popup; the dismiss listener set in initView restores it to 1.
        params.alpha = 0.7f;
        getWindow().setAttributes(params);
        popupWindow.showAsDropDown(header_title, width, 0);
        ImageLoader.getInstance().displayImage(car.getCar_image(), select_icon);
        select_name.setText(car.getCar_name());
    }

    /**
     * 子选项点击跳转
     */
    public void setCarStyle(Car car) {
        // Style and series id are always copied. Image and name are copied only when non-empty,
        // otherwise the brand's values are kept, while company name is always overwritten.
        selectCar.setCar_style(car.getCar_style());
        selectCar.setCar_serId(car.getCar_serId());
        if (car.getCar_image() != null) {
            if (!car.getCar_image().equals("")) {
                selectCar.setCar_image(car.getCar_image());
            }
        }
        if (car.getCar_name() != null) {
            if (!car.getCar_name().equals("")) {
                selectCar.setCar_name(car.getCar_name());
            }
        }
        selectCar.setCompany_name(car.getCompany_name());
        // Dismissing the popup also triggers the dismiss listener, so the window is fully opaque
        // again before the next screen opens.
        popupWindow.dismiss();
        Intent intent = new Intent(CarsAddActivity.this, CarsAddSecondActivity.class);
        // Putting a Car into an intent compiles only through the Serializable or Parcelable
        // overloads of putExtra, so Car must implement one of them.
        intent.putExtra("car", selectCar);
        intent.putExtra("isGarage", isGarage);
        intent.putExtra("skipType", skipType);
        startActivity(intent);
    }

    @Override
    public void initList(List<WordCar> mlist) {
        // Replaces the reference instead of copying; an empty result turns the error image into
        // the no-data picture, and the dialog is closed in either case.
        wordCars = mlist;
        if (wordCars.size() <= 0) {
            erro.setVisibility(View.VISIBLE);
            erro.setImageDrawable(getResources().getDrawable(R.mipmap.no_data));
        } else {
            erro.setVisibility(View.GONE);
            carSelectorRecyclerViewAdapter = new CarSelectorRecyclerViewAdapter(CarsAddActivity.this, wordCars);
            recyclerView.setAdapter(carSelectorRecyclerViewAdapter);
        }
        if (mPgDialog.isShowing()) {
            mPgDialog.dismiss();
        }
    }

    @Override
    public void initSer(List<WordCar> serCarsList) {
        // The adapter is created with the popup view's context and the series list supplied by the
        // presenter.
        adapter = new CarSelectorSecondRecyclerViewAdapter(pview.getContext(), serCarsList);
        car_second_listview.setAdapter(adapter);
    }

    @Override
    public void searchCar(List<Car> serCarsList) {
        // An empty result hides the result list but leaves SerchCarsList holding the previous
        // rows.
        if (serCarsList.size() <= 0) {
            car_search_listview.setVisibility(View.GONE);
            erro.setImageDrawable(getResources().getDrawable(R.mipmap.no_data));
            erro.setVisibility(View.VISIBLE);
        } else {
            car_search_listview.setVisibility(View.VISIBLE);
            erro.setVisibility(View.GONE);
            SerchCarsList.clear();
            SerchCarsList.addAll(serCarsList);
            searchAdapter.notifyDataSetChanged();
        }
        if (mPgDialog.isShowing()) {
            mPgDialog.dismiss();
        }
    }


    /**
     * Carries out the second step of a jump started by moveToPosition. After scrollToPosition has
     * brought the target to the bottom edge, the first scroll callback pins the target to the top.
     * For example, with mIndex 30 and the first visible row 22, child 8 is used; if its top is
     * 600, the list scrolls down by 600.
     */
    class RecyclerViewListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (move) {
                move = false;
                int n = mIndex - lm.findFirstVisibleItemPosition();
                // The bounds check skips the correction when the target is not among the attached
                // children.
                if (0 <= n && n < recyclerView.getChildCount()) {
                    int top = recyclerView.getChildAt(n).getTop();
                    recyclerView.scrollBy(0, top);
                }
            }
        }
    }

    /**
     * Puts row n at the top of the list. For example, if rows 5 to 12 are visible: n=3 scrolls
     * straight to it; n=8 scrolls by the top of child 3; n=20 only becomes visible at the bottom,
     * so move is set and the scroll listener finishes the jump.
     */
    private void moveToPosition(int n) {
        int firstItem = lm.findFirstVisibleItemPosition();
        int lastItem = lm.findLastVisibleItemPosition();
        //然后区分情况
        if (n <= firstItem) {
            //当要置顶的项在当前显示的第一个项的前面时
            recyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            //当要置顶的项已经在屏幕上显示时
            int top = recyclerView.getChildAt(n - firstItem).getTop();
            recyclerView.scrollBy(0, top);
        } else {
            //当要置顶的项在当前显示的最后一项的后面时
            recyclerView.scrollToPosition(n);
            //这里这个变量是用在RecyclerView滚动监听里面的
            move = true;
        }
    }
}
