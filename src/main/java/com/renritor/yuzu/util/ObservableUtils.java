/*
 * Wraps a listener in an RxJava Observable: onCall runs once per subscription on an io thread and
 * emits through the emitter. Every emitted item, the error and the completion are then delivered
 * to the listener on the Android main thread.
 */
package com.renritor.yuzu.util;

import com.renritor.yuzu.inter.ObservableListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs the listener's onCall on an io thread and hands what it emits to onNext/onError/onCompleted
 * on the main thread.
 */
public class ObservableUtils {

    public static void ObservableOnSubscribe(final ObservableListener listener) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                // onCompleted or onError fires only when onCall ends through emitter.onComplete or
                // onError; a runtime exception thrown here is routed to onError by
                // Observable.create.
                listener.onCall(emitter);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        listener.onNext(o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        listener.onCompleted();
                    }
                });
    }
}
