/*
 * Reads the child rows of one parent id from the DATA table and packs them into a BSON reply with
 * ok, list, level and error fields. The database comes from the PLADBSOpenHelper singleton, which
 * is built on the application instance.
 */
package com.renritor.yuzu.request;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renritor.yuzu.application.YZApplication;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class PlASQLBaseHelper {
    public static SQLiteDatabase getWritableDatabase(){
        PLADBSOpenHelper dbSHelper = PLADBSOpenHelper.getInstance(YZApplication.getInstance());
        return dbSHelper.getWritableDatabase();
    }

    public static BasicBSONObject getSQLData(String id){
        SQLiteDatabase db;
        Cursor cursor = null;
        BasicBSONObject result = new BasicBSONObject();

        try {
            db = getWritableDatabase();
            // When the database is not open, the method returns an empty object with no ok key at
            // all.
            if(db.isOpen()){
                cursor = db.query("DATA",
                        null, " parentId=?",
                        new String[]{id}, null, null, null);

                BasicBSONList bsonList = new BasicBSONList();
                int level = 0;
                while (cursor.moveToNext()){

                    BasicBSONObject bsonObject = new BasicBSONObject();
                    bsonObject.put("id" ,cursor.getInt(cursor.getColumnIndex("id")));
                    bsonObject.put("parentId" ,cursor.getString(cursor.getColumnIndex("parentId")));
                    bsonObject.put("name" ,cursor.getString(cursor.getColumnIndex("name")));

                    // The value is overwritten on each row, so the reply carries the last row's
                    // level. When no row matches, the reply has an empty list and level 0.
                    level = cursor.getInt(cursor.getColumnIndex("level"));
                    bsonList.add(bsonObject);
                }

                result.put("ok" , 1);
                result.put("list" , bsonList);
                result.put("level" , level);
                result.put("error" , "查询成功！");
            }
        }catch (Exception e){
            // Any exception, including a missing column, leaves a reply with ok -1 and a failure
            // message. The list and level fields may be absent.
            result.put("ok" , -1);
            result.put("error","查询失败！");
            e.printStackTrace();
        }finally {
            // The cursor is closed in finally so it is released on both the success path and the
            // failure path. The database is left open for reuse.
            if(cursor!=null){
                cursor.close();
            }
        }
        return result;
    }

}
