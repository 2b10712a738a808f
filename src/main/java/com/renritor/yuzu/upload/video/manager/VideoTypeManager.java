/*
 * Fetches the video type labels through DataBaseHelper.getVideoTypeData on an RxJava io thread.
 * The result goes to an Observer on the Android main thread as an ArrayList of VideoLabelInfo. The
 * two public methods have identical bodies, and each call makes a fresh backend request. Each list
 * entry becomes the text of one VideoLabelInfo, in the order the server returns it.
 */
package com.renritor.yuzu.upload.video.manager;

import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.upload.video.bean.VideoLabelInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * 视频分类管理类
 */
public class VideoTypeManager {

    /**
     * 获取视频标签分类信息
     * @param observer     回调
     */
    public static void getVideoHomeTypeData(Observer<? super ArrayList<VideoLabelInfo>> observer) {
        Observable
                .create(new ObservableOnSubscribe<ArrayList<VideoLabelInfo>>() {
                    @Override
                    public void subscribe(ObservableEmitter<ArrayList<VideoLabelInfo>> e) throws Exception {
                        // A null result becomes the network-check message. An "ok" other than 1,
                        // or a missing "ok" read as -1, becomes an error built from the result's
                        // "error" string.
                        BasicBSONObject resultObject = DataBaseHelper.getVideoTypeData();
                        if (resultObject != null) {
                            Integer ok = resultObject.getInt("ok", -1);
                            if (ok == 1) {
                                // A missing or empty list still succeeds with an empty ArrayList,
                                // so observers get onNext even when there are no labels. A value
                                // that is not a BasicBSONList makes this cast throw, and
                                // Observable.create routes that to onError.
                                BasicBSONList list = (BasicBSONList) resultObject.get("list");
                                ArrayList<VideoLabelInfo> videoLabelInfoList = new ArrayList<>();
                                if (list != null && list.size() > 0) {
                                    for (int i=0; i<list.size(); i++) {
                                        VideoLabelInfo videoLabelInfo = new VideoLabelInfo();
                                        // Each element must be a String. Any other type throws
                                        // ClassCastException and ends the stream with onError, and
                                        // the entries built so far are dropped.
                                        videoLabelInfo.setText((String) list.get(i));
                                        videoLabelInfoList.add(videoLabelInfo);
                                    }
                                }
                                e.onNext(videoLabelInfoList);
                                e.onComplete();
                            } else {
                                String error = resultObject.getString("error");
                                e.onError(new Throwable(error));
                            }
                        } else {
                            e.onError(new Throwable("请检查网络链接"));
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 获取视频分类信息
     * @param observer     回调
     */
    public static void getVideoTypeData(Observer<? super ArrayList<VideoLabelInfo>> observer) {
        Observable
                .create(new ObservableOnSubscribe<ArrayList<VideoLabelInfo>>() {
                    @Override
                    public void subscribe(ObservableEmitter<ArrayList<VideoLabelInfo>> e) throws Exception {
                        // Same request, parsing and error mapping as getVideoHomeTypeData, so
                        // either method gives the same labels for the same server response.
                        BasicBSONObject resultObject = DataBaseHelper.getVideoTypeData();
                        if (resultObject != null) {
                            Integer ok = resultObject.getInt("ok", -1);
                            if (ok == 1) {
                                BasicBSONList list = (BasicBSONList) resultObject.get("list");
                                ArrayList<VideoLabelInfo> videoLabelInfoList = new ArrayList<>();
                                if (list != null && list.size() > 0) {
                                    for (int i=0; i<list.size(); i++) {
                                        VideoLabelInfo videoLabelInfo = new VideoLabelInfo();
                                        videoLabelInfo.setText((String) list.get(i));
                                        videoLabelInfoList.add(videoLabelInfo);
                                    }
                                }
                                e.onNext(videoLabelInfoList);
                                e.onComplete();
                            } else {
                                String error = resultObject.getString("error");
                                e.onError(new Throwable(error));
                            }
                        } else {
                            e.onError(new Throwable("请检查网络链接"));
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
