/*
 * Shows one day's event list in a pull-to-refresh ListView and loads it in pages. A pull-down
 * refresh, a load-more or a local broadcast calls getMoveMentData. That call runs
 * queryMoveDataByTime through ObservableUtils: it fetches a page from DataBaseHelper, hands the
 * merged list to Constants.dealMoveMentData and posts a status Message to mHandler. The handler
 * reads the rows back through SqlBaseHelper, split by join type, and dealLocalData adds section
 * headers and a banner row on a worker thread. The UI thread then swaps the result into dlist, the
 * list the adapter shows. The shared state is skip (the paging offset), selectedPos (the row a
 * sign-up result applies to), hiddenlist, gameList and the CacheUtils.downLoadMap cache.
 */
package com.renritor.yuzu.fragment.home.movement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ClubMainPageActivity;
import com.renritor.yuzu.activity.event.EventDetailActivity;
import com.renritor.yuzu.activity.event.SignUpMemberActivity;
import com.renritor.yuzu.adapter.home.HomeEventAdapter;
import com.renritor.yuzu.adapter.inter.XObservableListenerAdapter;
import com.renritor.yuzu.bean.MoveMentMessageBean;
import com.renritor.yuzu.inter.ObservableListener;
import com.renritor.yuzu.receivers.LocalBroadcastActions;
import com.renritor.yuzu.receivers.LocalBroadcastReceiver;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.request.SqlBaseHelper;
import com.renritor.yuzu.util.CacheUtils;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.ObservableUtils;
import com.renritor.yuzu.util.ThreadUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.shizhefei.fragment.LazyFragment;

