/*
 * Edits either the nickname or the real name, chosen by the "code" extra, and posts the text as
 * JSON to BaseApi.REGISTERED_UPDATE with the stored token. Every exit sets result code 1 with a
 * "nickname" extra. Leaving without saving returns the original value; a successful save returns
 * the typed text and also posts MyEvent(5) on EventBus.
 */
package com.prirero.smallpangcar.app.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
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
import com.prirero.smallpangcar.app.bean.MyEvent;
import com.prirero.smallpangcar.app.utils.NetWorkUtils;
import com.prirero.smallpangcar.app.utils.SPToast;
import com.prirero.smallpangcar.app.utils.SharedPreferencesUtils;
import com.prirero.smallpangcar.app.utils.Utils;

import java.io.UnsupportedEncodingException;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import com.prirero.smallpangcar.app.api.BaseApi;

public class ChangeUsernameActivity extends BaseActivity implements View.OnClickListener {//修改昵称
    private EditText et_username;
    private Button bt_save;
    private TextView tv_caveat,title;
    /**
     * nickname holds the starting text and is returned when the user leaves without saving. code
     * must be non-null, because onCreate calls equals on it.
     */
    private String nickname,code;//接收0为昵称，1位姓名
    private Dialog mPgDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_username);
        initView();

        mPgDialog = new Dialog(this, R.style.AlertDialogStyle);
        mPgDialog.setContentView(R.layout.splash_loading);
        mPgDialog.setCanceledOnTouchOutside(false);

        Intent intent = getIntent();
        nickname = intent.getStringExtra("nickname");
        code = intent.getStringExtra("code");
        // Code "0" limits input to 15 characters and "1" to 10. Any other code sets no filter and
        // leaves the title unchanged.
        if (code.equals("0")) {
            title.setText("修改昵称");
            tv_caveat.setText("此昵称非真实姓名,仅用于评论等场景使用");
            et_username.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        }else if (code.equals("1")){
            title.setText("修改真实姓名");
            tv_caveat.setText("请填写真实姓名,用于下单或者客服联系您核实订单信息时使用");
            //设置可输入最大长度
            et_username.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        }
        // The incoming value is placed in the field after the length filter has been set.
        et_username.setText(nickname);
    }

    private void initView() {
        RelativeLayout back = (RelativeLayout)findViewById(R.id.back);
        back.setOnClickListener(this);
        title = (TextView)findViewById(R.id.title);
        et_username = (EditText)findViewById(R.id.et_username);
        tv_caveat = (TextView)findViewById(R.id.tv_caveat);
        bt_save = (Button)findViewById(R.id.bt_save);
        bt_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // Back returns the original value with result 1, so the caller gets the same extra
                // on every exit.
                Intent mIntent = new Intent();
                //设置结果，并进行传送
                mIntent.putExtra("nickname", nickname);
                this.setResult(1, mIntent);
                finish();
                break;
            case R.id.bt_save:
                // Disabled before the network check; the offline branch and the request callbacks
                // enable it again.
                bt_save.setEnabled(false);
                if (NetWorkUtils.isNetworkConnected(ChangeUsernameActivity.this)) {
                    try {
                        // The JSON and encoding exceptions declared by Network_Request are only
                        // printed here.
                        Network_Request(code);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }else {
                    SPToast.make(ChangeUsernameActivity.this,"网络连接不可用!");
                    bt_save.setEnabled(true);
                }

                break;
        }
    }
    /**
     * The JSON key follows the code: "nickname" for "0" and "name" for "1". Any other code sends
     * an empty object.
     */
    private void Network_Request(String code) throws JSONException,UnsupportedEncodingException{
        mPgDialog.show();
        //上传数据
        JSONObject jsonObject = new JSONObject();
        if (code.equals("0")) {
            jsonObject.put("nickname",et_username.getText().toString());
        }else if (code.equals("1")){
            jsonObject.put("name",et_username.getText().toString());
        }
        HttpHeaders headers = new HttpHeaders();// 请求头
        headers.put("token", SharedPreferencesUtils.getString(this,
                "TOKEN",SharedPreferencesUtils.datastore));

        // Both fields go to the same endpoint, told apart only by the JSON key.
        PostRequest post = OkHttpUtils.post(BaseApi.REGISTERED_UPDATE).tag(this)
                .headers(headers)// 请求头
                .params("jsonStr",jsonObject.toString());//用户名

        post.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // On "200" the server message is shown, the typed text is returned with result
                    // 1, MyEvent(5) is posted and the screen closes.
                    if (jsonObject.getString("result").equals("200")) {
                        bt_save.setEnabled(true);
                        SPToast.make(ChangeUsernameActivity.this, jsonObject.getString("message"));

                        Intent mIntent = new Intent();
                        //设置结果，并进行传送
                        mIntent.putExtra("nickname", et_username.getText().toString());
                        ChangeUsernameActivity.this.setResult(1, mIntent);

                        MyEvent myEvent = new MyEvent(5);
                        EventBus.getDefault().post(myEvent);

                        finish();
                    }else {
                        bt_save.setEnabled(true);
                        mPgDialog.dismiss();
                        Utils.Prompt(ChangeUsernameActivity.this,jsonObject.getString("result"),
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
                bt_save.setEnabled(true);
                SPToast.make(ChangeUsernameActivity.this, "网络连接不可用!");
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the back button by returning the original value. The method returns false even
        // for back, so the key is not reported as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent mIntent = new Intent();
            //设置结果，并进行传送
            mIntent.putExtra("nickname", nickname);
            this.setResult(1, mIntent);
            finish();
        }
        return false;
    }
}
