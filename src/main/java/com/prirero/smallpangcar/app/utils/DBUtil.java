package com.prirero.smallpangcar.app.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBUtil {
	public static void create(SQLiteDatabase db, String type) {
		db.execSQL("create table if not exists " + type + "(code varchar(255))");
	}

	public static void insert(SQLiteDatabase db, String type, String code) {
		db.execSQL("insert into " + type + " values(?)", new Object[] { code });
	}

	public static boolean isAbsent(SQLiteDatabase db, String type,
			String newcode) {
		Cursor cur = null;
		try {
			cur = db.rawQuery("select * from " + type + " where code=?",
					new String[] { String.valueOf(newcode) });
			if (cur.getCount() > 0) {
				return false;
			} else {
				return true;
			}

		} finally {
			if(cur != null){
				try{
					cur.close();
				}catch(Exception e){
					
				}
			}
		} 
	}
}
