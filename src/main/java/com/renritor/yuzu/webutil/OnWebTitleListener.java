/*
 * Callback that receives each non-null page title from the chrome client.
 */
package com.renritor.yuzu.webutil;

/**
 * 用于webview设置标题
 */
public interface OnWebTitleListener {

    void setWebTitle(String title);

}
