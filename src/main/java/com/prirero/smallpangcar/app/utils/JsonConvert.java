/*
 * Loads the bundled city asset into MyCity objects. The whole file is read into memory, decoded as
 * UTF-8 and parsed as one JSON array, and each element's name and coordinates are copied over.
 */
package com.prirero.smallpangcar.app.utils;

import android.content.Context;

import com.prirero.smallpangcar.app.bean.MyCity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取本地城市列表 assets/city.json：
 * [{"city_name":"合肥","latitude":31.82,"longititude":117.23}, ...]
 */
public class JsonConvert {

	/**
	 * Returns every city of the asset, in file order. A missing or broken file gives the cities
	 * read so far (an empty list at worst), never null.
	 */
	public static List<MyCity> readCities(Context context) {
		List<MyCity> cities = new ArrayList<>();
		try {
			InputStream is = context.getAssets().open("city.json");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// Reads 4 KB chunks until read returns -1, collecting the whole asset before parsing.
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			is.close();
			// UTF-8 decoding keeps Chinese city names intact.
			JSONArray array = new JSONArray(out.toString("UTF-8"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				MyCity city = new MyCity();
				city.setCity_name(object.getString("city_name"));
				city.setLatitude(object.getDouble("latitude"));
				// The key is spelled "longititude" in the file, matching MyCity's setter.
				city.setLongititude(object.getDouble("longititude"));
				cities.add(city);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cities;
	}
}
