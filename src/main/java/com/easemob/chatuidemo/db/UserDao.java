/*
 * Maps User objects to rows of the contacts table, keyed by username. Each UserDao uses the shared
 * DbOpenHelper, so DAOs made from different contexts share one database.
 */
package com.easemob.chatuidemo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.easemob.chatuidemo.domain.User;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes the chat contacts kept in DbOpenHelper's database.
 */
public class UserDao {
	static final String TABLE_NAME = "contacts";
	static final String COLUMN_NAME_ID = "username";
	static final String COLUMN_NAME_NICK = "nick";
	static final String COLUMN_NAME_HEADER = "header";

	private final DbOpenHelper dbHelper;

	public UserDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/**
	 * Replaces the stored rows of these contacts.
	 */
	public void saveContactList(List<User> contactList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// If anything throws before setTransactionSuccessful, endTransaction rolls back every row
		// written in this call.
		db.beginTransaction();
		try {
			for (User user : contactList) {
				ContentValues values = new ContentValues();
				values.put(COLUMN_NAME_ID, user.getUsername());
				values.put(COLUMN_NAME_NICK, user.getNickname());
				values.put(COLUMN_NAME_HEADER, user.getHeader());
				// replace removes any row with the same username before inserting, so saving a
				// known contact overwrites its nick and header.
				db.replace(TABLE_NAME, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * All stored contacts by user name, in the order they were saved.
	 */
	public Map<String, User> getContactList() {
		// The LinkedHashMap keeps the cursor's row order; the username primary key means no two
		// rows collide on one map key.
		Map<String, User> users = new LinkedHashMap<String, User>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				User user = new User();
				user.setUsername(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_ID)));
				user.setNickname(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_NICK)));
				user.setHeader(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_HEADER)));
				users.put(user.getUsername(), user);
			}
		} finally {
			// The cursor is closed in finally, so a throwing getColumnIndexOrThrow still releases
			// it.
			cursor.close();
		}
		return users;
	}

	/**
	 * Every row is deleted, but the table itself stays.
	 */
	public void deleteAllUser() {
		dbHelper.getWritableDatabase().delete(TABLE_NAME, null, null);
	}
}
