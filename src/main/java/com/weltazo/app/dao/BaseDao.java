package com.weltazo.app.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.Serializable;

/**
 * Base of the app's SQLite tables. All DAOs share one database helper. releaseDbHelper() closes
 * it; a DAO made before that reports getDbHelper() == null, and still reopens the database if it is
 * used again.
 */
public abstract class BaseDao {

	private static final String DB_NAME = "app_cache.db";
	private static final int DB_VERSION = 1;

	private static final Object LOCK = new Object();
	private static DbHelper dbHelper;

	private final Context appContext;
	private DbHelper helper;

	protected BaseDao(Context context) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		synchronized (LOCK) {
			helper = obtainHelper(appContext);
		}
	}

	private static DbHelper obtainHelper(Context context) {
		if (dbHelper == null) {
			dbHelper = new DbHelper(context);
		}
		return dbHelper;
	}

	/**
	 * 关闭并释放共享的数据库连接
	 */
	public static void releaseDbHelper() {
		synchronized (LOCK) {
			if (dbHelper != null) {
				dbHelper.close();
				dbHelper = null;
			}
		}
	}

	/**
	 * @return the database helper this DAO was made with, or null once releaseDbHelper() has
	 *         closed it.
	 */
	public SQLiteOpenHelper getDbHelper() {
		synchronized (LOCK) {
			return helper == dbHelper ? helper : null;
		}
	}

	protected abstract String getTableName();

	/**
	 * @return whether the table has a column of this name; only such names are put into SQL.
	 */
	protected abstract boolean hasColumn(String column);

	protected SQLiteDatabase getDatabase() {
		synchronized (LOCK) {
			if (helper != dbHelper) {
				helper = obtainHelper(appContext);
			}
			return helper.getWritableDatabase();
		}
	}

	/**
	 * 删除 column 等于 value 的记录，value 作为参数传入
	 */
	public int deleteWhereEq(String column, Serializable value) {
		if (!hasColumn(column)) {
			throw new IllegalArgumentException("No column " + column + " in " + getTableName());
		}
		synchronized (LOCK) {
			return getDatabase().delete(getTableName(), column + " = ?",
					new String[] { String.valueOf(value) });
		}
	}

	static Object getLock() {
		return LOCK;
	}

	private static class DbHelper extends SQLiteOpenHelper {

		DbHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(PageContentDao.CREATE_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Only a cache lives here, so an old schema is dropped and made again.
			db.execSQL("DROP TABLE IF EXISTS " + PageContentDao.TABLE);
			onCreate(db);
		}
	}
}
