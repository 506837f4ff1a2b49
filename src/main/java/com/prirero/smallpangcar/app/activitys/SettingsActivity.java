/*
 * Builds the settings screen: on creation it shows the cache size and whether a newer version code
 * is stored, then wires each row to onClick. The push switch reads and writes the "mFlag"
 * preference and starts or stops JPush to match. Clearing the cache and signing out each go
 * through a confirmation AlertDialog, and both use the shared mPgDialog loading dialog, which is
 * shown before the work and dismissed when it finishes. Signing out sends a PUT to
 * BaseApi.SIGN_OUT. On result "200" it wipes the stored login, contact and car values and resets
 * HomeActivity's unread state before closing.
 */
package com.prirero.smallpangcar.app.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.request.PutRequest;
import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.api.EventBusApi;
import com.prirero.smallpangcar.app.bean.Car;
import com.prirero.smallpangcar.app.utils.AlertDialog;
import com.prirero.smallpangcar.app.utils.CheckSwitchButton;
import com.prirero.smallpangcar.app.utils.DataCleanManager;
import com.prirero.smallpangcar.app.utils.MyAutoUpdate;
import com.prirero.smallpangcar.app.utils.NetWorkUtils;
import com.prirero.smallpangcar.app.utils.RepeatClicksUtils;
import com.prirero.smallpangcar.app.utils.SPToast;
import com.prirero.smallpangcar.app.utils.SharedPreferencesUtils;
import com.prirero.smallpangcar.app.utils.Utils;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import com.prirero.smallpangcar.app.api.BaseApi;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    private Button sign_out;
    private TextView tv_version;
    private TextView tv_delete;
    /**
     * Loading dialog shared by eliminate and Network_Request; it is built once in onCreate, so
     * those methods must not run before onCreate has set it.
     */
    private Dialog mPgDialog; //加载动画
    /**
     * Badge that updata shows only when the stored "bak_code" is higher than the installed version
     * code.
     */
    private ImageView image_updata; //最新版本标志

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // initView must run first because it assigns tv_delete, tv_version and image_updata, which
        // the cache-size line and updata write to right after.
        initView();
        //加载动画
        mPgDialog = new Dialog(this, R.style.AlertDialogStyle);
        mPgDialog.setContentView(R.layout.splash_loading);
        // Touches outside do not close the dialog, so it stays up until the code dismisses it.
        mPgDialog.setCanceledOnTouchOutside(false);

        try {
            // If computing the size throws, the exception is only logged and the label keeps its
            // layout text.
            tv_delete.setText(DataCleanManager.getTotalCacheSize(this)); //计算缓存的大小,并显示
        } catch (Exception e) {
            e.printStackTrace();
        }
        updata();
    }

    /**
     * 检测新版本
     */
    private void updata() {
        // "bak_code" is read as a string and parsed to an int so it can be compared with the
        // installed versionCode below.
        int back_code = Integer.valueOf(SharedPreferencesUtils.getString(this, "bak_code", SharedPreferencesUtils.datastore));

        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            int code = Integer.valueOf(packInfo.versionCode);
            String name = packInfo.versionName;

            // Example: a stored 12 with an installed 10 shows the badge, while a stored 10 with an
            // installed 10 hides it, so an equal code counts as up to date.
            if (back_code <= code) {
                image_updata.setVisibility(View.GONE);
            } else {
                image_updata.setVisibility(View.VISIBLE);
            }
            // The label gets "当前版本 v " plus versionName; for example, versionName "1.2" gives
            // "当前版本 v 1.2 ".
            tv_version.setText("当前版本 v " + name + " ");  //版本号
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("设置");

        //开关
        CheckSwitchButton mCheckSwithcButton = (CheckSwitchButton) findViewById(R.id.mCheckSwithcButton);
        String pushFlag = SharedPreferencesUtils.getString(SettingsActivity.this, "mFlag", SharedPreferencesUtils.datastore);
        // The stored values "true" and "0" both turn the switch on and "false" turns it off; any
        // other value leaves the switch as the layout sets it.
        if (pushFlag.equals("true") || pushFlag.equals("0")) {
            if (mCheckSwithcButton != null) {
                mCheckSwithcButton.setChecked(true);
            }
        } else if (pushFlag.equals("false")) {
            if (mCheckSwithcButton != null) {
                mCheckSwithcButton.setChecked(false);
            }
        }

        // The listener is attached after the initial setChecked calls, so restoring the saved
        // state neither rewrites the preference nor calls JPush.
        mCheckSwithcButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true) {
                    // The preference and the push service are changed together, so the switch
                    // state read on the next visit matches whether JPush was resumed or stopped.
                    SharedPreferencesUtils.put(SettingsActivity.this, "mFlag", "true", SharedPreferencesUtils.datastore);
                    JPushInterface.resumePush(getApplicationContext());
                } else {
                    SharedPreferencesUtils.put(SettingsActivity.this, "mFlag", "false", SharedPreferencesUtils.datastore);
                    JPushInterface.stopPush(getApplicationContext());
                }
            }
        });

        RelativeLayout change_Password = (RelativeLayout) findViewById(R.id.change_Password);
        change_Password.setOnClickListener(this);

        RelativeLayout Replace_phone_number = (RelativeLayout) findViewById(R.id.Replace_phone_number);
        Replace_phone_number.setOnClickListener(this);

        RelativeLayout clear_cache = (RelativeLayout) findViewById(R.id.clear_cache);
        clear_cache.setOnClickListener(this);
        tv_delete = (TextView) findViewById(R.id.tv_delete);

        RelativeLayout on = (RelativeLayout) findViewById(R.id.on);
        on.setOnClickListener(this);

        RelativeLayout Check_for_updates = (RelativeLayout) findViewById(R.id.Check_for_updates);
        Check_for_updates.setOnClickListener(this);
        tv_version = (TextView) findViewById(R.id.tv_version);  //版本号
        image_updata = (ImageView) findViewById(R.id.image_updata);  //最新版本标志

        sign_out = (Button) findViewById(R.id.sign_out);
        sign_out.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A click that RepeatClicksUtils.isDoubleClick flags as a repeat is dropped before the
        // switch, so none of the actions below runs for it.
        if (RepeatClicksUtils.isDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.back://返回
                finish();
                break;
            case R.id.change_Password://更改密码
                // LoginStatus "0" is the value a successful sign-out stores; in that case the user
                // is sent to LoginActivity and this screen closes instead of opening the password
                // screen.
                if (SharedPreferencesUtils.getString(SettingsActivity.this, "LoginStatus", SharedPreferencesUtils.datastore).equals("0")) {
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(this, ChangePasswordActivity.class));
                }
                break;

            case R.id.Replace_phone_number://更换绑定手机
                // Same login check as the password row; it leads to ReplacePhoneNumberActivity
                // when LoginStatus is not "0".
                if (SharedPreferencesUtils.getString(SettingsActivity.this, "LoginStatus", SharedPreferencesUtils.datastore).equals("0")) {
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(this, ReplacePhoneNumberActivity.class));
                }
                break;

            case R.id.on://关于
                startActivity(new Intent(this, OnActivity.class));
                break;

            case R.id.clear_cache://清除缓存
                new AlertDialog(this).builder()
                        .setCancelable(false)
                        .setMsg("是否清除缓存!")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The loading dialog is shown, then eliminate runs on this same
                                // thread and dismisses it at its end, and then the toast appears.
                                mPgDialog.show();
                                eliminate(); //清除缓存
                                SPToast.make(SettingsActivity.this, "清除完成!");
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();

                break;
            case R.id.Check_for_updates://检测新版本
                // A new MyAutoUpdate is made on each tap, and checkUpdateInfo carries out the
                // check from there.
                MyAutoUpdate myAutoUpdate = new MyAutoUpdate(this);
                myAutoUpdate.checkUpdateInfo();
                break;
            case R.id.sign_out://退出
                // When LoginStatus is "0" a tap does nothing, since sign-out only applies to a
                // stored login.
                if (!SharedPreferencesUtils.getString(this, "LoginStatus", SharedPreferencesUtils.datastore).equals("0")) {
                    new AlertDialog(this).builder()
                            .setCancelable(false)
                            .setMsg("是否退出登录!")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Connectivity is checked before the request, so an offline
                                    // tap only shows a toast and leaves the stored login
                                    // untouched.
                                    if (NetWorkUtils.isNetworkConnected(SettingsActivity.this)) {
                                        Network_Request();
                                    } else {
                                        SPToast.make(SettingsActivity.this, "网络连接不可用!");
                                    }
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                }
                break;
        }
    }

    /**
     * 清除缓存
     */
    private void eliminate() {
        // Clears several storage locations in sequence through DataCleanManager; the three
        // cleanCustomCache calls take absolute paths under external storage and the crash-log path
        // from Utils.
        DataCleanManager.cleanDatabases(this);
        DataCleanManager.cleanExternalCache(this);//清除外部缓存
        DataCleanManager.cleanFiles(this);
        DataCleanManager.cleanInternalCache(this);//清除内部缓存
        DataCleanManager.clearCacheFolder(this.getCacheDir(), System.currentTimeMillis());
        DataCleanManager.cleanCustomCache(Environment.getExternalStorageDirectory().getAbsolutePath() + "/imageloader/Cache/");
        DataCleanManager.cleanCustomCache(Environment.getExternalStorageDirectory().getAbsolutePath() + "/SmallPangCar/save/ad_cache/");
        DataCleanManager.cleanCustomCache(Utils.getCrashLogPath()); //程序崩溃日志
        // The label is set to "0MB" directly instead of recomputing the size.
        tv_delete.setText("0MB");
        // This closes the dialog that the confirm handler showed just before calling this method.
        mPgDialog.dismiss();
    }

    private void Network_Request() {
        // The dialog is dismissed in the "200" branch, in the error-result branch and in onError.
        mPgDialog.show();
        HttpHeaders headers = new HttpHeaders();
        // The stored TOKEN is sent in a "token" header, and the success branch later resets it to
        // "".
        headers.put("token", SharedPreferencesUtils.getString(SettingsActivity.this, "TOKEN", SharedPreferencesUtils.datastore));
        PutRequest request = OkHttpUtils.put(BaseApi.SIGN_OUT)
                .tag(this)
                .headers(headers);

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String result = jsonObject.getString("result");
                    // Only result "200" counts as signed out; any other result leaves every stored
                    // value as it was and passes the server's result and message to Utils.Prompt.
                    if (result.equals("200")) {
                        mPgDialog.dismiss();
                        // Token, phone and password are reset to "", avatar and contact fields to
                        // "0", and car fields to "". LoginStatus "0" is what the other rows check
                        // to send the user to login.
                        SharedPreferencesUtils.put(SettingsActivity.this, "TOKEN", "", SharedPreferencesUtils.datastore);
                        SharedPreferencesUtils.put(SettingsActivity.this, "LoginStatus", "0", SharedPreferencesUtils.datastore);
                        SharedPreferencesUtils.put(SettingsActivity.this, "userPhone", "", SharedPreferencesUtils.datastore);
                        SharedPreferencesUtils.put(SettingsActivity.this, "PassWord", "", SharedPreferencesUtils.datastore);
                        SharedPreferencesUtils.put(SettingsActivity.this, "Avatar", "0", SharedPreferencesUtils.datastore);//头像

                        SharedPreferencesUtils.put(SettingsActivity.this, "contactId", "0", SharedPreferencesUtils.datastore);//联系人ID
                        SharedPreferencesUtils.put(SettingsActivity.this, "Contact_name", "0", SharedPreferencesUtils.datastore);//联系人姓名
                        SharedPreferencesUtils.put(SettingsActivity.this, "Contact_phone", "0", SharedPreferencesUtils.datastore);//联系人电话
                        SharedPreferencesUtils.put(SettingsActivity.this, "Contact_address", "0", SharedPreferencesUtils.datastore);//联系人地址

                        SharedPreferencesUtils.put(SettingsActivity.this, "CarId", "", SharedPreferencesUtils.datastore);//车辆ID
                        SharedPreferencesUtils.put(SettingsActivity.this, "old_car", "", SharedPreferencesUtils.datastore);//原车的ID
                        SharedPreferencesUtils.put(SettingsActivity.this, "carName", "", SharedPreferencesUtils.datastore);//全部车型名称

                        // HomeActivity.newInstance is used directly and must be non-null here; its
                        // unread flags, message mark and both news lists are reset.
                        HomeActivity.newInstance.isUnRead = false;
                        HomeActivity.newInstance.isUnReadSecond = false;
                        HomeActivity.newInstance.removeMessageMark();
                        HomeActivity.newInstance.newsList.clear();
                        HomeActivity.newInstance.newsLists.clear();

                        // A Car object with index EventBusApi.UPDATE_MESSAGE is posted on the
                        // default EventBus to every subscriber of Car events.
                        Car myEvent = new Car();
                        myEvent.setIndex(EventBusApi.UPDATE_MESSAGE);
                        EventBus.getDefault().post(myEvent);

                        SPToast.make(SettingsActivity.this, "退出成功!");
                        // Settings closes only after all stored values are cleared and the event
                        // is posted.
                        finish();
                    } else {
                        mPgDialog.dismiss();
                        Utils.Prompt(SettingsActivity.this, jsonObject.getString("result"), jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Any request failure shows the same "network unavailable" toast as the offline
                // check and changes no stored value.
                mPgDialog.dismiss();
                SPToast.make(SettingsActivity.this, "网络连接不可用!");
            }
        });
    }
}
