/*
 * Stores code strings in single-column SQLite tables; create must run before insert or isAbsent
 * touch a table, and isAbsent lets callers skip a code already stored before they insert it.
 */
package com.prirero.smallpangcar.app.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBUtil {
	public static void create(SQLiteDatabase db, String table) {
		db.execSQL("create table if not exists " + table + "(code varchar(255))");
	}

	public static void insert(SQLiteDatabase db, String table, String code) {
		db.execSQL("insert into " + table + " values(?)", new Object[] { code });
	}

	public static boolean isAbsent(SQLiteDatabase db, String table,
			String newcode) {
		Cursor cur = null;
		try {
			cur = db.rawQuery("select * from " + table + " where code=?",
					new String[] { String.valueOf(newcode) });
			// Any matching row counts as present, even when duplicates exist, and the cursor is
			// closed in finally on both return paths.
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
