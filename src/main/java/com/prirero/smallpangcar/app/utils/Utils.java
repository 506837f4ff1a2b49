/*
 * Static helpers for an Android app: dp/px conversion, phone and password checks, a salted SHA-256
 * password hash, directory and file creation under external storage, APK install, fixed storage
 * paths, and toasts for server result codes. Each Utils instance also runs a share sheet. share_it
 * stores the content in fields and shows the dialog. onClick builds ShareSDK parameters for the
 * chosen platform. Listener closes the dialog and registers callbacks that post to handler, which
 * shows the result toast. share_it must run before any click, because onClick, Listener and
 * handler all read the fields it sets.
 */
package com.prirero.smallpangcar.app.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.prirero.smallpangcar.app.R;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.prirero.smallpangcar.app.api.BaseApi;

/**
 * @描述 工具类。
 */
public class Utils implements View.OnClickListener {
	/**
	 * Computed once, when the class loads. It ends with a slash so createSDFile can strip it from
	 * a full path.
	 */
	public static final String SDPATH = Environment.getExternalStorageDirectory() + "/";

	/**
	 * Set by share_it and read later by onClick and handler, so one instance serves one share
	 * sheet at a time.
	 */
	private Context context;

	private Dialog dialog;
	// 标题
	private String title;
	// 内容
	private String text;
	// 外链地址
	private String URL;
	// 图片路径
	private String ImageURL;
	// 剪切板工具
	private ClipboardManager clipboard;

	/** 将dp的值转成px的值 */
	public static int dip2px(Context context, float dpValue) {
		// The + 0.5f rounds to the nearest pixel instead of truncating. At density 1.5, 10dp gives
		// 15.5, which becomes 15.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/** 将px的值转成dp的值 */
	public static int px2dip(Context context, float pxValue) {
		// Same rounding in the other direction. At density 1.5, 25px gives 16.67 + 0.5, which
		// becomes 17.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/***
	 * @描述 获取手机号正则表达式。
	 * @param mobiles
	 * @return
	 */
	public static boolean isMobileNO(String mobiles) {
		// The whole string must match: 11 digits, starting with 1.
		Pattern p = Pattern.compile("^[1][3,5,7,8][0-9]{9}$"); // 验证手机号
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/***
	 * @描述 密码正则表达式 6-16位 字母和数字的表达式。
	 * @param password
	 * @return
	 */
	public static boolean passWord(String password) {
		// Only ASCII letters and digits are accepted, 6 to 16 of them, so any symbol or space
		// makes it fail.
		Pattern p = Pattern.compile("^[0-9A-Za-z]{6,16}$");
		Matcher m = p.matcher(password);
		return m.matches();
	}

	/***
	 * @描述 密码的加盐散列，存为 "盐:SHA-256十六进制"，不存明文。salt 为 null 时取新的随机盐；
	 * 校验时传入已存值冒号前的盐，再与已存值比较。
	 */
	public static String passWordHash(String salt, String password) {
		if (salt == null) {
			// Long.toHexString drops leading zeros, so the salt is 1 to 16 hex characters. Since
			// it never contains a colon, the first colon in a stored value always splits salt from
			// digest.
			salt = Long.toHexString(new SecureRandom().nextLong());
		}
		try {
			// The salt goes in front of the password before hashing, so the same password with a
			// different salt gives a different digest.
			byte[] digest = MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8));
			StringBuilder hash = new StringBuilder(salt).append(':');
			for (byte b : digest) {
				// Two lowercase hex digits per byte, so a salt "ab" gives "ab:" followed by 64 hex
				// characters.
				hash.append(String.format("%02x", b));
			}
			return hash.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e); // every Java platform has SHA-256
		}
	}

	/***
	 * 在SD卡上创建文件
	 * 
	 * @param fileSavePath
	 * @return
	 */
	public static File createSDFile(String fileSavePath) {
		// For SDPATH + "SmallPangCar/Crash/a.txt", tailPath is "SmallPangCar/Crash/a.txt" and
		// tailDir is "SmallPangCar/Crash". If no "/" is left after stripping, lastIndexOf returns
		// -1 and substring throws.
		String tailPath = fileSavePath.replace(SDPATH, "");
		String tailDir = tailPath.substring(0, tailPath.lastIndexOf("/"));

		// The directories are created before the file, because createNewFile does not create
		// missing parents.
		makeDir(SDPATH, tailDir);

		File file = new File(fileSavePath);

		file.getParentFile().getAbsolutePath();

		file.getParentFile().exists();

		// If makeDir could not build the parent chain, null is returned instead of a File.
		if (!file.getParentFile().exists()) {
			file = null;
			return null;
		}
		try {
			file.createNewFile();
		} catch (IOException e) {
			// On an I/O failure the error is logged and null is returned, so callers must check
			// for null.
			Log.e("TAG", e.getMessage(), e);
			file = null;
		}
		return file;
	}

