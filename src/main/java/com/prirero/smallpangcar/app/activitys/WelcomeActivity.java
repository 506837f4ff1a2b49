/*
 * Splash screen that runs the launch sequence. It goes full screen and, directly or after a
 * runtime permission request, fetches the loading ad and location and posts
 * MSG_VERSION_CHECK_TIMEOUT for one second later. Meanwhile it shows the newest cached ad image if
 * its file exists and deletes all cached ads on a background thread. It also stores version info
 * in shared preferences and starts the home presenter, whose results land in static fields. The
 * handler then runs a countdown: with an ad it opens HomeActivity about five seconds after start,
 * and without one about two seconds after. Any key press finishes the activity.
 */
package com.prirero.smallpangcar.app.activitys;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jpush.android.api.InstrumentedActivity;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.bean.Ad;
import com.prirero.smallpangcar.app.bean.BaseData;
import com.prirero.smallpangcar.app.bean.News;
import com.prirero.smallpangcar.app.mapcode.utils.LocationMessageUtil;
import com.prirero.smallpangcar.app.presenter.HomePresenter;
import com.prirero.smallpangcar.app.presenter.HomePresenterImpl;
import com.prirero.smallpangcar.app.utils.AdvertiseUtil;
import com.prirero.smallpangcar.app.utils.AdvertisementDao;
import com.prirero.smallpangcar.app.utils.AlertDialog;
import com.prirero.smallpangcar.app.utils.SharedPreferencesUtils;
import com.prirero.smallpangcar.app.utils.Utils;
import com.prirero.smallpangcar.app.view.activityview.HomeView;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.prirero.smallpangcar.app.api.BaseApi;

public class WelcomeActivity extends InstrumentedActivity implements HomeView {
	private Context context;
	private HomePresenter presenter;
	private Button skipBtn;
	private ImageView welcome_image;
	private RelativeLayout rl;
	/**
	 * True only when a cached ad file was found and shown; this selects the countdown branch in
	 * the handler.
	 */
	private boolean adIsFinish = false;
	private SystemBarTintManager tintManager;
	private List<Ad> alist;
	/**
	 * Stays null when no ad is cached, and then the click listener's catch absorbs the exception
	 * from mAdver.getUrl().
	 */
	private Ad mAdver = null;
	
