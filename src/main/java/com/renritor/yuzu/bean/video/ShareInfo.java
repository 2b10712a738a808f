/*
 * Holds share data for an item: a callback URL, a total count, a ShareData object and a list of
 * strings, exposed through unchecked accessors.
 */
package com.renritor.yuzu.bean.video;

import java.io.Serializable;
import java.util.List;

/**
 * 分享信息
 */

public class ShareInfo implements Serializable{
    private String callbackUrl;
    /**
     * An int, so it reads 0 until setTotal is called; negative values are stored as given.
     */
    private int total;
    private ShareData app;
    private List<String> list;

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ShareData getApp() {
        return app;
    }

    public void setApp(ShareData app) {
        this.app = app;
    }

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
