/*
 * Base activity for screens that host a WebView, which a subclass must assign to webView before
 * calling initWebViewCreate. That call wires the WebView once to a JavaScript bridge, a
 * link-routing WebViewClient and a WebChromeClient. Lifecycle callbacks forward pause, resume and
 * destroy to the WebView, and resume reloads a page that failed earlier. The WebViewClient sends
 * each tapped link to an outside handler, an in-place load, the comment overlay or
 * WebUrlDealUtils. The WebChromeClient drives the refresh indicator, page titles and full-screen
 * video by swapping the WebView out of its parent for the video view. The back key first leaves
 * full-screen video and otherwise finishes the activity.
 */
package com.renritor.yuzu.activity;

import android.annotation.SuppressLint;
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
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.util.WebSettingUtils;
import com.renritor.yuzu.util.WebUrlDealUtils;
import com.renritor.yuzu.util.XJavaScriptInterface;
import com.renritor.yuzu.util.ZYLURLUtils;
import com.renritor.yuzu.view.MSwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * webview 处理公共类
 */
public class WebBaseActivity extends BaseActivity{
    private static final int WEBCOMMENT =0;
    private static final int WEBREPLYCOMMENT =1;
    /**
     * Static and therefore shared by every instance; otherUrlLinkDeal sets it to WEBCOMMENT or
     * WEBREPLYCOMMENT, and the send button reads it to pick which bridge callback receives the
     * text.
     */
    private static int WEB_COMMENT_TYPE;

    public static final int WEB_ZHIBO_TYPE=1;
    /**
     * Limit on history steps for the back key; with 0 here and webBackCount starting at 0, the
     * webBackCount<webBackNum test in webCanGoBack fails, so back never steps through WebView
     * history.
     */
    private static final int  webBackNum = 0;
    public RelativeLayout mainTopBar;
    public MSwipeRefreshLayout mSwipeRefreshLayout;
    public WebView webView =null;

    public XJavaScriptInterface _XJavaScriptInterface;
    WebUrlDealUtils _WebUrlDealUtils;

    private XWebChromeClient xwebchromeclient;
    //视频播放相关
    private View xCustomView;
    /**
     * Saved in onShowCustomView so onHideCustomView can tell the WebView that full-screen playback
     * has ended.
     */
    private WebChromeClient.CustomViewCallback xCustomViewCallback;
    /**
     * Parent the WebView was taken from when a video went full screen; onHideCustomView adds it
     * back there.
     */
    private ViewGroup webparent = null;
    private ViewGroup xDecorView = null;
    public String webdetail = "";
    //标识加载失败和失败的url
    private boolean failed = false;
    /**
     * URL of the last load that failed; webViewResume reloads it once and clears failed.
     */
    private String failedurl = "";
    /**
     * Last loaded resource URL containing ZYLURLUtils.zhibomeg, captured in onLoadResource.
     */
    public String streamLiveUrl =  "";

    private int webBackCount = 0;
    private View commentView = null;
    private EditText XEditText;
    private TextView xTextView;


    public interface WebCommentListener{
        void comment(EditText XEditText);
    }

    /**
     * The WebView resumes and WebSettingUtils.gotoLogin runs before super.onResume.
     */
    @Override
    public void onResume() {
        webViewResume();
        WebSettingUtils.gotoLogin(WebBaseActivity.this,webView,false);
        super.onResume();
    }

    @Override
    protected void onPause() {
        webViewPause();
        super.onPause();
    }

    /**
     * onPause is looked up by name and invoked at runtime; any exception is printed and ignored.
     */
    private void webViewPause(){
        try {
            if(webView!=null)
            webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
        }catch (Exception e){e.printStackTrace();}
    }

    private void webViewResume() {
        try {
            if(webView!=null)
                webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
            // A load that failed while the activity was away is retried once here and the flag is
            // cleared.
            if(failed){
                webView.loadUrl(failedurl);failed = false;
            }

        }catch (Exception e){e.printStackTrace();}
    }

    private void webViewDestroy(){
        try {
            if(webView!=null)
                webView.getClass().getMethod("onDestroy").invoke(webView, (Object[]) null);
        }catch (Exception e){}
    }

    /**
     * The null check on _XJavaScriptInterface makes this run only once, so later calls leave the
     * existing clients in place; webView must already be set or getSettings throws.
     */
    public void initWebViewCreate(){

        if(_XJavaScriptInterface== null){
            WebSettings WS = webView.getSettings();
            WebSettingUtils.WebSettingSet(webView,WS);
            //javascript api setting
            _XJavaScriptInterface =new XJavaScriptInterface(webView,WebBaseActivity.this);
            // Page scripts reach the bridge under the name "androidBack".
            webView.addJavascriptInterface(_XJavaScriptInterface,"androidBack");
            webView.setWebViewClient(new XWebViewClient());
            xwebchromeclient = new XWebChromeClient();

            webView.setWebChromeClient(xwebchromeclient);
            // Created after the bridge so that setXJavaScriptInterface can hand it the instance
            // just made.
            _WebUrlDealUtils = new WebUrlDealUtils(WebBaseActivity.this,webView);
            _WebUrlDealUtils.setXJavaScriptInterface(_XJavaScriptInterface);
        }

    }
    public boolean inCustomView(){
        return (xCustomView!=null);
    }

