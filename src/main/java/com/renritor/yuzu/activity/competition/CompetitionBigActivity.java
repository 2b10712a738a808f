/*
 * Hosts the competition section of the discovery site in a WebView under a title bar that fades
 * from transparent to white as the page scrolls. initView finds the views and sets the status-bar
 * padding and refresh state, initListener then needs those views for its back, pull-to-refresh and
 * scroll listeners, and initData sets up the WebView once before loading the page. XWebViewClient
 * sends link taps to an outside page, to this WebView or to the native handlers in
 * WebUrlDealUtils. XWebChromeClient ends the refresh animation, logs the WebView in and unblocks
 * images when a load reaches 100%, and shows JS alert and confirm as native dialogs. Users with
 * stored credentials are also logged into the WebView on each resume.
 */
package com.renritor.yuzu.activity.competition;

import android.annotation.SuppressLint;
import android.os.Build;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.base.BaseActivity;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.DensityUtil;
import com.renritor.yuzu.util.DialogUtils;
import com.renritor.yuzu.util.Utils;
import com.renritor.yuzu.util.WebSettingUtils;
import com.renritor.yuzu.util.WebUrlDealUtils;
import com.renritor.yuzu.util.XJavaScriptInterface;
import com.renritor.yuzu.util.ZYLURLUtils;
import com.renritor.yuzu.util.statusbar.LightStatusBarUtils;
import com.renritor.yuzu.util.statusbar.StatusBarUtil;
import com.renritor.yuzu.view.webview.ScrollWebView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * 大赛页面
 */
public class CompetitionBigActivity extends BaseActivity {
    /**
     * Its refresh animation doubles as the page-loading indicator and is ended by XWebChromeClient
     * at 100% progress.
     */
    private SmartRefreshLayout mMSwipeRefreshLayout;
    private ScrollWebView mWebView;
    // 全局JS接口调用库
    private XJavaScriptInterface xJavaScriptInterface;
    // 全局webview的WebChromeClient
    private XWebChromeClient xwebchromeclient;
    // 全局webView地址处理
    private WebUrlDealUtils webUrlDealUtils;
    private String webdetail;
    private FrameLayout mTitleFl;
    private ImageView mBackLeftClick;
    /**
     * Title bar container: padded below the status bar and recoloured by the scroll listener.
     */
    private LinearLayout mLayout;
    private TextView mTitle;

