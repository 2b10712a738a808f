/*
 * Loads one page of event entries for a home screen from DataBaseHelper on an RxJava IO thread and
 * hands the result to the caller's observer on the Android main thread. The method builds a start
 * and an end date from currentDay and asks for at most 20 records after skip. It converts the
 * returned BSON list with Constants.dealMoveMentData and emits it as one list. An empty result
 * completes with an empty list, while a rejected or missing response ends in onError.
 */
package com.renritor.yuzu.manager.event;

import com.renritor.yuzu.bean.MoveMentMessageBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class EventManager {

    // currentDay 小于3时只查询当天，否则查询到120天的范围
    public static void getHomeEventData(final int currentDay, final int skip, Observer<? super ArrayList<MoveMentMessageBean>> observer) {
        // Every emission is guarded by isDisposed, so nothing is sent once the observer has
        // disposed. Each branch either emits exactly one list followed by onComplete, or emits one
        // onError.
        Observable.create(new ObservableOnSubscribe<ArrayList<MoveMentMessageBean>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<MoveMentMessageBean>> observableEmitter) throws Exception {
                String end_time, start_time;
                // For currentDay 1, start and end both come from offset 1, so a single day is
                // queried. For currentDay 5, start comes from offset 5 and end from offset 120.
                if (currentDay < 3) {
                    start_time = Constants.getNowDayAfterOrBeforeDay(currentDay );
                    end_time = start_time;
                } else {
                    start_time = Constants.getNowDayAfterOrBeforeDay(currentDay );
                    end_time = Constants.getNowDayAfterOrBeforeDay(120);
                }
                // The two null arguments and the page size of 20 are fixed here, and skip is
                // forwarded exactly as given, so paging is left to the caller.
                BasicBSONObject result = DataBaseHelper.getMoveMentListInTime(start_time, end_time, null, null, skip, 20);
                if (result != null) {
                    // A response whose ok is zero or negative is reported with a plain
                    // load-failure message. A null response gets a separate message that points to
                    // the network.
                    if (result.getInt("ok") > 0) {
                        BasicBSONList bsList = (BasicBSONList) result.get("list");
                        if (bsList != null && bsList.size() > 0) {
                            // last_club is optional in the response, and when it is absent null is
                            // handed to dealMoveMentData.
                            String lastClub = result.containsField("last_club") ? result.getString("last_club") : null;
                            ArrayList<MoveMentMessageBean> moveMentMessageBeen = Constants.dealMoveMentData(bsList, lastClub, 0);
                            if (!observableEmitter.isDisposed()) {
                                observableEmitter.onNext(moveMentMessageBeen);
                                observableEmitter.onComplete();
                            }
                        } else {
                            if (!observableEmitter.isDisposed()) {
                                observableEmitter.onNext(new ArrayList<MoveMentMessageBean>());
                                observableEmitter.onComplete();
                            }
                        }
                    } else {
                        if (!observableEmitter.isDisposed()) {
                            observableEmitter.onError(new Throwable("数据加载失败"));
                        }
                    }
                } else {
                    if (!observableEmitter.isDisposed()) {
                        observableEmitter.onError(new Throwable("数据加载失败，请检查网络"));
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }
}
