/*
 * Exercises VV8MovieDataProvider through the application's ContentResolver for its movie, category
 * and tv URIs. The main test registers one ContentObserver at the authority root, collects every
 * Uri it is told about, and runs insert, query, update and delete on each table in turn. At the
 * end it checks that every table URI was notified. The other test checks that a path outside those
 * tables is refused, with a different exception type for query than for insert and delete. column
 * is the only query path; it projects one column and sorts by it.
 */
package com.peltetix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.peltetix.mobile.data.VV8MovieDataProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** VV8MovieDataProvider through a ContentResolver, as the manifest registers it. */
@RunWith(RobolectricTestRunner.class)
public class ProviderTest {

	/**
	 * The resolver dispatches to the provider as the manifest registers it, so these calls go
	 * through the same authority lookup the app uses.
	 */
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	/**
	 * Sorting by the projected column gives a fixed order: rows a and b read back as a, b, and
	 * after b becomes c they read back as a, c.
	 */
	private List<String> column(Uri uri, String name, String selection, String... args) {
		List<String> values = new ArrayList<String>();
		try (Cursor c = resolver.query(uri, new String[] { name }, selection, args, name)) {
			while (c.moveToNext()) {
				values.add(c.getString(0));
			}
		}
		return values;
	}

	@Test
	public void rowsOfEachTableAreInsertedQueriedUpdatedAndDeleted() {
		final List<Uri> told = new ArrayList<Uri>();
		// The descendant flag set to true lets this single root observer hear changes to each
		// table URI beneath the authority.
		resolver.registerContentObserver(Uri.parse("content://vv8movie"), true, new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange, Uri uri) {
				told.add(uri);
			}
		});
		Uri[] tables = { VV8MovieDataProvider.MOVIE_URI, VV8MovieDataProvider.CATEGORY_URI, VV8MovieDataProvider.TV_URI };
		String[] keys = { "movieid", "categoryid", "tvid" };
		for (int t = 0; t < tables.length; t++) {
			for (String key : new String[] { "a", "b" }) {
				ContentValues row = new ContentValues();
				row.put(keys[t], key);
				// Each returned row URI must begin with the table URI followed by a slash.
				assertTrue(resolver.insert(tables[t], row).toString().startsWith(tables[t] + "/"));
			}
			// Only the inserts have changed this table yet.
			assertTrue(told.contains(tables[t]));
			assertEquals(List.of("a", "b"), column(tables[t], keys[t], null));
			ContentValues change = new ContentValues();
			change.put(keys[t], "c");
			// The selection matches only the row whose key is b, so exactly one row is updated.
			assertEquals(1, resolver.update(tables[t], change, keys[t] + "=?", new String[] { "b" }));
			assertEquals(List.of("a", "c"), column(tables[t], keys[t], null));
			assertEquals(1, resolver.delete(tables[t], keys[t] + "=?", new String[] { "a" }));
			assertEquals(List.of("c"), column(tables[t], keys[t], null));
			// An empty selection deletes every row that is left; only c remains at this point, so
			// the count is 1.
			assertEquals(1, resolver.delete(tables[t], "", null));
			assertTrue(column(tables[t], keys[t], null).isEmpty());
		}
		// Idling the main looper lets any notification still posted there reach the observer
		// before the final check.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(told.containsAll(List.of(tables)));
	}

	@Test
	public void anUnknownUriIsRefused() {
		// actor is not one of the three table paths the provider serves.
		Uri unknown = Uri.parse("content://vv8movie/actor");
		try {
			resolver.insert(unknown, new ContentValues());
			// fail is reached only if insert returns without throwing.
			fail();
		} catch (UnsupportedOperationException expected) {
		}
		try {
			resolver.query(unknown, null, null, null, null);
			// Unlike insert and delete, a query on the unknown path throws IllegalStateException.
			fail();
		} catch (IllegalStateException expected) {
		}
		try {
			resolver.delete(unknown, null, null);
			fail();
		} catch (UnsupportedOperationException expected) {
		}
	}
}
