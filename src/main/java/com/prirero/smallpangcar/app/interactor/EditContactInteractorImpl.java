/*
 * Saves a delivery contact on the server: editContact updates an existing address and addContact
 * creates one, and both follow the same path. Each call shows a blocking loading dialog, builds
 * one JSON object from the form fields and posts it as the single "jsonStr" form parameter with
 * the stored login token in a "token" header. The StringCallback parses the reply, dismisses the
 * dialog and either reports success to the getListLister or shows the server's code and message
 * through Utils.Prompt. Network failures dismiss the dialog and show a toast instead.
 */
package com.prirero.smallpangcar.app.interactor;

import android.app.Dialog;
import android.content.Context;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpHeaders;
import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.utils.SPToast;
import com.prirero.smallpangcar.app.utils.SharedPreferencesUtils;
import com.prirero.smallpangcar.app.utils.Utils;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import com.prirero.smallpangcar.app.api.BaseApi;

public class EditContactInteractorImpl implements EditContactInteractor {
    /**
     * One dialog field is shared by both methods; each call replaces it, and the callbacks dismiss
     * whatever dialog the field holds when they run.
     */
    private Dialog mPgDialog;

    @Override
    public void editContact(final Context context, String addr_id, String name, String moble, String county, String city, String province, String addr, String mFlag, String province_id, String city_id, String region_id, final getListLister getListLister) {
        // The dialog uses the splash_loading layout and ignores outside touches, so the screen
        // stays blocked until a success, failure or network-error branch dismisses it.
        mPgDialog = new Dialog(context, R.style.AlertDialogStyle);
        mPgDialog.setContentView(R.layout.splash_loading);
        mPgDialog.setCanceledOnTouchOutside(false);
        mPgDialog.show();
        //创建json串
        final JSONObject jsonObject = new JSONObject();
        try {
            // The county argument is sent under the "region" key, mFlag under "def_addr", and
            // "Is_del" is always sent as the text "0"; every other value goes out under its own
            // name.
            jsonObject.put("addr_id", addr_id);
            jsonObject.put("name", name);
            jsonObject.put("mobile", moble);
            jsonObject.put("province_id", province_id);
            jsonObject.put("city_id", city_id);
            jsonObject.put("region_id", region_id);
            jsonObject.put("region", county);
            jsonObject.put("city", city);
            jsonObject.put("province", province);
            jsonObject.put("addr", addr);
            jsonObject.put("def_addr", mFlag);
            jsonObject.put("Is_del", "0");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The token is read from the SharedPreferences datastore under the key "TOKEN" and sent as
        // a header rather than inside the JSON body.
        HttpHeaders headers = new HttpHeaders();
        headers.put("token", SharedPreferencesUtils.getString(context, "TOKEN", SharedPreferencesUtils.datastore));
        // Updates go to BaseApi.ADDRESS_UPDATE; the whole JSON object is sent as text in the
        // single form parameter "jsonStr", and the request is tagged with this interactor
        // instance.
        OkHttpUtils.post(BaseApi.ADDRESS_UPDATE)
                .tag(this)
                .headers(headers)
                .params("jsonStr", jsonObject.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String response, Call call, Response response2) {
                        //上传数据成功
                        JSONObject object = null;
                        try {
                            object = new JSONObject(response);
                            // getString turns a numeric result into text, so a reply of 200 or
                            // "200" both take the success branch; any other code goes to the
                            // prompt.
                            if (object.getString("result").equals("200")) {
                                mPgDialog.dismiss();
                                // An update returns nothing the caller needs, so the listener only
                                // gets a no-argument setContact signal.
                                getListLister.setContact();
                            } else {
                                mPgDialog.dismiss();
                                // The server's own result code and message are passed on to the
                                // user unchanged.
                                Utils.Prompt(context,object.getString("result"),object.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Dismissal happens after super.onError, and the user sees a fixed
                        // "network connection unavailable" toast whatever the failure was.
                        mPgDialog.dismiss();
                        SPToast.make(context, "网络连接不可用!");
                    }
                });
    }

    @Override
    public void addContact(final Context context, String addr_id, String name, String moble, String county, String city, String province, String addr, String mFlag, String province_id, String city_id, String region_id, final getListLister getListLister) {
        // Builds and shows a fresh loading dialog in the same way as editContact, replacing the
        // shared field.
        mPgDialog = new Dialog(context, R.style.AlertDialogStyle);
        mPgDialog.setContentView(R.layout.splash_loading);
        mPgDialog.setCanceledOnTouchOutside(false);
        mPgDialog.show();
        //创建json串
        final JSONObject jsonObject = new JSONObject();
        try {
            // The body carries the same keys as an update, including addr_id, so both endpoints
            // receive an identical payload shape.
            jsonObject.put("addr_id", addr_id);
            jsonObject.put("name", name);
            jsonObject.put("mobile", moble);
            jsonObject.put("province_id", province_id);
            jsonObject.put("city_id", city_id);
            jsonObject.put("region_id", region_id);
            jsonObject.put("region", county);
            jsonObject.put("city", city);
            jsonObject.put("province", province);
            jsonObject.put("addr", addr);
            jsonObject.put("def_addr", mFlag);
            jsonObject.put("Is_del", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpHeaders headers = new HttpHeaders();
        headers.put("token", SharedPreferencesUtils.getString(context, "TOKEN", SharedPreferencesUtils.datastore));
        // Creation posts to BaseApi.ADDRESS instead of ADDRESS_UPDATE; headers and parameters are
        // the same.
        OkHttpUtils.post(BaseApi.ADDRESS)
                .tag(this)
                .headers(headers)
                .params("jsonStr", jsonObject.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String response, Call call, Response response2) {
                        //上传数据成功
                        JSONObject object = null;
                        try {
                            object = new JSONObject(response);
                            if (object.getString("result").equals("200")) {
                                mPgDialog.dismiss();
                                // On success the server's "data" value is read as text and handed
                                // to setContactId as the id of the new contact.
                                String contactId = object.getString("data");
                                getListLister.setContactId(contactId);
                            } else {
                                mPgDialog.dismiss();
                                Utils.Prompt(context,object.getString("result"),object.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Unlike editContact, this path also prints the stack trace before
                        // dismissing the dialog and showing the toast.
                        e.printStackTrace();
                        mPgDialog.dismiss();
                        SPToast.make(context, "网络连接不可用!");
                    }
                });
    }
}
