/*
 * Shows the signed-in user's car files as a vertical list. The list is fetched with a token header
 * from the car-file endpoint and rebuilt from the JSON reply each time. onCreate, a tap on the
 * error image and an EventBus Car event whose mark is "1" all lead to Network_Request. That method
 * shows a loading dialog, refills the shared list field and attaches a new adapter. The reply
 * decides what shows: the error image on request failure, the empty image when the data array has
 * no entries, otherwise the list. The activity registers with EventBus in onCreate and unregisters
 * in onDestroy.
 */
package com.prirero.smallpangcar.app.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpHeaders;
import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.adapter.MyGarageAdapter;
import com.prirero.smallpangcar.app.bean.Car;
import com.prirero.smallpangcar.app.bean.CarFile;
import com.prirero.smallpangcar.app.utils.NetWorkUtils;
import com.prirero.smallpangcar.app.utils.RecycleViewDivider;
import com.prirero.smallpangcar.app.utils.RepeatClicksUtils;
import com.prirero.smallpangcar.app.utils.SharedPreferencesUtils;
import com.prirero.smallpangcar.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.prirero.smallpangcar.app.api.BaseApi;

/**
 * @ClassName:MyGarageActivity
 * @Description 我的车库
 */
public class MyGarageActivity extends BaseActivity implements OnClickListener{

    private RecyclerView recyclerView;
    private ImageView no_data,erro;
    private MyGarageAdapter adapter;
    /**
     * Backing list for the adapter; it is cleared and refilled in place on every successful fetch,
     * and also cleared by onUserEvent before a refetch.
     */
    private List<CarFile> list = new ArrayList<>();
    /**
     * Loading dialog shown at the start of every request and closed on both the success and error
     * callbacks; touches outside it do not close it.
     */
    private Dialog mPgDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_garages);
        // Registered before the first fetch, so a Car event posted while the list loads still
        // triggers a refresh.
        EventBus.getDefault().register(this);
        initView();

        // The dialog has to exist before Network_Request runs below, because that method calls
        // mPgDialog.show() first.
        mPgDialog = new Dialog(MyGarageActivity.this, R.style.AlertDialogStyle);
        mPgDialog.setContentView(R.layout.splash_loading);
        mPgDialog.setCanceledOnTouchOutside(false);

        //判断网络状态
        if (NetWorkUtils.isNetworkConnected(this)) {
            Network_Request();
        } else {
            // Offline at start: no request is made and only the error image is shown.
            erro.setVisibility(View.VISIBLE);
        }
        // The error image doubles as a retry button: with a connection it hides itself and
        // refetches, without one it opens the system network settings.
        erro.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果网络是连接的
                if (NetWorkUtils.isNetworkConnected(MyGarageActivity.this)){
                    erro.setVisibility(View.GONE);
                    Network_Request();
                }else {
                    Utils.skipSetting(MyGarageActivity.this); //跳转到系统网络设置界面
                }
            }
        });

    }
    //控件初始化
    private void initView() {
        RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("我的车库");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        no_data = (ImageView) findViewById(R.id.no_data);
        erro = (ImageView) findViewById(R.id.erro);
        //分割线
        recyclerView.addItemDecoration(new RecycleViewDivider(MyGarageActivity.this,
                LinearLayoutManager.VERTICAL, 2, getResources().getColor(R.color.colorBackground)));
        TextView garage_add_car_btn = (TextView) findViewById(R.id.garage_add_car_btn);
        garage_add_car_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        //防止快速点击事件
        if (RepeatClicksUtils.isDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.back:
                //返回
                finish();
                break;

            case R.id.garage_add_car_btn:
                //添加车辆
                startActivity(new Intent(MyGarageActivity.this, CarsAddActivity.class));
                break;
        }
    }

    @Subscribe
    public void onUserEvent(Car car) {
        // Only a mark of "1" reloads. The list is cleared and the current adapter notified first,
        // so stale rows disappear while the new request runs.
        if (car.getIsMark().equals("1")){
            if (NetWorkUtils.isNetworkConnected(this)) {
                list.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                Network_Request();
            } else {
                erro.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    //获取车辆档案列表
    private void Network_Request(){
        mPgDialog.show();
        HttpHeaders headers = new HttpHeaders();
        // The stored TOKEN string goes out as the "token" header, and the call is tagged with this
        // activity.
        headers.put("token", SharedPreferencesUtils.getString(this, "TOKEN", SharedPreferencesUtils.datastore));
        OkHttpUtils.get(BaseApi.CARFILE)
                .tag(this)
                .headers(headers)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Only a result of "200" counts as success; any other code shows the
                            // server's result and message through Utils.Prompt.
                            if (jsonObject.getString("result").equals("200")){
                                JSONArray jsonarray = jsonObject.getJSONArray("data");
                                // Cleared again here because a retry from the error image
                                // refetches without onUserEvent having cleared the list.
                                list.clear();
                                for(int i = 0; i < jsonarray.length(); i++){
                                    // Every element needs all thirteen keys: getString throws
                                    // JSONException when one is missing, which ends the loop. The
                                    // "mname" value is stored as the company name.
                                    JSONObject carJson=(JSONObject)jsonarray.get(i);
                                    CarFile carFile = new CarFile();
                                    carFile.setId(carJson.getString("id"));
                                    carFile.setLogo(carJson.getString("logo"));
                                    carFile.setMileage(carJson.getString("mileage"));
                                    carFile.setSeries_name(carJson.getString("series_name"));
                                    carFile.setIs_default(carJson.getString("is_default"));
                                    carFile.setGear(carJson.getString("gear"));
                                    carFile.setCar_name(carJson.getString("car_name"));
                                    carFile.setVolume(carJson.getString("volume"));
                                    carFile.setYear(carJson.getString("year"));
                                    carFile.setLicense_time(carJson.getString("license_time"));
                                    carFile.setBrand_name(carJson.getString("brand_name"));
                                    carFile.setCompany_name(carJson.getString("mname"));
                                    carFile.setCar_id(carJson.getString("car_id"));
                                    list.add(carFile);
                                }
                                // A fresh adapter and layout manager are attached on each success,
                                // replacing whatever the previous fetch set up.
                                adapter = new MyGarageAdapter(MyGarageActivity.this, list);
                                recyclerView.setLayoutManager(new LinearLayoutManager(MyGarageActivity.this));//这里用线性显示 类似于listview
                                recyclerView.setAdapter(adapter);
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                // For example, "data": [] leaves the size at 0, so no_data becomes
                                // visible and the RecyclerView is hidden.
                                if (list.size()<=0){
                                    no_data.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                }else{
                                    no_data.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                }
                                mPgDialog.dismiss();

                            }else {
                                mPgDialog.dismiss();
                                Utils.Prompt(MyGarageActivity.this, jsonObject.getString("result"),
                                        jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        mPgDialog.dismiss();
                        erro.setVisibility(View.VISIBLE);
                    }
                });
    }
}
