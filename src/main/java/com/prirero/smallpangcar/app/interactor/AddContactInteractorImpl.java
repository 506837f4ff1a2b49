/*
 * Loads the signed-in user's contact entries from BaseApi.ADDRESS and hands them to the caller's
 * listener. initData sends a GET carrying the stored token, and the response callback branches on
 * the result code. On 200 it parses every entry into a ContactInformation and delivers the list.
 * On 401/402/403 it wipes the stored session and asks the user to log in. Any other code is only
 * shown as a prompt. The listener is called only on the 200 path, so callers get no callback
 * otherwise.
 */
package com.prirero.smallpangcar.app.interactor;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.request.GetRequest;
import com.prirero.smallpangcar.app.activitys.AddContactActivity;
import com.prirero.smallpangcar.app.activitys.LoginActivity;
import com.prirero.smallpangcar.app.bean.ContactInformation;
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

public class AddContactInteractorImpl implements AddContactInteractor {

    @Override
    public void initData(final Context context, final getListLister getListLister) {
        // Filled inside the response callback; a new list is made per call, so repeated initData
        // calls never share entries.
        final List<ContactInformation> contacts = new ArrayList<>();
        HttpHeaders headers = new HttpHeaders();
        // The token saved under "TOKEN" is sent as the "token" header on every load.
        headers.put("token", SharedPreferencesUtils.getString(context,"TOKEN",SharedPreferencesUtils.datastore));
        GetRequest request = OkHttpUtils.get(BaseApi.ADDRESS).tag(this)
                .headers(headers);
        request.execute(new StringCallback(){
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // The result code is read as text and compared with "200"; any other value
                    // falls through to the session or prompt branches.
                    if (jsonObject.getString("result").equals("200")) {
                        // 解析数据
                        JSONArray jsonarray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject Object = (JSONObject) jsonarray.get(i);
                            // The fourth constructor argument joins the area parts with no
                            // separator: province "P", city "C" and region "R" give "PCR". addr is
                            // the street part and def_addr the int flag. The separate parts and
                            // their ids are set again below.
                            ContactInformation contact = new ContactInformation(Object.getInt("addr_id"), Object.getString("name"), Object.getString("mobile"), Object.getString("province") + Object.getString("city") + Object.getString("region"), Object.getString("addr"), Object.getInt("def_addr"));
                            contact.setProvince(Object.getString("province"));
                            contact.setCity(Object.getString("city"));
                            contact.setCounty(Object.getString("region"));
                            contact.setpId(Object.getString("province_id"));
                            contact.setCid(Object.getString("city_id"));
                            contact.setContyId(Object.getString("region_id"));
                            contacts.add(contact);
                        }
                        // Delivered once, after every array element is parsed; an empty array
                        // yields an empty list.
                        getListLister.setContacts(contacts);
                    } else  if (jsonObject.getString("result").equals("401")
                            ||jsonObject.getString("result").equals("402")
                            ||jsonObject.getString("result").equals("403")) {
                        // Session reset before the login prompt: avatar, login status and the
                        // saved contact fields become "0", and the car fields become empty
                        // strings.
                        SharedPreferencesUtils.put(context,"Avatar","0",SharedPreferencesUtils.datastore);
                        SharedPreferencesUtils.put(context, "LoginStatus", "0", SharedPreferencesUtils.datastore);
                        SharedPreferencesUtils.put(context, "contactId", "0", SharedPreferencesUtils.datastore);
                        SharedPreferencesUtils.put(context, "Contact_name", "0", SharedPreferencesUtils.datastore);
                        SharedPreferencesUtils.put(context, "Contact_phone", "0", SharedPreferencesUtils.datastore);
                        SharedPreferencesUtils.put(context, "Contact_address", "0", SharedPreferencesUtils.datastore);
                        SharedPreferencesUtils.put(context, "CarId", "", SharedPreferencesUtils.datastore);
                        SharedPreferencesUtils.put(context, "old_car", "", SharedPreferencesUtils.datastore);
                        SharedPreferencesUtils.put(context, "carName", "", SharedPreferencesUtils.datastore);
                        // Not cancelable, so the dialog can only be left through one of its two
                        // buttons.
                        new AlertDialog(context).builder().setCancelable(false).setMsg("请登录账号！").setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel closes the screen by casting context to
                                // AddContactActivity, so initData needs that activity as its
                                // context whenever the server replies 401–403.
                                AddContactActivity ac = (AddContactActivity) context;
                                ac.finish();
                            }
                        }).setPositiveButton("登录", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Login opens LoginActivity; neither button calls the listener.
                                Intent intent = new Intent(context, LoginActivity.class);
                                context.startActivity(intent);
                            }
                        }).show();

                    } else {
                        // Other codes only show the code and the server message; the listener gets
                        // no list.
                        Utils.Prompt(context, jsonObject.getString("result"), jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    // A malformed reply or a missing field stops parsing here, and entries already
                    // parsed are not delivered.
                    e.printStackTrace();
                }
            }

        });

    }

}
