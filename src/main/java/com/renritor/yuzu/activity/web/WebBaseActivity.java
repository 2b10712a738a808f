/*
 * Hosts a WebView in a base activity and connects it to native behaviour: page settings, a
 * JavaScript bridge, link interception, error recovery, fullscreen video and JavaScript dialogs.
 * Subclasses must assign webView, and optionally the refresh layout and top bar, before calling
 * initWebViewCreate. After that, XWebViewClient and XWebChromeClient drive most behaviour through
 * WebView callbacks. Lifecycle overrides pause, resume and tear down the WebView, and a failed
 * load is reloaded on the next resume. App-scheme comment links open an input box whose text goes
 * back to the page through the bridge.
 */
package com.renritor.yuzu.activity.web;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.util.WebSettingUtils;
import com.renritor.yuzu.util.WebUrlDealUtils;
import com.renritor.yuzu.util.XJavaScriptInterface;
import com.renritor.yuzu.util.ZYLURLUtils;
import com.renritor.yuzu.view.MSwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.lang.reflect.Method;

public class WebBaseActivity extends BaseActivity {

    public WebView webView = null;
    private ViewGroup webparent = null;
    private ViewGroup xDecorView = null;
    public MSwipeRefreshLayout mSwipeRefreshLayout;
    public RelativeLayout mainTopBar;
    /**
     * Read by shareEvent, which looks for "menu=video"; if this were null, the call would throw
     * inside its try block and the event would simply be skipped.
     */
    public String webdetail = "";/*从外部分享过来的网页detail信息*/
    /*
     * 网页判断参数
     */
    private boolean failed = false;
    /**
     * Set together with failed by onReceivedError, then consumed once by webViewResume, which
     * reloads this URL and clears the flag.
     */
    private String failedurl = "";
    /*
     * 直播参数
     */
    public String streamLiveUrl = "";
    /*
     * 网页历史记录回退层级
     */
    private static final int webBackNum = 0;
    /**
     * Counts goBack calls made by webCanGoBack. Because webBackNum is 0, the check webBackCount <
     * 0 never passes, so page history is never walked.
     */
    private int webBackCount = 0;

    @Override
    public void onResume() {
        // The WebView is resumed and any failed page reloaded before the login hook runs, so that
        // the hook acts on the restored page.
        webViewResume();
        // 登录处理
        WebSettingUtils.gotoLogin(this, webView, false);
        super.onResume();
    }

    @Override
    protected void onPause() {
        webViewPause();
        super.onPause();
    }

