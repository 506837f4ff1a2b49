/*
 * getLoadingAd fetches the ad list, downloads each image on a background thread through
 * UpdateService.download, and inserts one AdvertisementDao record per saved file. scaleImgSize
 * later decodes a saved image at reduced size. deleteCachedAdverImg removes only the image file
 * and leaves its database record in place.
 */
package com.prirero.smallpangcar.app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.prirero.smallpangcar.app.api.BaseApi;
import com.prirero.smallpangcar.app.bean.Ad;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 启动页广告：从后台取广告列表，下载图片到 SmallPangCar/save/ad_cache/ 并记入 AdvertisementDao，
 * 下次启动时显示。
 */
public class AdvertiseUtil {
	/**
	 * Built once, when the class loads, from the external storage root.
	 */
	private static final String AD_CACHE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SmallPangCar/save/ad_cache/";

	/**
	 * 获取广告: data = [{aid, attachment (图片地址), url (点击打开的地址)}]
	 */
	public static void getLoadingAd(Context context) {
		OkHttpUtils.get(BaseApi.WELCOME_ADV).tag(context).execute(new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				try {
					JSONObject jsonObject = new JSONObject(s);
					// Any result other than 200, or a body that is not JSON, leaves the stored ads
					// unchanged.
					if (jsonObject.getInt("result") == 200) {
						final JSONArray data = jsonObject.getJSONArray("data");
						// The downloads run on their own thread, not the callback's thread. A
						// record is inserted as each file finishes.
						new Thread(new Runnable() {
							@Override
							public void run() {
								for (int i = 0; i < data.length(); i++) {
									// The try sits inside the loop, so an entry missing a key is
									// skipped and the remaining entries are still processed.
									try {
										JSONObject child = data.getJSONObject(i);
										File file = downloadImage(child.getString("attachment"), i);
										if (file != null) {
											Ad ad = new Ad();
											ad.setAndroidimg(file.getAbsolutePath());
											ad.setUrl(child.getString("url"));
											AdvertisementDao.insertAd(ad);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}).start();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** 下载图片，失败返回 null (不留半个文件) */
	private static File downloadImage(String imageUrl, int i) {
		new File(AD_CACHE).mkdirs();
		// The timestamp plus index i keeps file names distinct within one batch and across runs.
		// The file gets no extension.
		return UpdateService.download(imageUrl, new File(AD_CACHE + "ad_" + System.currentTimeMillis() + "_" + i));
	}

	/**
	 * 按屏幕大小缩小取样读入图片，避免大图占用过多内存。读不了时返回 null。
	 */
	public static Bitmap scaleImgSize(File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This first pass only fills outWidth and outHeight; no pixels are decoded.
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		int sample = 1;
		// Doubles the sample while the next halving would still cover the screen in both
		// directions. Example: a 4320x7680 image on a 1080x1920 screen goes 1 to 2 (2160x3840),
		// then 2 to 4 (1080x1920, still not smaller), then stops because 540 < 1080, giving a
		// sample of 4.
		while (options.outWidth / (sample * 2) >= dm.widthPixels && options.outHeight / (sample * 2) >= dm.heightPixels) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}

	/** 删除广告的本地图片；context 可为 null */
	public static void deleteCachedAdverImg(Context context, Ad ad) {
		// context is not used here.
		if (ad.getAndroidimg() != null) {
			new File(ad.getAndroidimg()).delete();
		}
	}
}