    /**
     * With a video full screen, hands control back to the chrome client to restore the normal
     * view, or finishes the activity if no client was created.
     */
    public void hideCustomView(){
        if(inCustomView()){
            if(xwebchromeclient!=null){
            xwebchromeclient.onHideCustomView();
            }else {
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
     * Order matters: the WebView is hidden and stopped, blanked with empty HTML, stripped of
     * cache, history and child views, and only then destroyed through reflection before a
     * collection is requested.
     */
    private void webDestroy(){
        if(webView != null){
            webView.setVisibility(View.GONE);
            webView.getSettings().setBuiltInZoomControls(false);
            webView.stopLoading();
            webView.loadData("","text/html", "utf-8");
            webView.clearCache(true);
            webView.clearHistory();
            webView.removeAllViews();
            webViewDestroy();
            System.gc();
        }
    }
    public void showReFreshLayout(boolean bln) {
        if(mSwipeRefreshLayout!=null)
            mSwipeRefreshLayout.endReFreshingOrLoading(bln);
    }

    public void showTopBar(boolean show){
        if(mainTopBar!=null){
            mainTopBar.setVisibility(show?View.VISIBLE:View.GONE);

        }
    }

    public void ivTitleNameSetValues(CharSequence s){
        if(ivTitleName!=null)
            this.ivTitleName.setText(s);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never reaches super, so the default back handling is skipped; the activity finishes
        // only when webCanGoBack reports nothing to undo.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(!webCanGoBack()){
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true when it used the back press: first to leave full-screen video, then for one of
     * the limited history steps.
     */
    public boolean webCanGoBack(){
        if(inCustomView()){
            if(xwebchromeclient!=null){
                xwebchromeclient.onHideCustomView();
            }
            return true;
        }
        if(webView!=null&&webView.canGoBack()&&webBackCount<webBackNum){
            webView.goBack();
            webBackCount++;
            return true;
        }
        return false;
    }

        @SuppressLint("DefaultLocale")
    class XWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Links taken by the outside-page check stop here; remaining http links without
            // "new_window=1" are loaded in this WebView, while one carrying new_window=1 falls
            // through to the handlers below.
            if(ZYLURLUtils.openOutsidePage(view, url))return true;
            if(!TextUtils.isEmpty(url)&&ZYLURLUtils.isHttpLink(url)&&!url.contains("new_window=1")){
                view.loadUrl(url);return false;
            }
            // Only records an analytics event; the link still continues down the chain.
            shareEvent(url);

            boolean flag =otherUrlLinkDeal(url);
          if(flag)return true;
          return _WebUrlDealUtils.dealLinkUrl(url);

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Remembers the failure so onResume can retry failingUrl, then shows the no-page view.
            failed =true;
            failedurl = failingUrl;
            WebSettingUtils.showNoPageView(view);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            if(!TextUtils.isEmpty(url)&&url.contains(ZYLURLUtils.zhibomeg)){
                streamLiveUrl = url;
            }
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Each finished page gets a script that pauses every video element on it.
            _XJavaScriptInterface.exeJavaScript("(function() { var videos = document.getElementsByTagName('video'); for(var i=0;i<videos.length;i++){videos[i].pause();}})()");
            super.onPageFinished(view, url);
        }
    }

    private void shareEvent(String url){
        try {
            // Logs "share_news" only when the loaded detail has "menu=video" and the link uses the
            // share scheme; any exception, for example from a null string, is dropped.
            if (webdetail.contains("menu=video")&&url.contains("zhongyulian://share")) {
                MobclickAgent.onEvent(WebBaseActivity.this, "share_news");
            }
        }catch (Exception e){}
    }
    @SuppressLint("DefaultLocale")
    private boolean otherUrlLinkDeal(String url){
        String str = url.toLowerCase();
        if(str.contains("zhongyulian://comment/getcommentinfo")) {

            if(_XJavaScriptInterface!=null) {
            showCommentView();WEB_COMMENT_TYPE =WebBaseActivity.WEBCOMMENT;
            // For a new comment the reply from getCommentInfo is ignored.
            _XJavaScriptInterface.setWebCommentInfoListener(new XJavaScriptInterface.WebCommentInfoListener() {
                @Override
                public void webCommentInfo(String commentinfo) {
                }
            });
            _XJavaScriptInterface.getCommentInfo();
            }
            return true;
        }else if(str.contains("zhongyulian://comment/getreplyinfo")){
            if (_XJavaScriptInterface!=null) {WEB_COMMENT_TYPE =WebBaseActivity.WEBREPLYCOMMENT;
                showCommentView();
                // For a reply, the JSON returned by getCommentReplyInfo supplies the "name" used
                // as the input hint; bad JSON leaves the hint empty.
                _XJavaScriptInterface.setWebCommentInfoListener(new XJavaScriptInterface.WebCommentInfoListener() {
                    @Override
                    public void webCommentInfo(final String commentinfo) {

                        if (XEditText != null) {
                            runUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONObject JO = new JSONObject(commentinfo);
                                        XEditText.setHint(JO.getString("name"));
                                    } catch (Exception e) {

                                    }
                                }
                            });

                        }
                    }
                });_XJavaScriptInterface.getCommentReplyInfo();
            }
            return true;
        }
        return false;
    }

    /**
     * The overlay is inflated once and reused; each call clears its text and hint and then toggles
     * it, so calling this while the box is attached removes it.
     */
    private void showCommentView(){
        if (commentView == null) {
            commentView = inflater.inflate(R.layout.zyl_webdetail_comment_layout, null);
            XEditText = (EditText) commentView.findViewById(R.id.XEditText);
            xTextView = (TextView) commentView.findViewById(R.id.xTextView);
            commentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {showComment();
                }
            });

            xTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty input only shows a toast; otherwise the box is toggled closed and the
                    // text goes to the reply or new-comment callback according to
                    // WEB_COMMENT_TYPE.
                    if (!TextUtils.isEmpty(XEditText.getText())) {
                        showComment();
                        if(_XJavaScriptInterface!=null&&WEB_COMMENT_TYPE==WEBREPLYCOMMENT){
                            _XJavaScriptInterface.commentReplyCallBack(XEditText.getText().toString());
                        }else {
                            _XJavaScriptInterface.commentCommitBack(XEditText.getText().toString());
                        }

                    }else ToastUtil.show(WebBaseActivity.this,"请先填写内容！");
                }
            });
        }

        XEditText.setText("");
        XEditText.setHint("");
        showComment();
    }

    /**
     * Acts as a toggle on the content view: it adds the comment view when it has no parent and
     * removes it when it has one.
     */
    private void showComment() {
        final ViewGroup mDecorView = (ViewGroup)getWindow().getDecorView().findViewById(android.R.id.content);
        if(mDecorView!=null&&commentView!=null){
            if(commentView.getParent()==null){
                mDecorView.addView(commentView);
            }else {
                mDecorView.removeView(commentView);
            }
        }
    }

    public void webViewLoadUrl(String url){
        if(_XJavaScriptInterface!=null){
            _XJavaScriptInterface.webViewLoadUrl(url);
        }
    }
    public void webViewReLoad(){
        if(_XJavaScriptInterface!=null){
            _XJavaScriptInterface.webViewReLoad();
        }
    }
    /**
     * Runs when progress reaches 100 and lets the page load network images.
     */
    public void webViewLoadEnd(WebView view){
        if(view!=null)
           view.getSettings().setBlockNetworkImage(false);
    }

    public void webViewLive(WebView view){
    }

    @SuppressLint("InflateParams")
    public class XWebChromeClient extends WebChromeClient{
        private Bitmap xdefaltvideo;
        private View xprogressvideo;
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // At 100 the refresh indicator stops, login is applied to the page, images are enabled
            // and the page is told it runs on Android; any lower value keeps the indicator
            // running.
            if(newProgress == 100){
                showReFreshLayout(false);
                WebSettingUtils.webViewLogin(webView);
                webViewLoadEnd(webView);
                _XJavaScriptInterface.tellServiceIsAndroid();
            }else {
                showReFreshLayout(true);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                webView.setVisibility(View.GONE);

                showTopBar(false);
                if (mSwipeRefreshLayout != null) mSwipeRefreshLayout.setEnabled(false);
                try {
                if (xCustomView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                    webparent = (ViewGroup) webView.getParent();
                    webparent.removeView(webView);
                if(xDecorView==null) xDecorView = (ViewGroup) getWindow().getDecorView();
                xDecorView.addView(view);

                    xCustomView = view;
                    xCustomViewCallback = callback;
                } catch (Exception e) {
                    MLog.e("video", e+""+"");
                }
        }

        @Override
        public void onHideCustomView() {

            if (xCustomView == null) {// 不是全屏播放状态
                return;
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            try {
                if(xDecorView!=null) {
                    xDecorView.removeView(xCustomView);
                }
                if(webparent!=null) {
                    webparent.addView(webView);
                }
                xCustomView = null;
                if (mSwipeRefreshLayout != null) mSwipeRefreshLayout.setEnabled(true);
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
            if(xprogressvideo==null) {
                LayoutInflater inflater = LayoutInflater.from(WebBaseActivity.this);
                xprogressvideo = inflater.inflate(R.layout.yuzu_video_loading, null);
            }
            return xprogressvideo;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {

           // Titles containing "zhongyulian" are blanked, for example a page whose title is just
           // that scheme text shows no title.
           if(!TextUtils.isEmpty(title)&&title.contains("zhongyulian")){
            ivTitleNameSetValues("");
           }else {
            ivTitleNameSetValues(title);
           }

            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Default dialog handling runs with the fixed label "网页" in place of the page URL; the
            // same holds for confirm and prompt below.
            return super.onJsAlert(view, "网页", message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, "网页",message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, "网页", message, defaultValue, result);
        }
    }

}
