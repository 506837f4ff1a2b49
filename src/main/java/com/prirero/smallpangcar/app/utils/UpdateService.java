/*
 * Reads the app name and download URL from the start intent, runs download on a new thread, and
 * posts the result back to the main thread. There a saved file opens the package installer and a
 * null result shows a toast. Either way the service then ends this start.
 */
package com.prirero.smallpangcar.app.utils;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 后台下载新版本安装包：下载 Key_Down_Url 到 Utils.getSavePath() + Key_App_Name + ".apk"，完成后打开安装界面。
 */
public class UpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		if (intent == null) {
			// A null intent carries no URL, so this start is ended at once.
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		final String appName = intent.getStringExtra("Key_App_Name");
		final String downUrl = intent.getStringExtra("Key_Down_Url");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The network request has to stay off the main thread. The target is the save
				// path, then the app name, then ".apk".
				final File apk = download(downUrl, Utils.createSDFile(Utils.getSavePath() + appName + ".apk"));
				// startActivity and the toast run on the main thread through the main Looper.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (apk != null) {
							// 通过Intent安装APK文件
							Intent i = new Intent(Intent.ACTION_VIEW);
							// This flag is required to start an activity from a Service context,
							// because a Service has no task of its own.
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							i.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
							startActivity(i);
						} else {
							SPToast.make(UpdateService.this, "下载失败!");
						}
						// stopSelf(startId) stops the service only if no newer start has arrived,
						// so another download still in progress keeps it running.
						stopSelf(startId);
					}
				});
			}
		}).start();
		return START_NOT_STICKY;
	}

	/** 下载到 file (启动广告图也用它)，失败返回 null 并删除不完整的文件 */
	public static File download(String url, File file) {
		// A null target fails before any request is sent.
		if (file == null) {
			return null;
		}
		try {
			// execute blocks until the response arrives, so callers must already be off the main
			// thread.
			Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
			try {
				// A non-2xx answer deletes the file and gives null.
				if (!response.isSuccessful()) {
					file.delete();
					return null;
				}
				InputStream in = response.body().byteStream();
				OutputStream out = new FileOutputStream(file);
				try {
					// The body is copied in 8 KB chunks, and each write covers only the len bytes
					// that were actually read.
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					out.close();
				}
			} finally {
				// Closing the response also releases the body stream read above.
				response.close();
			}
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure during the request or the copy deletes the partial file, so no truncated
			// file is left behind.
			file.delete();
			return null;
		}
	}
}
