// Stand-in for the hugo share library (private, not served): wraps one inflated page or item view.
package com.hugo.share.libs.viewhelper;

import android.util.SparseArray;
import android.view.View;

public class BaseAdapterHelper {
    private final View view;
    private final SparseArray<View> views = new SparseArray<>();

    public BaseAdapterHelper(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    /** The child with this id, looked up once. */
    public View getView(int viewId) {
        View child = views.get(viewId);
        if (child == null) {
            child = view.findViewById(viewId);
            views.put(viewId, child);
        }
        return child;
    }
}
