/*
 * Stand-in for the IM SDK's EMCallBack (com.hyphenate): the result callback of the in-memory chat
 * service's calls (login, logout, attachment download).
 */
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
