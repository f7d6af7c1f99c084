/*
 * Maps rows of the daiban table to DaiBan objects and back. iniContentValues copies an object into
 * the shared contentValues for writes, and setBaseDaiBan builds an object from the current cursor
 * row. The list queries filter on type, sort by type and then by timeSort descending, and feed
 * getListAsSQL. Before mapping, writes stamp fields from Util.getFormateTime: insert sets time,
 * timeSort and timeUpdate, update refreshes only timeUpdate, and updateKeepTime sets none.
 * Overloads that take a SQLiteDatabase leave it open for the caller's transaction, while the
 * others open and close their own handle.
 */
package com.calteno.db.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calteno.anydolist.Util;
import com.calteno.db.pojo.DaiBan;

import java.util.ArrayList;

public class DaiBanDao extends DBHelper {

	public static String getTableName(){
		// SQLite identifiers are case-insensitive, so this names the same table that DBCreate
		// spells daiban.
		return "DaiBan";
	}
	public DaiBanDao(Context context) {
		super(context);
	}
	@Override
	String setTableName() {
		return getTableName();
	}
	
	public void iniContentValues(DaiBan pojo) {
		contentValues = new ContentValues();
		// id is written along with the other fields, so update sets every listed column from the
		// object and overwrites the stored values with whatever the object holds.
		contentValues.put("id", pojo.id);
		contentValues.put("title", pojo.title);
		contentValues.put("team", pojo.team);
		contentValues.put("time", pojo.time);
		contentValues.put("timeAlarm", pojo.timeAlarm);
		contentValues.put("timeFinish", pojo.timeFinish);
		contentValues.put("timePlanComplete", pojo.timePlanComplete);
		contentValues.put("type", pojo.type);
		contentValues.put("typeAlarm", pojo.typeAlarm);
		contentValues.put("timeSort", pojo.timeSort);
		contentValues.put("timeUpdate", pojo.timeUpdate);
	}
	
	public DaiBan setBaseDaiBan(Cursor cursor) {
		DaiBan pojo = new DaiBan();
		// The cursor must sit on a row that has all these columns, as the select * queries here
		// return.
		pojo.id=cursor.getInt(cursor.getColumnIndex("id"));
		pojo.title=cursor.getString(cursor.getColumnIndex("title"));
		pojo.team=cursor.getString(cursor.getColumnIndex("team"));
		pojo.time=cursor.getString(cursor.getColumnIndex("time"));
		pojo.timeSort=cursor.getString(cursor.getColumnIndex("timeSort"));
		pojo.timeUpdate=cursor.getString(cursor.getColumnIndex("timeUpdate"));
		pojo.timeAlarm=cursor.getLong(cursor.getColumnIndex("timeAlarm"));
		pojo.timeFinish=cursor.getLong(cursor.getColumnIndex("timeFinish"));
		pojo.timePlanComplete=cursor.getLong(cursor.getColumnIndex("timePlanComplete"));
		pojo.type=cursor.getInt(cursor.getColumnIndex("type"));
		pojo.typeAlarm=cursor.getInt(cursor.getColumnIndex("typeAlarm"));
		return pojo;
	}
	
	public ArrayList<DaiBan> getListDoing() {
		String sql = "select * from " + tableName + " where type=0 order by type,timeSort desc";
		return getListAsSQL(sql);
	}
	
	public ArrayList<DaiBan> getListFinish() {
		String sql = "select * from " + tableName + " where type=1 order by type,timeSort desc";
		return getListAsSQL(sql);
	}
	
	public ArrayList<DaiBan> getListRecycle() {
		String sql = "select * from " + tableName + " where type=2 order by type,timeSort desc";
		return getListAsSQL(sql);
	}
	
	public ArrayList<DaiBan> getListDoingAndFinish() {
		// Type 0 rows come before type 1 rows. Example: (type 1, timeSort b) and (type 0, timeSort
		// a) return the type 0 row first, and within each type the higher timeSort comes first.
		String sql = "select * from " + tableName + " where type=0 or type=1 order by type,timeSort desc";
		return getListAsSQL(sql);
	}
	
	public ArrayList<DaiBan> getListOrder() {//移动时获取原数据顺序用的
		String sql = "select * from " + tableName + " order by type,timeSort desc";
		return getListAsSQL(sql);
	}
	
