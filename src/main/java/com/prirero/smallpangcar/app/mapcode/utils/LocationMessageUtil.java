/*
 * Gets one high-accuracy AMap location fix and stores the result in shared preferences. It then
 * tells any live home or city-selector screen to refresh. getLocation keeps the context and save
 * flag in fields that the listener reads later, so it must run before the callback fires. On
 * success, the matched city name and the coordinates go under City, Latitude and Longitude. When
 * isSave is set, the same values are also copied under the m-prefixed keys. closeLocation stops
 * the client.
 */
package com.prirero.smallpangcar.app.mapcode.utils;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.prirero.smallpangcar.app.activitys.CitySelectorActivity;
import com.prirero.smallpangcar.app.activitys.HomeActivity;
import com.prirero.smallpangcar.app.bean.MyCity;
import com.prirero.smallpangcar.app.utils.JsonConvert;
import com.prirero.smallpangcar.app.utils.SharedPreferencesUtils;

import java.util.List;

public class LocationMessageUtil {
	/**
	 * When true, the listener also writes mCity, mLatitude and mLongitude. The flag is overwritten
	 * on every getLocation call.
	 */
	private boolean isSave = false;
	private Context context;
	public AMapLocationClient mLocationClient = null;
	public AMapLocationClientOption mLocationOption = null;

	public void getLocation(Context context, boolean isSave) {
		this.context = context;
		this.isSave = isSave;
		// Each call builds a new client, so the field always holds the latest request. The
		// application context is passed, not the caller's context.
		mLocationClient = new AMapLocationClient(context.getApplicationContext());
		mLocationClient.setLocationListener(mLocationListener);
		mLocationOption = new AMapLocationClientOption();
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		mLocationOption.setOnceLocation(true);// 可选，设置是否单次定位
		mLocationOption.setOnceLocationLatest(true);// 可选，设置是否等待wifi刷新
		mLocationOption.setNeedAddress(true);// 可选，设置是否返回逆地理地址信息
		mLocationOption.setHttpTimeOut(80000);// 可选，设置网络请求超时时间
		mLocationOption.setLocationCacheEnable(false); // 可选，设置是否使用缓存定位
		mLocationClient.setLocationOption(mLocationOption);
		// 设置定位参数
        mLocationClient.startLocation(); // 启动定位
		}

	 /**
     * 停止定位
     */
    public void closeLocation(Context context) {
        this.context = context;
        // If getLocation never ran, the field is null, so a client is created here only so that
        // stopLocation can be called on it.
        if (mLocationClient == null) {
    		mLocationClient = new AMapLocationClient(context.getApplicationContext());
        }
    	mLocationClient.stopLocation();
    }
	public AMapLocationListener mLocationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			// A null result is ignored entirely: nothing is stored and no screen is notified.
			if (amapLocation != null) {
				if (amapLocation.getErrorCode() == 0) {
					List<MyCity> data;
					data = JsonConvert.readCities(context);
					// Every city in the local list whose name appears inside the located city
					// string is written, so when several match, the last one in list order ends up
					// under City. If none match, City keeps its earlier value.
					for (MyCity myCity : data){
						if (amapLocation.getCity().contains(myCity.getCity_name())) {
							SharedPreferencesUtils.put(context, "City", myCity.getCity_name(), SharedPreferencesUtils.datastore);
					    	if (isSave) SharedPreferencesUtils.put(context, "mCity", myCity.getCity_name(), SharedPreferencesUtils.datastore);
						}
					}
					//纬度
					SharedPreferencesUtils.put(context, "Latitude",  amapLocation.getLatitude() + "", SharedPreferencesUtils.datastore);
					//经度
					SharedPreferencesUtils.put(context, "Longitude",  amapLocation.getLongitude() + "", SharedPreferencesUtils.datastore);

					if (isSave) {
						SharedPreferencesUtils.put(context, "mLatitude",  amapLocation.getLatitude() + "", SharedPreferencesUtils.datastore);
						SharedPreferencesUtils.put(context, "mLongitude",  amapLocation.getLongitude() + "", SharedPreferencesUtils.datastore);
					}
					// Both screens are reached through static instance fields, and a null field
					// means that screen is skipped.
					if (HomeActivity.newInstance != null)
						HomeActivity.newInstance.updateCity();
					if (CitySelectorActivity.newInstance != null){
						CitySelectorActivity.newInstance.setLocationCity(SharedPreferencesUtils.getString(context,"City",SharedPreferencesUtils.datastore));
					}
				} else {
					// On a failed fix the screens are still refreshed, so they show whatever City
					// an earlier run stored.
					Log.e("AmapError", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:"
							+ amapLocation.getErrorInfo());
					if (HomeActivity.newInstance != null)
						HomeActivity.newInstance.updateCity();
					if (CitySelectorActivity.newInstance != null){
						CitySelectorActivity.newInstance.setLocationCity(SharedPreferencesUtils.getString(context,"City",SharedPreferencesUtils.datastore));
					}
				}
			}
		}
	};
}
