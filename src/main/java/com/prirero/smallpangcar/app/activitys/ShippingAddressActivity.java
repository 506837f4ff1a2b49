/*
 * Lists the user's shipping addresses. Network_Request GETs BaseApi.ADDRESS with the stored token,
 * turns each item of the "data" array into an Address appended to list, and shows the list in the
 * RecyclerView, or the no_data image when the array is empty. With no network or a failed request
 * the erro image is shown; tapping it retries, or calls Utils.skipSetting if still offline. The
 * activity is an EventBus subscriber from onCreate until onDestroy, and a MyEvent with index 1
 * clears list and loads it again.
 */
package com.prirero.smallpangcar.app.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.request.GetRequest;
import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.adapter.AddressAdapter;
import com.prirero.smallpangcar.app.bean.Address;
import com.prirero.smallpangcar.app.bean.MyEvent;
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

public class ShippingAddressActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    /**
     * Shared by Network_Request, which only appends, and onUserEvent, which clears it first; every
     * adapter built on success wraps this same list.
     */
    private List<Address> list = new ArrayList<>();
    private Dialog mPgDialog; //加载动画
    private ImageView no_data;  //无数据提示
    private LinearLayout al_new;
    private AddressAdapter adapter;
    private ImageView erro; //网络错误

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipping_address);
        initView();
        // Registration lasts until onDestroy, where it is undone and requests tagged with this
        // activity are cancelled.
        EventBus.getDefault().register(this);
        //加载动画
        mPgDialog = new Dialog(this, R.style.AlertDialogStyle);
        mPgDialog.setContentView(R.layout.splash_loading);
        mPgDialog.setCanceledOnTouchOutside(false);

        // When offline at start no request is sent and only the erro image is shown.
        if (NetWorkUtils.isNetworkConnected(this)) {
            Network_Request();
        } else {
            erro.setVisibility(View.VISIBLE);
        }

        erro.setOnClickListener(new View.OnClickListener() { //网络错误点击
            @Override
            public void onClick(View v) {
                if (NetWorkUtils.isNetworkConnected(ShippingAddressActivity.this)) {
                    erro.setVisibility(View.GONE);
                    Network_Request();
                } else {
                    // When still offline on tap, the image stays visible and Utils.skipSetting is
                    // called instead.
                    Utils.skipSetting(ShippingAddressActivity.this);
                }
            }
        });
    }

    private void initView() {
        RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("管理收货地址");

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        no_data = (ImageView) findViewById(R.id.no_data);
        erro = (ImageView) findViewById(R.id.erro);
        //设置分隔线
        recyclerView.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.VERTICAL, 20, getResources().getColor(R.color.colorBackground)));

        al_new = (LinearLayout) findViewById(R.id.al_new);
        al_new.setOnClickListener(this);
    }

    @Subscribe
    public void onUserEvent(MyEvent user) {
        // Only index 1 is handled and other indices are ignored; clearing first keeps the reload
        // from appending the same addresses a second time.
        switch (user.index) {
            case 1:
                list.clear();
                if (NetWorkUtils.isNetworkConnected(this)) {
                    Network_Request();
                } else {
                    erro.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancels any pending request tagged with this activity, so its callbacks do not run on a
        // destroyed screen.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    private void Network_Request() {
        mPgDialog.show();
        HttpHeaders headers = new HttpHeaders();
        headers.put("token", SharedPreferencesUtils.getString(ShippingAddressActivity.this, "TOKEN", SharedPreferencesUtils.datastore));

        GetRequest request = OkHttpUtils.get(BaseApi.ADDRESS)
                .tag(this)
                .headers(headers);

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String result = jsonObject.getString("result");

                    if (result.equals("200")) {
                        // Every field is read with getString, so a missing key throws
                        // JSONException, which is only logged; addresses parsed before it stay in
                        // list.
                        JSONArray jsonarray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject item = (JSONObject) jsonarray.get(i);
                            Address address = new Address();

                            address.setAddr_id(item.getString("addr_id"));
                            address.setRegion(item.getString("region"));
                            address.setCity_id(item.getString("city_id"));
                            address.setDef_addr(item.getString("def_addr"));
                            address.setProvince_id(item.getString("province_id"));
                            address.setName(item.getString("name"));
                            address.setRegion_id(item.getString("region_id"));
                            address.setProvince(item.getString("province"));
                            address.setAddr(item.getString("addr"));
                            address.setCity(item.getString("city"));
                            address.setMobile(item.getString("mobile"));

                            list.add(address);
                        }
                        // A new adapter and layout manager are set on each successful load, both
                        // wrapping the same list.
                        adapter = new AddressAdapter(ShippingAddressActivity.this, list);
                        recyclerView.setLayoutManager(new LinearLayoutManager(ShippingAddressActivity.this));
                        recyclerView.setAdapter(adapter);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        // Example: an empty "data" array leaves list at size 0, so no_data shows
                        // and the RecyclerView is hidden.
                        if (list.size() <= 0) {
                            no_data.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            no_data.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }

                        mPgDialog.dismiss();
                    } else {
                        // A result other than "200" adds nothing and passes the result and message
                        // to Utils.Prompt.
                        mPgDialog.dismiss();
                        Utils.Prompt(ShippingAddressActivity.this, jsonObject.getString("result"), jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                mPgDialog.dismiss();
                // On failure the erro image appears, and its click listener retries the load.
                erro.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (RepeatClicksUtils.isDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.back://返回
                finish();
                break;
            case R.id.al_new:  //添加新地址
                Intent intent = new Intent(this, AddAddressActivity.class);
                // Extras "index" and "def_addr" are both "0" when adding a new address.
                intent.putExtra("index", "0");
                intent.putExtra("def_addr", "0");
                startActivity(intent);
                break;
        }
    }
}
