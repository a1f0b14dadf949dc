/*
 * Opens almanac.db at schema version 1 through SQLiteOpenHelper; onCreate and onUpgrade leave the
 * database as it is.
 */
package com.cn21.xuanping.calendar.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper for the prebuilt almanac database. Its tables ship filled in assets (see
 * util.DatabaseManager), so there is nothing to create or upgrade.
 */
public class AlmanacDbHelper extends SQLiteOpenHelper {
	public AlmanacDbHelper(Context context) {
		// A null cursor factory gives the default cursors.
		super(context, "almanac.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
