// Stand-in for the Norrira ad library's label: a TextView on a rounded background.
package com.norrira.library.util.widget;

import android.content.Context;
import android.widget.TextView;

public class LabelView extends TextView {
    private final RoundedDelegate delegate = new RoundedDelegate(this);

    public LabelView(Context context) {
        super(context);
    }

    public RoundedDelegate getDelegate() {
        return delegate;
    }
}
