/*
 * Holds one process-wide instance that init must create before getInstance is used. openDatabase
 * copies the asset of the same name into the databases directory when the file is missing, then
 * opens the file.
 */
package com.cn21.xuanping.calendar.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens prebuilt databases that ship in assets. The first time one is opened, the asset is copied
 * into the app's databases directory.
 */
public class DatabaseManager {
	private static DatabaseManager instance;

	private final Context context;

	private DatabaseManager(Context context) {
		this.context = context;
	}

	public static synchronized void init(Context context) {
		if (instance == null) {
			// The application context outlives any activity that was passed in.
			instance = new DatabaseManager(context.getApplicationContext());
		}
	}

	public static synchronized DatabaseManager getInstance() {
		return instance;
	}

	/**
	 * Returns the opened database, or null if the copy from assets throws.
	 */
	public synchronized SQLiteDatabase openDatabase(String databaseName) {
		File file = context.getDatabasePath(databaseName);
		if (!file.exists()) {
			// The databases directory may not exist before the first database is written there.
			file.getParentFile().mkdirs();
			try {
				InputStream input = context.getAssets().open(databaseName);
				OutputStream output = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int length;
				while ((length = input.read(buffer)) > 0) {
					output.write(buffer, 0, length);
				}
				output.flush();
				output.close();
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
				// Any partial copy is removed, so the next call copies again instead of opening a
				// broken file.
				file.delete();
				return null;
			}
		}
		return SQLiteDatabase.openOrCreateDatabase(file, null);
	}
}
