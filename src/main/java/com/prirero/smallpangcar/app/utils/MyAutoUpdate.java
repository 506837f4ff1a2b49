/*
 * Compares the installed versionCode with a bak_code read from preferences and, when the stored
 * value is higher, asks whether to download. Confirming starts UpdateService with the app name and
 * the stored bak_path URL, so the download runs in the background and not in this class.
 * checkUpdateInfo is the entry point and shows its dialogs on mContext. The Handler reacts to
 * DOWN_UPDATE by writing progress into mProgress and to DOWN_OVER by launching the installer for
 * the APK at saveFileName.
 */
package com.prirero.smallpangcar.app.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import java.io.File;

public class MyAutoUpdate {

	public Activity		activity = null;
	private int progress;
	private Dialog downloadDialog;
	private String apkUrl;
	private static final String saveFileName = "/sdcard/updatedemo/xpyc.apk";
	private static final String savePath = "/sdcard/updatedemo/";
	private String currentFilePath = "";
	private String currentTempFilePath = "";
	/* 是否中断下载 */
	private boolean interceptFlag = false;
	private ProgressDialog dialog;
	private ProgressBar mProgress;
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final String TAG = "AutoUpdate";
	private File myTempFile;
    private Context mContext;
    
    public MyAutoUpdate(Context context) {
        mContext = context;
    }
	// 外部接口
	public void checkUpdateInfo() {
		upData();

	}
	
	/**
	 * Built with no Looper argument, so it binds to the Looper of the thread that creates this
	 * object.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(progress);
				break;
			case DOWN_OVER:
				installApk();
				break;
			default:
				break;
			}
		};
	};
	
	private void upData() {
		int code = Integer.valueOf(getCurrentVewsion());
		// getString falls back to "0", so when no bak_code is stored the check reports up to date;
		// a stored value that is not a number makes Integer.valueOf throw NumberFormatException.
		int bak_code = Integer.valueOf(SharedPreferencesUtils.getString(mContext, "bak_code", SharedPreferencesUtils.datastore));
		// Equal codes count as current: installed 12 with stored 12 shows the notice, while stored
		// 13 opens the download prompt.
		if (bak_code <= code) {
			new AlertDialog(mContext).builder().setCancelable(false).setMsg("已是最新版本!").setPositiveButton("知道了", new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            }
	        }).show();
		} else {
			showUpdateDialog();
		}
	}
	
	// 获取当前应用的版本号
	private int getCurrentVewsion() {
		// Stays 0 if the package lookup fails, which makes any stored bak_code above 0 look newer.
		int i = 0;
		try {

			PackageManager pm = mContext.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
			i = pi.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}
		return i;
	}
	
	private void showUpdateDialog() {
		new AlertDialog(mContext).builder().setCancelable(false).setMsg("是否下载新版本!")
		.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent intent = new Intent(mContext, UpdateService.class);
            	intent.putExtra("Key_App_Name",
            			"小庞养车");
            	// The URL comes from the bak_path preference and is the string "0" when nothing
            	// was stored.
            	intent.putExtra("Key_Down_Url", SharedPreferencesUtils.getString(mContext, "bak_path", SharedPreferencesUtils.datastore));
            	mContext.startService(intent);
            	SPToast.make(mContext, "正在后台下载!");
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
	}
	
	
	private void installApk() {
		File apkfile = new File(saveFileName);
		// Returns silently when no file exists at the fixed path.
		if (!apkfile.exists()) {
			return;
		}
// 通过Intent安装APK文件
		Intent i = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is required because mContext may not be an Activity, and starting an activity
		// from a non-activity context needs it.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
											"application/vnd.android.package-archive");
		mContext.startActivity(i);
	}
	
    public static DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Consumes the first press of the back key so a dialog using this listener is not
			// dismissed by it; repeats and all other keys pass through.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				return true;
			}
			return false;
		}
	};

}
