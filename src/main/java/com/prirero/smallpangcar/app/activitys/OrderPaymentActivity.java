/*
 * Loads one order's payment details from the server and shows the amount. It then asks a payment
 * SDK for an Alipay or WeChat payment and routes the outcome back to the main thread.
 * Network_Request authenticates with the stored token and fills money, sn and cancel_order_day. It
 * also enables the pay button, which stays disabled until a result "200" arrives. The pay button
 * sends the request for the channel in index to bcCallback, and bcCallback stores a message in
 * toastMsg and starts a bill query. The bill query reads toastMsg back and, only after a confirmed
 * success, posts an event and opens the order list through mHandler.
 */
package com.prirero.smallpangcar.app.activitys;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.beecloud.BCPay;
import cn.beecloud.BCQuery;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCBillOrder;
import cn.beecloud.entity.BCPayResult;
import cn.beecloud.entity.BCQueryBillResult;
import cn.beecloud.entity.BCReqParams;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpHeaders;
import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.bean.Car;
import com.prirero.smallpangcar.app.utils.AlertDialog;
import com.prirero.smallpangcar.app.utils.RepeatClicksUtils;
import com.prirero.smallpangcar.app.utils.SPToast;
import com.prirero.smallpangcar.app.utils.SharedPreferencesUtils;
import com.prirero.smallpangcar.app.utils.Utils;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import com.prirero.smallpangcar.app.api.BaseApi;

/**
 * orderPayment-订单支付
 */
