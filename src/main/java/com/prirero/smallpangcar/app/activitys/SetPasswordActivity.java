/*
 * Lets the user set a new password for the phone number passed in the "phone" extra. A tap on the
 * confirm button checks the two entries and the network. Network_Request then posts mobile and
 * password as JSON and shows a loading dialog until the reply. On success the screen finishes. A
 * server error goes to Utils.Prompt with its result and message, and a failed request shows a
 * network toast.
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
import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.api.BaseApi;
import com.prirero.smallpangcar.app.utils.NetWorkUtils;
import com.prirero.smallpangcar.app.utils.SPToast;
import com.prirero.smallpangcar.app.utils.Utils;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {//设置新密码
    private Button bt_determine;
    private EditText et_new_password;
    private EditText et_confirm_password;
    /**
     * Loading dialog built once in onCreate. It is shown for the whole request and dismissed in
     * both callbacks, and touches outside it do not close it.
     */
    private Dialog mPgDialog;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        phone = getIntent().getStringExtra("phone");
        RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("设置新密码");
        bt_determine = (Button) findViewById(R.id.bt_determine);
        bt_determine.setOnClickListener(this);
        et_new_password = (EditText) findViewById(R.id.et_new_password);
        et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);

        mPgDialog = new Dialog(this, R.style.AlertDialogStyle);
        mPgDialog.setContentView(R.layout.splash_loading);
        mPgDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.bt_determine:
                // Both entries are trimmed before checking and comparing, so leading or trailing
                // spaces neither fail the format check nor break the match.
                String password = et_new_password.getText().toString().trim();
                // Checks run in order: format, then match, then network. Only the first failure is
                // toasted, and no request is made.
                if (!Utils.passWord(password)) {
                    SPToast.make(this, "密码格式不正确，请重新输入，6~16位，数字/大小写字母!");
                } else if (!password.equals(et_confirm_password.getText().toString().trim())) {
                    SPToast.make(this, "密码不一致，请重新输入!");
                } else if (!NetWorkUtils.isNetworkConnected(this)) {
                    SPToast.make(this, "网络连接不可用!");
                } else {
                    // Disabled only once every check passes, so a second tap cannot send a
                    // duplicate request. Both callbacks enable it again.
                    bt_determine.setEnabled(false);
                    Network_Request(password);
                }
                break;
        }
    }

    private void Network_Request(String password) {
        mPgDialog.show();
        JSONObject jsonObject = new JSONObject();
        // Both keys are fixed strings and both values are strings, so the catch only prints.
        try {
            jsonObject.put("mobile", phone);
            jsonObject.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON travels as the text of one form field, jsonStr, not as the request body itself.
        OkHttpUtils.post(BaseApi.SET_PASSWORD).tag(this)
                .params("jsonStr", jsonObject.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Dialog and button are reset before parsing, so a malformed reply still
                        // leaves the screen usable.
                        mPgDialog.dismiss();
                        bt_determine.setEnabled(true);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.getString("result").equals("200")) {
                                SPToast.make(SetPasswordActivity.this, "密码设置成功,请登录!");
                                // Closes this screen right after the toast, returning to the
                                // screen that opened it.
                                finish();
                            } else {
                                Utils.Prompt(SetPasswordActivity.this, jsonObject.getString("result"),
                                        jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Every request failure, not only a lost connection, gets the same reset
                        // and the same network-unavailable toast.
                        super.onError(call, response, e);
                        mPgDialog.dismiss();
                        bt_determine.setEnabled(true);
                        SPToast.make(SetPasswordActivity.this, "网络连接不可用!");
                    }
                });
    }
}
