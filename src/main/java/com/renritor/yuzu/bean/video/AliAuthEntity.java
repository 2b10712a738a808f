/*
 * Holds two strings, playAuth and pliyunId, set and read through plain accessors; nothing is
 * checked, so either stays null until its setter runs.
 */
package com.renritor.yuzu.bean.video;

import java.io.Serializable;

/**
 * 阿里云参数
 */

public class AliAuthEntity implements Serializable {
    private String playAuth;
    private String pliyunId;

    public String getPlayAuth() {
        return playAuth;
    }

    public void setPlayAuth(String playAuth) {
        this.playAuth = playAuth;
    }

    public String getPliyunId() {
        return pliyunId;
    }

    public void setPliyunId(String pliyunId) {
        this.pliyunId = pliyunId;
    }
}
