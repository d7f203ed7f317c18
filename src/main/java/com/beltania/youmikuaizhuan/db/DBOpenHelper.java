/*
 * Opens the SQLite database ywjx.db at version 1. On first open it creates a single record table
 * of auto-numbered rows, each holding text content and an integer time. clearRecord deletes every
 * row but keeps the table.
 */
package com.beltania.youmikuaizhuan.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

	public DBOpenHelper(Context context) {
		super(context, "ywjx.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE record (id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT, time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void clearRecord() {
		getWritableDatabase().delete("record", null, null);
	}
}
