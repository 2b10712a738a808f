/*
 * Keeps a list of video IDs in an xUtils database, one row per ID when rows are added through
 * saveSearchData. get() opens the database once on first call. saveSearchData replaces any row for
 * the given ID with a fresh one, searchAllData returns every row, and the delete methods remove
 * one ID or all rows. Database errors are printed and swallowed.
 */
package com.renritor.yuzu.db.videorecord;

import com.renritor.yuzu.bean.video.record.VideoRecordInfo;
import com.renritor.yuzu.util.LogE;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class VideoRecordHistoryDb {
    private static VideoRecordHistoryDb recordDb;
    private DbManager db;
    
    public static VideoRecordHistoryDb get() {
        // Created on the first get() call and reused afterwards.
        if(recordDb == null) {
        	recordDb = new VideoRecordHistoryDb();
        }
        return recordDb;
    }
    private VideoRecordHistoryDb() {
        try{
            DbManager.DaoConfig config = new DbManager.DaoConfig();
            config.setDbName("VideoRecordHistoryDb");
            config.setDbVersion(1);
            config.setDbUpgradeListener(new DbManager.DbUpgradeListener() {

                @Override
                public void onUpgrade(DbManager dbManager, int oldVersion, int newVersion) {
                    if(newVersion == oldVersion) {
                        return;
                    }
                    try {
                        // Rows are read before the drop and saved back afterwards, so an upgrade
                        // rebuilds the table without losing recorded IDs.
                        List<VideoRecordInfo> list = dbManager
                                .selector(VideoRecordInfo.class).findAll();
                        dbManager.dropTable(VideoRecordInfo.class);
                        dbManager.save(list);
                    } catch(Exception exc) {
                        exc.printStackTrace();
                    }
                }
            });
            db = x.getDb(config);
        } catch(Exception e) {
            // On failure db stays null and the error is only printed.
            e.printStackTrace();
        }
    }
    public ArrayList<VideoRecordInfo> searchAllData() {
        try{
            // No order or limit is applied, so every stored row comes back; a DbException returns
            // null instead.
            return (ArrayList<VideoRecordInfo>) db.selector(VideoRecordInfo.class).findAll();
        } catch(DbException e) {
            e.printStackTrace();
            if(LogE.isLog) {
                LogE.e("wbb", "DbException: "+e.getLocalizedMessage());
            }
            return null;
        }
    }
    public void saveSearchData(String  video_id) {
        try{
        	VideoRecordInfo info = db.selector(VideoRecordInfo.class)
                    .where("video_id", "=", video_id).findFirst();
            if(info != null) {
                db.delete(info);
            }
            // The new row carries only video_id; no other field of a deleted row is copied over.
            VideoRecordInfo vInfo = new VideoRecordInfo();
            vInfo.setVideo_id(video_id);
            db.saveOrUpdate(vInfo);
        }catch(DbException e) {
            e.printStackTrace();
            if(LogE.isLog) {
                LogE.e("wbb", "保存数据DbException: "+e.getLocalizedMessage());
            }
        }
    }
    
    public void delSearchData(String  video_id) {
        try{
        	VideoRecordInfo info = db.selector(VideoRecordInfo.class)
                    .where("video_id", "=", video_id).findFirst();
            if(info != null) {
                db.delete(info);
            }
        }catch(DbException e) {
            e.printStackTrace();
        }
    }
    
    public void deleteAllSearchData() {
        try {
			// Clears every row at once while keeping the table.
			db.delete(VideoRecordInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
    }
}
