package com.weltazo.app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renbera.util.JsonUtils;
import com.weltazo.app.bean.PageContent;

import java.io.Serializable;

/**
 * Key-value cache of PageContent rows. Each key holds one string value; beans are kept as JSON.
 * Keys and values always go to SQLite as parameters.
 */
public class PageContentDao extends BaseDao {

	static final String TABLE = "page_content";
	static final String COLUMN_ID = "_id";
	static final String COLUMN_KEY = "key";
	static final String COLUMN_VALUE = "value";

	static final String CREATE_TABLE = "CREATE TABLE " + TABLE + " ("
			+ COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ COLUMN_KEY + " TEXT NOT NULL UNIQUE, "
			+ COLUMN_VALUE + " TEXT)";

	public PageContentDao(Context context) {
		super(context);
	}

	@Override
	protected String getTableName() {
		return TABLE;
	}

	@Override
	protected boolean hasColumn(String column) {
		return COLUMN_KEY.equals(column) || COLUMN_VALUE.equals(column);
	}

	/**
	 * 保存，同一个 key 只保留最后一次的值
	 */
	public void putValue(String key, String value) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_KEY, key);
		values.put(COLUMN_VALUE, value);
		synchronized (getLock()) {
			getDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	/**
	 * A String is stored as it is, any other value as its JSON.
	 */
	public void put(String key, Serializable value) {
		putValue(key, value instanceof String ? (String) value : JsonUtils.toJson(value));
	}

	/**
	 * @return the row stored under key, or null.
	 */
	public PageContent get(String key) {
		synchronized (getLock()) {
			Cursor cursor = getDatabase().query(TABLE, new String[] { COLUMN_VALUE },
					COLUMN_KEY + " = ?", new String[] { key }, null, null, null);
			try {
				if (!cursor.moveToFirst()) {
					return null;
				}
				PageContent content = new PageContent();
				content.setValue(cursor.getString(0));
				return content;
			} finally {
				cursor.close();
			}
		}
	}

	/**
	 * Asked for PageContent, this gives the row itself; asked for another class, it gives the
	 * stored JSON read as that class. Null when nothing is stored, or when the value no longer
	 * reads as the class (e.g. after the bean changed).
	 */
	public <T> T getObject(String key, Class<T> clazz) {
		PageContent content = get(key);
		if (content == null) {
			return null;
		}
		if (clazz.isInstance(content)) {
			return clazz.cast(content);
		}
		try {
			return JsonUtils.fromJson(content.getValue(), clazz);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
