package com.renritor.yuzu.view.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.just.agentweb.AgentWebView;

/**
 * WebView that reports scroll position changes to a listener.
 */
public class ScrollWebView extends AgentWebView {

    public interface OnScrollChangeListener {
        /**
         * Called when the scroll position of a view changes.
         *
         * @param l    Current horizontal scroll origin.
         * @param t    Current vertical scroll origin.
         * @param oldl Previous horizontal scroll origin.
         * @param oldt Previous vertical scroll origin.
         */
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private OnScrollChangeListener mOnScrollChangeListener;

    public ScrollWebView(Context context, AttributeSet set) {
        super(context, set);
    }


    /**
     * This is called in response to an internal scroll in this view (i.e.,
     * the view scrolled its own contents). This is typically as a result of
     * scrollBy() or scrollTo() having been called.
     *
     * @param x      Current horizontal scroll origin.
     * @param y      Current vertical scroll origin.
     * @param oldx   Previous horizontal scroll origin.
     * @param oldy   Previous vertical scroll origin.
     */
    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The base class handles the scroll first, so the listener sees the position after WebView
        // has applied it.
        super.onScrollChanged(x, y, oldx, oldy);
        if (mOnScrollChangeListener != null) {
            // The arguments are passed on unchanged and in the same order; nothing is sent when no
            // listener is set.
            mOnScrollChangeListener.onScrollChanged(x, y, oldx, oldy);
        }
    }

    /**
     * Only one listener is kept: a new one replaces the old, and null stops notifications.
     */
    public void setOnScrollChangeListener(OnScrollChangeListener onScrollChangeListener) {
        mOnScrollChangeListener = onScrollChangeListener;
    }
}
