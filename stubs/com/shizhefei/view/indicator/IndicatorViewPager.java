// Stand-in for shizhefei ViewPagerIndicator (not served): binds an Indicator's tabs to a ViewPager
// of fragments, so tapping a tab turns the page and paging moves the selection.
package com.shizhefei.view.indicator;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class IndicatorViewPager {

    private final Indicator indicator;
    private final ViewPager viewPager;
    private final FixedIndicatorView strip;

    public IndicatorViewPager(Indicator indicator, ViewPager viewPager) {
        this.indicator = indicator;
        this.viewPager = viewPager;
        // Only a ScrollIndicatorView or a FixedIndicatorView passes this cast, whereas the
        // library's IndicatorViewPager accepts any Indicator.
        strip = indicator instanceof ScrollIndicatorView ? ((ScrollIndicatorView) indicator).strip
                : (FixedIndicatorView) indicator;
        strip.setPagerListener((selectItemView, select, preSelect) -> viewPager.setCurrentItem(select));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                strip.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.setCurrentItem(position);
            }
        });
    }

    public void setAdapter(IndicatorFragmentPagerAdapter adapter) {
        viewPager.setAdapter(adapter.pagerAdapter);
        indicator.setAdapter(adapter.tabAdapter);
        indicator.setCurrentItem(viewPager.getCurrentItem());
    }

    /** Pages are fragments; each page also supplies its tab view. */
    public abstract static class IndicatorFragmentPagerAdapter {
        final FragmentPagerAdapter pagerAdapter;
        final Indicator.IndicatorAdapter tabAdapter;

        public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
            pagerAdapter = new FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                @NonNull
                @Override
                public Fragment getItem(int position) {
                    return getFragmentForPage(position);
                }

                @Override
                public int getCount() {
                    return IndicatorFragmentPagerAdapter.this.getCount();
                }

                @Override
                public int getItemPosition(@NonNull Object object) {
                    return PagerAdapter.POSITION_NONE;
                }
            };
            tabAdapter = new Indicator.IndicatorAdapter() {
                @Override
                public int getCount() {
                    return IndicatorFragmentPagerAdapter.this.getCount();
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    return getViewForTab(position, convertView, parent);
                }
            };
        }

        public abstract int getCount();

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public abstract Fragment getFragmentForPage(int position);

        public void notifyDataSetChanged() {
            pagerAdapter.notifyDataSetChanged();
            tabAdapter.notifyDataSetChanged();
        }
    }
}