import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class EventListFragment extends LazyFragment {
    /**
     * Status codes carried in Message.what; handleMessage looks only at arg1, so it reloads local
     * rows and stops the refresh animation on any of these statuses.
     */
    private static final int M_DATA_DOWN_FAILED = -1;
    private static final int M_DATA_DOWN_SUCCESS = 0;
    private static final int M_DATA_DOWN_NULL = -2;
    private Activity mActivity;

    private SmartRefreshLayout mMSwipeRefreshLayout;
    private ListView mListview;

    private ImageView mEventListNull;
    public LayoutInflater inflater = null;

    private HomeEventAdapter adapter = null;
    /**
     * The same list object is handed to the adapter, so every change here has to be followed by
     * notifyDataSetChanged; it is replaced as a whole on the UI thread in dealFutureData.
     */
    private ArrayList<MoveMentMessageBean> dlist = new ArrayList<MoveMentMessageBean>();
    /**
     * Rows folded away under a view-type-2 toggle row; a toggle's hiddenStart is an index into
     * this list. It is filled by saveHiddenData and cleared at the start of each dealFutureData
     * rebuild.
     */
    private ArrayList<MoveMentMessageBean> hiddenlist = new ArrayList<MoveMentMessageBean>();

    /**
     * List position of the row last tapped or reported by an adapter callback;
     * moveMentModifyCallBack later updates the row at this index, so it must still point at the
     * same row when the result arrives.
     */
    private int selectedPos = 0;
    private String club_id = null;
    private String gym_id = null;
    private View headView = null;
    /**
     * Day offset taken from the fragment arguments; offsets below 3 query a single date, larger
     * ones query a range ending at dayTime.
     */
    private int curDay = 0;
    private boolean isFromMain = true;
    private String startTime = "";
    private String oneMonth = "";
    /**
     * Paging offset sent with each request; it is reset to 0 on refresh or broadcast and grows by
     * the number of other-club rows in each successful page.
     */
    private int skip = 0;
    private int limit = 10;
    /**
     * 1 lists joined-club events in their own section first; 2 ignores the server's
     * my_club_movement_list and reads local rows with join type -1.
     */
    public int order = 1;
    private int dayTime = 120;
    private boolean isShowHead = false;
    /**
     * Server-controlled flag; in dealLocalData1 it opens joined-club toggles, and removeMoreData
     * uses it to drop folded other-club rows from the display.
     */
    private boolean is_expand = true;
    /**
     * Running total of participant counts over the built list, summed in removeMoreData and reset
     * before each rebuild.
     */
    private int nearbyNum = 0;
    private String gold_egg_banner = "";
    private boolean clubDataIsDown = false;
    int count = 1;
    private int mFooterHeight = 0;
    private ExecutorService mImageThreadPool = null;
    /**
     * Advertisement list for the banner row, loaded by queryGameAdataList; a non-empty list gives
     * a type-5 banner, otherwise a type-6 row is inserted instead.
     */
    private BasicBSONList gameList = null;
    private static final int FixedThreadThool = 1;

    /**
     * Stores curDay in the arguments Bundle so the value survives when the system re-creates the
     * fragment; initArgumentsData reads it back.
     */
    public static EventListFragment newInstance(int curDay) {

        Bundle args = new Bundle();
        args.putInt("curDay", curDay);
        EventListFragment fragment = new EventListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initArgumentsData() {
        final Bundle bundle = this.getArguments();
        if (bundle != null) {
            // Defaults to day 0 (today's offset) when the argument is absent.
            curDay = bundle.getInt("curDay", 0);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be an Activity; mActivity is later used for intents,
        // runOnUiThread and the broadcast manager.
        mActivity = (Activity) context;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // Arguments are read before the view is built, so curDay is set before initView starts the
        // first automatic refresh.
        initArgumentsData();
        setContentView(R.layout.fragment_event_list);
        initView();
    }

    private void initView() {
        mMSwipeRefreshLayout = (SmartRefreshLayout)findViewById(R.id.mSwipeRefreshLayout);
        mListview = (ListView)findViewById(R.id.listview);
        mEventListNull = (ImageView)findViewById(R.id.event_list_null);
        ViewCompat.setNestedScrollingEnabled(mListview, true);
        mMSwipeRefreshLayout.setEnableLoadMore(true);
        mMSwipeRefreshLayout.setEnableAutoLoadMore(true);
        // The empty-state image stays hidden until a load has finished and left the adapter with
        // no rows.
        hiddenFooterView();
        adapter = new HomeEventAdapter(mActivity, dlist, isFromMain ? 2 : 1);
        adapter.setClubMoveMentAdapterListener(new MClubMoveMentAdapterListener());
        adapter.setHorizontalListImageListener(new MHorizontalListImageListener());
        mListview.setAdapter(adapter);

        mMSwipeRefreshLayout.autoRefresh();

        // A pull-down restarts paging: the cache and the shown list are cleared and skip goes back
        // to 0 before the first page is requested.
        mMSwipeRefreshLayout.setOnRefreshListener(refreshLayout -> {
            CacheUtils.clearCache();
            clubDataIsDown = false;
            if (dlist != null) {
                dlist.clear();
                adapter.notifyDataSetChanged();
            }
            skip = 0;
            getMoveMentData();
        });

        // Load-more keeps the current skip, so the request continues from the offset reached by
        // the previous successful page.
        mMSwipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (LogE.isLog) {
                    LogE.e("wbb", "加载更多");
                }
                getMoveMentData();
            }
        });

        // Tapping the empty-state image hides it and starts a fresh refresh.
        mEventListNull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEventListNull.setVisibility(View.GONE);
                mMSwipeRefreshLayout.autoRefresh();
            }
        });

        // Row taps branch on view type: 1 opens the club page, 0 opens event detail, and 2 toggles
        // a folded group.
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (LogE.isLog) {
                    LogE.e("wbb", "11111111111");
                }
                MoveMentMessageBean item = getItem(i);
                if (item != null) {
                    if (item.getViewType() == 1) {
                        gotoClubMainPage(item);
                    } else if (item.getViewType() == 0) {
                        gotoMoveMentDetail(item);
                    } else if (item.getViewType() == 2) {
                        ArrayList<MoveMentMessageBean> templist;
                        if (item.isIshidden()) {
                            // Expanding inserts the folded rows at i - 1. For example, a toggle at
                            // i=10 with hiddenNum 3 puts three rows at indexes 9 to 11 and moves
                            // the toggle to 13.
                            templist = getHiddenedData(item.getHiddenStart(), item.getHiddenNum());
                            dlist.addAll(i - 1, templist);
                        } else {
                            // Collapsing the same toggle, now at i=13, collects indexes 11, 10 and
                            // 9 and removes those rows from dlist.
                            templist = removeHiddenedData(i - 1, item.getHiddenNum());
                            dlist.removeAll(templist);
                        }
                        item.setIshidden(!item.isIshidden());
                        notifyDataChanged();
                        if (item.isIshidden()) {
                            // After a collapse the list scrolls back above the group; with i=13
                            // and hiddenNum 3 it selects row 9.
                            mListview.setSelection(i - item.getHiddenNum() - 1);
                        }
                    }
                }
            }
        });

        //注册接受广播
        localBroadcastReceiver = new LocalBroadcastReceiver(new LocalBroadcastReceiver.OnNewRecordingListener() {
            @Override
            public void onBroadcastReceived(Intent intent) {
                // A date-update broadcast clears cached data and restarts paging at offset 0;
                // dlist is not cleared here because dealFutureData replaces it when the reload
                // finishes.
                CacheUtils.clearData();
                skip = 0;
                getMoveMentData();
            }
        });

        // Registered with the app-local broadcast manager for EVENTS_DATE_UPDATA only; onDestroy
        // unregisters it.
        LocalBroadcastManager.getInstance(mActivity)
                .registerReceiver(localBroadcastReceiver,new IntentFilter(LocalBroadcastActions.EVENTS_DATE_UPDATA));
    }
    private LocalBroadcastReceiver localBroadcastReceiver;


    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();


    }

    /**
     * Creates a single-thread pool on the first call, with a second null check inside the lock so
     * that two first callers still create only one pool.
     */
    private ExecutorService getThreadPool() {
        if (mImageThreadPool == null) {
            synchronized (ExecutorService.class) {
                if (mImageThreadPool == null) {
                    mImageThreadPool = Executors.newFixedThreadPool(FixedThreadThool);
                }
            }
        }
        return mImageThreadPool;
    }

    /**
     * Queries only when nothing is shown yet; skip is not reset here.
     */
    public void reLoadData() {
        //重新进来 数据为空时再取
        if (dlist.size() == 0)
            getMoveMentData();
    }


    /**
     * A repeated value is ignored. The null check covers calls made before the lazy view exists,
     * in which case only the field changes and the next refresh uses it.
     */
    public void refreshOrder(int newOrder) {
        if (order != newOrder) {
            order = newOrder;
            if (mMSwipeRefreshLayout != null) {
                mMSwipeRefreshLayout.autoRefresh();
            }
        }
    }

    /**
     * The handler is created together with the fragment and runs handleMessage on that thread's
     * looper; it is the only place the background query's status is turned into a local reload.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Rows are re-read only for the fragment's own day, while the refresh and load-more
            // animations are stopped for every message.
            if (msg.arg1 == curDay) {
                loadMainLocalData();
            }

            hiddenReFreshView();
        }
    };

    private void gotoClubMainPage(MoveMentMessageBean item) {
        // Club ids of length 0 or 1 are treated as missing and nothing opens.
        if (item.getClub_id() != null && item.getClub_id().length() > 1) {
            Intent accountSubject = new Intent();
            accountSubject.putExtra("club_id", item.getClub_id());
            accountSubject.putExtra("club_name", item.getClub_name());
            accountSubject.setClass(mActivity, ClubMainPageActivity.class);
            startActivity(accountSubject);
        }
    }

    private void gotoMoveMentDetail(MoveMentMessageBean item) {
        gotoOpenAcivity(item.getId());
    }

    /**
     * Started through the Activity, so the request-code-100 result is delivered to the host
     * Activity's onActivityResult rather than to this fragment's.
     */
    private void gotoOpenMemberList(MoveMentMessageBean item) {
        Intent intent = new Intent();
        intent.putExtra("viewType", 1);
        intent.putExtra("movement_id", item.getId());
        intent.putExtra("club_id", item.getClub_id());
        intent.putExtra("fromActivity", 100);
        intent.setClass(mActivity, SignUpMemberActivity.class);
        mActivity.startActivityForResult(intent, 100);
    }

    private void gotoOpenAcivity(String id) {
        //活动跳转
        if (id != null && id.length() > 1) {
            Intent intent = new Intent();
            intent.putExtra("movement_id", id);
            intent.putExtra("fromActivity", 100);
            intent.setClass(mActivity, EventDetailActivity.class);
            startActivityForResult(intent, 100);
        }
    }

    /**
     * Also records pos as selectedPos. Any failure, such as a position past the end of dlist, is
     * caught and gives null, which the click handler skips.
     */
    private MoveMentMessageBean getItem(int pos) {
        MoveMentMessageBean itempbj = null;
        try {
            getRealPostion(pos);
            itempbj = dlist.get(selectedPos);
        } catch (Exception e) {

        }
        return itempbj;
    }

    private void getRealPostion(int pos) {
        selectedPos = pos;
    }

    /**
     * Copies hiddenNum rows from hiddenlist starting at hiddenStart. An empty hiddenlist gives an
     * empty result; an index past the end stops the copy, and the rows copied so far are still
     * returned.
     */
    private ArrayList<MoveMentMessageBean> getHiddenedData(int hiddenStart, int hiddenNum) {
        ArrayList<MoveMentMessageBean> templist = new ArrayList<MoveMentMessageBean>();
        try {
            if (hiddenlist != null && hiddenlist.size() > 0) {
                for (int i = 0; i < hiddenNum; i++) {
                    templist.add(hiddenlist.get(i + hiddenStart));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return templist;
    }

    /**
     * Walks backwards from pos - 1 and collects hiddenNum rows; with pos 12 and hiddenNum 3 it
     * returns rows 11, 10 and 9.
     */
    private ArrayList<MoveMentMessageBean> removeHiddenedData(int pos, int hiddenNum) {
        ArrayList<MoveMentMessageBean> templist = new ArrayList<MoveMentMessageBean>();
        for (int i = pos - 1; i > pos - hiddenNum - 1; i--) {
            templist.add(dlist.get(i));
        }
        return templist;
    }
    /**
     * 获取活动列表
     */
    public void getMoveMentData() {
        getMainMoveMentData();
    }

    /**
     * The listener's onCall does the query work; ObservableUtils decides which thread runs it.
     */
    public void runMultiThread(ObservableListener listener) {
        ObservableUtils.ObservableOnSubscribe(listener);
    }

    private void getMainMoveMentData() {
        exeQueryData(curDay);
    }

    private void exeQueryData(int day) {
        runMultiThread(new XObservableListenerAdapter() {
            @Override
            public void onCall(ObservableEmitter e) {
                // day is the value passed in, so a later change to curDay does not alter a query
                // already started.
                queryMoveDataByTime(day);
            }
        });
    }

    private void hiddenReFreshView() {
        // Skips the UI post once the host activity is finishing, since its views are going away.
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mMSwipeRefreshLayout.finishRefresh();
                    mMSwipeRefreshLayout.finishLoadMore();
                }
            });
        }
    }

    /**
     * With order 1 the joined-club rows (join type 1) and the rest (join type 0) are read
     * separately; with any other order the joined list stays empty and all rows are read with join
     * type -1.
     */
    public void loadMainLocalData() {
        ArrayList<MoveMentMessageBean> myAddJointemplist = new ArrayList<MoveMentMessageBean>();
        if (order == 1) {
            myAddJointemplist = getMoveMentListByJoinType(1);
        }
        ArrayList<MoveMentMessageBean> othertemplist = getMoveMentListByJoinType(order == 1 ? 0 : -1);
        if(LogE.isLog){
            LogE.e("wbb", "myAddJointemplist: " + myAddJointemplist.size());
        }
        showMoveMentData(myAddJointemplist, othertemplist);
    }

    private ArrayList<MoveMentMessageBean> getMoveMentListByJoinType(int joinType) {
        // Local rows are read for this fragment's day, Constants.checkTimeType and the current
        // order.
        return SqlBaseHelper.getHomeMoveMentList(curDay, Constants.checkTimeType, order, joinType, 0);
    }


    /**
     * Fetches one page, merges the my-club rows into the other-club list, passes it to
     * Constants.dealMoveMentData and reports the outcome through sendMessage.
     */
    private void queryMoveDataByTime(int day) {
        try {
            queryGameAdataList();
            String currentTime;
            String lastTime;
            // For example, day 1 asks for offset 1 alone, while day 5 asks for the range from
            // offset 5 to offset dayTime (120).
            if (day < 3) {
                currentTime = Constants.getNowDayAfterOrBeforeDay(day);
                lastTime = currentTime;
            } else {
                currentTime = Constants.getNowDayAfterOrBeforeDay(day);
                lastTime = Constants.getNowDayAfterOrBeforeDay(dayTime);
            }
            BasicBSONObject aim = DataBaseHelper.getMoveMentListInTimeNew(currentTime, lastTime, null, null, skip, limit, order);
            if (LogE.isLog) {
                LogE.logE("wbb", "活动： " + aim.toString());
            }

            BasicBSONObject listObject = (BasicBSONObject)aim.get("list");
            // When there is no "list" field, a failure message is sent and parsing stops.
            if (listObject == null) {
                sendMessage(day, M_DATA_DOWN_FAILED);
                return;
            }
            BasicBSONList otherList = (BasicBSONList)listObject.get("other_club_movement_list");
            BasicBSONList myClubList = null;
            // The my-club list is ignored when order is 2.
            if (listObject.containsField("my_club_movement_list")) {
                if (order == 2) {
                } else {
                    myClubList = (BasicBSONList)listObject.get("my_club_movement_list");
                }
            }
            String last_club = null;
            // Counted before the merge, so skip advances by other-club rows only; a page of 10
            // other and 3 joined rows moves skip by 10.
            int add_mty_club_num = otherList != null ? otherList.size() : 0;

            if (myClubList != null && myClubList.size() > 0) {
                // Joined rows are appended only when an other-club list exists; without one, they
                // are dropped and the page reports M_DATA_DOWN_NULL.
                if (otherList != null) {
                    otherList.addAll(myClubList);
                }
            }
            if (aim.containsField("is_expand")) {
                is_expand = aim.getBoolean("is_expand");
            }
            if (aim.getInt("ok") < 0) {
                // The failure is also recorded in downLoadMap under this day.
                CacheUtils.downLoadMap.put(day, M_DATA_DOWN_FAILED);
                sendMessage(day, M_DATA_DOWN_FAILED);
            } else {
                if (otherList != null) {
                    // last_club is optional and passed as null when the response lacks it.
                    last_club = aim.containsField("last_club") ? aim.getString("last_club") : null;
                    Constants.dealMoveMentData(otherList, last_club, 0);
                    sendMessage(day, M_DATA_DOWN_SUCCESS);
                    // skip grows only after a successful page, so a failed page is requested again
                    // at the same offset on the next load-more.
                    skip += add_mty_club_num;
                } else {
                    sendMessage(day, M_DATA_DOWN_NULL);
                }
            }
        } catch (Throwable e) {
            sendMessage(day, M_DATA_DOWN_FAILED);
        }
    }

    /**
     * Synchronized so that overlapping queries do not both fetch ads. Key 9 is put into
     * downLoadMap before the request, so ads are fetched at most once until that map is cleared,
     * even when ok is 0 or below and gameList stays unchanged.
     */
    private synchronized void queryGameAdataList() {
        if (!CacheUtils.downLoadMap.containsKey(9)) {
            CacheUtils.downLoadMap.put(9, 1);
            BasicBSONObject aim = DataBaseHelper.getSystemAdvertisement(9, club_id);
            int status = aim.getInt("ok", 0);
            if (status > 0) {
                gameList = (BasicBSONList)aim.get("list");
            }
        }
    }

    private void sendMessage(int day, int status) {
        // what carries the status and arg1 the day; the handler compares arg1 with curDay.
        Message msg = new Message();
        msg.what = status;
        msg.arg1 = day;
        mHandler.sendMessage(msg);
    }

    /**
     * The else branch only stops the animations; the main path clears the cache and re-queries
     * without resetting skip.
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
        // Both the refresh and the load-more indicators are finished, because either one may be
        // running.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMSwipeRefreshLayout.finishRefresh();
                mMSwipeRefreshLayout.finishLoadMore();

            }
        });
    }

    private void showMoveMentData(ArrayList<MoveMentMessageBean> myJointemplist, ArrayList<MoveMentMessageBean> othertemplist) {
        dealFutureData(myJointemplist, othertemplist);
    }

    private void showClubMoveMentData(ArrayList<MoveMentMessageBean> templist) {
        dealClubFutureData(templist);
    }

    /**
     * The list is built on a new thread; hiddenlist and nearbyNum are reset first because the
     * builders append to them. Only the final swap into dlist runs on the UI thread.
     */
    private void dealFutureData(ArrayList<MoveMentMessageBean> myJointemplist, ArrayList<MoveMentMessageBean> othertemplist) {
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                hiddenlist.clear();
                nearbyNum = 0;
                ArrayList<MoveMentMessageBean> totemplist = dealLocalData(myJointemplist, othertemplist);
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

    /**
     * Replaces the rows on the UI thread. For a club page (non-empty club_id) on day 0, it reports
     * the row count to the host, which must then be a ClubMainPageActivity.
     */
    private void dealClubFutureData(final ArrayList<MoveMentMessageBean> templist) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dlist.clear();
                dlist.addAll(templist);
                endRefresh();
                notifyDataChanged();
                if (mActivity != null && !TextUtils.isEmpty(club_id) && curDay == 0) {
                    ((ClubMainPageActivity)mActivity).setClubMovementMeg(dlist.size());
                }
            }
        });
    }

    /**
     * Builds the display list from joined and other rows, adding section headers (type 4) and one
     * banner row (type 5 with ads, type 6 without).
     */
    private ArrayList<MoveMentMessageBean> dealLocalData(ArrayList<MoveMentMessageBean> myList, ArrayList<MoveMentMessageBean> otherList) {
        ArrayList<MoveMentMessageBean> dealList = new ArrayList<MoveMentMessageBean>();
        // Both lists are dereferenced here, so callers must pass non-null lists; when both are
        // empty, the result is an empty list and the empty-state image can appear.
        if (otherList.size() < 1 && myList.size() < 1)
            return dealList;
        MoveMentMessageBean itemBean;

        //我加入的活动
        if (myList != null && myList.size() > 0) {
            itemBean = new MoveMentMessageBean();
            itemBean.setViewType(4);
            itemBean.setTitle("我加入的俱乐部");
            dealList.add(itemBean);
            dealList.addAll(myList);

            // The banner goes in after the first joined event. With two joined rows and no ads the
            // result starts with header, event 1, a type-6 row, event 2.
            if (gameList != null && gameList.size() > 0) {
                itemBean = new MoveMentMessageBean();
                itemBean.setViewType(5);
                BasicBSONObject object = new BasicBSONObject();
                object.put("list", gameList);
                itemBean.setJoinObject(object);
                // The index is valid because the header and at least one joined row are already in
                // the list.
                dealList.add(2, itemBean);
            } else {
                itemBean = new MoveMentMessageBean();
                itemBean.setViewType(6);
                BasicBSONObject object = new BasicBSONObject();
                object.put("list", gameList);
                itemBean.setJoinObject(object);
                dealList.add(2, itemBean);
            }

        }
        //其他俱乐部活动
        if (otherList != null && otherList.size() > 0) {
            // The other-clubs header is added only when the joined section exists, so a list of
            // other rows alone has no headers.
            if (myList != null && myList.size() > 0) {
                itemBean = new MoveMentMessageBean();
                itemBean.setViewType(4);
                itemBean.setTitle("其它俱乐部活动");
                dealList.add(itemBean);
            }
            dealList.addAll(otherList);
        }
        // Without joined rows the banner goes after the first other event: for o1, o2, o3 the
        // result is o1, banner, o2, o3.
        if (myList == null || myList.size() <= 0) {
            if (gameList != null && gameList.size() > 0) {
                itemBean = new MoveMentMessageBean();
                itemBean.setViewType(5);
                BasicBSONObject object = new BasicBSONObject();
                object.put("list", gameList);
                itemBean.setJoinObject(object);
                dealList.add(1, itemBean);
            } else {
                itemBean = new MoveMentMessageBean();
                itemBean.setViewType(6);
                BasicBSONObject object = new BasicBSONObject();
                object.put("list", gameList);
                itemBean.setJoinObject(object);
                dealList.add(1, itemBean);
            }
        }
        return dealList;
    }

    /**
     * Grouped variant. It walks group rows (count, jointype, club name, logo and id) while pos
     * tracks where the next inserted row goes in dealList, and adds headers, dividers (type 3), a
     * club row (type 1) and a fold toggle (type 2) for each group.
     */
    private ArrayList<MoveMentMessageBean> dealLocalData1(ArrayList<MoveMentMessageBean> myList, ArrayList<MoveMentMessageBean> otherList) {
        ArrayList<MoveMentMessageBean> dealList = new ArrayList<MoveMentMessageBean>();
        if (otherList.size() < 1 && myList.size() < 1)
            return dealList;
        MoveMentMessageBean itemBean;
        int count = 0;
        BasicBSONList groupList = new BasicBSONList();
        BasicBSONList myGroupList = SqlBaseHelper.getGroupByIntence(0, curDay, 1);
        BasicBSONList otherGroupList = SqlBaseHelper.getGroupByIntence(0, curDay, 0);//其他俱乐部
        boolean hasMyList = false;
        if (myList.size() > 0) {
            hasMyList = true;
        }
        // Rows are sorted by Constants.sortMoveMentList only when a current location is known and
        // there are joined rows; otherwise groups and rows keep their query order.
        if (Constants.curGeoPoint != null && myList.size() > 0) {
            Constants.sortMoveMentList(myList, myGroupList, dealList, groupList);
        } else {
            groupList.addAll(myGroupList);
            dealList.addAll(myList);
        }
        Constants.sortMoveMentListByCon(groupList, dealList, "last_club");

        groupList.addAll(otherGroupList);
        dealList.addAll(otherList);
        count = groupList.size();
        MoveMentMessageBean dividerBean = new MoveMentMessageBean();
        dividerBean.setViewType(3);
        boolean first = true;//banner
        boolean otherHeader = false;
        int pos = 0;
        for (int i = 0; i < count; i++) {
            try {
                BasicBSONObject obj = (BasicBSONObject)groupList.get(i);
                int num = obj.getInt("count");
                int myclub = obj.getInt("jointype");
                String club_name = obj.getString("club_name");
                String club_logo = obj.getString("club_logo");
                String club_id = obj.getString("club_id");
                if (i == 0 && hasMyList) {
                    //我加入的活动
                    itemBean = new MoveMentMessageBean();
                    itemBean.setViewType(4);
                    itemBean.setTitle("我加入的俱乐部");
                    dealList.add(pos, itemBean);
                    pos++;
                }

                if (i > 0 && myclub == 0 && !otherHeader && hasMyList) {
                    itemBean = new MoveMentMessageBean();
                    itemBean.setViewType(4);
                    itemBean.setTitle("其它俱乐部活动");
                    dealList.add(pos, itemBean);
                    pos++;
                    otherHeader = true;
                }
                // A divider is added unless the row just before is a section header.
                if (pos == 0 || dealList.get(pos - 1).getViewType() != 4) {
                    dealList.add(pos, dividerBean);
                    pos++;
                }
                itemBean = new MoveMentMessageBean();
                itemBean.setViewType(1);
                itemBean.setJoinType(myclub);
                itemBean.setClub_name(club_name);
                itemBean.setClub_logo(club_logo);
                itemBean.setClub_id(club_id);
                dealList.add(pos, itemBean);
                pos++;
                // pos jumps past the group's num event rows, which already sit in dealList after
                // the club row.
                pos += num;
                if (num > 1) {
                    // Everything after the group's first event is folded. For example, the first
                    // group with num 3 has its club row at 1 and events at 2 to 4, so rows 3 and 4
                    // are copied into hiddenlist and the toggle at 5 gets hiddenStart 0 and
                    // hiddenNum 2.
                    int start = pos - num + 1;
                    int end = pos - 1;
                    saveHiddenData(start, end, dealList);
                    itemBean = new MoveMentMessageBean();
                    itemBean.setViewType(2);
                    itemBean.setHiddenStart(hiddenlist.size() - (num - 1));
                    // Joined-club toggles start open when the server sent is_expand.
                    if (myclub == 1 && is_expand)
                        itemBean.setIshidden(false);
                    itemBean.setHiddenNum(num - 1);
                    dealList.add(pos, itemBean);
                    pos++;
                }
                // The single banner row goes right after the first group only.
                if (first) {
                    //banner
                    if (gameList != null && gameList.size() > 0) {
                        itemBean = new MoveMentMessageBean();
                        itemBean.setViewType(5);
                        BasicBSONObject object = new BasicBSONObject();
                        object.put("list", gameList);
                        itemBean.setJoinObject(object);
                        dealList.add(pos, itemBean);
                    } else {
                        itemBean = new MoveMentMessageBean();
                        itemBean.setViewType(6);
                        BasicBSONObject object = new BasicBSONObject();
                        object.put("list", gameList);
                        itemBean.setJoinObject(object);
                        dealList.add(pos, itemBean);
                    }
                    pos++;
                    first = false;
                }
            } catch (Exception e) {
                // A malformed group row ends the loop, so later groups get no club row, divider or
                // toggle.
                break;
            }
        }
        removeMoreData(dealList, hiddenlist);
        return dealList;
    }


    /**
     * Both bounds are inclusive.
     */
    private void saveHiddenData(int start, int end, ArrayList<MoveMentMessageBean> dealList) {
        for (int i = start; i <= end; i++) {
            hiddenlist.add(dealList.get(i));
        }
    }

    /**
     * Sums participant counts into nearbyNum, then, when is_expand is set, removes the folded rows
     * whose join type is 0 from the display list; they remain available in hiddenList.
     */
    private void removeMoreData(ArrayList<MoveMentMessageBean> dealList, ArrayList<MoveMentMessageBean> hiddenList) {
        for (MoveMentMessageBean mmmb : dealList) {
            nearbyNum += mmmb.getPersonNumebr();
        }
        if (is_expand) {
            if (hiddenList.size() > 0) {
                ArrayList<MoveMentMessageBean> hiddens = new ArrayList<MoveMentMessageBean>();
                for (MoveMentMessageBean mmmb : hiddenList) {
                    if (mmmb.getJoinType() == 0) {
                        hiddens.add(mmmb);
                    }
                }
                dealList.removeAll(hiddens);
            }
        }
    }

    /**
     * Applies a sign-up result to the row at selectedPos and does nothing if its flag already
     * equals status. Any failure, such as selectedPos past the end after a reload, is swallowed.
     */
    public void moveMentModifyCallBack(int status, int pNum) {
        try {
            MoveMentMessageBean item = dlist.get(selectedPos);
            if (item.getSignUplogoFlag() != status) {
                item.setDataChanged(true);
                if (status > 0) {
                    item.setStatus_code(8);
                    item.setMove_status("已报名");
                    // A positive status marks the row as signed up and adds pNum to its
                    // participant count.
                    item.setPersonNumebr(item.getPersonNumebr() + pNum);
                } else {
                    item.setPersonNumebr(item.getPersonNumebr() - pNum);
                    // After a cancellation the row offers the waiting list while it is still full.
                    // With a limit of 20, a count of 21 minus 1 gives 20 and code 7; a count of 19
                    // gives code 6.
                    if (item.getPersonNumebr() >= item.getLimit()) {
                        item.setStatus_code(7);
                        item.setMove_status("报候补");
                    } else {
                        item.setStatus_code(6);
                        item.setMove_status("报名");
                    }
                }
                item.setSignUplogoFlag(status);
                notifyDataChanged();
            }
        } catch (Exception e) {

        }
    }


    private void hiddenFooterView() {
        mEventListNull.setVisibility(View.GONE);

    }


    private void showFooterView() {
        mEventListNull.setVisibility(View.VISIBLE);

    }

    /**
     * The width spec comes from a parent spec of 0. A positive layout height is measured exactly;
     * match or wrap heights are measured unconstrained.
     */
    private void measureView(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        int measureWidth = ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width);
        int measureHeight;
        int height = layoutParams.height;
        if (height > 0) {
            measureHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        } else {
            measureHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        view.measure(measureWidth, measureHeight);
    }

    /**
     * Posts to the UI thread so it can be called from worker threads. The empty-state image is
     * toggled only after downLoadMap has an entry, which queryGameAdataList adds on the first
     * query, so it cannot show before any load has been tried.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private class MHorizontalListImageListener implements HomeEventAdapter.HorizontalListImageListener {

        /**
         * selectedPos is set before opening the member list, so a later moveMentModifyCallBack
         * updates this row.
         */
        @Override
        public void AdapterCallBack(MoveMentMessageBean item, int position) {
            selectedPos = position;
            gotoOpenMemberList(item);
        }
    }

    private class MClubMoveMentAdapterListener implements HomeEventAdapter.ClubMoveMentAdapterListener {
        @Override
        public void AdapterCallBack(MoveMentMessageBean item, int position) {
            // selectedPos is set before opening the detail screen, so a later
            // moveMentModifyCallBack updates this row.
            selectedPos = position;
            gotoMoveMentDetail(item);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is created in initView; the null check covers a fragment destroyed before
        // its lazy view was built.
        if (localBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(localBroadcastReceiver);
        }
    }
}
