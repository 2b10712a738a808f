// Stand-in for the Norrira ad library's rounded image view used in server-made layouts.
package com.norrira.library.ads.display.layout;

import android.content.Context;
import android.widget.ImageView;

import com.norrira.library.util.widget.RoundedDelegate;

public class RoundedView extends ImageView {
    private final RoundedDelegate delegate = new RoundedDelegate(this);

    public RoundedView(Context context) {
        super(context);
    }

    public RoundedDelegate getDelegate() {
        return delegate;
    }
}
