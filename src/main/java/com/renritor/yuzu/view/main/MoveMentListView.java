/*
 * Shows a list of events (called movements here), either for every club (isFromMain) or for one
 * club or gym, with four day buttons that choose which day's events appear. A day change or
 * pull-to-refresh sends a query through DataBaseHelper on a task run by ObservableUtils and passes
 * the result to Constants.dealMoveMentData. The code then reads local rows back through
 * SqlBaseHelper and rebuilds dlist on the UI thread. In main mode, CacheUtils.downLoadMap records
 * each day's download status and mHandler reloads the list when the day that finished is still
 * selected. The host must call initView with an Activity context and setFragment before any row is
 * clicked, and must forward onActivityResult and onResume.
 */
package com.renritor.yuzu.view.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ClubMainPageActivity;
import com.renritor.yuzu.activity.event.EventDetailActivity;
import com.renritor.yuzu.activity.event.SignUpMemberActivity;
import com.renritor.yuzu.adapter.ClubMoveMentAdapter;
import com.renritor.yuzu.adapter.inter.XObservableListenerAdapter;
import com.renritor.yuzu.bean.MoveMentMessageBean;
import com.renritor.yuzu.inter.ObservableListener;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.request.SqlBaseHelper;
import com.renritor.yuzu.util.CacheUtils;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ObservableUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.MSwipeRefreshLayout;
import com.renritor.yuzu.view.SwipeRefreshWidget.SwipeRefreshLayout;
import com.renritor.yuzu.view.XCommonAdView;

import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

@SuppressLint("InflateParams")
public class MoveMentListView {

    private ListView listview = null;
    private MSwipeRefreshLayout mSwipeRefreshLayout = null;
    /**
     * These three values are stored in CacheUtils.downLoadMap for a day and also put in
     * Message.what, but mHandler reads only arg1.
     */
    private static final int M_DATA_DOWN_FAILED = -1;
    private static final int M_DATA_DOWN_SUCCESS = 0;
    private static final int M_DATA_DOWN_NULL = -2;
    private ClubMoveMentAdapter adapter = null;
    /**
     * The adapter is built with this list, and the code only changes it in place (clear, addAll,
     * removeAll) before calling notifyDataChanged.
     */
    private ArrayList<MoveMentMessageBean> dlist = new ArrayList<>();
    /**
     * Holds every event after the first in each club group of more than one event, filled by
     * dealLocalData; toggle rows (view type 2) find their events here through hiddenStart and
     * hiddenNum.
     */
    private ArrayList<MoveMentMessageBean> hiddenlist = new ArrayList<>();//隐藏的
    /**
     * An index into dlist for the last tapped row; onResume and moveMentModifyCallBack later
     * update that row with the result from the detail or member screen.
     */
    private int selectedPos = 0;
    private String club_id = null, gym_id = null;
    private String club_name = "";
    private View headView = null;
    /**
     * 0 to 3, set by the checked day button; 3 covers everything from three days ahead up to
     * dayTime days ahead.
     */
    private int curDay = 0;
    private boolean isFromMain = false;
    /**
     * Both set by initThreeDays; club and gym queries run from startTime to oneMonth, which is
     * dayTime days from now.
     */
    private String startTime = "", oneMonth = "";
    private int skip = 0;
    /**
     * With skip 0, every query asks for one page of at most 1000 events.
     */
    private int limit = 1000;
    private Activity mActivity;
    private int dayTime = 120;
    private boolean isShowHead = false;
    /**
     * Can be replaced by the server's is_expand field in queryMoveDataByTime; it decides whether
     * joined clubs' extra events stay in the list or start collapsed.
     */
    private boolean is_expand = true;
    /**
     * Reset in dealFutureData and summed again in removeMoreData on each rebuild.
     */
    private int nearbyNum = 0;
    private String gold_egg_banner = "";
    /**
     * Set once a club or gym list arrives, so later day switches in club mode only read local
     * rows; pull-to-refresh sets it back to false.
     */
    private boolean clubDataIsDown = false;
    private View noMoveMentView = null;
    int count = 1;
    /**
     * Measured height of the empty-list footer, cached on the first hide and used as a negative
     * top padding to collapse it.
     */
    private int mFooterHeight = 0;

