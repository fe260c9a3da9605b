/*
 * Records picture ids in yjf_record and answers whether an id was already recorded, opening and
 * closing the database on each call.
 */
package com.velvivia.showimage.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvivia.showimage.domain.PicInfo;

public final class YjfRecordDao {
	private DatabaseHelper helper;
	private Context context;

	public YjfRecordDao(Context context) {
		this.context = context;
		helper = new DatabaseHelper(this.context);
	}

	
	/**
	 * Stores the PicInfo id and name. Because id is unique in the table, inserting a second record
	 * with the same id makes execSQL throw an SQLException.
	 */
	public final void insert(PicInfo item) {
		SQLiteDatabase db = this.helper.getWritableDatabase();
		String id = item.getId();
		String name = item.getName();
		if (db.isOpen()) {
			db
					.execSQL(
							"insert into yjf_record(id,name) values(?,?)",
							new Object[] { id, name});
			db.close();
		}
	}

	/**
	 * True when at least one row has this id, since the first moveToNext succeeds only if the
	 * query returned a row.
	 */
	public final boolean hasRecord(String id) {
		SQLiteDatabase db = this.helper.getReadableDatabase();
		Cursor cursor = db
				.rawQuery("select * from yjf_record where id=?", new String[]{id});
		boolean re = cursor.moveToNext();
		cursor.close();
		db.close();
		return re;
	}
}
