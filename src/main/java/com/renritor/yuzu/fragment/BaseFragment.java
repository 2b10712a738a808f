/*
 * Base fragment that gives subclasses a cached host activity, its decor view and the view with id
 * mainTopbar, plus one progress dialog shown and hidden on the UI thread. onAttach stores the
 * activity and tries the view lookups, and getParentView and getMainTopbar retry whenever the
 * cached value is still null. The progress dialog is created lazily, cleared on hide, and hidden
 * in onStop. onKeyDown and backLastActivity return true unless a subclass overrides them.
 */
package com.renritor.yuzu.fragment;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renritor.yuzu.R;
import com.renritor.yuzu.inter.ObservableListener;
import com.renritor.yuzu.util.ObservableUtils;
import com.renritor.yuzu.view.dialog.MProgressBar;
import com.renritor.yuzu.widget.XBackTextView;

public class BaseFragment extends Fragment {

    public LinearLayout ivLeftView;
    public LinearLayout ivRightView;
    protected RelativeLayout album_edit_layout;
    public TextView ivTitleName;
    public Activity mActivity;
    public View mView;
    private MProgressBar mBar = null;
    public BaseFragmentListener xBaseFragmentListener;


    private ViewGroup parentView = null;
    private ViewGroup mainTopbar = null;

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        // A failed lookup is swallowed and leaves the field null, which the lazy getters below
        // treat as not found yet.
        try {
            parentView = getParentView_();
            mainTopbar = (ViewGroup) parentView
                    .findViewById(R.id.mainTopbar);
        } catch (Exception e) {
        }
    }

    public void initView(View view) {

    }


    /**
     * run in ui looper
     */
    public void runUIThread(Runnable runnable) {
        // The runnable is dropped when the fragment is detached or the activity is finishing, so
        // late callbacks are skipped.
        if (getActivity() != null
                && !getActivity().isFinishing()
                && isAdded()) {
            getActivity().runOnUiThread(runnable);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    public void setBaseFragmentListener(BaseFragmentListener xBaseFragmentListener) {
        this.xBaseFragmentListener = xBaseFragmentListener;
    }

    public void showProgressBar() {
        runUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // One MProgressBar is reused while it exists; hiddenProgressBar nulls it, so
                    // the next show builds a fresh one for the current activity. Exceptions during
                    // creation or show are swallowed.
                    if (mBar == null) {
                        mBar = new MProgressBar(getActivity());
                    }

                    if (!getActivity().isFinishing()) {
                        mBar.show();
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    public interface BaseFragmentListener {
        void activityExe(Object... values);
    }

    public void showProgressBar(final String hintStr) {
        runUIThread(new Runnable() {
            @Override
            public void run() {
                // Same lazy creation as the no-argument version, but it shows without the
                // finishing check or the exception guard.
                if (mBar == null) {
                    mBar = new MProgressBar(getActivity());

                }
                mBar.show();
            }
        });
    }

    public void hiddenProgressBar() {
        runUIThread(new Runnable() {
            @Override
            public void run() {
                if (mBar != null) {
                    mBar.dismiss();
                }

                // Cleared even when already null, so progressBarShow reports false after a hide.
                mBar = null;
            }
        });
    }

    private ViewGroup getParentView_() {
        return (ViewGroup) mActivity.getWindow().getDecorView();
    }

    public ViewGroup getParentView() {
        if (parentView == null) {
            try {
                parentView = getParentView_();
            } catch (Exception e) {
            }
        }
        return parentView;
    }

    public ViewGroup getMainTopbar() {
        if (mainTopbar == null) {
            try {
                mainTopbar = (ViewGroup) getParentView().findViewById(R.id.mainTopbar);
            } catch (Exception e) {
            }
        }
        return mainTopbar;
    }


    public boolean progressBarShow() {
        if (mBar != null) {
            return mBar.isShowing();
        } else {
            return false;
        }

    }

    @Override
    public void onStop() {
        // onStop runs on the main thread, so runOnUiThread executes the hide immediately, before
        // the fragment finishes stopping.
        hiddenProgressBar();
        super.onStop();
    }

    public boolean backLastActivity() {
        return true;
    }

    protected void addRightTextOnClick(View.OnClickListener listener) {
        // Reads the field directly rather than calling getMainTopbar, so nothing happens when the
        // lookup in onAttach failed.
        if (mainTopbar != null) {
            View view = mainTopbar.findViewById(R.id.ivTitleBtnRigh);
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }


    protected void setRightBtnText(String text) {
        if (mainTopbar != null) {
            XBackTextView backTextView = (XBackTextView) mainTopbar.findViewById(R.id.ivTitleBtnRigh);
            backTextView.setVisibility(View.VISIBLE);
            backTextView.setText(text);
        }
    }
    /**
     * Multithreading
     * @param observableListener
     */
    public void runMultiThread(ObservableListener observableListener){
        ObservableUtils.ObservableOnSubscribe(observableListener);
    }


}