    private RadioGroup selector_view;
    private RadioButton rank_button, rank_button1, rank_button2, rank_button3;
    public LayoutInflater inflater = null;
    private View xView = null;
    private Fragment xBaseFragment = null;
    private ExecutorService mImageThreadPool = null;
    /**
     * Advertisement list fetched once per cache lifetime by queryGameAdataList; dealLocalData
     * inserts it as a view type 5 row after the first club group.
     */
    private BasicBSONList gameList = null;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == curDay) {
                loadMainLocalData();
            }
            hiddenReFreshView();
        }
    };

    /**
     * Inflates the layout once and reuses it; the context is cast to Activity, so a non-Activity
     * context throws ClassCastException.
     */
    public View getMainView(Context context) {
        if (xView == null) {
            inflater = LayoutInflater.from(context);
            xView = inflater.inflate(
                    R.layout.yuzu_clubmovementlistfragment, null);
        }
        if (mActivity == null) {
            mActivity = (Activity) context;
        }
        return xView;
    }

    /**
     * Request code 100 is used both for the detail screen and for the member list, so either
     * result updates the row at selectedPos; a null Intent is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100:
                if (data == null) {
                    break;
                }
                int flag = data.getIntExtra("logoFlag", 0);
                int signUpNumber = data.getIntExtra("signUpNumber", 0);
                moveMentModifyCallBack(flag, signUpNumber);
                break;

            default:
                break;
        }
    }

    public Fragment getFragment() {
        return xBaseFragment;
    }

    public void setFragment(Fragment fragment) {
        this.xBaseFragment = fragment;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * A positive Constants.movementModifyNum replaces the selected row's person count and is then
     * reset to -1, so it is applied only once. A bad index or a null adapter is swallowed.
     */
    public void onResume() {

        if (Constants.movementModifyNum > 0) {
            try {
                MoveMentMessageBean moveMentMessageBean = dlist
                        .get(selectedPos);
                moveMentMessageBean
                        .setPersonNumebr(Constants.movementModifyNum);
                moveMentMessageBean.setDataChanged(true);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
            Constants.movementModifyNum = -1;
        }

        if (isFromMain) {
            getAdVoiceData();
        }
    }

    /**
     * Creates the fixed pool of FixedThreadThool threads on the first call only; the second null
     * check inside the lock stops two threads from both creating one.
     */
    private ExecutorService getThreadPool() {
        if (mImageThreadPool == null) {
            synchronized (ExecutorService.class) {
                if (mImageThreadPool == null) {
                    mImageThreadPool = Executors
                            .newFixedThreadPool(FixedThreadThool);
                }
            }
        }
        return mImageThreadPool;
    }

    /**
     * isFromMain 为 true 时显示全部活动，否则显示俱乐部或场馆中的活动
     *
     * @param context
     * @param bundle
     */
    public void initView(Context context, Bundle bundle) {
        // getMainView has to run first so xView and mActivity exist before initBaseView looks up
        // views and inflates rows.
        getMainView(context);
        if (bundle != null) {
            club_id = bundle.getString("club_id");
            gym_id = bundle.getString("gym_id");
            club_name = bundle.getString("club_name");
            isFromMain = bundle.getBoolean("isFromMain");
        }
        // The bundle is read first because isFromMain decides whether the header, footer and
        // advertisement view are set up.
        initBaseView();
    }

    private void initBaseView() {

        listview = (ListView) xView.findViewById(R.id.listview);
        mSwipeRefreshLayout = (MSwipeRefreshLayout) xView
                .findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.swipeBaseSetting();

        selector_view = (RadioGroup) xView.findViewById(R.id.selector_view);
        rank_button = (RadioButton) xView.findViewById(R.id.rank_button);
        rank_button1 = (RadioButton) xView.findViewById(R.id.rank_button1);
        rank_button2 = (RadioButton) xView.findViewById(R.id.rank_button2);
        rank_button3 = (RadioButton) xView.findViewById(R.id.rank_button3);

        // Runs before the RadioGroup listener below is registered, so checking the first button
        // here does not start a fetch.
        initThreeDays();

        noMoveMentView = getActivity().getLayoutInflater().inflate(
                R.layout.yuzu_nomovement, null);

        // Only main mode adds a header row, which shifts every ListView position by one;
        // getRealPostion and the position - 1 arithmetic below depend on this.
        if (isFromMain) {
            xCommonAdView = (XCommonAdView) xView
                    .findViewById(R.id.xCommonAdView);
            headView = getActivity().getLayoutInflater().inflate(
                    R.layout.yuzu_movement_egg_view, null);
            today_num = (TextView) headView.findViewById(R.id.today_num);
            listview.addHeaderView(headView);
            listview.addFooterView(noMoveMentView);
            hiddenFooterView();
        }

        // The adapter is given mode 2 for the all-clubs list and mode 1 for the club or gym list.
        adapter = new ClubMoveMentAdapter(mActivity, dlist, isFromMain ? 2 : 1);
        adapter.setClubMoveMentAdapterListener(new MClubMoveMentAdapterListener());
        adapter.setHorizontalListImageListener(new MHorizontalListImageListener());
        listview.setAdapter(adapter);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After the cache is cleared, downLoadMap is empty in main mode, so
                // getMainMoveMentData refetches all four days.
                CacheUtils.clearData();
                clubDataIsDown = false;
                getMoveMentData();
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // getItem also sets selectedPos, and it returns null for the header or footer,
                // which are then ignored.
                MoveMentMessageBean moveMentMessageBean = getItem(position);
                if (moveMentMessageBean != null) {
                    // View type 1 is a club row, type 0 an event, and type 2 the expand or
                    // collapse toggle that follows a club's first event.
                    if (moveMentMessageBean.getViewType() == 1) {
                        gotoClubMainPage(moveMentMessageBean);
                    } else if (moveMentMessageBean.getViewType() == 0) {
                        gotoMoveMentDetail(moveMentMessageBean);
                    } else if (moveMentMessageBean.getViewType() == 2) {
                        ArrayList<MoveMentMessageBean> templist = null;
                        if (moveMentMessageBean.isIshidden()) {
                            templist = getHiddenedData(
                                    moveMentMessageBean.getHiddenStart(),
                                    moveMentMessageBean.getHiddenNum());
                            // In main mode, position - 1 is the toggle's own dlist index, so the
                            // saved events go in just before it. For example, a toggle at index 5
                            // with 2 hidden events puts them at 5 and 6 and moves the toggle to 7.
                            dlist.addAll(position - 1, templist);
                        } else {
                            // Collects the hiddenNum rows just above the toggle; with the toggle
                            // at index 7 and hiddenNum 2, the rows at 6 and 5 are collected.
                            templist = removeHiddenedData(position - 1,
                                    moveMentMessageBean.getHiddenNum());
                            dlist.removeAll(templist);
                        }

                        moveMentMessageBean.setIshidden(!moveMentMessageBean
                                .isIshidden());
                        notifyDataChanged();
                        // After a collapse the toggle sits at position - hiddenNum, so this
                        // scrolls to the row just above it, the club's first event.
                        if (moveMentMessageBean.isIshidden()) {
                            listview.setSelection(position
                                    - moveMentMessageBean.getHiddenNum() - 1);
                        }
                    }
                }
            }
        });

        selector_view.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only curDay changes here; the button labels set by initThreeDays stay the same.
                if (checkedId == R.id.rank_button) {
                    curDay = 0;
                } else if (checkedId == R.id.rank_button1) {
                    curDay = 1;
                } else if (checkedId == R.id.rank_button2) {
                    curDay = 2;
                } else if (checkedId == R.id.rank_button3) {
                    curDay = 3;
                }
                getMoveMentData();
            }
        });
    }

    /**
     * Fetches only when nothing has been shown yet, so going back to an already filled list does
     * not query again.
     */
    public void reLoadData() {
        if (dlist.size() == 0) {
            getMoveMentData();
        }
    }

    private void gotoClubMainPage(MoveMentMessageBean moveMentMessageBean) {
        // The club id must be longer than one character before the club page opens.
        if (moveMentMessageBean.getClub_id() != null
                && moveMentMessageBean.getClub_id().length() > 1) {
            Intent intent = new Intent();
            intent.putExtra("club_id", moveMentMessageBean.getClub_id());
            intent.putExtra("club_name", moveMentMessageBean.getClub_name());
            intent.setClass(mActivity, ClubMainPageActivity.class);
            // Goes through the fragment, so setFragment must have been called.
            getFragment().startActivity(intent);
        }
    }

    private void gotoMoveMentDetail(MoveMentMessageBean moveMentMessageBean) {
        gotoOpenAcivity(moveMentMessageBean.getId());
    }

    /**
     * Unlike gotoOpenAcivity, this starts the screen from the Activity, so its result reaches the
     * Activity's onActivityResult rather than the fragment's.
     */
    private void gotoOpenMemberList(MoveMentMessageBean moveMentMessageBean) {
        Intent intent = new Intent();
        intent.putExtra("viewType", 1);
        intent.putExtra("movement_id", moveMentMessageBean.getId());
        intent.putExtra("club_id", moveMentMessageBean.getClub_id());
        intent.putExtra("fromActivity", 100);
        intent.setClass(mActivity, SignUpMemberActivity.class);
        mActivity.startActivityForResult(intent, 100);
    }

    private XCommonAdView xCommonAdView;
    private final static int FixedThreadThool = 1;
    private TextView today_num;

    /**
     * xCommonAdView is set only in main mode, so this does nothing in club mode.
     */
    private void getAdVoiceData() {
        if (xCommonAdView != null) {
            xCommonAdView.loadAdListByType(3,
                    club_id);
        }
    }

    private class MClubMoveMentAdapterListener implements ClubMoveMentAdapter.ClubMoveMentAdapterListener {

        @Override
        public void AdapterCallBack(MoveMentMessageBean moveMentMessageBean, int viewId) {
            // The adapter's viewId becomes selectedPos, which later result handling uses as a
            // dlist index.
            selectedPos = viewId;
            gotoMoveMentDetail(moveMentMessageBean);
        }
    }

    private class MHorizontalListImageListener implements ClubMoveMentAdapter.HorizontalListImageListener {
        @Override
        public void AdapterCallBack(MoveMentMessageBean moveMentMessageBean, int viewId) {
            selectedPos = viewId;
            gotoOpenMemberList(moveMentMessageBean);
        }
    }

    private void gotoOpenAcivity(String movement_id) {
        if (movement_id != null && movement_id.length() > 1) {
            Intent intent = new Intent();
            intent.putExtra("movement_id", movement_id);
            intent.putExtra("fromActivity", 100);
            intent.setClass(mActivity, EventDetailActivity.class);
            getFragment().startActivityForResult(intent, 100);
        }
    }

    /**
     * Returns null when the mapped index is out of range, for example -1 for the header at
     * position 0 in main mode. selectedPos keeps that value even then.
     */
    private MoveMentMessageBean getItem(int position) {
        MoveMentMessageBean moveMentMessageBean = null;
        try {
            getRealPostion(position);
            moveMentMessageBean = dlist.get(selectedPos);
        } catch (Exception e) {
        }

        return moveMentMessageBean;
    }

    /**
     * Removes the header offset in main mode; position 3 becomes dlist index 2 there and stays 3
     * in club mode.
     */
    private void getRealPostion(int position) {
        if (isFromMain) {
            selectedPos = position - 1;
        } else {
            selectedPos = position;
        }
    }

    /**
     * Copies num entries from hiddenlist starting at start; a range past the end throws
     * IndexOutOfBoundsException.
     */
    private ArrayList<MoveMentMessageBean> getHiddenedData(int start, int num) {
        ArrayList<MoveMentMessageBean> templist = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            templist.add(hiddenlist.get(i + start));
        }
        return templist;
    }

    /**
     * Walks from pos - 1 down to pos - num, so the rows come back in reverse list order.
     */
    private ArrayList<MoveMentMessageBean> removeHiddenedData(int pos, int num) {
        ArrayList<MoveMentMessageBean> templist = new ArrayList<MoveMentMessageBean>();
        for (int i = pos - 1; i > pos - num - 1; i--) {
            templist.add(dlist.get(i));
        }
        return templist;
    }

    /**
     * Index 6 is the length of a date prefix whose month and day have two digits each plus 月 and
     * 日, so the 0.85 size span covers the newline and the day word.
     */
    private void initThreeDays() {
        String day = getDayFormDay(this.curDay) + "\n今天";
        String day1 = getDayFormDay(this.curDay + 1) + "\n明天";
        String day2 = getDayFormDay(this.curDay + 2) + "\n后天";
        String day3 = getDayFormDay(this.curDay + 3) + "~\n两天后";

        // Both dates are worked out once here; startTime uses curDay, which is 0 when initBaseView
        // runs.
        oneMonth = Constants.getNowDayAfterOrBeforeDay(dayTime);
        startTime = Constants.getNowDayAfterOrBeforeDay(this.curDay);

        SpannableString ss2 = new SpannableString(day);
        SpannableString ss3 = new SpannableString(day1);
        SpannableString ss4 = new SpannableString(day2);
        SpannableString ss5 = new SpannableString(day3);
        ss2.setSpan(new RelativeSizeSpan(0.85f), 6, day.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss3.setSpan(new RelativeSizeSpan(0.85f), 6, day1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss4.setSpan(new RelativeSizeSpan(0.85f), 6, day2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss5.setSpan(new RelativeSizeSpan(0.85f), 6, day3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        rank_button.setText(ss2);
        rank_button1.setText(ss3);
        rank_button2.setText(ss4);
        rank_button3.setText(ss5);

        rank_button.setChecked(true);
    }

    private String getDayFormDay(int day) {
        String formDay = Constants.getNowDayAfterOrBeforeDay(day);
        return getFormDay(formDay);
    }

    /**
     * Splits on "-" and returns part 1 plus 月 plus part 2 plus 日; a value with fewer than three
     * parts throws ArrayIndexOutOfBoundsException.
     */
    private String getFormDay(String day) {
        String[] times = day.split("-");
        return times[1] + "月" + times[2] + "日";
    }

    public void getMoveMentData() {
        if (isFromMain) {
            getMainMoveMentData();
        } else {
            getClubMoveMentData();
        }
    }

    /**
     * The listener's onCall bodies reach the UI only through runOnUiThread or mHandler, so they
     * may run on a thread other than the UI thread.
     */
    public void runMultiThread(ObservableListener observableListener) {
        ObservableUtils.ObservableOnSubscribe(observableListener);
    }

    /**
     * An empty downLoadMap means no day has been tried since the last clear, so all four days are
     * queried; otherwise only the selected day is, and days already stored skip the network.
     */
    private void getMainMoveMentData() {
        if (CacheUtils.downLoadMap.size() < 1) {
            exeQueryData(0);
            exeQueryData(1);
            exeQueryData(2);
            exeQueryData(3);
        } else {
            exeQueryData(curDay);
        }
    }

    /**
     * The parameter shadows the field, so each task keeps the day it was started for even if the
     * user picks another button meanwhile.
     */
    private void exeQueryData(final int curDay) {
        runMultiThread(new XObservableListenerAdapter() {

            @Override
            public void onCall(ObservableEmitter emitter) {
                queryMoveDataByTime(curDay);
            }
        });
    }

    private void hiddenReFreshView() {
        if (mActivity != null && !mActivity.isFinishing()) {
            this.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.endReFreshingOrLoading(false);
                }
            });
        }
    }

    /**
     * In club mode the remote list is fetched only while clubDataIsDown is false and a club or gym
     * id is set; either way the local rows are shown afterwards.
     */
    private void getClubMoveMentData() {
        runMultiThread(new XObservableListenerAdapter() {

            @Override
            public void onCall(ObservableEmitter emitter) {
                if ((club_id != null || gym_id != null) && !clubDataIsDown) {
                    BasicBSONObject basicBSONObject = null;
                    if (!TextUtils.isEmpty(club_id)) {
                        basicBSONObject = DataBaseHelper.getMoveMentListInTime(
                                startTime, oneMonth, null, club_id, skip, limit);
                    } else if (!TextUtils.isEmpty(gym_id)) {
                        basicBSONObject = DataBaseHelper.GymDetailMoveMentList(startTime,
                                oneMonth, gym_id);
                    }

                    // A missing reply or a negative ok returns before loadClubLocalData, so the
                    // list keeps its old rows.
                    if (basicBSONObject == null || basicBSONObject.getInt("ok") < 0) {
                        notifyDataChanged();
                        ToastUtil.show(mActivity, "获取数据失败");
                        return;
                    } else {
                        BasicBSONList basicBSONList = (BasicBSONList) basicBSONObject
                                .get("list");
                        String last_club_name = null;
                        if (basicBSONObject.containsField("last_club")) {
                            last_club_name = basicBSONObject
                                    .getString("last_club");
                        }
                        if (basicBSONList != null) {
                            // A reply with no list leaves clubDataIsDown false, so the next call
                            // asks again.
                            clubDataIsDown = true;
                            // The last argument is 1 for club data and 0 for the all-clubs query
                            // in queryMoveDataByTime.
                            Constants.dealMoveMentData(basicBSONList,
                                    last_club_name, 1);
                        }
                    }
                }
                loadClubLocalData();
            }
        });
    }

    private void loadClubLocalData() {
        showClubMoveMentData(SqlBaseHelper.getMoveMentList(curDay, -1,
                Constants.orderType, -1, 1));
    }

    /**
     * Reads joined-club events (join type 1) and other events (join type 0) for curDay, then hands
     * both to the list builder.
     */
    public void loadMainLocalData() {
        showMoveMentData(getMoveMentListByJoinType(1),
                getMoveMentListByJoinType(0));
    }

    /**
     * 此方法只是查询本地数据
     * @param jointType
     * @return
     */
    private ArrayList<MoveMentMessageBean> getMoveMentListByJoinType(int jointType) {
        // Uses Constants.checkTimeType and Constants.orderType as they stand when called.
        return SqlBaseHelper.getMoveMentList(curDay,
                Constants.checkTimeType, Constants.orderType, jointType, 0);
    }

    /**
     * Marks day i as failed before querying, which makes downLoadMap non-empty at once so later
     * calls fetch only single days. Only a stored 1 counts as done; -1 and 0 are retried on the
     * next request for that day.
     */
    private void queryMoveDataByTime(int i) {
        try {
            queryGameAdataList();
            if (CacheUtils.downLoadMap.containsKey(i)
                    && CacheUtils.downLoadMap.get(i) >= 1) {
                sendMessage(i, M_DATA_DOWN_SUCCESS);
            } else {
                CacheUtils.downLoadMap.put(i, M_DATA_DOWN_FAILED);
                String startTime = Constants.getNowDayAfterOrBeforeDay(i);
                String endTime = startTime;
                // For curDay 3 the range runs from three days ahead to dayTime (120) days ahead;
                // days 0 to 2 use a single-day range.
                if (i >= 3) {// 两天后：一直查询到 dayTime 天后
                    startTime = Constants.getNowDayAfterOrBeforeDay(i);
                    endTime = Constants.getNowDayAfterOrBeforeDay(dayTime);
                }
                BasicBSONObject basicBSONObject = DataBaseHelper
                        .getMoveMentListInTime(startTime, endTime, null, null,
                                skip, limit);
                if (basicBSONObject == null) {
                    sendMessage(i, M_DATA_DOWN_FAILED);
                    return;
                }
                BasicBSONList basicBSONList = (BasicBSONList) basicBSONObject
                        .get("list");

                // The server value replaces is_expand for the next list build; without the field,
                // the last value stays.
                if (basicBSONObject.containsField("is_expand")) {
                    is_expand = basicBSONObject.getBoolean("is_expand");
                }

                if (basicBSONObject.getInt("ok") < 0) {
                    CacheUtils.downLoadMap.put(i, M_DATA_DOWN_FAILED);
                    sendMessage(i, M_DATA_DOWN_FAILED);
                    return;
                } else {
                    if (basicBSONList != null) {
                        String last_club_name = null;
                        if (basicBSONObject.containsField("last_club")) {
                            last_club_name = basicBSONObject
                                    .getString("last_club");
                        }
                        Constants.dealMoveMentData(basicBSONList,
                                last_club_name, 0);
                        CacheUtils.downLoadMap.put(i, 1);
                        sendMessage(i, M_DATA_DOWN_SUCCESS);
                    } else {
                        // An ok reply with no list stores 0 and sends M_DATA_DOWN_NULL, and the
                        // handler still reloads if that day is selected.
                        CacheUtils.downLoadMap.put(i, 0);
                        sendMessage(i, M_DATA_DOWN_NULL);
                    }
                }
            }
        } catch (OutOfMemoryError e) {

        }
    }


    /**
     * 注意线程加锁
     */
    private synchronized void queryGameAdataList() {
        if (!CacheUtils.downLoadMap.containsKey(9)) {
            CacheUtils.downLoadMap.put(9, 1);
            BasicBSONObject basicBSONObject = DataBaseHelper.getSystemAdvertisement(9,
                    club_id);
            if (basicBSONObject.getInt("ok", 0) > 0) {
                gameList = (BasicBSONList) basicBSONObject.get("list");
            }
        }
    }

    /**
     * mHandler.sendMessage(m)
     */
    private void sendMessage(int day, int what) {
        Message m = new Message();
        m.what = what;
        m.arg1 = day;
        mHandler.sendMessage(m);// 告诉主线程执行任务
    }

    /**
     * Main mode clears the cache and refetches; club mode only stops the spinner, with no new
     * query.
     */
    public void onRefreshMoveMentData() {
        if (isFromMain) {
            CacheUtils.clearCache();
            getMainMoveMentData();
        } else {
            endRefresh();
        }
    }

    private void endRefresh() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void showMoveMentData(final ArrayList<MoveMentMessageBean> myJointemplist,
                                  final ArrayList<MoveMentMessageBean> othertemplist) {
        dealFutureData(myJointemplist, othertemplist);
    }

    private void showClubMoveMentData(final ArrayList<MoveMentMessageBean> templist) {
        dealClubFutureData(templist);
    }

    /**
     * The outer action runs dealLocalData on the UI thread. Because runOnUiThread runs an action
     * at once when already on that thread, the inner block swaps dlist in right after.
     */
    private void dealFutureData(final ArrayList<MoveMentMessageBean> myJointemplist,
                                final ArrayList<MoveMentMessageBean> othertemplist) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both are cleared because dealLocalData and removeMoreData append to hiddenlist
                // and add to nearbyNum.
                hiddenlist.clear();
                nearbyNum = 0;
                final ArrayList<MoveMentMessageBean> totemplist = dealLocalData(myJointemplist, othertemplist);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dlist.clear();
                        dlist.addAll(totemplist);
                        notifyDataChanged();
                        endRefresh();
                    }
                });
            }
        });
    }

    private void dealClubFutureData(final ArrayList<MoveMentMessageBean> templist) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Removing the list from itself empties it before the new rows are added.
                dlist.removeAll(dlist);
                dlist.addAll(templist);
                endRefresh();
                notifyDataChanged();
                // In club mode, for today, the host Activity is cast to ClubMainPageActivity to
                // report the row count, so a gym-only or other host must not have club_id set.
                if (mActivity != null && !TextUtils.isEmpty(club_id) && curDay == 0) {
                    ((ClubMainPageActivity) mActivity)
                            .setClubMovementMeg(dlist.size());
                }
            }
        });
    }

    /**
     * Merges events with the group rows from SqlBaseHelper.getGroupByIntence (count, jointype and
     * club details for each club) in the same order, then inserts display rows at len. For
     * example, joined clubs A with 3 events and B with 1 give: header, A, a1, a2, a3, toggle, B's
     * divider placeholder, B, b1; a2 and a3 go to hiddenlist with hiddenStart 0.
     */
    private ArrayList<MoveMentMessageBean> dealLocalData(ArrayList<MoveMentMessageBean> myJoinList,
                                                         ArrayList<MoveMentMessageBean> otherList) {
        ArrayList<MoveMentMessageBean> result = new ArrayList<MoveMentMessageBean>();
        if (otherList.size() < 1 && myJoinList.size() < 1) {
            return result;
        }
        BasicBSONList sortedList = new BasicBSONList();
        BasicBSONList myJoinSortedList = SqlBaseHelper.getGroupByIntence(0,
                curDay, 1);
        BasicBSONList otherSortedList = SqlBaseHelper.getGroupByIntence(0,
                curDay, 0);

        boolean hasMyJoin = myJoinList.size() > 0;

        // Joined events are sorted by Constants.sortMoveMentList only when a location is known;
        // otherwise the local order is kept.
        if (Constants.curGeoPoint != null && myJoinList.size() > 0) {
            Constants.sortMoveMentList(myJoinList, myJoinSortedList, result,
                    sortedList);// 排序处理
        } else {
            sortedList.addAll(myJoinSortedList);
            result.addAll(myJoinList);
        }

        Constants.sortMoveMentListByCon(sortedList, result, "last_club");

        // Other clubs' groups and events always follow the joined ones, so section headers and
        // group rows line up with result.
        sortedList.addAll(otherSortedList);
        result.addAll(otherList);

        int k = 0;
        int count = sortedList.size();
        BasicBSONObject basicBSONObject = null;
        int len = 0;

        MoveMentMessageBean moveMentMessageBean = new MoveMentMessageBean();
        moveMentMessageBean.setViewType(3);

        boolean isFirstGo = true;
        boolean isOtherGo = false;
        try {
            for (int i = 0; i < count; i++) {// 遍历每个俱乐部
                basicBSONObject = (BasicBSONObject) sortedList.get(i);
                k = basicBSONObject.getInt("count");
                int jointype = basicBSONObject.getInt("jointype");
                String temp_club_name = basicBSONObject
                        .getString("club_name");
                String club_logo = basicBSONObject.getString("club_logo");
                String club_id = basicBSONObject.getString("club_id");

                // The first section header is added only when there are joined events; the second
                // comes before the first group with join type 0.
                if (i == 0 && hasMyJoin) {// 我加入的俱乐部标题
                    MoveMentMessageBean header = new MoveMentMessageBean();
                    header.setViewType(4);
                    header.setTitle("我加入的俱乐部");
                    result.add(len, header);
                    len++;
                }

                if (i > 0 && jointype == 0 && !isOtherGo && hasMyJoin) {// 其它俱乐部活动
                    MoveMentMessageBean header = new MoveMentMessageBean();
                    header.setViewType(4);
                    header.setTitle("其它俱乐部活动");
                    result.add(len, header);
                    isOtherGo = true;
                    len++;
                }

                // A divider row (view type 3) goes before each club row except right after a
                // section header. The same instance is inserted each time.
                if (len == 0 || result.get(len - 1).getViewType() != 4) {
                    result.add(len, moveMentMessageBean);// 占位符
                    len++;
                }
                MoveMentMessageBean club_moveMentMessageBean = new MoveMentMessageBean();
                club_moveMentMessageBean
                        .setViewType(1);
                club_moveMentMessageBean.setJoinType(jointype);
                club_moveMentMessageBean.setClub_name(temp_club_name);
                club_moveMentMessageBean.setClub_logo(club_logo);
                club_moveMentMessageBean.setClub_id(club_id);

                result.add(len, club_moveMentMessageBean);
                len = len + 1;
                // len skips the club's k events, which are already in result, so it now points
                // just after them.
                len = len + k;
                if (k > 1) {// 大于1的时候需要隐藏
                    // The group's events sit at len - k to len - 1; the first stays visible and
                    // the other k - 1 are saved.
                    saveHiddenData(len - k + 1, len - 1, result);
                    MoveMentMessageBean a = new MoveMentMessageBean();
                    a.setViewType(2);
                    // hiddenStart is the index in hiddenlist of the first of the k - 1 entries
                    // just added.
                    a.setHiddenStart(hiddenlist.size() - k + 1);
                    if (jointype == 1 && is_expand) {
                        a.setIshidden(false);
                    }
                    a.setHiddenNum(k - 1);
                    result.add(len, a);
                    len++;
                }

                // The advertisement row goes only after the first club group, and only when
                // gameList has entries.
                if (isFirstGo) {
                    /**
                     * 插入特殊数据到第一个里面
                     */
                    if (gameList != null && gameList.size() > 0) {
                        MoveMentMessageBean b = new MoveMentMessageBean();
                        b.setViewType(5);
                        BasicBSONObject gamesObj = new BasicBSONObject();
                        gamesObj.put("list", gameList);
                        b.setJoinObject(gamesObj);
                        result.add(len, b);
                        len++;
                    }
                    isFirstGo = false;
                }
            }
        } catch (Exception e) {
        }

        removeMoreData(result, hiddenlist);
        return result;

    }

    /**
     * Both start and end are inclusive.
     */
    private void saveHiddenData(int start, int end, ArrayList<MoveMentMessageBean> list) {

        for (int i = start; i <= end; i++) {
            hiddenlist.add(list.get(i));
        }
    }

    /**
     * Adds up getPersonNumebr over every row in result into nearbyNum. It also removes the hidden
     * events whose join type is 0, or all hidden events when is_expand is not set, so those groups
     * start collapsed.
     */
    private void removeMoreData(ArrayList<MoveMentMessageBean> result, ArrayList<MoveMentMessageBean> list) {
        for (MoveMentMessageBean moveMentMessageBean : result) {
            nearbyNum += moveMentMessageBean.getPersonNumebr();
        }

        if (list.size() > 0) {
            ArrayList<MoveMentMessageBean> resulFt = new ArrayList<>();
            for (MoveMentMessageBean moveMentMessageBean : list) {
                if (moveMentMessageBean.getJoinType() == 0 || !is_expand) {
                    resulFt.add(moveMentMessageBean);
                }
            }
            result.removeAll(resulFt);
        }
    }

    /**
     * Does something only when the returned flag differs from the row's stored flag. With limit 10
     * and 11 people, cancelling 1 leaves 10, which is still at the limit, so the status becomes 7
     * (报候补).
     */
    public void moveMentModifyCallBack(int flag, int signUpMemberNumber) {
        try {
            MoveMentMessageBean moveMentMessageBean = dlist.get(selectedPos);
            if (moveMentMessageBean.getSignUplogoFlag() != flag) {
                moveMentMessageBean.setDataChanged(true);
                if (flag > 0) {// 报名
                    moveMentMessageBean.setStatus_code(8);
                    moveMentMessageBean.setMove_status("已报名");
                    moveMentMessageBean.setPersonNumebr(moveMentMessageBean
                            .getPersonNumebr() + signUpMemberNumber);
                } else {// 取消报名
                    moveMentMessageBean.setPersonNumebr(moveMentMessageBean
                            .getPersonNumebr() - signUpMemberNumber);
                    if (moveMentMessageBean.getPersonNumebr() >= moveMentMessageBean
                            .getLimit()) {
                        moveMentMessageBean.setStatus_code(7);
                        moveMentMessageBean.setMove_status("报候补");
                    } else {
                        moveMentMessageBean.setStatus_code(6);
                        moveMentMessageBean.setMove_status("报名");
                    }
                }
                moveMentMessageBean.setSignUplogoFlag(flag);
                notifyDataChanged();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 隐藏脚布局
     */
    private void hiddenFooterView() {
        noMoveMentView.setVisibility(View.GONE);
        if (mFooterHeight == 0) {
            measureView(noMoveMentView);
            mFooterHeight = noMoveMentView.getMeasuredHeight();
        }
        noMoveMentView.setPadding(0, -mFooterHeight, 0, 0);

    }

    private void showFooterView() {
        noMoveMentView.setVisibility(View.VISIBLE);
        noMoveMentView.setPadding(0, 0, 0, 0);
    }

    /**
     * Measures the view before layout so its height is known: an exact height is used when the
     * layout gives one, and an unspecified height otherwise.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight,
                    View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * The empty-list footer is toggled only after downLoadMap holds a status, so an empty list
     * before the first download never shows it.
     */
    private void notifyDataChanged() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                if (CacheUtils.downLoadMap.size() > 0) {
                    if (adapter.getCount() <= 0) {
                        showFooterView();
                    } else {
                        hiddenFooterView();
                    }
                }
            }
        });
    }

    /**
     * Does nothing; calling it from the host has no effect.
     */
    public void onStop() {

    }

    /**
     * Does nothing; data reloads go through onResume, reLoadData or getMoveMentData.
     */
    public void onResumeData() {

    }

}
