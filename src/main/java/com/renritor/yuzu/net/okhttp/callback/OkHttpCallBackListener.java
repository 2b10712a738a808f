/*
 * Defines the callbacks HttpUtil makes for a request, keyed by request code. Both request helpers
 * implement it and relay only the success and failure calls.
 */
package com.renritor.yuzu.net.okhttp.callback;

import okhttp3.Response;

public interface OkHttpCallBackListener {
    void onBefore(int requestCode);
    void onSuccess(int requestCode, String result);
    void onSuccess(int requestCode, String result, Response response);
    void onFail(int requestCode, String result, String msg);
    void onProgress(int requestCode, long bytesWritten,
                           long currentSize, float progress, long networkSpeed);
}
