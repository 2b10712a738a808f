/*
 * Abstract activity base that runs the subclass setup hooks in a fixed order on create. It reports
 * each resume and pause to MobclickAgent and owns one lazily created loading dialog. Only initView
 * must be implemented; the other hooks are empty by default.
 */
package com.renritor.yuzu.activity.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.renritor.yuzu.R;
import com.renritor.yuzu.util.ResourceUtil;
import com.renritor.yuzu.view.dialog.MProgressBar;
import com.umeng.analytics.MobclickAgent;

/**
 * Activity基类
 *
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Null whenever no dialog exists; shared by showProgressBar and hiddenProgressBar.
     */
    private MProgressBar mBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 读取Intent参数
        initIntent();
        // 初始化View
        initView();
        // 申请权限
        requestPermission();
        // 初始化View后的操作
        initListener();
        // 初始化数据
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed on destroy so a shown dialog does not outlive the activity.
        hiddenProgressBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void initIntent() {
    }

    protected abstract void initView();

    protected void requestPermission() {
    }

    protected void initListener() {
    }

    protected void initData() {
    }

    // 关闭ProgressBar
    public void hiddenProgressBar() {
        if (mBar != null) {
            mBar.dismiss();
            // Reset so the next showProgressBar builds a fresh dialog.
            mBar = null;
        }
    }

    // 显示ProgressBar
    public void showProgressBar() {
        if (mBar == null) {
            mBar = new MProgressBar(this);
        }
        // The message is set again on every call, even when the dialog is reused.
        mBar.setMessage(ResourceUtil.getString(this, R.string.loading));
        // Skipped when the activity is finishing or the dialog is already showing, so repeated
        // calls never stack dialogs.
        if (!isFinishing() && !mBar.isShowing()) {
            mBar.show();
        }
    }
}
