/*
 * Describes the prompt layer shown over playback: two text lines, a list of buttons, a show type,
 * a play code and a VideoVipAd. Values are only stored and returned; no method here reads showType
 * or chooses a behaviour from it.
 */
package com.renritor.yuzu.bean.video;

import java.io.Serializable;
import java.util.List;

/**
 * 播放mask提示层
 */

public class VideoMask implements Serializable {
    /**
     * Public int constants, 0 and 1, that other code can compare against showType; showType itself
     * is a plain int with no range check, so any value is stored.
     */
    public final static int MASK_SHOW = 0;
    public final static int MASK_PLAY = 1;

    private String bigContent;
    private String smallContent;
    private List<VideoPlayButton> button;
    private int showType;
    private String playCode;
    private VideoVipAd vipAd;

    public VideoVipAd getVipAd() {
        return vipAd;
    }

    public void setVipAd(VideoVipAd vipAd) {
        this.vipAd = vipAd;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getBigContent() {
        return bigContent;
    }

    public void setBigContent(String bigContent) {
        this.bigContent = bigContent;
    }

    public String getSmallContent() {
        return smallContent;
    }

    public void setSmallContent(String smallContent) {
        this.smallContent = smallContent;
    }

    public List<VideoPlayButton> getButton() {
        return button;
    }

    public void setButton(List<VideoPlayButton> button) {
        this.button = button;
    }

    public String getPlayCode() {
        return playCode;
    }

    public void setPlayCode(String playCode) {
        this.playCode = playCode;
    }
}
