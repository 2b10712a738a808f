/*
 * Shows a date-tabbed pager of four event lists with two sort toggles and an ad view above them.
 * When the view is lazily created, it inflates the layout and wires the two toggles. Each toggle
 * pushes sort mode 1 or 2 to every child list and swaps the highlight colours. initThreeDays then
 * builds the tab strip and pager, labelling each tab with a month/day text computed from a day
 * offset. The host Activity captured in onAttach supplies colours, the slide bar and the adapter
 * context, and onResumeLazy reloads the ads.
 */
package com.renritor.yuzu.fragment.home.movement;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.indicator.MovementIndicatorPagerAdapter;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.transition.OnHomeMovementTransitionTextListener;
import com.renritor.yuzu.view.XCommonAdView;
import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.DrawableBar;

public class MovementFragment extends LazyFragment {

    /**
     * Child pages kept so the sort toggles can reach them; they stay null until initThreeDays
     * runs, which is why every click handler checks them.
     */
    private EventListFragment zeroEventListFragment;
    private EventListFragment oneEventListFragment;
    private EventListFragment twoEventListFragment;
    private EventListFragment threeEventListFragment;

    /**
     * Host set in onAttach; the cast throws ClassCastException if the fragment is attached to a
     * context that is not an Activity.
     */
    private Activity mActivity;


    /**
     * Null until initView runs, so getAdVoiceData guards against calls made before the view
     * exists.
     */
    private XCommonAdView mXCommonAdView;
    private TextView movementJuli;
    private TextView movementTime;
    private ScrollIndicatorView mMovementIndicator;
    private ViewPager mMovementViewpage;
    /**
     * Use this factory method to create a new instance of
     * this fragment.
     */
    public static MovementFragment newInstance() {
        Bundle args = new Bundle();
        MovementFragment fragment = new MovementFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // The layout must be set before any findViewById call below, or those lookups find
        // nothing.
        setContentView(R.layout.fragment_movement);

        initView();
    }

    private void initView() {

        mXCommonAdView = (XCommonAdView) findViewById(R.id.xCommonAdView);

        mMovementIndicator = (ScrollIndicatorView) findViewById(R.id.movement_indicator);
        mMovementViewpage = (ViewPager) findViewById(R.id.movement_viewpage);

        movementJuli = (TextView) findViewById(R.id.movement_juli);
        movementTime = (TextView) findViewById(R.id.movement_time);

        // Switches every existing child list to sort mode 1 and marks this toggle with
        // color_00C896 and the other with black_999999.
        movementJuli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (zeroEventListFragment != null) {
                    zeroEventListFragment.refreshOrder(1);
                }
                if (oneEventListFragment != null) {
                    oneEventListFragment.refreshOrder(1);
                }
                if (twoEventListFragment != null) {
                    twoEventListFragment.refreshOrder(1);
                }
                if (threeEventListFragment != null) {
                    threeEventListFragment.refreshOrder(1);
                }

                movementTime.setTextColor(ContextCompat.getColor(mActivity, R.color.black_999999));
                movementJuli.setTextColor(ContextCompat.getColor(mActivity, R.color.color_00C896));
            }
        });

        // Mirror of the handler above for sort mode 2; the two handlers share the same pair of
        // colours with the roles swapped.
        movementTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                movementTime.setTextColor(ContextCompat.getColor(mActivity, R.color.color_00C896));
                movementJuli.setTextColor(ContextCompat.getColor(mActivity, R.color.black_999999));
                if (zeroEventListFragment != null) {
                    zeroEventListFragment.refreshOrder(2);
                }
                if (oneEventListFragment != null) {
                    oneEventListFragment.refreshOrder(2);
                }
                if (twoEventListFragment != null) {
                    twoEventListFragment.refreshOrder(2);
                }
                if (threeEventListFragment != null) {
                    threeEventListFragment.refreshOrder(2);
                }
            }
        });

        // Called last because it needs mMovementIndicator, mMovementViewpage and mActivity, which
        // are already set at this point.
        initThreeDays();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mActivity = (Activity) context;
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();

        // Runs on every lazy resume, so the ad list is reloaded each time this page comes back
        // into view.
        getAdVoiceData();
    }

    /**
     * load the ad list
     */
    private void getAdVoiceData() {
        if (mXCommonAdView != null) {
            mXCommonAdView.loadAdListByType(3, null);
        }
    }

    private void initThreeDays() {
        // The listener takes the two tab text colours here; the scroll bar below uses the green
        // drawable to mark the current tab.
        OnHomeMovementTransitionTextListener mOnTabTransitionTextListener = new OnHomeMovementTransitionTextListener()
                .setColor(ContextCompat.getColor(mActivity, R.color.color_212121), ContextCompat.getColor(mActivity, R.color.color_757575));
        mMovementIndicator.setOnTransitionListener(mOnTabTransitionTextListener);

        DrawableBar mDrawableBar = new DrawableBar(mActivity, R.drawable.bg_green_2dp);
        mMovementIndicator.setScrollBar(mDrawableBar);

        // indicatorViewPage
        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(mMovementIndicator, mMovementViewpage);
        // indicator ViewPager Adapter
        MovementIndicatorPagerAdapter movementIndicatorPagerAdapter = new MovementIndicatorPagerAdapter(mActivity, getChildFragmentManager());

        // Day offsets 0 to 3 are used both for each child list and for its tab date, so page i
        // shows events for today plus i days.
        zeroEventListFragment = EventListFragment.newInstance(0);
        oneEventListFragment = EventListFragment.newInstance(1);
        twoEventListFragment = EventListFragment.newInstance(2);
        threeEventListFragment = EventListFragment.newInstance(3);

        // Pages are added in offset order, and each tab gets the formatted date for its offset
        // plus a fixed label.
        movementIndicatorPagerAdapter.addFragment(zeroEventListFragment, getDayFormDay(0), "\u4eca\u5929");
        movementIndicatorPagerAdapter.addFragment(oneEventListFragment, getDayFormDay(1), "\u660e\u5929");
        movementIndicatorPagerAdapter.addFragment(twoEventListFragment, getDayFormDay(2), "\u540e\u5929");
        movementIndicatorPagerAdapter.addFragment(threeEventListFragment, getDayFormDay(3), "\u4e24\u5929\u540e");

        // A limit of 3 with four pages keeps every page alive, so the sort toggles refresh lists
        // that still hold their views.
        mMovementViewpage.setOffscreenPageLimit(3);

        // The adapter is attached only after all four fragments are added, so the pager sees the
        // full set from the start.
        indicatorViewPager.setAdapter(movementIndicatorPagerAdapter);
    }

    private String getDayFormDay(int day) {
        // Offset 1, for example, asks Constants for the date one day from now and passes that
        // string to getFormDay.
        return getFormDay(Constants.getNowDayAfterOrBeforeDay(day));
    }

    /**
     * turns a yyyy-MM-dd date into month and day text
     */
    private String getFormDay(String day) {
        // Splitting on "-" gives year, month and day, so indexes 1 and 2 are month and day; input
        // with fewer than three parts throws ArrayIndexOutOfBoundsException.
        String[] str = day.split("-");
        // The parts are joined as text and not parsed, so any leading zeros stay, as in "05"
        // followed by the month character.
        return str[1] + "\u6708" + str[2] + "\u65e5";
    }
}
