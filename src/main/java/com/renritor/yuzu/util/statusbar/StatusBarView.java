/*
 * Plain View with no drawing or behavior of its own; the two constructors allow creation from code
 * or from an XML layout.
 */
package com.renritor.yuzu.util.statusbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class StatusBarView extends View {

    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusBarView(Context context) {
        super(context);
    }

}
