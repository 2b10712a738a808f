/*
 * Reads the video list on an RxJava io thread and delivers it to the given observer on the main
 * thread, as exactly one list followed by completion. An exception thrown while reading reaches
 * the observer's onError instead.
 */
package com.renritor.yuzu.upload.video.manager;

import com.renritor.yuzu.application.YZApplication;
import com.renritor.yuzu.upload.video.bean.VideoInfo;
import com.renritor.yuzu.util.FileManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The device's videos (util.FileManager), read off the main thread: all of them, or one
 * folder's.
 */
public class VideoSelectionManager {

    public static void getAllVideoData(Observer<ArrayList<VideoInfo>> observer) {
        Observable.create(new ObservableOnSubscribe<ArrayList<VideoInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<VideoInfo>> e) {
                ArrayList<VideoInfo> list = FileManager.getInstance().getVideoFileList(YZApplication.getInstance());
                // A null result becomes an empty list, so the observer never receives null, which
                // RxJava would reject.
                e.onNext(list == null ? new ArrayList<VideoInfo>() : list);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * dir is passed as it is to FileManager's lookup by folder.
     */
    public static void getDirVideoData(final String dir, Observer<ArrayList<VideoInfo>> observer) {
        Observable.create(new ObservableOnSubscribe<ArrayList<VideoInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<VideoInfo>> e) {
                List<VideoInfo> list = FileManager.getInstance().getVideoListByDir(dir);
                // The folder's list is copied into an ArrayList to match the observer's element
                // type.
                e.onNext(list == null ? new ArrayList<VideoInfo>() : new ArrayList<>(list));
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }
}
