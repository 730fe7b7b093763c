/*
 * Stores movie, category and TV rows in a local SQLite database and exposes each table through a
 * content URI under the vv8movie authority. A UriMatcher turns the request URI into one of three
 * codes, and query, insert, update and delete each pick their table from that code; any other URI
 * throws. The nested open helper creates the three tables on first use. On a version change it
 * drops and recreates them, so stored rows do not survive an upgrade. Each write notifies
 * observers of the request URI, and query cursors register on that same URI.
 */
package com.peltetix.mobile.data;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.peltetix.mobile.utils.VV8Utils;

public class VV8MovieDataProvider extends ContentProvider {

	/**
	 * Set in onCreate, which the platform calls before any data method; every data method opens
	 * the database through it.
	 */
	private OpenDatabaseHelper mOpenHelper;
	public static final String AUTHORITY = "vv8movie";

	public static final Uri MOVIE_URI = Uri.parse("content://" + AUTHORITY
			+ "/movie");

	public static final Uri CATEGORY_URI = Uri.parse("content://" + AUTHORITY
			+ "/category");

	private static String TAG = VV8MovieDataProvider.class.getSimpleName();

	public static final Uri TV_URI = Uri.parse("content://" + AUTHORITY + "/tv");

	private static final int MOVIE = 100;

	private static final int CATEGORY = 101;
	private static final int TV = 102;

	/**
	 * Projection naming all 15 columns of the movie table, in an order that does not have to
	 * follow the CREATE TABLE order.
	 */
	public static final String[] COLUMNS_MOVIE = { MovieColumns.ID,
			MovieColumns.MOVIE_ID, "categoryid", "episodecount", "name", "img",
			"isplayed", MovieColumns.ISOVERSEA, "tvid", "url", "tvname",
			"playorder", "starttime", "playposition", "lastorder" };

	public interface MovieColumns {
		public static final String MOVIE_ID = "movieid";
		public static final String ID = "id";
		public static final String ISOVERSEA = "isoversea";
	}

	final class OpenDatabaseHelper extends SQLiteOpenHelper {
		/**
		 * Raising this makes onUpgrade run on existing installs, which wipes all three tables.
		 */
		private static final int DATABASE_VERSION = 2;
		private static final String DATABASE_NAME = "vv8movie.db";

		@Override
		public void onCreate(SQLiteDatabase db) {
			createTables(db);
		}

