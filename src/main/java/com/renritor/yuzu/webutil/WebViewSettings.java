/*
 * Configures a WebView once, in the constructor. It enables JavaScript, geolocation, DOM and
 * database storage and pinch zoom, appends to the user agent, and picks the cache mode from
 * current connectivity. It also installs a download listener that hands a download URL to an
 * ACTION_VIEW intent only when its host matches DOMAIN_NAME. IsNetWorkEnable and isTysApi are
 * static and can be used on their own.
 */
package com.renritor.yuzu.webutil;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import com.renritor.yuzu.util.AiYuKeUtils;

import java.lang.reflect.Method;

public class WebViewSettings {

    WebSettings webset;
    ZoomButtonsController zoom_controll;
    /**
     * Allowed hosts for downloads. isTysApi accepts an exact match or any subdomain of an entry.
     */
    public final static String[] DOMAIN_NAME = new String[]{
            "alpha.example",
            "bravo.example",
            "charlie.example",
            "delta.example",
            "echo.example",
            "foxtrot.example",
            "golf.example",
            "hotel.example",
            "india.example",
            "juliet.example",
            "kilo.example"
    };

    /**
     * Same as the three-argument constructor with no token.
     */
    public WebViewSettings(Context mContext, WebView mWebView) {
        this(mContext, mWebView, null);
    }

    public WebViewSettings(Context mContext, WebView mWebView, String ssotoken) {
        // Every setting below changes this WebView's own WebSettings, so it takes effect only for
        // that view.
        webset = mWebView.getSettings();
        webset.setJavaScriptEnabled(true);
        webset.setJavaScriptCanOpenWindowsAutomatically(true);
        webset.setGeolocationEnabled(true);
        webset.setGeolocationDatabasePath(mContext.getFilesDir().getPath());

        // The suffix is appended to the current string, so building this object twice for the same
        // WebView appends it twice.
        webset.setUserAgentString(webset.getUserAgentString() + AiYuKeUtils.WEB_USER_AGENT + AiYuKeUtils.getCpuType());
        setUserAgentSSotoken(ssotoken, mContext);
        webset.setAllowFileAccess(true);
        webset.setSupportZoom(true);
        webset.setBuiltInZoomControls(true);
        //启用数据库
        webset.setDatabaseEnabled(true);
        //开启wideviewport
        webset.setUseWideViewPort(true);
        //禁用多窗口
        webset.setSupportMultipleWindows(false);
        webset.setDomStorageEnabled(true);
        webset.setLoadWithOverviewMode(true);
        webset.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // setWebContentsDebuggingEnabled is static, so this turns remote debugging on or off
            // for every WebView in the process, depending on whether the app build is debuggable.
            mWebView.setWebContentsDebuggingEnabled((mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        // 设置混合内容模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webset.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The cache mode is fixed at construction. When offline, IsNetWorkEnable also shows its
        // toast, so building this object without a network shows a message.
        if (IsNetWorkEnable(mContext)) {
            //如果有网络，就用默认的缓存模式
            webset.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            //如果有没网络，用缓存
            webset.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // The condition is API 17 and above, where media may start without a user tap.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            //允许自动播放多媒体
            webset.setMediaPlaybackRequiresUserGesture(false);
        }
        String appCachePath = mWebView.getContext().getDir("database", Context.MODE_PRIVATE).getPath();

        webset.setDatabasePath(appCachePath);


        // Below KitKat images start disabled and must be enabled later by other code for pages to
        // show them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webset.setLoadsImagesAutomatically(true);
        } else {
            webset.setLoadsImagesAutomatically(false);
        }

        // Pinch zoom stays on while the on-screen zoom buttons are hidden.
        webset.setBuiltInZoomControls(true);
        // 取消自带的缩放控件
        webset.setDisplayZoomControls(false);
        webViewDownListener(mContext, mWebView);
    }

    public void setUserAgentSSotoken(String ssotoken, Context mContext) {
    }

    /****
     * 检查网络是否可连接
     */
    public static boolean IsNetWorkEnable(Context mContext) {
        // Returns true only when the active network is connected and its state is CONNECTED. Any
        // exception, such as a SecurityException without the network-state permission, is caught
        // and gives false. Every false result shows one toast, so this must run on a thread with a
        // Looper.
        boolean flag = false;
        try {
            ConnectivityManager cwjManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cwjManager == null) {
                Toast.makeText(mContext, "无法连接网络", Toast.LENGTH_SHORT).show();
                return false;
            }

            NetworkInfo info = cwjManager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    flag = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!flag) {
            Toast.makeText(mContext, "无法连接网络", Toast.LENGTH_SHORT).show();
        }
        return flag;
    }


    /**
     * 通过反射获取缩放控制器
     */
    private void getControlls() {
        try {
            Class<?> wbCalss = Class.forName("android.webkit.WebView");
            Method method = wbCalss.getMethod("getZoomButtonsController");
            zoom_controll = (ZoomButtonsController) method.invoke(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 实现webview下载功能
     */
    private void webViewDownListener(final Context mContext, WebView mWebView) {
        //设置页面的监听，实现下载功能
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads from hosts outside DOMAIN_NAME are ignored and nothing is started.
                if (isTysApi(url)) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    public static boolean isTysApi(String apiUrl) {
        if (apiUrl == null) {
            return false;
        }

        try {
            Uri uri = Uri.parse(apiUrl);
            String host = uri.getHost();
            // URLs with no host, such as relative paths, are rejected. Any parse exception also
            // ends in false.
            if (host == null) {
                return false;
            }

            for (int i = 0; i < DOMAIN_NAME.length; i++) {
                if (host.equals(DOMAIN_NAME[i]) || host.endsWith("." + DOMAIN_NAME[i])) {
                    return true;
                }
            }
        } catch (Exception e) {

        }

        return false;
    }


}
