/*
 * Registers a new account by phone number and then logs in straight away with the same
 * credentials. Tapping Obtain asks CHECK_MOBILE whether the number exists; if it does not, a
 * countdown starts and the JPush SMS SDK sends a code. Tapping register checks the phone, the
 * password format and the confirmation locally, verifies the SMS code with the SDK, and posts to
 * REGISTERED. On success it chains into the two-argument overload, which logs in, saves the
 * session to shared preferences, broadcasts an update event and closes both this screen and
 * LoginActivity. The countdown state in timer, timerTask and timess is shared by startTimer,
 * stopTimer and the per-second tick.
 */
package com.prirero.smallpangcar.app.activitys;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.sms.SMSSDK;
import cn.jpush.sms.listener.SmscheckListener;
import cn.jpush.sms.listener.SmscodeListener;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.api.EventBusApi;
import com.prirero.smallpangcar.app.bean.Car;
import com.prirero.smallpangcar.app.utils.NetWorkUtils;
import com.prirero.smallpangcar.app.utils.RepeatClicksUtils;
import com.prirero.smallpangcar.app.utils.SPToast;
import com.prirero.smallpangcar.app.utils.SharedPreferencesUtils;
import com.prirero.smallpangcar.app.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import com.prirero.smallpangcar.app.api.BaseApi;

