// Stand-in for the Norrira ad library's text button: a TextView on a rounded background.
package com.norrira.library.util.widget;

import android.content.Context;
import android.widget.TextView;

public class TextButtonView extends TextView {
    private final RoundedDelegate delegate = new RoundedDelegate(this);

    public TextButtonView(Context context) {
        super(context);
    }

    public RoundedDelegate getDelegate() {
        return delegate;
    }
}
