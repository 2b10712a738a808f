package com.renritor.yuzu.adapter.indicator;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shizhefei.view.indicator.Indicator;

import java.util.ArrayList;

/**
 * Text tabs for an indicator that has no pager: the screen switches its own content on the
 * selected tab. addFragment adds one tab title.
 */
public class OnlyIndicatorPagerAdapter extends Indicator.IndicatorAdapter {

    private Context context;
    private ArrayList<String> titles = new ArrayList<>();

    public OnlyIndicatorPagerAdapter(Context context) {
        this.context = context;
    }

    public void addFragment(String title) {
        titles.add(title);
    }

    public void clearTitles() {
        titles.clear();
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tab = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        tab.setGravity(Gravity.CENTER);
        tab.setText(titles.get(position));
        return tab;
    }
}
