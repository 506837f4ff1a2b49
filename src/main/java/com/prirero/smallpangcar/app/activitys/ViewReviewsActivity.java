/*
 * Shows the reviews of one order, whose id comes in the launching intent. onCreate binds the fixed
 * views, builds a modal loading dialog, and then starts the comments request. Each "data" entry of
 * type "1" is inflated as a new row and appended to the add container. An entry of type "2" fills
 * the fixed store section inside ll_layout and makes it visible. The dialog is dismissed after the
 * rows are built, on a non-"200" result, or on a network error, and the back button finishes the
 * activity.
 */
package com.prirero.smallpangcar.app.activitys;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpHeaders;
import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.utils.GlideUtils;
import com.prirero.smallpangcar.app.utils.SPToast;
import com.prirero.smallpangcar.app.utils.SharedPreferencesUtils;
import com.prirero.smallpangcar.app.utils.Utils;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.prirero.smallpangcar.app.api.BaseApi;

public class ViewReviewsActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * tv_content, et_content1 and imageview1 are reassigned for every inflated type "1" row, so
	 * after loading they point only at the last row; et_content, tv_content1 and imageview belong
	 * to the single fixed store section.
	 */
	private TextView tv_content;
	private TextView et_content;
	private Dialog mPgDialog;
	private ImageView imageview;
	private TextView et_content1;
	private TextView tv_content1;
	private LinearLayout add_commodity;
	private ImageView imageview1;
	private LinearLayout ll_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_reviews);
		initview();
		// The dialog must exist before Network_Request runs, because that method calls show() on
		// it first.
		mPgDialog = new Dialog(this, R.style.AlertDialogStyle);
		mPgDialog.setContentView(R.layout.splash_loading);
		mPgDialog.setCanceledOnTouchOutside(false);
		String order_id = getIntent().getStringExtra("order_id");
		try {
			Network_Request(order_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the fixed views are bound here; the per-row views are looked up inside each inflated
	 * item instead.
	 */
	private void initview() {
		RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("评价");
		add_commodity = (LinearLayout) findViewById(R.id.add);
		ll_layout = (LinearLayout) findViewById(R.id.ll_layout);
		imageview = (ImageView) findViewById(R.id.imageview);
		et_content = (TextView) findViewById(R.id.et_content);
		tv_content1 = (TextView) findViewById(R.id.tv_content1);
	}

	/**
	 * Sends a GET whose single query parameter "jsonStr" carries {"order_id": ...} as a JSON
	 * string, with the stored TOKEN as a "token" header; tag(this) ties the call to this activity.
	 */
	private void Network_Request(String order_id) throws JSONException {
		mPgDialog.show();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("order_id", order_id);
		HttpHeaders headers = new HttpHeaders();
		headers.put("token",
				SharedPreferencesUtils.getString(this, "TOKEN", SharedPreferencesUtils.datastore));
		OkHttpUtils.get(BaseApi.ORDER_COMMENTS).tag(this).headers(headers)
				.params("jsonStr", jsonObject.toString()).execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						try {
							JSONObject jsonObject = new JSONObject(s);
							// The result code is compared as the string "200"; any other value
							// shows the server's result and message through Utils.Prompt.
							if (jsonObject.getString("result").equals("200")) {
								JSONArray jsonarray = jsonObject.getJSONArray("data");
								for (int i = 0; i < jsonarray.length(); i++) {
									JSONObject obj = jsonarray.getJSONObject(i);
									// Example: data with two type "1" entries and one type "2"
									// entry gives two appended rows plus the filled store section;
									// entries of any other type are skipped.
									if (obj.getString("type").equals("1")) {
										View view1 = View.inflate(ViewReviewsActivity.this, R.layout.activity_add_item,
												null);
										imageview1 = (ImageView) view1.findViewById(R.id.imageview1);
										tv_content = (TextView) view1.findViewById(R.id.tv_content);
										et_content1 = (TextView) view1.findViewById(R.id.et_content1);
										add_commodity.addView(view1);
										GlideUtils.displayImage(ViewReviewsActivity.this, obj.getString("image"),
												imageview1);
										tv_content.setText(obj.getString("content"));
										// An empty reply leaves the reply view as laid out;
										// otherwise it reads store_name, then "回复:", a newline and
										// the reply.
										if (!obj.getString("reply").equals("")) {
											et_content1.setText(obj.getString("store_name") + "回复:\n" + obj.getString("reply"));
										}
									} else if (obj.getString("type").equals("2")) {
										// Several type "2" entries all write to the same fixed
										// views, so the last one wins.
										ll_layout.setVisibility(View.VISIBLE);
										GlideUtils.AvatarImage(ViewReviewsActivity.this, obj.getString("store_banner"),
												imageview);
										et_content.setText(obj.getString("content"));
										if (!obj.getString("reply").equals("")) {
											tv_content1.setText(obj.getString("store_name") + "回复:\n" + obj.getString("reply"));
										}
									}
								}
								mPgDialog.dismiss();
							} else {
								mPgDialog.dismiss();
								Utils.Prompt(ViewReviewsActivity.this, jsonObject.getString("result"), jsonObject.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
						// On a transport failure the dialog is closed and a network-unavailable
						// toast is shown; no rows are added.
						mPgDialog.dismiss();
						SPToast.make(ViewReviewsActivity.this, "网络连接不可用!");
					}
				});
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
}
