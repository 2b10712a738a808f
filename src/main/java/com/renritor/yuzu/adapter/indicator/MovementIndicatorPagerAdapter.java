/*
 * Backs a pager with one fragment per page and a two-line tab for each page. addFragment appends
 * to three parallel lists, so one index picks a page's fragment, its upper text and its lower
 * text, and getCount follows the fragment list. A tab's layout is built only when no view is
 * recycled; on reuse, only its two texts are replaced after looking them up by id.
 */
package com.renritor.yuzu.adapter.indicator;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.renritor.yuzu.R;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.ArrayList;

/**
 * Day pages of the movement tab. Each tab shows two lines, the date on top and the day name
 * below, in the views home_movement_tab_top_text and home_movement_tab_button_text that
 * OnHomeMovementTransitionTextListener colours.
 */
public class MovementIndicatorPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    private Context context;
    /**
     * The three lists stay the same length only because addFragment fills all of them at once;
     * getViewForTab indexes every list by the same position, so a short list there throws.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<String> topTitles = new ArrayList<>();
    private ArrayList<String> buttonTitles = new ArrayList<>();

    public MovementIndicatorPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
    }

    public void addFragment(Fragment fragment, String topTitle, String buttonTitle) {
        fragments.add(fragment);
        topTitles.add(topTitle);
        buttonTitles.add(buttonTitle);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // The layout is built only on this path; a recycled convertView is expected to be one
        // built here, holding both text ids, or the findViewById casts below fail.
        if (convertView == null) {
            LinearLayout tab = new LinearLayout(context);
            tab.setOrientation(LinearLayout.VERTICAL);
            tab.setGravity(Gravity.CENTER);
            // Side padding of 10dp in pixels, e.g. at density 2.0 this gives 20 px.
            int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
            tab.setPadding(padding, 0, padding, 0);
            TextView top = new TextView(context);
            // Fixed ids are how the reuse path below finds each line again inside a recycled tab.
            top.setId(R.id.home_movement_tab_top_text);
            top.setGravity(Gravity.CENTER);
            TextView button = new TextView(context);
            button.setId(R.id.home_movement_tab_button_text);
            button.setGravity(Gravity.CENTER);
            tab.addView(top);
            tab.addView(button);
            convertView = tab;
        }
        ((TextView) convertView.findViewById(R.id.home_movement_tab_top_text)).setText(topTitles.get(position));
        ((TextView) convertView.findViewById(R.id.home_movement_tab_button_text)).setText(buttonTitles.get(position));
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        return fragments.get(position);
    }
}
