/*
 * Changes the account password. It checks the typed old password against a value stored under
 * "PassWord", validates the new and confirm fields, and posts both passwords as JSON with the
 * stored token to BaseApi.CHANGE_PASSWORD. On a "200" result it stores a freshly hashed value of
 * the new password and closes.
 */
package com.prirero.smallpangcar.app.activitys;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.request.PostRequest;
import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.utils.NetWorkUtils;
import com.prirero.smallpangcar.app.utils.SPToast;
import com.prirero.smallpangcar.app.utils.SharedPreferencesUtils;
import com.prirero.smallpangcar.app.utils.Utils;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import com.prirero.smallpangcar.app.api.BaseApi;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {//修改密码
    private Button bt_determine;
    private EditText et_old_password;
    private EditText et_new_password;
    private EditText et_confirm_password;
    private Dialog mPgDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        initView();

        // The loading dialog is shown for the length of the request and cannot be closed by
        // touching outside it.
        mPgDialog = new Dialog(this, R.style.AlertDialogStyle);
        mPgDialog.setContentView(R.layout.splash_loading);
        mPgDialog.setCanceledOnTouchOutside(false);
    }

    private void initView() {
        RelativeLayout back = (RelativeLayout)findViewById(R.id.back);
        back.setOnClickListener(this);
        TextView title = (TextView)findViewById(R.id.title);
        title.setText("修改密码");

        bt_determine = (Button)findViewById(R.id.bt_determine);
        bt_determine.setOnClickListener(this);
        et_old_password = (EditText)findViewById(R.id.et_old_password);
        et_new_password = (EditText)findViewById(R.id.et_new_password);
        et_confirm_password = (EditText)findViewById(R.id.et_confirm_password);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.bt_determine:
                String saved = SharedPreferencesUtils.getString(ChangePasswordActivity.this,
                        "PassWord",SharedPreferencesUtils.datastore);
                // The old password is accepted only if Utils.passWordHash produces the whole saved
                // string. The hash is given the part of the saved string before the first ':' and
                // the trimmed old input; with no ':' that part is the whole string. The checks run
                // in order: old password, new format, confirm format, match, then network, and the
                // first failure shows its toast and stops.
                if (Utils.passWordHash(saved.split(":")[0], et_old_password.getText().toString().trim()).equals(saved)) {
                    if (Utils.passWord(et_new_password.getText().toString().trim())) {
                        if (Utils.passWord(et_confirm_password.getText().toString().trim())) {
                            if (et_new_password.getText().toString().trim().equals(et_confirm_password.getText().toString().trim())) {
                                if (NetWorkUtils.isNetworkConnected(ChangePasswordActivity.this)) {
                                    // The button stays disabled until an error or a non-200 result
                                    // enables it again, which blocks duplicate submissions.
                                    bt_determine.setEnabled(false);
                                    // The confirm text is sent as the new password; it is already
                                    // known to equal the new field.
                                    Network_Request(et_old_password.getText().toString().trim(),et_confirm_password.getText().toString().trim());
                                }else {
                                    SPToast.make(ChangePasswordActivity.this,"网络连接不可用!");
                                }
                            }else {
                                SPToast.make(ChangePasswordActivity.this,"密码不一致，请重新输入!");
                            }
                        }else {
                            SPToast.make(ChangePasswordActivity.this,"密码格式不正确，请重新输入，6~16位，数字/大小写字母!");
                        }
                    }else {
                        SPToast.make(ChangePasswordActivity.this,"密码格式不正确，请重新输入，6~16位，数字/大小写字母!");
                    }
                }else {
                    SPToast.make(ChangePasswordActivity.this,"原始密码不正确，请重新输入，6~16位，数字/大小写字母!");
                }
                break;
        }
    }
    /**
     * Sends both passwords as one JSON string under the "jsonStr" form field. The request is
     * tagged with this activity.
     */
    private void Network_Request(String oldPassword,final String newPassword){
        mPgDialog.show();
        //上传数据
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oldPassword",oldPassword);
            jsonObject.put("newPassword",newPassword);
        } catch (JSONException e) {
            // A JSONException here is only printed, and the request is still sent.
            e.printStackTrace();
        }
        HttpHeaders headers = new HttpHeaders();// 请求头
        // The token stored under "TOKEN" is sent as a header.
        headers.put("token", SharedPreferencesUtils.getString(this,
                "TOKEN",SharedPreferencesUtils.datastore));

        PostRequest post = OkHttpUtils.post(BaseApi.CHANGE_PASSWORD).tag(this)
                .headers(headers)// 请求头
                .params("jsonStr",jsonObject.toString());

        post.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Any result other than "200" is treated as a failure and shown through
                    // Utils.Prompt with the server's code and message.
                    if (jsonObject.getString("result").equals("200")) {
                        mPgDialog.dismiss();
                        // The new stored value is hashed with a null first argument. This is the
                        // value that the old-password check compares against on the next change.
                        SharedPreferencesUtils.put(ChangePasswordActivity.this,"PassWord",Utils.passWordHash(null, newPassword.trim()),SharedPreferencesUtils.datastore);
                        SPToast.make(ChangePasswordActivity.this,"修改成功!");
                        finish();
                    }else {
                        mPgDialog.dismiss();
                        bt_determine.setEnabled(true);
                        Utils.Prompt(ChangePasswordActivity.this,jsonObject.getString("result"),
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
                bt_determine.setEnabled(true);
                SPToast.make(ChangePasswordActivity.this, "网络连接不可用!");
            }
        });
    }
}
