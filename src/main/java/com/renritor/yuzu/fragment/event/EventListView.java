/*
 * Shows a list of events, either as the main-page feed with one tab per day or for a single club
 * or gym, and keeps it current through sign-up results and pull to refresh. Each fetch runs off
 * the UI thread: a server query whose list goes to Constants.dealMoveMentData, then a read of rows
 * back through SqlBaseHelper, and the rows are swapped into dlist on the UI thread. The main feed
 * tracks per-day download status in the shared CacheUtils.downLoadMap, and its list build runs on
 * a single-thread pool. getMainView or initView must run first and setFragment must be called
 * before any navigation, because later calls use xView, mActivity and the fragment. selectedPos
 * links a touched row to the later result callbacks that update it.
 */
package com.renritor.yuzu.fragment.event;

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

import androidx.core.view.ViewCompat;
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
import com.renritor.yuzu.util.LogE;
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

/**
 * Holds no lifecycle of its own, so onResume, onActivityResult and initView do work only when a
 * host calls them.
 */
@SuppressWarnings({"ResultOfMethodCallIgnored", "ConstantConditions", "unchecked", "all"})
public class EventListView {
    private ClubMoveMentAdapter adapter = null;
    private ArrayList<MoveMentMessageBean> dlist = new ArrayList<>();
    private MSwipeRefreshLayout mSwipeRefreshLayout;
    private RadioGroup selector_view;
    private RadioButton rank_button, rank_button1, rank_button2, rank_button3;
    private ListView listview;
    private Activity mActivity;
    // Index into dlist of the row last touched. getItem and both adapter listeners write it, and
    // onResume and moveMentModifyCallBack read it to update that row after another screen returns.
    private int selectedPos = 0;
    private String club_id = null;
    private String gym_id = null;
    private String club_name = "";
    private View headView = null;
    private TextView today_num;
    // Selected day tab, 0 to 3, as a day offset from today. Local queries use it, and mHandler
    // uses it to ignore results for other days.
    private int curDay = 0;
    private boolean isFromMain = false;
    private String startTime = "";
    private String oneMonth = "";
    // skip and limit are passed unchanged to every server list query; dayTime is the day offset
    // that ends the furthest date range.
    private int skip = 0;
    private int limit = 1000;
    private int dayTime = 120;
    private boolean isShowHead = false;
    // These codes go into Message.what. M_DATA_DOWN_FAILED also marks a day as in progress in
    // CacheUtils.downLoadMap until a result replaces it.
    private static final int M_DATA_DOWN_SUCCESS = 0;
    private static final int M_DATA_DOWN_FAILED = -1;
    private static final int M_DATA_DOWN_NULL = -2;
    // Set from the server's "is_expand" field. When true, the collapsed rows of joined clubs start
    // expanded, and removeMoreData keeps them in the list.
    private boolean is_expand = true;
    // hiddenlist is refilled by each list build. shownHiddenlist is the copy whose indices match
    // the toggle rows now in dlist, and expanding a toggle reads from it.
    private ArrayList<MoveMentMessageBean> hiddenlist = new ArrayList<>();
    private ArrayList<MoveMentMessageBean> shownHiddenlist = new ArrayList<>();
    // Reset before each build, then summed by removeMoreData over the person counts of all built
    // rows.
    private int nearbyNum = 0;
    private String gold_egg_banner = "";
    private XCommonAdView xCommonAdView;
    private boolean clubDataIsDown = false; // 俱乐部活动数据是否已下载
    private View noMoveMentView = null;
    int count =1;
    private int mFooterHeight = 0;
    public LayoutInflater inflater = null;
    private View xView = null;
    // Detail and club screens are started through this fragment so their results reach it. It is
    // null until setFragment is called.
    private Fragment xBaseFragment = null;
    private static final int FixedThreadThool = 1;
    private ExecutorService mImageThreadPool = null;
    // Game ad entries fetched once by queryGameAdataList. When it is non-empty, dealLocalData puts
    // one ad row after the first club group.
    private BasicBSONList gameList = null;

    // Creates the executor lazily with a double check, under a lock on ExecutorService.class. Its
    // single worker runs list builds one at a time, in the order they were submitted.
    private ExecutorService getThreadPool() {
        if (mImageThreadPool == null) {
            synchronized (ExecutorService.class) {
                if (mImageThreadPool == null) {
                    mImageThreadPool = Executors.newFixedThreadPool(1);

                }
            }
        }
        return mImageThreadPool;
    }


