/*
 * Sends GET and POST requests and relays each outcome to a HttpCallBackListener passed with the
 * call. Every request runs through one HttpUtil created in the constructor with this object as its
 * callback. Parsing and login handling therefore happen in HttpUtil, and the result reaches
 * onSuccess or onFail here, which forward it to the stored listener.
 */
package com.renritor.yuzu.net.okhttp.callback;

import android.content.Context;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.model.HttpParams;
import com.lzy.okhttputils.request.PostRequest;

import java.util.Map;

import okhttp3.Response;

public class OkHttpRequestUtil implements OkHttpCallBackListener {


    public HttpUtil mHttpUtil;
    /**
     * Each request method overwrites this single field. When several requests are in flight, every
     * reply goes to the listener of the latest call.
     */
    private HttpCallBackListener listener;

    @Override
    public void onSuccess(int requestCode, String result, Response response) {
    }

    @Override
    public void onSuccess(int requestCode, String result) {
        if (listener != null) {
            listener.success(requestCode, result);
        }
    }

    @Override
    public void onFail(int requestCode, String result, String msg) {
        if (listener != null) {
            listener.fail(requestCode, result, msg);
        }
    }

    @Override
    public void onBefore(int requestCode) {
    }

    @Override
    public void onProgress(int requestCode, long bytesWritten, long currentSize, float progress, long networkSpeed) {
    }

    /**
     * No listener is set here. It stays null until a request method stores one.
     */
    public OkHttpRequestUtil(Context context) {
        mHttpUtil = new HttpUtil(context, this);
    }

    /**
     * 不带有客户端参数的请求 请求参数全部放到 params
     *
     * @param requestCode
     * @param client_url_method
     * @param params
     * @param callBack
     */
    public void httpGet(int requestCode, String client_url_method, HttpParams params, HttpCallBackListener callBack) {
        listener = callBack;
        OkHttpUtils.get(client_url_method)
                .setRequestCode(requestCode)
                .params(params)
                .execute(mHttpUtil);
    }

    /**
     * 带有客户端参数的请求
     *
     * @param requestCode
     * @param apiUrlMethod
     * @param params
     * @param bodyParams
     * @param callBack
     */
    public void httpPost(int requestCode, String apiUrlMethod, HttpParams params, HttpParams bodyParams, HttpCallBackListener callBack) {
        listener = callBack;
        // bodyParams go into the request body, and params are added as URL parameters in the same
        // way HttpUtil adds uid and ssotoken.
        OkHttpUtils.post(apiUrlMethod)
                .setRequestCode(requestCode)
                .params(bodyParams)
                .setUrlParam(params)
                .execute(mHttpUtil);
    }

    /**
     * 不带有客户端参数的请求 请求参数全部放到 bodyParams
     *
     * @param requestCode
     * @param apiUrlMethod
     * @param bodyParams
     * @param callBack
     */
    public void httpPost(int requestCode, String apiUrlMethod, HttpParams bodyParams, HttpCallBackListener callBack) {
        listener = callBack;
        OkHttpUtils.post(apiUrlMethod)
                .setRequestCode(requestCode)
                .params(bodyParams)
                .execute(mHttpUtil);
    }

    /**
     * @param requestCode
     * @param client_url_method
     * @param params            传空表示 get请求
     * @param callBack
     */
    public void httpstart(int requestCode, String client_url_method, Map<String, String> params, HttpCallBackListener callBack) {
        listener = callBack;
        // Only null selects GET. An empty map still sends a POST with no form fields.
        if (params != null) {
            ((PostRequest) OkHttpUtils.post(client_url_method)
                    .setRequestCode(requestCode))
                    .params(params).execute(mHttpUtil);
        } else {
            OkHttpUtils.get(client_url_method)
                    .setRequestCode(requestCode)
                    .execute(mHttpUtil);
        }
    }

    public void httpstart(int requestCode, String client_url_method, Map<String, String> params, HttpHeaders headers, HttpCallBackListener callBack) {
        listener = callBack;
        // Makes the same choice as above, with the given headers attached in both branches.
        if (params != null) {
            ((PostRequest) OkHttpUtils.post(client_url_method)
                    .setRequestCode(requestCode))
                    .params(params)
                    .headers(headers)
                    .execute(mHttpUtil);
        } else {
            OkHttpUtils.get(client_url_method)
                    .setRequestCode(requestCode)
                    .headers(headers)
                    .execute(mHttpUtil);
        }
    }
}
