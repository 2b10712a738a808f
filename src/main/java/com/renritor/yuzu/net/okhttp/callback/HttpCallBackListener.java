/*
 * Receives the final outcome of a request, identified by the caller's request code.
 */
package com.renritor.yuzu.net.okhttp.callback;

public interface HttpCallBackListener {
    void success(int requestCode, String result);

    void fail(int requestCode, String result, String msg);
}