    // Inflates the layout only on the first call and returns the same view after that. The context
    // is cast to Activity, so a context that is not an Activity throws ClassCastException.
    @SuppressLint("InflateParams")
    public View getMainView(Context mContext){
        if (xView==null){
            inflater = LayoutInflater.from(mContext);
            xView = inflater.inflate(R.layout.fragment_events_list, null);
        }
        if (mActivity==null){
            mActivity = (Activity) mContext;
        }
        return xView;
    }

    // Request code 100 is the code used when opening event details and member lists. Missing
    // extras default to 0, and the values are applied to the row at selectedPos.
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode==100 && data != null){
            int logoFlag = data.getIntExtra("logoFlag",0);
            int signUpNumber = data.getIntExtra("signUpNumber",0);
            moveMentModifyCallBack(logoFlag,signUpNumber);
        }
    }

    public Fragment getFragment() {
        return xBaseFragment;
    }

    public void setFragment(Fragment xBaseFragment) {
        this.xBaseFragment = xBaseFragment;
    }

    public Activity getActivity(){
        return mActivity;
    }

    public void onResume(){
        // A positive Constants.movementModifyNum is a new person count for the selected row. It is
        // reset to -1 afterwards so it is applied only once. An out-of-range selectedPos is
        // swallowed by the empty catch.
        if (Constants.movementModifyNum > 0) {
            try {
                MoveMentMessageBean bean = dlist.get(selectedPos);
                bean.setPersonNumebr(Constants.movementModifyNum);
                bean.setDataChanged(true);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
            Constants.movementModifyNum = -1;
        }

        // Only the main page has an ad view, so only it reloads the ad on resume.
        if (isFromMain){
            getAdVoiceData();
        }
    }

    public void onResumeData() {

    }

    public void onStop() {

    }



    public void initView(Context mContext,Bundle bundle) {
        // Must run before initBaseView, which looks up its views inside xView. With no bundle,
        // there is no club or gym and the list is not the main feed.
        getMainView(mContext);
        if (bundle != null){
            club_id = bundle.getString("club_id");
            gym_id = bundle.getString("gym_id");
            club_name = bundle.getString("club_name");
            isFromMain = bundle.getBoolean("isFromMain",false);
        }


        initBaseView();

    }

    private void initBaseView() {
        listview = (ListView) xView.findViewById(R.id.listview);

        ViewCompat.setNestedScrollingEnabled(listview, true);

        //下拉刷新控件
        mSwipeRefreshLayout = (MSwipeRefreshLayout) xView.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.swipeBaseSetting();


        selector_view = (RadioGroup) xView.findViewById(R.id.selector_view);
        rank_button = (RadioButton) xView.findViewById(R.id.rank_button);
        rank_button1 = (RadioButton) xView.findViewById(R.id.rank_button1);
        rank_button2 = (RadioButton) xView.findViewById(R.id.rank_button2);
        rank_button3 = (RadioButton) xView.findViewById(R.id.rank_button3);
        // 日期设置
        initThreeDays();

        // Inflated on every path, but attached as a footer only on the main page. hiddenFooterView
        // and showFooterView still act on it elsewhere.
        noMoveMentView = getActivity().getLayoutInflater().inflate(R.layout.yuzu_nomovement, null);
        if (isFromMain){
            xCommonAdView = (XCommonAdView) xView.findViewById(R.id.xCommonAdView);
            headView = getActivity().getLayoutInflater().inflate(R.layout.yuzu_movement_egg_view,null);
            today_num = (TextView) headView.findViewById(R.id.today_num);
            // The header and footer are added before setAdapter below. The header moves each list
            // position one past its dlist index, which is why getRealPostion subtracts 1 on the
            // main page.
            listview.addHeaderView(headView);
            listview.addFooterView(noMoveMentView);
            // 添加后先隐藏无活动提示
            hiddenFooterView();
        }

        // 设置适配器
        adapter = new ClubMoveMentAdapter(mActivity, dlist,isFromMain? 2:1);
        adapter.setClubMoveMentAdapterListener(new MClubMoveMentAdapterListener());
        adapter.setHorizontalListImageListener(new MHorizontalListImageListener());

        listview.setAdapter(adapter);
        // 设置下拉刷新监听
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Clearing clubDataIsDown makes the club path ask the server again instead of only
                // rereading local rows.
                CacheUtils.clearData();
                clubDataIsDown = false;
                getMoveMentData();
            }
        });
        // item 点击监听
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // getItem also stores the adjusted index in selectedPos. It returns null for the
                // header and the footer.
                MoveMentMessageBean moveMentMessageBean = getItem(arg2);
                if (moveMentMessageBean != null){
                    // View type 1 is a club row, 0 an event, and 2 a toggle that shows or hides a
                    // club's extra events.
                    if (moveMentMessageBean.getViewType() == 1){
                        gotoClubMainPage(moveMentMessageBean);
                    }  else if (moveMentMessageBean.getViewType() == 0){
                        gotoMoveMentDetail(moveMentMessageBean);
                    } else if (moveMentMessageBean.getViewType() == 2){
                        ArrayList<MoveMentMessageBean> mlist = null;
                        if (moveMentMessageBean.isIshidden()){
                            // Expanding copies getHiddenNum entries from shownHiddenlist, starting
                            // at getHiddenStart, and inserts them at the toggle's dlist index
                            // (arg2 - 1), so they sit just above the toggle.
                            mlist = getHiddenedData(moveMentMessageBean.getHiddenStart(),moveMentMessageBean.getHiddenNum());
                            dlist.addAll(arg2-1,mlist);
                        } else {
                            // Collapsing collects the getHiddenNum rows just above the toggle and
                            // removes them from dlist with removeAll.
                            mlist = removeHiddenedData(arg2-1,moveMentMessageBean.getHiddenNum());
                            dlist.removeAll(mlist);
                        }
                        moveMentMessageBean.setIshidden(!moveMentMessageBean.isIshidden());
                        notifyDataChanged();
                        if (moveMentMessageBean.isIshidden()){
                            // After a collapse, the list jumps back toward the club. For a toggle
                            // at list position 6 that hid 2 rows, it selects position 3.
                            listview.setSelection(arg2 - moveMentMessageBean.getHiddenNum() -1);
                        }
                    }
                }
            }
        });

        // 标题选择监听
        selector_view
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // An id that matches none of the four buttons leaves curDay unchanged but
                        // still reloads the list.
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

    public void reLoadData(){
        // Fetches only while the list is empty, so repeated calls do not reload rows already
        // shown.
        if (dlist.size()==0){
            getMoveMentData();
        }
    }

    private void gotoClubMainPage(MoveMentMessageBean moveMentMessageBean) {
        // Needs a club id of at least two characters, and getFragment must be non-null.
        if (moveMentMessageBean.getClub_id()!=null&&moveMentMessageBean.getClub_id().length()>1){
            Intent intent = new Intent();
            intent.putExtra("club_id",moveMentMessageBean.getClub_id());
            intent.putExtra("club_name",moveMentMessageBean.getClub_name());
            intent.setClass(mActivity, ClubMainPageActivity.class);
            getFragment().startActivity(intent);
        }
    }

    private void gotoMoveMentDetail(MoveMentMessageBean move) {
        gotoOpenAcivity(move.getId());
    }

    private void gotoOpenMemberList(MoveMentMessageBean move) {
        Intent intent = new Intent();
        intent.putExtra("viewType", 1);
        intent.putExtra("movement_id", move.getId());
        intent.putExtra("club_id", move.getClub_id());
        intent.putExtra("fromActivity", 100);
        intent.setClass(mActivity, SignUpMemberActivity.class);
        // Started from the Activity rather than the fragment, so the result for request 100 goes
        // to the Activity's onActivityResult.
        mActivity.startActivityForResult(intent, 100);
    }

    /**
     * 首页广告显示
     */
    @SuppressWarnings("all")
    private void getAdVoiceData() {
        // xCommonAdView is set only on the main page, so elsewhere this does nothing.
        if (xCommonAdView != null) {
            xCommonAdView.loadAdListByType(3,club_id);
        }
    }

    /**
     * 打开活动详情
     */

    private void gotoOpenAcivity(String movement_id) {
        // Ids shorter than two characters are ignored. The result returns with request code 100 to
        // onActivityResult.
        if (movement_id != null && movement_id.length() > 1) {
            Intent intent = new Intent();
            intent.putExtra("movement_id", movement_id);
            intent.putExtra("fromActivity", 100);
            intent.setClass(mActivity, EventDetailActivity.class);
            getFragment().startActivityForResult(intent, 100);
        }
    }

    // Any exception, such as the index -1 produced by the main page's header, gives null.
    // selectedPos keeps the adjusted index either way.
    private MoveMentMessageBean getItem(int postion){
        MoveMentMessageBean moveMentMessageBean = null;
        try {
            getRealPostion(postion);
            moveMentMessageBean = dlist.get(selectedPos);
        } catch (Exception e) {
        }
        return moveMentMessageBean;
    }

    /**
     * 获取item对应的位置
     *
     * @param position
     */

    private void getRealPostion(int position) {
        // The main page has exactly one header row, so list position p is dlist index p - 1 there.
        if (isFromMain){
            selectedPos = position - 1;
        } else {
            selectedPos = position;
        }
    }



    // Copies Num entries starting at startPosiont. If the range runs past the end, the entries
    // copied so far are returned. If the shown hidden list is empty, the result is empty.
    private ArrayList<MoveMentMessageBean> getHiddenedData(int startPosiont,int Num){
        ArrayList<MoveMentMessageBean> mHiddenedlist = new ArrayList<MoveMentMessageBean>();
        try {
            if (shownHiddenlist != null && shownHiddenlist.size() > 0){
                for (int i = 0; i < Num; i++) {
                    mHiddenedlist.add(shownHiddenlist.get(i + startPosiont));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        return mHiddenedlist;
    }

    // Walks backwards from position - 1 for Num rows, so the result is in reverse list order. For
    // position 5 and Num 2, it collects indices 4 and 3. Num 0 gives an empty list. An index below
    // zero throws, and the exception reaches the click handler.
    private ArrayList<MoveMentMessageBean> removeHiddenedData(int position,int Num){
        ArrayList<MoveMentMessageBean> mHiddenedlist = new ArrayList<MoveMentMessageBean>();
        for (int i = position - 1; i > position - Num - 1; i--) {
            mHiddenedlist.add(dlist.get(i));
        }
        return mHiddenedlist;
    }


    /**
     * 初始化日期选项的显示效果
     */
    private void initThreeDays() {
        // The last tab carries "~" because it covers every day from three days ahead onward, as
        // queryMoveDataByTime's day 3 range does.
        String day_1 = getDayFormDay(curDay) + "\n" + "今天";
        String day_2 = getDayFormDay(curDay + 1) + "\n" + "明天";
        String day_3 = getDayFormDay(curDay + 2) + "\n" + "后天";
        String day_4 = getDayFormDay(curDay + 3) + "~" + "\n" + "两天后";
        // oneMonth is dayTime days ahead and startTime is the tab's day. startTime is set only
        // here, while curDay is 0, so the club query always starts today.
        oneMonth = Constants.getNowDayAfterOrBeforeDay(dayTime);
        startTime = Constants.getNowDayAfterOrBeforeDay(curDay);


        SpannableString span = new SpannableString(day_1);
        SpannableString span1 = new SpannableString(day_2);
        SpannableString span2 = new SpannableString(day_3);
        SpannableString span3 = new SpannableString(day_4);
        // 自定义span, 控制字体的大小
        span.setSpan(new RelativeSizeSpan(0.85f), 6, day_1.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 自定义span, 控制字体的大小
        span1.setSpan(new RelativeSizeSpan(0.85f), 6, day_2.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 自定义span, 控制字体的大小
        span2.setSpan(new RelativeSizeSpan(0.85f), 6, day_3.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 自定义span, 控制字体的大小
        span3.setSpan(new RelativeSizeSpan(0.85f), 6, day_4.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        rank_button.setText(span);
        rank_button1.setText(span1);
        rank_button2.setText(span2);
        rank_button3.setText(span3);
        rank_button.setChecked(true);


    }

    /**
     * 格式化日期
     *
     * @param day 距今天数
     * @return 形如"MM月dd日"的日期
     */
    private String getDayFormDay(int day) {
        String str = Constants.getNowDayAfterOrBeforeDay(day);
        return getFormDay(str);
    }

    // Expects text with at least three parts split on '-', and returns the second and third parts
    // with the month and day suffixes. Fewer parts throw ArrayIndexOutOfBoundsException.
    private String getFormDay(String str) {
        String[] strs = str.split("-");
        return strs[1] + "月" + strs[2] + "日";
    }

    /**
     * 从服务器拉去活动数据
     */
    public void getMoveMentData() {
        if (isFromMain) {
            getMainMoveMentData();
        } else {
            getClubMoveMentData();
        }
    }

    public void runMultiThread(ObservableListener observableListener){
        ObservableUtils.ObservableOnSubscribe(observableListener);
    }

    // While downLoadMap is empty, all four days are requested in parallel so tab switches can be
    // served from the local store. Otherwise only the selected day is requested.
    private void getMainMoveMentData() {
        if (CacheUtils.downLoadMap.size() < 1){
            exeQueryData(0);
            exeQueryData(1);
            exeQueryData(2);
            exeQueryData(3);
        } else {
            exeQueryData(curDay);
        }
    }

    // The final parameter hides the curDay field, so each task fetches the day it was created for,
    // even if the tab changes meanwhile.
    private void exeQueryData(final int curDay) {
        runMultiThread(new XObservableListenerAdapter() {
            @Override
            public void onCall(ObservableEmitter emitter) {
                queryMoveDataByTime(curDay);
            }
        });
    }

    private void hiddenReFreshView(){
        // Skipped once the activity is finishing, so the refresh widget is not touched after
        // teardown.
        if (mActivity != null&&!mActivity.isFinishing()){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.endReFreshingOrLoading(false);
                }
            });
        }
    }

    private void getClubMoveMentData() {
        ObservableUtils.ObservableOnSubscribe(new XObservableListenerAdapter() {
            @Override
            public void onCall(ObservableEmitter emitter) {
                // The server is asked only until one list arrives. Refresh clears clubDataIsDown,
                // and a club id takes precedence over a gym id.
                if ((club_id != null || gym_id != null)&&!clubDataIsDown) {
                    BasicBSONObject data = null;
                    if(!TextUtils.isEmpty(club_id)){
                        data = DataBaseHelper.getMoveMentListInTime(startTime,oneMonth,null,club_id,skip,limit);
                    } else{
                        if(!TextUtils.isEmpty(gym_id)) {
                            data = DataBaseHelper.GymDetailMoveMentList(startTime,oneMonth,gym_id);
                        }
                    }
                    // A missing response or a negative "ok" shows the toast and returns without
                    // the local reload, so dlist keeps its old rows.
                    if (data == null||data.getInt("ok")<0){
                        notifyDataChanged();
                        ToastUtil.show(mActivity,"获取数据失败");
                        return;
                    }
                    BasicBSONList templist = (BasicBSONList) data.get("list");
                    // A null list leaves clubDataIsDown false, so the next call asks again. The
                    // local rows are still shown below.
                    if(templist != null) {
                        clubDataIsDown = true;
                        String last_club = null;
                        if (data.containsField("last_club")){
                            last_club = data.getString("last_club");
                        }
                        Constants.dealMoveMentData(templist,last_club,1);
                    }
                }
                loadClubLocalData();
            }
        });
    }

    private void loadClubLocalData() {
        // Unlike the main feed, the club list is read in one query, with -1 for the time type and
        // the join type.
        showClubMoveMentData(SqlBaseHelper.getMoveMentList(curDay, -1, Constants.orderType,-1,1));
    }

    /**
     * 加载数据库保存的活动信息
     */
    public void loadMainLocalData() {
        // Events of joined clubs (join type 1) and of other clubs (0) are read separately, because
        // dealLocalData places the joined ones first.
        ArrayList<MoveMentMessageBean> templist = getMoveMentListByJoinType(1);
        ArrayList<MoveMentMessageBean> temOtherlist = getMoveMentListByJoinType(0);
        showMoveMentData(templist,temOtherlist);
    }

    private ArrayList<MoveMentMessageBean> getMoveMentListByJoinType(int jointype){
        return SqlBaseHelper.getMoveMentList(curDay, Constants.checkTimeType, Constants.orderType,jointype,0);
    }

    @SuppressWarnings("unchecked")
    private void queryMoveDataByTime(final int intDay) {
        try {
            // Runs before the status check, so the first day task fetches the game ad list before
            // any list is built.
            queryGameAdataList();
            String beginTime;
            String endTime;
            // A stored status of 1 or more means the day is already stored locally. The message
            // alone makes the handler rebuild the list from the local store.
            if (CacheUtils.downLoadMap.containsKey(intDay)&&CacheUtils.downLoadMap.get(intDay)>=1){
                // 数据已下载
                sendMessage(intDay,M_DATA_DOWN_SUCCESS);
            } else {
                // 设置下载中标识
                CacheUtils.downLoadMap.put(intDay,M_DATA_DOWN_FAILED);
                // Days 0 to 2 cover a single date. Day 3 covers from three days ahead up to
                // dayTime days ahead.
                if (intDay < 3){
                    beginTime = Constants.getNowDayAfterOrBeforeDay(intDay);
                    endTime = beginTime;
                } else {
                    beginTime = Constants.getNowDayAfterOrBeforeDay(intDay);
                    endTime = Constants.getNowDayAfterOrBeforeDay(dayTime);
                }

                BasicBSONObject getData = DataBaseHelper.getMoveMentListInTime(beginTime, endTime, null, null,skip, limit);
                if (getData == null){
                    // The day stays marked -1, which is below 1, so the next call for it downloads
                    // again.
                    sendMessage(intDay,M_DATA_DOWN_FAILED);
                    return;
                }
                if (LogE.isLog){
                    LogE.logE("wbb","活动： "+getData.toString());
                }
                BasicBSONList data = (BasicBSONList) getData.get("list");

                if (getData.containsField("is_expand")){
                    is_expand = getData.getBoolean("is_expand");
                }
                if (getData.getInt("ok")<0){
                    CacheUtils.downLoadMap.put(intDay,M_DATA_DOWN_FAILED);
                    sendMessage(intDay,M_DATA_DOWN_FAILED);
                } else {
                    if (data != null) {
                    /**
                     * 数据处理
                     */
                        String last_club=null;
                        if (getData.containsField("last_club")){
                            last_club = getData.getString("last_club");
                        }
                        // The third argument here is M_DATA_DOWN_SUCCESS, which is 0, while the
                        // club path passes 1.
                        Constants.dealMoveMentData(data, last_club,M_DATA_DOWN_SUCCESS);
                        CacheUtils.downLoadMap.put(intDay,1);
                        sendMessage(intDay,M_DATA_DOWN_SUCCESS);
                    } else {
                        // Status 0 marks an empty reply. Since it is below 1, the day is asked for
                        // again next time.
                        CacheUtils.downLoadMap.put(intDay,0);
                        sendMessage(intDay,M_DATA_DOWN_NULL);
                    }
                }
            }
        }catch (OutOfMemoryError e){

        }

    }
    // 获取游戏广告列表
    private synchronized void queryGameAdataList() {
        // synchronized, so the four parallel day tasks run this one at a time, and only the first
        // of them, which finds key 9 absent, sends the request. Key 9 is marked before the
        // request, so a reply without a positive "ok" is not retried while the key stays in the
        // map.
        if (!CacheUtils.downLoadMap.containsKey(9)) {
            CacheUtils.downLoadMap.put(9,1);
            BasicBSONObject getData = DataBaseHelper.getSystemAdvertisement(9,club_id);
            if (getData.getInt("ok",0)>0){
                gameList = (BasicBSONList) getData.get("list");
            }
        }
    }

    // what carries the status and arg1 the day, which the handler compares with curDay.
    private void sendMessage(int curDay,int which) {
        Message message = new Message();
        message.what = which;
        message.arg1 = curDay;
        mHandler.sendMessage(message);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Whatever the status, only a message for the selected day rebuilds the list. When
            // four days load at once, three of the messages only end the refresh indicator.
            if (msg.arg1 == curDay) {
                loadMainLocalData();
            }
            hiddenReFreshView();
        }
    };

    public void onRefreshMoveMentData() {
        if (isFromMain) {
            // Only the main feed refetches. The club page just stops the refresh indicator.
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

    private void showMoveMentData(ArrayList<MoveMentMessageBean> templist,ArrayList<MoveMentMessageBean> temOtherlist) {
        dealFutureData(templist,temOtherlist);
    }

    private void showClubMoveMentData(ArrayList<MoveMentMessageBean> templist) {
        dealClubFutureData(templist);
    }

    // The rows are built on the pool's single worker thread, one build at a time, and dlist and
    // the shown hidden list are swapped together on the UI thread. hiddenlist and nearbyNum are
    // reset first because dealLocalData appends to the one and removeMoreData adds to the other.
    private void dealFutureData(final ArrayList<MoveMentMessageBean> myJointemplist,final ArrayList<MoveMentMessageBean> othertemplist) {
        // A build reads and writes hiddenlist and nearbyNum, which is why builds are kept on the
        // single pool thread.
        getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                hiddenlist = new ArrayList<>();
                nearbyNum = 0;
                final ArrayList<MoveMentMessageBean> totemplist = dealLocalData(myJointemplist,othertemplist);
                final ArrayList<MoveMentMessageBean> builtHiddenlist = hiddenlist;
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        dlist.clear();
                        dlist.addAll(totemplist);
                        shownHiddenlist = builtHiddenlist;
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
                // The list is replaced on the UI thread. The club page is told the count only for
                // today's tab, and only when a club id is set, which assumes the host is
                // ClubMainPageActivity.
                dlist.removeAll(dlist);
                dlist.addAll(templist);
                endRefresh();
                notifyDataChanged();
                if (mActivity!=null&&!TextUtils.isEmpty(club_id)&&curDay == 0) {
                    ((ClubMainPageActivity) mActivity).setClubMovementMeg(dlist.size());
                }
            }
        });
    }

    /**
     * 将本地活动数据按俱乐部分组整理，插入分组标题、俱乐部、折叠及游戏广告等条目，生成列表显示数据
     *  @param myJoinList 我加入的俱乐部活动
     *  @param otherList 其它俱乐部活动
     *  @return 列表显示数据
     */
    private ArrayList<MoveMentMessageBean> dealLocalData(ArrayList<MoveMentMessageBean> myJoinList,ArrayList<MoveMentMessageBean> otherList){
        ArrayList<MoveMentMessageBean> templist = new ArrayList<MoveMentMessageBean>();
        // dealLocalData relies on templist holding each club's events together, in the same order
        // as the groups in clubList, with "count" events per group. The loop skips exactly that
        // many rows per club.
        if (otherList.size() < 1&& myJoinList.size()<1){
            return templist;
        }
        BasicBSONList clubList = new BasicBSONList();
        BasicBSONList nearbyList = SqlBaseHelper.getGroupByIntence(0, curDay,1);
        BasicBSONList mOthernearbyList = SqlBaseHelper.getGroupByIntence(0, curDay,0);
        boolean hasJoinClub = myJoinList.size() > 0;
        if (Constants.curGeoPoint != null && myJoinList.size() > 0) {
            // With a known location and joined events, Constants.sortMoveMentList fills both
            // templist and clubList. Otherwise the joined groups and events are taken in the order
            // they were read.
            Constants.sortMoveMentList(myJoinList, nearbyList, templist,clubList);
        } else {
            clubList.addAll(nearbyList);
            templist.addAll(myJoinList);
        }
        Constants.sortMoveMentListByCon(clubList, templist, "last_club");
        clubList.addAll(mOthernearbyList);
        templist.addAll(otherList);

        int size = clubList.size();

        int startPoint = 0;
        boolean showBase = true;
        boolean showOtherTip = false;
        // One separator object (view type 3) is inserted at every separator position.
        MoveMentMessageBean testMessageBean = new MoveMentMessageBean();
        testMessageBean.setViewType(3);
        try {
            for(int i = 0; i < size; i++){
                BasicBSONObject moveMentGroupObj = (BasicBSONObject) clubList.get(i);
                int number = moveMentGroupObj.getInt("count");
                int jointype = moveMentGroupObj.getInt("jointype");
                // These locals hide the club_name and club_id fields and leave them unchanged.
                String club_name = moveMentGroupObj.getString("club_name");
                String club_logo = moveMentGroupObj.getString("club_logo");
                String club_id =  moveMentGroupObj.getString("club_id");

                if (i==0&&hasJoinClub){
                    MoveMentMessageBean testMessageBean2 = new MoveMentMessageBean();
                    testMessageBean2.setViewType(4);
                    testMessageBean2.setTitle("我加入的俱乐部");
                    templist.add(startPoint,testMessageBean2);
                    startPoint++;
                }

                if (i>0&&jointype==0&&!showOtherTip&&hasJoinClub){
                    MoveMentMessageBean testMessageBean3= new MoveMentMessageBean();
                    testMessageBean3.setViewType(4);
                    testMessageBean3.setTitle("其它俱乐部活动");
                    templist.add(startPoint,testMessageBean3);
                    startPoint ++;
                    showOtherTip = true;
                }

                // A separator goes before each club row unless the row just before it is a section
                // title. startPoint is 0 only on the first group when no club is joined.
                if (startPoint == 0||(startPoint>0&&templist.get(startPoint-1).getViewType() != 4)){
                    templist.add(startPoint,testMessageBean);
                    startPoint++;
                }

                MoveMentMessageBean testMessageBean2 = new MoveMentMessageBean();
                testMessageBean2.setViewType(1);
                testMessageBean2.setJoinType(jointype);
                testMessageBean2.setClub_name(club_name);
                testMessageBean2.setClub_logo(club_logo);
                testMessageBean2.setClub_id(club_id);
                templist.add(startPoint,testMessageBean2);
                startPoint++;

                // Jumps past this club's events. For two joined clubs, A with 3 events and B with
                // 1, this gives: title at 0, club A at 1, events at 2 to 4, toggle at 5, then
                // separator and club B.
                startPoint = startPoint + number;
                if (number > 1){
                    // Stores every event of the club but the first, here indices 3 and 4 for club
                    // A. hiddenStart is their offset in hiddenlist, 0 for A, and the toggle goes
                    // right after the events.
                    saveHiddenData(startPoint - number + 1,startPoint - 1,templist);
                    MoveMentMessageBean testMessageBean1 = new MoveMentMessageBean();
                    testMessageBean1.setViewType(2);
                    int hiddenSize = hiddenlist.size() ;
                    testMessageBean1.setHiddenStart(hiddenSize - (number -1));
                    if (jointype == 1 && is_expand ){
                        testMessageBean1.setIshidden(false);
                    }
                    testMessageBean1.setHiddenNum(number -1);
                    templist.add(startPoint,testMessageBean1);
                    startPoint += 1;
                }

                // showBase is cleared after the first group, so at most one game ad row is added,
                // right after the first club.
                if (showBase){
                    if (gameList != null && gameList.size() > 0) {
                        MoveMentMessageBean gameMessageBean = new MoveMentMessageBean();
                        gameMessageBean.setViewType(5);
                        BasicBSONObject objectgame = new BasicBSONObject();
                        objectgame.put("list",gameList);
                        gameMessageBean.setJoinObject(objectgame);
                        templist.add(startPoint,gameMessageBean);
                        startPoint += 1;
                    }
                    showBase = false;
                }
            }

        }catch (Exception e){
        }
        // Any exception ends the loop early. Rows built so far are still pruned and returned.
        removeMoreData(templist,hiddenlist);
        return templist;
    }

    // num is the last index, inclusive, not a count. For (3, 4), rows 3 and 4 are saved.
    private void saveHiddenData(int startPoint,int num,ArrayList<MoveMentMessageBean> templist ){
        for (int i = startPoint; i <= num; i++) {
            hiddenlist.add(templist.get(i));
        }
    }

    // nearbyNum sums person counts over every row, counted before any removal. Hidden movements
    // of other clubs are dropped from the list but stay in hiddenlist for their toggle. Hidden
    // movements of joined clubs stay in the list only when is_expand is set.
    private void removeMoreData(ArrayList<MoveMentMessageBean> templist,ArrayList<MoveMentMessageBean> hiddenlist){
        for (MoveMentMessageBean mm : templist) {
            nearbyNum = nearbyNum + mm.getPersonNumebr();
        }
        if (hiddenlist.size() > 0) {
            ArrayList<MoveMentMessageBean> mlist = new ArrayList<MoveMentMessageBean>();
            for (MoveMentMessageBean mm : hiddenlist) {
                if (mm.getJoinType() == 0 || !is_expand) {
                    mlist.add(mm);
                }
            }
            templist.removeAll(mlist);
        }
    }


    // Changes the selected row only when the sign-up flag differs from what it holds. Signing up
    // sets status 8 and adds SignUpFlag to the count. Cancelling subtracts it and sets status 7 if
    // the count is still at or above the limit, else 6. For limit 10, count 10 and 1 cancelled,
    // the count becomes 9 and the status 6.
    public void moveMentModifyCallBack(int logoFlag,int SignUpFlag) {
        try {
            MoveMentMessageBean move = dlist.get(selectedPos);
            if (move.getSignUplogoFlag() != logoFlag) {
                move.setDataChanged(true);
                if (logoFlag > 0) {
                    move.setStatus_code(8);
                    move.setMove_status("已报名");
                    move.setPersonNumebr(move.getPersonNumebr() + SignUpFlag);
                } else {
                    move.setPersonNumebr(move.getPersonNumebr() - SignUpFlag);
                    if (move.getPersonNumebr() >= move.getLimit()) {
                        move.setStatus_code(7);
                        move.setMove_status("报候补");
                    } else {
                        move.setStatus_code(6);
                        move.setMove_status("报名");
                    }
                }
                move.setSignUplogoFlag(logoFlag);

                notifyDataChanged();
            }
        } catch (Exception e) {
        }
    }

    private void hiddenFooterView(){
        noMoveMentView.setVisibility(View.GONE);
        // The height is measured once and cached. The negative top padding collapses the footer's
        // space as well as hiding it. A measured height of 0 is measured again on the next call.
        if(mFooterHeight==0){
            measureView(noMoveMentView);
            mFooterHeight = noMoveMentView.getMeasuredHeight();
        }
        noMoveMentView.setPadding(0, -mFooterHeight, 0,0);
    }

    private void showFooterView(){
        noMoveMentView.setVisibility(View.VISIBLE);
        noMoveMentView.setPadding(0, 0, 0,0);
    }
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // The parent spec 0 is unspecified mode with size 0. The height is exact only when the
        // layout params give a positive size, and measured unconstrained otherwise.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    private void notifyDataChanged() {
        // Always posted to the UI thread, so background tasks may call it. The empty-list footer
        // is toggled only after downLoadMap has entries.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                if (CacheUtils.downLoadMap.size() > 0){
                    if (adapter.getCount() <= 0) {
                        showFooterView();
                    } else {
                        hiddenFooterView();
                    }
                }

            }
        });
    }

    private class MHorizontalListImageListener implements ClubMoveMentAdapter.HorizontalListImageListener{

        @Override
        public void AdapterCallBack(MoveMentMessageBean bean,int pos) {
            // The adapter's position is kept so a result from the member list updates that same
            // row.
            selectedPos = pos;
            gotoOpenMemberList(bean);
        }
    }

    private class MClubMoveMentAdapterListener implements ClubMoveMentAdapter.ClubMoveMentAdapterListener{

        @Override
        public void AdapterCallBack(MoveMentMessageBean bean,int pos) {
            // The same as above, for the detail screen opened from a row button.
            selectedPos = pos;
            gotoMoveMentDetail(bean);
        }
    }




}
