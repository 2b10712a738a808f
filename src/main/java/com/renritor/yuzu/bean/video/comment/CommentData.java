/*
 * Carries one page of video comment results: a count, the CommentList with Hot and Default
 * comments, paging info, ad images, share data, report options and a service ad. It both extends
 * PageEntity and holds a separate PageEntity in page, so paging values may live in either place;
 * getPage returns the field, not this object's inherited state.
 */
package com.renritor.yuzu.bean.video.comment;

import com.renritor.yuzu.bean.video.AdShowEntity;
import com.renritor.yuzu.bean.video.NewsPictureImageEntity;
import com.renritor.yuzu.bean.video.PageEntity;
import com.renritor.yuzu.bean.video.ShareData;

import java.io.Serializable;
import java.util.List;

/**
 * 视频评论数据
 */

public class CommentData extends PageEntity implements Serializable {

    /**
     * A String, not a number, so it must be parsed before arithmetic, and a null or non-numeric
     * value has to be handled at that point.
     */
    private String count;
    private CommentList list;
    private PageEntity page;
    private List<NewsPictureImageEntity> ad;
    private ShareData share;
    private List<CommentReportEntity> report;
    private AdShowEntity serviceAd;

    public AdShowEntity getServiceAd() {
        return serviceAd;
    }

    public void setServiceAd(AdShowEntity serviceAd) {
        this.serviceAd = serviceAd;
    }

    public List<CommentReportEntity> getReport() {
        return report;
    }

    public void setReport(List<CommentReportEntity> report) {
        this.report = report;
    }

    public ShareData getShare() {
        return share;
    }

    public void setShare(ShareData share) {
        this.share = share;
    }

    public List<NewsPictureImageEntity> getAd() {
        return ad;
    }

    public void setAd(List<NewsPictureImageEntity> ad) {
        this.ad = ad;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public CommentList getList() {
        return list;
    }

    public void setList(CommentList list) {
        this.list = list;
    }

    public PageEntity getPage() {
        return page;
    }

    public void setPage(PageEntity page) {
        this.page = page;
    }
}
