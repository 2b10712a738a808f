/*
 * Aggregates one video's data into a single Serializable object: base info, play sources, share,
 * ad, special, reward, related data, a popup and a service ad. Each part is a separate object or
 * list that callers fetch through its getter; this class only holds references and does no work.
 * No serialVersionUID is declared, so the default one is computed from the class structure and
 * changes when fields are added or removed.
 */
package com.renritor.yuzu.bean.video;

import java.io.Serializable;
import java.util.List;

/**
 * 影片集合
 */

public class VideoData implements Serializable {

    private VideoInfo baseInfo;
    /**
     * Each VideoPlayEntity is one play source; the list is kept as given, so an empty or null list
     * reaches callers unchanged.
     */
    private List<VideoPlayEntity> play;
    private ShareInfo share;
    private VideoAdEntity ad;
    private SpecialData special;
    private VideoReward reward;
    private VideoAboutData about;
    private LoginAfterPopEntity popup;
    private AdShowEntity serviceAd;

    public AdShowEntity getServiceAd() {
        return serviceAd;
    }

    public void setServiceAd(AdShowEntity serviceAd) {
        this.serviceAd = serviceAd;
    }

    public LoginAfterPopEntity getPopup() {
        return popup;
    }

    public void setPopup(LoginAfterPopEntity popup) {
        this.popup = popup;
    }

    public VideoReward getReward() {
        return reward;
    }

    public void setReward(VideoReward reward) {
        this.reward = reward;
    }

    public List<VideoPlayEntity> getPlay() {
        return play;
    }

    public void setPlay(List<VideoPlayEntity> play) {
        this.play = play;
    }

    public VideoInfo getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(VideoInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    public ShareInfo getShare() {
        return share;
    }

    public void setShare(ShareInfo share) {
        this.share = share;
    }

    public SpecialData getSpecial() {
        return special;
    }

    public void setSpecial(SpecialData special) {
        this.special = special;
    }

    public VideoAdEntity getAd() {
        return ad;
    }

    public void setAd(VideoAdEntity ad) {
        this.ad = ad;
    }

    public VideoAboutData getAbout() {
        return about;
    }

    public void setAbout(VideoAboutData about) {
        this.about = about;
    }
}
