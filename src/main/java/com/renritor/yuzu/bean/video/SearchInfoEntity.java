/*
 * Groups what the search page shows: one SearchConfEntity plus lists of NewsPictureImageEntity and
 * VideoEntity, each held as given and returned by its getter.
 */
package com.renritor.yuzu.bean.video;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 搜索信息实体
 */
public class SearchInfoEntity implements Serializable {
    /**
     * For Java serialization of this object to succeed, the referenced config and every list
     * element must themselves be serializable at runtime.
     */
    private SearchConfEntity searchConf;
    private ArrayList<NewsPictureImageEntity> searchAd;
    private ArrayList<VideoEntity> searchVideo;

    public SearchConfEntity getSearchConf() {
        return searchConf;
    }

    public void setSearchConf(SearchConfEntity searchConf) {
        this.searchConf = searchConf;
    }

    public ArrayList<NewsPictureImageEntity> getSearchAd() {
        return searchAd;
    }

    public void setSearchAd(ArrayList<NewsPictureImageEntity> searchAd) {
        this.searchAd = searchAd;
    }

    public ArrayList<VideoEntity> getSearchVideo() {
        return searchVideo;
    }

    public void setSearchVideo(ArrayList<VideoEntity> searchVideo) {
        this.searchVideo = searchVideo;
    }
}
