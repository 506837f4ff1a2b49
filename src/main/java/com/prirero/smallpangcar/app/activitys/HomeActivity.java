/*
 * Runs the app's main screen, a bar of four tabs. Three tabs share one fragment container: the
 * chosen fragment is added or shown and the others are hidden. The fourth tab opens a dialog to
 * dial a phone number kept in shared preferences. The selected car lives in selectcar, which init
 * seeds from stored preferences, Car events from EventBus change, and updateCarName and
 * updateStore write back when a fragment hands them a TextView. A city picked in
 * CitySelectorActivity comes back through onActivityResult, is stored, and is passed to the home
 * and stores fragments, while fragments reach this activity through the static newInstance and
 * call its public methods to update each other.
 */
package com.prirero.smallpangcar.app.activitys;

import android.Manifest;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.api.EventBusApi;
import com.prirero.smallpangcar.app.api.IntentApi;
import com.prirero.smallpangcar.app.bean.Car;
import com.prirero.smallpangcar.app.bean.MyCity;
import com.prirero.smallpangcar.app.bean.News;
import com.prirero.smallpangcar.app.fragment.HomeFragment;
import com.prirero.smallpangcar.app.fragment.StoresFragment;
import com.prirero.smallpangcar.app.fragment.UserFragment;
import com.prirero.smallpangcar.app.utils.AlertDialog;
import com.prirero.smallpangcar.app.utils.NetWorkUtils;
import com.prirero.smallpangcar.app.utils.SPToast;
import com.prirero.smallpangcar.app.utils.SharedPreferencesUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These field instances are placeholders. onCreate always replaces hf with the restored
     * fragment or a newly added one, and replaces sf and uf only when the fragment manager has
     * them by tag; otherwise sf and uf stay these objects until their tab's first visit adds them.
     */
    private HomeFragment hf = new HomeFragment();
    private StoresFragment sf = new StoresFragment();
    private UserFragment uf = new UserFragment();
    /**
     * Tab containers whose clicks all go to onClick; the support tab has no fragment behind it.
     */
    private RelativeLayout home,stores,support,user;
    /**
     * Icons whose selected state marks the current tab; support_image is set false wherever icons
     * are updated, so it never shows as selected.
     */
    private ImageView home_image,stores_image,support_image,user_image;
    private FragmentManager fm;
    /**
     * Reassigned to a fresh transaction at the start of every onClick and committed once there,
     * because a committed FragmentTransaction cannot be reused.
     */
    private FragmentTransaction ft;
    /**
     * Set only in onUserEvent, to the same object as selectcar, and only when the stored
     * "LoginStatus" equals "0".
     */
    public Car saveCar = new Car();
    /**
     * The car the tabs display, read by updateStore and updateCarName; init fills it from
     * preferences and onUserEvent replaces or rebuilds it.
     */
    public Car selectcar = new Car();
    public String car_name = "";
    /**
     * Sampled once in onCreate; nothing in this class refreshes it afterwards.
     */
    public boolean isConnected = false;
    /**
     * Back-press state for exitBy2Click: isExits records that a first press happened, and isExit
     * marks the two-second window opened by the second press.
     */
    private Boolean isExit = false;
    private Boolean isExits = false;
    public boolean isCity = false;
    public boolean isUnRead = false;
    public boolean isUnReadSecond = false;
    /**
     * Static, so they outlive any one instance; exitBy2Click clears both just before the process
     * ends.
     */
    public static List<News> newsList = new ArrayList<>();
    public static List<News> newsLists = new ArrayList<>();
    /**
     * Static handle to the most recently created instance, set in init and not cleared in
     * onDestroy.
     */
    public static HomeActivity newInstance = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // init runs first so the EventBus registration and the selectcar values from preferences
        // are in place before the tabs are set up.
        init();
        fm = getFragmentManager();
        ft = fm.beginTransaction();
        // A recreated activity gets its tabs' fragments back from the fragment manager, and the
        // fields take those by tag. Otherwise this replaces the instance from the field
        // initializer. hf must be the object actually added, because onClick tests hf.isAdded()
        // to choose between add and show.
        if (fm.findFragmentByTag("stores") != null) {
            sf = (StoresFragment) fm.findFragmentByTag("stores");
        }
        if (fm.findFragmentByTag("user") != null) {
            uf = (UserFragment) fm.findFragmentByTag("user");
        }
        hf = (HomeFragment) fm.findFragmentByTag("home");
        if (hf == null) {
            hf = new HomeFragment();
            ft.add(R.id.fragment_content,hf,"home");
        }
        ft.commit();
        home_image = (ImageView) findViewById(R.id.home_image);
        stores_image = (ImageView) findViewById(R.id.stores_image);
        support_image = (ImageView) findViewById(R.id.support_image);
        user_image = (ImageView) findViewById(R.id.user_image);
        // The icon of the tab that shows starts selected: home on a first start, a restored tab
        // after a recreation.
        home_image.setSelected(!hf.isHidden());
        stores_image.setSelected(sf.isAdded() && !sf.isHidden());
        support_image.setSelected(false);
        user_image.setSelected(uf.isAdded() && !uf.isHidden());
        home = (RelativeLayout) findViewById(R.id.home);
        stores = (RelativeLayout) findViewById(R.id.stores);
        support = (RelativeLayout) findViewById(R.id.support);
        user = (RelativeLayout) findViewById(R.id.user);
        home.setOnClickListener(this);
        stores.setOnClickListener(this);
        support.setOnClickListener(this);
        user.setOnClickListener(this);
        // The result is kept in isConnected only for this creation; no listener updates it later.
        if (NetWorkUtils.isNetworkConnected(HomeActivity.this)){
            isConnected = true;
        }else {
            isConnected = false;
        }
    }

    /**
     * Registers with EventBus and seeds selectcar from the "old_car" and "CarId" preferences,
     * where "0" and "" both mean nothing is stored.
     */
    private void init() {
        EventBus.getDefault().register(this);
        newInstance = this;
        if (!SharedPreferencesUtils.getString(HomeActivity.this ,"old_car",SharedPreferencesUtils.datastore).equals("0") && !SharedPreferencesUtils.getString(HomeActivity.this ,"old_car",SharedPreferencesUtils.datastore).equals("") && SharedPreferencesUtils.getString(HomeActivity.this ,"old_car",SharedPreferencesUtils.datastore) != null){
            car_name = SharedPreferencesUtils.getString(HomeActivity.this,"old_car",SharedPreferencesUtils.datastore);
            // "old_car" holds the model name (updateCarName stores getYearName under it), which
            // the order screens send as the car's name.
            selectcar.setYearName(car_name);
            // The id is read only when a name is stored, and Integer.parseInt needs a decimal
            // string such as "42", which is the form updateCarName writes with ""+getCar_id().
            if (!SharedPreferencesUtils.getString(HomeActivity.this ,"CarId",SharedPreferencesUtils.datastore).equals("0") && !SharedPreferencesUtils.getString(HomeActivity.this ,"CarId",SharedPreferencesUtils.datastore).equals("") && SharedPreferencesUtils.getString(HomeActivity.this ,"CarId",SharedPreferencesUtils.datastore) != null){
                selectcar.setCar_id(Integer.parseInt(SharedPreferencesUtils.getString(HomeActivity.this ,"CarId",SharedPreferencesUtils.datastore)));
            }
        }
    }

    public void setIsCity(boolean isCity){
        this.isCity = isCity;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case IntentApi.CITY_SELECTOR:
                switch (resultCode) {
                    case IntentApi.CITY_SELECTOR:
                        // The picked city arrives as a Serializable extra under "city"; its
                        // coordinates are stored as strings by joining them with "", so a latitude
                        // of 31.2 is saved as "31.2".
                        MyCity city = (MyCity) data.getSerializableExtra("city");
                        if (city != null) {
                            SharedPreferencesUtils.put(HomeActivity.this,"mCity",city.getCity_name(),SharedPreferencesUtils.datastore);
                            SharedPreferencesUtils.put(HomeActivity.this,"mLatitude",""+city.getLatitude(),SharedPreferencesUtils.datastore);
                            SharedPreferencesUtils.put(HomeActivity.this,"mLongitude",""+city.getLongititude(),SharedPreferencesUtils.datastore);
                            isCity = true;
                            if (hf != null) {
                                // The home fragment's updateCity takes no argument, while the
                                // stores fragment is handed the new city name directly.
                                hf.updateCity();
                            }
                            if (sf != null){
                                sf.updateCity(city.getCity_name());
                            }
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Refreshes only the home fragment's city; initLocation makes the same call.
     */
    public void updateCity() {
        if (hf != null) {
            hf.updateCity();
        }
    }

    @Subscribe
    public void onUserEvent(Car car){
        switch (car.getIndex()){
            case 26:
                hf.Message();
                break;
            case 1001:
                if (car != null){
                    // The event object is kept as it is, so later changes to it by the sender are
                    // also seen through selectcar.
                    selectcar = car;
                    if (SharedPreferencesUtils.getString(HomeActivity.this,"LoginStatus",SharedPreferencesUtils.datastore).equals("0")){
                        saveCar = car;
                    }
                    if (hf != null){
                        hf.updateCarInformation();
                    }
                    if (sf != null){
                        sf.updateCarInformation();
                    }
                }
                break;
            case EventBusApi.UPDATE_MESSAGE:
                hf.updateMessage();
                // Each stored value counts as absent when it is "" or "0". An absent "old_car"
                // clears the year name, a present "CarId" is parsed into car_id, and an absent
                // "carName" clears the company name, while a present one changes nothing.
                String cname = SharedPreferencesUtils.getString(HomeActivity.this,"old_car", SharedPreferencesUtils.datastore);
                String carId = SharedPreferencesUtils.getString(HomeActivity.this,"CarId", SharedPreferencesUtils.datastore);
                String carname = SharedPreferencesUtils.getString(HomeActivity.this,"carName", SharedPreferencesUtils.datastore);
                if (!cname.equals("") && !cname.equals("0")){
                    selectcar.setYearName(cname);
                }else {
                    selectcar.setYearName("");
                }
                if (!carId.equals("") && !carId.equals("0")){
                    selectcar.setCar_id(Integer.parseInt(carId));
                }else {
                    selectcar.setYearName("");
                }
                if (!carname.equals("") && !carname.equals("0")){
                }else {
                    selectcar.setCompany_name("");
                }
                // Both fragments refresh only after selectcar has been rebuilt, so they read the
                // new values.
                if (hf != null){
                    hf.updateCarInformation();
                }
                if (sf != null){
                    sf.updateCarInformation();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        fm = getFragmentManager();
        ft = fm.beginTransaction();
        switch (v.getId()){
            case R.id.home:
                if (hf == null) {
                    hf = new HomeFragment();
                }
                // The other fragments are hidden on every visit, the first one included, so only
                // the shown tab takes touches. The fragment is added on its first visit and shown
                // again on later ones.
                if (sf.isAdded()) {
                    ft.hide(sf);
                }
                if (uf.isAdded()) {
                    ft.hide(uf);
                }
                if (!hf.isAdded()) {
                    ft.add(R.id.fragment_content, hf, "home");
                } else {
                    ft.show(hf);
                }
                ft.commit();
                home_image.setSelected(true);
                stores_image.setSelected(false);
                support_image.setSelected(false);
                user_image.setSelected(false);
                break;
            case R.id.stores:
                // The stores tab needs a stored city ("0" or "" means none). Without one it shows
                // a dialog whose positive button opens the city picker, and the result returns
                // through onActivityResult as CITY_SELECTOR.
                String selectCity = SharedPreferencesUtils.getString(HomeActivity.this,"mCity",SharedPreferencesUtils.datastore);
                if (!selectCity.equals("0") && !selectCity.equals("")) {
                    if (sf == null) {
                        sf = new StoresFragment();
                    }
                    if (hf.isAdded()) {
                        ft.hide(hf);
                    }
                    if (uf.isAdded()) {
                        ft.hide(uf);
                    }
                    if (!sf.isAdded()) {
                        ft.add(R.id.fragment_content, sf, "stores");
                    } else {
                        ft.show(sf);
                    }
                    ft.commit();
                    home_image.setSelected(false);
                    stores_image.setSelected(true);
                    support_image.setSelected(false);
                    user_image.setSelected(false);
                } else {
                    new AlertDialog(HomeActivity.this).builder()
                            .setCancelable(true)
                            .setMsg("未选择所属城市")
                            .setNegativeButton("取消", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .setPositiveButton("请选择", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivityForResult(new Intent(HomeActivity.this, CitySelectorActivity.class), IntentApi.CITY_SELECTOR);
                                }
                            }).show();
                }
                break;
            case R.id.support:
                // If CALL_PHONE is already granted the dialog opens at once; otherwise
                // AndPermission asks for it under request code 1002 and onSucceed builds the same
                // dialog.
                if (AndPermission.hasPermission(HomeActivity.this, Manifest.permission.CALL_PHONE)) {
                    // A stored "phone" of "0" means no number is known: the dialog then shows a
                    // prompt text instead of a number, and its call button does nothing.
                    final String phoneNum = SharedPreferencesUtils.getString(HomeActivity.this,"phone",SharedPreferencesUtils.datastore);
                    String message;
                    if (!phoneNum.equals("0")){
                        message = phoneNum;
                    }else {
                        message = "请登录后获取最新客服电话";
                    }
                    new AlertDialog(HomeActivity.this).builder()
                            .setCancelable(true)
                            .setMsg(message)
                            .setNegativeButton("取消", new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .setPositiveButton("呼叫", new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (!phoneNum.equals("0")){
                                        // ACTION_DIAL only opens the dialer with the number filled
                                        // in; the user still places the call.
                                        Intent intent = new Intent(
                                                Intent.ACTION_DIAL);
                                        Uri data = Uri.parse("tel:" + phoneNum);
                                        intent.setData(data);
                                        startActivity(intent);
                                    }
                                }
                            }).show();
                } else {
                    // callback receives the grant or denial, and start sends the request.
                    AndPermission.with(this).requestCode(1002).permission(Manifest.permission.CALL_PHONE).callback(new PermissionListener() {
                        @Override
                        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                            final String phoneNum = SharedPreferencesUtils.getString(HomeActivity.this,"phone",SharedPreferencesUtils.datastore);
                            String message;
                            if (!phoneNum.equals("0")){
                                message = phoneNum;
                            }else {
                                message = "请登录后获取最新客服电话";
                            }
                            new AlertDialog(HomeActivity.this).builder()
                                    .setCancelable(true)
                                    .setMsg(message)
                                    .setNegativeButton("取消", new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                        }
                                    })
                                    .setPositiveButton("呼叫", new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            if (!phoneNum.equals("0")){
                                                Intent intent = new Intent(
                                                        Intent.ACTION_DIAL);
                                                Uri data = Uri.parse("tel:" + phoneNum);
                                                intent.setData(data);
                                                startActivity(intent);
                                            }
                                        }
                                    }).show();
                        }

                        @Override
                        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                            // The settings dialog appears only when the user has denied the
                            // permission for good; an ordinary denial shows nothing, and the user
                            // can tap the tab again to be asked again.
                            if (AndPermission.hasAlwaysDeniedPermission(HomeActivity.this, deniedPermissions)) {
                                new AlertDialog(HomeActivity.this).builder()
                                        .setCancelable(false)
                                        .setTitle("电话权限")
                                        .setMsg("电话权限已被拒绝,可能造成应用崩溃,请到设置中授权!")
                                        .setPositiveButton("确定", new OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                // ACTION_SETTINGS opens the main system settings
                                                // screen rather than this app's own page.
                                                Intent intent = new Intent(
                                                        Settings.ACTION_SETTINGS);
                                                startActivity(intent);
                                            }
                                        })
                                        .setNegativeButton("取消", new OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                            }
                                        }).show();
                            }
                        }
                    }).start();
                }
                break;
            case R.id.user:
                // Mirrors the home branch: hf and sf are hidden if added, and uf is added on its
                // first visit under the tag "user", the tag onCreate looks up after a recreation.
                if (uf == null) {
                    uf = new UserFragment();
                }
                if (hf.isAdded()) {
                    ft.hide(hf);
                }
                if (sf.isAdded()) {
                    ft.hide(sf);
                }
                if (!uf.isAdded()) {
                    ft.add(R.id.fragment_content, uf, "user");
                } else {
                    ft.show(uf);
                }
                ft.commit();
                home_image.setSelected(false);
                stores_image.setSelected(false);
                support_image.setSelected(false);
                user_image.setSelected(true);
                break;
            default:
                break;
        }
    }
    public void skipUnkeep(){
        hf.skipUnkeep();
    }
    /**
     * Closes the stores fragment's popup, then reloads its store list for cityName, in that order.
     */
    public void closepopupwindow(String cityName){
        sf.colsePopupWindow();
        sf.updateStoreList(cityName);
    }
    /**
     * Picks the car label for textView. The stored "carName" is used when present. Otherwise, when
     * company name, car name and style are all non-empty, they are joined with spaces, stored as
     * "carName" and shown; for example "A", "B" and "C" give "A B C". Failing both, the add-car
     * prompt is shown. A null textView skips everything, including the store write.
     */
    public void updateStore(TextView textView){
        if (textView != null) {
            String carname = SharedPreferencesUtils.getString(HomeActivity.this,"carName",SharedPreferencesUtils.datastore);
            if (!carname.equals("") && !carname.equals("0")){
                textView.setText(carname);
            }else {
                if (selectcar.getCompany_name() != null && selectcar.getCar_name() != null && selectcar.getCar_style() != null && !selectcar.getCompany_name().equals("") && !selectcar.getCar_name().equals("") && !selectcar.getCar_style().equals("")) {
                    SharedPreferencesUtils.put(HomeActivity.this,"carName",selectcar.getCompany_name()+" "+selectcar.getCar_name()+" "+selectcar.getCar_style(),SharedPreferencesUtils.datastore);
                    textView.setText(selectcar.getCompany_name() + " " + selectcar.getCar_name() + " " + selectcar.getCar_style());
                }else {
                    textView.setText("+添加爱车");
                }
            }
        }
    }
    /**
     * Saves selectcar under the same "old_car" and "CarId" keys that init reads, so this is what
     * survives a restart. With a year name, both keys are written and the name is shown; for
     * example car_id 42 is stored as "42". Without one, both keys are reset to "" and the add-car
     * prompt is shown. A null textView persists nothing.
     */
    public void updateCarName(TextView textView) {
        if (textView != null) {
            if (selectcar.getYearName() != null && !selectcar.getYearName().equals("")) {
                car_name = selectcar.getYearName();
                SharedPreferencesUtils.put(HomeActivity.this,"old_car",car_name,SharedPreferencesUtils.datastore);
                SharedPreferencesUtils.put(HomeActivity.this,"CarId",""+selectcar.getCar_id(),SharedPreferencesUtils.datastore);
                textView.setText(car_name);
            }else {
                car_name = "";
                textView.setText("+添加爱车");
                SharedPreferencesUtils.put(HomeActivity.this,"old_car","",SharedPreferencesUtils.datastore);
                SharedPreferencesUtils.put(HomeActivity.this,"CarId","",SharedPreferencesUtils.datastore);
            }
        }
    }
    /**
     * Runs the stores tab's full click path, including the city check and its dialog.
     */
    public void skipStores(){
        stores.performClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //返回键的监听，双击退出APP
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first switches to the home tab. super.onKeyDown is not called, and false
        // is returned for all keys.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            // Running the home branch of onClick means every back press lands on the home tab
            // before the exit count moves on.
            home.performClick();
            exitBy2Click();
        }
        return false;
    }

    /**
     * Each back press moves one step. The first press only sets isExits, which then stays true for
     * this instance. The next press shows a toast and sets isExit, which a Timer thread clears
     * after 2000 ms. A press while isExit is still true clears both news lists, finishes the
     * activity and ends the whole process; once the window has closed, the next press opens it
     * again.
     */
    private void exitBy2Click() {
        if (!isExits){
            isExits = true;
        }else {
            if (!isExit) {
                isExit = true;
                new SPToast().make(getBaseContext(), "再点一下退出!");
                Timer tExit = new Timer();
                tExit.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        isExit = false;
                    }
                }, 2000);
            } else {
                // The static lists are cleared before System.exit stops the whole process, not
                // just this activity.
                newInstance.newsList.clear();
                newInstance.newsLists.clear();
                finish();
                System.exit(0);// 退出程序
            }
        }
    }
    /**
     * Asks the user fragment to refresh its messages; the home fragment is not touched here.
     */
    public void updateMessage() {
        if (uf != null){
            uf.updateMessage();
        }
    }
    /**
     * Refreshes the user fragment's messages and the home fragment's unread mark, each only when
     * the field is non-null.
     */
    public void removeMessageMark() {
        if (uf != null){
            uf.updateMessage();
        }
        if (hf != null){
            hf.updateMessageMark();
        }
    }
    /**
     * Opens GoodsActivity with the query passed under the "search" extra.
     */
    public void search(String search_text){
        Intent intent= new Intent(HomeActivity.this, GoodsActivity.class);
        intent.putExtra("search",search_text);
        startActivity(intent);
    }

    public void initLocation() {
        if (hf != null){
            hf.updateCity();
        }
    }
    /**
     * Hands both news lists to the home fragment when hf is set.
     */
    public void updateMessageData(List<News> newlist,List<News> newlists) {
        if (hf != null){
            hf.initMessageData(newlist,newlists);
        }
    }
    /**
     * Hides the home fragment's unread image by reaching its image_unread field directly.
     */
    public void message_gone(){
        hf.image_unread.setVisibility(View.GONE);
    }
}
