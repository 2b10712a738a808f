/*
 * Shows the user's competition history as a paged list with pull-to-refresh and load-more.
 * initView builds the screen, and initBaseView wires the refresh layout so that its callbacks call
 * loadData. loadData fetches one page from DataBaseHelper on a worker thread and dealData turns
 * each BSON record into a CompetitionMainBean. refreshList then replaces or extends the shared
 * list on the UI thread and updates the empty placeholder. hiddenReFreshView stops the indicators
 * after every request, and tapping a row that has a url opens the details screen.
 */
package com.renritor.yuzu.activity.competition;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.CompetitionDetailsActivity;
import com.renritor.yuzu.activity.base.BaseActivity;
import com.renritor.yuzu.adapter.competition.MyCompetitionListAdapter;
import com.renritor.yuzu.bean.CompetitionMainBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class MyCompetitionListActivity extends BaseActivity {
    public LayoutInflater inflater = null;

    private ListView listview;
    private SmartRefreshLayout mSwipeRefreshLayout;

    MyCompetitionListAdapter adapter;

    LinearLayout EmptyView;

    /**
     * Page size sent with every request; skip is the offset, which comes from the current list
     * size when appending.
     */
    private final int limit = 20;
    private int skip = 0;

    /**
     * Set after each successful request from whether that page had any rows; it gates load-more
     * and picks the footer state in hiddenReFreshView.
     */
    boolean isMayLoad = true;

    public void reLoadData() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_competition_listview);
        ImageView back = findViewById(R.id.back_left_click);
        TextView title = findViewById(R.id.title);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title.setText (  "比赛历史");

        // Must follow setContentView, since initBaseView looks up views in this layout.
        initBaseView();
    }

    /**
     * isadd true fetches the next page and appends it; false reloads from offset 0 and replaces
     * the list.
     */
    private void loadData(boolean isadd) {
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                if (isadd){
                    // Example: with 20 beans already shown, skip becomes 20, so the request asks
                    // for the rows after those 20.
                    skip  = list.size();
                }else{
                    skip = 0;
                }
                BasicBSONObject callback = DataBaseHelper.getMyCompetitionList(skip,limit);
                if (callback.getInt("ok") > 0) {
                    BasicBSONList callback_list = (BasicBSONList) callback.get("list");
                    // Only an empty page stops load-more; a non-empty page shorter than limit
                    // still leaves it enabled.
                    if (callback_list.size() > 0) {
                        isMayLoad = true;
                    } else {
                        isMayLoad = false;
                    }
                    dealData(callback_list,isadd);
                } else {
                    // On failure the list is left as it was and the server's error text is shown.
                    ToastUtil.show(MyCompetitionListActivity.this, callback.getString("error"));
                }
                // Runs on both success and failure so the refresh and load-more indicators stop
                // either way.
                hiddenReFreshView();
            }
        });
    }

    /**
     * Copies the fields of each record into a bean, collects this page in temp, then passes the
     * batch on for display.
     */
    private void dealData(BasicBSONList callback_list,boolean isadd){
        ArrayList<CompetitionMainBean> temp = new ArrayList<>();
        for (Object item:callback_list){
            CompetitionMainBean bean = new CompetitionMainBean();
            BasicBSONObject obj = (BasicBSONObject)item;

            if (LogE.isLog){
                LogE.e("wbb","item: " + obj.toString());
            }
            // Optional fields are copied only when present; otherwise the bean keeps its default
            // value.
            if (obj.containsField("is_create")){
                bean.setIs_create(obj.getBoolean("is_create"));
            }
            // pos is the item's index within this page, not within the whole accumulated list.
            bean.setPos(callback_list.indexOf (item));
            bean.setCompetition_type(obj.getString("competition_type"));
            bean.setType(0);
            bean.setPhone_banner(obj.getString("phone_banner"));
            bean.setCompetition_id(obj.getString("competition_id"));
            if (obj.containsField("series_id")){
                bean.setSeries_id(obj.getString("series_id"));
            }
            bean.setName(obj.getString("competition_name"));
            bean.setBanner(obj.getString("banner"));
            // A missing or non-numeric start time falls back to 0; the end time below is handled
            // the same way.
            try {
                bean.setBt(obj.getLong("bt"));
            }catch (Exception e){
                bean.setBt(0);
            }
            try {
                bean.setEt(obj.getLong("et"));
            }catch (Exception e){
                bean.setEt(0);
            }
            // bbt and bet share one try, so if bbt fails bet is not set either, and neither gets a
            // fallback value.
            try {
                bean.setBbt(obj.getLong("bbt"));
                bean.setBet(obj.getLong("bet"));
            }catch (Exception e){

            }

            bean.setPlay_address(obj.getString("play_address"));
            bean.setClub_id(obj.getString("club_id"));
            bean.setGame_style(obj.getString("game_style"));
            bean.setGym_distance(obj.getString("gym_distance"));
            bean.setPhone_banner1(obj.getString("phone_banner1"));
            if (obj.containsField("current")){
                bean.setCurrent(obj.getInt("current"));
            }
            if (obj.containsField("join_number")){
                bean.setJoin_number(obj.getInt("join_number"));
            }
            bean.setUrl(obj.getString("url"));
            if (obj.containsField("club_name")){
                bean.setClub_name(obj.getString("club_name"));
            }
            if (obj.containsField("club_logo")){
                bean.setClub_logo(obj.getString("club_logo"));
            }
            if (obj.containsField("is_join")) {
                bean.setIs_join(obj.getInt("is_join"));
            }
            temp.add(bean);
        }
        refreshList(temp,isadd);
    }

    private void refreshList(final ArrayList<CompetitionMainBean> temp, final boolean isadd){
        // Skips UI work when the activity is finishing.
        if (!isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (LogE.isLog){
                        LogE.e("wbb","temp: " + temp.size());
                        LogE.e("wbb","isadd: " + isadd);
                    }
                    // Appending keeps the existing rows, while a reload clears them first so rows
                    // from the old data do not remain.
                    if (isadd){
                        list.addAll(temp);
                        adapter.notifyDataSetChanged();
                    }else{
                        list.clear();
                        list.addAll(temp);
                        adapter.notifyDataSetChanged();
                    }
                    // The placeholder is checked again after every update, so it hides as soon as
                    // rows arrive.
                    showListViewOrBlank();
                }
            });
        }
    }

    private void showListViewOrBlank(){
        if (list.size() <= 0) {
            EmptyView.setVisibility(View.VISIBLE);
        }else{
            EmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * The same instance is given to the adapter, so changes made here followed by
     * notifyDataSetChanged are what the ListView shows.
     */
    ArrayList<CompetitionMainBean> list = new ArrayList<>();

    /**
     * Public entry point for a full reload starting at offset 0.
     */
    public void onRefreshMoveMentData() {
        loadData(false);
    }

    private void initBaseView() {
        listview = (ListView)findViewById(R.id.listView);
        mSwipeRefreshLayout = (SmartRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        // Starts a refresh on open, which the refresh listener set below handles by loading the
        // first page.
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
                // When the last page came back empty, load-more requests are ignored.
                if (isMayLoad){
                    loadData(true);
                }
            }
        });

        adapter = new MyCompetitionListAdapter(this,list);
        EmptyView = findViewById(R.id.EmptyView);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try{
                    // The bean is looked up by the clicked position in the shared list; a row with
                    // no url does nothing.
                    String url = list.get(position).getUrl();
                    if (TextUtils.isEmpty (url)){
                        return;
                    }
                    Intent intent = new Intent(MyCompetitionListActivity.this, CompetitionDetailsActivity.class);
                    // The details screen receives the url under the "webdetail" extra.
                    intent.putExtra("webdetail",url);
                    startActivity(intent);
                }catch (Exception e){

                }
            }
        });

        // Tapping the empty placeholder retries a full reload.
        EmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(false);
            }
        });
    }

    private void hiddenReFreshView(){
        if (!isFinishing()){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.finishRefresh();
                    // When the last page was empty the footer switches to its no-more-data state
                    // instead of a normal finish.
                    if (isMayLoad){
                        mSwipeRefreshLayout.finishLoadMore();
                    }else{
                        mSwipeRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
            });
        }
    }
}
