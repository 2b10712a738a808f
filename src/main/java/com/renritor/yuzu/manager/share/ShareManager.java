/*
 * Loads the picture with Glide as a 500 by 400 Bitmap on the io scheduler, then JPEG-compresses it
 * repeatedly at falling quality and hands the bytes to the observer on the main thread; a failed
 * load surfaces through onError.
 */
package com.renritor.yuzu.manager.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Prepares what a share needs: the thumbnail of a shared picture, as JPEG bytes within the
 * 128 KB that WeChat accepts.
 */
public class ShareManager {

    private static final int MAX_THUMB_BYTES = 128 * 1024;

    public static void getThumb(final Context context, final String url, Observer<byte[]> observer) {
        Observable.create(new ObservableOnSubscribe<byte[]>() {
            @Override
            public void subscribe(ObservableEmitter<byte[]> e) throws Exception {
                Bitmap bitmap = Glide.with(context.getApplicationContext()).asBitmap().load(url)
                        .submit(500, 400).get();
                int quality = 90;
                byte[] data;
                do {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                    data = out.toByteArray();
                    quality -= 10;
                } while (data.length > MAX_THUMB_BYTES && quality > 10);
                e.onNext(data);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }
}