	/**
	 * 在SD卡上创建目录
	 * 
	 * @param header
	 * @param tail
	 */
	public static String makeDir(String header, String tail) {
		// mkdir creates one level only, so each segment is created in order, parents first. The
		// last directory built is returned.
		String[] sub = tail.split("/");
		File dir = new File(header);
		for (int i = 0; i < sub.length; i++) {
			if (!dir.exists()) {
				dir.mkdir();
			}
			File dir2 = new File(dir + File.separator + sub[i]);
			if (!dir2.exists()) {
				dir2.mkdir();
			}
			dir = dir2;
		}
		return dir.toString();
	}

	/***
	 * 安装应用
	 * 
	 * @param fileSavePath
	 */
	public static boolean installApp(Context context, String fileSavePath) {
		File file = new File(fileSavePath);
		if (!file.exists()) {
			return false;
		}
		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
		return true;
	}

	public static String getRootPath()// SmallPangCar
	{
		// Unlike the getters below, this path has no trailing slash.
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SmallPangCar";
		return dir;
	}

	public static String getSavePath()// SmallPangCar/Download/Apps/
	{
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SmallPangCar/Download/Apps/";
		return dir;
	}

	public static String getCrashLogPath() // SmallPangCar/Crash/
	{
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SmallPangCar/Crash/";
		return dir;
	}

	public static String getTempDir() // tempDir
	{
		String tempDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		return tempDir;
	}

	public static String getLogPath() // Log
	{
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SmallPangCar/Log/";
		return dir;
	}

