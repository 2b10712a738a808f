/*
 * Shows the full list of goods reviews in an AgentWebView that loads the URL passed as the
 * webdetail extra. Setup is split across the base-class hooks: initIntent reads the URL, initView
 * binds the views, initListener wires the back button, and initData, which needs the views from
 * initView, configures the WebView once and then loads the page. XWebViewClient decides where each
 * navigation goes, and XWebChromeClient acts when a page reaches full progress and turns script
 * alert and confirm calls into native dialogs. On resume, when stored credentials exist, the
 * WebView is passed to WebSettingUtils.webViewLogin.
 */
package com.renritor.yuzu.activity.shop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.MainActivity;
import com.renritor.yuzu.activity.base.BaseActivity;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.DialogUtils;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.WebSettingUtils;
import com.renritor.yuzu.util.WebUrlDealUtils;
import com.renritor.yuzu.util.XJavaScriptInterface;
import com.renritor.yuzu.util.ZYLURLUtils;
import com.just.agentweb.AgentWebView;

public class ShopGoodsCommentActivity extends BaseActivity {
    private FrameLayout mTitleFl;
    private ImageView mBackLeftClick;
    private TextView mTitle;
    private ImageView mRightClick;
    private AgentWebView mWebView;
    /**
     * Page URL for the reviews; it stays null when the activity has no Intent or the Intent
     * carries no webdetail extra.
     */
    private String webdetail;
    private WebUrlDealUtils _WebUrlDealUtils;
    private XJavaScriptInterface _XJavaScriptInterface;
    private XWebChromeClient xwebchromeclient;

    @Override
    protected void initIntent() {
        super.initIntent();
        if (getIntent() != null) {
            webdetail = getIntent().getStringExtra("webdetail");
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_shop_goods_comment);
        mTitleFl = findViewById(R.id.title_fl);
        mBackLeftClick = findViewById(R.id.back_left_click);
        mTitle = findViewById(R.id.title);
        mRightClick = findViewById(R.id.right_click);
        mWebView = findViewById(R.id.webView);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mBackLeftClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        mTitleFl.setBackgroundResource(R.color.color_F1F3F8);
        mTitle.setText("全部评价");
        // The clients and script interface are installed before loadUrl, so they also handle the
        // first page load.
        initWebViewCreate();
        mWebView.loadUrl(webdetail);
    }

    @Override
    public void onResume() {
        // webViewLogin runs only when the shared userInfo holds both a phone and a password; the
        // WebView's own onResume is called after it.
        if (null != Constants.userInfo
                && null != Constants.userInfo.getString("phone")
                && null != Constants.userInfo.getString("password")) {
            WebSettingUtils.webViewLogin(mWebView);
        }
        mWebView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mWebView.destroy();
    }

    /**
     * With stored phone and password, the credentials are applied to the WebView; without them the
     * app's login flow is opened through Constants.gotoLogin.
     */
    private void gotoLogin() {
        if (null != Constants.userInfo
                && null != Constants.userInfo.getString("phone")
                && null != Constants.userInfo.getString("password")) {
            // 登录
            WebSettingUtils.webViewLogin(mWebView);
        } else {
            Constants.gotoLogin(this);
        }
    }

    // 初始化webview
    private void initWebViewCreate() {
        // _XJavaScriptInterface also marks setup as done, so repeated calls configure the settings
        // and clients only once.
        if (_XJavaScriptInterface == null) {
            WebSettings websetting = mWebView.getSettings();
            WebSettingUtils.WebSettingSet(mWebView, websetting); // webview setting
            //JSInterface
            _XJavaScriptInterface = new XJavaScriptInterface(mWebView, this);
            mWebView.setWebViewClient(new XWebViewClient());
            xwebchromeclient = new XWebChromeClient();
            mWebView.setWebChromeClient(xwebchromeclient);
            _WebUrlDealUtils = new WebUrlDealUtils(this, mWebView);
        }
    }

    /**
     * Turns network image loading back on for the given view; a null view is ignored.
     */
    public void webViewLoadEnd(WebView view) {
        if (view != null) {
            view.getSettings().setBlockNetworkImage(false);
        }
    }

    //goto mainActivity main menu
    private void gotoMain() {
        Intent mainIntent = new Intent();
        mainIntent.setClass(this, MainActivity.class);
        Constants.GOTO_MAIN_MENU = 3;
        startActivity(mainIntent);
        finish();
    }


    @SuppressLint("DefaultLocale")
    public class XWebViewClient extends WebViewClient {
        /**
         * Returning true stops the WebView from loading the URL itself. A URL that openOutsidePage
         * accepts stops here. An http link without new_window=1 is loaded into the same view and
         * false is returned. Every other URL, including empty ones and links carrying
         * new_window=1, goes to dealLinkUrl, whose result is returned.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (LogE.isLog) LogE.e("wbb", "url: " + url);
            if (ZYLURLUtils.openOutsidePage(view, url)) {
                return true;
            }
            if (!TextUtils.isEmpty(url)) {
                if (ZYLURLUtils.isHttpLink(url)) {
                    if (!url.contains("new_window=1")) {
                        view.loadUrl(url);
                        return false;
                    }
                }
            }

            return _WebUrlDealUtils.dealLinkUrl(url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Any load error replaces the content with the no-page view before the default
            // handling runs.
            WebSettingUtils.showNoPageView(view);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    @SuppressLint("InflateParams")
    public class XWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At full progress, the page is logged in, network images are turned back on and
            // tellServiceIsAndroid is called on the script interface.
            if (newProgress == 100) {
                WebSettingUtils.webViewLogin(mWebView);
                webViewLoadEnd(mWebView);
                _XJavaScriptInterface.tellServiceIsAndroid();
            }

            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            // Returning true tells the WebView the app shows the dialog itself; the JsResult goes
            // to DialogUtils along with the message so the page's script can continue once the
            // dialog is answered.
            DialogUtils.showAlertWindow(ShopGoodsCommentActivity.this, message, result);
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   JsResult result) {
            if (LogE.isLog) LogE.e("wbb", "onJsConfirm: " + message);
            DialogUtils.showConfirmWindow(ShopGoodsCommentActivity.this, message, result);
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            // Uses the default prompt handling but passes a fixed label in place of the page URL.
            return super.onJsPrompt(view, "网页", message, defaultValue, result);

        }
    }

}