	private final int MSG_LOGIN_SUCCESS = 100;
	private final int MSG_LOGIN_FAIL = 101;
	private final int MSG_VERSION_CHECK_TIMEOUT = 102;
	private final int UPDATE_TEAY_TIME = 103;
	/**
	 * Countdown steps in seconds, used only when an ad is shown.
	 */
	private int delayTime = 3;
	private boolean isFalg = false;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_VERSION_CHECK_TIMEOUT:
				skipToLoginOrMain();
				break;
			// Worked timing with an ad: the timeout at 1 s posts this for 2 s, and delayTime then
			// goes 3→2, 2→1 and 1→0 at 2, 3 and 4 s, so the jump happens at 5 s. Without an ad the
			// first tick at 2 s jumps at once.
			case UPDATE_TEAY_TIME: 
				if (adIsFinish) {
					if (delayTime > 0) {
						rl.setVisibility(View.VISIBLE);
						handler.sendEmptyMessageDelayed(UPDATE_TEAY_TIME, 1000);
						delayTime--;
					} else {
						jumpToMain();
						finish();
					}
				} else {
					jumpToMain();
					finish();
				}
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏ActionBar
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// 隐藏状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// On Lollipop and later, the status and navigation bars become transparent and the layout
		// draws behind them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
			window.setNavigationBarColor(Color.TRANSPARENT);
		}
		setContentView(R.layout.activity_welcome);

		// All six permissions must already be held to skip the request; either way the same three
		// start-up steps follow on success.
		if (AndPermission.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.DISABLE_KEYGUARD, Manifest.permission.WAKE_LOCK)) {
			AdvertiseUtil.getLoadingAd(this);// 获取广告页面
			handler.sendEmptyMessageDelayed(MSG_VERSION_CHECK_TIMEOUT, 1000);
			new LocationMessageUtil().getLocation(this, false);
		} else {
			AndPermission.with(this).requestCode(100).permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.DISABLE_KEYGUARD, Manifest.permission.WAKE_LOCK).callback(new PermissionListener() {
				@Override
				public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
					AdvertiseUtil.getLoadingAd(WelcomeActivity.this);// 获取广告页面
					handler.sendEmptyMessageDelayed(MSG_VERSION_CHECK_TIMEOUT, 1000);
					new LocationMessageUtil().getLocation(WelcomeActivity.this, false);
				}

				@Override
				public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
					// The countdown is started even when permissions are denied, so the app still
					// moves on. When a denial is permanent, a non-cancelable dialog offers to open
					// system settings.
					handler.sendEmptyMessageDelayed(MSG_VERSION_CHECK_TIMEOUT, 1000);
					if (AndPermission.hasAlwaysDeniedPermission(WelcomeActivity.this, deniedPermissions)) {
						new AlertDialog(WelcomeActivity.this).builder().setCancelable(false).setTitle("存储权限").setMsg("存储权限已被拒绝,可能造成应用崩溃,请到设置中授权!").setPositiveButton("确定", new View.OnClickListener() {@Override
						public void onClick(View v) {
							Intent intent = new Intent("android.settings.SETTINGS");
							startActivity(intent);
						}
						}).setNegativeButton("取消", new View.OnClickListener() {@Override
						public void onClick(View v) {}}).show();
					}
				}
			}).start();
		}

		rl = (RelativeLayout) this.findViewById(R.id.rl_show_ad);
		welcome_image = (ImageView) this.findViewById(R.id.welcome_image);
		alist = AdvertisementDao.getAdDataList();
		if (alist != null && alist.size() > 0) {
			// Only this one entry is displayed; every entry in alist is still deleted below.
			mAdver = alist.get(alist.size() - 1);// 获取最新一张
			File f = new File(mAdver.getAndroidimg());
			if (f.exists()) {
				rl.setVisibility(View.VISIBLE);
				// The image is decoded into memory here, so the deletion thread that follows does
				// not affect what is already displayed.
				Bitmap b = AdvertiseUtil.scaleImgSize(f);
				welcome_image.setImageBitmap(b);
				adIsFinish = true;
			}
		}
		welcome_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Uri uri = Uri.parse(mAdver.getUrl());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Removes the file and database record of every ad read into alist, so a cached ad is
		// shown on at most one launch.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 清空广告图片以及数据库广告记录
				for (Ad ad : alist) {
					AdvertiseUtil.deleteCachedAdverImg(context, ad);
					AdvertisementDao.deleteAd(ad);
				}
			}
		}).start();
		// The version request and the presenter start run in parallel with the countdown, and
		// neither one delays the jump to HomeActivity.
		Network_Request();
		initHomePage();
	}

	private void initHomePage() {
		presenter = new HomePresenterImpl(this);
		presenter.initContactPhone();
		presenter.initData(this);
	}
	

	@Override
	public void initData(List<BaseData> baseimagelists) {}

	@Override
	public void skipUnkeep() {}

	@Override
	public void updateCarInformation() {}

	@Override
	public void updateCity() {}

	@Override
	public void initMessage(List<News> newlist, List<News> newlists) {}

	/**
	 * Static holders that let another screen read the data the presenter prefetched here;
	 * isComplete marks that it has arrived.
	 */
	public static String id;
	public static List<BaseData> baseimagelists = new ArrayList<>();
	public static boolean isComplete = false;

	@Override
	public void onDataComplete(List<BaseData> baseimagelists) {
		isComplete = true;
		WelcomeActivity.baseimagelists = baseimagelists;
	}

	private void jumpToMain() {
		startActivity(new Intent(this, HomeActivity.class));
	}

	private void skipToLoginOrMain() {
		// Starts the countdown one second after the timeout, which is two seconds after onCreate.
		handler.sendEmptyMessageDelayed(UPDATE_TEAY_TIME, 1000);// 更新倒计数
	}

	@Override
	protected void onDestroy() {
		// Removing all pending messages stops a running countdown from opening HomeActivity after
		// this screen is gone.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler.removeMessages(MSG_VERSION_CHECK_TIMEOUT);
			handler = null;
		}
		super.onDestroy();
	}

	private void Network_Request() {
		// Untagged by token. When data has several entries, each one overwrites bak_code and
		// bak_path, so the values of the last entry are kept.
		OkHttpUtils.get(BaseApi.VERSION).tag(this).execute(new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				try {
					JSONObject jsonObject = new JSONObject(s);
					if (jsonObject.getString("result").equals("200")) {
						JSONArray jsonarray = jsonObject.getJSONArray("data");
						for (int i = 0; i < jsonarray.length(); i++) {
							JSONObject Object = jsonarray.getJSONObject(i);
							SharedPreferencesUtils.put(WelcomeActivity.this, "bak_code",
									Object.getString("bak_code"), SharedPreferencesUtils.datastore);
							SharedPreferencesUtils.put(WelcomeActivity.this, "bak_path",
									Object.getString("bak_path"), SharedPreferencesUtils.datastore);
						}
					} else {
						Utils.Prompt(WelcomeActivity.this, jsonObject.getString("result"), jsonObject.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key, not just back, ends the splash; onDestroy then drops the pending messages, so
		// HomeActivity is not opened.
		this.finish();
		return false;
	}
}
