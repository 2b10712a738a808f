/*
 * Shows a fixed shop page in an AgentWebView inside a SmartRefreshLayout whose pull-to-refresh
 * reloads the page. initWebViewCreate wires the settings, a JavaScript bridge exposed as
 * "androidBack" and the two nested clients. XWebViewClient routes navigations through ZYLURLUtils
 * and WebUrlDealUtils. XWebChromeClient ends the refresh spinner and runs login and bridge calls
 * once progress reaches 100, and it answers JS alert and confirm calls with native dialogs that
 * resolve the JsResult.
 */
package com.renritor.yuzu.fragment.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.renritor.yuzu.R;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.WebSettingUtils;
import com.renritor.yuzu.util.WebUrlDealUtils;
import com.renritor.yuzu.util.XJavaScriptInterface;
import com.renritor.yuzu.util.ZYLURLUtils;
import com.just.agentweb.AgentWebView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.shizhefei.fragment.LazyFragment;

public class HomeShopFragment extends LazyFragment {
    private Activity activity;
    private SmartRefreshLayout mRefresh;
    private AgentWebView mWebView;
    private XWebChromeClient xwebchromeclient;
    public XJavaScriptInterface _XJavaScriptInterface;
    private WebUrlDealUtils _WebUrlDealUtils;
    /**
     * Set by onReceivedError to record that a load failed and which URL failed.
     */
    private boolean  failed = false;
    private String failedurl = "";

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept as the Context for the dialogs, the bridge and the URL helper.
        activity = (Activity) context;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        this.setContentView(R.layout.fragment_shop);

        mRefresh = (SmartRefreshLayout) findViewById(R.id.refresh);
        mWebView = (AgentWebView) findViewById(R.id.webView);

        mRefresh.setEnableLoadMore(false);
        // Plays only the spinner without calling onRefresh; onProgressChanged stops it when the
        // first load reaches 100.
        mRefresh.autoRefreshAnimationOnly();
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mWebView.reload();
            }
        });

        // Must precede loadUrl so the clients and the bridge are in place for the first page.
        initWebViewCreate();
        mWebView.loadUrl("https://shop.example/seckill.php?menu=seckill&new_window=1");
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        if (mWebView != null) {
            mWebView.onResume();
            WebSettingUtils.gotoLogin(activity, mWebView, false);
        }
    }

    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
        if (mWebView != null) mWebView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) mWebView.destroy();
    }

    private void initWebViewCreate() {
        // The bridge field doubles as a done flag, so the setup runs only while no bridge exists
        // yet.
        if (_XJavaScriptInterface == null) {
            WebSettings _WebSettings = mWebView.getSettings();
            WebSettingUtils.WebSettingSet(mWebView , _WebSettings);

            _XJavaScriptInterface = new XJavaScriptInterface(mWebView, activity);
            // Page scripts reach the bridge under the global name androidBack.
            mWebView.addJavascriptInterface(_XJavaScriptInterface, "androidBack");
            mWebView.setWebViewClient(new XWebViewClient());
            xwebchromeclient = new XWebChromeClient();
            mWebView.setWebChromeClient(xwebchromeclient);
            _WebUrlDealUtils = new WebUrlDealUtils(activity ,mWebView);
            _WebUrlDealUtils.setXJavaScriptInterface(_XJavaScriptInterface);
        }
    }

    /**
     * Both delegates do nothing until initWebViewCreate has created the bridge.
     */
    public void webViewLoadUrl(String url) {
        if (_XJavaScriptInterface != null) _XJavaScriptInterface.webViewLoadUrl(url);
    }

    public void webViewReLoad() {
        if (_XJavaScriptInterface != null) _XJavaScriptInterface.webViewReLoad();
    }

    public void webViewLoadEnd(WebView view) {
        if (view != null) {
            // Clears any network image block once a page has finished, so images load after the
            // page content.
            view.getSettings().setBlockNetworkImage(false);
        }
    }

    @SuppressLint("DefaultLocale")
    public class XWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 根据协议的参数，判断是否是所需要的url
            if(LogE.isLog)LogE.e("wbb", "url: " + url);
            // Checked first; returning true stops the WebView from loading the URL itself.
            if (ZYLURLUtils.openOutsidePage(view, url)) {
                return true;
            }
            if (!TextUtils.isEmpty(url)) {
                // An http link without "new_window=1" loads in this same view. Links that carry
                // that marker, non-http URLs and empty URLs all fall through to dealLinkUrl, whose
                // return value decides whether the WebView loads them.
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
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Records the failure, then replaces the page with the no-page view before the default
            // handling runs.
            failed = true;
            failedurl = failingUrl;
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
            // At 100 the steps run in order: stop the spinner, apply login, re-enable images, then
            // tell the page it runs on Android through the bridge.
            if (newProgress == 100) {
                mRefresh.finishRefresh();
                WebSettingUtils.webViewLogin(mWebView);
                webViewLoadEnd(mWebView);
                _XJavaScriptInterface.tellServiceIsAndroid();
            }
            super.onProgressChanged(view, newProgress);
        }

        // 网页中的 alert 时，调用该函数
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Returning true means the app owns the alert, so the dialog must confirm the JsResult
            // or the page's script stays blocked.
            showAlertWindow(message, result);
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
           if(LogE.isLog)LogE.e("wbb", "onJsConfirm: " + message);
            showConfirmWindow(message , result);
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // Uses the default prompt handling but passes "网页" in place of the page URL.
            return super.onJsPrompt(view, "网页", message, defaultValue, result);
        }
    }

    /**
     * JS 弹出对话框
     */
    public void showConfirmWindow(String message, JsResult result) {
        try {
            // Made non-cancelable so the dialog can only close through a button, and each button
            // resolves the JsResult by confirming or cancelling it.
            new AlertDialog.Builder(activity).setTitle("提示").setMessage(message)
                    .setPositiveButton("确定", (dialog , which) -> result.confirm())
                    .setNegativeButton("取消", (dialog , which) -> result.cancel())
                    .setCancelable(false).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showAlertWindow(String message, JsResult result) {
        try {
            // The single button means an alert can only ever be confirmed.
            new AlertDialog.Builder(activity).setTitle("提示").setMessage(message)
                    .setPositiveButton("确定", (dialog , which) -> result.confirm())
                    .setCancelable(false).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
