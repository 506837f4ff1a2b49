/*
 * Loads the user's saved cars and changes which one is the default, both calls sending the stored
 * token. initData GETs BaseApi.CARFILE, maps each entry into a Car and calls setData. Failures
 * also call setData with whatever was parsed, except the login dialog, which calls it only when
 * the user cancels. setSelect POSTs the chosen car's id to BaseApi.UPDATE_DCARS and echoes the
 * same Car back through setSelect when the server answers 200.
 */
package com.prirero.smallpangcar.app.interactor;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.request.GetRequest;
import com.lzy.okhttputils.request.PostRequest;
import com.prirero.smallpangcar.app.activitys.LoginActivity;
import com.prirero.smallpangcar.app.bean.Car;
import com.prirero.smallpangcar.app.utils.AlertDialog;
import com.prirero.smallpangcar.app.utils.SharedPreferencesUtils;
import com.prirero.smallpangcar.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.prirero.smallpangcar.app.api.BaseApi;

public class ChooseAModelInteractorImpl implements ChooseAModelInteractor {

    @Override
    public void initData(final Context context, final getListLister getListLister) {
        // Shared across the callback's branches; on a JSON error it may hold entries parsed before
        // the failure.
        final List<Car> cars = new ArrayList<>();
        HttpHeaders headers = new HttpHeaders();
        headers.put("token", SharedPreferencesUtils.getString(context,"TOKEN",SharedPreferencesUtils.datastore));
        GetRequest request = OkHttpUtils.get(BaseApi.CARFILE).tag(this)
                .headers(headers);
        request.execute(new StringCallback(){
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("result").equals("200")) {
                        // 解析数据
                        JSONArray jsonarray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject Object = (JSONObject) jsonarray.get(i);
                            Car carFile = new Car();
                            // id is the record's own id and is what setSelect sends as "cid";
                            // car_id is kept separately.
                            carFile.setId(Object.getInt("id"));
                            carFile.setCar_id(Object.getInt("car_id"));
                            carFile.setCar_image(Object.getString("logo"));
                            carFile.setMileage(Object.getString("mileage"));
                            // Reply fields and setters don't line up by name: is_default goes to
                            // isMark, gear to car_model, volume to caseName, car_name to yearName
                            // and mname to company_name.
                            carFile.setIsMark(Object.getString("is_default"));
                            carFile.setCar_name(Object.getString("brand_name"));
                            carFile.setCar_style(Object.getString("series_name"));
                            carFile.setCar_model(Object.getString("gear"));
                            carFile.setCaseName(Object.getString("volume"));
                            carFile.setYearName(Object.getString("car_name"));
                            carFile.setCompany_name(Object.getString("mname"));
                            cars.add(carFile);
                        }
                        // An empty data array still calls setData, with an empty list.
                        getListLister.setData(cars);
                    } else if (jsonObject.getString("result").equals("401")
                            ||jsonObject.getString("result").equals("402")
                            ||jsonObject.getString("result").equals("403")) {
                        // Only avatar and login status are reset here, fewer keys than the contact
                        // loader clears.
                        SharedPreferencesUtils.put(context,"Avatar","0",SharedPreferencesUtils.datastore);
                        SharedPreferencesUtils.put(context, "LoginStatus", "0", SharedPreferencesUtils.datastore);
                        new AlertDialog(context).builder().setCancelable(false).setMsg("请登录账号！").setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel delivers the still-empty list, so the caller gets a
                                // result.
                                getListLister.setData(cars);
                            }
                        }).setPositiveButton("登录", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, LoginActivity.class);
                                // Login opens LoginActivity without calling the listener.
                                context.startActivity(intent);
                            }
                        }).show();
                    } else {
                        // Other codes prompt the code and message, then deliver the empty list.
                        Utils.Prompt(context, jsonObject.getString("result"), jsonObject.getString("message"));
                        getListLister.setData(cars);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure delivers the entries gathered before it.
                    getListLister.setData(cars);
                }
            }
        });
    }

    @Override
    public void setSelect(final Context context, final Car car, final getListLister getListLister) {
        JSONObject json = new JSONObject();
        try {
            // Only the record id is sent: a car with id 7 posts jsonStr={"cid":7}.
            json.put("cid", car.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PostRequest request = OkHttpUtils.post(BaseApi.UPDATE_DCARS).tag(this).
                params("jsonStr", json.toString());
        // The token header is added after the request is built and is sent with the same
        // PostRequest.
        request.headers("token", SharedPreferencesUtils.getString(context,"TOKEN",SharedPreferencesUtils.datastore));
        request.execute(new StringCallback(){
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (s != null){
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int CODE = jsonObject.getInt("result");
                        switch (CODE) {
                            case 200:
                                // The listener receives the same Car object that was passed in,
                                // not data from the reply.
                                getListLister.setSelect(car);
                                break;
                            // Any non-200 code is ignored, with no prompt and no callback.
                            default:
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });
    }
}
