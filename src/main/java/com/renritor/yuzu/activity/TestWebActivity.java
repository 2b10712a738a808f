/*
 * Loads one fixed discovery page into a WebView and turns on JavaScript for it.
 */
package com.renritor.yuzu.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.renritor.yuzu.R;

public class TestWebActivity extends BaseActivity{

    private WebView xWebView; 
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_test);
        xWebView = (WebView)findViewById(R.id.xWebView);
        // The URL is hard-coded, so this screen can show only this page.
        xWebView.loadUrl("http://app.example/discovery.php?menu=internal&id=5a0d5cdfc0e88c980b8b50e6&new_window=1");
        xWebView.getSettings().setJavaScriptEnabled(true);
    }
    
}
