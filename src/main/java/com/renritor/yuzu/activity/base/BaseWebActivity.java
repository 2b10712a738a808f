/*
 * Hosts a WebView for subclasses, which must assign webView before calling initWebViewCreate. That
 * call installs the settings, a JavaScript bridge exposed to pages as "androidBack", and the two
 * nested client classes, all at most once. Activity pause, resume and destroy are forwarded to the
 * WebView, and a failed load is retried on the next resume. JavaScript alert and confirm become
 * native dialogs. Navigation runs through XWebViewClient, which turns two comment links into a
 * native input overlay whose text goes back to the page through the bridge.
 */
package com.renritor.yuzu.activity.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.util.WebSettingUtils;
import com.renritor.yuzu.util.WebUrlDealUtils;
import com.renritor.yuzu.util.XJavaScriptInterface;
import com.renritor.yuzu.util.ZYLURLUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.lang.reflect.Method;

public class BaseWebActivity extends com.renritor.yuzu.activity.BaseActivity {

    /**
     * WEBCOMMENT and WEBREPLYCOMMENT are the two values of WEB_COMMENT_TYPE, which decides whether
     * the overlay's text is sent as a new comment or as a reply.
     */
    private static final int WEBCOMMENT = 0;
    private static final int WEBREPLYCOMMENT = 1;
    /**
     * Upper bound for webBackCount in webCanGoBack. At 0 the check webBackCount < 0 is never true,
     * so the back key never walks WebView history; it only closes fullscreen mode or finishes.
     */
    private static final int webBackNum = 0;

    public RelativeLayout mainTopBar;
    public WebView webView = null;
    public static final int WEB_ZHIBO_TYPE = 1;

    private ViewGroup webparent = null;
    private XWebChromeClient xwebchromeclient;
    private ViewGroup xDecorView = null;
    private View xCustomView;

    public String webdetail = "";
    private WebChromeClient.CustomViewCallback xCustomViewCallback;
    /**
     * failed and failedurl are set by XWebViewClient.onReceivedError and consumed once by
     * webViewResume, which reloads the URL and clears the flag.
     */
    private boolean failed = false;
    private String failedurl = "";
    WebUrlDealUtils _WebUrlDealUtils;
    public XJavaScriptInterface _XJavaScriptInterface;
    /**
     * Holds the last loaded resource URL containing ZYLURLUtils.zhibomeg; each later match
     * overwrites it, and it stays empty if none occurs.
     */
    public String streamLiveUrl = "";
    private int webBackCount = 0;// 已返回上一页的次数
    /**
     * Static, so the comment mode is shared by every instance of this class and its subclasses.
     * otherUrlLinkDeal sets it before the overlay is used.
     */
    private static int WEB_COMMENT_TYPE = WEBCOMMENT;

    public interface WebCommentListener {
        void comment(EditText editText);
    }

