/*
 * Builds a discover screen: a ListView of menu rows under a header that holds a banner ViewPager
 * with indicator dots and a golden-egg status row with a countdown. initView wires the views, then
 * loadData fetches the index on a worker thread, shows the header and the fixed rows from
 * initBaseData, and fills the rows' url, description, icon and "new" mark from the server data in
 * putValue. checkTodayMove runs on every resume and pull-to-refresh: it reads the cached egg state
 * and today's movements, keeps the movement nearest to now, and setLuckDrawView turns that into a
 * countdown, a start label or a final label. todayitem, egg_option_state, mTimeStart/mTimeEnd and
 * count_Thread_exist are shared between worker threads, the countdown thread and UI runnables.
 * bsList holds the "is_new" tags the user has already opened, persisted under the "discover" key.
 */
package com.renritor.yuzu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ClubNearbyActivity;
import com.renritor.yuzu.activity.GoldenEggActivity;
import com.renritor.yuzu.activity.GymListActivity;
import com.renritor.yuzu.activity.RankActivity;
import com.renritor.yuzu.activity.forum.ForumMainActivity;
import com.renritor.yuzu.activity.secondhand.SecondCommodityListActivity;
import com.renritor.yuzu.adapter.dicover.DicoverFragmentInfoAdapter;
import com.renritor.yuzu.adapter.dicover.DiscoverBannerAdapter;
import com.renritor.yuzu.bean.DiscoverBannerBean;
import com.renritor.yuzu.bean.discover.DiscoverFragmentInfoBean;
import com.renritor.yuzu.inter.MWebViewClient;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.request.SqlBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.MSwipeRefreshLayout;
import com.renritor.yuzu.view.SwipeRefreshWidget.SwipeRefreshLayout;
import com.renritor.yuzu.view.dialog.MProgressBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class DiscoverMainFragment extends BaseFragment {
    ListView listView; FrameLayout mFrameLayout; LinearLayout mPLinearLayout;
    ViewPager mViewPager;  DicoverFragmentInfoAdapter mAdaper=null;
    /**
     * The adapter holds this same list instance, so reFreshData clears and refills it rather than
     * replacing it.
     */
    ArrayList<DiscoverFragmentInfoBean> dataList=new ArrayList<DiscoverFragmentInfoBean>();
    private MSwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Rows and clicks are matched by index into this array (keys[1] mall, keys[10] second, and so
     * on), and the same strings are looked up as field names in the server data in putValue.
     * Reordering entries changes which branch of OnItemClickListener a row triggers.
     */
    private String keys[]=new String[]{"lot","mall","top","arena","news","video","yukashow","bbs","gym","travel","second","nearbyclub"};
    private MWebViewClient mWebViewClient=null;
    /**
     * These label texts double as state: checkEggDetailView and gotoEggMessageView read
     * egg_state_text back and test it with contains() to decide what the header is showing.
     */
    private final static String moveStartEgg="开始砸蛋";
    private final static String moveNoSignup="未报名活动";
    private final static String moveLoading="获取数据中...";
    private final static String moveStartTag="离活动开始";
    private final static String moveEggFinished="已砸蛋";
    private TextView egg_state_text;
    /**
     * -1 means no cached egg state for today has been seen; 1 and 0 come from the cached
     * "eggstate" record. Only -1 lets setLuckDrawView load today's movement times. checkTodayMove
     * never sets it back to -1.
     */
    private int egg_option_state=-1;
    private BasicBSONObject todayitem=null;
    private LinearLayout time_view;
    private int gold_egg_switch =0;
    private String gold_egg_banner="";
    private TextView hour1,min1,sec1;
    /**
     * Epoch milliseconds, converted from the server's second values by multiplying by 1000; 0
     * means there is no usable movement today.
     */
    private long mTimeStart=0,mTimeEnd=0;
    private String address_id=null,movement_id=null;
    private double gym_latitude=0,gym_longitude=0;
    /**
     * Guards against starting a second countdown thread and also serves as that thread's loop
     * condition; clearing it stops the loop at its next check.
     */
    private boolean count_Thread_exist=false;
    /**
     * Measures a view before it has been laid out, so its natural height can be read. The width
     * spec comes from a zero parent spec. A positive layout height is measured EXACTLY (180px
     * gives EXACTLY 180). MATCH_PARENT (-1) and WRAP_CONTENT (-2) are not positive, so they get
     * UNSPECIFIED and the child reports its own height.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        // A view without layout params is treated as MATCH_PARENT in both directions, which sends
        // the height down the UNSPECIFIED branch.
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
                0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }
    /**
     * mViewHeaderHeight is measured once in initTimeHeader and reused as the negative top padding
     * that collapses the banner frame.
     */
    View headerView=null;private int mViewHeaderHeight=0;
    /**
     * Seen "is_new" tags. It is reloaded by getIsNewKeysList and appended to by saveIsNewKeys. The
     * list named bsList inside checkTodayMove is a separate local.
     */
    private BasicBSONList bsList=null;
    private MProgressBar mBar=null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity is cached here because the worker threads and UI posts below use mActivity
        // instead of calling getActivity() again.
        mActivity=getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Rerunning the egg check on each resume lets the header catch up with time that passed
        // while the screen was away, e.g. a movement that has started meanwhile.
        checkTodayMove();
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so initView (and the data loads it triggers) runs only once
        // per fragment instance. Later calls reuse the same view.
        if (mView == null) {
            mView = inflater.inflate(R.layout.yuzu_discoverfragment, container,false);
            initView(mView);
        }
        ViewGroup p = (ViewGroup) mView.getParent();
        // A cached view may still be attached to its previous container, and a View cannot be
        // added to a second parent, so it is detached before being returned.
        if (p != null) {
            p.removeView(mView);
        }
        return mView;
    }

    @Override
    public void initView(View view) {
        listView=(ListView)view.findViewById(R.id.listView);
        mSwipeRefreshLayout=(MSwipeRefreshLayout)view.findViewById(R.id.mSwipeRefreshLayout);
        // Pull-to-refresh only repeats the egg check. The banner and menu rows are not reloaded.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                checkTodayMove();
            }
        });
        mSwipeRefreshLayout.swipeBaseSetting();
        // The header is built and added before setAdapter, because older ListView versions accept
        // addHeaderView only before an adapter is set. It also needs listView, which was found
        // just above.
        initTimeHeader();
        mAdaper=new DicoverFragmentInfoAdapter(mActivity,dataList);
        listView.setAdapter(mAdaper);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // The position counts the header view, so it is one higher than the index into
                // dataList.
                OnItemClickListener(position);
            }
        });
        // Banner pages and menu rows read this field when clicked, so it only needs to exist
        // before the first click.
        mWebViewClient=new MWebViewClient(mActivity);
        loadData();
        showNotReadPostNum();
    }


    /**
     * Runs on a worker thread and does network and database reads there. It stops the refresh
     * spinner via the UI thread, then hands the result to setLuckDrawView, which posts its own UI
     * updates.
     */
    private void checkTodayMove(){
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                // Shows the loading label straight away if no movement is known yet, so the header
                // doesn't keep a stale label while the request runs.
                checkEggDetailView(true);
                String nowDay = Constants.getNowDayAfterOrBeforeDay(0);
                // The cached egg state only applies if its "day" equals today's date string. A
                // record from an earlier day leaves egg_option_state and movement_id untouched.
                BasicBSONObject sql_DataObj = SqlBaseHelper.getSQLData("eggstate");
                if (sql_DataObj != null) {
                    String day = sql_DataObj.getString("day");
                    if (day.equals(nowDay)) {
                        if (sql_DataObj.getInt("state") == 1) {
                            egg_option_state = 1;
                        } else {
                            egg_option_state = 0;
                        }
                        movement_id = sql_DataObj.getString("movement_id");
                    }
                }
                BasicBSONObject mBaseData = DataBaseHelper.getCurDayUserMovement();
                // A positive "ok" means success. On failure todayitem is cleared and
                // gold_egg_switch is forced to 1.
                if (mBaseData.getInt("ok") > 0) {
                    BasicBSONObject goldegg = (BasicBSONObject) mBaseData.get("goldegg");
                    gold_egg_switch = goldegg.getInt("gold_egg_switch");
                    if (goldegg.containsField("gold_egg_banner")) {
                        gold_egg_banner=goldegg.getString("gold_egg_banner");
                    }
                    BasicBSONList bsList = (BasicBSONList) mBaseData.get("list");
                    int size = bsList.size();
                    if (size > 0) {
                        // Among movements whose start date formats to today, the loop keeps the
                        // one whose start is nearest to now in either direction, capped at 86400
                        // seconds. Example: at 15:00, movements at 10:00 (18000 s away) and 19:00
                        // (14400 s away) leave tag on the 19:00 one.
                        long time_1 = 3600 * 24;
                        int tag = -1;
                        for (int i = 0; i < size; i++) {
                            BasicBSONObject item = (BasicBSONObject) bsList.get(i);
                            BasicBSONObject moveObj = (BasicBSONObject) item.get("movement");
                            long bt = moveObj.getLong("bt");
                            String temp = Constants.getFormatTimeYear(bt * 1000);
                            if (temp.equals(nowDay)) {//判断是否为今天的活动
                                long time = System.currentTimeMillis() / 1000 - bt;
                                time = Math.abs(time);
                                if (time < time_1) {
                                    tag = i;
                                    time_1 = time;
                                }
                            }
                        }
                        // tag stays -1 when nothing starts today, which clears todayitem.
                        if (tag > -1) {
                            todayitem = (BasicBSONObject) bsList.get(tag);
                        } else {
                            todayitem = null;
                        }
                    } else {
                        todayitem = null;
                    }
                } else {
                    todayitem = null;
                    gold_egg_switch=1;
                }
                // The spinner is stopped whatever the request returned.
                runUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mSwipeRefreshLayout != null) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
                setLuckDrawView();
            }
        });
    }

    /**
     * Derives the header state from todayitem. Times are taken from the movement only when it
     * exists and egg_option_state is still -1; otherwise both times become 0. address_id,
     * movement_id and the gym coordinates are copied here so gotoEggMessageView can pass them on.
     */
    private void setLuckDrawView(){
        if (todayitem!=null&&egg_option_state==-1) {
            BasicBSONObject moveObj = (BasicBSONObject) todayitem.get("movement");
            mTimeStart = moveObj.getLong("bt") * 1000;
            mTimeEnd = moveObj.getLong("et") * 1000;
            address_id = moveObj.getString("address_id");
            movement_id = todayitem.getString("movement_id");
            gym_latitude = todayitem.getDouble("gym_lat");
            gym_longitude = todayitem.getDouble("gym_lng");
        } else {
            mTimeStart = 0;
            mTimeEnd = 0;
        }
        // Before the start it runs a countdown. From the start until one hour after the end it
        // shows the start-egg label. After that the movement is dropped. Example: end 20:00, now
        // 20:30 gives distance 1,800,000 ms ≤ 3,600,000, so breakEggView. While the movement is
        // still running, distance is negative and takes the same branch.
        if (mTimeStart>0){
            long nowTime=System.currentTimeMillis();
            if (egg_option_state==-1) {
                if (nowTime<mTimeStart){
                    modifyTime();
                }else{
                    long distance=nowTime-mTimeEnd;
                    if(distance<=(1000*60*60)){
                        breakEggView();
                    }else{
                        todayitem=null;
                        checkEggDetailView(false);
                    }
                }
            }
        }else{
            // With no usable movement the loading label is replaced by the finished or
            // not-signed-up label.
            checkEggDetailView(false);
        }
    }

    /**
     * Reveals the header, which initTimeHeader left hidden, and builds the fixed menu rows on the
     * UI thread.
     */
    private void showBaseView(){
        runUIThread(new Runnable() {
            @Override
            public void run() {
                headerView.setVisibility(View.VISIBLE);
                initBaseData();
            }
        });
    }

    /**
     * Fetches the discover index on a worker thread. The header and fixed rows are shown whether
     * or not the request succeeds. On success the banner is built (or collapsed when there is no
     * "banner" field) and the rows are filled from the data. On failure the progress bar is hidden
     * and the server's "error" text is shown as a toast.
     */
    private void loadData(){
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                showProgressBar();
                BasicBSONObject back=DataBaseHelper.getDiscoverMainIndex();
                showBaseView();
                if (back.getInt("ok")>0){
                    final BasicBSONObject data=(BasicBSONObject) back.get("list");
                    if (data.containsField("banner")) {
                        final BasicBSONList templist = (BasicBSONList) data.get("banner");
                        runUIThread(new Runnable() {
                            @Override
                            public void run() {
                                loadViewpager(templist);
                            }
                        });
                    }else{
                        runUIThread(new Runnable() {
                            @Override
                            public void run() {
                                hiddenPicsView();
                            }
                        });
                    }
                    // Called from the worker thread so getIsNewKeysList can read the database off
                    // the UI thread before the row update is posted.
                    putValue(data);
                }else{
                    hiddenProgressBar();
                    ToastUtil.show(mActivity,back.getString("error"));
                }
            }
        });
    }


    /**
     * Builds the fixed row order. viewType 2 is a tappable item, 1 a spacer and 0 a divider line.
     * The same spacer and line bean instances are added several times, which works because they
     * carry no per-row data. The last argument draws a separator under the first item of each
     * pair. Rows exist only for keys[1], [10], [2], [11], [8], [9] and [5].
     */
    private void initBaseData(){
        ArrayList<DiscoverFragmentInfoBean> mlist=new ArrayList<DiscoverFragmentInfoBean>();
        DiscoverFragmentInfoBean spaceViewBean=new DiscoverFragmentInfoBean();
        spaceViewBean.setViewType(1);

        DiscoverFragmentInfoBean lineViewBean=new DiscoverFragmentInfoBean();
        lineViewBean.setViewType(0);
        mlist.add(getDiscoverInfoBean("羽币商城","",keys[1],"",R.drawable.icon_ds_mall,2,false,true,true));
        mlist.add(getDiscoverInfoBean("二手市场","",keys[10],"",R.drawable.icon_ds_second,2,false,true,false));
        mlist.add(spaceViewBean);
        mlist.add(lineViewBean);
        mlist.add(spaceViewBean);
        mlist.add(getDiscoverInfoBean("中羽联排名","",keys[2],"",R.drawable.icon_ds_ranking,2,false,true,true));
        mlist.add(getDiscoverInfoBean("附近俱乐部","",keys[11],"",R.drawable.zyl_nearby_club_icon,2,false,true,false));
        mlist.add(spaceViewBean);
        mlist.add(lineViewBean);
        mlist.add(spaceViewBean);
        mlist.add(getDiscoverInfoBean("球馆订场","",keys[8],"",R.drawable.icon_ds_venue,2,false,true,true));
        mlist.add(getDiscoverInfoBean("国际羽游","",keys[9],"",R.drawable.icon_discover_lvyou,2,false,true,false));
        mlist.add(spaceViewBean);
        mlist.add(lineViewBean);
        mlist.add(spaceViewBean);
        mlist.add(getDiscoverInfoBean("羽毛球视频","",keys[5],"",R.drawable.icon_ds_video,2,false,true,true));
        mlist.add(spaceViewBean);
        reFreshData(mlist);
    }

    /**
     * For each row whose key names a field in the server data, it copies url, desc and img, and
     * marks the row as new when its "is_new" tag is not among the seen tags. Spacer and line beans
     * have no key, so TextUtils.isEmpty skips them. A malformed entry throws inside the try and
     * only that row keeps its old values.
     */
    private void putValue(final BasicBSONObject data){
        getIsNewKeysList();
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (DiscoverFragmentInfoBean bean:dataList){
                    if (!TextUtils.isEmpty(bean.getKey())&&data.containsField(bean.getKey())){
                        try {
                            BasicBSONObject item=(BasicBSONObject)data.get(bean.getKey());
                            bean.setUrl(item.getString("url"));
                            bean.setItem_desc(item.getString("desc"));
                            bean.setRightlogoICon(item.getString("img"));
                            if (item.containsField("is_new")&&item.getString("is_new")!=null){
                                // Example: a tag "v2" already in bsList gives no mark. A tag "v3"
                                // not in it is stored on the bean and marked, so a later click can
                                // record it.
                                if (!bsList.contains(item.getString("is_new"))){
                                    bean.setIs_new(item.getString("is_new"));
                                    bean.setIsmark(true);
                                }else{
                                    bean.setIsmark(false);
                                }
                            }else{
                                bean.setIsmark(false);
                            }
                        }catch (Exception e){

                        }
                    }
                }
                mAdaper.notifyDataSetChanged();
            }
        });
    }

    /**
     * Reads the seen-tag list from the "discover" record. A missing record or field yields an
     * empty list, so the contains() calls in putValue and saveIsNewKeys never see null.
     */
    private void getIsNewKeysList(){
        BasicBSONObject temp= SqlBaseHelper.getSQLData("discover");
        if (temp!=null&& temp.containsField("list")){
            bsList= (BasicBSONList)temp.get("list");
        }else{
            bsList=new BasicBSONList();
        }
    }

    /**
     * Inflates one page per banner entry. Each page keeps its own url in its click listener and
     * hands it to mWebViewClient. The pages and image beans go to a new DiscoverBannerAdapter
     * together with one indicator dot per entry. An empty or null list collapses the banner frame
     * instead.
     */
    private void loadViewpager(final BasicBSONList templist){
        if (templist!=null&&templist.size()!=0){
            showPicsView();
            BasicBSONObject item=null;
            List<View> viewList = new ArrayList<View>();
            List<DiscoverBannerBean> imgList=new ArrayList<DiscoverBannerBean>();
            for (Object object:templist){
                // Inflated with a null root, so the page's root layout params are left for the
                // pager adapter to handle.
                View mView = mActivity.getLayoutInflater().inflate(R.layout.zyl_discover_item_layout,null);
                DiscoverBannerBean bean=new DiscoverBannerBean();
                item=(BasicBSONObject) object;
                final String imgurl=item.getString("image");
                final String url=item.getString("url");
                bean.setImage(imgurl);
                bean.setUrl(url);
                imgList.add(bean);
                viewList.add(mView);
                mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mWebViewClient.dealLinkUrl(url);
                    }
                });
            }
            final List<View> viewList_replace=viewList;
            final List<DiscoverBannerBean> imgList_replace=imgList;
            final BasicBSONList list=templist;
            runUIThread(new Runnable() {
                @Override
                public void run() {
                    DiscoverBannerAdapter mAdaper=new DiscoverBannerAdapter(mActivity,viewList_replace,imgList_replace);
                    mViewPager.setAdapter(mAdaper);
                    mAdaper.notifyDataSetChanged();
                    // Passing the entry count keeps the dots and the pages in step.
                    // addProgressView draws nothing for a single banner.
                    addProgressView(list.size());
                    hiddenProgressBar();
                }
            });
        }else{
            hiddenPicsView();
        }
    }
    /**
     * Swaps the row contents inside the existing list on the UI thread and stops the refresh
     * spinner.
     */
    protected void reFreshData(final ArrayList<DiscoverFragmentInfoBean> templist){
        runUIThread(new Runnable() {
            @Override
            public void run() {
                dataList.clear();
                dataList.addAll(templist);
                mAdaper.notifyDataSetChanged();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }
    /**
     * Handles a row tap. Only item rows (viewType above 1) act, and each one first records its
     * "is_new" tag as seen, then dispatches on its key. A tap on the header gives position 0, so
     * get(-1) throws IndexOutOfBoundsException, which the catch swallows.
     */
    private void OnItemClickListener(int position) {
        try {
            // the list header occupies position 0
            DiscoverFragmentInfoBean mBean=dataList.get(position-1);
            if (mBean.getViewType()>1){
                saveIsNewKeys(mBean);
                // Dispatch compares the row key with keys entries, so a key that matches no branch
                // does nothing beyond saveIsNewKeys.
                if (mBean.getKey().equals(keys[1])){
                    mWebViewClient.dealLinkUrl(mBean.getUrl());
                    MobclickAgent.onEvent(mActivity,"mod_discovor_shop");
                }else if (mBean.getKey().equals(keys[2])){
                    gotoRanking();
                }else if (mBean.getKey().equals(keys[3])){
                    gotoCompetition();
                }else if (mBean.getKey().equals(keys[4])){
                    mWebViewClient.dealLinkUrl(mBean.getUrl());
                }else if (mBean.getKey().equals(keys[5])){
                    mWebViewClient.dealLinkUrl(mBean.getUrl());
                    MobclickAgent.onEvent(mActivity,"mod_discovor_video");
                }else if (mBean.getKey().equals(keys[6])){

                }else if (mBean.getKey().equals(keys[7])){
                    gotoBBS(mBean.getUrl());
                } else if (mBean.getKey().equals(keys[8])) {
                    gotoMapView();
                }else if (mBean.getKey().equals(keys[9])){
                    mWebViewClient.dealLinkUrl(mBean.getUrl());
                    MobclickAgent.onEvent(mActivity,"mod_discovor_gjyy");
                } else if (mBean.getKey().equals(keys[10])) {
                    gotoSecond();
                }else if (mBean.getKey().equals(keys[11])) {
                    gotoNearlyClub();
                }
            }
        }catch (Exception e){

        }
    }
    private void gotoNearlyClub(){
        Intent intent=new Intent();
        intent.setClass(mActivity, ClubNearbyActivity.class);
        startActivity(intent);
    }
    /**
     * On a worker thread it appends the row's tag to bsList, saves the whole list under
     * "discover", then clears the row's mark on the UI thread. A null tag, or one already in the
     * list, is skipped, so repeated taps don't store duplicates.
     */
    private void saveIsNewKeys(final DiscoverFragmentInfoBean mBean){
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                    if (mBean.getIs_new()!=null&&!bsList.contains(mBean.getIs_new())){
                        bsList.add(mBean.getIs_new());
                        BasicBSONObject nObject=new BasicBSONObject();
                        nObject.put("list",bsList);
                        SqlBaseHelper.saveSQLData(nObject,"discover");
                        runUIThread(new Runnable() {
                            @Override
                            public void run() {
                                mBean.setIsmark(false);
                                mAdaper.notifyDataSetChanged();
                            }
                        });

                    }

            }
        });
    }

    private void gotoCompetition(){
    }
    /**
     * Each navigation helper starts its activity and then logs an analytics event under its own
     * event id.
     */
    private void gotoRanking(){
        Intent intent=new Intent();
        intent.setClass(mActivity, RankActivity.class);
        startActivity(intent);
        MobclickAgent.onEvent(mActivity,"mod_discovor_order");
    }

    private void gotoBBS(String urlLink){
        Intent intent=new Intent();
        intent.setClass(mActivity, ForumMainActivity.class);
        startActivity(intent);
        bbs_descText.setVisibility(View.GONE);
        MobclickAgent.onEvent(mActivity,"mod_discovor_forum");
    }
    private ImageView bbs_logoView;
    private TextView bbs_nameText,bbs_descText;
    private LinearLayout bbs_view;

    public void gotoMapView(){
        Intent intent=new Intent();
        intent.setClass(mActivity, GymListActivity.class);
        startActivity(intent);
        MobclickAgent.onEvent(mActivity,"mod_discovor_gym");
    }
    public void gotoSecond(){
        Intent intent=new Intent();
        intent.setClass(mActivity, SecondCommodityListActivity.class);
        startActivity(intent);
        MobclickAgent.onEvent(mActivity,"mob_discovor_second");
    }
    /**
     * Reads the stored "posttime" count, or 0 when there is no record, and passes it to
     * DataBaseHelper.getLastPostsNum on a worker thread.
     */
    private void showNotReadPostNum(){
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                int num=0;
                BasicBSONObject temp= SqlBaseHelper.getSQLData("postsnum");
                if (temp!=null&&temp.containsField("posttime")){
                    num=temp.getInt("posttime");
                }
                DataBaseHelper.getLastPostsNum(num);
            }
        });
    }

    /**
     * Maps its arguments one-to-one onto a new row bean. rightlogoICon holds an image string that
     * putValue later overwrites with the server's "img".
     */
    private DiscoverFragmentInfoBean getDiscoverInfoBean(String Item_name,String Item_desc,String key,String rightlogoICon,int logoICon,int viewType,boolean ismark,boolean isarrow,boolean isline){
        DiscoverFragmentInfoBean mBean=new DiscoverFragmentInfoBean();
        mBean.setItem_name(Item_name);
        mBean.setItem_desc(Item_desc);
        mBean.setKey(key);
        mBean.setLogoICon(logoICon);
        mBean.setRightlogoICon(rightlogoICon);
        mBean.setViewType(viewType);
        mBean.setIsmark(ismark);
        mBean.setIsarrow(isarrow);
        mBean.setLine(isline);
        return mBean;
    }
    /**
     * Inflates the list header. Page changes in the banner pager move the selected dot. The egg
     * row opens the golden-egg screen and logs an event. The banner frame's height is measured,
     * then the frame is collapsed and the whole header hidden until showBaseView reveals it.
     */
    private void initTimeHeader(){
        headerView = mActivity.getLayoutInflater().inflate(R.layout.zyl_discover_egg_view,null);
        mPLinearLayout=(LinearLayout)headerView.findViewById(R.id.mPLinearLayout);
        mFrameLayout=(FrameLayout)headerView.findViewById(R.id.mFrameLayout);
        mViewPager=(ViewPager)headerView.findViewById(R.id.mViewPager);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                setSelectProgressView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        LinearLayout eggContent=(LinearLayout) headerView.findViewById(R.id.egg_content);
        ImageView logoView=(ImageView)headerView.findViewById(R.id.logoView);
        TextView nameText=(TextView)headerView.findViewById(R.id.nameText);
        egg_state_text=(TextView)headerView.findViewById(R.id.descText);
        time_view=(LinearLayout)headerView.findViewById(R.id.time_view);
        min1=(TextView)headerView.findViewById(R.id.min1);
        hour1=(TextView)headerView.findViewById(R.id.hour1);
        sec1=(TextView)headerView.findViewById(R.id.sec1);

        logoView.setImageResource(R.drawable.icon_ds_golden);
        nameText.setText("砸金蛋");
        eggContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoEggMessageView();
                MobclickAgent.onEvent(mActivity,"mod_discovor_egg");
            }
        });
        // The frame has not been laid out yet, so getHeight() would be 0. measureView gives a
        // usable measured height for the collapse padding.
        measureView(mFrameLayout);
        mViewHeaderHeight=mFrameLayout.getMeasuredHeight();
        hiddenPicsView();
        headerView.setVisibility(View.GONE);
        listView.addHeaderView(headerView);
    }
    /**
     * Collapses the banner by hiding the frame and shifting it up by its measured height, and also
     * hides the progress bar, since there is no banner left to wait for.
     */
    private void hiddenPicsView(){
        mFrameLayout.setVisibility(View.GONE);
        mFrameLayout.setPadding(0,-mViewHeaderHeight,0,0);
        hiddenProgressBar();
    }
    /**
     * Undoes hiddenPicsView's visibility and padding. It posts to the UI thread because
     * loadViewpager can be reached from a worker thread.
     */
    private void showPicsView(){
        runUIThread(new Runnable() {
            @Override
            public void run() {
                mFrameLayout.setVisibility(View.VISIBLE);
                mFrameLayout.setPadding(0,0,0,0);
            }
        });
    }

    /**
     * Builds one 10dp indicator dot per banner, with a 5dp right margin, and selects the first.
     * With one banner or none, the existing dots are neither cleared nor replaced.
     */
    private void addProgressView(int count){
        if (count>1){
            int width= Constants.dip2px(mActivity,10);
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(width,width);
            params.rightMargin=Constants.dip2px(mActivity,5);
            ImageView itemView=null;
            // Old dots are removed first so a repeated load doesn't stack a second set. All dots
            // share one LayoutParams instance.
            mPLinearLayout.removeAllViews();
            for (int index=0;index<count;index++){
                itemView=new ImageView(mActivity);
                if (index==0){
                    itemView.setSelected(true);
                }else{
                    itemView.setSelected(false);
                }
                itemView.setLayoutParams(params);
                itemView.setBackgroundResource(R.drawable.zyl_discover_progress_drawable);
                mPLinearLayout.addView(itemView);
            }
        }
    }
    /**
     * Selects the dot whose index equals the pager position and clears the rest. Nothing changes
     * when there are fewer than two dots.
     */
    private void setSelectProgressView(int position){
        int count=mPLinearLayout.getChildCount();
        if (count>1){
            for (int index=0;index<count;index++){
                if (index==position){
                    mPLinearLayout.getChildAt(index).setSelected(true);
                }else{
                    mPLinearLayout.getChildAt(index).setSelected(false);
                }
            }
        }
    }

    /**
     * Starts at most one thread that updates the countdown about once a second until mTimeStart
     * passes. Example: 3,725,000 ms left gives hour 1, min 2, sec 5, shown as "01", "02", "05".
     * Hours are not capped at 24.
     */
    private void modifyTime(){
        if (!count_Thread_exist){
            count_Thread_exist=true;
            new Thread(){
                @Override
                public void run() {
                    while (count_Thread_exist){
                        long time=mTimeStart-System.currentTimeMillis();
                        if (time>0){
                            long hour = time / (1000 * 60 * 60);
                            long min = time % (1000 * 60 * 60) / (1000 * 60);
                            long sec = time % (1000 * 60 * 60) % (1000 * 60) / (1000);
                            // No UI work is posted once the activity is finishing, but the loop
                            // keeps running until the flag is cleared or the time runs out.
                            if (mActivity!=null&&!mActivity.isFinishing()) {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Switches the header into countdown mode the first time
                                        // time_view is found hidden; after that it only reposts a
                                        // no-op.
                                        countBreakEggTimeView();
                                        hour1.setText(hour < 10 ? "0" + hour : hour + "");
                                        min1.setText(min < 10 ? "0" + min : min + "");
                                        sec1.setText(sec < 10 ? "0" + sec : sec + "");
                                    }
                                });
                            }
                            try{
                                sleep(1000);
                            }catch (Exception e){

                            }
                        }else{
                            count_Thread_exist=false;
                            breakEggView();
                        }
                    }
                }
            }.start();
        }
    }
    /**
     * Hides the countdown and shows moveStartEgg, but only while the activity is not finishing.
     */
    private void breakEggView(){
        if (mActivity!=null&&!mActivity.isFinishing()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    time_view.setVisibility(View.GONE);
                    egg_state_text.setText(moveStartEgg);
                }
            });
        }
    }

    private void countBreakEggTimeView() {
        if (mActivity!=null&&!mActivity.isFinishing()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (time_view.getVisibility()==View.GONE){
                        time_view.setVisibility(View.VISIBLE);
                        egg_state_text.setText(moveStartTag);
                    }
                }
            });
        }
    }

    /**
     * With refreshing set and no movement known, it shows the loading label. Otherwise it only
     * replaces a loading label, using moveEggFinished when egg_option_state is 1 and moveNoSignup
     * otherwise, and leaves countdown or start labels alone. The countdown row then stays visible
     * only while the label contains moveStartTag.
     */
    private void checkEggDetailView(boolean refreshing) {
        runUIThread(new Runnable() {
            @Override
            public void run() {
                if (refreshing&&todayitem==null){
                    egg_state_text.setText(moveLoading);
                }else{
                    String old_str=egg_state_text.getText()+"";
                    if (old_str.contains(moveLoading)) {
                        egg_state_text.setText(egg_option_state==1?moveEggFinished:moveNoSignup);
                    }
                }
                String str = egg_state_text.getText() + "";
                if (str!=null && str.contains(moveStartTag)) {
                    time_view.setVisibility(View.VISIBLE);
                } else {
                    time_view.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Users who are not logged in are sent to login. While the label still reads loading, only a
     * toast is shown. Otherwise the current movement fields are passed as extras, which are 0 or
     * null when no movement was found.
     */
    private void gotoEggMessageView(){
        if (!Constants.IsUserLogin()){
            Constants.gotoLogin(mActivity);
        }else{
            String state_str=egg_state_text.getText()+"";
            if (state_str!=null) {
                if(state_str.contains(moveLoading)){
                    ToastUtil.show(mActivity,"获取数据中，请稍后！");
                }else{
                    Intent intent=new Intent(mActivity, GoldenEggActivity.class);
                    intent.putExtra("mTimeStart",mTimeStart);
                    intent.putExtra("mTimeEnd",mTimeEnd);
                    intent.putExtra("address_id",address_id);
                    intent.putExtra("movement_id",movement_id);
                    intent.putExtra("gym_latitude",gym_latitude);
                    intent.putExtra("gym_longitude",gym_longitude);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Clearing the flag stops the countdown thread at its next loop check, at most about one sleep
     * (1 second) later.
     */
    @Override
    public void onDestroy() {
        count_Thread_exist=false;
        super.onDestroy();
    }
}
