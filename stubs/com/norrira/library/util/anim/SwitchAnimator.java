// Stand-in for the Norrira ad library's view switch animation: switches at once (no animation).
package com.norrira.library.util.anim;

import android.view.View;

public class SwitchAnimator {
    public interface Listener {
        void onStart();

        void onEnd();
    }

    public void switchViews(View from, View to, Listener listener) {
        if (listener != null) {
            listener.onStart();
        }
        if (from != null) {
            from.setVisibility(View.GONE);
        }
        if (to != null) {
            to.setVisibility(View.VISIBLE);
        }
        if (listener != null) {
            listener.onEnd();
        }
    }
}
