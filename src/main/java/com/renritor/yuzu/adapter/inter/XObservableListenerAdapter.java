package com.renritor.yuzu.adapter.inter;

import com.renritor.yuzu.inter.ObservableListener;

/**
 * ObservableListener with empty callbacks, so a caller overrides only onCall and the results it
 * needs.
 */
public abstract class XObservableListenerAdapter implements ObservableListener {

    @Override
    public void onNext(Object o) {
    }

    @Override
    public void onError(Object e) {
    }

    @Override
    public void onCompleted() {
    }
}
