/*
 * Describes one play address for a video: site name, line label, download message and flag, a
 * VideoMask prompt and the play info. Instances sit in VideoData's play list, and their fields are
 * only stored and returned.
 */
package com.renritor.yuzu.bean.video;

import java.io.Serializable;

/**
 * 播放地址实体
 */

public class VideoPlayEntity implements Serializable {
    private String siteName;
    private String line;
    private String downloadMsg;
    /**
     * A boolean read through isDownloadType; it defaults to false, so a source whose flag was
     * never set reads as false.
     */
    private boolean downloadType;
    private VideoMask mask;
    private VideoPlayInfo playInfo;

    public VideoPlayInfo getPlayInfo() {
        return playInfo;
    }

    public void setPlayInfo(VideoPlayInfo playInfo) {
        this.playInfo = playInfo;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public VideoMask getMask() {
        return mask;
    }

    public void setMask(VideoMask mask) {
        this.mask = mask;
    }

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public String getDownloadMsg() {
        return downloadMsg;
    }

    public void setDownloadMsg(String downloadMsg) {
        this.downloadMsg = downloadMsg;
    }

    public boolean isDownloadType() {
        return downloadType;
    }

    public void setDownloadType(boolean downloadType) {
        this.downloadType = downloadType;
    }
}
