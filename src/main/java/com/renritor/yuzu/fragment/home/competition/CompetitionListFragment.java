/*
 * Shows competitions in a lazily created fragment as a list with pull-to-refresh and paging.
 * Refresh and load-more gestures call loadData, which queries on a worker thread either the club
 * query or the city query. dealData turns each BSON row into a CompetitionMainBean, and
 * refreshList then replaces or appends `list` on the UI thread and toggles the empty view. A local
 * broadcast starts an automatic refresh, and an ad view is added once as a list header when it
 * reports content. `list`, `skip` and `isMayLoad` are read on the worker thread and changed on the
 * UI thread.
 */
package com.renritor.yuzu.fragment.home.competition;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.CompetitionDetailsActivity;
import com.renritor.yuzu.adapter.MainPageCompetitionAdapter;
import com.renritor.yuzu.bean.CompetitionMainBean;
import com.renritor.yuzu.receivers.LocalBroadcastActions;
import com.renritor.yuzu.receivers.LocalBroadcastReceiver;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.request.SqlBaseHelper;
import com.renritor.yuzu.util.CityUtil;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.XCommonAdView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.shizhefei.fragment.LazyFragment;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class CompetitionListFragment extends LazyFragment {

    private ListView listview;
    public LayoutInflater inflater = null;
    private SmartRefreshLayout mSwipeRefreshLayout;
    private Activity mActivity;
    int visibleLastIndex;
    private LocalBroadcastReceiver localBroadcastReceiver;
    /**
     * Page size passed to both queries together with the `skip` offset.
     */
    private int limit = 10;
    /**
     * Row offset for the next query, set inside loadData to 0 on refresh or to the current list
     * size on append.
     */
    private int skip = 0;
    /**
     * Cleared when a page comes back with zero rows. It gates load-more and decides how
     * hiddenReFreshView ends the load-more state; any non-empty page sets it true again, even a
     * short one.
     */
    boolean isMayLoad = true;
    LinearLayout EmptyView;
    ArrayList<CompetitionMainBean> list = new ArrayList<CompetitionMainBean>();
    MainPageCompetitionAdapter adapter;
    private XCommonAdView xCommonAdView;
    /**
     * Keeps the ad header from being added twice, and stops onResumeLazy from requesting ads once
     * the header is in place.
     */
    private boolean isAdHeaderAdded = false;

    /**
     * 1 selects the club competition query; any other value selects the city-based query. loadData
     * reads it when its worker runs, so setViewType must be called before a load starts for it to
     * apply.
     */
    private int viewType = 0 ;//0 主页列表 ;
    /**
     * Overwritten in onCreateViewLazy from the "club_id" argument; with the empty bundle from
     * newInstance, Bundle.getString returns null here.
     */
    private String club_id = "" ; // 当传入的为球房id时 为球房的赛事列表

    public static CompetitionListFragment newInstance() {
        Bundle bundle = new Bundle();
        CompetitionListFragment fragment = new CompetitionListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        // Order matters here: the layout is set before initBaseView looks up views, and
        // initBaseView starts the first automatic refresh.
        super.onCreateViewLazy(savedInstanceState);

        if (getArguments() != null) {
            club_id = getArguments().getString("club_id");
        }
        setContentView(R.layout.fraagment_competition_listview);
        initBaseView();
        localBroadcastReceiver = new LocalBroadcastReceiver(new LocalBroadcastReceiver.OnNewRecordingListener() {
            @Override
            public void onBroadcastReceived(Intent intent) {
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.autoRefresh();
                }
            }
        });
        // Registers on mActivity, which onAttach set; onDestroy unregisters the receiver the same
        // way.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(localBroadcastReceiver, new IntentFilter(LocalBroadcastActions.COMPETITION_DATE_UPDATA));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must be an Activity, or this cast throws ClassCastException.
        mActivity = (Activity) context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is created only in onCreateViewLazy, so it is null if the lazy view was
        // never built.
        if (localBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(localBroadcastReceiver);
        }
    }

    /**
     * isadd true fetches the next page and appends it; false reloads from offset 0 and replaces
     * the list. All work runs off the UI thread.
     */
    private void loadData(boolean isadd) {
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                if (isadd) {
                    // With 20 items loaded, skip becomes 20, and limit 10 asks for rows 20 to 29.
                    skip = list.size();
                } else {
                    skip = 0;
                    // A full refresh records the current time in seconds as competition_data_time
                    // in the stored "sysset" record.
                    BasicBSONObject sysset = SqlBaseHelper.getSQLData("sysset");
                    sysset.put("competition_data_time", System.currentTimeMillis() / 1000);
                    SqlBaseHelper.saveSQLData(sysset,"sysset");
                }

                BasicBSONObject ret ;
                if(viewType == 1 ){ // 球房详情的查询
                    ret = DataBaseHelper.getClubCompetitionList(club_id , skip, limit);
                }else {
                    ret = DataBaseHelper.getCompetitionMainHistoryList(
                            CityUtil.getCurLoactionCity() + "", 0, skip, limit);
                }
                // A positive "ok" means success; otherwise the "error" text is shown as a toast
                // and the list is left as is.
                if (ret.getInt("ok") > 0) {
                    BasicBSONList arr = (BasicBSONList) ret.get("list");
                    if (arr.size() > 0) {
                        isMayLoad = true;
                    } else {
                        isMayLoad = false;
                    }
                    dealData(arr, isadd);
                } else {
                    ToastUtil.show(mActivity, ret.getString("error"));
                }
                // Runs on both the success and the error path, so the refresh indicator always
                // stops.
                hiddenReFreshView();
            }
        });
    }

    /**
     * Maps each row into a bean with type 0. Fields guarded by containsField are set only when
     * present; the others are read directly from the row.
     */
    private void dealData(BasicBSONList arr, boolean isadd) {
        ArrayList<CompetitionMainBean> temp = new ArrayList<CompetitionMainBean>();
        for (Object object2 : arr) {
            CompetitionMainBean bean = new CompetitionMainBean();
            BasicBSONObject object = (BasicBSONObject) object2;

            if (object.containsField("is_create")) {
                bean.setIs_create(object.getBoolean("is_create"));
            }
            // indexOf returns the first equal element's index within this page only. The third row
            // of the second page gets 2, not its overall list position.
            bean.setPos(arr.indexOf(object2));

            bean.setCompetition_type(object.getString("competition_type"));
            bean.setType(0);
            bean.setPhone_banner(object.getString("phone_banner"));
            bean.setCompetition_id(object.getString("competition_id"));

            if (object.containsField("series_id")) {
                bean.setSeries_id(object.getString("series_id"));
            }

            bean.setName(object.getString("name"));
            bean.setBanner(object.getString("banner"));
            bean.setBt(object.getLong("bt"));
            bean.setEt(object.getLong("et"));
            bean.setBbt(object.getLong("bbt"));
            bean.setBet(object.getLong("bet"));
            bean.setPlay_address(object.getString("play_address"));
            bean.setClub_id(object.getString("club_id"));
            // A failure reading "limit" is caught and printed, so one bad value does not drop the
            // row or the rest of the page.
            try {
                bean.setLimit(object.getInt("limit"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            bean.setGame_style(object.getString("game_style"));
            bean.setGym_distance(object.getString("gym_distance"));
            bean.setPhone_banner1(object.getString("phone_banner1"));

            if (object.containsField("current")) {
                bean.setCurrent((object.getInt("current")));
            }

            if (object.containsField("join_number")) {
                bean.setJoin_number(object.getInt("join_number"));
            }
            bean.setUrl(object.getString("url"));

            if (object.containsField("club_name")) {
                bean.setClub_name(object.getString("club_name"));
            }

            if (object.containsField("club_logo")) {
                bean.setClub_logo(object.getString("club_logo"));
            }

            if(object.containsField("is_join")) {
                bean.setIs_join(object.getInt("is_join"));
            }

            temp.add(bean);
            if (LogE.isLog) {
                LogE.e("wbb", "name: " + bean.getName());
            }
        }

        // Hands the page to the UI thread, because the adapter's backing list must change there.
        refreshList(temp, isadd);
    }


    /**
     * 请求公共广告
     */
    private void getAdVoiceData() {
        // Results arrive through the OnAdLoadListener set in initBaseView, not as return values.
        xCommonAdView.loadOtherAd();
        xCommonAdView.loadAdListByType(5,null);
    }

    private void refreshList(final ArrayList<CompetitionMainBean> temp, final boolean isadd) {
        // The adapter is notified right after `list` changes on the UI thread, which keeps the
        // ListView and its data in step.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (LogE.isLog) {
                    LogE.e("wbb", "temp: " + temp.size());
                    LogE.e("wbb", "isadd: " + isadd);
                }
                if (isadd) {
                    list.addAll(temp);
                    adapter.notifyDataSetChanged();
                } else {
                    list.clear();
                    list.addAll(temp);
                    adapter.notifyDataSetChanged();
                }
                showListViewOrBlank();
            }
        });
    }

    private void showListViewOrBlank() {
        // The empty view shows whenever the list holds nothing after a load, including after a
        // refresh that returned zero rows.
        if (list.size() <= 0) {
            EmptyView.setVisibility(View.VISIBLE);
        } else {
            EmptyView.setVisibility(View.GONE);
        }
    }

    public void onRefreshMoveMentData() {
        // Public entry for a full reload from offset 0 without the pull gesture.
        loadData(false);
    }

    public void reLoadData() {

    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Ads are requested on each resume until a header has been added. After that, resumes make
        // no further requests.
        if(!isAdHeaderAdded && xCommonAdView != null){
            getAdVoiceData();
        }
    }
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }


    private void initBaseView() {
        listview = (ListView) findViewById(R.id.listView);
        mSwipeRefreshLayout = (SmartRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        // Starts the first load when the view is built; the refresh listener below calls
        // loadData(false).
        mSwipeRefreshLayout.autoRefresh();
        mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData(false);
            }
        });
        mSwipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Once a page came back empty, further load-more gestures do not query.
                if (isMayLoad) {
                    loadData(true);
                }
            }
        });

        adapter = new MainPageCompetitionAdapter(mActivity, list);

        EmptyView = (LinearLayout) findViewById(R.id.EmptyView);

        // Inflated with the ListView as parent but not attached, so its layout params fit the
        // list; it becomes a header only when an ad loads.
        xCommonAdView = (XCommonAdView) LayoutInflater.from(mActivity)
                .inflate(R.layout.zyl_head_common_ad_banner_layout, listview, false);

        xCommonAdView.setOnAdLoadListener(new XCommonAdView.OnAdLoadListener() {
            @Override
            public void onAdLoaded(boolean hasAd) {
                // Switches to the UI thread before touching the ListView or the header's
                // visibility.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (hasAd) {
                            if (!isAdHeaderAdded) {
                                // The header is added at most once; later no-ad results only hide
                                // it and never remove it.
                                listview.addHeaderView(xCommonAdView);
                                isAdHeaderAdded = true;
                            }
                            xCommonAdView.setVisibility(View.VISIBLE);
                        } else {
                            if (isAdHeaderAdded) {
                                xCommonAdView.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        });
        listview.setAdapter(adapter);


        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Header rows come first in `position`, so with the ad header present,
                    // position 1 maps to list item 0.
                    int pos = position - listview.getHeaderViewsCount();
                    if (pos >= 0 && pos < list.size()) {
                        if (LogE.isLog) {
                            LogE.e("wbb", "onItemClick: " + pos + " position: " + position);
                        }
                        String url = list.get(pos).getUrl();
                        // Items without a url ignore clicks.
                        if (TextUtils.isEmpty(url)) {
                            return;
                        }
                        Intent intent = new Intent(mActivity, CompetitionDetailsActivity.class);
                        // The detail screen receives the competition url under the "webdetail"
                        // extra.
                        intent.putExtra("webdetail", url);
                        mActivity.startActivity(intent);
                    }
                } catch (Exception e) {
                }

            }
        });


        // Tapping the empty view reloads from the first page.
        EmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //无数据时点击重新加载
                loadData(false);
            }
        });

    }

    private void hiddenReFreshView() {
        // Skipped when the activity is gone or finishing, so a late worker result does not touch a
        // dead UI.
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.finishRefresh();
                    // After an empty page, load-more ends in the no-more-data state instead of the
                    // normal finish.
                    if (isMayLoad) {
                        mSwipeRefreshLayout.finishLoadMore();
                    } else {
                        mSwipeRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
            });
        }
    }

}
