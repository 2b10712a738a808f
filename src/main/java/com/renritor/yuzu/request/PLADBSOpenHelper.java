/*
 * Opens one shared SQLite file for the address picker. The first time the file is made, it creates
 * table DATA and fills it from the seed rows. Callers walk from province to city to district by
 * reading rows whose parentId is the chosen row's id. getInstance and closeDB pair up: closing
 * drops the shared helper, so the next getInstance builds a new one.
 */
package com.renritor.yuzu.request;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The place database of the address picker: table DATA (id, parentId, name, level) holding
 * provinces (parentId "0", level 1), their cities (level 2) and districts (level 3).
 */
public class PLADBSOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "pla.db";
    private static final int DB_VERSION = 1;

    private static PLADBSOpenHelper instance;

    /** Seed rows: id, parentId, name, level. */
    private static final Object[][] PLACES = {
            {1, "0", "北京市", 1}, {2, "1", "北京市", 2}, {3, "2", "东城区", 3}, {4, "2", "朝阳区", 3}, {5, "2", "海淀区", 3},
            {6, "0", "上海市", 1}, {7, "6", "上海市", 2}, {8, "7", "浦东新区", 3}, {9, "7", "徐汇区", 3},
            {10, "0", "广东省", 1}, {11, "10", "广州市", 2}, {12, "11", "天河区", 3}, {13, "11", "越秀区", 3},
            {14, "10", "深圳市", 2}, {15, "14", "南山区", 3}, {16, "14", "福田区", 3}, {17, "14", "宝安区", 3},
            {18, "0", "浙江省", 1}, {19, "18", "杭州市", 2}, {20, "19", "西湖区", 3}, {21, "19", "滨江区", 3},
    };

    private PLADBSOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Holds the application context rather than the caller's, so the shared helper outlives any
     * one screen.
     */
    public static synchronized PLADBSOpenHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PLADBSOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls onCreate only when the database file is first made, so the seed
        // rows are inserted that one time.
        db.execSQL("create table IF NOT EXISTS DATA(id integer PRIMARY KEY, parentId text, name text, level integer)");
        for (Object[] row : PLACES) {
            ContentValues values = new ContentValues();
            // The casts pick ContentValues' Integer and String overloads. parentId stays text, so
            // lookups must compare it as a string such as "2".
            values.put("id", (Integer) row[0]);
            values.put("parentId", (String) row[1]);
            values.put("name", (String) row[2]);
            values.put("level", (Integer) row[3]);
            db.insert("DATA", null, values);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void closeDB() {
        close();
        instance = null;
    }
}
