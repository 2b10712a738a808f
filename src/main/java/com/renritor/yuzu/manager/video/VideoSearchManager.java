/*
 * Each method hands its database work to the RxJava io scheduler. The read and the delete report
 * back to their observer on the main thread; the save reports nothing.
 */
package com.renritor.yuzu.manager.video;

import com.renritor.yuzu.bean.video.search.VideoSearchHistoryInfo;
import com.renritor.yuzu.db.search.VideoSearchHistoryDb;

import java.util.ArrayList;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The video search history (VideoSearchHistoryDb), read and changed off the main thread.
 */
public class VideoSearchManager {

    /** The five newest searches. */
    public static void getSearchHistoryData(Observer<ArrayList<VideoSearchHistoryInfo>> observer) {
        Observable.create(new ObservableOnSubscribe<ArrayList<VideoSearchHistoryInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<VideoSearchHistoryInfo>> e) {
                ArrayList<VideoSearchHistoryInfo> list = VideoSearchHistoryDb.get().searchFiveNewData();
                // RxJava 2 rejects null in onNext, so a null result from the database becomes an
                // empty list.
                e.onNext(list == null ? new ArrayList<VideoSearchHistoryInfo>() : list);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    public static void saveSearchHistoryData(final VideoSearchHistoryInfo info) {
        // scheduleDirect runs the save without an observer, so the caller never learns when it
        // ends or whether it failed, and a getSearchHistoryData call made right after may not yet
        // see the new entry.
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                VideoSearchHistoryDb.get().saveSearchData(info);
            }
        });
    }

    public static void delSearchHistoryData(final VideoSearchHistoryInfo info, Observer<String> observer) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) {
                VideoSearchHistoryDb.get().delSearchData(info);
                // The deleted entry's text is emitted, with "" in place of null because of the
                // same onNext rule.
                e.onNext(info.getText() == null ? "" : info.getText());
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }
}
