/*
 * Handles two DownloadManager broadcasts. On completion it looks up the finished download's local
 * file and passes the path to Constants.installApk. On a notification tap it removes the tapped
 * downloads. Each branch then unregisters this receiver from the given context.
 */
package com.renritor.yuzu.service;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.renritor.yuzu.util.Constants;

/**
 * 系统下载广播接收器
 */
public class DownLoadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            // Falls back to id 0 when the extra is missing.
            long downLoadId = intent.getLongExtra(
                    DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downLoadId);
            Cursor c = dm.query(query);
            if (c.moveToFirst()) {
                String filePath = null;
                String fileUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                if (Build.VERSION.SDK_INT>Build.VERSION_CODES.M) {
                    if (fileUri != null) {
                        filePath = Uri.parse(fileUri).getPath();
                    }
                } else {
                    filePath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                }
                // An empty path skips installing and leaves the receiver registered. Any exception
                // from installApk is swallowed and skips the unregister call.
                if (!TextUtils.isEmpty(filePath)) {
                    try {
                        Constants.installApk(filePath);
                        context.unregisterReceiver(this);
                    } catch (Exception e) {
                    }
                }
            }
        } else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
            // Removes every id in the tapped array; DownloadManager.remove also deletes each
            // downloaded file.
            dm.remove(intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS));
            context.unregisterReceiver(this);
        }
    }
}
