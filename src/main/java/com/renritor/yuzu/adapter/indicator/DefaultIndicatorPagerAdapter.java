package com.renritor.yuzu.adapter.indicator;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

/**
 * IndicatorPagerAdapter whose tab titles can be replaced after the pages are added, e.g. to add
 * counts once they load.
 */
public class DefaultIndicatorPagerAdapter extends IndicatorPagerAdapter {

    public DefaultIndicatorPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    /**
     * clear true replaces the titles in page order; false appends them. The page count stays
     * the number of fragments.
     */
    public void addDataTitleList(ArrayList<String> dataTitleList, boolean clear) {
        if (clear) {
            titles.clear();
        }
        titles.addAll(dataTitleList);
    }
}
