/*
 * Holds two comment lists, Hot and Default, plus an int isFavorites flag, each read and written
 * through accessors with no checks.
 */
package com.renritor.yuzu.bean.video.comment;

import java.io.Serializable;
import java.util.List;

/**
 * 评论列表实体
 */

public class CommentList implements Serializable {

    private List<CommentEntity> Hot;
    private List<CommentEntity> Default;
    private int isFavorites;

    public int getIsFavorites() {
        return isFavorites;
    }

    public void setIsFavorites(int isFavorites) {
        this.isFavorites = isFavorites;
    }

    public List<CommentEntity> getHot() {
        return Hot;
    }

    public void setHot(List<CommentEntity> hot) {
        Hot = hot;
    }

    public List<CommentEntity> getDefault() {
        return Default;
    }

    /**
     * The parameter is named aDefault because default is a Java keyword and cannot be used as a
     * name.
     */
    public void setDefault(List<CommentEntity> aDefault) {
        Default = aDefault;
    }

}
