/*
 * Lists the user's cars so one can be picked as the current car. On creation it builds a loading
 * dialog and asks the user to log in when the stored login flag is not "1". When the network is
 * up, it has the presenter load the cars. The presenter answers through initCars, which either
 * fills the list with GarageListViewAdapter or shows a no-data image, and then drops the dialog. A
 * car handed back through returnCar goes to setMark, which saves its name and mileage, posts it on
 * EventBus and closes the screen.
 */
package com.prirero.smallpangcar.app.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.adapter.GarageListViewAdapter;
import com.prirero.smallpangcar.app.bean.Car;
import com.prirero.smallpangcar.app.presenter.ChooseAModelPresenter;
import com.prirero.smallpangcar.app.presenter.ChooseAModelPresenterImpl;
import com.prirero.smallpangcar.app.utils.AlertDialog;
import com.prirero.smallpangcar.app.utils.NetWorkUtils;
import com.prirero.smallpangcar.app.utils.RepeatClicksUtils;
import com.prirero.smallpangcar.app.utils.SharedPreferencesUtils;
import com.prirero.smallpangcar.app.utils.Utils;
import com.prirero.smallpangcar.app.view.activityview.ChooseAModelView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChooseAModelActivity extends BaseActivity implements View.OnClickListener, ChooseAModelView {

    //初始化控件
    public static ChooseAModelActivity newInstance = null;
    private TextView garage_add_car_btn;
    private ListView garage_listview;
    private ImageView erro;
    /**
     * Replaced by the presenter's list in initCars rather than copied into, so the adapter works
     * on the same list object the presenter delivered.
     */
    private List<Car> carList = new ArrayList<>();
    private GarageListViewAdapter adapter;
    /**
     * Shown only before the first load in initView; retries from the error image load without it,
     * which is why initCars checks isShowing before dismissing.
     */
    private Dialog mPgDialog;
    private ChooseAModelPresenter chooseAModelPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_garage);

        initView();
    }

    private void initView() {

        // Built before any load starts, because initCars dismisses it and could otherwise meet a
        // null dialog.
        mPgDialog = new Dialog(this, R.style.AlertDialogStyle);
        mPgDialog.setContentView(R.layout.splash_loading);
        mPgDialog.setCanceledOnTouchOutside(false);

        // Set to this instance before the presenter is created and any load is started.
        newInstance = this;
        chooseAModelPresenter = new ChooseAModelPresenterImpl(this);


        RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(this);

        //设置app标题
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("选择车型");

        //声明listview控件
        garage_listview = (ListView) findViewById(R.id.garage_listview);

        // Any stored login flag other than "1" shows the login prompt, but loading below still
        // runs, so the list may come back empty while the prompt is up.
        if (!SharedPreferencesUtils.getString(this,"LoginStatus",SharedPreferencesUtils.datastore).equals("1")){
            new AlertDialog(this).builder()
                    .setCancelable(false)
                    .setMsg("请登录账号！")
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .setPositiveButton("去登录", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            startActivity(new Intent(ChooseAModelActivity.this,LoginActivity.class));
                        }
                    })
                    .show();

        }


        //添加车按钮
        garage_add_car_btn = (TextView) findViewById(R.id.garage_add_car_btn);
        garage_add_car_btn.setOnClickListener(this);

        erro = (ImageView) findViewById(R.id.erro);
        erro.setOnClickListener(this);
        //有网无网判断
        if (NetWorkUtils.isNetworkConnected(ChooseAModelActivity.this)) {
            mPgDialog.show();
            chooseAModelPresenter.initCars(this);
            erro.setVisibility(View.GONE);
        } else {
            erro.setVisibility(View.VISIBLE);
        }

    }
    @Override
    public void onClick(View v) {

        // Clicks that RepeatClicksUtils judges to be repeats are dropped, so a fast double tap
        // cannot open CarsAddActivity twice.
        if (!RepeatClicksUtils.isDoubleClick()) {

            switch (v.getId()) {

                case R.id.back:
                    this.finish();
                    break;
                case R.id.garage_add_car_btn:
                    Intent intent = new Intent(this, CarsAddActivity.class);
                    intent.putExtra("type", "gargae");
                    startActivity(intent);

                    break;
                // The same image is both the offline retry button and the no-data marker set in
                // initCars, so tapping it reloads in either case.
                case R.id.erro:

                    if (NetWorkUtils.isNetworkConnected(ChooseAModelActivity.this)) {
                        chooseAModelPresenter.initCars(this);
                        erro.setVisibility(View.GONE);
                    } else {
                        Utils.skipSetting(this);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The car argument is not used; any update reloads the whole list from the presenter, or opens
     * settings through Utils.skipSetting when offline.
     */
    public void updateCar(Car car) {
        if (NetWorkUtils.isNetworkConnected(ChooseAModelActivity.this)) {
            chooseAModelPresenter.initCars(this);
            erro.setVisibility(View.GONE);
        } else {
            Utils.skipSetting(this);
        }
    }

    /**
     * 设置默认车
     */
    public void setMark(Car car){
        // Only this Car object is flagged. The saved name joins three fields with single spaces,
        // so company "A", name "B" and style "C" are stored as "A B C".
        car.setIsMark("1");
        String carName = car.getCompany_name() + " " + car.getCar_name() + " " + car.getCar_style();
        SharedPreferencesUtils.put(this, "carName",carName,SharedPreferencesUtils.datastore);
        SharedPreferencesUtils.put(this, "mel",car.getMileage(),SharedPreferencesUtils.datastore);
        // The car is posted before finish so subscribers receive it while this screen is still
        // closing.
        EventBus.getDefault().post(car);
        finish();
    }

    public void setDcar(Car car){
        // Hands the car to the presenter's setCars with this activity as context.
        chooseAModelPresenter.setCars(this,car);

    }

    @Override
    public void initCars(List<Car> cars) {

        carList.clear();
        // An empty result hides the list and turns the error image into the no-data picture, which
        // stays tappable for a reload.
        if (cars.size()<=0) {
            garage_listview.setVisibility(View.GONE);
            erro.setImageDrawable(getResources().getDrawable(R.mipmap.no_data));
            erro.setVisibility(View.VISIBLE);
        } else {
            // A new adapter is made on every non-empty load instead of refreshing the old one.
            carList = cars;
            adapter = new GarageListViewAdapter(this, carList);
            garage_listview.setAdapter(adapter);
            garage_listview.setVisibility(View.VISIBLE);
            erro.setVisibility(View.GONE);
        }
        if (mPgDialog.isShowing()) {
            mPgDialog.dismiss();
        }
    }

    @Override
    public void returnCar(Car car) {
        // A car returned by the presenter is treated exactly like a user choice.
        setMark(car);
    }

}
