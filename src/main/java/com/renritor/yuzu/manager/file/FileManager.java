/*
 * The download runs on the RxJava io scheduler and its result reaches the observer on the Android
 * main thread. Errors, including a failed Glide load thrown by get(), arrive through onError.
 */
package com.renritor.yuzu.manager.file;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.renritor.yuzu.application.YZApplication;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.FileUtils;
import com.renritor.yuzu.util.MD5Util;
import com.renritor.yuzu.util.Utils;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Saves pictures from the net into the app's picture folder (Constants.fileimagesave), and
 * deletes files.
 */
public class FileManager {

    /** Downloads url, saves it as a JPEG and reports the saved path (main thread). */
    public static void saveImage(final String url, Observer<String> observer) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                YZApplication app = YZApplication.getInstance();
                // get() blocks until Glide finishes, which is why this runs on Schedulers.io().
                Drawable drawable = Glide.with(app).load(url).submit().get();
                Bitmap bitmap = Utils.drawableToBitmap(drawable);
                // The file name is the MD5 of the url plus .jpg, so saving the same url again
                // writes to the same file.
                File dest = new File(Constants.fileimagesave, MD5Util.GetMD5Code(String.valueOf(url)) + ".jpg");
                if (bitmap == null || !FileUtils.saveBitmapToFile(bitmap, dest.getPath())) {
                    e.onError(new Exception("save failed"));
                    return;
                }
                // The scan broadcast asks the media scanner to index the new file so that it
                // appears in galleries.
                app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dest)));
                e.onNext(dest.getPath());
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    public static boolean delFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // Returns false for a null path, a missing file or a failed delete, and true only when the
        // delete succeeds.
        return file.exists() && file.delete();
    }
}
