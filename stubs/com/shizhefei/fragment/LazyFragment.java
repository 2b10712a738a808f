// Stand-in for shizhefei LazyFragment (not served): an androidx Fragment whose content is created
// the first time it is both resumed and visible, with lazy resume/pause/stop hooks around that.
package com.shizhefei.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class LazyFragment extends Fragment {

    private FrameLayout root;
    private LayoutInflater inflater;
    private Bundle savedState;
    private boolean created;
    private boolean started;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        this.savedState = savedInstanceState;
        root = new FrameLayout(inflater.getContext());
        created = false;
        started = false;
        return root;
    }

    /** Override to build the content with setContentView; runs once, when first shown. */
    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    /** Runs each time the fragment becomes visible and resumed, after onCreateViewLazy. */
    protected void onResumeLazy() {
    }

    /** Runs each time the fragment stops being visible or is paused. */
    protected void onPauseLazy() {
    }

    /** Runs after onPauseLazy, when the fragment has left the screen. */
    protected void onFragmentStopLazy() {
    }

    public void setContentView(int layoutResID) {
        root.removeAllViews();
        inflater.inflate(layoutResID, root, true);
    }

    public <T extends View> T findViewById(int id) {
        return root == null ? null : root.findViewById(id);
    }

    private boolean isShown() {
        return isResumed() && getUserVisibleHint() && !isHidden() && root != null;
    }

    private void updateVisibility() {
        if (isShown()) {
            if (!created) {
                created = true;
                onCreateViewLazy(savedState);
            }
            if (!started) {
                started = true;
                onResumeLazy();
            }
        } else if (started) {
            started = false;
            onPauseLazy();
            onFragmentStopLazy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateVisibility();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisibility();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisibility();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        root = null;
        created = false;
        started = false;
    }
}
