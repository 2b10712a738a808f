/*
 * Common base for the app's screens. It reports each screen to Umeng analytics on resume and
 * pause, and it fills device and version fields in Constants when they are not yet set. It also
 * provides shared helpers for the title bar, the soft keyboard, BSON data in the intent and a
 * loading dialog. The loading dialog is a single MProgressBar held in mBar. The show methods
 * create it lazily, and hiddenProgressBar and onDestroy dismiss and clear it. Show and hide go
 * through runUIThread, so worker threads can call them. initView, loadData, refreshAdapter and
 * dealData are left empty here for subclasses to override.
 */
package com.renritor.yuzu.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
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
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ObservableUtils;
import com.renritor.yuzu.util.ResourceUtil;
import com.renritor.yuzu.view.dialog.MProgressBar;
import com.renritor.yuzu.widget.XBackTextView;
import com.umeng.analytics.MobclickAgent;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class BaseActivity extends AppCompatActivity implements XCommonActivityInitListener {
    public TextView ivTitleName;
    public XBackTextView ivTitleBtnLeft;
    public XBackTextView ivTitleBtnRigh;
    public TextView shop_tip_view;

    public RelativeLayout mainTopbar;
    public LayoutInflater inflater = null;
    private MProgressBar mBar = null;
    //交换传递的数据
    protected BasicBSONObject data = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every creation turns off MLog debug output and turns on Umeng debug mode.
        MLog.DEBUG = false;
        MobclickAgent.setDebugMode(true);

        // systemId counts as unset while it is null or shorter than two characters, so device info
        // is gathered again on later creations until it is set.
        if(Constants.systemId == null || Constants.systemId.length() < 2){
            getSystemId();
        }
        inflater = getLayoutInflater();
    }

    /**
     * Window features must be requested before content is set. The translucent status bar is
     * applied only on KitKat and above.
     */
    @SuppressLint("InlinedApi")
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void statusBarNoBack(){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        // 设置透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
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

    /**
     * 从Intent中解析BSON格式的data
     */
    protected void parseIntentData() {
        // Expects the caller to put a BSON-encoded document under "data". data stays null if the
        // extra is missing or null.
        if(this.getIntent().hasExtra("data")){
            byte[] bt = this.getIntent().getByteArrayExtra("data");
            if(bt != null){
                data = (BasicBSONObject) BSON.decode(bt);
            }
        }
    }

    /**
     * Looks up the shared title-bar ids. Screens whose layouts use other ids look their views up
     * themselves.
     */
    @Override
    public void initTopNavigation() {
        ivTitleName = (TextView) findViewById(R.id.ivTitleName);
        ivTitleBtnLeft = (XBackTextView)findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnRigh = (XBackTextView)findViewById(R.id.ivTitleBtnRigh);
        mainTopbar = (RelativeLayout) findViewById(R.id.mainTopbar);
    }

    @Override
    public void initView() {
    }

    @SuppressLint("DefaultLocale")
    private void getSystemId(){
        LogE.e("wbb","getSystemId");
        String macInfo = "";

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        macInfo = info.getMacAddress();

        if(macInfo != null){
            // Colons are removed, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff"; it is lowercased
            // further down.
            macInfo = macInfo.replaceAll(":","");
        }
        // A missing or too-short address is replaced by a fixed digit string. That keeps systemId
        // non-null and long enough for the check in onCreate.
        if(macInfo == null || macInfo.trim().length() < 2){
            macInfo = "000000000000000";
        }

        Constants.systemId = macInfo.toLowerCase();

        Constants.version = getVersionName();

        // Screen size and density are saved into Constants in the same pass.
        DisplayMetrics dm = getResources().getDisplayMetrics();

        Constants.screenWidth = dm.widthPixels;
        Constants.screenHeight = dm.heightPixels;
        Constants.densityDpi = dm.densityDpi;
    }

    /**
     * 键盘不会遮住输入框
     */
    public void setSoftInputMode() {
        // ADJUST_RESIZE shrinks the layout so the focused input stays visible, and STATE_HIDDEN
        // keeps the keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    //隐藏键盘
    public void hiddenKeyBorad(){
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so the keyboard hides whichever view has focus.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),0);//隐藏键盘
    }

    //显示键盘
    public void showSoftInputMode(){
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void showProgressBar() {
        runUIThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is reused if it exists, and its message is reset each time. It is
                // shown only when not already showing and the activity is not finishing, so
                // repeated calls do not stack dialogs.
                if (mBar == null) {
                    mBar = new MProgressBar(BaseActivity.this);
                }
                mBar.setMessage(ResourceUtil.getString(BaseActivity.this, R.string.loading));
                if (!BaseActivity.this.isFinishing()) {
                    if (!mBar.isShowing()) {
                        mBar.show();
                    }
                }
            }
        });
    }

    @Override
    public void showProgressBar(final boolean isModel) {
        runUIThread(new Runnable() {
            @Override
            public void run() {
                if (mBar == null) {
                    mBar = new MProgressBar(BaseActivity.this);
                }
                // isModel is passed to setCancelable, so true lets the user cancel the dialog.
                mBar.setCancelable(isModel);
                mBar.setMessage(ResourceUtil.getString(BaseActivity.this, R.string.loading));
                if (!BaseActivity.this.isFinishing()) {
                    if (!mBar.isShowing()) {
                        mBar.show();
                    }
                }
            }
        });
    }

    @Override
    public void runUIThread(Runnable runnable) {
        // Runnables are dropped once the activity is finishing, so late callbacks from worker
        // threads do not touch a closing screen.
        if(!isFinishing()){
            runOnUiThread(runnable);
        }
    }

    @Override
    public void runMultiThread(ObservableListener observableListener) {
        ObservableUtils.ObservableOnSubscribe(observableListener);
    }

    @Override
    public void loadData() {
    }

    public void showProgressBar(final String message) {
        runUIThread(new Runnable() {
            @Override
            public void run() {
                if (mBar == null) {
                    mBar = new MProgressBar(BaseActivity.this);
                }
                mBar.setMessage(message);
                if (!BaseActivity.this.isFinishing()) {
                    if (!mBar.isShowing()) {
                        mBar.show();
                    }
                }
            }
        });
    }

    @Override
    public void hiddenProgressBar() {
        runUIThread(new Runnable() {
            @Override
            public void run() {
                if (mBar != null) {
                    mBar.dismiss();
                    // Clearing mBar makes the next show build a new dialog.
                    mBar = null;
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Dismissed here directly: hiddenProgressBar goes through runUIThread, which does nothing
        // once isFinishing() is true, and onDestroy runs on the UI thread anyway.
        if (mBar != null) {
            mBar.dismiss();
            mBar = null;
        }
        super.onDestroy();
    }

    @Override
    public void refreshAdapter(BasicBSONList list) {
    }

    @Override
    public void dealData(BasicBSONList bdata) {
    }

    /**
     * Stores versionCode into Constants as a side effect. On any exception it returns an empty
     * string and leaves version_code unchanged.
     */
    private String getVersionName(){
        String version = "";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(),0);
            version = info.versionName;
            Constants.version_code = info.versionCode;
        }catch (Exception e){
        }
        return version;
    }
}
