/*
 * Lets the user add a delivery address, edit an existing one, or change the address on an order,
 * chosen by the "index" extra ("0", "1" or "2"). onCreate fills the form from intent extras, then
 * loads region.json from assets into six parallel name and id lists that feed a three-level
 * province-city-district picker. Tapping the save view validates the form and posts a JSON string
 * as the "jsonStr" parameter, with a "token" header from shared preferences, through one of four
 * request methods. On a "200" result each request posts a MyEvent on EventBus and closes the
 * activity; otherwise it shows the server's result and message.
 */
package com.prirero.smallpangcar.app.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpHeaders;
import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.bean.MyEvent;
import com.prirero.smallpangcar.app.utils.NetWorkUtils;
import com.prirero.smallpangcar.app.utils.SPToast;
import com.prirero.smallpangcar.app.utils.SharedPreferencesUtils;
import com.prirero.smallpangcar.app.utils.SlideSwitchButton;
import com.prirero.smallpangcar.app.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.prirero.smallpangcar.app.api.BaseApi;

/**
 *添加或修改收货地址
 */
public class AddAddressActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Screen mode from the "index" extra: "0" adds an address, "1" edits an address, "2" edits an
     * order's address. onCreate and onClick both branch on it. Any other value leaves the title
     * and fields at their layout state, and nothing is sent on save.
     */
    private String index;
    private TextView title,Model_management, address;
    private EditText name, mobile, addr;
    /**
     * Set by the picker callback; in mode "1" they start as the edited address's own region, in
     * the other modes unset until the user picks a region.
     */
    private String province, city, county,province_id, city_id, county_id;
    /**
     * Parsed region.json. initJsonData fills it and initJsonDatas reads it once and then sets it
     * to null, so only the lists below outlive onCreate.
     */
    private JSONObject mJsonObj;
    //数据源 省 这个集合用来存储的数据
    private List<String> mListProvince = new ArrayList<>();
    // 这个集合用来存在省里面的城市
    private List<List<String>> mListCiry = new ArrayList<>();
    //这个用来存储城市里面的区域的名字
    private List<List<List<String>>> mListArea = new ArrayList<>();

    // 数据源 省，里面保存的是id
    private List<String> mListProvinceid = new ArrayList<>();

    // 这个集合用来存在省里面的城市id
    private List<List<String>> mListCiryid = new ArrayList<>();

    //这个用来存储城市里面的区域的id
    private List<List<List<String>>> mListAreaid = new ArrayList<>();
    private String ship_area;
    /**
     * Order region ids used in mode "2". They are seeded from the intent and replaced by the
     * picker's ids when the user picks a region, then sent by Network_Request2.
     */
    private String ship_provinceid;
    private String ship_cityid;
    private String ship_regionid;
    /**
     * Only filled in mode "2", and passed through unchanged by both order requests.
     */
    private String shipping_id;
    /**
     * Loading dialog shared by all four requests. It is shown before each post and dismissed in
     * that request's callbacks.
     */
    private Dialog mPgDialog;
    /**
     * Empty in mode "0", the edited address's id in mode "1", and the order id in mode "2", where
     * it is sent as order_id.
     */
    private String addr_id;
    private SlideSwitchButton SwitchButton;
    /**
     * Default-address flag, "0" or "1", sent as def_addr. Mode "2" never reads the def_addr extra,
     * so it stays "0" there and the switch starts closed.
     */
    private String mFlag = "0";
    private LinearLayout Address;
    private RelativeLayout Where_the_area_is,defaults;
    /**
     * Read from the intent in mode "2" and echoed back unchanged by both order requests.
     */
    private String service_time;
    /**
     * Starts empty, so in modes "0" and "1" the 到店服务 comparison in onClick is false. Only mode "2"
     * can set it.
     */
    private String service_method = "";
    private boolean isflag = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        // initView must run first, because the mode branches below write into the views it looks
        // up.
        initView();//初始化界面
        Intent intent = getIntent();
        index = intent.getStringExtra("index");
        // The caller must supply the "index" extra, since equals is called on it directly.
        if (index.equals("0")) {
            title.setText("添加收货地址");
            addr_id = "";
            mFlag = intent.getStringExtra("def_addr");
        } else if (index.equals("1")) {
            title.setText("编辑收货地址");
            name.setText(intent.getStringExtra("name"));
            mobile.setText(intent.getStringExtra("mobile"));
            address.setText(intent.getStringExtra("Shipping_address"));
            addr.setText(intent.getStringExtra("Address"));
            addr_id = intent.getStringExtra("addr_id");
            mFlag = intent.getStringExtra("def_addr");
            // Seeding the region fields lets a save without reopening the picker resend the
            // address's current region unchanged.
            province = intent.getStringExtra("province");
            city = intent.getStringExtra("city");
            county = intent.getStringExtra("region");
            province_id = intent.getStringExtra("province_id");
            city_id = intent.getStringExtra("city_id");
            county_id = intent.getStringExtra("region_id");
        } else if(index.equals("2")) {
            title.setText("修改订单地址");
            service_method = intent.getStringExtra("service_method");//服务方式
            address.setText(intent.getStringExtra("shipping_area"));//地址:如 安徽-六安-经济技术开发区
            addr.setText(intent.getStringExtra("ship_addr"));   //详细活动地址
            name.setText(intent.getStringExtra("name"));
            mobile.setText(intent.getStringExtra("mobile"));
            addr_id = intent.getStringExtra("addr_id");  //订单ID:即order_id订单id
            shipping_id = intent.getStringExtra("shipping_id");
            ship_provinceid = intent.getStringExtra("ship_provinceid");//省的id如：安徽
            ship_cityid = intent.getStringExtra("ship_cityid"); //市的id如：六安
            ship_regionid = intent.getStringExtra("ship_regionid");//区的id如：经济技术开发区
            service_time = intent.getStringExtra("service_time");
            // Orders have no default-address choice, so that row is hidden.
            defaults.setVisibility(View.GONE);
            //当 服务方式为到店服务的时候,那么我们就把“位置所在地区” 和 “所在地区” 都屏蔽掉
            if (service_method.equals("到店服务")){
                Where_the_area_is.setVisibility(View.GONE);
                Address.setVisibility(View.GONE);
            }
        }
        // In modes "0" and "1" mFlag comes from the def_addr extra, which must then be present. A
        // value other than "0" or "1" leaves the switch in its layout state while mFlag keeps that
        // value until the user slides the switch.
        if (mFlag.equals("0")){
            SwitchButton.changeOpenState(false);
        }else if (mFlag.equals("1")){
            SwitchButton.changeOpenState(true);
        }
        // From here on the listener keeps mFlag in step with the switch, so def_addr is whatever
        // the switch shows at save time.
        SwitchButton.setSlideListener(new  SlideSwitchButton.SlideListener() {
            @Override
            public void openState(boolean isOpen, View view) {
                if (isOpen){
                    mFlag ="1";
                }else{
                    mFlag ="0";
                }
            }
        });

        mPgDialog = new Dialog(this, R.style.AlertDialogStyle);
        mPgDialog.setContentView(R.layout.splash_loading);
        // Tapping outside the dialog does not close it, so the spinner stays up while a request
        // runs.
        mPgDialog.setCanceledOnTouchOutside(false);
        // Order matters: initJsonDatas reads mJsonObj, which initJsonData must already have
        // filled.
        initJsonData();//初始化本地json地址文件
        initJsonDatas();//初始化地址数据方便点击
    }
    //解析本地地址json文件
    private void initJsonData() {//解析数据
        try {
            StringBuffer stringBuffer = new StringBuffer();
            InputStream is = this.getAssets().open("region.json");// 读取assets目录下的region.json文件
            // One buffer sized by available() receives the whole asset in a single read.
            byte[] buf = new byte[is.available()];
            is.read(buf);
            String resultString = new String(buf, "UTF-8"); //防止中文乱码
            stringBuffer.append(resultString);
            is.close();
            mJsonObj = new JSONObject(stringBuffer.toString());  //将数据传到 JSONObject对象中

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //生成string数组文件集合
    private void initJsonDatas() {
        try {
            // Expects citylist to be an array of provinces, each with text, id and a children
            // array of cities, whose children are the districts. A missing key throws
            // JSONException, which ends the loop; provinces added before it stay in the lists.
            JSONArray mJsonArray = mJsonObj.getJSONArray("citylist");
            // 所有省
            for (int i = 0; i < mJsonArray.length(); i++) {
                JSONObject jsonP = mJsonArray.getJSONObject(i);// 每个省的json对象
                String province = jsonP.getString("text");// 省名字
                String id = jsonP.getString("id");// 省id
                List<String> options2Items_01 = new ArrayList<>();
                List<List<String>> options3Items_01 = new ArrayList<>();
                List<String> options2Items_01id = new ArrayList<>();
                List<List<String>> options3Items_01id = new ArrayList<>();
                JSONArray jsonCs = jsonP.getJSONArray("children");// 所有城市

                // 所有城市
                for (int j = 0; j < jsonCs.length(); j++) {
                    JSONObject jsonC = jsonCs.getJSONObject(j);// 每个城市的json

                    options2Items_01.add(jsonC.getString("text"));// 添加城市
                    options2Items_01id.add(jsonC.getString("id"));// 添加城市id
                    List<String> options3Items_01_01 = new ArrayList<>();
                    List<String> options3Items_01_01id = new ArrayList<>();
                    JSONArray jsonAs = jsonC.getJSONArray("children");// 所有区域

                    // 所有区域
                    for (int k = 0; k < jsonAs.length(); k++) {
                        JSONObject jsond = jsonAs.getJSONObject(k);// 每个区域的json
                        options3Items_01_01.add(jsond.getString("text"));// 记录区域名字
                        options3Items_01_01id.add(jsond.getString("id"));// 记录区域id
                    }
                    options3Items_01.add(options3Items_01_01);
                    options3Items_01id.add(options3Items_01_01id);
                } /*--------一次省记录结束-------**/
                // Names and ids are appended at the same moment, so position i in every list
                // refers to the same province. Within it, the city and district sublists line up
                // the same way, which the picker callback relies on. A province that fails
                // part-way is never added.
                mListProvince.add(province); // 添加一个省份名字
                mListCiry.add(options2Items_01); // 添加一个省份里面的城市
                mListArea.add(options3Items_01); // 添加一个城市里面的地区
                mListProvinceid.add(id);
                mListCiryid.add(options2Items_01id);
                mListAreaid.add(options3Items_01id);

            } /*--------所有省记录结束-------**/


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Drops the parsed tree once the lists hold everything the picker needs.
        mJsonObj = null;
    }
    private void initView() {
        RelativeLayout back =(RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        Model_management = (TextView) findViewById(R.id.Model_management);
        Model_management.setOnClickListener(this);
        name = (EditText) findViewById(R.id.name);
        // This 10-character filter is replaced by the later setFilters call, which installs a
        // 5-character limit in its place.
        name.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(10)
        });
        mobile = (EditText) findViewById(R.id.mobile);
        address = (TextView) findViewById(R.id.address);
        address.setOnClickListener(this);
        addr = (EditText) findViewById(R.id.addr);
        SwitchButton = (SlideSwitchButton) findViewById(R.id.SwitchButton);
        //限制最大5个字符
        name.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(5)
        });
        Where_the_area_is = (RelativeLayout) findViewById(R.id.Where_the_area_is);
        defaults = (RelativeLayout) findViewById(R.id.defaults);
        Address = (LinearLayout) findViewById(R.id.Address);
    }
    //点击事件处理中心
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.Model_management:
                // When offline, the tap only shows a toast and sends nothing.
                if (NetWorkUtils.isNetworkConnected(this)) {
                    try {
                        // Checks run in order: name, mobile, then (except for store service) the
                        // region label and detail address. The first empty field shows a toast and
                        // stops the save.
                        if (name.getText().toString().equals("")){
                            SPToast.make(this,"请填写姓名!");
                            return;
                        }
                        if (mobile.getText().toString().equals("")){
                            SPToast.make(this,"请填写联系方式!");
                            return;
                        }
                        //如果:服务方式为 到店服务 那么我们就只向服务器提交姓名和电话
                        if (service_method.equals("到店服务")){
                            // This check comes before the region checks because the region and
                            // address views are hidden in store-service mode.
                            Network_Request3();
                            return;
                        }
                        if (address.getText().toString().equals("")){
                            SPToast.make(this,"请填写所在地区!");
                            return;
                        }
                        if (addr.getText().toString().equals("")){
                            SPToast.make(this,"请填写详细地址!");
                            return;
                        }
                        if (index.equals("0")){
                            if (NetWorkUtils.isNetworkConnected(this)){
                                Network_Request1();
                            }else {
                                SPToast.make(this,"网络连接不可用!");
                            }
                        }else if (index.equals("1")){
                            Network_Request();
                        }else if (index.equals("2")){
                            Network_Request2();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }else {
                    SPToast.make(this,"网络连接不可用!");
                }
                break;
            // The picker callback is the only place the region fields change after onCreate.
            case  R.id.address:
                // 弹出选择器
                OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        province = mListProvince.get(options1);
                        city = mListCiry.get(options1).get(option2);
                        county = mListArea.get(options1).get(option2).get(options3);
                        // For picked names P, C and D, the label reads "PCD" with no separator,
                        // while ship_area becomes "P-C-D".
                        address.setText(province + city + county);
                        ship_area = province + "-" + city + "-" + county;

                        // The same three positions index the id lists, which works because
                        // initJsonDatas built names and ids in lockstep. The ship_*id fields are
                        // overwritten too, so mode "2" sends the newly picked ids.
                        province_id = mListProvinceid.get(options1);
                        city_id = mListCiryid.get(options1).get(option2) + "";
                        county_id = mListAreaid.get(options1).get(option2).get(options3) + "";
                        ship_provinceid = province_id;
                        ship_cityid = city_id;
                        ship_regionid = county_id;
                    }
                }).build();
                // Passing the nested lists lets the picker show the cities of the chosen province
                // and the districts of the chosen city.
                pvOptions.setPicker(mListProvince, mListCiry, mListArea); // 设置三级联动
                pvOptions.show();
                break;
        }
    }
    //编辑收货地址,向服务器发送数据
    private void Network_Request() throws JSONException, UnsupportedEncodingException {
        // Shown before the request; both branches of onSuccess and onError dismiss it.
        mPgDialog.show();
        // Sends each region level's name and id plus the detail address, def_addr and Is_del "0".
        // In mode "1" the region values are the intent's unless the picker replaced them.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("addr_id", addr_id);
        jsonObject.put("name", name.getText().toString());
        jsonObject.put("mobile", mobile.getText().toString());
        jsonObject.put("province_id", province_id);
        jsonObject.put("city_id", city_id);
        jsonObject.put("region_id", county_id);
        jsonObject.put("province", province);
        jsonObject.put("city", city);
        jsonObject.put("region", county);
        jsonObject.put("addr", addr.getText().toString());
        jsonObject.put("def_addr", mFlag);
        jsonObject.put("Is_del", "0");
        HttpHeaders headers = new HttpHeaders();
        // The token is read from shared preferences under "TOKEN"; every request sends the same
        // header.
        headers.put("token", SharedPreferencesUtils.getString(AddAddressActivity.this, "TOKEN",SharedPreferencesUtils.datastore));
        OkHttpUtils.post(BaseApi.ADDRESS_UPDATE)
                .tag(this)
                .headers(headers)
                .params("jsonStr", jsonObject.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // result is compared as a string, so only the exact text "200" counts
                            // as success.
                            if (jsonObject.getString("result").equals("200")) {
                                // Posts event code 1 on the default bus before closing, the same
                                // code Network_Request1 posts.
                                MyEvent myEvent = new MyEvent(1);
                                EventBus.getDefault().post(myEvent);
                                mPgDialog.dismiss();
                                finish();
                            }else {
                                mPgDialog.dismiss();
                                Utils.Prompt(AddAddressActivity.this,jsonObject.getString("result"),jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Any transport error is reported to the user as the network being
                        // unavailable.
                        mPgDialog.dismiss();
                        SPToast.make(AddAddressActivity.this, "网络连接不可用!");
                    }
                });
    }
     //修改订单地址
    private void Network_Request2() throws JSONException, UnsupportedEncodingException {
        mPgDialog.show();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("order_id", addr_id);
        jsonObject.put("name", name.getText().toString());
        jsonObject.put("mobile", mobile.getText().toString());
        jsonObject.put("shipping_id", shipping_id);
        jsonObject.put("ship_provinceid", ship_provinceid);
        jsonObject.put("ship_cityid", ship_cityid);
        jsonObject.put("ship_regionid", ship_regionid);
        // Mode "2" sends the label text and the ship_*id values: the order's own, or the ones the
        // picker set.
        jsonObject.put("ship_area", address.getText().toString());
        jsonObject.put("address", addr.getText().toString());
        jsonObject.put("service_time", service_time);
        HttpHeaders headers = new HttpHeaders();
        headers.put("token", SharedPreferencesUtils.getString(AddAddressActivity.this, "TOKEN",SharedPreferencesUtils.datastore));
        OkHttpUtils.post(BaseApi.ORDER_UPDATE)
                .tag(this)
                .headers(headers)
                .params("jsonStr", jsonObject.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.getString("result").equals("200")) {
                                // Order updates post code 78997 rather than the code 1 used by the
                                // address requests.
                                MyEvent myEvent = new MyEvent(78997);
                                EventBus.getDefault().post(myEvent);
                                mPgDialog.dismiss();
                                finish();
                            }else {
                                mPgDialog.dismiss();
                                Utils.Prompt(AddAddressActivity.this,jsonObject.getString("result"),jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        mPgDialog.dismiss();
                        SPToast.make(AddAddressActivity.this, "网络连接不可用!");
                    }
                });
    }
    //修改订单地址 当 服务方式为到店服务的时候,只提交姓名和电话,地区和详细地址留空
    private void Network_Request3() throws JSONException, UnsupportedEncodingException {
        mPgDialog.show();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("order_id", addr_id);
        jsonObject.put("name", name.getText().toString());
        jsonObject.put("mobile", mobile.getText().toString());
        jsonObject.put("shipping_id", shipping_id);
        // shipping_id and service_time are sent as in Network_Request2; only the five location
        // keys are blank.
        jsonObject.put("ship_provinceid", "");
        jsonObject.put("ship_cityid", "");
        jsonObject.put("ship_regionid", "");
        jsonObject.put("ship_area", "");
        jsonObject.put("address", "");
        jsonObject.put("service_time", service_time);
        HttpHeaders headers = new HttpHeaders();
        headers.put("token", SharedPreferencesUtils.getString(AddAddressActivity.this, "TOKEN",SharedPreferencesUtils.datastore));
        OkHttpUtils.post(BaseApi.ORDER_UPDATE)
                .tag(this)
                .headers(headers)
                .params("jsonStr", jsonObject.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Success handling matches Network_Request2, including event code
                            // 78997.
                            if (jsonObject.getString("result").equals("200")) {
                                MyEvent myEvent = new MyEvent(78997);
                                EventBus.getDefault().post(myEvent);
                                mPgDialog.dismiss();
                                finish();
                            }else {
                                mPgDialog.dismiss();
                                Utils.Prompt(AddAddressActivity.this,jsonObject.getString("result"),jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        mPgDialog.dismiss();
                        SPToast.make(AddAddressActivity.this, "网络连接不可用!");
                    }
                });
    }
    //新增收货地址
    private void Network_Request1() throws JSONException, UnsupportedEncodingException {
        mPgDialog.show();
        JSONObject jsonObject = new JSONObject();
        // addr_id is always empty here, as set in onCreate's mode "0" branch. The region fields
        // hold only what the picker set.
        jsonObject.put("addr_id", addr_id);
        jsonObject.put("name", name.getText().toString());
        jsonObject.put("mobile", mobile.getText().toString());
        jsonObject.put("province_id", province_id);
        jsonObject.put("city_id", city_id);
        jsonObject.put("region_id", county_id);
        jsonObject.put("province", province);
        jsonObject.put("city", city);
        jsonObject.put("region", county);
        jsonObject.put("addr", addr.getText().toString());
        jsonObject.put("def_addr", mFlag);
        jsonObject.put("Is_del", "0");
        HttpHeaders headers = new HttpHeaders();
        headers.put("token", SharedPreferencesUtils.getString(AddAddressActivity.this, "TOKEN",SharedPreferencesUtils.datastore));
        // The body is identical to Network_Request's; only the endpoint differs.
        OkHttpUtils.post(BaseApi.ADDRESS)
                .tag(this)
                .headers(headers)
                .params("jsonStr", jsonObject.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.getString("result").equals("200")) {
                                MyEvent myEvent = new MyEvent(1);
                                EventBus.getDefault().post(myEvent);
                                mPgDialog.dismiss();
                                finish();
                            }else {
                                mPgDialog.dismiss();
                                Utils.Prompt(AddAddressActivity.this,jsonObject.getString("result"),jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Unlike the other three requests, this one also prints the exception's
                        // trace.
                        e.printStackTrace();
                        mPgDialog.dismiss();
                        SPToast.make(AddAddressActivity.this, "网络连接不可用!");
                    }
                });
    }
}
