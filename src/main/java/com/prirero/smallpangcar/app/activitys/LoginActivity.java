/*
 * Signs a user in with phone number and password and, on success, saves the session and car
 * details to shared preferences. The login button passes the typed text to LoginPresenter. Its
 * navigateToHome callback checks connectivity and calls Network_Request, which posts the
 * credentials plus the JPush registration ID. A 200 reply stores the token and related values,
 * calls initLocation on HomeActivity and on a new HomeInteractorImpl, and asks
 * OrderSubmitPresenter for contact data. The activity finishes only when that data comes back
 * through initContact, which stores it, posts an EventBus update and returns the LOGIN result.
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

import cn.jpush.android.api.JPushInterface;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.PostRequest;
import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.api.EventBusApi;
import com.prirero.smallpangcar.app.api.IntentApi;
import com.prirero.smallpangcar.app.bean.Car;
import com.prirero.smallpangcar.app.bean.ContactInformation;
import com.prirero.smallpangcar.app.interactor.HomeInteractor;
import com.prirero.smallpangcar.app.interactor.HomeInteractorImpl;
import com.prirero.smallpangcar.app.presenter.LoginPresenter;
import com.prirero.smallpangcar.app.presenter.LoginPresenterImpl;
import com.prirero.smallpangcar.app.presenter.OrderSubmitPresenter;
import com.prirero.smallpangcar.app.presenter.OrderSubmitPresenterImpl;
import com.prirero.smallpangcar.app.utils.NetWorkUtils;
import com.prirero.smallpangcar.app.utils.SPToast;
import com.prirero.smallpangcar.app.utils.SharedPreferencesUtils;
import com.prirero.smallpangcar.app.utils.Utils;
import com.prirero.smallpangcar.app.view.activityview.LoginView;
import com.prirero.smallpangcar.app.view.activityview.OrderSubmitView;

import java.math.BigDecimal;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import com.prirero.smallpangcar.app.api.BaseApi;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements LoginView, OrderSubmitView, View.OnClickListener {
    /**
     * Public and static, so any class can reach the most recently created instance; it is assigned
     * in onCreate.
     */
    public static LoginActivity newInstance = null;
    EditText phone_number;
    EditText password;
    private Button login;
    private LoginPresenter presenter;
    private Dialog mPgDialog;
    private OrderSubmitPresenter orderSubmitPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        newInstance = this;
        // Both presenters use this activity as their view: LoginPresenter for the credential
        // check, and OrderSubmitPresenter only for the contact lookup after login, so the other
        // OrderSubmitView callbacks stay empty.
        presenter = new LoginPresenterImpl(this);
        orderSubmitPresenter = new OrderSubmitPresenterImpl(this);
        // Loading dialog shown during the login request; touching outside it does not cancel it,
        // so it stays up until a callback dismisses it.
        mPgDialog = new Dialog(this, R.style.AlertDialogStyle);
        mPgDialog.setContentView(R.layout.splash_loading);
        mPgDialog.setCanceledOnTouchOutside(false);
    }

    private void initView() {
        RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(this);//返回
        TextView title = (TextView) findViewById(R.id.title);//标题栏
        title.setText("登录");

        phone_number = (EditText) findViewById(R.id.phone_number);
        password = (EditText) findViewById(R.id.password);
        TextView forget_password = (TextView) findViewById(R.id.forget_password);
        forget_password.setOnClickListener(this);//忘记密码
        login = (Button) findViewById(R.id.login);
        login.setOnClickListener(this);//登录
        TextView registered = (TextView) findViewById(R.id.registered);
        registered.setOnClickListener(this);//注册
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.forget_password:
                startActivity(new Intent(this, ForgetPassWordActivity.class));
                break;
            case R.id.login:
                // Raw field text goes to the presenter untrimmed; the request later trims the
                // phone number but sends the password as typed.
                presenter.validateCredentials(phone_number.getText().toString(), password.getText().toString());
                break;
            case R.id.registered:
                startActivity(new Intent(this, RegisteredActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter gets its teardown call before the activity's own onDestroy runs.
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void setUsernameError() {
        SPToast.make(this, "手机号格式错误!");
    }

    @Override
    public void setPasswordError() {
        SPToast.make(this, "密码格式错误!");
    }

    @Override
    public void navigateToHome() {
        // Only the connectivity check guards the request; with no network the user gets a toast
        // and nothing is sent.
        if (NetWorkUtils.isNetworkConnected(this)) {
            Network_Request();
        } else {
            SPToast.make(this, "网络连接不可用!");
        }
    }

    //登录
    private void Network_Request() {
        // Shown before the body is built; the success, failure and error branches of the callback
        // each dismiss it.
        mPgDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", phone_number.getText().toString().trim());
            jsonObject.put("password", password.getText().toString());
            // The JPush registration ID is sent with the credentials under push_code.
            jsonObject.put("push_code", JPushInterface.getRegistrationID(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole JSON body is sent as one form parameter named jsonStr rather than as a JSON
        // request body; tag(this) ties the request to this activity in OkHttpUtils.
        OkHttpUtils.post(BaseApi.LOGIN)//
                .tag(this)//
                .params("jsonStr", jsonObject.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, okhttp3.Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Success is the string "200" in result; any other value is passed to
                            // Utils.Prompt together with the server's message.
                            if (jsonObject.getString("result").equals("200")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                SharedPreferencesUtils.put(LoginActivity.this, "TOKEN", data.getString("token"), SharedPreferencesUtils.datastore);
                                SharedPreferencesUtils.put(LoginActivity.this, "LoginStatus", "1", SharedPreferencesUtils.datastore);
                                SharedPreferencesUtils.put(LoginActivity.this, "userPhone", phone_number.getText().toString().trim(), SharedPreferencesUtils.datastore);
                                // The stored PassWord value is whatever Utils.passWordHash returns
                                // for the trimmed password, while the request itself sent the
                                // untrimmed text.
                                SharedPreferencesUtils.put(LoginActivity.this, "PassWord", Utils.passWordHash(null, password.getText().toString().trim()), SharedPreferencesUtils.datastore);
                                // An empty car_id, car_name or cname is stored as an empty string,
                                // so each key is overwritten on every successful login and no
                                // value from an earlier account remains; a missing key makes
                                // getString throw into the catch below.
                                if (!data.getString("car_id").equals("")) {
                                    SharedPreferencesUtils.put(LoginActivity.this, "CarId", data.getString("car_id"), SharedPreferencesUtils.datastore);
                                } else {
                                    SharedPreferencesUtils.put(LoginActivity.this, "CarId", "", SharedPreferencesUtils.datastore);
                                }
                                if (!data.getString("car_name").equals("")) {
                                    SharedPreferencesUtils.put(LoginActivity.this, "old_car", data.getString("car_name"), SharedPreferencesUtils.datastore);
                                } else {
                                    SharedPreferencesUtils.put(LoginActivity.this, "old_car", "", SharedPreferencesUtils.datastore);
                                }
                                if (!data.getString("cname").equals("")) {
                                    SharedPreferencesUtils.put(LoginActivity.this, "carName", data.getString("cname"), SharedPreferencesUtils.datastore);
                                } else {
                                    SharedPreferencesUtils.put(LoginActivity.this, "carName", "", SharedPreferencesUtils.datastore);
                                }
                                // Reaches HomeActivity through its static newInstance, so a
                                // HomeActivity must already have been created before a login
                                // succeeds.
                                HomeActivity.newInstance.initLocation();
                                // Starts the contact lookup; its result arrives in initContact,
                                // which is where this screen finishes, so a successful login does
                                // not close the activity here.
                                orderSubmitPresenter.initContact(LoginActivity.this);
//                                登录后重新请求服务
                                HomeInteractor homeInteractor = new HomeInteractorImpl();
                                homeInteractor.initLocation(LoginActivity.this);

                                mPgDialog.dismiss();
                                SPToast.make(LoginActivity.this, "登录成功!");
                            } else {
                                mPgDialog.dismiss();
                                Utils.Prompt(LoginActivity.this, jsonObject.getString("result"), jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Every transport failure is reported as network unavailable, whatever the
                        // exception.
                        super.onError(call, response, e);
                        mPgDialog.dismiss();
                        SPToast.make(LoginActivity.this, "网络连接不可用!");
                    }
                });
    }

    /**
     * Empty OrderSubmitView callback; the login flow uses only initContact.
     */
    @Override
    public void orderCreat(int orderId) {

    }

    @Override
    public void ServiceFee(BigDecimal fee) {

    }

    @Override

    public void initContact(ContactInformation contactInformation) {
        // The id is stored in its string form, e.g. 12 becomes "12".
        SharedPreferencesUtils.put(this, "contactId", contactInformation.getContactId() + "", SharedPreferencesUtils.datastore);
        SharedPreferencesUtils.put(this, "Contact_name", contactInformation.getContactName(), SharedPreferencesUtils.datastore);
        SharedPreferencesUtils.put(this, "Contact_phone", contactInformation.getContactPhone(), SharedPreferencesUtils.datastore);
        // City info and street address are joined with no separator, e.g. "CityA" and "Road 5"
        // give "CityARoad 5".
        SharedPreferencesUtils.put(this, "Contact_address", contactInformation.getCityInfo() + contactInformation.getContactAddress(), SharedPreferencesUtils.datastore);
        Car car =new Car();
        // Notifies EventBus subscribers of a Car event whose index is UPDATE_MESSAGE; the
        // IntentApi.LOGIN result tells the calling screen that login completed before this
        // activity closes.
        car.setIndex(EventBusApi.UPDATE_MESSAGE);
        EventBus.getDefault().post(car);
        setResult(IntentApi.LOGIN);
        finish();
    }


}
