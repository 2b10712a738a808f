/*
 * Abstract TextWatcher that keeps the view it updates; subclasses still implement all three
 * text-change callbacks.
 */
package com.renritor.yuzu.inter;

import android.text.TextWatcher;
import android.view.View;

/**
 * TextWatcher更新UI
 */
public abstract class OnTextChangeListener implements TextWatcher {

    private View view;

    public OnTextChangeListener(View view) {

        this.view = view;

    }

    public View getView() {

        return view;

    }

}
