/*
 * Opens the ease_contacts.db SQLite database, which holds the one table UserDao uses, through a
 * lazily made shared instance.
 */
package com.easemob.chatuidemo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The chat contacts database, one shared instance until closeDB.
 */
public class DbOpenHelper extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "ease_contacts.db";

	private static DbOpenHelper instance;

	private DbOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static synchronized DbOpenHelper getInstance(Context context) {
		if (instance == null) {
			// The static field keeps the application context, not the caller's, so it holds no
			// activity.
			instance = new DbOpenHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// username is the primary key, which lets UserDao's replace overwrite an existing
		// contact's row.
		db.execSQL("CREATE TABLE " + UserDao.TABLE_NAME + " (" + UserDao.COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
				+ UserDao.COLUMN_NAME_NICK + " TEXT, " + UserDao.COLUMN_NAME_HEADER + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Closes the database; the next getInstance opens it again.
	 */
	public void closeDB() {
		synchronized (DbOpenHelper.class) {
			close();
			// The field is cleared only if it still points here, so closing an older helper keeps
			// a newer one.
			if (instance == this) {
				instance = null;
			}
		}
	}
}
