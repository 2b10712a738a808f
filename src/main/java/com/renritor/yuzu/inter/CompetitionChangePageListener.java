/*
 * Callbacks that ask the implementer to move to the previous or next page.
 */
package com.renritor.yuzu.inter;

/**
 * 切换页面监听
 *
 */
public interface CompetitionChangePageListener {

    void showPrevious();
    void showNext();

}
