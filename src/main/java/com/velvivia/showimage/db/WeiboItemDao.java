/*
 * Stores and reads WeiboItem rows in the weibo_item table. Each method opens the database through
 * its own DatabaseHelper, runs one statement and closes the database before returning, so no
 * connection is held between calls. The column names used here must match the CREATE TABLE in
 * DatabaseHelper.
 */
package com.velvivia.showimage.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvivia.showimage.domain.WeiboItem;

import java.util.ArrayList;

public final class WeiboItemDao {
	private DatabaseHelper helper;
	private Context context;

	public WeiboItemDao(Context context) {
		this.context = context;
		helper = new DatabaseHelper(this.context);
	}

	/**
	 * Returns one WeiboItem per row, in the order SQLite returns them. The list is empty when the
	 * table has no rows or the database is not open.
	 */
	public final ArrayList loadAll() {
		SQLiteDatabase db = this.helper.getReadableDatabase();
		ArrayList all = new ArrayList();
		if (db.isOpen()) {
			Cursor cursor = db
					.rawQuery("select * from weibo_item", null);
			while (cursor.moveToNext()) {
				// getColumnIndex returns -1 for a name missing from the result set, so renaming a
				// column in the schema breaks these reads.
				int _id = cursor.getInt(cursor.getColumnIndex("_id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				int follow = cursor.getInt(cursor.getColumnIndex("follow"));
				String keyword = cursor.getString(cursor
						.getColumnIndex("keyword"));
				String screenname = cursor.getString(cursor
						.getColumnIndex("screenname"));
				int searchtype = cursor.getInt(cursor.getColumnIndex("searchtype"));
				String username = cursor.getString(cursor
						.getColumnIndex("username"));
				String password = cursor.getString(cursor
						.getColumnIndex("password"));
				WeiboItem item = new WeiboItem();
				item.setId(_id);
				item.setName(name);
				item.setFollow(follow);
				item.setKeyword(keyword);
				item.setScreenname(screenname);
				item.setSearchtype(searchtype);
				item.setUsername(username);
				item.setPassword(password);
				all.add(item);
			}
			cursor.close();
			db.close();
		}
		return all;
	}

	/**
	 * The item's own id and position are not written; SQLite assigns _id through autoincrement.
	 */
	public final void insert(WeiboItem item) {
		SQLiteDatabase db = this.helper.getWritableDatabase();
		String name = item.getName();
		int follow = item.getFollow();
		String keyword = item.getKeyword();
		String screenname = item.getScreenname();
		int searchtype = item.getSearchtype();
		String username = item.getUsername();
		String password = item.getPassword();
		if (db.isOpen()) {
			db
					.execSQL(
							"insert into weibo_item (name,follow,keyword,screenname,searchtype,username,password) values(?,?,?,?,?,?,?)",
							new Object[] { name,follow,keyword,screenname,searchtype,username,password });
			db.close();
		}
	}
	
	/**
	 * Removes every row whose name equals the argument, since name is not unique in the schema.
	 * Nothing is removed when no row matches.
	 */
	public final void deleteByName(String name) {
		SQLiteDatabase db = this.helper.getWritableDatabase();
		if (db.isOpen()) {
			db.execSQL("delete from weibo_item where name=?", new String[]{name});
			db.close();
		}
	}
}