    private void webViewPause() {
        try {
            if (webView != null) {
                // The method is looked up by name through reflection; any failure is printed and
                // not rethrown, so onPause always reaches super.onPause.
                Method m = webView.getClass().getMethod("onPause");
                m.invoke(webView, (Object[]) null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void webViewResume() {
        try {
            if (webView != null) {
                Method m = webView.getClass().getMethod("onResume");
                m.invoke(webView, (Object[]) null);
            }
            // Retries a page that failed earlier. Example: an error on a URL sets failed, and
            // returning to the activity reloads that URL once.
            if (failed) {
                webView.loadUrl(failedurl);
                failed = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void webViewDestroy() {
        try {
            if (webView != null) {
                // Unlike pause and resume, any exception here is swallowed without logging.
                Method m = webView.getClass().getMethod("onDestroy");
                m.invoke(webView, (Object[]) null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 初始化WEBVIEW
     */
    public void initWebViewCreate() {
        // The null check on the bridge makes setup run only once. webView must already be
        // non-null, or getSettings throws.
        if (_XJavaScriptInterface == null) {
            WebSettings settings = webView.getSettings();
            // init the webview setting
            WebSettingUtils.WebSettingSet(webView, settings);
            _XJavaScriptInterface = new XJavaScriptInterface(webView, this);// 添加js交互接口类，并起别名
            // The page reaches the bridge object under the global name androidBack.
            webView.addJavascriptInterface(_XJavaScriptInterface, "androidBack");
            webView.setWebViewClient(new XWebViewClient()); // 不跳出浏览器在webview内加载网页
            xwebchromeclient = new XWebChromeClient();
            webView.setWebChromeClient(xwebchromeclient);
            // The link handler gets the same bridge instance that the page talks to, so both share
            // one JavaScript channel.
            _WebUrlDealUtils = new WebUrlDealUtils(this, webView);
            _WebUrlDealUtils.setXJavaScriptInterface(_XJavaScriptInterface);
        }
    }


    /**
     * Kept as a field so the back-key path and hideCustomView can call onHideCustomView directly.
     */
    private XWebChromeClient xwebchromeclient;
    public XJavaScriptInterface _XJavaScriptInterface;

    WebUrlDealUtils _WebUrlDealUtils;

    /**
     * Non-null exactly while a fullscreen video view is attached to the decor view; inCustomView
     * depends on this.
     */
    private View xCustomView;
    private WebChromeClient.CustomViewCallback xCustomViewCallback;

    @SuppressLint("DefaultLocale")
    public class XWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Checks run in order: links meant for outside pages, then plain web links, then share
            // tracking, comment schemes and finally the generic link handler.
            if (ZYLURLUtils.openOutsidePage(view, url)) {
                return true;
            }
            if (!TextUtils.isEmpty(url) && ZYLURLUtils.isHttpLink(url)) {
                if(!url.contains("new_window=1")){
                    view.loadUrl(url);
                    return false;
                }
            }
            shareEvent(url);
            if (otherUrlLinkDeal(url)) {
                return true;
            }
            return _WebUrlDealUtils.dealLinkUrl(url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Records the failure so the next onResume can retry, then swaps in the no-page view.
            failed = true;
            failedurl = failingUrl;
            WebSettingUtils.showNoPageView(view);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }


        @Override
        public void onLoadResource(WebView view, String url) {
            // 记录直播流地址
            if (!TextUtils.isEmpty(url) && url.contains(ZYLURLUtils.zhibomeg)) {
                // Keeps only the most recent resource URL containing the live marker, so each
                // match overwrites the previous one.
                streamLiveUrl = url;
            }
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // 暂停页面中所有视频
            _XJavaScriptInterface
                    .exeJavaScript("(function() { var videos = document.getElementsByTagName('video'); for(var i=0;i<videos.length;i++){videos[i].pause();}})()");
            super.onPageFinished(view, url);
        }
    }

    public void showReFreshLayout(boolean isBool) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.endReFreshingOrLoading(isBool);
        }
    }

    /**
     * @param isShow true为显示,false为隐藏
     * @Title: showTopBar
     * @Description: 顶部栏显示
     */
    public void showTopBar(boolean isShow) {
        if (mainTopBar != null) {
            mainTopBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * @category 标题
     */
    public void ivTitleNameSetValues(CharSequence str) {
        if (ivTitleName != null) {
            ivTitleName.setText(str);
        }
    }

    @SuppressLint("InflateParams")
    public class XWebChromeClient extends WebChromeClient {

        private View xprogressvideo;// 视频加载进度条

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the refresh indicator stops, the login hook runs, network images are
            // unblocked and the page is told it runs on Android; any lower value keeps the
            // indicator on.
            if (newProgress == 100) {
                showReFreshLayout(false);
                WebSettingUtils.webViewLogin(webView);
                webViewLoadEnd(webView);
                _XJavaScriptInterface.tellServiceIsAndroid();
            } else {
                showReFreshLayout(true);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onShowCustomView(View view,
                                     WebChromeClient.CustomViewCallback callback) {
            // Rotation, hiding and disabling refresh happen before the duplicate check, so a
            // second show request still applies them.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 设置一下，让它横屏，
            webView.setVisibility(View.GONE);
            showTopBar(false);
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setEnabled(false);
            }
            try {
                // If a fullscreen view is already showing, the new request is dismissed at once
                // through its callback.
                if (xCustomView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                // The WebView is detached from its parent, and the parent is remembered so
                // onHideCustomView can put it back.
                webparent = (ViewGroup) webView.getParent();
                webparent.removeView(webView);
                if (xDecorView == null) {
                    xDecorView = (ViewGroup) (WebBaseActivity.this).getWindow()
                            .getDecorView();
                }

                xDecorView.addView(view);
                xCustomView = view;
                xCustomViewCallback = callback;
            } catch (Exception e) {
                MLog.e("video", "" + e);
            }
        }

        @Override
        public void onHideCustomView() {
            // Without an active fullscreen view there is nothing to undo, and orientation is left
            // unchanged.
            if (xCustomView == null) {// 不是全屏播放状态
                return;
            }
            // 退出全屏播放
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            try {
                if (xDecorView != null) {
                    xDecorView.removeView(xCustomView);
                }
                if (webparent != null) {
                    webparent.addView(webView);
                }
                xCustomView = null;
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setEnabled(true);
                }
                // Tells the WebView that fullscreen ended; this happens after the views are
                // swapped back and xCustomView is cleared.
                xCustomViewCallback.onCustomViewHidden();
                webView.setVisibility(View.VISIBLE);
                showTopBar(true);
            } catch (Exception e) {
            }
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            return xdefaltvideo;
        }

        @Override
        public View getVideoLoadingProgressView() {
            // Inflated on first request and reused after that.
            if (xprogressvideo == null) {
                LayoutInflater inflater = LayoutInflater
                        .from(WebBaseActivity.this);
                xprogressvideo = inflater.inflate(
                        R.layout.yuzu_video_loading, null);
            }
            return xprogressvideo;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Titles containing this marker are blanked instead of shown in the title bar.
            if (!TextUtils.isEmpty(title) && title.contains("zhongyulian")) {
                ivTitleNameSetValues("");
            } else {
                ivTitleNameSetValues(title);
            }
            super.onReceivedTitle(view, title);
        }

        private Bitmap xdefaltvideo;

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            if (LogE.isLog) {
                LogE.e("wbb", "onJsAlert: " + message);
            }
            // Returning true means the page's alert stays pending until the dialog button calls
            // result.confirm.
            showAlertWindow(message, result);
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   final JsResult result) {
            if (LogE.isLog) {
                LogE.e("wbb", "onJsConfirm: " + message);
            }
            showConfirmWindow(message, result);
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            if (LogE.isLog) {
                LogE.e("wbb", "onJsPrompt: " + message);
            }
            // The dialog is left to the default handler, with a fixed label passed in place of the
            // page URL.
            return super.onJsPrompt(view, "网页", message, defaultValue, result);
        }

    }

    /**
     * 设置底执行按钮
     *
     * @param message
     * @param result
     */
    public void showAlertWindow(String message, final JsResult result) {
        // The dialog cannot be cancelled, so the JavaScript alert is settled only by pressing its
        // single button.
        try {
            new AlertDialog.Builder(WebBaseActivity.this)
                    .setTitle("提示")
                    .setMessage(message) // 消息提示
                    .setPositiveButton("确定",
                            (dialog, which) -> result.confirm())
                    .setCancelable(false).show();// 设置在点击Dialog外是否取消Dialog
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置底执行按钮
     *
     * @param message
     * @param result
     */
    public void showConfirmWindow(String message, final JsResult result) {
        // Confirm maps the two buttons to confirm and cancel, which become true and false in the
        // page's confirm call.
        try {
            new AlertDialog.Builder(WebBaseActivity.this)
                    .setTitle("提示")
                    .setMessage(message) // 消息提示
                    .setPositiveButton("确定",
                            (dialog, which) -> result.confirm())
                    .setNegativeButton("取消",
                            (dialog, which) -> result.cancel())
                    .setCancelable(false)// 设置在点击Dialog外是否取消Dialog
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载结束
     */
    public void webViewLoadEnd(WebView webView) {
        // Called once progress reaches 100, so network images load only after the page content.
        if (webView != null) {
            // 加载完毕后再尝试让图片从网络上获取
            webView.getSettings().setBlockNetworkImage(false);
        }
    }

    public void webViewLive(WebView webView) {

    }

    @Override
    protected void onDestroy() {
        webDestroy();
        super.onDestroy();
    }

    /**
     * web引用的destroy
     */
    private void webDestroy() {
        // Teardown order: hide the view, stop loading, load a blank page, clear the cache
        // including disk files, clear history and child views, then destroy by reflection.
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.getSettings().setBuiltInZoomControls(false);
            webView.stopLoading();
            webView.loadData("", "text/html", "utf-8");
            webView.clearCache(true);
            webView.clearHistory();
            webView.removeAllViews();
            webViewDestroy();
            System.gc();
        }
    }

    private EditText XEditText;
    private TextView xTextView;
    private View commentView = null;
    public static final int WEB_ZHIBO_TYPE = 1;// 直播

    /**
     * 展示评论
     */
    private void showCommentView() {
        // Inflated once; later calls only reset the field and toggle the view.
        if (commentView == null) {
            commentView = inflater.inflate(R.layout.zyl_webdetail_comment_layout,
                    null);
            XEditText = (EditText) commentView.findViewById(R.id.XEditText);
            xTextView = (TextView) commentView.findViewById(R.id.xTextView);
            // Tapping the overlay itself toggles it off through showComment.
            commentView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    showComment();
                }
            });
            xTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Empty input shows a toast and keeps the box open. Otherwise the box is
                    // toggled away and the text is sent as a reply or a comment.
                    if (!TextUtils.isEmpty(XEditText.getText())) {
                        showComment();
                        if (_XJavaScriptInterface != null && WEB_COMMENT_TYPE == WEBREPLYCOMMENT) {
                            _XJavaScriptInterface
                                    .commentReplyCallBack(XEditText
                                            .getText().toString());
                        } else {
                            _XJavaScriptInterface
                                    .commentCommitBack(XEditText.getText()
                                            .toString());
                        }
                    } else {
                        ToastUtil.show(WebBaseActivity.this,
                                "请先填写内容！");
                    }
                }
            });
        }
        // Clears the previous text and hint before showing the box; a reply hint can arrive later
        // from the bridge.
        XEditText.setText("");
        XEditText.setHint("");
        showComment();
    }

    /**
     * 展示评论
     */
    private void showComment() {
        // Works as a toggle: if the view has no parent it is added to the content frame, otherwise
        // it is removed.
        ViewGroup parent = (ViewGroup) (WebBaseActivity.this).getWindow()
                .getDecorView().findViewById(android.R.id.content);
        if (parent != null && commentView != null) {
            if (commentView.getParent() == null) {
                parent.addView(commentView);
            } else {
                parent.removeView(commentView);
            }
        }
    }

    private static final int WEBCOMMENT = 0;// 评论
    private static final int WEBREPLYCOMMENT = 1;// 回复
    /**
     * Static, so the current mode is shared by every instance. It is set by otherUrlLinkDeal and
     * read only when send is tapped.
     */
    private static int WEB_COMMENT_TYPE = WEBCOMMENT;// 当前评论类型

    public interface WebCommentListener {
        void comment(EditText mXEditText);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed. The activity finishes unless webCanGoBack handled the
        // key, which only happens when leaving fullscreen video.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!webCanGoBack()) {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 判定WEB是否有后退处理
     */
    public boolean webCanGoBack() {
        // Fullscreen video is closed first and counts as handled; history navigation is capped by
        // webBackNum.
        if (inCustomView()) {
            if (xwebchromeclient != null) {
                xwebchromeclient.onHideCustomView();
            }
            return true;
        } else {
            if (webView != null && webView.canGoBack()) {
                if (webBackCount < webBackNum) {
                    webView.goBack();
                    webBackCount++;
                    return true;
                }
            }
        }
        return false;
    }


    private void shareEvent(String urlStr) {
        try {
            // Counts a share event only when the page detail is a video page and the link uses the
            // share scheme.
            if (webdetail.contains("menu=video")) {
                if (urlStr.contains("zhongyulian://share")) {
                    MobclickAgent.onEvent(this, "share_news");
                }
            }
        } catch (Exception e2) {
        }
    }

    @SuppressLint("DefaultLocale")
    private boolean otherUrlLinkDeal(String urlStr) {
        String low = urlStr.toLowerCase();
        if (low.contains("zhongyulian://comment/getcommentinfo")) {
            if (_XJavaScriptInterface != null) {
                showCommentView();
                WEB_COMMENT_TYPE = WEBCOMMENT;
                _XJavaScriptInterface
                        .setWebCommentInfoListener(new XJavaScriptInterface.WebCommentInfoListener() {
                            @Override
                            public void webCommentInfo(String commentinfo) {
                            }
                        });
                // Requests comment info from the page; the listener above ignores the reply.
                _XJavaScriptInterface.getCommentInfo();
            }
            // Returns true even when the bridge is missing, so the scheme link is never passed on
            // to dealLinkUrl.
            return true;
        }

        if (low.contains("zhongyulian://comment/getreplyinfo")) {
            if (_XJavaScriptInterface != null) {
                WEB_COMMENT_TYPE = WEBREPLYCOMMENT;
                showCommentView();
                _XJavaScriptInterface
                        .setWebCommentInfoListener(new XJavaScriptInterface.WebCommentInfoListener() {
                            @Override
                            public void webCommentInfo(final String commentinfo) {
                                if (XEditText != null) {
                                    // The hint is updated through runUIThread because view changes
                                    // must happen on the main thread.
                                    runUIThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // Expects a JSON object with a "name" field; if
                                                // parsing fails or the field is missing, the hint
                                                // stays empty.
                                                JSONObject object = new JSONObject(commentinfo);
                                                XEditText.setHint(object
                                                        .getString("name"));
                                            } catch (Exception e2) {
                                            }
                                        }
                                    });
                                }
                            }
                        });
                // Asks the page for reply info, which comes back through the listener set just
                // above.
                _XJavaScriptInterface.getCommentReplyInfo();
            }
            return true;
        }
        return false;
    }

    /**
     * customView是否正在显示
     */
    public boolean inCustomView() {
        return (xCustomView != null);
    }

    /**
     * Leaves fullscreen through the chrome client; if the client was never created, the activity
     * finishes instead.
     */
    public void hideCustomView() {
        if (inCustomView()) {
            if (xwebchromeclient != null) {
                xwebchromeclient.onHideCustomView();
            } else {
                finish();
            }
        }
    }

    /***
     * 调用H5方法
     ***/
    public void webViewLoadUrl(String data) {
        // Does nothing until initWebViewCreate has created the bridge.
        if (_XJavaScriptInterface != null) {
            _XJavaScriptInterface.webViewLoadUrl(data);
        }
    }

    /***
     * 重新加载网页
     ***/
    public void webViewReLoad() {
        // Like webViewLoadUrl, this is a no-op before the bridge exists.
        if (_XJavaScriptInterface != null) {
            _XJavaScriptInterface.webViewReLoad();
        }
    }
}