public class OrderPaymentActivity extends BaseActivity {
	/**
	 * sn is the serial number sent with every payment request. It comes from the order info
	 * response and is later overwritten with the bill number from the bill query. price is filled
	 * only from the bill query.
	 */
	private String sn,price;                    //商户订单号
	private Button bt_pay;
	/**
	 * Selected channel: 1 means Alipay and 2 means WeChat. It starts at 1, so Alipay is
	 * preselected and the first branch of the check in onCreate runs.
	 */
	private int index = 1;
	private String orderId;
	private TextView Payment_amount;
	private ProgressDialog loadingDialog;
	private String time;
	private String mflag;
	/**
	 * Amount in yuan as text from the server. It is null until Network_Request succeeds, which is
	 * why the pay button stays disabled before then.
	 */
	private String money;
	private String cancel_order_day;
	private static final String TAG = "TAG";
	/**
	 * Shared by bcCallback, which writes it before sending message 2, and by getBillInfoByID,
	 * which compares it with the success text to decide whether to leave the page.
	 */
	private String toastMsg;
	/**
	 * Full-screen loading dialog shown while order info is fetched. A touch outside does not close
	 * it, so it stays up until the request answers.
	 */
	private Dialog mPgDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_payment);

		RelativeLayout back = (RelativeLayout) findViewById(R.id.back);                //返回
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drop_out();
			}
		});

		TextView title = (TextView) findViewById(R.id.title);
		title.setText("小庞收银台");

		Payment_amount = (TextView) findViewById(R.id.Payment_amount);
		bt_pay = (Button) findViewById(R.id.bt_pay);
		RelativeLayout rl_pay = (RelativeLayout) findViewById(R.id.rl_pay);        //支付宝
		RelativeLayout rl_pay1 = (RelativeLayout) findViewById(R.id.rl_pay1);    //微信
		final ImageView checkbox = (ImageView) findViewById(R.id.checkbox);        //选定框
		final ImageView checkbox1 = (ImageView) findViewById(R.id.checkbox1);    //选定框

		mPgDialog = new Dialog(OrderPaymentActivity.this, R.style.AlertDialogStyle);
		mPgDialog.setContentView(R.layout.splash_loading);
		mPgDialog.setCanceledOnTouchOutside(false);

		final Intent intent1 = getIntent();
		orderId = intent1.getStringExtra("orderId");
		mflag = intent1.getStringExtra("mflag");

		// The request is asynchronous, so the rest of onCreate, including disabling the button,
		// finishes before its callback runs.
		Network_Request();

		// A non-null return carries a failure description, which is shown to the user. Null means
		// the WeChat side is ready.
		String initInfo = BCPay.initWechatPay(OrderPaymentActivity.this, "YOUR_WECHAT_APP_ID");
		if (initInfo != null) {
			SPToast.make(OrderPaymentActivity.this, "微信初始化失败：" + initInfo);
		}
		loadingDialog = new ProgressDialog(OrderPaymentActivity.this);
		loadingDialog.setMessage("处理中，请稍候...");
		loadingDialog.setIndeterminate(true);
		loadingDialog.setCancelable(true);

		if (index == 1) {
			checkbox.setBackgroundResource(R.mipmap.success_fill);
			checkbox1.setBackgroundResource(R.mipmap.success);
		} else if (index == 2) {
			checkbox1.setBackgroundResource(R.mipmap.success_fill);
			checkbox.setBackgroundResource(R.mipmap.success);
		}

		rl_pay.setOnClickListener(new View.OnClickListener() {        //支付宝点击事件
			@Override
			public void onClick(View v) {
				checkbox.setBackgroundResource(R.mipmap.success_fill);
				checkbox1.setBackgroundResource(R.mipmap.success);
				index = 1;
			}
		});

		rl_pay1.setOnClickListener(new View.OnClickListener() {        //微信支付点击事件
			@Override
			public void onClick(View v) {
				checkbox1.setBackgroundResource(R.mipmap.success_fill);
				checkbox.setBackgroundResource(R.mipmap.success);
				index = 2;
			}
		});

		bt_pay.setOnClickListener(new View.OnClickListener() {                    //立即支付监听事件
			@Override
			public void onClick(View v) {
				switch (index) {
					case 1:
						// Shown before the asynchronous request and dismissed in bcCallback.done
						// once the SDK reports back.
						loadingDialog.show();
						Map<String,String> mapOptional = new HashMap<>();
						mapOptional.put("客户端","安卓");
						mapOptional.put("consumptioncode","consumptionCode");
						// The amount is converted from yuan to fen, for example "12.50" becomes
						// 1250.0 here. The charged amount below is rounded to the nearest fen,
						// because in doubles 0.29 * 100 gives 28.999999999999996.
						mapOptional.put("money",""+Double.parseDouble(money) * 100);
						// The amount passed is money in fen, for example "12.50" becomes 1250. The
						// outcome arrives in bcCallback.
						BCPay.getInstance(OrderPaymentActivity.this).reqAliPaymentAsync(
								"小庞养车", //订单标题
								(int)Math.round(Double.parseDouble(money)*100), //订单金额(分)
								sn, //订单流水号
								mapOptional, //扩展参数(可以null)
								bcCallback //支付完成后回调入口
						);
						break;
					case 2:
						loadingDialog.show();

						Map<String,String> optional = new HashMap<>();
						optional.put("testkey1","测试value值1");

						// The request is sent only when WeChat is both installed and able to pay.
						// Otherwise no callback will come, so the dialog is dismissed here.
						if(BCPay.isWXAppInstalledAndSupported()&&BCPay.isWXPaySupported()){
							BCPay.getInstance(OrderPaymentActivity.this).reqWXPaymentAsync(
									"小庞养车", //订单标题
									(int)Math.round(Double.parseDouble(money)*100), //订单金额(分)
									sn, //订单流水号
									null, //扩展参数(可以null)
									bcCallback //支付完成后回调入口
							);
						}else{
							SPToast.make(OrderPaymentActivity.this,"您尚未安装微信或者安装的微信版本不支持");
							loadingDialog.dismiss();
						}
						break;
				}
			}
		});
		// Re-enabled in Network_Request only when the server answers "200". Until then taps on the
		// pay button do nothing, so money and sn are never used while null.
		bt_pay.setClickable(false);
	}

	/**
	 * 实现BCCallback后的回调方法
	 */
	BCCallback bcCallback = new BCCallback() {
		@Override
		public void done(BCResult bcResult) {
			// The SDK hands payment outcomes to this callback as BCPayResult, so the cast exposes
			// the result text and the error fields.
			final BCPayResult bcPayResult = (BCPayResult) bcResult;
			loadingDialog.dismiss();
			String result = bcPayResult.getResult();//反馈成功或者失败
			// Message 2 makes mHandler toast toastMsg. toastMsg is assigned in the branches below
			// before the message is sent.
			Message msg = mHandler.obtainMessage();
			msg.what = 2;
			if (result.equals("SUCCESS")) {
				toastMsg = "用户支付成功";
			} else if (result.equals("CANCEL")) {
				toastMsg = "用户取消支付";
			} else if (result.equals("FAIL")) {
				toastMsg = "支付失败, 原因: " + bcPayResult.getErrCode() +
						" # " + bcPayResult.getErrMsg() +
						" # " + bcPayResult.getDetailInfo();
				// When this error comes with detail text starting with the Alipay parameters
				// prefix, the generic failure text is replaced with a fixed explanation.
				if (bcPayResult.getErrMsg().equals("PAY_FACTOR_NOT_SET") &&
						bcPayResult.getDetailInfo().startsWith("支付宝参数")) { // 支付宝参数未设置
					toastMsg = "支付失败：由于支付宝政策原因，故不再提供支付宝支付的测试功能，给您带来的不便，敬请谅解";
				}
			} else if (result.equals("UNKNOWN")) {
				toastMsg = "订单状态未知";
			} else {
				toastMsg = "invalid return";
			}
			mHandler.sendMessage(msg);
			// The bill is queried whenever the SDK returned a bill id, whatever the result text
			// was. Only the query's success path can move the user on.
			if (bcPayResult.getId() != null) {
				Log.w(TAG, "bill id retrieved : " + bcPayResult.getId());

				getBillInfoByID(bcPayResult.getId());    //查询账单状态
			}
		}
	};

	/*  查询账单的状态 */
	void getBillInfoByID(String billId) {
		BCQuery.getInstance().queryBillByIDAsync(billId, new BCCallback() {
			@Override
			public void done(BCResult result) {
				final BCQueryBillResult billResult = (BCQueryBillResult) result;
				Log.d(TAG, "------ response info ------");
				Log.d(TAG, "------getResultCode------" + billResult.getResultCode());
				Log.d(TAG, "------getResultMsg------" + billResult.getResultMsg());
				Log.d(TAG, "------getErrDetail------" + billResult.getErrDetail());
				// Result code 0 means the query succeeded. Any other code is only logged, and the
				// user stays on the page.
				if (billResult.getResultCode() == 0) {
					Log.d(TAG, "------- bill info ------");
					final BCBillOrder billOrder = billResult.getBill();
					Log.d(TAG, "订单唯一标识符：" + billOrder.getId());
					Log.d(TAG, "订单号:" + billOrder.getBillNum());
					Log.d(TAG, "订单金额, 单位为分:" + billOrder.getTotalFee());
					Log.d(TAG, "渠道类型:" + BCReqParams.BCChannelTypes.getTranslatedChannelName(billOrder.getChannel()));
					Log.d(TAG, "子渠道类型:" + BCReqParams.BCChannelTypes.getTranslatedChannelName(billOrder.getSubChannel()));
					Log.d(TAG, "订单是否成功:" + billOrder.getPayResult());

					//订单成功后，才会有这个交易号
					if (billOrder.getPayResult()) {
						Log.d(TAG, "渠道返回的交易号，未支付成功时，是不含该参数的:" + billOrder.getTradeNum());
					} else {
						Log.d(TAG, "订单是否被撤销，该参数仅在线下产品（例如二维码和扫码支付）有效:" + billOrder.getRevertResult());
					}

					Log.d(TAG, "订单创建时间:" + new Date(billOrder.getCreatedTime()));

					Log.d(TAG, "扩展参数:" + billOrder.getOptional());

					Log.w(TAG, "订单是否已经退款成功(用于后期查询): " + billOrder.getRefundResult());
					Log.w(TAG, "渠道返回的详细信息，按需处理: " + billOrder.getMessageDetail());

					DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					// The creation time is formatted as yyyy-MM-dd HH:mm:ss into the time field.
					time = df.format(new Date(billOrder.getCreatedTime()));
					sn = billOrder.getBillNum();
					price = String.valueOf(Double.parseDouble(String.valueOf(billOrder.getTotalFee() / 100)));

					// Navigation happens only when bcCallback reported SUCCESS and the bill query
					// also returned normally. It goes through the handler so that it runs on the
					// handler's thread.
					if (toastMsg.equals("用户支付成功")) {
						//订单成功时的业务处理
						Message msg = mHandler.obtainMessage();
						msg.what = 1;
						mHandler.sendMessage(msg);
					}
				}
			}
		});
	}

	/**
	 * 自定义Handler
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					Network_Request1();
					break;
				case 2:
					SPToast.make(OrderPaymentActivity.this, toastMsg);
					break;
			}
			return true;
		}
	});

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the SDK's WeChat, Baidu and general references when the page closes.
		BCPay.detachWechat();
		BCPay.detachBaiduPay();
		BCPay.clear();
	}

	/**
	 * Sends the stored token as a header and the order id wrapped as a JSON string in the jsonStr
	 * parameter. The loading dialog stays up until one of the branches below dismisses it.
	 */
	private void Network_Request(){
		mPgDialog.show();
		HttpHeaders headers = new HttpHeaders();
		String token = SharedPreferencesUtils.getString(this, "TOKEN", SharedPreferencesUtils.datastore);
		headers.put("token", token);
		final JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("order_id", orderId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		OkHttpUtils.get(BaseApi.ORDER_PAY_INFO)
				.tag(this)
				.headers(headers)
				.params("jsonStr", jsonObject.toString())
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						try {
							JSONObject jsonObject = new JSONObject(s);
							// Stores money, sn and cancel_order_day and formats the amount with
							// two decimals. For example, "12.5" is shown as "¥  12.50".
							if (jsonObject.getString("result").equals("200")) {
								bt_pay.setClickable(true);

								JSONObject Object = jsonObject.getJSONObject("data");
								money = Object.getString("money");
								sn = Object.getString("sn");
								cancel_order_day = Object.getString("cancel_order_day");
								DecimalFormat df = new DecimalFormat("######0.00");
								Payment_amount.setText("¥  " + df.format(Double.parseDouble(money)));
								mPgDialog.dismiss();
							} else if (jsonObject.getString("result").equals("400")) {
								mPgDialog.dismiss();
								new AlertDialog(OrderPaymentActivity.this).builder().setCancelable(false)
										.setMsg("当前商品库存不足,请联系客服!")
										.setPositiveButton("知道了", new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												finish();
											}
										}).show();
							} else {
								// Any other result code and the server message go to Utils.Prompt
								// for display.
								mPgDialog.dismiss();
								Utils.Prompt(OrderPaymentActivity.this, jsonObject.getString("result"), jsonObject.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
						mPgDialog.dismiss();
						SPToast.make(OrderPaymentActivity.this, "网络连接不可用!");
					}
				});
	}

	private void Network_Request1(){
		// Posts a Car event with index 1356 to EventBus subscribers. It then opens
		// AllOrdersActivity with index 0 and closes this page.
		Car car = new Car();
		car.setIndex(1356);
		EventBus.getDefault().post(car);

		Intent intent0 = new Intent(OrderPaymentActivity.this, AllOrdersActivity.class);
		intent0.putExtra("index",0);
		startActivity(intent0);
		finish();
	}

	//返回键监听事件
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A second back press within RepeatClicksUtils' double-click check is ignored, so only
			// one confirmation dialog opens.
			if (RepeatClicksUtils.isDoubleClick()) {
				return false;
			}
			drop_out();
		}
		return false;
	}

	public void drop_out(){
		// Asks before leaving and shows the server's cancel_order_day in the message. The dialog
		// cannot be cancelled, so the user must pick one of the two buttons.
		new AlertDialog(OrderPaymentActivity.this).builder().setCancelable(false)
				.setTitle("确定要离开收银台?")
				.setMsg("您的订单将在"+cancel_order_day+"天内未支付将自动取消,请尽快完成支付。")
				.setPositiveButton("继续支付", new View.OnClickListener() {
					// "继续支付" has an empty handler, so choosing it leaves the user on the payment
					// page.
					@Override
					public void onClick(View v) {

					}
				}).setNegativeButton("确定离开", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Leaving calls finish and then Network_Request1. That posts the event and
						// opens the order list, the same path as a successful payment.
						finish();
						Network_Request1();
					}
				}).show();
	}
}
