/*
 * Wraps one xUtils database of search history rows. Saving a search first removes any earlier row
 * with the same text. get() opens the database once on first use, saveSearchData stamps each
 * search with the current time, and searchFiveNewData reads back the five most recent. Database
 * errors are printed and swallowed, so callers see null or no change instead of an exception.
 */
package com.renritor.yuzu.db.search;

import com.renritor.yuzu.bean.video.search.VideoSearchHistoryInfo;
import com.renritor.yuzu.util.LogE;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class VideoSearchHistoryDb {
    private static VideoSearchHistoryDb searchedDb;
    private DbManager db;
    
    public static VideoSearchHistoryDb get() {
        // Builds the instance on the first call; later calls return the same object, so the
        // database is opened only once.
        if(searchedDb == null) {
        	searchedDb = new VideoSearchHistoryDb();
        }
        return searchedDb;
    }
    private VideoSearchHistoryDb() {
        try{
            DbManager.DaoConfig config = new DbManager.DaoConfig();
            config.setDbName("VideoSearchHistoryDb");
            // Raising this number makes the listener below run the next time a database saved
            // under an older version is opened.
            config.setDbVersion(1);
            config.setDbUpgradeListener(new DbManager.DbUpgradeListener() {

                @Override
                public void onUpgrade(DbManager dbManager, int oldVersion, int newVersion) {
                    if(newVersion == oldVersion) {
                        return;
                    }
                    // recreate the table and keep its rows
                    try {
                        // Rows are read before dropTable because the drop discards them, then
                        // saved back so the table is rebuilt from the current
                        // VideoSearchHistoryInfo columns.
                        List<VideoSearchHistoryInfo> list = dbManager
                                .selector(VideoSearchHistoryInfo.class).findAll();
                        dbManager.dropTable(VideoSearchHistoryInfo.class);
                        dbManager.save(list);
                    } catch(Exception exc) {
                        exc.printStackTrace();
                    }
                }
            });
            db = x.getDb(config);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    public ArrayList<VideoSearchHistoryInfo> searchFiveNewData() {
        try{
            // Passing true to orderBy sorts search_time in descending order, so limit(5) keeps the
            // five latest searches, newest first.
            return (ArrayList<VideoSearchHistoryInfo>) db.selector(VideoSearchHistoryInfo.class)
                    .orderBy("search_time", true).limit(5).findAll();
        } catch(DbException e) {
            e.printStackTrace();
            if(LogE.isLog) {
                LogE.e("wbb", "DbException: "+e.getLocalizedMessage());
            }
            // Null, not an empty list, signals a database error to the caller.
            return null;
        }
    }
    public void saveSearchData(VideoSearchHistoryInfo s) {
        try{
            VideoSearchHistoryInfo info = db.selector(VideoSearchHistoryInfo.class)
                    .where("text", "=", s.getText()).findFirst();
            if(info != null) {
                db.delete(info);
            }
            // The caller's search_time is always overwritten here, which is what moves a repeated
            // search to the top of searchFiveNewData.
            s.setSearch_time(System.currentTimeMillis());
            db.saveOrUpdate(s);
        }catch(DbException e) {
            e.printStackTrace();
            if(LogE.isLog) {
                LogE.e("wbb", "保存数据DbException: "+e.getLocalizedMessage());
            }
        }
    }
    
    public void delSearchData(VideoSearchHistoryInfo s) {
        try{
            VideoSearchHistoryInfo info = db.selector(VideoSearchHistoryInfo.class)
                    .where("text", "=", s.getText()).findFirst();
            if(info != null) {
                db.delete(info);
            }
        }catch(DbException e) {
            e.printStackTrace();
        }
    }
    
    public void deleteAllSearchData() {
        try {
			// Removes every row in one call; the table itself remains.
			db.delete(VideoSearchHistoryInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
    }
}
