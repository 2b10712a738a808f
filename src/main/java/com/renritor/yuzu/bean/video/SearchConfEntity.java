/*
 * Carries the search page configuration: a background text, an icon URL, an icon image and a
 * keyword list, each kept in a field that is read and written through accessors with no checks.
 */
package com.renritor.yuzu.bean.video;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 搜索页面配置项
 */

public class SearchConfEntity implements Serializable{
    private String search_background_content;
    private String search_icon_url;
    private String search_icon_image;
    private ArrayList<String> search_keywords;

    public String getSearch_background_content() {
        return search_background_content;
    }

    public void setSearch_background_content(String search_background_content) {
        this.search_background_content = search_background_content;
    }

    public String getSearch_icon_url() {
        return search_icon_url;
    }

    public void setSearch_icon_url(String search_icon_url) {
        this.search_icon_url = search_icon_url;
    }

    public String getSearch_icon_image() {
        return search_icon_image;
    }

    public void setSearch_icon_image(String search_icon_image) {
        this.search_icon_image = search_icon_image;
    }

    public ArrayList<String> getSearch_keywords() {
        return search_keywords;
    }

    /**
     * The list is stored by reference, not copied, so later changes the caller makes to it show up
     * through getSearch_keywords; null is accepted and kept.
     */
    public void setSearch_keywords(ArrayList<String> search_keywords) {
        this.search_keywords = search_keywords;
    }
}
