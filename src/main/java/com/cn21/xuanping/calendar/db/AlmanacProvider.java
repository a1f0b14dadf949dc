package com.cn21.xuanping.calendar.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.cn21.xuanping.calendar.util.DatabaseManager;

import java.util.HashMap;

/**
 * Read-only provider over the "huangli" table: delete, insert and update change nothing and return
 * 0 or null.
 */
public class AlmanacProvider extends ContentProvider {
	private AlmanacDbHelper dbHelper;
	private SQLiteDatabase database;

	private void openDatabase(String databaseName) {
		DatabaseManager.init(getContext());
		database = DatabaseManager.getInstance().openDatabase(databaseName);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// do nothing
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case ALMANAC_LIST:
			return "vnd.android.cursor.dir/vnd.calendar.almanac";

		case ALMANAC_ID:
			return "vnd.android.cursor.item/vnd.calendar.almanac";

		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);

		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		// Queries read from the database opened here, so it has to be opened before the first
		// query.
		openDatabase("almanac.db");
		dbHelper = new AlmanacDbHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		switch (uriMatcher.match(uri)) {
		case ALMANAC_LIST:
			qb.setTables("huangli");
			// Requested columns are resolved through projectionMap, so a projection can only name
			// its four keys.
			qb.setProjectionMap(projectionMap);
			break;

		case ALMANAC_ID:
			qb.setTables("huangli");
			qb.setProjectionMap(projectionMap);
			// Segment 1 is the part after "huangli/", and the "#" pattern only matches digits, so
			// a number is appended here.
			qb.appendWhere("id=" + uri.getPathSegments().get(1));
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);

		}

		// If no sort order is specified use the default
		String orderBy;

		// A null or empty sortOrder falls back to the default order.
		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = AlmanacColumns.DEFAULT_SORT_ORDER;
		} else {
			orderBy = sortOrder;
		}

		Cursor c = qb.query(database, projection, selection, selectionArgs, null, null, orderBy);
		// Tell the cursor what uri to watch to know when its source data changes
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	// Projection map used to select columns from the database
	private static HashMap<String, String> projectionMap;
	// URI codes for the almanac list and a single almanac entry
	private static final int ALMANAC_LIST = 1;
	private static final int ALMANAC_ID = 2;
	// Creates and initializes the URI matcher
	private static final UriMatcher uriMatcher;

	static {
		// Create and initialize URI matcher.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// Only "huangli" and "huangli/<digits>" match; any other URI makes getType and query
		// throw.
		uriMatcher.addURI("com.cn21.xuanping.calendar.db.AlmanacProvider", "huangli", ALMANAC_LIST);
		uriMatcher.addURI("com.cn21.xuanping.calendar.db.AlmanacProvider", "huangli/#", ALMANAC_ID);
		// Create and initialize projection map for all columns. This
		// map contains 'pass-through' mappings. Columns that
		// need additional processing to get the data would require
		// a separate mapping entry.
		projectionMap = new HashMap<String, String>();
		projectionMap.put("id", "id");
		projectionMap.put("date", "date");
		projectionMap.put("y", "y");
		projectionMap.put("j", "j");
	}
}
