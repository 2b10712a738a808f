/*
 * Serves an indicator-backed pager one fragment page per addFragment call, each paired with a
 * plain text tab. fragments and titles grow together, so one index picks both a page's fragment
 * and its title, while getCount follows the fragment list alone. Each tab is a TextView that is
 * reused when possible and labelled from titles by position.
 */
package com.renritor.yuzu.adapter.indicator;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.ArrayList;

/**
 * One page per added fragment, with its title as a text tab. The tab colours and sizes are left
 * to the indicator's transition listener.
 */
public class IndicatorPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    protected Context context;
    /**
     * Index i in fragments and index i in titles belong to the same page; a subclass can replace
     * titles on their own, so the two lists may differ in length.
     */
    protected ArrayList<Fragment> fragments = new ArrayList<>();
    protected ArrayList<String> titles = new ArrayList<>();

    public IndicatorPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // A recycled view is reused only when it is a TextView; anything else, including null,
        // gets a fresh TextView.
        TextView tab = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // Side padding of 10dp in pixels, e.g. at density 3.0 this gives 30 px.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        tab.setPadding(padding, 0, padding, 0);
        tab.setGravity(Gravity.CENTER);
        // A position beyond the end of titles gets an empty label rather than an
        // IndexOutOfBoundsException, e.g. after the titles were cleared and refilled with fewer
        // entries than there are fragments.
        tab.setText(position < titles.size() ? titles.get(position) : "");
        return tab;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        return fragments.get(position);
    }
}
