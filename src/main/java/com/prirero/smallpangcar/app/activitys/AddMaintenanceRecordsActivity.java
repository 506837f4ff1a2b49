/*
 * Adds, edits or deletes one maintenance record for a car. onCreate reads the car id, the mode
 * ("0" add, "1" edit), the record id and the earlier values from the intent, then sets up the
 * views and the loading dialog. Network_Request fetches all maintenance items, marks the ones
 * already on the record, and only then builds the grid adapter. Save checks the time, the mileage
 * and the chosen items, then posts a create (Network_Request1) or an update (Network_Request2);
 * delete sends an HTTP DELETE (Network_Request3). Each request sends the stored token header and
 * shows the shared dialog. Each success callback closes the dialog, posts a Car event with index
 * 198 and finishes the screen.
 */
package com.prirero.smallpangcar.app.activitys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpHeaders;
import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.adapter.GridViewAdapter;
import com.prirero.smallpangcar.app.bean.Car;
import com.prirero.smallpangcar.app.bean.ServiceBean;
import com.prirero.smallpangcar.app.utils.SPToast;
import com.prirero.smallpangcar.app.utils.SharedPreferencesUtils;
import com.prirero.smallpangcar.app.utils.Utils;
import com.prirero.smallpangcar.app.view.NoScrollGridView;
import com.prirero.smallpangcar.app.view.SPEditText;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.prirero.smallpangcar.app.api.BaseApi;

/**
 * 添加保养记录
 */

