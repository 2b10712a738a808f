/*
 * Receives login progress with a status text, success, or an error code and message.
 */
package com.renritor.yuzu.inter;

/**
 * 服务器登录成功接口
 */
public interface EaseBackLoginListener {

    void onProgress(int progress, String status);
    void onSuccess();
    void onError(int code, String message);

}
