/*
 * Hosts a two-page ViewPager under a title bar. Page 0 is the event list from EventListView; page
 * 1, the competition list from CompetitionListView, exists only when the fragment was created with
 * isFromMain true. Two radio buttons and the pager keep each other in step: a tap moves the pager,
 * and a swipe re-checks the buttons through onPageSelected. RightBtnSet then relabels the right
 * title button, which opens competition creation on page 1 or the nearby screen on page 0.
 * Lifecycle, refresh and activity results are passed to whichever list views exist, and
 * getCompetitionCount fills a badge from a background query keyed on the time page 1 was last
 * shown.
 */
package com.renritor.yuzu.fragment.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.MainActivity;
import com.renritor.yuzu.activity.NearbyActivity;
import com.renritor.yuzu.activity.competition.CompetitionEditTypeActivity;
import com.renritor.yuzu.adapter.inter.XOnPageChangeListenerAdapter;
import com.renritor.yuzu.fragment.event.EventListView;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.request.SqlBaseHelper;
import com.renritor.yuzu.util.CityUtil;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.statusbar.StatusBarUtil;
import com.renritor.yuzu.view.CityCheckedView;
import com.renritor.yuzu.view.main.CompetitionListView;
import com.renritor.yuzu.widget.XBackTextView;
import com.easemob.chatuidemo.adapter.ExpressionPagerAdapter;
import com.shizhefei.fragment.LazyFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.bson.BasicBSONObject;

public class HomeClubMoveMentListFragment extends LazyFragment {
    private LinearLayout    ivTitleBtnLeft;
    private TextView ivTitleBtnLeft_text;

    private RadioButton left_rb;
    private RadioButton right_rb;
    private XBackTextView ivTitleBtnRigh;
    private LinearLayout rb_content;

    private EventListView xMoveMentListView = null;
    private CompetitionListView xCompetitionListView = null;
    private ViewPager xViewPager = null;
    private TextView competition_tip_view = null;
    /**
     * Set in onAttach; initView dereferences it directly, so attach must come before
     * onCreateViewLazy.
     */
    private MainActivity mainActivity;
    /**
     * Decides in initView whether the competition page, the swipe listener and
     * xCompetitionListView exist at all.
     */
    private boolean isFromMain = false;

