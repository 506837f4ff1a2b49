/*
 * Lets the user pick a car configuration in three steps for the car passed in the intent: a
 * displacement list in the page, then a gearbox list popup, then a year list popup. The presenter
 * loads each list and hands it back through setDisplacement, setCase and setYear. selectType
 * receives each chosen row and works out the current step from which popups are showing. The final
 * pick reaches returnCar either directly or through the presenter's returnEventBus callback.
 * returnCar stores the car, hands it on, and closes both this screen and CarsAddActivity.
 */
package com.prirero.smallpangcar.app.activitys;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.api.IntentApi;
import com.prirero.smallpangcar.app.adapter.CarListThirdViewAdapter;
import com.prirero.smallpangcar.app.bean.Car;
import com.prirero.smallpangcar.app.presenter.CarsSecondPresenter;
import com.prirero.smallpangcar.app.presenter.CarsSecondPresenterImpl;
import com.prirero.smallpangcar.app.utils.RepeatClicksUtils;
import com.prirero.smallpangcar.app.utils.SharedPreferencesUtils;
import com.prirero.smallpangcar.app.view.activityview.CarsSecondView;
import com.prirero.smallpangcar.app.view.webview.SPpopupWindowView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

//绑定车型二级页面
public class CarsAddSecondActivity extends BaseActivity implements View.OnClickListener,CarsSecondView {
    /**
     * Set to this in initView, so other classes can reach the most recently created instance of
     * this screen.
     */
    public static CarsAddSecondActivity newInstance=null;
    /**
     * True sends the finished car to ChooseAModelActivity.updateCar with mark "0". False posts it
     * on EventBus with mark "1". It defaults to false when the extra is absent.
     */
    private boolean isGarage=false;//判断重新绑定车型后返回的车型是否直接更新到车库中
    private RelativeLayout back;
    private TextView title;
    private ImageView acas_cars_image;
    private TextView acas_cars_name;
    private LinearLayout acas_ll;
    private ListView acas_cars_listview;
    /**
     * Comes from the intent and gathers the model, gearbox and year picks step by step. It must be
     * present, because initView reads it without a null check.
     */
    private Car car;
    private CarsSecondPresenter carsSecondPresenter;
    private CarListThirdViewAdapter adapter,typeadapter,yearadapter;
    private SPpopupWindowView type_popuwindow,year_popuwindow;
    private View tview,yview;
    private TextView type_title,year_title;
    private ListView type_cars_listview,year_cars_listview;
    /**
     * oneModel keeps the step-one model name for the year popup title. skipType equal to "home"
     * opens ServiceInformationActivity after the final pick.
     */
    private String oneModel,skipType;
    private String model;
    private List<String> yearList = new ArrayList<String>();// 年型list
    private List<String> typeList = new ArrayList<String>();// 车型list
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cars_add_second);
        initView();
        // On first creation both popups are still null, so this always reaches initPopupWindow;
        // the dismiss branches only run on a later call.
        getPopupWindowInstance();
        // Dismissing a popup empties its list, so a reopened step starts without stale entries.
        type_popuwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                typeList.clear();
            }
        });
        year_popuwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                yearList.clear();
            }
        });
    }
    private void getPopupWindowInstance() {
        if (null != year_popuwindow) {
            year_popuwindow.dismiss();
            return;
        }else if (null != type_popuwindow) {
            type_popuwindow.dismiss();
            return;
        } else {
            initPopupWindow();
        }
    }
    private void initView() {
        newInstance=this;
        carsSecondPresenter=new CarsSecondPresenterImpl(this);

        back = (RelativeLayout)findViewById(R.id.back);
        back.setOnClickListener(this);
        title=(TextView)findViewById(R.id.title);
        title.setText("选择车型");
        acas_ll = (LinearLayout)findViewById(R.id.acas_ll);

        // The extras are read before the image and name are set, because both need car.
        Intent intent = getIntent();
        if (null != intent) {
            car=(Car) intent.getSerializableExtra("car");
            isGarage=intent.getBooleanExtra("isGarage",false);
            skipType=intent.getStringExtra("skipType");
        }
        acas_cars_image = (ImageView)findViewById(R.id.acas_cars_image);
        ImageLoader.getInstance().displayImage(car.getCar_image(), acas_cars_image, initImage());
        acas_cars_name = (TextView)findViewById(R.id.acas_cars_name);
        // Shows the header as "car_name-car_style".
        acas_cars_name.setText(car.getCar_name()+"-"+car.getCar_style());

        acas_cars_listview = (ListView)findViewById(R.id.acas_cars_listview);
    }

    /**
     * Builds both popups from the same layout, each with its own inflated view. The displacement
     * request is issued once the type popup exists, and its result arrives in setDisplacement.
     */
    private void initPopupWindow() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        tview = layoutInflater.inflate(R.layout.car_type_pup_layout, null);
        type_title = (TextView)tview.findViewById(R.id.type_title);
        type_cars_listview = (ListView)tview.findViewById(R.id.cars_listview);
        type_popuwindow = new SPpopupWindowView(tview,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        type_popuwindow.setFocusable(true);
        type_popuwindow.setOutsideTouchable(true);
        type_popuwindow.setBackgroundDrawable(new BitmapDrawable());
        type_popuwindow.setAnimationStyle(R.style.popupwindow_anim_style);
        carsSecondPresenter.initDisplacement(this,car);

        yview = layoutInflater.inflate(R.layout.car_type_pup_layout, null);
        year_title = (TextView)yview.findViewById(R.id.type_title);
        year_cars_listview = (ListView)yview.findViewById(R.id.cars_listview);
        year_popuwindow = new SPpopupWindowView(yview,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        type_popuwindow.setFocusable(true);
        type_popuwindow.setOutsideTouchable(true);
        year_popuwindow.setBackgroundDrawable(new BitmapDrawable());
        year_popuwindow.setAnimationStyle(R.style.popupwindow_anim_style);
    }


    /**
     * The step is chosen by popup state. With neither popup showing, this is step one: record the
     * model, request gearboxes and open the type popup. With only the type popup showing, this is
     * step two: record the gearbox, request years and open the year popup. With both showing, this
     * is step three: record the year and finish.
     */
    public void selectType(Car modelcar){
        if (!type_popuwindow.isShowing() && !year_popuwindow.isShowing()) {
            oneModel=modelcar.getCar_model();
            car.setCar_modelId(modelcar.getCar_modelId());
            car.setCar_model(modelcar.getCar_model());
            type_title.setText(modelcar.getCar_model()+" >> 选择变速箱");
            // The presenter request carries the bound car's series id on the clicked row object.
            modelcar.setCar_serId(car.getCar_serId());
            carsSecondPresenter.initCase(this,modelcar);
            type_popuwindow.showAsDropDown(acas_ll, 0, 0);
        }else if (type_popuwindow.isShowing() && !year_popuwindow.isShowing()) {
            car.setCaseId(modelcar.getCaseId());
            car.setCaseName(modelcar.getCaseName());
            year_title.setText(oneModel+" >> "+modelcar.getCaseName()+" >> 选择车型");
            modelcar.setCar_serId(car.getCar_serId());
            // The year request object also gets the model and gearbox name already stored on car.
            modelcar.setCar_model(car.getCar_model());
            modelcar.setCaseName(car.getCaseName());
            carsSecondPresenter.initYear(this,modelcar);
            year_popuwindow.showAsDropDown(acas_ll, 0, 0);
        }else {
            car.setYearId(modelcar.getYearId());
            car.setYearName(modelcar.getYearName());
            // When the stored LoginStatus equals "1", the year id goes to the presenter, whose
            // returnEventBus callback ends in returnCar. Otherwise returnCar runs at once.
            if (SharedPreferencesUtils.getString(this,
                    "LoginStatus",SharedPreferencesUtils.datastore).equals("1")) {
                carsSecondPresenter.returnEventBus(this,car.getYearId()+"");
            }else {
                returnCar();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Taps that RepeatClicksUtils reports as a double click are ignored.
        if (!RepeatClicksUtils.isDoubleClick()) {
            switch (view.getId()) {
                case R.id.back:
                    // Back closes the topmost layer first: the year popup, then the type popup,
                    // and only then the screen.
                    if (year_popuwindow.isShowing()) {
                        year_popuwindow.dismiss();
                    }else if (type_popuwindow.isShowing()) {
                        type_popuwindow.dismiss();
                    }else {
                        finish();
                    }
                    break;
            }
        }
    }

    /**
     * Dismisses both popups before the activities finish.
     */
    public void returnCar(){
        year_popuwindow.dismiss();
        type_popuwindow.dismiss();

        // The car's id becomes its year id, so the final selection is identified by the year
        // entry.
        car.setCar_id(car.getYearId());
        SharedPreferencesUtils.put(this,
                "CarId",car.getCar_id()+"",SharedPreferencesUtils.datastore);
        SharedPreferencesUtils.put(this,
                "carName",car.getCompany_name()+" "+car.getCar_name()+" "+car.getCar_style(), SharedPreferencesUtils.datastore);
        if (isGarage) {
            car.setIsMark("0");
            // Expects ChooseAModelActivity.newInstance to be set whenever isGarage is true.
            ChooseAModelActivity.newInstance.updateCar(car);
        }else {
            car.setIsMark("1");
            EventBus.getDefault().post(car);
        }

        // skipType must be non-null here, because equals is called on it.
        if (skipType.equals("home")) {
            Intent intent = new Intent(this,ServiceInformationActivity.class);
            intent.putExtra("car",car);
            // The store extras are "0" and empty strings, so the next screen opens without a
            // chosen store.
            intent.putExtra("storeId","0");
            intent.putExtra("storeName","");
            intent.putExtra("storeDistance","");
            startActivity(intent);
        }

        // Gives the earlier CarsAddActivity the SELECT_CASR result and closes it, then closes this
        // screen, returning past both pages.
        CarsAddActivity.newInstance.setResult(IntentApi.SELECT_CASR);
        CarsAddActivity.newInstance.finish();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Uses the same close order as the back button and consumes the key; other keys return
        // false.
        if (keyCode == event.KEYCODE_BACK) {
            if (year_popuwindow.isShowing()) {
                year_popuwindow.dismiss();
            }else if (type_popuwindow.isShowing()) {
                type_popuwindow.dismiss();
            }else {
                finish();
            }
            return true;
        }
        return false;
    }
    @Override
    public void returnEventBus() {
        returnCar();
    }
    @Override
    public void setDisplacement(List<Car> carslist) {
        // The same adapter class serves all three lists. Its mode string ("DIS", "CASE", "YEAR")
        // and context differ, with the popups using their own views' context.
        adapter = new CarListThirdViewAdapter(CarsAddSecondActivity.this,carslist,"DIS");
        acas_cars_listview.setAdapter(adapter);
    }
    @Override
    public void setCase(List<Car> carslist) {
        typeadapter = new CarListThirdViewAdapter(tview.getContext(),carslist,"CASE");
        type_cars_listview.setAdapter(typeadapter);
    }
    @Override
    public void setYear(List<Car> carslist) {
        yearadapter = new CarListThirdViewAdapter(yview.getContext(),carslist,"YEAR");
        year_cars_listview.setAdapter(yearadapter);
    }
    /**
     * The default image is shown for an empty URI and on load failure. Images are cached in memory
     * and on disk, and EXIF orientation is applied.
     */
    private DisplayImageOptions initImage() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.default_img)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.default_img)// 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)// 是否緩存都內存中
                .cacheOnDisk(true)// 是否緩存都sd卡中
                .considerExifParams(true)//是否考虑JPEG图像EXIF参数（旋转，翻转）
                .build();
        return options;
    }
}