    @Override
    protected void initIntent() {
        super.initIntent();
        if (getIntent() != null) {
            webdetail = getIntent().getStringExtra("webdetail");
        }
    }
    @Override
    protected void initView() {
        // Starts in the status-bar state used while the header is transparent; the scroll listener
        // passes true once the bar turns white.
        LightStatusBarUtils.setLightFullStatusBar(this,false);
        //是否开启沉浸式
        boolean isTranslucentFull = StatusBarUtil.setTranslucentFull(this);
        setContentView(R.layout.activity_competition_big);
        mMSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout);
        mWebView = findViewById(R.id.webView);
        mTitleFl = findViewById(R.id.title_fl);
        mBackLeftClick = findViewById(R.id.back_left_click);
        mTitle = findViewById(R.id.title);
        mLayout = findViewById(R.id.layout);
        //是否开启沉浸式
        if (isTranslucentFull){
            // With a translucent status bar the content draws under it, so the title bar is pushed
            // down by the status bar's height.
            mLayout.setPadding(0,StatusBarUtil.getStatusBarHeight(this),0,0);
        }
        //参数设置完毕, 自动显示刷新动画
        mMSwipeRefreshLayout.setEnableRefresh(true);
        mMSwipeRefreshLayout.setEnableLoadMore(false);
        // Shows the refresh animation during the first load without calling the refresh listener;
        // onProgressChanged ends it.
        mMSwipeRefreshLayout.autoRefreshAnimationOnly();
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
        // Pull-to-refresh reloads the page, and the spinner stops again when that reload reaches
        // 100%.
        mMSwipeRefreshLayout.setOnRefreshListener(refreshLayout -> mWebView.reload());
        mWebView.setOnScrollChangeListener(new ScrollWebView.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Opacity grows linearly over the first 388 pixels of scroll, e.g. t = 194 gives
                // alpha 0.5, and anything past 388 is capped at 1.
                float alpha = Math.abs(t * 1.0f / 388.0f);
                alpha = alpha > 1 ? 1 : alpha;
                mLayout.setBackgroundColor(Utils.changeAlpha(
                        ContextCompat.getColor(CompetitionBigActivity.this, R.color.white), alpha));
                // Past 388 the bar is fully white, so the back icon, title and status bar switch
                // to dark variants and the bar gets a 4dp elevation; at 388 or below the light
                // variants and zero elevation are restored.
                if (t > 388) {
                    mBackLeftClick.setImageResource(R.drawable.ico_nav_back_left_black);
                    mTitle.setTextColor(ContextCompat.getColor(CompetitionBigActivity.this,R.color.color_212121));
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                        mLayout.setElevation(DensityUtil.dp2px(4));
                    }
                    LightStatusBarUtils.setLightFullStatusBar(CompetitionBigActivity.this,true);
                } else {
                    mBackLeftClick.setImageResource(R.drawable.ico_nav_back_left);
                    mTitle.setTextColor(ContextCompat.getColor(CompetitionBigActivity.this,R.color.white));
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                        mLayout.setElevation(0);
                    }
                    LightStatusBarUtils.setLightFullStatusBar(CompetitionBigActivity.this,false);
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        //创建 WebView
        initWebViewCreate();
        // Loaded only after initWebViewCreate, so the clients and JS bridge are attached before
        // the first page starts.
        mWebView.loadUrl(Constants.discover_url + "?menu=bigbisai");
    }

    @Override
    public void onResume() {
        // Only a stored phone and password count as logged in; the WebView then receives the same
        // login.
        if (Constants.userInfo != null && Constants.userInfo.getString("phone") != null && Constants.userInfo.getString("password") != null) {
            // 当登陆之后需要登陆webview
            WebSettingUtils.webViewLogin(mWebView);
        }
        // The WebView is resumed only after the login step above.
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
     * Logs the WebView in when credentials are stored; otherwise opens the app's login flow.
     */
    private void gotoLogin() {
        // 当登陆之后需要登陆webview
        if (Constants.userInfo != null
                && Constants.userInfo.getString("phone") != null
                && Constants.userInfo.getString("password") != null) {
            // 当登陆之后需要登陆webview
            WebSettingUtils.webViewLogin(mWebView);
        } else {
            Constants.gotoLogin(this);
        }
    }

    /**
     * 创建webview
     *
     */
    private void initWebViewCreate() {
        // 创建webview
        if (xJavaScriptInterface == null) {
            // Guarded by the JS bridge being null, so settings, clients and the bridge are
            // attached only once even if this runs again.
            WebSettings webSettings = mWebView.getSettings();
            WebSettingUtils.WebSettingSet(mWebView, webSettings);
            // 创建JS方法的处理类
            xJavaScriptInterface = new XJavaScriptInterface(mWebView, this);
            // 新建并添加 完美webviewCient
            mWebView.setWebViewClient(new XWebViewClient());
            // 新建并添加 好用的webviewChromeClient
            xwebchromeclient = new XWebChromeClient();
            mWebView.setWebChromeClient(xwebchromeclient);
            // 加载 webview需要的地址处理类
            webUrlDealUtils = new WebUrlDealUtils(this, mWebView);
        }
    }

    /**
     * 原生层控制 WebView 加载完毕
     *
     * @param webView
     */
    public void webViewLoadEnd(WebView webView) {
        // Images stay blocked during loading and are allowed here once the load is done.
        if (webView != null) {
            // 加载完毕后放开网络图片加载
            webView.getSettings().setBlockNetworkImage(false);
        }
    }

    /**
     * 完美的webViewClient
     */
    @SuppressLint("DefaultLocale")
    public class XWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            boolean out_in_status = false;
            // Links that openOutsidePage handles elsewhere are consumed here and never reach this
            // WebView.
            if (ZYLURLUtils.openOutsidePage(webView, s)) {
                return true;
            }
            // 打开http信息列表或者其他结构列表页，需要在本webview打开
            if (!TextUtils.isEmpty(s)
                    && ZYLURLUtils.isHttpLink(s) && !s.contains("new_window=1")) {
                // Plain http links without the new_window=1 marker are loaded in this WebView, and
                // false is returned to report them as not overridden.
                webView.loadUrl(s);
                out_in_status = false;
                return out_in_status;
            } else {
                // Every other link, including those marked new_window=1, goes to the native URL
                // handler, whose return value tells the WebView whether it took the link.
                boolean isHandleByNativeMobile = webUrlDealUtils
                        .dealLinkUrl(s);
                return isHandleByNativeMobile;
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Shows the placeholder no-page view before the default error handling runs.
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

    /**
     * 自定义的WebChromeClient，主要处理JS弹窗和加载进度
     */
    @SuppressLint("InflateParams")
    public class XWebChromeClient extends WebChromeClient {
        // 处理JS加载进度问题
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The steps below run only when a load completes, including each pull-to-refresh
            // reload.
            if (newProgress == 100) {
                if (mMSwipeRefreshLayout != null) {
                    mMSwipeRefreshLayout.finishRefresh();
                }

                // Logs the WebView in again after every completed load.
                WebSettingUtils.webViewLogin(mWebView);
                // 加载完成，加载图片和数据
                webViewLoadEnd(mWebView);
                // 告知h5当前为Android客户端
                xJavaScriptInterface.tellServiceIsAndroid();
            }
            super.onProgressChanged(view, newProgress);
        }

        // 处理JS中的alert弹窗处理
        @Override
        public boolean onJsAlert(WebView view, String uri, String message,
                                 JsResult result) {
            // Returning true leaves the JsResult to the native dialog, which must confirm or
            // cancel it or the page's script stays blocked.
            DialogUtils.showAlertWindow(CompetitionBigActivity.this, message,
                    result);
            return true;
        }

        // 处理JS中的confirm弹窗处理
        @Override
        public boolean onJsConfirm(WebView view, String uri, String message,
                                   JsResult result) {
            DialogUtils.showConfirmWindow(CompetitionBigActivity.this,
                    message, result);
            return true;
        }

        // 处理JS中的prompt弹窗处理
        @Override
        public boolean onJsPrompt(WebView view, String uri, String message,
                                  String defaultValue, JsPromptResult result) {
            // Replaces the page URL with a fixed label before handing the prompt to the default
            // handling.
            return super.onJsPrompt(view, "网页", message, defaultValue, result);
        }

    }

}
