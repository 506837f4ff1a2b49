/*
 * Lists the user's car-wash tickets in two tabs, unused and used. onCreate builds the loading
 * dialog and tab headers, requests the tickets only when a network is connected, and then adds
 * UnusedFragment as the visible tab. The response is split by each ticket's "used" flag into two
 * public static lists, and the unused list is handed to the fragment. The tab labels are then
 * updated with both counts. Tab clicks hide the current fragment and add or show the target, with
 * currentFragment recording which one is visible.
 */
package com.prirero.smallpangcar.app.activitys;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpHeaders;
import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.bean.WashingTicket;
import com.prirero.smallpangcar.app.fragment.UnusedFragment;
import com.prirero.smallpangcar.app.fragment.UseRecordFragment;
import com.prirero.smallpangcar.app.utils.NetWorkUtils;
import com.prirero.smallpangcar.app.utils.SPToast;
import com.prirero.smallpangcar.app.utils.SharedPreferencesUtils;
import com.prirero.smallpangcar.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.prirero.smallpangcar.app.api.BaseApi;

public class WashingTicketActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Static, so these lists outlive the activity; the response only appends to them, and
	 * onDestroy clears them so that a later instance does not start with the previous tickets.
	 */
	public static List<WashingTicket> unusedTickets = new ArrayList<>();
	public static List<WashingTicket> usedTickets = new ArrayList<>();
	private RelativeLayout rl_Unused;
	private RelativeLayout rl_Use_record;
	private TextView tv_Unused;
	private TextView tv_Use_record;
	/**
	 * Set first by initTab; addOrShowFragment hides it, so initTab must run before any tab click,
	 * which onCreate ensures.
	 */
	private Fragment currentFragment;
	private Fragment useRecordFragment;
	/**
	 * Created eagerly so the response callback can call setList on it whether or not it has been
	 * added yet; the record fragment is created lazily on its first click.
	 */
	private UnusedFragment unusedFragment = new UnusedFragment();
	private Dialog mPgDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_washing_ticket);
		mPgDialog = new Dialog(this, R.style.AlertDialogStyle);
		mPgDialog.setContentView(R.layout.splash_loading);
		mPgDialog.setCanceledOnTouchOutside(false);
		initView();
		// When offline, no request is made, the dialog is never shown, and the tab labels keep
		// their layout text.
		if (NetWorkUtils.isNetworkConnected(this)) {
			Network_Request();
		} else {
			SPToast.make(this, "网络连接不可用!");
		}
		// The request is asynchronous, so this usually adds the unused fragment before the
		// response arrives; setList then supplies the data.
		initTab();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unusedTickets.clear();
		usedTickets.clear();
	}

	private void initView() {
		RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("洗车券");
		rl_Unused = (RelativeLayout) findViewById(R.id.rl_Unused);
		rl_Use_record = (RelativeLayout) findViewById(R.id.rl_Use_record);
		rl_Unused.setOnClickListener(this);
		rl_Use_record.setOnClickListener(this);
		tv_Unused = (TextView) findViewById(R.id.tv_Unused);
		tv_Use_record = (TextView) findViewById(R.id.tv_Use_record);
	}

	private void Network_Request() {
		mPgDialog.show();
		HttpHeaders headers = new HttpHeaders();
		headers.put("token",
				SharedPreferencesUtils.getString(this, "TOKEN", SharedPreferencesUtils.datastore));
		// A plain GET with only the token header; the server tells the tickets apart by the stored
		// token.
		OkHttpUtils.get(BaseApi.WASHING_TICKET).tag(this)
				.headers(headers).execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						try {
							JSONObject jsonObject = new JSONObject(s);
							if (jsonObject.getString("result").equals("200")) {
								JSONArray jsonarray = jsonObject.getJSONArray("data");
								for (int i = 0; i < jsonarray.length(); i++) {
									JSONObject Object = (JSONObject) jsonarray.get(i);
									// "0" goes to the unused list and "1" to the used list, and
									// other values are dropped. Example: used flags "0", "1", "0"
									// give the labels 未使用(2) and 使用记录(1).
									if (Object.getString("used").equals("0")) {
										WashingTicket widget = new WashingTicket();
										widget.setCreate_time(Object.getString("create_time"));
										widget.setType_name(Object.getString("type_name"));
										widget.setUsed(Object.getString("used"));
										widget.setBonus_id(Object.getString("bonus_id"));
										widget.setBonus_sn(Object.getString("bonus_sn"));
										unusedTickets.add(widget);
									} else if (Object.getString("used").equals("1")) {
										WashingTicket widget = new WashingTicket();
										widget.setCreate_time(Object.getString("create_time"));
										widget.setType_name(Object.getString("type_name"));
										widget.setUsed(Object.getString("used"));
										widget.setBonus_id(Object.getString("bonus_id"));
										widget.setBonus_sn(Object.getString("bonus_sn"));
										usedTickets.add(widget);
									}
								}
								// Only the unused list is passed on explicitly; usedTickets is
								// left in its public static field.
								unusedFragment.setList(unusedTickets);
								tv_Unused.setText("未使用(" + unusedTickets.size() + ")");
								tv_Use_record.setText("使用记录(" + usedTickets.size() + ")");
								mPgDialog.dismiss();
							} else {
								mPgDialog.dismiss();
								Utils.Prompt(WashingTicketActivity.this, jsonObject.getString("result"), jsonObject.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void initTab() {
		// The isAdded guard stops the same fragment from being added to content_layout twice.
		if (!unusedFragment.isAdded()) {
			getSupportFragmentManager().beginTransaction().add(R.id.content_layout, unusedFragment).commit();
			currentFragment = unusedFragment;
			tv_Unused.setTextColor(getResources().getColor(R.color.colorhead));
			tv_Use_record.setTextColor(getResources().getColor(R.color.colorTextB));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.rl_Unused:
			clickTab1Layout();
			break;
		case R.id.rl_Use_record:
			clickTab2Layout();
			break;
		default:
			break;
		}
	}

	private void clickTab1Layout() {
		if (unusedFragment == null) {
			unusedFragment = new UnusedFragment();
		}
		addOrShowFragment(getSupportFragmentManager().beginTransaction(), unusedFragment);
		tv_Unused.setTextColor(getResources().getColor(R.color.colorhead));
		tv_Use_record.setTextColor(getResources().getColor(R.color.colorTextB));
	}

	private void clickTab2Layout() {
		// Created on the first visit to the record tab and then reused, so its state survives
		// later tab switches.
		if (useRecordFragment == null) {
			useRecordFragment = new UseRecordFragment();
		}
		addOrShowFragment(getSupportFragmentManager().beginTransaction(), useRecordFragment);
		tv_Unused.setTextColor(getResources().getColor(R.color.colorTextB));
		tv_Use_record.setTextColor(getResources().getColor(R.color.colorhead));
	}

	/**
	 * Clicking the tab already shown returns early and leaves the caller's new transaction
	 * uncommitted. On a first visit the fragment is added, and after that it is only shown. Hiding
	 * rather than replacing keeps each fragment's views and state.
	 */
	private void addOrShowFragment(FragmentTransaction transaction, Fragment fragment) {
		if (currentFragment == fragment)
			return;
		if (!fragment.isAdded()) { // 如果没有frgment
			transaction.hide(currentFragment).add(R.id.content_layout, fragment).commit(); // 隐藏当前的fragment，add下一个到Activity中
		} else {
			transaction.hide(currentFragment).show(fragment).commit(); // 隐藏当前的fragment，显示下一个
		}
		currentFragment = fragment;
	}
}
