/*
 * Configures WebViews and drives web login. WebSettingSet applies the base settings and then calls
 * setInitialScale, which overrides the viewport and zoom settings on narrow screens. webViewLogin
 * builds a token from the stored phone, password and version and passes it to the page's
 * checkToken script. gotoLogin chooses between that and the native login screen.
 */
package com.renritor.yuzu.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.bson.BasicBSONObject;

public class WebSettingUtils{

    public static boolean isWebLogin;


    /**
     * postWebView设置
     */
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    public static void WebSettingSet(final WebView webView, WebSettings webSettings) {
        // File access, DOM storage and geolocation are turned on together with JavaScript. Wide
        // viewport plus overview mode fit the page to the screen width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Network images stay blocked after this call; they appear only once something sets
        // setBlockNetworkImage(false).
        webSettings.setBlockNetworkImage(true);//一开始阻止图片加载


        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP subresources. The check uses >
            // rather than >=, so API 21 itself is skipped.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // This must run last, because on narrow screens it overrides the viewport and zoom values
        // set above.
        setInitialScale(webView, webSettings);
    }


    /**
     * 设置web调试模式
     */
    public static void setWebViewDeBugMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    @SuppressLint("NewApi")
    public static void webViewLogin(WebView webView){
        if (Constants.userInfo!=null && webView!=null){
            BasicBSONObject params = new BasicBSONObject();
            params.put("phone", Constants.userInfo.getString("phone"));
            params.put("password", Constants.userInfo.getString("password"));
            params.put("version", Constants.version);
            params.put("source", "android");

            // The token is derived from the phone, password, version and "android" source
            // collected above. It is spliced into the script as a single-quoted argument.
            final String token = Constants.getCommitToken(params);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // KitKat and later run the script with evaluateJavascript and get a result
                // callback that is only logged. Older versions fall back to loadUrl with a
                // javascript: URL and get no result.
                webView.evaluateJavascript("javascript:checkToken('"+token+"')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if (LogE.isLog)
                            LogE.e("wbb", "登陆value: " + value);
                    }
                });
            } else {
                webView.loadUrl("javascript:checkToken('"+token+"')");
            }
        }

    }

    public static void gotoLogin(Activity activity,WebView webView,boolean isShowLogin){
        // Web login runs only when stored credentials exist and the app reports a logged-in user.
        // Otherwise the native login screen opens only if isShowLogin is true, so a false value
        // makes the call do nothing.
        if (Constants.userInfo != null&&Constants.userInfo.getString("phone")!=null&&Constants.userInfo.getString("password")!=null&&Constants.IsUserLogin()) {
            webViewLogin(webView);
        }else{
            if (isShowLogin) {
                Constants.gotoLogin(activity);
            }
        }
    }
    public static void gotoPersonCenter(String userId, Activity activity)
    {
        BasicBSONObject log = new BasicBSONObject();
        log.put("userid", userId);
        Constants.showUserDetail(activity, log);
    }


    @SuppressLint("NewApi")
    public static void WebSettingVideoPlaySet(WebView webView){
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    }

    public static void showNoPageView(WebView webView) {
        // Replaces the current page body with a failure message through script, so the WebView
        // keeps its URL and history.
        String noNetStr = "javascript:document.body.innerHTML=\"<font size='16' style='text-align:center;'><b>数据加载失败，请检查网络是否可用！</b></font>\"";
        webView.loadUrl(noNetStr);
    }
    public static void setInitialScale(final WebView webView, WebSettings webSettings) {
        // Only a known width of 1 to 639 px counts as narrow; a width of 0 is treated as unknown
        // and the defaults stay. Narrow screens get zoom turned on and start at 150 percent scale.
        if(Constants.screenWidth < 640 && Constants.screenWidth > 0){
            //支持页面缩放
            webSettings.setUseWideViewPort(false);//自适应
            webSettings.setSupportZoom(true);//页面是否可以缩放，默认true
            webSettings.setBuiltInZoomControls(true);//是否使用内置缩放机制
            webView.setInitialScale(150);//初始缩放       // 1.5倍
        }

    }

    public static void setLayerType(final WebView webView) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Software rendering is applied only from Honeycomb on; any exception here is
                // ignored and the layer type stays unchanged.
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        } catch (Exception ignored) {

        }
    }
}
