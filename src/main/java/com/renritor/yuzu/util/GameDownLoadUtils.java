/*
 * Queues an apk download with the system DownloadManager into the app's external Downloads folder,
 * registers a DownLoadReceiver for download-complete broadcasts and returns the download id.
 */
package com.renritor.yuzu.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import com.renritor.yuzu.service.DownLoadReceiver;

/**
 * Downloads an apk with the system DownloadManager; DownLoadReceiver installs it when done.
 */
public class GameDownLoadUtils {

    public static long downLoad(Context context, String title, String url) {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file is named by the current time in milliseconds, so two downloads started in
        // different milliseconds never share a file.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS,
                System.currentTimeMillis() + ".apk");
        // Registered on the application context so it outlives the calling component; every call
        // adds another receiver.
        context.getApplicationContext().registerReceiver(new DownLoadReceiver(),
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        return dm.enqueue(request);
    }
}