public class RegisteredActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_phone_number, et_Verification_code, et_password, et_confirm_password;
	private TextView Obtain;
	private Button registered;

	/* loading请求加载事件 */
	private Dialog mPgDialog;
	//验证码定时器
	private Timer timer;
	/**
	 * Both objects are set back to null by stopTimer, so each new countdown builds a fresh Timer
	 * and TimerTask.
	 */
	private TimerTask timerTask;
	/**
	 * Seconds left in the countdown. It is only changed on the UI thread inside the tick Runnable.
	 */
	private int timess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registered);
		initView();
		mPgDialog = new Dialog(this, R.style.AlertDialogStyle);
		mPgDialog.setContentView(R.layout.splash_loading);
		mPgDialog.setCanceledOnTouchOutside(false);
	}

	private void initView() {
		RelativeLayout back = findViewById(R.id.back);
		back.setOnClickListener(this);
		TextView title = findViewById(R.id.title);
		title.setText("注册");
		et_phone_number = findViewById(R.id.et_phone_number);
		et_Verification_code = findViewById(R.id.et_Verification_code);
		Obtain = findViewById(R.id.Obtain);
		Obtain.setOnClickListener(this);
		et_password = findViewById(R.id.et_password);
		et_confirm_password = findViewById(R.id.et_confirm_password);
		registered = findViewById(R.id.registered);
		registered.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.registered:
				// Clicks that RepeatClicksUtils.isDoubleClick reports as repeats are ignored, so a
				// fast double tap does not start two verifications.
				if (!RepeatClicksUtils.isDoubleClick()) {
					if (Utils.isMobileNO(et_phone_number.getText().toString().trim())) {
						if (Utils.passWord(et_password.getText().toString().trim())) {
							if (et_password.getText().toString().trim().equals(et_confirm_password.getText().toString().trim())) {
								mPgDialog.show();
								// The dialog stays up through SMS verification, registration and
								// login. Only the fail and no-network branches dismiss it here.
								SMSSDK.getInstance().checkSmsCodeAsyn(et_phone_number.getText().toString().trim(), et_Verification_code.getText().toString().trim(), new SmscheckListener() {
									@Override
									public void checkCodeSuccess(String s) {
										if (NetWorkUtils.isNetworkConnected(RegisteredActivity.this)) {
											// Disabling the button blocks a second submit while
											// the request runs. It is enabled again when
											// registration returns a non-200 result or an error.
											registered.setEnabled(false);
											// The confirm field equals the password field after
											// trimming, so sending it is the same as sending the
											// password.
											Network_Request(et_phone_number.getText().toString().trim(), et_confirm_password.getText().toString().trim(), et_Verification_code.getText().toString().trim());
										} else {
											mPgDialog.dismiss();
											SPToast.make(RegisteredActivity.this, "网络连接不可用!");
										}
									}

									@Override
									public void checkCodeFail(int i, String s) {
										mPgDialog.dismiss();
										SPToast.make(RegisteredActivity.this, "验证码输入错误，请重新输入!");
									}
								});
							} else {
								SPToast.make(this, "密码不一致，请重新输入!");
							}
						} else {
							SPToast.make(this, "密码格式不正确，请重新输入，6~16位，数字/大小写字母!");
						}
					} else {
						SPToast.make(this, "手机号格式不正确，请重新输入!");
					}
				}
				break;
			case R.id.Obtain:
				if (!RepeatClicksUtils.isDoubleClick()) {
					if (Utils.isMobileNO(et_phone_number.getText().toString().trim())) {
						Network_Request1(et_phone_number.getText().toString().trim());
					} else {
						SPToast.make(this, "手机号格式不正确，请重新输入!");
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Sends mobile, password and sms_code as a single JSON string in the "jsonStr" form parameter.
	 */
	private void Network_Request(String phone, String password, String code) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("mobile", phone);
			jsonObject.put("password", password);
			jsonObject.put("sms_code", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpUtils.post(BaseApi.REGISTERED)   // 请求方式和请求url
				.tag(this)                       // 请求的 tag, 主要用于取消对应的请求
				.params("jsonStr", jsonObject.toString())
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(s);
							if (jsonObject.getString("result").equals("200")) {
								// Registration success goes straight into login without dismissing
								// the dialog; the login callback closes it.
								Network_Request(phone, password);
							} else {
								mPgDialog.dismiss();
								registered.setEnabled(true);
								Utils.Prompt(RegisteredActivity.this, jsonObject.getString("result"), jsonObject.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
						mPgDialog.dismiss();
						registered.setEnabled(true);
						SPToast.make(RegisteredActivity.this, "网络连接不可用!");
					}
				});
	}

	/**
	 * CHECK_MOBILE returning "200" means the number is already registered. Any other result counts
	 * as free and starts the SMS flow.
	 */
	private void Network_Request1(String phone) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("mobile", phone);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpUtils.get(BaseApi.CHECK_MOBILE)   // 请求方式和请求url
				.tag(this)                       // 请求的 tag, 主要用于取消对应的请求
				.params("jsonStr", jsonObject.toString())
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(s);
							if (jsonObject.getString("result").equals("200")) {
								SPToast.make(RegisteredActivity.this, "手机号已注册,请登录!");
							} else {
								// The timer starts before the SMS request so the button is
								// disabled at once. getCodeFail stops the timer and enables the
								// button again.
								startTimer();   //开始定时器函数
								//发送短信验证码
								SMSSDK.getInstance().getSmsCodeAsyn(et_phone_number.getText().toString().trim(), "1", new SmscodeListener() {
									@Override
									public void getCodeSuccess(String s) {
										SPToast.make(RegisteredActivity.this, "获取验证码成功!");
									}

									@Override
									public void getCodeFail(int i, String s) {
										SPToast.make(RegisteredActivity.this, "获取验证码失败!");
										stopTimer();//停止定时器
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});

	}

	/**
	 * 开始定时器
	 */
	private void startTimer() {
		// getIntervalTime is in milliseconds. For example, 60000 gives 60 and shows "(60s)" until
		// the first tick.
		timess = (int) (SMSSDK.getInstance().getIntervalTime() / 1000);
		Obtain.setText("重新获取(" + timess + "s)");
		Obtain.setEnabled(false);//防止重复提交
		if (timerTask == null) {
			timerTask = new TimerTask() {
				@Override
				public void run() {
					// TimerTask runs on the Timer's background thread, so the decrement and the
					// view update are posted to the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							timess--;
							// Starting from 60, the sixtieth tick brings timess to 0; stopTimer
							// then restores the label and enables the button.
							if (timess <= 0) {
								stopTimer();//停止定时器
							} else {
								Obtain.setText("重新获取(" + timess + "s)");
							}
						}
					});
				}
			};
		}
		if (timer == null) {
			timer = new Timer();
		}
		// The first tick comes one second after scheduling, then one arrives every second.
		timer.schedule(timerTask, 1000, 1000);//定时器1秒一次回调
	}

	/**
	 * 停止定时器
	 */
	private void stopTimer() {
		// A cancelled Timer or TimerTask cannot be scheduled again. Nulling them makes startTimer
		// create new instances on the next request.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		Obtain.setText("重新获取");
		Obtain.setEnabled(true);
	}

	/**
	 * Logs in with the just-registered credentials. push_code carries the JPush registration ID
	 * for this device.
	 */
	private void Network_Request(String phone, String password) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("mobile", phone.trim());
			jsonObject.put("password", password.trim());
			jsonObject.put("push_code", JPushInterface.getRegistrationID(this));//推送时使用的标记
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpUtils.post(BaseApi.LOGIN)   // 请求方式和请求url
				.tag(this)                       // 请求的 tag, 主要用于取消对应的请求
				.params("jsonStr", jsonObject.toString())
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(s);
							if (jsonObject.getString("result").equals("200")) {
								JSONObject Object = jsonObject.getJSONObject("data");
								SharedPreferencesUtils.put(RegisteredActivity.this, "TOKEN", Object.getString("token"), SharedPreferencesUtils.datastore);
								// Both branches write the key, so a value left by an earlier
								// account is always overwritten, with "" when the server sends an
								// empty string.
								if (!Object.getString("car_id").equals("")) {
									SharedPreferencesUtils.put(RegisteredActivity.this, "CarId", Object.getString("car_id"), SharedPreferencesUtils.datastore);
								} else {
									SharedPreferencesUtils.put(RegisteredActivity.this, "CarId", "", SharedPreferencesUtils.datastore);
								}
								if (!Object.getString("car_name").equals("")) {
									SharedPreferencesUtils.put(RegisteredActivity.this, "old_car", Object.getString("car_name"), SharedPreferencesUtils.datastore);
								} else {
									SharedPreferencesUtils.put(RegisteredActivity.this, "old_car", "", SharedPreferencesUtils.datastore);
								}
								if (!Object.getString("cname").equals("")) {
									SharedPreferencesUtils.put(RegisteredActivity.this, "carName", Object.getString("cname"), SharedPreferencesUtils.datastore);
								} else {
									SharedPreferencesUtils.put(RegisteredActivity.this, "carName", "", SharedPreferencesUtils.datastore);
								}
								SharedPreferencesUtils.put(RegisteredActivity.this, "LoginStatus", "1", SharedPreferencesUtils.datastore);
								SharedPreferencesUtils.put(RegisteredActivity.this, "userPhone", phone.trim(), SharedPreferencesUtils.datastore);
								// The password is stored as the result of Utils.passWordHash, not
								// as the typed text.
								SharedPreferencesUtils.put(RegisteredActivity.this, "PassWord", Utils.passWordHash(null, password.trim()), SharedPreferencesUtils.datastore);
								mPgDialog.dismiss();
								// This relies on HomeActivity.newInstance and
								// LoginActivity.newInstance being set. Because this screen is
								// opened during login, finishing LoginActivity returns the user to
								// the home screen.
								HomeActivity.newInstance.initLocation();
								SPToast.make(RegisteredActivity.this, "登录成功!");
								Car car = new Car();
								// The Car object carries the UPDATE_MESSAGE index on the default
								// EventBus so that subscribers can refresh for the new session.
								car.setIndex(EventBusApi.UPDATE_MESSAGE);
								EventBus.getDefault().post(car);
								LoginActivity.newInstance.finish();
								finish();
							} else {
								mPgDialog.dismiss();
								Utils.Prompt(RegisteredActivity.this, jsonObject.getString("result"), jsonObject.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
						mPgDialog.dismiss();
						SPToast.make(RegisteredActivity.this, "网络连接不可用!");
					}
				});
	}

}
