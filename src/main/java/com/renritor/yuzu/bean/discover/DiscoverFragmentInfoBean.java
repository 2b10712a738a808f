/*
 * Holds one list entry's settings as mutable fields with plain getters and setters and no logic
 * between them. Only the no-argument constructor exists, so every value starts at its declared
 * default: empty strings for item_desc, key, rightlogoICon and url, zero for logoICon and
 * viewType, false for the flags, and null for item_name, apprenticeList and is_new.
 */
package com.renritor.yuzu.bean.discover;

import org.bson.types.BasicBSONList;

public class DiscoverFragmentInfoBean {
    private boolean isarrow;
    private boolean ismark=false;
    private String item_name= null;
    private String item_desc="";/*简介???动态*/
    private String key="";
    private String rightlogoICon="";
    private boolean isLine=false;
    /**
     * Unlike rightlogoICon, this is an int, so zero is both the default and the value of an entry
     * that never set it.
     */
    private int logoICon=0;
    private int viewType=0;
    private String url="";
    /**
     * Null until setApprenticeList is called; the getter hands back the same list object, so
     * callers that change it change this bean's data.
     */
    private BasicBSONList apprenticeList;
    /**
     * Kept as a String and null by default, so any check on it must handle null as well as text
     * values.
     */
    private String is_new = null;/*小红点显示标识number*/

    public BasicBSONList getApprenticeList() {
        return apprenticeList;
    }

    public void setApprenticeList(BasicBSONList apprenticeList) {
        this.apprenticeList = apprenticeList;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isIsarrow() {

        return isarrow;
    }

    public void setIsarrow(boolean isarrow) {
        this.isarrow = isarrow;
    }

    public boolean isIsmark() {
        return ismark;
    }

    public void setIsmark(boolean ismark) {
        this.ismark = ismark;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public String getItem_desc() {
        return item_desc;
    }

    public void setItem_desc(String item_desc) {
        this.item_desc = item_desc;
    }

    public boolean isLine() {
        return isLine;
    }

    public void setLine(boolean line) {
        isLine = line;
    }

    public int getLogoICon() {
        return logoICon;
    }

    public void setLogoICon(int logoICon) {
        this.logoICon = logoICon;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getRightlogoICon() {
        return rightlogoICon;
    }

    public void setRightlogoICon(String rightlogoICon) {
        this.rightlogoICon = rightlogoICon;
    }

    public String getIs_new() {
        return is_new;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }
}
