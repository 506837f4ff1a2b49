/*
 * Shows the user's saved car records in a vertical list loaded from BaseApi.CARFILE, sending the
 * stored TOKEN as a request header. onCreate builds a loading dialog and then either requests the
 * data or, without a network, shows the error image; tapping that image retries or opens the
 * settings screen. Network_Request parses the JSON reply into CarFile objects, appends them to the
 * shared list, binds a new CarFileAdapter and switches between the list and the no-data image. The
 * activity stays registered on the default EventBus from onCreate until onDestroy, and a Car event
 * marked "1" clears the list and reloads it.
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

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpHeaders;
import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.adapter.CarFileAdapter;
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
 * 车档管理
 */

public class CarFileActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private CarFileAdapter adapter;
    private ImageView erro, no_data;
    private Dialog mPgDialog;
    private TextView Model_management;
    /**
     * Backs the adapter; onSuccess only appends to it, and onUserEvent clears it before reloading.
     */
    private List<CarFile> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_file);
        // Paired with the unregister in onDestroy, so onUserEvent only receives Car events while
        // this activity exists.
        EventBus.getDefault().register(this);
        initView();
        // Must exist before the first Network_Request, which calls show() on it at once; touches
        // outside the dialog do not close it.
        mPgDialog = new Dialog(this, R.style.AlertDialogStyle);
        mPgDialog.setContentView(R.layout.splash_loading);
        mPgDialog.setCanceledOnTouchOutside(false);
        if (NetWorkUtils.isNetworkConnected(CarFileActivity.this)) {
            Network_Request();
        } else {
            erro.setVisibility(View.VISIBLE);
        }
        // With a network, the tap hides the error image and requests again; without one it sends
        // the user to the system settings through Utils.skipSetting.
        erro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetWorkUtils.isNetworkConnected(CarFileActivity.this)) {
                    erro.setVisibility(View.GONE);
                    Network_Request();
                } else {
                    Utils.skipSetting(CarFileActivity.this);
                }
            }
        });
    }

    /**
     * 网络请求
     */
    private void Network_Request() {
        mPgDialog.show();
        HttpHeaders headers = new HttpHeaders();
        // The token is read from SharedPreferencesUtils.datastore under the key "TOKEN" and is
        // sent with every list request.
        headers.put("token", SharedPreferencesUtils.getString(CarFileActivity.this, "TOKEN"
                , SharedPreferencesUtils.datastore));
        OkHttpUtils.get(BaseApi.CARFILE).tag(this)
                .headers(headers)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // The status is compared as the string "200"; any other value goes to
                            // the else branch, which shows the server's result and message.
                            if (jsonObject.getString("result").equals("200")) {
                                JSONArray jsonarray = jsonObject.getJSONArray("data");  //取出data这个数组
                                // Each entry is read with getString, which throws JSONException if
                                // a key is absent; the loop then stops and control jumps to the
                                // catch below.
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    // 因为jsonarray中可能有不止一个子项，循环遍历一下，逐条取出
                                    JSONObject obj = (JSONObject) jsonarray.get(i);
                                    CarFile carFile = new CarFile();
                                    carFile.setId(obj.getString("id"));
                                    carFile.setCar_id(obj.getString("car_id"));
                                    carFile.setLogo(obj.getString("logo"));
                                    carFile.setMname(obj.getString("mname"));
                                    carFile.setMileage(obj.getString("mileage"));
                                    carFile.setSeries_name(obj.getString("series_name"));
                                    carFile.setIs_default(obj.getString("is_default"));
                                    carFile.setCar_name(obj.getString("car_name"));
                                    carFile.setGear(obj.getString("gear"));
                                    carFile.setVolume(obj.getString("volume"));
                                    carFile.setYear(obj.getString("year"));
                                    carFile.setLicense_time(obj.getString("license_time"));
                                    carFile.setBrand_name(obj.getString("brand_name"));
                                    list.add(carFile);
                                }
                                // A new adapter and layout manager are attached on every
                                // successful reply, so the adapter always wraps the current list.
                                adapter = new CarFileAdapter(CarFileActivity.this, list);
                                recyclerView.setLayoutManager(new LinearLayoutManager(CarFileActivity.this));
                                recyclerView.setAdapter(adapter);
                                if(adapter !=null){
                                    adapter.notifyDataSetChanged();
                                }
                                // An empty data array shows the no-data image in place of the
                                // list. For example, a reply with three entries makes list.size()
                                // 3 and shows the RecyclerView.
                                if (list.size() <= 0) {
                                    no_data.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                } else {
                                    no_data.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                }
                                mPgDialog.dismiss();
                            } else {
                                mPgDialog.dismiss();
                                Utils.Prompt(CarFileActivity.this, jsonObject.getString("result"), jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        mPgDialog.dismiss();
                        // As offline: the error image, whose tap retries.
                        erro.setVisibility(View.VISIBLE);
                    }
                });

    }

    /**
     * 初始化布局
     */
    private void initView() {
        /*返回*/
        RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        /*标题*/
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("我的爱车");
        /*车型管理*/
        Model_management = (TextView) findViewById(R.id.Model_management);
        Model_management.setOnClickListener(this);
        /*列表数据*/
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        no_data = (ImageView) findViewById(R.id.no_data);
        erro = (ImageView) findViewById(R.id.erro);
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 20, getResources().getColor(R.color.colorBackground)));
    }

    @Override
    public void onClick(View v) {
        // Clicks for which RepeatClicksUtils.isDoubleClick() returns true are ignored, so a quick
        // double tap cannot open MyGarageActivity twice.
        if (!RepeatClicksUtils.isDoubleClick()) {
            switch (v.getId()) {
                case R.id.back:
                    this.finish();
                    break;
                case R.id.Model_management:
                    startActivity(new Intent(CarFileActivity.this, MyGarageActivity.class));
                    break;
                default:
                    break;
            }
        }
    }

    @Subscribe
    public void onUserEvent(Car car) {
        // Only Car events whose mark is "1" reload the list; every other event is ignored.
        if (car.getIsMark().equals("1")) {
            if (NetWorkUtils.isNetworkConnected(CarFileActivity.this)) {
                // Cleared first because onSuccess appends, so a reload would otherwise show each
                // car twice.
                list.clear();
                Network_Request();
            } else {
                erro.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the bus from delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
