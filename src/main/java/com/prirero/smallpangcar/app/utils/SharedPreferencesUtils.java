/*
 * Thin wrappers over SharedPreferences string values: put writes one key, getString reads it and
 * clear empties a whole file. Each call names its file, such as the datastore or rememberpass
 * constants.
 */
package com.prirero.smallpangcar.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

	public static String datastore = "user";
	public static String rememberpass = "pass";

	/**
	 * 将字符串存在datastore文件中
	 */
	public static void put(Context context, String key, String value, String datastore) {
		// Mode 0 is MODE_PRIVATE, and commit writes synchronously, blocking until the value is
		// stored.
		SharedPreferences setting = context.getSharedPreferences(datastore, 0);
		SharedPreferences.Editor editor = setting.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * 从datastore文件中取对应key的字符串
	 */
	public static String getString(Context context, String key, String datastore) {
		SharedPreferences setting = context.getSharedPreferences(datastore, 0);
		// A missing key yields "0" instead of null, so callers that parse the value as an int get
		// 0.
		return setting.getString(key, "0");
	}
	
	/**
	 * 清除datastore文件里的数据
	 */
	public static void clear(Context context, String datastore) {
		SharedPreferences setting = context.getSharedPreferences(datastore, 0);
		SharedPreferences.Editor editor = setting.edit();
		editor.clear();    
        editor.commit();
	}

}
