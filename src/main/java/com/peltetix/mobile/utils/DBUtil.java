/*
 * Keeps one process-wide SQLite handle, in the static db field, for a play-history table with one
 * row per movie. Either getInstance overload opens it lazily. saveOrUpdatePlayHistory looks a
 * movie up by id, then inserts or updates a row stamped with the current time.
 * queryPlayHistoryMovie counts the rows, then reads one 15-row page, newest first, into a
 * PageUtil. Once close() runs, callers must go back through getInstance() before querying again,
 * because every instance method uses the static handle and close leaves it null.
 */
package com.peltetix.mobile.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.peltetix.mobile.activity.MainApplication;
import com.peltetix.mobile.vo.Movie;

import java.util.ArrayList;
import java.util.List;

public class DBUtil {
	private static SQLiteDatabase db = null;
	private final static String PLAY_HISTORY_TABLE =  "play_history";
	private DBOpenHelper dbOpenHelper;
	private final Context context;
	private static volatile DBUtil dBUtil;
	

	/**
	 * Does not open the database; open() must run first, which getInstance does for the first
	 * instance.
	 */
	public DBUtil (Context context) {
		super();
		this.context = context;		
	}

	/**
	 * Double-checked locking on the volatile field: the context is used only for the first call,
	 * and later calls ignore it.
	 */
	public static DBUtil getInstance(Context context){
		if (dBUtil==null) {
			synchronized (DBUtil.class) {
				if (dBUtil==null) {
					// Published only once open, so no caller sees it before db is set.
					DBUtil util = new DBUtil(context);
					// db is static, so a handle still open from an earlier instance is reused and
					// this instance's helper stays unset.
					if (db ==null || !db.isOpen()) {
						util.open();
					}
					dBUtil = util;
				}
			}
		}
		return dBUtil;
	}

	/**
	 * Same as the overload above, but builds the helper from the application instance
	 * MainApplication returns.
	 */
	public static DBUtil getInstance(){
		if (dBUtil==null) {
			synchronized (DBUtil.class) {
				if (dBUtil==null) {
					DBUtil util = new DBUtil(MainApplication.getInstance());
					if (db ==null || !db.isOpen()) {
						util.open();
					}
					dBUtil = util;
				}
			}
		}
		return dBUtil;
	}
	/**
	 * Clears both the handle and the singleton, so the next getInstance() builds a new instance and
	 * reopens the file.
	 */
	public void close() {//关闭数据库
		if(db!=null){
			db.close();
			db = null;
		}

		if(dBUtil != null){
			dBUtil =null;
		}
	}	
	
	public boolean isOpen(){ //判断数据库是否打开
		return (db!=null? db.isOpen():false);
	}
	
	public void open() throws SQLiteException {//打开数据库
		// Version 10: when the file holds a lower version, onUpgrade drops and recreates the
		// table, losing all history.
		dbOpenHelper = new DBOpenHelper(context, "huaxing.db", null, 10);
		try {
			db = dbOpenHelper.getWritableDatabase();
		} catch (SQLiteException ex) {
			ex.printStackTrace();
			// Falls back to a read-only handle when a writable one cannot be opened, in which case
			// later writes cannot succeed.
			db = dbOpenHelper.getReadableDatabase();
		}
		
	}
	
	
	/**
	 * 保存历史记录
	 * @param vo
	 */
	public long saveOrUpdatePlayHistory(Movie vo){
		ContentValues cv = new ContentValues();	
		cv.put("movie_id", vo.getId());
		cv.put("movie_name", vo.getName());
		cv.put("thumb_web", vo.getThumbweb());
		// Stores getDate() milliseconds as text; "order by date desc" then compares text, which
		// matches numeric order only while every value has the same digit count.
		cv.put("date", TimeRender.getDate()+"");

		// movie_id is unique, so look up first: a new movie returns the row id from insert, and an
		// existing one returns the affected-row count from update.
		Movie dbVo=queryMovieById(vo.getId());
		if(dbVo==null){
			return db.insert(PLAY_HISTORY_TABLE, null, cv);
		}else{
			return db.update(PLAY_HISTORY_TABLE, cv, "movie_id="+dbVo.getId(), null);
		}
	}
	
	/**
	 * Expects the cursor positioned on a play_history row; playHistoryTime receives the raw
	 * millisecond text.
	 */
	public Movie convertToMovie(Cursor cursor){
		Movie vo = new Movie();					
		vo.setId(cursor.getInt(cursor.getColumnIndex("movie_id")));
		vo.setName(cursor.getString(cursor.getColumnIndex("movie_name")));
		vo.setThumbweb(cursor.getString(cursor.getColumnIndex("thumb_web")));
		vo.setPlayHistoryTime(cursor.getString(cursor.getColumnIndex("date")));
		return vo;
	}
	
	public PageUtil<Movie> queryPlayHistoryMovie(int pageNo){
		List<Movie> movieList = new ArrayList<Movie>();
		
		// Counting distinct _id gives the row count, since _id is the primary key.
		String countsql = "select distinct(_id) as _id from  "+PLAY_HISTORY_TABLE;
		Cursor countCursor = db.rawQuery(countsql, null);
		int count = countCursor.getCount();
		if(count== 0 || !countCursor.moveToFirst()){
			countCursor.close();
			// An empty table returns total 0 with an empty list, which PageUtil reports as one
			// page.
			return new PageUtil<Movie>(0, 15, pageNo, movieList);
		}
		countCursor.close();
		// Pages are 1-based: pageNo 3 gives offset 30, i.e. rows 31 to 45 in date order.
		int offset = (pageNo-1)*15;
		int limit = 15;
		String sql = "select * from "+PLAY_HISTORY_TABLE ;
		sql += " order by date desc limit "+offset+","+limit;
		Cursor cursor = db.rawQuery(sql, null);
		while(cursor.moveToNext()){
			movieList.add(convertToMovie(cursor));
		}
		cursor.close();
		return new PageUtil<Movie>(count, 15, pageNo, movieList);
	}
	
	public Movie queryMovieById(int movieId){
		// Returns the first matching row or null; the finally block closes the cursor even if
		// conversion throws.
		Cursor cursor = db.query(PLAY_HISTORY_TABLE, null, "movie_id="+movieId, null, null,null,null,null);
		try {
			if(cursor.moveToFirst()){
				return convertToMovie(cursor);
			}
			return null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Removes every history row and returns the number deleted.
	 */
	public long deletePlayHistory(){
		return db.delete(PLAY_HISTORY_TABLE, null, null);
	}		

	private static class DBOpenHelper extends SQLiteOpenHelper {
		public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,int version) {
			super(context, name, factory, version);
		}

		private static final String DB_CREATE;
		
		static {
			//播放历史记录表
			StringBuffer sb = new StringBuffer();
			sb.append("create table ").append(PLAY_HISTORY_TABLE).append(" ");
			sb.append("(");
			sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
			// The unique constraint keeps one row per movie, which saveOrUpdatePlayHistory relies
			// on.
			sb.append("movie_id integer unique,");
			sb.append("movie_name text,");
			sb.append("thumb_web text,");
			sb.append("date text");
			sb.append(");");
			DB_CREATE =sb.toString();

		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			db.execSQL(DB_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS "+PLAY_HISTORY_TABLE+"");
			onCreate(db);
		}

	}

}
