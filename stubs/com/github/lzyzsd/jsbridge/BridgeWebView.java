// Stand-in for lzyzsd JsBridge (not served): a WebView whose page can call Java handlers by name.
// The page calls window.WebViewJavascriptBridge.callHandler(name, data, callback) (installed by
// BridgeWebViewClient when a page finishes loading); the call reaches the handler registered under
// that name (or the default handler) on the main thread, and its answer is passed to the callback.
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    static final String NATIVE_NAME = "BridgeNative";
    static final String BRIDGE_SCRIPT = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var cbs={},seq=0;window.WebViewJavascriptBridge={"
            + "callHandler:function(name,data,cb){var id='';if(cb){id='cb_'+(++seq);cbs[id]=cb;}"
            + BridgeWebView.NATIVE_NAME + ".dispatch(name||'',typeof data==='string'?data:JSON.stringify(data),id);},"
            + "_reply:function(id,data){var cb=cbs[id];delete cbs[id];if(cb)cb(data);}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})()";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private BridgeHandler defaultHandler = new DefaultHandler();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeBridge(), NATIVE_NAME);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    /** Runs the handler for a page call; the answer goes to the page's callback with this id. */
    void dispatch(String handlerName, String data, final String callbackId) {
        BridgeHandler handler = handlers.get(handlerName);
        if (handler == null) {
            handler = defaultHandler;
        }
        if (handler == null) {
            return;
        }
        handler.handler(data, responseData -> {
            if (callbackId == null || callbackId.isEmpty()) {
                return;
            }
            String js = "window.WebViewJavascriptBridge._reply(" + JSONObject.quote(callbackId)
                    + "," + JSONObject.quote(responseData == null ? "" : responseData) + ");";
            mainHandler.post(() -> evaluateJavascript(js, null));
        });
    }

    private class NativeBridge {
        @JavascriptInterface
        public void dispatch(String handlerName, String data, String callbackId) {
            mainHandler.post(() -> BridgeWebView.this.dispatch(handlerName, data, callbackId));
        }
    }
}
