/*
 * Base activity with shared helpers for subclasses. It decodes a BSON byte-array "data" extra into
 * a protected field, binds the top bar views by id, and sets window flags for either a translucent
 * status bar or resize-on-keyboard mode. It also manages one lazily created loading dialog. The
 * show methods post their work through runUIThread, which drops it once the activity is finishing.
 * hiddenProgressBar posts unconditionally and clears the dialog, so the next show builds a fresh
 * one. The listener callbacks such as initView and loadData are empty here for subclasses to
 * override.
 */
package com.renritor.yuzu.activity.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.renritor.yuzu.R;
import com.renritor.yuzu.inter.ObservableListener;
import com.renritor.yuzu.inter.XCommonActivityInitListener;
import com.renritor.yuzu.util.ObservableUtils;
import com.renritor.yuzu.util.ResourceUtil;
import com.renritor.yuzu.view.dialog.MProgressBar;
import com.renritor.yuzu.widget.XBackTextView;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 *请不要再一个Activity中即实现透明状态栏又需要软件盘自适应
 */
public class BaseWelActivity extends AppCompatActivity implements XCommonActivityInitListener {
    public LayoutInflater inflater = null;
    public TextView shop_tip_view;
    // 主页面上部标题框
    public TextView ivTitleName;
    public XBackTextView ivTitleBtnLeft;
    public XBackTextView ivTitleBtnRigh;
    public RelativeLayout mainTopbar;
    /**
     * Single loading dialog shared by every show and hide method; null means none exists, and it
     * is only touched inside runnables posted to the UI thread.
     */
    private MProgressBar mBar = null;
    /**
     * Stays null unless parseIntentData finds a non-null "data" byte-array extra.
     */
    protected BasicBSONObject data = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = getLayoutInflater();
    }

    @SuppressLint("InlinedApi")
    @TargetApi(19)
    public void statusBarNoBack() {
        // Window features must be requested before content is set, so a subclass has to call this
        // in onCreate before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices get just the no-title
        // overlay features.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected void parseIntentData() {
        if (this.getIntent().hasExtra("data")) {
            byte[] byteData = this.getIntent().getByteArrayExtra("data");
            if (byteData != null) {
                // The cast requires the decoded top-level BSON object to be a BasicBSONObject.
                this.data = (BasicBSONObject) BSON.decode(byteData);
            }
        }
    }

    @Override
    public void refreshAdapter(final BasicBSONList list) {
    }

    @Override
    public void dealData(final BasicBSONList list) {
    }

    @Override
    public void initView() {
    }

    @Override
    public void loadData() {
    }

    @Override
    public void initTopNavigation() {
        // findViewById returns null for ids missing from the current layout, so call this only
        // after setting content that contains the top bar.
        this.ivTitleName = (TextView) findViewById(R.id.ivTitleName);
        this.ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
        this.ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
        this.mainTopbar = (RelativeLayout) findViewById(R.id.mainTopbar);
    }


    public void setSoftInputMode() {
        // STATE_HIDDEN keeps the keyboard closed on entry, and ADJUST_RESIZE shrinks the window
        // while it is open; the class note warns against combining this with statusBarNoBack.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * 隐藏键盘
     */
    public void hiddenKeyBorad() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's token hides the keyboard whichever child view holds focus.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    public void showProgressBar() {
        runUIThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is created on first use and reused until hiddenProgressBar clears it.
                if (null == mBar) {
                    mBar = new MProgressBar(BaseWelActivity.this);
                }
                mBar.setMessage(ResourceUtil.getString(BaseWelActivity.this, R.string.loading));
                // Checked again inside the runnable because the activity may start finishing
                // between posting and running.
                if (isFinishing()) {
                    return;
                }
                // Repeated calls only update the message of an already visible dialog.
                if (!mBar.isShowing()) {
                    mBar.show();
                }
            }
        });
    }

    @Override
    public void showProgressBar(final boolean cancelable) {
        runUIThread(new Runnable() {
            @Override
            public void run() {
                if (null == mBar) {
                    mBar = new MProgressBar(BaseWelActivity.this);
                }
                // Cancelable persists on the reused dialog; the other show overloads never reset
                // it, so a later plain call keeps this setting.
                mBar.setCancelable(cancelable);
                mBar.setMessage(ResourceUtil.getString(BaseWelActivity.this, R.string.loading));
                if (isFinishing()) {
                    return;
                }
                if (!mBar.isShowing()) {
                    mBar.show();
                }
            }
        });
    }

    @Override
    public void runUIThread(Runnable runnable) {
        // While finishing, the runnable is dropped silently rather than queued.
        if (!isFinishing()) {
            runOnUiThread(runnable);
        }
    }

    @Override
    public void runMultiThread(ObservableListener observableListener) {
        ObservableUtils.ObservableOnSubscribe(observableListener);
    }

    public void showProgressBar(final String msg) {
        runUIThread(new Runnable() {
            @Override
            public void run() {
                if (null == mBar) {
                    mBar = new MProgressBar(BaseWelActivity.this);
                }
                // The caller's message replaces the default loading string.
                mBar.setMessage(msg);
                if (isFinishing()) {
                    return;
                }
                if (!mBar.isShowing()) {
                    mBar.show();
                }
            }
        });
    }

    @Override
    public void hiddenProgressBar() {
        // This calls runOnUiThread directly, not runUIThread, so the dismissal is posted even
        // while finishing.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mBar != null) {
                    mBar.dismiss();
                    // Clearing the reference makes the next show build a new dialog.
                    mBar = null;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // hiddenProgressBar uses runOnUiThread, so the dismiss still runs while the activity is
        // finishing.
        hiddenProgressBar();
        super.onDestroy();
    }
}
