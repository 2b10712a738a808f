// Stand-in for the Baidu ads banner view: an empty view, as no ad is ever served here.
package com.baidu.mobads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
