/*
 * Shows a map of stores around a position saved in shared preferences, with a bottom popup
 * describing one selected store. onCreate copies the store list from the intent. init sorts the
 * list, draws a marker for each store, recomputes distances and builds two popups. A message
 * delayed by one second then fills and shows the store popup for the first store in that order.
 * Tapping a store marker makes it the selected store, refreshes the popup and recolours the
 * visible markers blue or green. From the popup the user can open the store details, open a
 * dialer, or pick an installed map app; Navigation routes to the selected store through
 * customoLocation.
 */
package com.prirero.smallpangcar.app.mapcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.activitys.StoresDetailsActivity;
import com.prirero.smallpangcar.app.adapter.NavListViewAdapter;
import com.prirero.smallpangcar.app.bean.Nav;
import com.prirero.smallpangcar.app.bean.Stores;
import com.prirero.smallpangcar.app.mapcode.enity.CustomoLocation;
import com.prirero.smallpangcar.app.mapcode.utils.NavigationUtil;
import com.prirero.smallpangcar.app.utils.AlertDialog;
import com.prirero.smallpangcar.app.utils.SharedPreferencesUtils;
import com.prirero.smallpangcar.app.view.NoScrollListView;
import com.prirero.smallpangcar.app.view.StarBar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class
GenActivity extends Activity implements AMap.OnMarkerClickListener {
    /**
     * Set to the running instance in init. It is public and static so other classes can reach this
     * activity; nothing in this class reads it.
     */
    public static GenActivity newInstance = null;
    private MapView mapView;
    private AMap aMap;
    private List<LatLng> latLngList;
    private List<Stores> storesList = new ArrayList<Stores>();
    private List<Stores> stores = new ArrayList<Stores>();
    /**
     * The store shown in the popup. It starts as an empty store named "", becomes the first store
     * after sorting, and is replaced on each matching marker tap.
     */
    private Stores selectStores = new Stores();
    private View pview;
    private String type;
    private TextView store_name, store_address, store_time, store_distance;
    private ImageView store_image;
    private StarBar starBar;
    private View nav_view;
    private PopupWindow nav_popupWindow;
    private PopupWindow popupWindow;
    private  static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    private  static final int FILL_COLOR = Color.argb(10, 0, 0, 180);
    /**
     * The saved position as parsed in init. Marker code compares coordinates against these fields
     * to tell the position marker apart from store markers.
     */
    private double Latitude_current;
    private double Longitude_current;
    private ImageView back;
    /**
     * Destination for Navigation. The delayed message sets it to the first selected store, and
     * each store-marker tap sets it again.
     */
    CustomoLocation customoLocation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView. On API 21 and later, the next lines make the status and
        // navigation bars transparent and let the layout draw behind them.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){//去除不同版本问题带来的影响
            Window window = getWindow();
            window.clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_gen);
        mapView = (MapView) findViewById(R.id.map);
        // The MapView needs this call here, and the lifecycle overrides below forward each later
        // callback to it.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getStringExtra("type");
            // This local shadows the field of the same name. Only the intent's stores are copied
            // into storesList; a missing extra leaves it empty.
            List<Stores> stores = (List<Stores>) intent.getSerializableExtra("storeList");
            if (stores!=null){
                storesList.addAll(stores);
            }
        }
        init();
        // The popup is shown from a delayed message rather than here, because a PopupWindow can't
        // be shown before the activity window is attached. onDestroy removes this message.
        popupHandler.sendEmptyMessageDelayed(0,1000);
    }

    private void init() {
        newInstance = this;
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        selectStores.setStoreName("");
        aMap.moveCamera(CameraUpdateFactory.zoomTo(12.0f));
        // Both values must be stored as parseable decimal strings; a missing or malformed value
        // makes Double.parseDouble throw while the activity is starting.
        String  Latitude = SharedPreferencesUtils.getString(GenActivity.this,
                "Latitude", SharedPreferencesUtils.datastore);
        String  Longitude = SharedPreferencesUtils.getString(GenActivity.this,
                "Longitude", SharedPreferencesUtils.datastore);
        Latitude_current = Double.parseDouble(Latitude);
        Longitude_current = Double.parseDouble(Longitude);
        DecimalFormat df = new DecimalFormat("######0.00");
        // The sort uses the distances the stores arrived with, because the loop below overwrites
        // them only afterwards. So the first store is the nearest by the caller's figures.
        Collections.sort(storesList, new Comparator<Stores>() {
            @Override
            public int compare(Stores o1, Stores o2) {
                return o1.getDistance().compareTo(o2.getDistance());
            }
        });
        // With an empty list no markers are drawn and neither popup is created; setUpMap below
        // still runs.
        if (storesList.size()>0) {
            selectStores = storesList.get(0);
                    for (Stores s : storesList) {
                        LatLng latlng = new LatLng(s.getLatitude(), s.getLongititude());
                        // A store with exactly the selected store's coordinates gets a blue
                        // marker. A store at exactly the saved position gets no marker, since
                        // setUpMap puts the red position marker there. Any other store gets green.
                        if (latlng.latitude == selectStores.getLatitude()&&latlng.longitude == selectStores.getLongititude()){
                            aMap.addMarker(new MarkerOptions()
                                    .position(latlng)
                                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.gen_blue)))
                                    );
                        }else if (latlng.latitude == Latitude_current&&latlng.longitude == Longitude_current){
                        }else {
                            aMap.addMarker(new MarkerOptions()
                                    .position(latlng)
                                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.gen_green)))
                            );
                        }
                        // Replaces each store's distance with the straight-line distance in metres
                        // from the saved position. The popup's text formatting expects metres.
                        s.setDistance((double) AMapUtils.calculateLineDistance(new LatLng(Double.parseDouble(Latitude),Double.parseDouble(Longitude)),new LatLng(s.getLatitude(),s.getLongititude())));
                    }
                    // At this point both popups are still null, so this call builds them.
                    getPopupWindowInstance();
        }
        setUpMap();
        back = (ImageView)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               GenActivity.this.finish();
            }
        });
    }

    /**
     * Dismisses whichever popup already exists, checking the store popup first. Only when neither
     * exists does it build both.
     */
    private void getPopupWindowInstance() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        } else if (nav_popupWindow != null) {
            nav_popupWindow.dismiss();
        } else {
            initPopupWindow();
        }
    }

    /**
     * Builds both popups and wires their buttons. Every click handler reads selectStores when it
     * fires, so each one acts on whichever store is selected at that moment.
     */
    private void initPopupWindow() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        nav_view = layoutInflater.inflate(
                R.layout.nav_pup_layout, null);
        NoScrollListView nav_list = (NoScrollListView) nav_view.findViewById(R.id.nav_list);
        List<Nav> navs = new ArrayList<>();
        // Options depend on which apps are installed. Their ids 0 and 1 match the branches in
        // Navigation; "取消" with id 3 always comes last and falls into Navigation's dismiss branch.
        if (NavigationUtil.isInstallByread("com.autonavi.minimap")){//判断是否安装高德地图
            navs.add(new Nav(0,"高德地图"));
        }
        if (NavigationUtil.isInstallByread("com.baidu.BaiduMap")){//判断是否安装百度地图
            navs.add(new Nav(1,"百度地图"));
        }
        navs.add(new Nav(3,"取消"));
        NavListViewAdapter navListViewAdapter = new NavListViewAdapter(this,navs);
        nav_list.setAdapter(navListViewAdapter);
        nav_popupWindow = new PopupWindow(nav_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Focusable, touchable outside and given a non-null background, so a touch outside the
        // popup or the back key closes it.
        nav_popupWindow.setFocusable(true);
        nav_popupWindow.setOutsideTouchable(true);
        nav_popupWindow.setAnimationStyle(R.style.popupwindow_anim_style_bottom);
        nav_popupWindow.setBackgroundDrawable(new BitmapDrawable());
        pview = layoutInflater.inflate(R.layout.genshow_pup_layout, null);
        RelativeLayout store_message = (RelativeLayout)pview.findViewById(R.id.store_message);
        store_image = (ImageView)pview.findViewById(R.id.store_image);
        store_name = (TextView)pview.findViewById(R.id.store_name);
        store_address = (TextView)pview.findViewById(R.id.store_address);
        starBar = (StarBar)pview.findViewById(R.id.starBar);
        store_time = (TextView)pview.findViewById(R.id.store_time);
        store_distance = (TextView)pview.findViewById(R.id.store_distance);
        RelativeLayout  layout = (RelativeLayout) pview.findViewById(R.id.store_service);
        // Passes the selected store to the details screen under the "store" extra.
        store_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(GenActivity.this,StoresDetailsActivity.class);
                i.putExtra("store",selectStores);
                startActivity(i);
            }
        });

        LinearLayout phone = (LinearLayout)pview.findViewById(R.id.phone);
        LinearLayout nav = (LinearLayout)pview.findViewById(R.id.nav);
        // Confirmation dialog; "呼叫" opens the dialer with the number filled in (ACTION_DIAL) and
        // doesn't place the call itself.
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog(GenActivity.this).builder().setCancelable(true).setMsg("联系电话："+selectStores.getTel())
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        }).setPositiveButton("呼叫", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + selectStores.getTel());
                        intent.setData(data);
                        startActivity(intent);
                    }
                }).show();
            }
        });
        nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the store popup first so that only the app picker shows, anchored to the
                // bottom of the map.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                nav_popupWindow.showAtLocation((View) findViewById(R.id.map), Gravity.BOTTOM
                        , 0, 0);
            }
        });
        // 创建实例
        popupWindow = new PopupWindow(pview,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.popupwindow_anim_style_bottom);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }
    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // Reads the same saved position again and places the red default marker there;
        // onMarkerClick recognises this marker by the coordinates it shares with the saved
        // position.
        String  Latitude = SharedPreferencesUtils.getString(GenActivity.this,
                "Latitude", SharedPreferencesUtils.datastore);
        String  Longitude = SharedPreferencesUtils.getString(GenActivity.this,
                "Longitude", SharedPreferencesUtils.datastore);
        LatLng currentlatLng = new LatLng(Double.parseDouble(Latitude),Double.parseDouble(Longitude));
        aMap.addMarker(new MarkerOptions().position(currentlatLng).icon(BitmapDescriptorFactory
                .defaultMarker(BitmapDescriptorFactory.HUE_RED)));
        setupLocationStyle();//地图定位信息
        // Registered only after all store markers exist, so every tap goes through onMarkerClick.
        aMap.setOnMarkerClickListener(this);
    }

    /**
     * Handles a marker tap. It selects the store at the marker's position, fills the popup and
     * recolours the markers. Returning true consumes the tap; returning false leaves it to the
     * map's default handling.
     */
    @Override
    public boolean onMarkerClick(Marker marker)
    {
        LatLng l = marker.getPosition();
        // Either coordinate matching the saved position is enough to treat the marker as the
        // position marker and ignore the tap.
        if (l.latitude == Latitude_current||l.longitude == Longitude_current) {
            return false;
        }
        // Needs exact equality on both coordinates. If no store matches, selectStores keeps its
        // previous value.
        for (Stores s:storesList){
            if (l.latitude == s.getLatitude() && l.longitude == s.getLongititude()){
                selectStores = s;
            }
        }
        ImageLoader.getInstance().displayImage(selectStores.getStoreImage(),store_image);
        customoLocation = new CustomoLocation(selectStores.getStoreName(),selectStores.getLatitude(),selectStores.getLongititude());
        store_name.setText(selectStores.getStoreName());
        store_address.setText(selectStores.getStoreAddress());
        starBar.setStarMark(selectStores.getStoreEvaluation());
        store_time.setText(selectStores.getStartTime()+"-"+selectStores.getEndTime());
        double mdistance;
        String distance = "";
        // Distance is in metres. For example, 2345.6 gives 2345.6/1000*100 = 234.56, rounded to
        // 235, divided by 100 = "2.35 km"; 523.456 gives 52345.6, rounded to 52346, giving "523.46
        // m". Any value over 100000 shows ">100 KM", and 0 or less leaves the field empty.
        if (selectStores.getDistance()>100000) {
            distance = ">100 KM";
        }else if (selectStores.getDistance()>1000){
            mdistance = (double)Math.round(selectStores.getDistance()/1000 * 100)/100;
            distance = mdistance+" km";
        }else if (selectStores.getDistance()>0){
            mdistance = (double)Math.round(selectStores.getDistance() * 100)/100;
            distance = mdistance+" m";
        }
        store_distance.setText(distance);
        // Only markers on screen are recoloured: the tapped one turns blue. The others turn green
        // unless they share a coordinate with the saved position, which keeps the red position
        // marker red.
        List<Marker> markers = aMap.getMapScreenMarkers();
        for (Marker markerChild:markers) {
            LatLng ll = markerChild.getPosition();
            if (markerChild.getPosition().latitude == marker.getPosition().latitude &&
                    markerChild.getPosition().longitude == marker.getPosition().longitude) {
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.gen_blue)));
            }else {
                if (ll.latitude != Latitude_current&&ll.longitude != Longitude_current) {
                    markerChild.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.gen_green)));
                }
            }
        }
        // One tap toggles: an open app picker closes first, then an open store popup closes, and
        // only with both closed does the store popup appear.
        if (marker != null) {
            if (nav_popupWindow.isShowing()) {
                nav_popupWindow.dismiss();
            } else if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                popupWindow.showAtLocation((View) findViewById(R.id.map), Gravity.BOTTOM
                        , 0, 0);
            }
            return true;
        } else {
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(l));
        }
        return false;
    }
    /**
     * 设置自定义定位蓝点
     */
    private void setupLocationStyle() {
        // The location circle is drawn with the semi-transparent stroke and fill colours from the
        // constants, using an azure default marker as the location icon.
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));
        myLocationStyle.strokeColor(STROKE_COLOR);// 设置圆形的边框颜色
        myLocationStyle.strokeWidth(5);// 设置圆形的边框粗细
        myLocationStyle.radiusFillColor(FILL_COLOR);// 设置圆形的填充颜色
        aMap.setMyLocationStyle(myLocationStyle);
    }
    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        // The message is removed so a pending delayed popup can't run against a destroyed activity
        // and map.
        super.onDestroy();
        popupHandler.removeMessages(0);
        mapView.onDestroy();
    }
    /**
     * The id comes from the app picker's entries: 0 opens Gaode and 1 opens Baidu, both routing to
     * customoLocation. Any other id, such as cancel's 3, just closes the picker.
     */
    public void Navigation(int id){
        if (id == 0) {//高德地图
            NavigationUtil.startNative_Gaode(GenActivity.this,customoLocation);
        } else if (id == 1) {//百度地图
            NavigationUtil.startNative_Baidu(GenActivity.this,customoLocation);
        } else {
            nav_popupWindow.dismiss();
        }
    }
    /**
     * Runs on the main thread. Message 0, sent once from onCreate, shows the first store's details
     * a second after start.
     */
    private Handler popupHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // selectStores here is the first store after init's sort. The time uses "--"
                    // as its separator, while a marker tap uses "-".
                    if (selectStores != null && storesList.size() > 0) {

                        ImageLoader.getInstance().displayImage(selectStores.getStoreImage(),store_image);
                        store_name.setText(selectStores.getStoreName());
                        store_address.setText(selectStores.getStoreAddress());
                        starBar.setStarMark(selectStores.getStoreEvaluation());
                        store_time.setText(selectStores.getStartTime()+"--"+selectStores.getEndTime());
                        double mdistance;
                        String distance = "";
                        if (selectStores.getDistance()>100000) {
                            distance = ">100 KM";
                        }else if (selectStores.getDistance()>1000){
                            mdistance = (double)Math.round(selectStores.getDistance()/1000 * 100)/100;
                            distance = mdistance+" km";
                        }else if (selectStores.getDistance()>0){
                            mdistance = (double)Math.round(selectStores.getDistance() * 100)/100;
                            distance = mdistance+" m";
                        }
                        store_distance.setText(distance);
                        // The popup is anchored to the bottom of the map view once the window
                        // exists, without waiting for a tap.
                        popupWindow.showAtLocation((View) findViewById(R.id.map), Gravity.BOTTOM, 0,
                                0);
                        // Adds a further marker for every store: blue for the selected one, and
                        // green unless both coordinates equal the saved position. The camera moves
                        // to each store in turn, so the map ends centred on the last store in
                        // sorted order.
                        for (Stores s:storesList){
                            LatLng ll = new LatLng(s.getLatitude(),s.getLongititude());
                            if (ll.latitude == selectStores.getLatitude()&&ll.longitude == selectStores.getLongititude()){
                                aMap.addMarker(new MarkerOptions()
                                        .position(ll)
                                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.gen_blue)))
                                );
                            }else if (ll.latitude != Latitude_current||ll.longitude != Longitude_current) {
                                aMap.addMarker(new MarkerOptions()
                                        .position(ll)
                                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.gen_green)))
                                );
                            }
                            aMap.moveCamera(CameraUpdateFactory.changeLatLng(ll));
                        }

                    }
                    // Set even when the list is empty, so Navigation always has a destination,
                    // which is the empty store when there are no stores.
                    customoLocation = new CustomoLocation(selectStores.getStoreName(),selectStores.getLatitude(),selectStores.getLongititude());
                    break;
                default:
                    break;
            }
        }

    };
}
