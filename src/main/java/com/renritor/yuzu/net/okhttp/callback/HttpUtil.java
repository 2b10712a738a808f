/*
 * Acts as the library callback for every request sent through the two request helpers and turns
 * each raw HTTP reply into a success or failure call on one OkHttpCallBackListener. Before
 * sending, it adds the saved uid and token to requests marked as needing login. After the reply
 * arrives, it parses the body as JSON, branches on the type field and forwards the msg value.
 * Login and token error codes open the login screen instead of calling back.
 */
package com.renritor.yuzu.net.okhttp.callback;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.renritor.yuzu.net.okhttp.model.RefreshUrlEntity;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.SharedPreUtil;
import com.lzy.okhttputils.callback.HttpCallBack;
import com.lzy.okhttputils.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONObject;

public class HttpUtil implements HttpCallBack {
    private Context context;
    private OkHttpCallBackListener mCallBack;
    private final int REFRESH_CODE = 1000001;
    public static List<RefreshUrlEntity> refreshUrlEntities = new ArrayList<>();
    private static boolean isRrfresh = true;

    private BaseRequest request;

    public HttpUtil(Context context, OkHttpCallBackListener callBack) {
        this.context = context;
        this.mCallBack = callBack;
    }

    @Override
    public void onBefore(BaseRequest request) {
        // Both values must be non-empty. If either is missing, the request goes out without them
        // rather than failing.
        if (request.isLogin()) {
            String uid = SharedPreUtil.getUid(context);
            String token = SharedPreUtil.getToken(context);
            if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
                request.setUrlParam("uid", uid);
                request.setUrlParam("ssotoken", token);
            }
        }
        this.request = request;
    }

    @Override
    public void onSuccess(int requestCode, Response response) {
        httpSuccess(requestCode, response);
    }


    @Override
    public void onFail(int requestCode, String result, String msg, Response response) {
        sendFail(requestCode, result, msg, response);
    }

    @Override
    public void onProgress(int requestCode, long bytesWritten, long currentSize, float progress, long networkSpeed) {
        if (mCallBack != null) {
            mCallBack.onProgress(requestCode, bytesWritten, currentSize, progress, networkSpeed);
        }
    }

    public void httpSuccess(int requestCode, Response response) {
        try {
            // The body is read once here. A non-JSON body, a missing type or msg key, or a null
            // body throws and ends in the catch below.
            String str = response.body().string();
            // 返回 JSON
            JSONObject json = new JSONObject(str);
            String code = json.getString(HttpResultCode.RESULT_CODE);
            String data = json.get(HttpResultCode.RESULT_DATA).toString();
            // Example: {"type":"succ","msg":{"id":3}} passes the text of the msg object to
            // onSuccess, while {"type":"4001","msg":"..."} calls onFail with result 4001 and the
            // msg text.
            switch (code) {
                case HttpResultCode.CODE_SUCCESS:
                    sendSuccess(requestCode, data, response);
                    break;
                case HttpResultCode.CODE_ERROR_LOGIN_NO:
                case HttpResultCode.TOKEN_ERR:
                    // No callback is made for these two codes, so the listener hears nothing. If
                    // context is not an Activity, the cast throws and the catch reports the 400
                    // failure instead.
                    Constants.gotoLogin((Activity) context);
                    break;
                default:
                    sendFail(requestCode, code, data, response);
                    break;
            }
        } catch (Exception e) {
            sendFail(requestCode, "400", "解析数据出错", response);
        }
    }

    private void sendSuccess(int requestCode, String data, Response response) {
        if (mCallBack != null) {
            mCallBack.onSuccess(requestCode, data);
            // Both overloads are called in turn. OkhttpUtilRequest and OkHttpRequestUtil both
            // leave the three-argument one empty.
            mCallBack.onSuccess(requestCode, data, response);
        }
    }

    private void sendFail(int requestCode, String result, String msg, Response response) {
        if (mCallBack != null) {
            // The response is not passed on, so listeners get only the code and the message.
            mCallBack.onFail(requestCode, result, msg);
        }
    }
}
