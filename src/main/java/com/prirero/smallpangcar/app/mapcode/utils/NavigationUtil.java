/*
 * Launches an installed map app with driving directions to a CustomoLocation. Each method builds
 * that app's URI scheme from the name and coordinates and pins the intent to that app's package.
 * When the app is missing, startActivity throws ActivityNotFoundException and the user sees a
 * toast instead of a crash. isInstallByread is a separate file-system check that neither launcher
 * calls.
 */
package com.prirero.smallpangcar.app.mapcode.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.prirero.smallpangcar.app.mapcode.enity.CustomoLocation;
import com.prirero.smallpangcar.app.utils.SPToast;

import java.io.File;

/**
 * 调起第三方地图应用导航到门店。坐标为高德 (GCJ-02) 坐标。
 */
public class NavigationUtil {

	/**
	 * 根据包名判断应用是否安装：读 /data/data/包名 是否存在。
	 */
	public static boolean isInstallByread(String packageName) {
		return new File("/data/data/" + packageName).exists();
	}

	/**
	 * 高德地图导航；未安装时提示用户
	 */
	public static void startNative_Gaode(Context context, CustomoLocation location) {
		String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
		// Uri.encode keeps spaces or Chinese characters in the app label and place name from
		// breaking the query string. Coordinates are appended as plain doubles.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://navi?sourceApplication=" + Uri.encode(appName)
				+ "&poiname=" + Uri.encode(location.getName()) + "&lat=" + location.getLatitude()
				+ "&lon=" + location.getLongitude() + "&dev=0&style=2"));
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// setPackage keeps any other app that handles the same scheme from answering.
		intent.setPackage("com.autonavi.minimap");
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			SPToast.make(context, "您尚未安装高德地图");
		}
	}

	/**
	 * 百度地图驾车导航；未安装时提示用户
	 */
	public static void startNative_Baidu(Context context, CustomoLocation location) {
		// The destination is latitude then longitude, and coord_type=gcj02 declares the same
		// coordinate system the location uses.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?destination=latlng:"
				+ location.getLatitude() + "," + location.getLongitude() + "|name:" + Uri.encode(location.getName())
				+ "&coord_type=gcj02&mode=driving&src=" + context.getPackageName()));
		intent.setPackage("com.baidu.BaiduMap");
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			SPToast.make(context, "您尚未安装百度地图");
		}
	}
}
