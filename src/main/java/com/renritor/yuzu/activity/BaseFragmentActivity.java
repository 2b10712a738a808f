/*
 * Base for fragment-hosting screens. It records the screen size in Constants if it is not yet set
 * and reports resume and pause to Umeng. Subclasses can register a SysNoticeReceiver for a
 * broadcast action, and each notice is forwarded to onRceMsgDeal, which subclasses override.
 * Unlike BaseActivity, the XCommonActivityInitListener methods here are empty, including
 * runUIThread and the progress bar methods, so calling them does nothing.
 */
package com.renritor.yuzu.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.renritor.yuzu.R;
import com.renritor.yuzu.inter.ObservableListener;
import com.renritor.yuzu.inter.SysNoticeReceiverListener;
import com.renritor.yuzu.inter.XCommonActivityInitListener;
import com.renritor.yuzu.service.SysNoticeReceiver;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.widget.XBackTextView;
import com.umeng.analytics.MobclickAgent;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class BaseFragmentActivity extends AppCompatActivity implements XCommonActivityInitListener{
    //自定消息通知
    private SysNoticeReceiver xSysMsgNoticeReceiver = null;
    public TextView ivTitleName;
    public XBackTextView ivTitleBtnLeft;
    public XBackTextView ivTitleBtnRigh;
    public TextView shop_tip_view;

    /**
     * Static and increased on every onCreate, so each newly created screen registers with a higher
     * priority than earlier ones: the first gets 6, the second 7. Ordered broadcasts reach
     * higher-priority receivers first.
     */
    private static int PriorityNum = 5;//优先级

    public RelativeLayout mainTopbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        PriorityNum ++;
        super.onCreate(savedInstanceState);

        // A width of 0 means the metrics have not been stored yet.
        if(Constants.screenWidth == 0){
            DisplayMetrics dm = this.getResources().getDisplayMetrics();

            Constants.screenWidth = dm.widthPixels;
            Constants.screenHeight = dm.heightPixels;
            Constants.densityDpi = dm.densityDpi;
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

    @Override
    public void showProgressBar() {

    }

    @Override
    public void showProgressBar(boolean isModel) {

    }

    @Override
    public void hiddenProgressBar() {

    }

    @Override
    public void runUIThread(Runnable runnable) {

    }

    @Override
    public void runMultiThread(ObservableListener observableListener) {

    }

    @Override
    public void loadData() {

    }

    @Override
    public void refreshAdapter(BasicBSONList list) {

    }

    @Override
    public void dealData(BasicBSONList list) {

    }


    protected void registerReceiver(){
        // A null action selects the default "refresh.broadcast.action".
        registerReceiver(null);
    }

    protected void registerReceiver(String action){
        // The receiver is kept in a field so that onDestroy can unregister it.
        xSysMsgNoticeReceiver = new SysNoticeReceiver();
        //注册广播接收器，接收通知广播
        IntentFilter intentFilter = new IntentFilter(TextUtils.isEmpty(action)?"refresh.broadcast.action":action);
        intentFilter.setPriority(PriorityNum);
        registerReceiver(xSysMsgNoticeReceiver, intentFilter);
        xSysMsgNoticeReceiver.addSysNoticeReceiverListener(new XSysMsgNoticeReceiver());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only when a receiver was registered, since unregisterReceiver throws for an
        // unknown receiver.
        if (xSysMsgNoticeReceiver != null)
            unregisterReceiver(xSysMsgNoticeReceiver);
    }

    /**
     * Forwards each notice to onRceMsgDeal of the enclosing activity.
     */
    private class XSysMsgNoticeReceiver implements SysNoticeReceiverListener {
        @Override
        public void onReceiveMsgDeal(BasicBSONObject noticeJoson) {
            onRceMsgDeal(noticeJoson);
        }
    }

    //接收到推送消息处理
    protected void onRceMsgDeal(BasicBSONObject noticeJoson) {
    }
}
