/*
 * Lets the user replace the account's phone number with a new one that is verified by SMS. A tap
 * on Obtain checks the number's format, rejects the number already stored as userPhone, and asks
 * the server whether the number is registered. Only when it is not does it start the resend
 * countdown and request an SMS code through SMSSDK. A tap on the confirm button checks the format
 * again, has SMSSDK verify the code, and then posts the new number with the stored token. A "200"
 * reply stores the number locally and shows a dialog that closes the screen. The countdown fields,
 * the loading dialog and the enabled state of the two controls are the state these steps share.
 */
package com.prirero.smallpangcar.app.activitys;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.sms.SMSSDK;
import cn.jpush.sms.listener.SmscheckListener;
import cn.jpush.sms.listener.SmscodeListener;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpHeaders;
import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.utils.AlertDialog;
import com.prirero.smallpangcar.app.utils.NetWorkUtils;
import com.prirero.smallpangcar.app.utils.RepeatClicksUtils;
import com.prirero.smallpangcar.app.utils.SPToast;
import com.prirero.smallpangcar.app.utils.SharedPreferencesUtils;
import com.prirero.smallpangcar.app.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import com.prirero.smallpangcar.app.api.BaseApi;

//更换手机号码界面
public class ReplacePhoneNumberActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Stays disabled from a successful code check until the server request fails or returns a
     * non-200 result.
     */
    private Button bt_determine;
    private TextView Obtain;

    private EditText et_Verification_code, et_phone_number;

    /**
     * Built once in onCreate and reused; Network_Request shows it and its callbacks dismiss it.
     */
    private Dialog mPgDialog;//加载框

    /**
     * The timer and its task are both non-null only while a countdown runs; stopTimer clears both,
     * so the next startTimer builds fresh ones, since a cancelled Timer cannot schedule again.
     */
    private Timer timer;//计时器
    private TimerTask timerTask;//计时器
    /**
     * Changed only on the UI thread, both by startTimer and by each tick.
     */
    private int timess;// 剩余计时的时间(秒)


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avtivity_replace_phone_number);
        initView();
        mPgDialog = new Dialog(this, R.style.AlertDialogStyle);
        mPgDialog.setContentView(R.layout.splash_loading);
        mPgDialog.setCanceledOnTouchOutside(false);
    }

    //初始化界面
    private void initView() {
        RelativeLayout back = (RelativeLayout) this.findViewById(R.id.back);
        back.setOnClickListener(this);
        TextView title = (TextView) this.findViewById(R.id.title);
        title.setText("更换手机号");//设置标题

        //手机号码
        et_phone_number = (EditText) this.findViewById(R.id.et_phone_number);
        //验证码
        et_Verification_code = (EditText) this.findViewById(R.id.et_Verification_code);
        //获取验证码
        Obtain = (TextView) this.findViewById(R.id.Obtain);
        Obtain.setOnClickListener(this);
        //确定按钮
        bt_determine = (Button) this.findViewById(R.id.bt_determine);
        bt_determine.setOnClickListener(this);

    }

    //处理响应事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back://返回按钮
                this.finish();
                break;
            case R.id.bt_determine://点击确定按钮
                // Taps that RepeatClicksUtils reports as a double click are ignored.
                if (!RepeatClicksUtils.isDoubleClick()) {
                    // Only the number's format is checked here; the code itself is checked by
                    // SMSSDK against the typed number.
                    if (Utils.isMobileNO(et_phone_number.getText().toString().trim())) {
                        // The check is asynchronous, and the success callback reads both fields
                        // again, so the request sends whatever the fields hold when verification
                        // finishes.
                        SMSSDK.getInstance().checkSmsCodeAsyn(et_phone_number.getText().toString().trim(), et_Verification_code.getText().toString().trim(), new SmscheckListener() {
                            @Override
                            public void checkCodeSuccess(String s) {
                                // Connectivity is tested only after the code has been accepted.
                                if (NetWorkUtils.isNetworkConnected(ReplacePhoneNumberActivity.this)) {
                                    // Blocks more submissions while the request runs. Only a
                                    // non-200 server result or a failed request enables the
                                    // button again.
                                    bt_determine.setEnabled(false);
                                    Network_Request(et_phone_number.getText().toString().trim(), et_Verification_code.getText().toString().trim());
                                } else {
                                    SPToast.make(ReplacePhoneNumberActivity.this, "网络连接不可用!");
                                }
                            }

                            @Override
                            public void checkCodeFail(int i, String s) {
                                // Every failure code and message from the SDK is shown as a
                                // wrong-code message.
                                SPToast.make(ReplacePhoneNumberActivity.this, "验证码输入错误，请重新输入!");
                            }
                        });

                    } else {
                        SPToast.make(this, "手机号格式不正确，请重新输入!");
                    }
                }
                break;
            case R.id.Obtain://点击获取验证码按钮
                if (!RepeatClicksUtils.isDoubleClick()) {
                    if (Utils.isMobileNO(et_phone_number.getText().toString().trim())) {
                        // Stops a code request for the number the account already uses, which is
                        // held in preferences under userPhone.
                        if (SharedPreferencesUtils.getString(this, "userPhone", SharedPreferencesUtils.datastore).equals(et_phone_number.getText().toString().trim())) {
                            SPToast.make(this, "当前手机号已存在,请输入新手机号!");
                        } else {
                            // The SMS code is requested only after the server reports that the
                            // number is not registered.
                            Network_Request1(et_phone_number.getText().toString().trim());
                        }

                    } else {
                        SPToast.make(this, "手机号格式不正确，请重新输入!");
                    }
                }
                break;

        }
    }

    //开始计时
    private void startTimer() {
        // The interval is divided by 1000 and truncated, so 60000 gives 60 and 59999 gives 59.
        timess = ((int) (SMSSDK.getInstance().getIntervalTime() / 1000));
        Obtain.setText("重新获取(" + timess + "s)");
        // Keeps the user from asking again until stopTimer runs.
        Obtain.setEnabled(false);
        // An existing task is reused when the countdown is already running.
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's background thread, so the count and the label
                    // change on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timess--;
                            // Starting from 60, the label shows 59 down to 1, and the sixtieth
                            // tick reaches 0 and calls stopTimer.
                            if (timess <= 0) {
                                stopTimer();
                            } else {
                                Obtain.setText("重新获取(" + timess + "s)");
                            }
                        }
                    });
                }
            };
        }
        // The first tick comes one second after the start, then one each second. A start while
        // the countdown runs (a second code request) only resets the count, because a task cannot
        // be scheduled twice.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(timerTask, 1000, 1000);
        }
    }

    //结束计时
    private void stopTimer() {
        // Called by the last tick and by getCodeFail; the null checks let it run when no countdown
        // is active.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        // Restores the plain label without a count and allows a new request.
        Obtain.setText("重新获取");
        Obtain.setEnabled(true);
    }

    /**
     * 网络请求 net_Request
     */
    private void Network_Request(final String phone, String code) {
        // The callbacks below dismiss this dialog.
        mPgDialog.show();//开启加载提示框
        // The server receives the body as a JSON string in the jsonStr form parameter.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg_id", SharedPreferencesUtils.getString(this, "JpushId", SharedPreferencesUtils.datastore));
            jsonObject.put("newMobile", phone);
            jsonObject.put("code", code);
        } catch (JSONException e) {
            // A failed put is only printed, and the request is still sent.
            e.printStackTrace();
        }

        HttpHeaders headers = new HttpHeaders();
        // The session token from preferences goes in a header, not in the body.
        headers.put("token", SharedPreferencesUtils.getString(this, "TOKEN", SharedPreferencesUtils.datastore));
        //修改手机号请求
        OkHttpUtils.post(BaseApi.REPLACE_PHONE_NUMBER).tag(this).headers(headers).params("jsonStr", jsonObject.toString()).execute(new StringCallback() {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    //返回数据成功,手机号已修改
                    if (jsonObject.getString("result").equals("200")) {
                        // Storing the new number makes later Obtain taps reject it as the current
                        // number.
                        SharedPreferencesUtils.put(ReplacePhoneNumberActivity.this, "userPhone", phone.trim(), SharedPreferencesUtils.datastore);

                        mPgDialog.dismiss();
                        // The dialog cannot be cancelled, so its button is the way out, and it
                        // finishes the activity.
                        new AlertDialog(ReplacePhoneNumberActivity.this).builder()
                                .setCancelable(false)
                                .setMsg("手机号已修改,下次登录\n请使用新手机号登录:\n" + phone)
                                .setPositiveButton("知道了", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ReplacePhoneNumberActivity.this.finish();
                                    }
                                }).show();


                    } else {//返回数据失败
                        // Hides the loading dialog and re-enables the button so the user can
                        // retry.
                        mPgDialog.dismiss();
                        bt_determine.setEnabled(true);
                        // The server's result code and message are handed to Utils.Prompt for
                        // display.
                        Utils.Prompt(ReplacePhoneNumberActivity.this, jsonObject.getString("result"), jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Any request error, whatever its cause, is reported as the network being
                // unavailable.
                super.onError(call, response, e);
                mPgDialog.dismiss();
                bt_determine.setEnabled(true);
                SPToast.make(ReplacePhoneNumberActivity.this, "网络连接不可用!");
            }
        });
    }

    //判断手机号码是否已注册
    private void Network_Request1(final String phone) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The number is sent as mobile inside the jsonStr parameter of a GET request, with no
            // token header.
            jsonObject.put("mobile", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.get(BaseApi.CHECK_MOBILE).tag(this).params("jsonStr", jsonObject.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            //返回200表示手机号已注册
                            if (jsonObject.getString("result").equals("200")) {
                                SPToast.make(ReplacePhoneNumberActivity.this, "当前手机号已存在,请输入新手机号!");
                            } else {
                                // The countdown starts before the SMS request, so Obtain is
                                // disabled at once; getCodeFail stops it again.
                                startTimer();//开始计时
                                // The number is read from the field again rather than taken from
                                // the phone parameter.
                                SMSSDK.getInstance().getSmsCodeAsyn(et_phone_number.getText().toString().trim(), "1", new SmscodeListener() {
                                    @Override
                                    public void getCodeSuccess(String s) {
                                        SPToast.make(ReplacePhoneNumberActivity.this, "获取验证码成功!");
                                    }

                                    @Override
                                    public void getCodeFail(int i, String s) {
                                        SPToast.make(ReplacePhoneNumberActivity.this, "获取验证码失败!");
                                        stopTimer();
                                    }
                                });


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }
}
