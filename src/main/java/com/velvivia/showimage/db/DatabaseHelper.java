/*
 * Opens the app's SQLite database "DXPHOTO.db" and creates two tables the first time the file is
 * made. WeiboItemDao reads and writes weibo_item, and YjfRecordDao uses yjf_record. Each DAO
 * builds its own helper over the same file name.
 */
package com.velvivia.showimage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DBNAME = "DXPHOTO.db";
	/**
	 * onCreate runs only when the database file is first created, so a schema change here reaches
	 * existing installs only through a higher version handled in onUpgrade.
	 */
	private static final int DBVERSION = 1;
	
	public DatabaseHelper(Context context){
		super(context, DBNAME, null, DBVERSION);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS weibo_item(_id integer primary key autoincrement,"+
		"name varchar(20)," + 
		"follow integer," + 
		"keyword varchar(20)," +
		"screenname varchar(20)," +
		"searchtype integer," +
		"username varchar(20)," + 
		"password varchar(20))");
		db.execSQL("CREATE TABLE IF NOT EXISTS yjf_record("+
				"_id integer primary key autoincrement, " +
				"id varchar(50) unique," +
				"name varchar(20), " +
				"recordtime DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')))"
			);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}