public class AddMaintenanceRecordsActivity extends BaseActivity implements View.OnClickListener {
    private NoScrollGridView gridview;
    private TextView time;
    private SPEditText driven_distance;
    /**
     * Every item the server returns, in server order, each flagged when it is already on the
     * record being edited; the grid adapter is built from this list.
     */
    private List<ServiceBean> list = new ArrayList<>();
    /**
     * Items already on the record, from the "items" extra; Network_Request reads it only in edit
     * mode, to pre-check matching grid cells.
     */
    private List<ServiceBean> items = new ArrayList<>();
    private GridViewAdapter adapter;
    /**
     * Mode from the intent, "0" for add and "1" for edit; it chooses the title, whether delete
     * shows, the prefilled values, the pre-checked items and which request save sends.
     */
    private String index;
    /**
     * Car id as a string; the create and update bodies parse it with Integer.valueOf so it goes
     * out as a JSON number.
     */
    private String cid;
    /**
     * Record id, used as the path segment of the delete URL and parsed to a number in the update
     * body.
     */
    private String id;
    private String maintain_time;
    private String mileage;
    private String create_time;
    private Dialog mPgDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_maintence_record);
        Intent intent = getIntent();
        cid = intent.getStringExtra("cid");
        index = intent.getStringExtra("index");
        id = intent.getStringExtra("id");
        create_time = intent.getStringExtra("create_time");
        maintain_time = intent.getStringExtra("maintain_time");
        mileage = intent.getStringExtra("mileage");
        // Unchecked cast of the serializable extra to a list of ServiceBean.
        items = (List<ServiceBean>) intent.getSerializableExtra("items");

        initView();
        // The dialog must exist before Network_Request runs, because that call shows it first.
        mPgDialog = new Dialog(this,R.style.AlertDialogStyle);
        mPgDialog.setContentView(R.layout.splash_loading);
        mPgDialog.setCanceledOnTouchOutside(false);
        Network_Request();

    }

    private void initView() {
        RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        RelativeLayout delete = (RelativeLayout) findViewById(R.id.delete);
        delete.setOnClickListener(this);

        RelativeLayout Maintenance_time = (RelativeLayout) findViewById(R.id.Maintenance_time);
        Maintenance_time.setOnClickListener(this);

        time = (TextView) findViewById(R.id.time);

        driven_distance = (SPEditText) findViewById(R.id.driven_distance);
        driven_distance.setOnClickListener(this);
        gridview = (NoScrollGridView) findViewById(R.id.gridview);

        Button save = (Button) findViewById(R.id.save);
        save.setOnClickListener(this);

        // Edit mode fills in the stored time and mileage; add mode leaves both blank, so the save
        // checks make the user enter them.
        if(index.equals("0")) {
            title.setText("添加保养记录");
            delete.setVisibility(View.GONE);
        }else if (index.equals("1")) {
            title.setText("编辑保养记录");
            delete.setVisibility(View.VISIBLE);

            time.setText(maintain_time);
            driven_distance.setText(mileage);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.delete:
                try {
                    Network_Request3();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // The picker shows only year and month (the first two setType flags), and the chosen
            // date is written as a four-digit year, a dash and a two-digit month in the default
            // locale.
            case R.id.Maintenance_time:
                //时间选择器
                TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        DateFormat df = new SimpleDateFormat("yyyy-MM");
                        time.setText(df.format(date));
                    }
                })
                        .setType(new boolean[]{true, true, false, false, false, false})
                        .setLabel("", "", "", "", "", "")
                        .build();
                pvTime.show();
                break;
            case R.id.driven_distance:
                //点击键盘的确定按钮
                driven_distance.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int keyCode,
                                                  KeyEvent event) {
                        boolean flag = false;
                        if (keyCode == EditorInfo.IME_ACTION_DONE) {
                            // 隐藏软键盘
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(driven_distance.getWindowToken(), 0);
                            driven_distance.setText(driven_distance.getText().toString().trim());
                            flag = true;
                        }
                        return flag;
                    }
                });
                break;
            case R.id.save:
                // Checks run in order, and the first one that fails shows a toast and sends
                // nothing. The item check also stops a save while the adapter is still null,
                // before Network_Request has answered. The mileage check rejects only empty text.
                if(time.getText().toString().equals("")) {
                    SPToast.make(this,"请选择保养时间!");
                }else if(driven_distance.getText().toString().equals("")) {
                    SPToast.make(this,"请填写行驶里程!");
                }else if(adapter == null || adapter.returanList().size() <= 0) {
                    SPToast.make(this,"请选择保养项目!");

                }else if(index.equals("0")) {
                    try {
                        Network_Request1();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if(index.equals("1")) {
                    try {
                        Network_Request2();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
    /**
     * 获取保养项目数据
     */
    private void Network_Request() {
        // The dialog is shown before the GET and closed on either branch of a parsed reply. A
        // "result" of "200" means success, and "data" is then an array of objects with item_id and
        // item_name.
        mPgDialog.show();
        HttpHeaders headers = new HttpHeaders();
        headers.put("token", SharedPreferencesUtils.getString(this,"TOKEN", SharedPreferencesUtils.datastore));
        OkHttpUtils.get(BaseApi.ITEM).
                tag(this)
                .headers(headers)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.getString("result").equals("200")) {
                                JSONArray jsonarray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    JSONObject Object = (JSONObject) jsonarray.get(i);
                                    ServiceBean service = new ServiceBean();
                                    service.setItem_id(Object.getString("item_id"));
                                    service.setItem_name(Object.getString("item_name"));
                                    // The nested test only lets edit mode ("1") through. Each
                                    // server item is checked against every stored item by string
                                    // id, and any match sets its flag, so a repeated stored id
                                    // just sets it again.
                                    if(!index.equals("0")) {
                                        if(index.equals("1")) {
                                            for (int j = 0; j < items.size(); j++) {
                                                if(Object.getString("item_id").equals(items.get(j).getItem_id())) {
                                                    service.setFalg(true);
                                                }
                                            }
                                        }
                                    }
                                    list.add(service);
                                }
                                // The adapter is created once every item is parsed, so the grid
                                // shows the full list with its pre-checked cells at once.
                                adapter = new GridViewAdapter(AddMaintenanceRecordsActivity.this, list);
                                gridview.setAdapter(adapter);
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                mPgDialog.dismiss();
                            } else {
                                // For any result other than "200", the dialog is closed and
                                // Utils.Prompt receives the server's result code and message.
                                mPgDialog.dismiss();
                                Utils.Prompt(AddMaintenanceRecordsActivity.this, jsonObject.getString("result"), jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }


    /**
     * 添加保养记录
     */

    private void Network_Request1() throws JSONException {
        mPgDialog.show();
        // Builds a body of member_car_id (number), maintain_time (picker text), mileage (number)
        // and an items array of the chosen items' item_id and item_name. The whole body is sent as
        // the form field jsonStr.
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            jsonObject.put("member_car_id", Integer.valueOf(cid));
            jsonObject.put("maintain_time", time.getText().toString());
            jsonObject.put("mileage", Integer.valueOf(driven_distance.getText().toString()));
            // returanList supplies the items chosen in the grid; the save checks ensure it has at
            // least one.
            List<ServiceBean> slist = adapter.returanList();
            for (int i = 0; i < slist.size(); i++) {
                JSONObject json = new JSONObject();
                json.put("item_id", slist.get(i).getItem_id());
                json.put("item_name", slist.get(i).getItem_name());
                jsonArray.put(json);
            }
            jsonObject.put("items", jsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpHeaders headers = new HttpHeaders();
        headers.put("token", SharedPreferencesUtils.getString(this,"TOKEN", SharedPreferencesUtils.datastore));
        // The POST carries the same token header as the other requests, and the reply format
        // matches the item list: "result" of "200" means success.
        OkHttpUtils.post(BaseApi.MAINTENANCE_RECORDS).tag(this)
                .headers(headers)
                .params("jsonStr", jsonObject.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // The Car event reaches every registered Car subscriber, such as
                            // AddContactActivity.onUserEvent, which reloads its list. finish comes
                            // after the dialog is closed.
                            if (jsonObject.getString("result").equals("200")) {
                                Car car = new Car();
                                car.setIndex(198);
                                EventBus.getDefault().post(car);
                                mPgDialog.dismiss();
                                finish();
                            } else {
                                // On a non-200 result the screen stays open, so the user can
                                // change the values and save again.
                                mPgDialog.dismiss();
                                Utils.Prompt(AddMaintenanceRecordsActivity.this, jsonObject.getString("result"), jsonObject.getString("message"));

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }
    /**
     * 删除保养记录
     */

    private void Network_Request3() throws JSONException {
        mPgDialog.show();
        HttpHeaders headers = new HttpHeaders();
        headers.put("token", SharedPreferencesUtils.getString(this,"TOKEN", SharedPreferencesUtils.datastore));
        // The record id becomes a path segment of the same MAINTENANCE_RECORDS address used for
        // create. For example, id "15" gives MAINTENANCE_RECORDS + "/15". The request has no body.
        OkHttpUtils.delete(BaseApi.MAINTENANCE_RECORDS + "/"+id).tag(this)
                .headers(headers).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A successful delete follows the same steps as a create: a Car event with
                    // index 198, then the dialog closes and the screen finishes.
                    if (jsonObject.getString("result").equals("200")) {
                        Car car = new Car();
                        car.setIndex(198);
                        EventBus.getDefault().post(car);
                        mPgDialog.dismiss();
                        finish();
                    } else {
                        mPgDialog.dismiss();
                        Utils.Prompt(AddMaintenanceRecordsActivity.this, jsonObject.getString("result"), jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 更新保养记录
     */

    private void Network_Request2() throws JSONException {
        mPgDialog.show();
        // Builds the same body as the create, plus the numeric record id, and posts it to
        // MAINTENANCE_UPDATE instead.
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            jsonObject.put("id",Integer.valueOf(id));
            jsonObject.put("member_car_id", Integer.valueOf(cid));
            jsonObject.put("maintain_time", time.getText().toString());
            jsonObject.put("mileage", Integer.valueOf(driven_distance.getText().toString()));
            // Sends the full current selection from the grid, so items unchecked during editing
            // are left out of the record.
            List<ServiceBean> slist = adapter.returanList();
            for (int i = 0; i < slist.size(); i++) {
                JSONObject json = new JSONObject();
                json.put("item_id", slist.get(i).getItem_id());
                json.put("item_name", slist.get(i).getItem_name());
                jsonArray.put(json);
            }
            jsonObject.put("items", create_time);
            jsonObject.put("items", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpHeaders headers = new HttpHeaders();
        headers.put("token", SharedPreferencesUtils.getString(this,"TOKEN", SharedPreferencesUtils.datastore));
        OkHttpUtils.post(BaseApi.MAINTENANCE_UPDATE).tag(this)
                .headers(headers)
                .params("jsonStr", jsonObject.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // On "200" the update ends like the create and the delete, with the
                            // Car event, the dialog closed and the screen finished; any other
                            // result is shown through Utils.Prompt.
                            if (jsonObject.getString("result").equals("200")) {
                                Car car = new Car();
                                car.setIndex(198);
                                EventBus.getDefault().post(car);
                                mPgDialog.dismiss();
                                finish();
                            } else {
                                mPgDialog.dismiss();
                                Utils.Prompt(AddMaintenanceRecordsActivity.this, jsonObject.getString("result"), jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }
}
