package com.renritor.yuzu.inter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renritor.yuzu.util.WebSettingUtils;
import com.renritor.yuzu.util.WebUrlDealUtils;
import com.renritor.yuzu.util.ZYLURLUtils;

/**
 * 自定义WebViewClient
 */
@SuppressLint("DefaultLocale")
public class MWebViewClient extends WebViewClient {

    private boolean isNewWindows=true;
    private String details_url = "";
    WebUrlDealUtils xWebUrlDealUtils = null;
    WebView webView;
    Activity mActivity;

    /**
     * Creates the URL handler bound to the activity, with no WebView attached yet.
     */
    public MWebViewClient(Activity activity) {

        this.mActivity = activity;
        xWebUrlDealUtils = new WebUrlDealUtils(mActivity);

    }

    public MWebViewClient(Activity activity, WebView webView) {

        // Must run first: it creates xWebUrlDealUtils, which the next lines hand the WebView to.
        this(activity);
        this.webView = webView;
        xWebUrlDealUtils.setWebView(webView);

    }

    public void setJdugeNewWindows(boolean isNewWindows) {

        this.isNewWindows = isNewWindows;

    }

    /**
     * 网页跳转处理
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true tells the WebView the link was handled and must not be loaded by it;
        // false lets it load normally. Another site's link opens in the phone's browser.
        return ZYLURLUtils.openOutsidePage(view, url) || xWebUrlDealUtils.dealLinkUrl(url);
    }

    /**
     * 网页加载失败
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The failed page is swapped for the no-page view, whatever the error code.
        WebSettingUtils.showNoPageView(view);
    }

    /**
     * 链接处理
     */
    public boolean dealLinkUrl(String url) {

        // Same handling as shouldOverrideUrlLoading, for callers outside the WebView.
        return xWebUrlDealUtils.dealLinkUrl(url);

    }

}