	/* URL情况弹出消息窗 */
	public static void Prompt(Context context, String result, String message) {
		// Codes 100, 400, 402 and 404 only toast the message. Any other code does nothing, and a
		// null result throws.
		if (result.equals("100")) {
			SPToast.make(context, message);
		} else if (result.equals("400")) {
			SPToast.make(context, message);
		} else if (result.equals("401")) {

			SPToast.make(context, message);
			// Codes 401 and 403 also reset login status, avatar and contact values to "0", and
			// clear the car values to "".
			SharedPreferencesUtils.put(context, "Avatar", "0", SharedPreferencesUtils.datastore);
			SharedPreferencesUtils.put(context, "LoginStatus", "0", SharedPreferencesUtils.datastore);
			SharedPreferencesUtils.put(context, "contactId", "0", SharedPreferencesUtils.datastore);
			SharedPreferencesUtils.put(context, "Contact_name", "0", SharedPreferencesUtils.datastore);
			SharedPreferencesUtils.put(context, "Contact_phone", "0", SharedPreferencesUtils.datastore);
			SharedPreferencesUtils.put(context, "Contact_address", "0", SharedPreferencesUtils.datastore);
			SharedPreferencesUtils.put(context, "CarId", "", SharedPreferencesUtils.datastore);
			SharedPreferencesUtils.put(context, "old_car", "", SharedPreferencesUtils.datastore);
			SharedPreferencesUtils.put(context, "carName", "", SharedPreferencesUtils.datastore);

		} else if (result.equals("402")) {
			SPToast.make(context, message);
		} else if (result.equals("403")) {
			SPToast.make(context, message);
			SharedPreferencesUtils.put(context, "Avatar", "0", SharedPreferencesUtils.datastore);
			SharedPreferencesUtils.put(context, "LoginStatus", "0", SharedPreferencesUtils.datastore);
			SharedPreferencesUtils.put(context, "contactId", "0", SharedPreferencesUtils.datastore);
			SharedPreferencesUtils.put(context, "Contact_name", "0", SharedPreferencesUtils.datastore);
			SharedPreferencesUtils.put(context, "Contact_phone", "0", SharedPreferencesUtils.datastore);
			SharedPreferencesUtils.put(context, "Contact_address", "0", SharedPreferencesUtils.datastore);
			SharedPreferencesUtils.put(context, "CarId", "", SharedPreferencesUtils.datastore);
			SharedPreferencesUtils.put(context, "old_car", "", SharedPreferencesUtils.datastore);
			SharedPreferencesUtils.put(context, "carName", "", SharedPreferencesUtils.datastore);

		} else if (result.equals("404")) {
			SPToast.make(context, message);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				dialog.dismiss();
				SPToast.make(context, "分享成功");
				break;
			case 1:
				dialog.dismiss();
				SPToast.make(context, "分享失败");
				break;

			default:
				break;
			}
		}
	};

	public void share_it(Context context, String imageUrl, String title, String text, String url) {
		this.context = context;
		this.title = title;
		this.text = text;
		// Only an empty string falls back to the default icon; a null imageUrl is kept as null.
		if ("".equals(imageUrl)) {
			this.ImageURL = BaseApi.IMAGE_ICON;
		} else {
			this.ImageURL = imageUrl;
		}
		this.URL = url;
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(R.layout.view_share_it_dialog);
		// Touching outside does not close the sheet, so it closes only through a choice or the
		// cancel button.
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The views are looked up after show(), from the dialog's own content layout.
		dialog.show();

		RelativeLayout share_weixin = (RelativeLayout) dialog.findViewById(R.id.share_weixin); // 微信
		RelativeLayout share_circle_of_friends = (RelativeLayout) dialog.findViewById(R.id.share_circle_of_friends); // 朋友圈
		RelativeLayout share_weibo = (RelativeLayout) dialog.findViewById(R.id.share_weibo); // 微博
		RelativeLayout share_qq = (RelativeLayout) dialog.findViewById(R.id.share_qq); // QQ
		RelativeLayout share_it_qq_spaec = (RelativeLayout) dialog.findViewById(R.id.share_it_qq_spaec); // QQ空间
		RelativeLayout share_copy_link = (RelativeLayout) dialog.findViewById(R.id.share_copy_link); // 复制链接
		Button share_cancel = (Button) dialog.findViewById(R.id.share_cancel); // 取消

		share_weixin.setOnClickListener(this);
		share_circle_of_friends.setOnClickListener(this);
		share_weibo.setOnClickListener(this);
		share_qq.setOnClickListener(this);
		share_it_qq_spaec.setOnClickListener(this);
		share_copy_link.setOnClickListener(this);
		share_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_weixin: {
			Platform.ShareParams sp11 = new Platform.ShareParams();
			sp11.setTitle(title);
			sp11.setText(text);
			sp11.setImageUrl(ImageURL);
			sp11.setUrl(URL);

			sp11.setShareType(4);
			Platform weixin11 = ShareSDK.getPlatform(Wechat.NAME);
			Listener(weixin11);
			weixin11.share(sp11);
			break;
		}
		case R.id.share_circle_of_friends: {
			Platform.ShareParams sp = new Platform.ShareParams();
			// The title falls back to the text when empty; a null title throws here.
			if (title.equals("")) {
				sp.setTitle(text);
			} else {
				sp.setTitle(title);
			}

			sp.setText(text);
			sp.setImageUrl(ImageURL);
			sp.setUrl(URL);
			sp.setShareType(4);
			Platform weixin11 = ShareSDK.getPlatform(WechatMoments.NAME);
			Listener(weixin11);
			weixin11.share(sp);
			break;
		}
		case R.id.share_weibo: {
			Platform.ShareParams sp2 = new Platform.ShareParams();
			sp2.setTitle(title);
			// No link field is set for this platform, so the URL is added to the end of the text.
			sp2.setText(text + URL);
			sp2.setImageUrl(ImageURL);
			Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
			Listener(weibo);
			weibo.share(sp2);
			break;
		}
		case R.id.share_qq: {
			// QQ好友
			Platform.ShareParams sp3 = new Platform.ShareParams();
			sp3.setTitle(title); // 分享的标题
			sp3.setText(text); // 分享的内容
			// The QQ target reads the link from the title URL rather than setUrl.
			sp3.setTitleUrl(URL); // 网友点击链接
			sp3.setImageUrl(ImageURL);
			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			Listener(qq);
			qq.share(sp3);
			break;
		}
		case R.id.share_it_qq_spaec: {
			// QQ空间
			Platform.ShareParams sp4 = new Platform.ShareParams();
			// Title and text are swapped for this platform, and the site name comes from the
			// app_name string.
			sp4.setTitle(text);
			sp4.setText(title);
			sp4.setTitleUrl(URL);
			sp4.setImageUrl(ImageURL);
			sp4.setSite(context.getResources().getString(R.string.app_name));
			sp4.setSiteUrl(URL);
			Platform qzone = ShareSDK.getPlatform(QZone.NAME);
			Listener(qzone);
			qzone.share(sp4);
			break;
		}
		case R.id.share_copy_link: {
			// 复制链接
			clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			// Only the URL is copied, under the label "simple text"; the dialog then closes
			// without a share callback.
			ClipData clip = ClipData.newPlainText("simple text", URL);
			clipboard.setPrimaryClip(clip);
			SPToast.make(context, "复制链接成功!");
			dialog.dismiss();
			break;
		}
		case R.id.share_cancel: {
			dialog.dismiss();
			break;
		}
		default:
			break;
		}
	}

	private void Listener(Platform pp) {
		// The sheet closes before the share starts, so the handler's later dismiss acts on a
		// dialog that is already closed.
		dialog.dismiss();
		pp.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				handler.sendEmptyMessage(1);
			}

			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onCancel(Platform platform, int action) {
				// A cancel closes the dialog directly from the callback, with no toast.
				dialog.dismiss();
			}
		});
	}

	/**
	 * @Description 判断原生程序是否在前台运行
	 * @param context 上下文
	 * @param packageName 指定的程序包名
	 */
	public static boolean isRunningApp(Context context, String packageName) {
		boolean isAppRunning = false;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the 100 most recent tasks are checked. A match needs both the top and the base
		// activity to belong to packageName.
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
		for (ActivityManager.RunningTaskInfo info : list) {
			if (info.topActivity.getPackageName().equals(packageName) && info.baseActivity.getPackageName().equals(packageName)) {
				isAppRunning = true;
				break;
			}
		}
		return isAppRunning;
	}
	
	public static void skipSetting(final Context context) {
		new AlertDialog(context).builder().setCancelable(true).setMsg("请设置网络连接！")
				.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}).setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The positive button opens the system Settings screen; the negative
						// button's handler is empty.
						Intent intent = new Intent(Settings.ACTION_SETTINGS);
						context.startActivity(intent);

					}
				}).show();
	}
	
}
