/*
 * Drives a password-recovery flow in which a phone number must pass a format check, a server check
 * that it is registered, and an SMS code check before the user moves on. Tapping the obtain label
 * calls Network_Request1, and only a server result of "200" starts the countdown and asks SMSSDK
 * to send a code. Tapping submit verifies the typed code through SMSSDK asynchronously and, when
 * it matches and the network is up, passes the phone number to SetPasswordActivity and finishes
 * this screen. startTimer and stopTimer share timer, timerTask and timess, and each countdown ends
 * in stopTimer, which re-enables the label.
 */
package com.prirero.smallpangcar.app.activitys;

import android.app.Dialog;
import android.content.Intent;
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
import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.utils.NetWorkUtils;
import com.prirero.smallpangcar.app.utils.RepeatClicksUtils;
import com.prirero.smallpangcar.app.utils.SPToast;
import com.prirero.smallpangcar.app.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import com.prirero.smallpangcar.app.api.BaseApi;

public class ForgetPassWordActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_phone,et_Verification;
    private TextView tv_Obtain;
    private Button submit;

    private Timer timer;
    private TimerTask timerTask;
    /**
     * Seconds left in the resend countdown; decremented once per tick and shown in the obtain
     * label until it reaches zero.
     */
    private int timess;
    private Dialog mPgDialog;

    /**
     * 加载时调用的方法
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // initView must run after setContentView, because findViewById only finds views in the
        // inflated layout.
        initView();
    }

    /**
     * 设置View ,进行初始化
     */
    private void initView() {

        RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        TextView title = (TextView)findViewById(R.id.title);
        title.setText("找回密码");

        et_phone = (EditText) findViewById(R.id.et_phone);
        et_Verification = (EditText) findViewById(R.id.et_Verification);
        tv_Obtain = (TextView) findViewById(R.id.tv_Obtain);
        tv_Obtain.setOnClickListener(this);
        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(this);

        mPgDialog = new Dialog(this, R.style.AlertDialogStyle);
        mPgDialog.setContentView(R.layout.splash_loading);
        mPgDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 点击事件执行
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                this.finish();
                break;
            case R.id.tv_Obtain:
                // Rapid repeat taps are filtered out so that a burst of taps sends only one
                // registration request.
                if (!RepeatClicksUtils.isDoubleClick()){
                    // The trimmed number is format-checked before any network call, and a bad
                    // format only shows a toast.
                    if (Utils.isMobileNO(et_phone.getText().toString().trim())){
                        Network_Request1(et_phone.getText().toString().trim());
                    }else {
                        SPToast.make(this,"手机号格式不正确，请重新输入!");
                    }
                }
                break;
            case R.id.submit:
                if (!RepeatClicksUtils.isDoubleClick()){
                    if(Utils.isMobileNO(et_phone.getText().toString().trim())){
                        SMSSDK.getInstance().checkSmsCodeAsyn(et_phone.getText().toString().trim(), et_Verification.getText().toString().trim(), new SmscheckListener() {
                            @Override
                            public void checkCodeSuccess(String s) {
                                // Connectivity is checked only after the code has matched; without
                                // network the user stays on this screen and can submit again.
                                if (NetWorkUtils.isNetworkConnected(ForgetPassWordActivity.this)){
                                    // Submit is disabled before the next screen starts so that a
                                    // second tap cannot launch SetPasswordActivity twice while
                                    // this one finishes.
                                    submit.setEnabled(false);
                                    SPToast.make(ForgetPassWordActivity.this,"提交成功!");
                                    Intent intent = new Intent(ForgetPassWordActivity.this, SetPasswordActivity.class);
                                    // The next screen receives the trimmed number under the key
                                    // "phone".
                                    intent.putExtra("phone",et_phone.getText().toString().trim());
                                    startActivity(intent);
                                    ForgetPassWordActivity.this.finish();
                                }else {
                                    SPToast.make(ForgetPassWordActivity.this,"网络连接不可用!");
                                }
                            }

                            @Override
                            public void checkCodeFail(int i, String s) {
                                SPToast.make(ForgetPassWordActivity.this,"验证码输入错误，请重新输入!");
                            }
                        });
                    }else {
                        SPToast.make(this,"手机号格式不正确，请重新输入!");
                    }
                }
                break;
        }
    }

    //获取验证码后启动定时器
    private void startTimer(){
        // The SMSSDK interval is in milliseconds, and integer division by 1000 gives seconds; for
        // example, 60000 ms gives 60 and the label reads "重新获取(60s)".
        timess = (int) (SMSSDK.getInstance().getIntervalTime()/1000);
        tv_Obtain.setText("重新获取("+timess+"s)");
        tv_Obtain.setEnabled(false);
        // An existing task is reused; stopTimer nulls both the task and the timer, so a start
        // after a stop always builds fresh ones.
        if (timerTask == null){
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Timer ticks run on a background thread, so the decrement and the label
                    // update are posted to the UI thread, which owns the views.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timess--;
                            // Starting from 60, the 59th tick shows 1s and the 60th tick reaches
                            // 0, which calls stopTimer to restore the label.
                            if (timess<=0){
                                stopTimer();
                            }else {
                                tv_Obtain.setText("重新获取("+timess+"s)");
                            }
                        }
                    });
                }
            };
        }

        if (timer == null){
            timer = new Timer();
        }
        // The first tick comes one second after scheduling and then one every second.
        timer.schedule(timerTask,1000,1000);
    }

    //停止定时器
    private void stopTimer(){
        if (timer != null){
            // A cancelled Timer cannot schedule again, so it is dropped and startTimer creates a
            // new one.
            timer.cancel();
            timer = null;
        }
        if (timerTask != null){
            // A cancelled TimerTask cannot be rescheduled either, so it is nulled as well.
            timerTask.cancel();
            timerTask = null;
        }
        tv_Obtain.setText("重新获取");
        tv_Obtain.setEnabled(true);
    }

    //请求网络，查询用户输入的手机号是否已经注册过
    private void Network_Request1(String phone) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The phone number is sent to the server as {"mobile": phone} in the jsonStr query
            // parameter.
            jsonObject.put("mobile", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request is tagged with this activity so it can be cancelled by that tag.
        OkHttpUtils.get(BaseApi.CHECK_MOBILE)
                .tag(this)
                .params("jsonStr",jsonObject.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String re = jsonObject.getString("result");
                            // Only a result of "200" means the number is registered. The countdown
                            // starts before the SMS request so the label locks at once, and
                            // getCodeFail unlocks it again.
                            if (re.equals("200")){
                                startTimer();
                                SMSSDK.getInstance().getSmsCodeAsyn(et_phone.getText().toString().trim(), "1", new SmscodeListener() {
                                    @Override
                                    public void getCodeSuccess(String s) {
                                        SPToast.make(ForgetPassWordActivity.this,"获取验证码成功!");
                                    }

                                    @Override
                                    public void getCodeFail(int i, String s) {
                                        SPToast.make(ForgetPassWordActivity.this,"获取验证码失败!");
                                        stopTimer();
                                    }
                                });
                            }else {
                                SPToast.make(ForgetPassWordActivity.this,"手机号不存在,请重新输入!");
                            }

                        } catch (JSONException e) {
                            // A malformed body or a missing "result" key ends here and is only
                            // printed, so the user sees no message.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
