/*
 * onCall receives an RxJava emitter to produce data; the other three methods receive items, errors
 * and completion.
 */
package com.renritor.yuzu.inter;

import io.reactivex.ObservableEmitter;

/**
 * Rxjava数据接口
 */
public interface ObservableListener {

    void onCall(ObservableEmitter emitter);
    void onNext(Object o);
    void onError(Object e);
    void onCompleted();

}
