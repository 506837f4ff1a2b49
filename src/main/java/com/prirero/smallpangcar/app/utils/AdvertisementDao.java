/*
 * Keeps ad records in an SQLite file that each call opens fresh. open creates the folder and table
 * when needed, and every method closes what it opened in finally. All methods are static
 * synchronized, so callers on different threads, such as AdvertiseUtil's download thread, take
 * turns on the file.
 */
package com.prirero.smallpangcar.app.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.prirero.smallpangcar.app.bean.Ad;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 启动页广告的本地记录，存于 SD 卡 SmallPangCar/ad.db3 (与 news.db3 同目录)。
 * Without storage access every method quietly does nothing and the list is empty.
 */
public class AdvertisementDao {
	private static final String DIR = Environment.getExternalStorageDirectory().getPath() + "/SmallPangCar";

	private static SQLiteDatabase open() {
		new File(DIR).mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DIR + "/ad.db3", null);
		// "if not exists" makes this statement harmless on every open.
		db.execSQL("create table if not exists advertisement(_id integer primary key autoincrement, androidimg varchar(255), url varchar(255))");
		return db;
	}

	/** 全部广告，按保存顺序，最新的在最后 */
	public static synchronized List<Ad> getAdDataList() {
		List<Ad> list = new ArrayList<>();
		SQLiteDatabase db = null;
		Cursor cur = null;
		try {
			db = open();
			// Ordering by the autoincrement _id returns rows in insertion order.
			cur = db.rawQuery("select _id, androidimg, url from advertisement order by _id", null);
			while (cur.moveToNext()) {
				Ad ad = new Ad();
				ad.setId(cur.getInt(0));
				ad.setAndroidimg(cur.getString(1));
				ad.setUrl(cur.getString(2));
				list.add(ad);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}

	public static synchronized void insertAd(Ad ad) {
		SQLiteDatabase db = null;
		try {
			db = open();
			// Bound arguments keep quotes in a path or URL from breaking the statement.
			db.execSQL("insert into advertisement(androidimg, url) values(?, ?)", new Object[] { ad.getAndroidimg(), ad.getUrl() });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	public static synchronized void deleteAd(Ad ad) {
		SQLiteDatabase db = null;
		try {
			db = open();
			// Matches on id only, so the Ad must carry the id that getAdDataList read.
			db.execSQL("delete from advertisement where _id = ?", new Object[] { ad.getId() });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
}
