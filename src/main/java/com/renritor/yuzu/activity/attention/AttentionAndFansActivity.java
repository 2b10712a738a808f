/*
 * Shows a user's two relation lists as two swipeable pages under a scrolling tab indicator, with a
 * back image that closes the screen. BaseActivity calls initIntent before initView, so userId and
 * type from the launching intent are ready when the pages are built. A type of 1 opens the second
 * page.
 */
package com.renritor.yuzu.activity.attention;

import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.base.BaseActivity;
import com.renritor.yuzu.adapter.indicator.IndicatorPagerAdapter;
import com.renritor.yuzu.fragment.fans.AttentionAndFansFragment;
import com.renritor.yuzu.util.DensityUtil;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

public class AttentionAndFansActivity extends BaseActivity {

    private ImageView mAttentionFansBlack;
    private ScrollIndicatorView mAttentionFansIndicator;
    private ViewPager mAttentionFansViewPager;
    private String userId;
    private int type;

    @Override
    protected void initIntent() {
        super.initIntent();
        // Without an intent, userId stays null and type stays 0, so the first page opens.
        if (getIntent() != null) {
            userId = getIntent().getStringExtra("userId");
            type = getIntent().getIntExtra("type", 0);
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_attention_fans);
        mAttentionFansBlack = (ImageView) findViewById(R.id.attention_fans_black);
        mAttentionFansIndicator = (ScrollIndicatorView) findViewById(R.id.attention_fans_indicator);
        mAttentionFansViewPager = (ViewPager) findViewById(R.id.attention_fans_viewPager);
        // The selected tab is drawn white at size 20, the other tab white_80 at size 16.
        mAttentionFansIndicator.setOnTransitionListener(new OnTransitionTextListener().setColor(
                ContextCompat.getColor(this, R.color.white), ContextCompat.getColor(this, R.color.white_80))
                .setSize(20, 16));

        // A white underline 3dp high and 10dp wide marks the current tab.
        ColorBar colorBar = new ColorBar(this, ContextCompat.getColor(this, R.color.white), DensityUtil.dp2px(3));
        colorBar.setWidth(DensityUtil.dp2px(10));
        mAttentionFansIndicator.setScrollBar(colorBar);

        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(mAttentionFansIndicator,
                mAttentionFansViewPager);
        IndicatorPagerAdapter adapter = new IndicatorPagerAdapter(this, getSupportFragmentManager());
        // Both pages get the same userId, and the second argument, 0 or 1, chooses the list. The
        // order of addFragment calls sets pager positions 0 and 1.
        adapter.addFragment(AttentionAndFansFragment.newInstance(userId, 0), "粉丝");
        adapter.addFragment(AttentionAndFansFragment.newInstance(userId, 1), "关注");
        // With two pages, a limit of 1 keeps the other page loaded while one is shown.
        mAttentionFansViewPager.setOffscreenPageLimit(1);
        indicatorViewPager.setAdapter(adapter);

        mAttentionFansBlack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Runs after the adapter is set, so page 1 already exists; any type other than 1 leaves
        // page 0 showing.
        if (type == 1) {
            mAttentionFansViewPager.setCurrentItem(1);
        }
    }
}