	public ArrayList<DaiBan> getListOrder01() {//移动时获取目标数据顺序用的:0,1
		// Same filter and order as getListDoingAndFinish.
		String sql = "select * from " + tableName + " where type=0 or type=1 order by type,timeSort desc";
		return getListAsSQL(sql);
	}
	
	public ArrayList<DaiBan> getListOrder02() {//移动时获取目标数据顺序用的:0,2
		String sql = "select * from " + tableName + " where type=0 or type=2 order by type,timeSort desc";
		return getListAsSQL(sql);
	}
	
	public int getCountDoing() {
		// Selects only id because only the row count is used.
		String sql = "select id from " + tableName + " where type=0";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = DBHelper.Query(db, sql);
		int count = cursor.getCount();
		cursor.close();
		db.close();
		return count;
	}

	public void insert4Restore(String values) {
		// values is pasted into the SQL verbatim. It must be a comma-separated literal list for
		// the three columns, such as 'Milk',0,'stamp'. Rows added here keep timeSort and
		// timeUpdate null.
		String sql = "insert into daiban (title,type,time) values (" + values + ")";
		execSQL(sql);
	}
	
	//--公共方法-------------------------------------------
	
	public ArrayList<DaiBan> getListAsSQL(String sql) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, new String[] {});
		ArrayList<DaiBan> itemList = new ArrayList<DaiBan>();
		// On an empty result moveToFirst fails and isAfterLast is already true, so the method
		// returns an empty list.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			itemList.add(setBaseDaiBan(cursor));
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		return itemList;
	}
	
	public DaiBan getById(int id) {
		String sql = "select * from " + tableName + " where id=?";
		// Returns null when no row has this id.
		return getOneAsSQL(sql,new String[] { id+"" });
	}

	public DaiBan getOneAsSQL(String sql, String[] args) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, args);
		try {
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					return setBaseDaiBan(cursor);
				}
			}
		} finally {
			cursor.close();
			db.close();
		}
		return null;
	}

	public long insert(DaiBan pojo) {//插入后返回pojo.id
		pojo.timeUpdate = Util.getFormateTime();
		pojo.timeSort = Util.getFormateTime();
		pojo.time = Util.getFormateTime();
		iniContentValues(pojo);
		SQLiteDatabase db = this.getWritableDatabase();
		// SQLiteDatabase.insert returns -1 on failure, and pojo.id is then left unchanged.
		// Example: a return of 42 sets pojo.id to 42.
		long temp = db.insert(tableName, null, contentValues);
		if(temp != -1)pojo.id = (int)temp;
		db.close();
		return temp;
	}
	
	public long insert(SQLiteDatabase db,DaiBan pojo) {//插入后返回pojo.id
		pojo.timeUpdate = Util.getFormateTime();
		pojo.timeSort = Util.getFormateTime();
		pojo.time = Util.getFormateTime();
		iniContentValues(pojo);
		// The caller's handle is not closed here, so several inserts can share one transaction.
		long temp = db.insert(tableName, null, contentValues);
		if(temp != -1)pojo.id = (int)temp;
		return temp;
	}
	
	//自定义java事务 用这个版本
	public int update(SQLiteDatabase db,DaiBan pojo) {
		pojo.timeUpdate = Util.getFormateTime();
		iniContentValues(pojo);
		// Returns the rows changed, which is 0 when the id is not found.
		return db.update(tableName, contentValues, "id=?", new String[] { pojo.id+"" });
	}
	
	public int update(DaiBan pojo) {
		pojo.timeUpdate = Util.getFormateTime();
		iniContentValues(pojo);
		SQLiteDatabase db = this.getWritableDatabase();
		int temp = db.update(tableName, contentValues, "id=?", new String[] { pojo.id+"" });
		db.close();
		return temp;
	}
	
	public int updateKeepTime(DaiBan pojo) {//改进版的update，外部设定时间
		// timeUpdate and timeSort are written exactly as the caller set them, so a reorder can
		// control the sort key.
		iniContentValues(pojo);
		SQLiteDatabase db = this.getWritableDatabase();
		int temp = db.update(tableName, contentValues, "id=?", new String[] { pojo.id+"" });
		db.close();
		return temp;
	}
	
}
