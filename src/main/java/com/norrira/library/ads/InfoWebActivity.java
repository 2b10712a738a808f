/*
 * Shows an ad's information page in a full-screen WebView, or hands a download URL straight to
 * AdUtils.download. displayInfo chooses between the two. For a page, it passes the URL and app
 * name as INFO_URL and INFO_NAME extras, which onCreate reads after building the views and then
 * loads. Downloads started from inside the page go through the same AdUtils.download call.
 */
package com.norrira.library.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.norrira.library.external.AdInfoActivity;
import com.norrira.library.util.AdUtils;
import com.norrira.library.util.AppInfo;
import com.norrira.library.util.StringUtils;

public class InfoWebActivity extends Activity {
    private WebView mWebView;

    private String mURL;
    private String mAppName;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the start succeed from a non-Activity context such as an
     * application context.
     */
    public static void displayInfo(Context context, String info, String appName) {
        if (AdUtils.isDownloadUrl(info)) {
            AdUtils.download(context, info, appName);
        } else {
            Intent intent = new Intent(context, AdInfoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("INFO_URL", info);
            intent.putExtra("INFO_NAME", appName);
            context.startActivity(intent);
        }
    }

    private void setupViews() {
        RelativeLayout parent = new RelativeLayout(this);
        setContentView(parent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        mWebView = new WebView(this);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load rather than letting it proceed.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                // Returning the default result keeps navigation inside this WebView instead of
                // handing links to another app.
                return super.shouldOverrideUrlLoading(webview, url);
            }
        });

        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Falls back to the host app's name from AppInfo when no INFO_NAME was supplied or
                // it is empty.
                String appName = mAppName;
                if (StringUtils.isEmpty(appName)) {
                    appName = AppInfo.getAppName();
                }
                AdUtils.download(InfoWebActivity.this, url, appName);
            }
        });

        parent.addView(mWebView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are built before the intent is read, so mWebView exists when loadUrl is called;
        // with no intent or no INFO_URL, the page stays blank.
        setupViews();
        Intent intent = getIntent();
        if (intent != null) {
            mURL = intent.getStringExtra("INFO_URL");
            mAppName = intent.getStringExtra("INFO_NAME");
        }

        if (mURL != null) {
            mWebView.loadUrl(mURL);
        }
    }
}