    @Override
    public void onResume() {
        // The WebView is resumed, including any pending retry of a failed URL, and the login
        // helper runs before the superclass onResume.
        webViewResume();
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
                // The method is looked up by reflection, and any failure is caught and printed, so
                // pausing the activity never throws here.
                Method XonPause = webView.getClass().getMethod("onPause");// 当webView在停止状态时执行。停掉声音和动画
                XonPause.invoke(webView, (Object[]) null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void webViewResume() {
        try {
            if (webView != null) {
                Method onResume = webView.getClass().getMethod("onResume");// 当webView在活动状态时执行。恢复动画和声音
                onResume.invoke(webView, (Object[]) null);// onResumeInvoked
            }
            // Only set after a load error. Reloading here means the failed page is retried when
            // the activity next resumes, not right away.
            if (failed) {//是否重新加载
                webView.loadUrl(failedurl);// 下次进来再加载
                failed = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void webViewDestroy() {
        try {
            if (webView != null) {
                Method onDestroy = webView.getClass().getMethod("onDestroy");
                onDestroy.invoke(webView, (Object[]) null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The null check on the bridge makes repeated calls no-ops. webView must already be non-null,
     * or getSettings throws.
     */
    public void initWebViewCreate() {
        if (_XJavaScriptInterface == null) {
            WebSettings webSetting = webView.getSettings();
            WebSettingUtils.WebSettingSet(webView, webSetting);
            _XJavaScriptInterface = new XJavaScriptInterface(webView, this);
            // Page scripts reach the bridge under the name "androidBack". WebUrlDealUtils gets the
            // same bridge instance, so both talk to the page through one object.
            webView.addJavascriptInterface(_XJavaScriptInterface, "androidBack");
            webView.setWebViewClient(new XWebViewClient());
            xwebchromeclient = new XWebChromeClient();
            webView.setWebChromeClient(xwebchromeclient);
            _WebUrlDealUtils = new WebUrlDealUtils(BaseWebActivity.this, webView);
            _WebUrlDealUtils.setXJavaScriptInterface(_XJavaScriptInterface);
        }
    }

    @SuppressLint("InflateParams")
    public class XWebChromeClient extends WebChromeClient {
        private View xprogressvideo;
        private Bitmap xdefaltvideo;

        @Override
        public void onHideCustomView() {
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the refresh indicator is hidden, the login helper runs, network images are
            // unblocked and the bridge tells the page it runs on Android. At 0 the indicator is
            // shown, and values in between change nothing. The bridge is non-null here because
            // initWebViewCreate installs this client together with it.
            if (newProgress == 100) {
                showReFreshLayout(false);
                WebSettingUtils.webViewLogin(webView);
                webViewLoadEnd(webView);
                _XJavaScriptInterface.tellServiceIsAndroid();
            } else if (newProgress == 0) {
                showReFreshLayout(true);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Any title containing "zhongyulian" is replaced by an empty title; other titles,
            // including empty ones, pass through unchanged.
            if (!TextUtils.isEmpty(title) && title.contains("zhongyulian")) {
                ivTitleNameSetValues("");
            } else {
                ivTitleNameSetValues(title);
            }
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            if (LogE.isLog) {
                LogE.e("wbb", "onJsAlert: " + message);
            }
            // Returning true tells the WebView the alert is handled; the page waits until the
            // dialog calls result.confirm.
            showAlertWindow(message, result);
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            if (LogE.isLog) {
                LogE.e("wbb", "onJsConfirm: " + message);
            }
            showConfirmWindow(message, result);
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            if (LogE.isLog) {
                LogE.e("wbb", "onJsPrompt: " + message);
            }
            // Falls back to default prompt handling, passing the fixed text "网页" in place of the
            // page URL.
            return super.onJsPrompt(view, "网页", message, defaultValue, result);
        }
    }

    public boolean inCustomView() {
        return (xCustomView != null);
    }

    /**
     * Acts only in fullscreen mode. It asks the chrome client to leave that mode, or finishes the
     * activity if no client was installed.
     */
    public void hideCustomView() {
        if (inCustomView()) {//判断是否处于视频模式
            if (xwebchromeclient != null) {
                xwebchromeclient.onHideCustomView();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        webDestroy();
        super.onDestroy();
    }

    /**
     * Teardown order: hide the view, turn off zoom controls, stop loading, replace the content
     * with an empty page, clear cache and history, and detach children. Only then is the WebView
     * destroyed by reflection.
     */
    private void webDestroy() {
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


    @SuppressLint("DefaultLocale")
    public class XWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (ZYLURLUtils.openOutsidePage(view, url)) {
                return true;
            }
            if (!TextUtils.isEmpty(url) && ZYLURLUtils.isHttpLink(url) && !url.contains("new_window=1")) {// 直接加载网址
                view.loadUrl(url);
                return false;
            }
            shareEvent(url);
            if (otherUrlLinkDeal(url)) {
                return true;
            }
            return _WebUrlDealUtils.dealLinkUrl(url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Remembers the failing URL so the next onResume retries it, and shows the no-page
            // view meanwhile.
            failed = true;
            failedurl = failingUrl;
            WebSettingUtils.showNoPageView(view);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            if (!TextUtils.isEmpty(url) && url.contains(ZYLURLUtils.zhibomeg)) {
                streamLiveUrl = url;
            }
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    /**
     * Does nothing when mainTopBar was not set. Hiding uses GONE, so the bar also frees its space.
     */
    public void showTopBar(boolean isshow) {
        if (mainTopBar != null) {
            mainTopBar.setVisibility(isshow ? View.VISIBLE : View.GONE);
        }
    }

    public void ivTitleNameSetValues(CharSequence values) {
        if (ivTitleName != null) {
            ivTitleName.setText(values);
        }
    }


    private View commentView = null;
    private EditText XEditText;
    private TextView xTextView;

    /**
     * The overlay is inflated and wired only once; each later call clears the text and hint and
     * toggles the overlay. Because showComment toggles, calling this while the overlay is attached
     * removes it instead.
     */
    private void showCommentView() {
        if (commentView == null) {
            commentView = inflater.inflate(R.layout.zyl_webdetail_comment_layout, null);
            XEditText = (EditText) commentView.findViewById(R.id.XEditText);
            xTextView = (TextView) commentView.findViewById(R.id.xTextView);
            // Tapping the overlay itself toggles it, which removes it because it is attached.
            commentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showComment();
                }
            });

            xTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty input shows a toast and leaves the overlay open. Otherwise the overlay
                    // is removed first, and the text goes to the bridge as a reply or as a new
                    // comment depending on WEB_COMMENT_TYPE.
                    if (TextUtils.isEmpty(XEditText.getText())) {
                        ToastUtil.show(BaseWebActivity.this, "请先填写内容！");
                    } else {
                        showComment();
                        if (_XJavaScriptInterface != null && WEB_COMMENT_TYPE == WEBREPLYCOMMENT) {
                            _XJavaScriptInterface.commentReplyCallBack(XEditText.getText().toString());
                        } else {
                            _XJavaScriptInterface.commentCommitBack(XEditText.getText().toString());
                        }
                    }
                }
            });
        }
        XEditText.setText("");
        XEditText.setHint("");
        showComment();
    }

    private void showComment() {
        // Adds the overlay on top of the activity content when it is detached and removes it when
        // attached, so every call flips its visibility.
        ViewGroup mContentView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        if (mContentView != null && commentView != null) {
            if (commentView.getParent() == null) {
                mContentView.addView(commentView);
            } else {
                mContentView.removeView(commentView);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is never passed to the superclass; the activity finishes only when
        // webCanGoBack reports nothing to go back from.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!webCanGoBack()) {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean webCanGoBack() {//   如果已经全屏了就不用管webView是否能返回了
        // Fullscreen mode is left before any history step, and returning true keeps the activity
        // open.
        if (inCustomView()) {
            if (xwebchromeclient != null) {
                xwebchromeclient.onHideCustomView();
            }
            return true;
        }
        // Steps back at most webBackNum times over the activity's life, because webBackCount is
        // never reset.
        if (webView != null && webView.canGoBack() && webBackCount < webBackNum) {
            webView.goBack();
            webBackCount++;
            return true;
        }
        return false;

    }

    private void shareEvent(String urlString) {
        try {
            // Counts a "share_news" event only when the page detail contains "menu=video" and the
            // link is a share link. Any exception here is ignored.
            if (webdetail.contains("menu=video") && urlString.contains("zhongyulian://share")) {
                MobclickAgent.onEvent(this, "share_news");
            }
        } catch (Exception e) {

        }
    }

    @SuppressLint("DefaultLocale")
    private boolean otherUrlLinkDeal(String url) {
        // The URL is lowercased, so the comment links match in any letter case.
        url = url.toLowerCase();
        if (url.contains("zhongyulian://comment/getcommentinfo")) {
            // Both comment links return true even without a bridge, so the WebView never tries to
            // load them.
            if (_XJavaScriptInterface != null) {
                showCommentView();
                WEB_COMMENT_TYPE = WEBCOMMENT;
                // For a new comment, the listener ignores the returned info, and the hint stays
                // empty.
                _XJavaScriptInterface.setWebCommentInfoListener(new XJavaScriptInterface.WebCommentInfoListener() {

                    @Override
                    public void webCommentInfo(String result) {
                    }
                });
                _XJavaScriptInterface.getCommentInfo();
            }
            return true;
        } else if (url.contains("zhongyulian://comment/getreplyinfo")) {
            if (_XJavaScriptInterface != null) {
                // For a reply, the "name" field of the JSON the bridge returns becomes the input
                // hint, set on the UI thread. A parse error or missing key leaves the hint empty.
                // Example: {"name":"abc"} shows abc as the hint.
                WEB_COMMENT_TYPE = WEBREPLYCOMMENT;
                showCommentView();
                _XJavaScriptInterface.setWebCommentInfoListener(new XJavaScriptInterface.WebCommentInfoListener() {
                    @Override
                    public void webCommentInfo(final String commentinfo) {
                        if (XEditText != null) {
                            runUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONObject o = new JSONObject(commentinfo);
                                        XEditText.setHint(o.getString("name"));
                                    } catch (Exception e) {
                                    }
                                }
                            });
                        }
                    }
                });
                _XJavaScriptInterface.getCommentReplyInfo();
            }
            return true;
        }
        return false;
    }

    /**
     * webViewLoadUrl and webViewReLoad forward to the bridge and do nothing before
     * initWebViewCreate has created it.
     */
    public void webViewLoadUrl(String url) {
        if (_XJavaScriptInterface != null) {
            _XJavaScriptInterface.webViewLoadUrl(url);
        }
    }

    public void webViewReLoad() {
        if (_XJavaScriptInterface != null) {
            _XJavaScriptInterface.webViewReLoad();
        }
    }

    /**
     * 页面加载完成后恢复加载网络图片
     *
     * @param webView
     */
    public void webViewLoadEnd(WebView webView) {
        // Called from onProgressChanged when progress reaches 100.
        if (webView != null) {
            webView.getSettings().setBlockNetworkImage(false);
        }
    }

    public void webViewLive(WebView webView) {

    }


    /**
     * Does nothing in this class, though onProgressChanged calls it with true at 0 and false at
     * 100.
     */
    public void showReFreshLayout(boolean isshow) {

    }

    public void showConfirmWindow(String title, final JsResult result) {
        try {
            // The dialog is not cancelable, so the page always gets either confirm or cancel from
            // the two buttons. If building or showing the dialog throws, the error is only
            // printed.
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage(title)
                    .setPositiveButton("确定", (dialog, which) -> result.confirm())
                    .setNegativeButton("取消", (dialog, which) -> result.cancel())
                    .setCancelable(false)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showAlertWindow(String title, final JsResult result) {
        try {
            // Works like the confirm dialog but has a single button, so the result is always
            // confirmed.
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage(title)
                    .setPositiveButton("确定", (dialog, which) -> result.confirm())
                    .setCancelable(false)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
