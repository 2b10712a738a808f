package com.renritor.yuzu.request;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renritor.yuzu.util.SqlUtil;

/**
 * The app's local database: the one-record tables of SqlBaseHelper (made on first use) and the
 * two movement tables, made here.
 */
public class DBSQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "yuzu.db";
    private static final int DB_VERSION = 1;

    private static DBSQLiteOpenHelper instance;

    private DBSQLiteOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized DBSQLiteOpenHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DBSQLiteOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SqlUtil.getMoveMentCreate(0));
        db.execSQL(SqlUtil.getMoveMentCreate(1));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    /** Closes the database; the next use opens it again. */
    public synchronized void closeDB() {
        close();
        instance = null;
    }
}
