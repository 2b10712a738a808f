package com.renritor.yuzu.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.renritor.yuzu.R;
import com.renritor.yuzu.request.RequestSeverHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ShareKeyUtils;
import com.renritor.yuzu.util.MD5Util;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.util.WebSettingUtils;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZYLEntryActivity extends BaseActivity {
    private String webUrl = ShareKeyUtils.openLoginUrl;
    private WebView webView;
    private ImageButton close_button;

    /**
     * Package name of the calling app; gotoZylLogin starts opageName + ".dzapi.ZYLEntryActivity"
     * inside that package.
     */
    private String opageName = "";
    private String oclassName = "";

    private String user_id = null;
    private String appid = "";
    private String appSecret = "";
    /**
     * Set by XWebViewClient from the login callback URL and passed back in every hand-back intent;
     * it stays empty for action 0 sent before any callback.
     */
    private String openid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Constants.createMainFile(this);
        super.onCreate(savedInstanceState);
        opageName = getIntent().getStringExtra("opageName");
        appid = getIntent().getStringExtra("appid");
        appSecret = getIntent().getStringExtra("appSecret");
        if (TextUtils.isEmpty(opageName)) {
            ToastUtil.show(this, opageName);
            finish();
        }
        if (TextUtils.isEmpty(appid)) {
            finish();
        }
        if (TextUtils.isEmpty(appSecret)) {
            finish();
        }
        setContentView(R.layout.zyl_entry_api_layout);
        initView();
    }

    @Override
    public void initView() {
        webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new XWebViewClient());
        WebSettings webSettings = webView.getSettings();
        WebSettingUtils.WebSettingSet(webView, webSettings);
        webSettings.setBlockNetworkImage(false);

        close_button = (ImageButton) findViewById(R.id.close_button);
        close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Action 0 returns to the caller with no profile; gender is fixed to "男".
                gotoZylLogin(0, null, null, "男");
            }
        });
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so the page reloads with a fresh timestamp and signature each time
        // the activity comes back.
        loadBaseData();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        hiddenProgressBar();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            gotoZylLogin(0, null, null, "男");
        }
        return true;
    }

    //加载基础数据
    private void loadBaseData() {
        Constants.InitSystemData(this);
        // A signed URL needs a non-empty user_id; otherwise the base login URL loads unsigned.
        if (Constants.userInfo != null
                && Constants.userInfo.containsField("user_id")
                && !TextUtils.isEmpty(Constants.userInfo.getString("user_id"))) {
            String timestamp = System.currentTimeMillis() + "";
            user_id = Constants.userInfo.getString("user_id");
            String sign = getSHA1(appid, appSecret, timestamp);
            // Parameters are joined with "&", so webUrl must already carry a query part.
            String urlStr = webUrl + "&appid=" + appid + "&sign=" + sign +
                    "&timestamp=" + timestamp + "&userid=" + user_id;

            webViewLoadUrl(urlStr);
        } else {
            webViewLoadUrl(webUrl);
        }
    }

    /**
     * 网页加载
     * Web page loading
     *
     * @param webUrl
     */
    private void webViewLoadUrl(final String webUrl) {
        runUIThread(new Runnable() {
            @Override
            public void run() {
                // History is cleared on each load.
                ZYLEntryActivity.this.webView.clearHistory();
                ZYLEntryActivity.this.webView.loadUrl(webUrl);
            }
        });
    }

    public static String getSHA1(String appid, String appsecret, String timestamp) {
        // Sign string is "timestamp" + timestamp + "user_unique" + appid + "ver1.0" + appsecret,
        // hashed through MD5Util.GetMD5Code; for appid "a1", timestamp "1000" and secret "s" it
        // hashes "timestamp1000user_uniquea1ver1.0s".
        String signstr = "timestamp" + timestamp + "user_unique" + appid + "ver" + "1.0" + appsecret;
        return MD5Util.GetMD5Code(signstr);
    }

    //抓取用户信息
    private void queryUserInfo(final String openid) {
        // Runs off the UI thread because httpPostParams blocks on the network; gotoZylLogin moves
        // back to the UI thread itself.
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                showProgressBar();
                String timestamp = System.currentTimeMillis() + "";
                String param = "api=get.userinfo" +
                        "&open_id=" + openid +
                        "&user_unique=" + appid +
                        "&timestamp=" + timestamp +
                        "&userid=" + user_id +
                        "&ver=" + "1.0";

                String[] paramsValue = new String[]{"apiget.userinfo",
                        "open_id" + openid,
                        "timestamp" + timestamp,
                        "user_unique" + appid,
                        "userid" + user_id,
                        "ver" + "1.0"};
                // Each entry starts with its key, and the keys differ early ("user_" sorts before
                // "useri"), so the sorted order is api, open_id, timestamp, user_unique, userid,
                // ver whatever the values are.
                Arrays.sort(paramsValue);
                StringBuffer str = new StringBuffer();
                //所有值按照字典排序后连接成字符串
                // All values are sorted by dictionary and connected into strings
                for (int i = 0; i < paramsValue.length; i++) {
                    str.append(paramsValue[i]);
                }
                // The secret is appended after the sorted pairs and the whole string is hashed to
                // form the sign parameter.
                str.append(appSecret);
                String md5Str = MD5Util.GetMD5Code(str.toString());

                String urlParams = param + "&sign=" + md5Str;

                JSONObject json = RequestSeverHelper.httpPostParams(ShareKeyUtils.openApiUrl,
                        urlParams);
                try {
                    JSONArray array = null;
                    // Takes the first element of "data"; a missing field, empty array or null
                    // response lands in the empty catch, so no hand-back happens and only the
                    // progress bar is hidden.
                    array = json.getJSONArray("data");
                    JSONObject object = (JSONObject) array.get(0);
                    String profile_image_url = object.getString("avatar");
                    String screen_name = object.getString("name");
                    String gender = object.getString("sex");
                    gotoZylLogin(1, profile_image_url, screen_name, gender);
                } catch (Exception e) {
                }
                hiddenProgressBar();
            }
        });
    }


    //跳转调用方应用登录
    private void gotoZylLogin(int action, String profile_image_url, String screen_name, String gender) {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    MLog.e("打开其他APP", ">>>");
                    Intent intent = new Intent();
                    // NEW_TASK lets the caller's activity start in its own task; the explicit
                    // component makes the target exact.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.putExtra("action", action);
                    intent.putExtra("profile_image_url", profile_image_url);
                    intent.putExtra("screen_name", screen_name);
                    intent.putExtra("openid", openid);
                    intent.putExtra("gender", gender);
                    intent.setComponent(new ComponentName(opageName, opageName + ".dzapi.ZYLEntryActivity"));
                    startActivity(intent);
                    // Closes this activity and the main one so the user lands in the calling app.
                    closeActivity();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    //关闭页面
    private void closeActivity() {
        finish();
        if (MainActivity.getIntances() != null) {
            MainActivity.getIntances().finish();
        }
    }

    @SuppressLint("DefaultLocale")
    class XWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!TextUtils.isEmpty(url) && url.startsWith("sportclub://appLogin/")) {
                openid = url.replace("sportclub://appLogin/", "");
                queryUserInfo(openid);
                return true;
            }
            return false;
        }

    }
}
