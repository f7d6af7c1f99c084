/*
 * Creates the daiban table, seeds it with starter rows, and migrates older schemas to version 110.
 * CreateDatabase runs create_daiban inside one transaction. create_daiban drops any existing
 * table, recreates it and calls insert_daiban, which adds eight rows only under a Chinese default
 * locale. onUpgrade110 adds the timeSort and timeUpdate columns to an older table and fills them
 * from time.
 */
package com.calteno.db.db;

import android.database.sqlite.SQLiteDatabase;

import com.calteno.anydolist.Util;

import java.util.Locale;

public class DBCreate {
	
	// --第一步：CreateDatabase
	public static void CreateDatabase(SQLiteDatabase db) {
		// Drop, create and seed commit together. An exception is printed and swallowed, so
		// endTransaction rolls back and the caller returns normally with no table.
		db.beginTransaction();
		try {
			// create_daiban 已经插入初始数据
			create_daiban(db);
			
			db.setTransactionSuccessful();
		} catch (Exception e) {
			System.out.println("CreateDatabaseException:"+e.getMessage());
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	// --第二步：create_daiban & insert
	public static void create_daiban(SQLiteDatabase db){
		// Dropping first discards every existing row, so the IF NOT EXISTS that follows always
		// creates a fresh table.
		db.execSQL("DROP TABLE IF EXISTS daiban");
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS daiban (");
		sb.append(" id INTEGER PRIMARY KEY AUTOINCREMENT,");
		sb.append(" title TEXT,");
		sb.append(" des TEXT,");
		sb.append(" team TEXT,");
		sb.append(" type INTEGER,");
		sb.append(" typeAlarm INTEGER,");
		sb.append(" timeAlarm LONG,");
		sb.append(" timeFinish LONG,");
		sb.append(" timePlanComplete LONG,");
		sb.append(" timeSort LONG,");
		sb.append(" timeUpdate TEXT,");
		sb.append(" time TEXT)");
		db.execSQL(sb.toString());
		insert_daiban(db);
	}
	
	// 仅中文环境下插入初始数据
	public static void insert_daiban(SQLiteDatabase db){
		// Only the language code is compared, so every zh region seeds the rows, while any other
		// locale leaves the table empty.
		boolean isChinese = Locale.getDefault().getLanguage().equals("zh");
		if(isChinese){
			// All seeded rows share this one timestamp, and their timeSort and timeUpdate stay
			// null.
			String time = Util.getFormateTime();
			db.execSQL("insert into daiban (title,type,time) values ('下拉新建',0,'" + time + "')");
			db.execSQL("insert into daiban (title,type,time) values ('右拖动标题刷新',0,'" + time + "')");
			db.execSQL("insert into daiban (title,type,time) values ('左拖动标题扫描二维码',0,'" + time + "')");
			db.execSQL("insert into daiban (title,type,time) values ('二维码扫描记事',0,'" + time + "')");
			db.execSQL("insert into daiban (title,type,time) values ('购物清单',0,'" + time + "')");
			db.execSQL("insert into daiban (title,type,time) values ('待办事项',0,'" + time + "')");
			db.execSQL("insert into daiban (title,type,time) values ('已完成',1,'" + time + "')");
			db.execSQL("insert into daiban (title,type,time) values ('已删除',2,'" + time + "')");
		}
	}
	
	/**
	 * Must run only on a table that lacks both columns, because adding a column that already
	 * exists throws.
	 */
	public static void onUpgrade110(SQLiteDatabase db){// 版本110
		db.execSQL("Alter Table daiban Add timeSort TEXT");
		db.execSQL("Alter Table daiban Add timeUpdate TEXT");
		// Copying time gives rows from before the upgrade a sort key and an update stamp equal to
		// their creation time.
		db.execSQL("Update daiban Set timeSort = time");
		db.execSQL("Update daiban Set timeUpdate = time");
	}
	
	
}
