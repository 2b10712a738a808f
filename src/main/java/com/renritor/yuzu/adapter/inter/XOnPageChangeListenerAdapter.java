package com.renritor.yuzu.adapter.inter;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager.OnPageChangeListener with empty callbacks; callers override the ones they need.
 */
public class XOnPageChangeListenerAdapter implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
