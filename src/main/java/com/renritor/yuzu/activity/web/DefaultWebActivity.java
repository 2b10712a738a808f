/*
 * Shows a web page with a title bar and closes it from the back icon. The title and the address
 * come from the "title" and "url" intent extras. JavaScript is switched on in initView, through
 * initWebViewCreate, and initData loads the address.
 */
package com.renritor.yuzu.activity.web;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.base.BaseActivity;

public class DefaultWebActivity extends BaseActivity {

    private FrameLayout titleFl;
    private ImageView backLeftClick;
    private TextView titleView;
    private WebView webView;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_default_web);
        titleFl = (FrameLayout) findViewById(R.id.title_fl);
        backLeftClick = (ImageView) findViewById(R.id.back_left_click);
        titleView = (TextView) findViewById(R.id.title);
        webView = (WebView) findViewById(R.id.default_activity_web);
        initWebViewCreate();
    }

    @Override
    protected void initData() {
        super.initData();
        // Runs only when an intent is present, and reads both values from extras with those names.
        Intent intent = this.getIntent();
        if(intent!=null){
            String title = intent.getStringExtra("title");
            String url = intent.getStringExtra("url");
            titleView.setText(title);
            webView.loadUrl(url);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        backLeftClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /*
     * 功能描述：初始化WebView设置
     */
    public void initWebViewCreate(){
        // Guards against a missing web view, because the method is public and findViewById can
        // return null.
        if(webView != null){
            webView.getSettings().setJavaScriptEnabled(true);// js脚本支持
        }
    }

}
