/*
 * SQLite store of usage seconds per day, built on one row per date that addData creates or
 * increments. It is reached through getInstance, which opens the writable database once and shares
 * it. close releases both the database and the instance, so the next getInstance opens afresh. The
 * query methods sum or read usetime over date windows counted in days back from today.
 */
package com.peldavio.commonutil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DbAdapter extends SQLiteOpenHelper{
	
	private static final String TAG = "DbAdapter";
	public static final String KEY_ID = "idx";
	public static final String KEY_TIME = "usetime";
	public static final String KEY_DATE = "regdate";
	
	private static final String DB_NAME ="hutos.db"; // Database 이름
	private static final String DB_TABLE ="hutos"; // table 이름 
	private static final int DB_VER = 1; // database version
	
	/**
	 * regdate defaults to the current date, so an insert that sets only usetime is stamped with
	 * today.
	 */
	private static final String DATABASE_CREATE = 
		"create table " + DB_TABLE + "(" 
		+ KEY_ID + " integer primary key autoincrement,"  
		+ KEY_TIME + " integer not null, " 
		+ KEY_DATE + " date not null DEFAULT (date())" + ")";
	
	private static SQLiteDatabase mDb = null;
	
	private Context con = null;
	private static DbAdapter instance = null;
	
	
	public void onCreate(SQLiteDatabase db){
		db.execSQL(DATABASE_CREATE);
	}
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
		Log.i(TAG, "Upgrading db from version" + oldVersion + " to" + newVersion 
				+ ", which will destroy all old data");
		// Any version change drops the table and every stored time, then rebuilds it.
		db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE);
		onCreate(db);
	}
	
	private DbAdapter(Context con){
		super(con, DB_NAME, null, DB_VER);
		// Opening the writable database here triggers onCreate or onUpgrade when needed, so the
		// table exists before any query runs.
		mDb = getWritableDatabase();
		this.con = con;
	}
	
	// 싱글톤 생성..
	public static DbAdapter getInstance(Context con) {
		// The context from the first call is kept, and later contexts are ignored until close
		// resets the instance.
		if(instance == null)
			instance = new DbAdapter(con);
		
		return instance;
	}
	
	// Database 종료
	public void close() {
		mDb.close();
		instance = null;
	}
	
	public void addData(int useTime) {
		// selectUseTime(0) is today's total. When it is 0 or less a new row is inserted; otherwise
		// today's row is increased in place by useTime.
		int today = selectUseTime(0);
		if(today <= 0) {
			ContentValues values = new ContentValues();
			values.put(KEY_TIME, useTime);
			mDb.insert(DB_TABLE, null, values);
		} else {
			String sql = "update " + DB_TABLE + " set " + KEY_TIME + " = " + KEY_TIME + " + " + useTime + " where " + KEY_DATE + " = date()";
			mDb.execSQL(sql);
		}
		
		// 30일이후 데이터 삭제
		String sql = "delete from " + DB_TABLE + " where " + KEY_DATE + " < date(date(), '-30 day')";
		mDb.execSQL(sql);
	}
	
	public int deleteAll() {
		return mDb.delete(DB_TABLE, null, null);
	}
	
	// 상위일자 합계시간 가져오기
	public int selectUseTime(int day) {
		// day is added to today, so 0 covers today only and -6 covers today plus the six days
		// before.
		String sql = "select sum(" + KEY_TIME + ") from " + DB_TABLE + " where " + KEY_DATE + " <= date() and " + KEY_DATE + " >= date(date(),'" + day + " day')";
		Cursor c = null;
		int rt = 0;
		try{
			c = mDb.rawQuery(sql, null);
			c.moveToFirst();
			if(c.getCount() > 0) {
				rt = c.getInt(0);
			}
		} catch(Exception e) {
		} finally {
			c.close();
		}
		return rt;
	}
	
	// 일자 합계시간 가져오기
	public int selectUseTimeToDay(int day) {
		// Reads usetime for the one date that lies day days from today, for example -1 for
		// yesterday. It returns 0 when no row matches.
		String sql = "select " + KEY_TIME + " from " + DB_TABLE + " where " + KEY_DATE + " = date(date(),'" + day + " day')";
		Cursor c = null;
		int rt = 0;
		try{
			c = mDb.rawQuery(sql, null);
			c.moveToFirst();
			if(c.getCount() > 0) {
				rt = c.getInt(0);
			}
		} catch(Exception e) {
		} finally {
			c.close();
		}
		return rt;
	}
}