		@Override
		public void onOpen(SQLiteDatabase db) {
			super.onOpen(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			VV8Utils.printLog(
					TAG,
					"Upgrading downloads database from version " + oldVersion
							+ " to " + newVersion
							+ ", which will destroy all old data");
			// Dropping first keeps createTables from failing on tables that already exist.
			dropTables(db);
			createTables(db);
		}

		OpenDatabaseHelper(final Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
	}

	private void createTables(SQLiteDatabase db) {

		// Schema for the three tables; movie columns must stay in step with COLUMNS_MOVIE and
		// MovieColumns, and id, as INTEGER PRIMARY KEY, is the SQLite rowid alias that insert
		// returns.
		db.execSQL("CREATE TABLE movie (id INTEGER PRIMARY KEY, movieid TEXT,"
				+ "name TEXT, categoryid TEXT, img TEXT,isplayed INTEGER,isoversea INTEGER,"
				+ "tvid INTEGER,episodecount INTEGER,tvname TEXT,url TEXT,playorder INTEGER,starttime INTEGER,playposition INTEGER,lastorder BOOLEAN)");
		db.execSQL("CREATE TABLE category (id INTEGER PRIMARY KEY, categoryid TEXT, categoryname TEXT)");
		db.execSQL("CREATE TABLE tv (id INTEGER PRIMARY KEY, tvid TEXT, movieid TEXT, url TEXT)");
	}

	private void dropTables(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS movie");
		db.execSQL("DROP TABLE IF EXISTS category");
		db.execSQL("DROP TABLE IF EXISTS tv");
	}

	// Shared out-parameter; access is guarded by synchronizing on it
	static final GetTableAndWhereOutParameter sGetTableAndWhereParam = new GetTableAndWhereOutParameter();

	/**
	 * Carries the table name and the normalized selection from getTableAndWhere back to the
	 * caller.
	 */
	static final class GetTableAndWhereOutParameter {
		public String table;
		public String where;
	}

	/**
	 * Maps a match code to its table name and stores the selection, turning null or empty into
	 * null so the database applies the operation to every row; for example, a delete on the movie
	 * URI with selection "" empties the movie table. An unmatched code throws before out is
	 * touched.
	 */
	private void getTableAndWhere(Uri uri, int uriMatch, String where,
			GetTableAndWhereOutParameter out) {
		switch (uriMatch) {
		case MOVIE:
			out.table = "movie";
			break;
		case CATEGORY:
			out.table = "category";
			break;
		case TV:
			out.table = "tv";
			break;
		default:
			throw new UnsupportedOperationException("Unknown or unsupported URL: "
					+ uri.toString());
		}

		if (where != null && where.length() > 0) {
			out.where = where;
		} else {
			out.where = null;
		}
	}

	/**
	 * Only the bare movie, category and tv paths match; anything else, including a path with an id
	 * appended, yields NO_MATCH.
	 */
	private static final UriMatcher URI_MATCHER = new UriMatcher(
			UriMatcher.NO_MATCH);
	static {
		URI_MATCHER.addURI(AUTHORITY, "movie", MOVIE);
		URI_MATCHER.addURI(AUTHORITY, "category", CATEGORY);
		URI_MATCHER.addURI(AUTHORITY, "tv", TV);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		final int uriMatch = URI_MATCHER.match(uri);
		final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// The out-parameter is one static object shared by every provider instance, so the lookup
		// and the write that reads it must both happen inside this lock.
		synchronized (sGetTableAndWhereParam) {
			getTableAndWhere(uri, uriMatch, selection, sGetTableAndWhereParam);
			final int count = db
					.delete(sGetTableAndWhereParam.table,
							sGetTableAndWhereParam.where, selectionArgs);
			// Observers are notified even when no row was deleted.
			getContext().getContentResolver().notifyChange(uri, null);
			return count;
		}
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// A null value set inserts nothing and returns null rather than throwing.
		if (values == null) {
			return null;
		}
		final int uriMatch = URI_MATCHER.match(uri);
		final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		long rowID = 0;
		switch (uriMatch) {
		case MOVIE:
			// The second argument names the column SQLite sets to NULL if values is empty; insert
			// returns -1 on failure, which the check below turns into a null result.
			rowID = db.insert("movie", MovieColumns.MOVIE_ID, values);
			if (rowID <= 0) {
				return null;
			}
			getContext().getContentResolver().notifyChange(uri, null);
			return ContentUris.withAppendedId(MOVIE_URI, rowID);
		case TV:
			rowID = db.insert("tv", "tvid", values);
			if (rowID <= 0) {
				return null;
			}
			getContext().getContentResolver().notifyChange(uri, null);
			return ContentUris.withAppendedId(TV_URI, rowID);
		case CATEGORY:
			rowID = db.insert("category", "categoryid", values);
			if (rowID <= 0) {
				return null;
			}
			getContext().getContentResolver().notifyChange(uri, null);
			return ContentUris.withAppendedId(CATEGORY_URI, rowID);
		default:
			throw new UnsupportedOperationException("Invalid URI " + uri.toString());
		}
	}

	@Override
	public boolean onCreate() {
		Context context = getContext();
		mOpenHelper = new OpenDatabaseHelper(context);
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		int match = URI_MATCHER.match(uri);
		switch (match) {
		case MOVIE:
			qb.setTables("movie");
			break;
		case TV:
			qb.setTables("tv");
			break;
		case CATEGORY:
			qb.setTables("category");
			break;
		default:
			// Unlike the write methods, an unknown URI here throws IllegalStateException.
			throw new IllegalStateException("Unknown URL: " + uri.toString());
		}
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Cursor ret = qb.query(db, projection, selection, selectionArgs, null, null,
				sortOrder);
		if (ret != null) {
			ContentResolver contentResolver = getContext()
					.getContentResolver();
			// The cursor watches the request URI, so notifyChange from insert, delete or update
			// on the same URI reaches it.
			ret.setNotificationUri(contentResolver, uri);
		}
		return ret;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		final int uriMatch = URI_MATCHER.match(uri);
		final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		synchronized (sGetTableAndWhereParam) {
			getTableAndWhere(uri, uriMatch, selection, sGetTableAndWhereParam);
			final int count = db.update(sGetTableAndWhereParam.table, values,
					sGetTableAndWhereParam.where, selectionArgs);
			// As with delete, observers of the URI are told of the change whatever the count.
			getContext().getContentResolver().notifyChange(uri, null);
			return count;
		}
	}
}
