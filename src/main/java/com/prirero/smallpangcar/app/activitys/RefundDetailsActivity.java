/*
 * Shows one return or refund record. onCreate sets up the views and a loading dialog, then sends a
 * GET to the sell-back endpoint with the "item_id" extra appended as a path segment and the stored
 * "TOKEN" as a header. On a "200" result the "data" object fills the amount, type, status, image,
 * name, spec, quantity, time and number views. Any other result shows the server's code and
 * message through Utils.Prompt. The dialog shown before the request is dismissed on every branch
 * of the success callback, including JSON parse errors.
 */
package com.prirero.smallpangcar.app.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpHeaders;
import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.utils.GlideUtils;
import com.prirero.smallpangcar.app.utils.SharedPreferencesUtils;
import com.prirero.smallpangcar.app.utils.Utils;

import java.text.DecimalFormat;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.prirero.smallpangcar.app.api.BaseApi;

public class RefundDetailsActivity extends BaseActivity implements View.OnClickListener {

	private TextView Amount_of_money, Types_of, status, content, SpecificationsModel, Quantity, time, Numbering;
	private ImageView image;
	/* loading请求加载事件 */
	private Dialog mPgDialog;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund_details);
		// The views and the dialog must exist before Network_Request runs, because it calls
		// mPgDialog.show() and its callback writes to these fields.
		initView();
		mPgDialog = new Dialog(this, R.style.AlertDialogStyle);
		mPgDialog.setContentView(R.layout.splash_loading);
		mPgDialog.setCanceledOnTouchOutside(false);
		Intent intent = getIntent();
		try {
			Network_Request(intent.getStringExtra("item_id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		RelativeLayout back = findViewById(R.id.back);
		back.setOnClickListener(this);
		TextView title = findViewById(R.id.title);
		title.setText("退货/退款详情");
		Amount_of_money = findViewById(R.id.Amount_of_money);
		Types_of = findViewById(R.id.Types_of);
		status = findViewById(R.id.status);
		image = findViewById(R.id.image);
		content = findViewById(R.id.content);
		SpecificationsModel = findViewById(R.id.SpecificationsModel);
		Quantity = findViewById(R.id.Quantity);
		time = findViewById(R.id.time);
		Numbering = findViewById(R.id.Numbering);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			default:
				break;

		}

	}

	private void Network_Request(String item_id) throws JSONException {
		mPgDialog.show();
		HttpHeaders headers = new HttpHeaders();
		// Reads the token saved under "TOKEN" in the shared preferences store;
		// RegisteredActivity's login step writes that same key.
		headers.put("token", SharedPreferencesUtils.getString(this, "TOKEN", SharedPreferencesUtils.datastore));
		OkHttpUtils.get(BaseApi.SELLBACK + "/" + item_id)   // 请求方式和请求url
				.tag(this)                       // 请求的 tag, 主要用于取消对应的请求
				.headers(headers)
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(s);
							if (jsonObject.getString("result").equals("200")) {
								JSONObject Object = jsonObject.getJSONObject("data");
								if (Object != null) {
									// The pattern always gives at least one integer digit and
									// exactly two decimals. For example, "12.5" becomes "12.50"
									// and "0.456" becomes "0.46".
									DecimalFormat df = new DecimalFormat("######0.00");
									Amount_of_money.setText("¥" + df.format(Double.parseDouble(Object.getString("alltotal_pay"))));
									// Type "1" shows the return-goods label and "2" the refund
									// label. Any other value leaves the view at its layout
									// default.
									if (Object.getString("type").equals("1")) {
										Types_of.setText("退货");
									} else if (Object.getString("type").equals("2")) {
										Types_of.setText("退款");
									}
									// The same rule holds for tradestatus: "1" means in progress,
									// "2" means refunded, and other values leave the text
									// unchanged.
									if (Object.getString("tradestatus").equals("1")) {
										status.setText("退款中");
									} else if (Object.getString("tradestatus").equals("2")) {
										status.setText("已退款");
									}
									GlideUtils.displayImage(RefundDetailsActivity.this, Object.getString("goods_image"), image);
									content.setText(Object.getString("goods_name"));
									// spec_json arrives as a string that holds a JSON array, so it
									// is parsed a second time. Each element's "value" is joined
									// with two spaces, e.g. [{"value":"Red"},{"value":"XL"}] gives
									// "Red  XL". An empty array gives empty text.
									JSONArray array = new JSONArray(Object.getString("spec_json"));
									String spec = "";
									for (int j = 0; j < array.length(); j++) {
										JSONObject json;
										json = (JSONObject) array.get(j);
										if (spec.equals("")) {
											spec = json.getString("value");
										} else {
											spec = spec + "  " + json.getString("value");
										}
									}
									SpecificationsModel.setText(spec);
									Quantity.setText("X" + Object.getString("return_num"));
									time.setText(Object.getString("regtime"));
									Numbering.setText(Object.getString("tradeno"));
								}
								mPgDialog.dismiss();
							} else {
								mPgDialog.dismiss();
								Utils.Prompt(RefundDetailsActivity.this, jsonObject.getString("result"), jsonObject.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							mPgDialog.dismiss();
						}
					}
				});

	}
}
