/*
 * Hosts the game center page in a BridgeWebView and answers three named JavaScript bridge calls:
 * checking whether packages are installed, starting a game download and opening an activity in
 * another app. onCreate sets the layout, calls parseIntentData and initTopNavigation, and then
 * builds the views. On every resume, Constants.loadAllInstalledPackages runs and the page reloads
 * from the "url" value of the inherited data field. appDownLoaded keeps requested download
 * addresses for the life of the activity, so a repeat request only shows a toast. Each handler
 * catches its own exceptions and does nothing more.
 */
package com.renritor.yuzu.activity.web;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.GameDownLoadUtils;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.dialog.YZMDialog;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsBridgeWebActivity extends BaseActivity {
    private BridgeWebView xWebView = null;
    /**
     * Keyed by download address; the value is always "1", and only containsKey is ever used.
     */
    private HashMap<String, String> appDownLoaded = new HashMap<>();
    private YZMDialog xYZMDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zyl_jsbridge_web_layout);
        parseIntentData();
        initTopNavigation();
        // initView uses the inherited ivTitleBtnLeft and ivTitleName, and here it runs after
        // initTopNavigation.
        initView();
    }

    @Override
    public void initView() {
        xWebView = (BridgeWebView) findViewById(R.id.webView);

        xYZMDialog = new YZMDialog(this);

        ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        ivTitleName.setText(getString(R.string.game_center));
        initWebView();
    }

    @Override
    protected void onResume() {
        Constants.loadAllInstalledPackages();
        // The page reloads on every resume, for example after returning from a launched game; when
        // data is null nothing is loaded.
        if (null != data)
            xWebView.loadUrl(data.getString("url"));
        super.onResume();
    }

    private void initWebView() {
        xWebView.setWebViewClient(new MyWebViewClient(xWebView));
        xWebView.setDefaultHandler(new myHadlerCallBack());
        // The two- and three-argument openFileChooser forms both delegate to the one-argument
        // form, which has an empty body.
        xWebView.setWebChromeClient(new WebChromeClient() {
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback,
                                        String acceptType) {
                openFileChooser(valueCallback);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback,
                                        String acceptType, String capture) {
                openFileChooser(valueCallback);
            }
        });
        // Handler names must match the names the page calls. Only appDownloadCheck replies through
        // its CallBackFunction; the other two ignore it.
        xWebView.registerHandler("appDownloadCheck", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                checkAppListIsInstall(data, function);
            }
        });
        xWebView.registerHandler("downloadApp", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                startDownLoadGame(data);
            }
        });
        xWebView.registerHandler("launchOtherApp", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                launchGameActivity(data);
            }
        });
    }

    /**
     * Example: for {"list":["a.b","c.d"]} where only a.b is installed, the reply is
     * [{"packname":"a.b","download":1},{"packname":"c.d","download":0}]. Malformed JSON ends in
     * the catch, and the page gets no reply.
     */
    private void checkAppListIsInstall(String data, CallBackFunction function) {
        try {
            JSONArray returnValue = new JSONArray();
            JSONArray array = new JSONObject(data).getJSONArray("list");
            int count = array.length();
            for (int i = 0; i < count; i++) {
                String temp = array.getString(i);
                JSONObject mObject = new JSONObject();
                mObject.put("packname", temp);
                if (Constants.isInstallPackage(temp))
                    mObject.put("download", 1);
                else
                    mObject.put("download", 0);
                returnValue.put(mObject);
            }
            function.onCallBack(returnValue.toString());
            MLog.e("function", returnValue.toString());
        } catch (Exception e) {
        }
    }

    /**
     * launch_path is used as the class name inside pack_name's package, so both keys are required;
     * a missing key or a failed start is caught and ignored.
     */
    private void launchGameActivity(String data) {
        try {
            JSONObject data_obj = new JSONObject(data);
            String launchPath = data_obj.getString("launch_path");
            String packName = data_obj.getString("pack_name");
            Intent launchIntent = new Intent();
            launchIntent.setComponent(new ComponentName(
                    packName, launchPath));
            startActivity(launchIntent);
        } catch (Exception e) {
        }
    }

    private void startDownLoadGame(String data) {
        try {
            JSONObject data_obj = new JSONObject(data);
            String pack = data_obj.getString("address");
            // An empty address shows an error toast and is not recorded in appDownLoaded.
            if (TextUtils.isEmpty(pack)) {
                ToastUtil
                        .show(JsBridgeWebActivity.this, getString(R.string.gameurlerror));
                return;
            }
            // The address is marked before the download starts, so a second tap for the same
            // address shows the in-progress toast.
            if (!appDownLoaded.containsKey(pack)) {
                appDownLoaded.put(pack, "1");
                GameDownLoadUtils.downLoad(JsBridgeWebActivity.this,
                        data_obj.getString("name"), pack);
                ToastUtil.show(JsBridgeWebActivity.this,
                        data_obj.getString("name") + "开始下载！");
            } else {
                ToastUtil.show(JsBridgeWebActivity.this,
                        getString(R.string.gamedownloadeding));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Receives bridge messages that match no registered handler name; it only logs them and sends
     * no reply.
     */
    class myHadlerCallBack extends DefaultHandler {
        @Override
        public void handler(String data, CallBackFunction function) {
            MLog.e("myHadlerCallBack", data + "");
        }
    }

    /**
     * Adds nothing to BridgeWebViewClient beyond passing the web view to it.
     */
    class MyWebViewClient extends BridgeWebViewClient {
        public MyWebViewClient(BridgeWebView webView) {
            super(webView);
        }
    }
}
