/*
 * Callback that receives a single string result on success.
 */
package com.renritor.yuzu.manager.orderfrom;

public interface CallBack {
    void onSuccess(String result);
}
