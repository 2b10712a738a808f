/*
 * Hosts the order list as four swipeable tabs, each an OrderFormFragment created with an index
 * from 1 to 4 and labeled with its own tab text. initView connects a ScrollIndicatorView to the
 * ViewPager through IndicatorViewPager and styles the tab text and the underline bar. initData
 * only sets the title, and initListener closes the screen when back is tapped.
 */
package com.renritor.yuzu.activity.orderform;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.base.BaseActivity;
import com.renritor.yuzu.adapter.indicator.IndicatorPagerAdapter;
import com.renritor.yuzu.fragment.orderform.OrderFormFragment;
import com.renritor.yuzu.util.DensityUtil;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

public class OrderFormActivity extends BaseActivity {

    private FrameLayout mTitleFl;
    private ImageView mBackLeftClick;
    private TextView mTitle;
    private ScrollIndicatorView mOrderFromIndicator;
    private ViewPager mOrderFromViewPager;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_order_form);

        mTitleFl = findViewById(R.id.title_fl);
        mBackLeftClick = findViewById(R.id.back_left_click);
        mTitle = findViewById(R.id.title);
        mOrderFromIndicator = findViewById(R.id.order_from_indicator);
        mOrderFromViewPager = findViewById(R.id.order_from_viewPager);

        int zdy_main = ContextCompat.getColor(this, R.color.colorPrimary);
        int zdy_main_mx = ContextCompat.getColor(this, R.color.color_757575);
        // Selected and unselected tabs differ only in color, colorPrimary versus the color_757575
        // resource. Both sizes are 15, so the text does not change size when a tab is selected.
        mOrderFromIndicator.setOnTransitionListener(new OnTransitionTextListener().setColor(zdy_main, zdy_main_mx).setSize(15, 15));
        // The underline bar is drawn in colorPrimary, 3dp thick, and narrowed to 10dp wide.
        ColorBar colorBar = new ColorBar(this, ContextCompat.getColor(this, R.color.colorPrimary), DensityUtil.dp2px(3));
        colorBar.setWidth(DensityUtil.dp2px(10));
        mOrderFromIndicator.setScrollBar(colorBar);

        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(mOrderFromIndicator, mOrderFromViewPager);
        IndicatorPagerAdapter pagerAdapter = new IndicatorPagerAdapter(this, getSupportFragmentManager());
        // The index passed to newInstance runs from 1 to 4 in tab order, so the tab at position p
        // gets p + 1.
        pagerAdapter.addFragment(OrderFormFragment.newInstance(1), "全部");
        pagerAdapter.addFragment(OrderFormFragment.newInstance(2), "未付款");
        pagerAdapter.addFragment(OrderFormFragment.newInstance(3), "已付款");
        pagerAdapter.addFragment(OrderFormFragment.newInstance(4), "退换货");
        // With four pages, a limit of 3 on each side keeps every tab's fragment alive. From page
        // 0, pages 1 to 3 are all in range, so switching tabs never rebuilds a fragment.
        mOrderFromViewPager.setOffscreenPageLimit(3);
        indicatorViewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void initData() {
        super.initData();
        mTitle.setText("订单");
    }

    @Override
    protected void initListener() {
        super.initListener();
        mBackLeftClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