    /**
     * The flag travels in the arguments bundle, which is also handed whole to both list views'
     * initView.
     */
    public static HomeClubMoveMentListFragment newInstance(boolean isFromMain) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromMain", isFromMain);
        HomeClubMoveMentListFragment _HomeClubMoveMentListFragment = new HomeClubMoveMentListFragment();
        _HomeClubMoveMentListFragment.setArguments(bundle);
        return _HomeClubMoveMentListFragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        // initView must run first, because reLoadData does nothing while xMoveMentListView is
        // still null.
        super.onCreateViewLazy(savedInstanceState);
        this.setContentView(R.layout.fragment_home_movement_competition);
        initView();
        reLoadData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means the host must be a MainActivity, otherwise attaching throws
        // ClassCastException.
        mainActivity = (MainActivity) context;
    }

    private void reLoadData() {
        if (xMoveMentListView != null) {
            xMoveMentListView.reLoadData();
        }
    }

    public void initView() {
        // With a transparent status bar, the root gets top padding equal to the status bar height
        // so the title bar sits below it.
        if (mainActivity.isTransparency) {
            LinearLayout rl_i0 = (LinearLayout) findViewById(R.id.layout);
            rl_i0.setPadding(0, StatusBarUtil.getStatusBarHeight(mainActivity), 0, 0);
        }
        // The event list is built before isFromMain is read, so it is page 0 in both modes.
        xMoveMentListView = new EventListView();
        xMoveMentListView.initView(mainActivity, getArguments());
        xMoveMentListView.setFragment(this);

        if (getArguments() != null) {
            isFromMain = getArguments().getBoolean("isFromMain", false);
        }

        xViewPager = (ViewPager) findViewById(R.id.xViewPager);

        left_rb = (RadioButton) findViewById(R.id.left_rb);
        right_rb = (RadioButton) findViewById(R.id.right_rb);
        competition_tip_view = (TextView) findViewById(R.id.competition_tip_view);

        ivTitleBtnLeft = (LinearLayout) findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnLeft_text = (TextView) findViewById(R.id.ivTitleBtnLeft_text);
        ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);

        // Insertion order fixes the page indices used everywhere else: 0 is events, 1 is
        // competitions.
        List<View> vies = new ArrayList<View>();
        vies.add(xMoveMentListView.getMainView(mainActivity));
        if (isFromMain) {
            xCompetitionListView = new CompetitionListView();
            xCompetitionListView.initView(mainActivity, getArguments());

            vies.add(xCompetitionListView.getMainView(mainActivity));

            // Registered only in two-page mode, so that swiping updates the radio buttons and the
            // right button label.
            xViewPager.addOnPageChangeListener(new XOnPageChangeListenerAdapter() {
                @Override
                public void onPageSelected(int arg0) {
                    try {
                        if (arg0 == 1) {
                            left_rb.setChecked(false);
                            right_rb.setChecked(true);
                            // Entering page 1 stores the current time in epoch seconds
                            // (1,700,000,000,123 ms becomes 1,700,000,000) as
                            // competition_data_time in the "sysset" record, which
                            // getCompetitionCount later sends as its since-time.
                            BasicBSONObject competition_unread = SqlBaseHelper.getSQLData("sysset");
                            competition_unread.put("competition_data_time", System.currentTimeMillis() / 1000);
                            SqlBaseHelper.saveSQLData(competition_unread, "sysset");

                        } else if (arg0 == 0) {
                            left_rb.setChecked(true);
                            right_rb.setChecked(false);
                        }
                        // Reads the check state set just above, so the right button label follows
                        // the page that is now showing.
                        RightBtnSet(right_rb.isChecked());
                    } catch (Exception e) {
                    }
                }
            });
        }
        xViewPager.setAdapter(new ExpressionPagerAdapter(vies));

        // The initial label comes from whatever checked state the layout gives right_rb.
        RightBtnSet(right_rb.isChecked());

        ivTitleBtnLeft_text.setText("" + CityUtil.getCurLoactionCity());
        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 切换城市和定位地址
                if (mainActivity != null && mainActivity.cityCheckedView != null) {
                    mainActivity.cityCheckedView.showCitySelectedView();
                }
            }
        });

        // On page 1 this starts competition creation with request code 160, which onActivityResult
        // matches to reload the competition list; on page 0 it opens NearbyActivity with no result
        // expected.
        ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 处理右上角
                if (right_rb.isChecked()) {
                    Intent _intent = new Intent();
                    _intent.setClass(mainActivity, CompetitionEditTypeActivity.class);
                    startActivityForResult(_intent, 160);
                    MobclickAgent.onEvent(mainActivity, "mob_competition_create");
                } else {
                    Intent _intent = new Intent();
                    _intent.setClass(mainActivity, NearbyActivity.class);
                    startActivity(_intent);
                }
            }
        });

        // Setting both buttons here and then moving the pager means the page listener sets the
        // same states again; the repeat does no harm.
        left_rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                right_rb.setChecked(false);
                left_rb.setChecked(true);
                checkViewpager(0);
            }
        });

        right_rb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                right_rb.setChecked(true);
                left_rb.setChecked(false);
                checkViewpager(1);

                // Stamps the same timestamp as the swipe path, so a tap and a swipe both restart
                // the unread count from now.
                BasicBSONObject competition_unread = SqlBaseHelper.getSQLData("sysset");
                competition_unread.put("competition_data_time", System.currentTimeMillis() / 1000);
                SqlBaseHelper.saveSQLData(competition_unread, "sysset");
            }
        });

        // Only a change flagged needChanged refreshes both lists, updates the city text and
        // relabels the right button, because the nearby label depends on whether a current city is
        // known.
        if (mainActivity != null && mainActivity.cityCheckedView != null) {
            mainActivity.cityCheckedView.setCityChangedListener(new CityCheckedView.CityChangedListener() {
                @Override
                public void ChangedCity(String cityName, boolean needChanged) {
                    if (needChanged) {
                        onRefreshMoveMentData();
                        ivTitleBtnLeft_text.setText(cityName);
                        RightBtnSet(right_rb.isChecked());
                    }
                }

                @Override
                public void LocationChangedShow(String cityName) {

                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are dropped before any list view sees them.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (xMoveMentListView != null) xMoveMentListView.onActivityResult(requestCode, resultCode, data);
        // 160: a competition was created from the 比赛 page's button, so that list reloads
        if (requestCode == 160 && xCompetitionListView != null) xCompetitionListView.onRefreshMoveMentData();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // The competition list is checked for null because it exists only in two-page mode.
        if (xMoveMentListView != null) xMoveMentListView.onResume();
        if (xCompetitionListView != null) xCompetitionListView.onResume();
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
        if (xMoveMentListView != null) xMoveMentListView.onStop();
        if (xCompetitionListView != null) xCompetitionListView.onStop();
    }

    public void onRefreshMoveMentData() {
        if (xMoveMentListView != null) xMoveMentListView.onRefreshMoveMentData();
        if (xCompetitionListView != null) xCompetitionListView.onRefreshMoveMentData();
    }

    /**
     * Only the event list takes part; the competition list has no counterpart call here.
     */
    public void onResumeData() {
        if (xMoveMentListView != null) xMoveMentListView.onResumeData();
    }

    /**
     * Moves the pager and logs one analytics event per page; any index other than 0 or 1 does
     * nothing.
     */
    public void checkViewpager(int i) {
        if (i == 0) {
            xViewPager.setCurrentItem(0);

            MobclickAgent.onEvent(mainActivity, "mob_activity_list");

        } else if (i == 1) {
            xViewPager.setCurrentItem(1);

            MobclickAgent.onEvent(mainActivity, "mob_competition");
        }
    }

    /**
     * Checked means page 1: the label becomes "创建" and is hidden for guests. Otherwise a GPS icon
     * is shown with "附近" only when a current city is known, or an empty label when it is not, and
     * the button stays visible.
     */
    private void RightBtnSet(boolean right_rb_checked) {
        if (right_rb_checked) {
            ivTitleBtnRigh.setText("创建");
            if (!Constants.IsUserLogin()) {
                ivTitleBtnRigh.setVisibility(View.GONE);
            } else {
                ivTitleBtnRigh.setVisibility(View.VISIBLE);
            }
        } else {
            ivTitleBtnRigh.setLeftImgResource(R.drawable.ico_gps_24x);
            if (!TextUtils.isEmpty(CityUtil.getCurLoactionCity())) {
                ivTitleBtnRigh.setText("附近", false);
            } else {
                ivTitleBtnRigh.setText("");
            }
            ivTitleBtnRigh.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The settings record is read on the calling thread, the count query runs on a ThreadUtils
     * worker, and the badge update is posted back with runOnUiThread. It is applied only when the
     * reply's "ok" is above 0, and an empty "number" hides the badge.
     */
    public void getCompetitionCount() {
        BasicBSONObject competition_unread = SqlBaseHelper.getSQLData("sysset");
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                long time = 0;
                try {
                    // If the timestamp is absent or unreadable, time stays 0 and the query runs
                    // with a since-time of 0.
                    time = competition_unread.getLong("competition_data_time");
                } catch (Exception e) {
                }
                final BasicBSONObject bsonObject = DataBaseHelper.getCompetitionCount(time);
                if (bsonObject.getInt("ok") > 0) {
                    if (mainActivity == null) {
                        return;
                    }
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String competition_count = bsonObject.getString("number");
                            if (competition_tip_view != null) {
                                if (TextUtils.isEmpty(competition_count)) {
                                    competition_tip_view.setVisibility(View.GONE);
                                } else {
                                    competition_tip_view.setVisibility(View.VISIBLE);
                                    competition_tip_view.setText(competition_count);
                                }
                            }
                        }
                    });
                }
            }
        });
    }
}
