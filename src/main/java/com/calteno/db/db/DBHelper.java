/*
 * Abstract SQLiteOpenHelper base that opens daiban.db at version 110, creating it through DBCreate
 * and upgrading files at version 109 or lower. The constructor asks the subclass for its table
 * name, which the delete and clear helpers then target. Each instance read or write helper opens a
 * database, runs its statement or transaction and closes the handle before returning. The static
 * Query and execSQL instead work on a handle the caller supplies and leave it open.
 */
package com.calteno.db.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public abstract class DBHelper extends SQLiteOpenHelper {

	static String name = "daiban.db";
	static SQLiteDatabase.CursorFactory cursorFactory = null;
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored old version, and
	 * onUpgrade only handles the step from 109 or lower.
	 */
	static int version = 110;// 版本110：timeSort,timeUpdate
	Context context;
	String tableName = "";
	/**
	 * Subclasses refill this scratch buffer before each insert or update.
	 */
	ContentValues contentValues;
	
	public DBHelper(Context context) {
		super(context, name, cursorFactory, version);
		this.context = context;
		// The abstract call runs during construction, before subclass fields are initialized, so
		// an override must not depend on them.
		tableName = setTableName();
	}

	// 创建数据库
	@Override
	public void onCreate(SQLiteDatabase db) {
		DBCreate.CreateDatabase(db);
	}

	// 在系统升级时候调用
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Example: a file stored at 109 gets both columns added, while one already at 110 runs
		// nothing.
		if (oldVersion <= 109){
			DBCreate.onUpgrade110(db);
		}
	}
	
	@Override
	public void onOpen(SQLiteDatabase db) { 
		super.onOpen(db);
	}
	
	@Override
    public void finalize() { 
     	this.close(); 
    }

	abstract String setTableName();

	public void execSQL(String sql) {
		System.out.println("==execSQL==" + sql);
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(sql);
		db.close();
	}

	// 在一个事务中执行多句SQL
	public boolean execSQLBatch(ArrayList<String> sqllist) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		// If any statement throws, the result is false and setTransactionSuccessful is skipped, so
		// no statement in the list is committed. An empty list returns true.
		boolean resultTag = true;
		try {
			for (String str : sqllist) {
				db.execSQL(str);
			}
			db.setTransactionSuccessful();// Transaction
		} catch (Exception e) {
			e.printStackTrace();
			resultTag = false;
		} finally {
			db.endTransaction();
			db.close();
		}
		return resultTag;
	}

	public int delete(int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Returns the number of rows removed, which is 0 when no row has this id.
		int i = db.delete(tableName, "id=?", new String[]{id+""});
		db.close();
		return i;
	}

	public int delete(String where, String[] whereArgs) {
		System.out.println("=====delete=====" + where);
		SQLiteDatabase db = this.getWritableDatabase();
		int i = db.delete(tableName, where, whereArgs);
		db.close();
		return i;
	}

	public void clearTable() {
		SQLiteDatabase db = this.getWritableDatabase();
		// Removes all rows, but SQLite keeps the AUTOINCREMENT counter, so new ids continue from
		// the old highest.
		db.execSQL("delete from " + tableName);
		db.close();
	}

	/**
	 * The caller owns the returned cursor and the handle. The empty argument array means the SQL
	 * must contain no placeholders.
	 */
	public static Cursor Query(SQLiteDatabase db,String sql) {
		System.out.println("==Query==" + sql);
		return db.rawQuery(sql, new String[] {});
	}
	
	public static void execSQL(SQLiteDatabase db,String sql) {
		System.out.println("==execSQL==" + sql);
		db.execSQL(sql);
	}

	/**
	 * Returns the first column of the first row, or null when the query matches nothing.
	 */
	public String getString(String sql, String[] args) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, args);
		try {
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					return cursor.getString(0);
				}
			}
		} finally {
			cursor.close();
			db.close();
		}
		return null;
	}

}
