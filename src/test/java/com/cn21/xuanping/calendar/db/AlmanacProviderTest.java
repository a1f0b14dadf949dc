/*
 * Checks the almanac content provider through the application's content resolver under
 * Robolectric. A full query reads the last row's id. That id, appended to the content URI, must
 * return exactly that row and an item MIME type. A path that is not an id must make the query
 * throw.
 */
package com.cn21.xuanping.calendar.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlmanacProviderTest {

	@Test
	public void answersById() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// Without a sort order the rows come in date order.
		Cursor all = resolver.query(AlmanacColumns.CONTENT_URI, new String[] { "id", "date" }, null, null, null);
		assertTrue(all.moveToFirst());
		assertEquals("2024-01-01", all.getString(1));
		assertTrue(all.moveToLast());
		assertEquals("2030-12-31", all.getString(1));
		// The last row's id is kept so the single-row query below targets a row whose date is
		// already known.
		long id = all.getLong(0);
		all.close();

		Cursor byId = resolver.query(ContentUris.withAppendedId(AlmanacColumns.CONTENT_URI, id), null, null, null, null);
		assertTrue(byId.moveToFirst());
		assertEquals("2030-12-31", byId.getString(byId.getColumnIndexOrThrow("date")));
		// moveToNext failing shows the id URI matched one row only.
		assertFalse(byId.moveToNext());
		byId.close();
		assertEquals("vnd.android.cursor.item/vnd.calendar.almanac", resolver.getType(ContentUris.withAppendedId(AlmanacColumns.CONTENT_URI, id)));
	}

	@Test(expected = IllegalArgumentException.class)
	public void refusesOtherPaths() {
		// The test passes only if this query throws IllegalArgumentException; a non-numeric
		// segment such as "today" is not accepted as an id.
		RuntimeEnvironment.getApplication().getContentResolver()
				.query(Uri.withAppendedPath(AlmanacColumns.CONTENT_URI, "today"), null, null, null, null);
	}
}
