/*
 * Lets the user pick a referee from a member list, sends that choice to the server and closes with
 * RESULT_OK. onCreate reads every setting from the Intent before initView builds the title bar,
 * search box and list. loadData then fetches the people registered for the competition and chains
 * into paged loading of club members, which fills the "not registered" section. userMaps is shared
 * by both loaders so that registered people are not repeated among club members. A search swaps
 * the list to a separate adapter over searchList, and clearing the search swaps back to dataList.
 */
package com.renritor.yuzu.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.CompetitionTeamReFereePersonListAdapter;
import com.renritor.yuzu.bean.competition.CompetitionPersonBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.AppleSearchView;
import com.renritor.yuzu.view.SwipeRefreshWidget.SwipeRefreshLayout;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * 设置裁判
 */
public class CompetitionReFereeAcivity extends ListBaseActivity {

    LinearLayout fragment_head;
    ListView listView;
    View headView;
    /**
     * While true, pull-to-load-more does nothing, so paging cannot add club members under search
     * results.
     */
    private boolean isShowSearch;

    private String competition_id = "";
    private String club_id = "";
    private int competitionType = 0;
    private String duizhenid = null;
    private int changnum = 0;
    private int singleOrDouble = 0; // 0 单选  1多选
    private ArrayList<CompetitionPersonBean> dataList = new ArrayList<>();
    private ArrayList<CompetitionPersonBean> searchList = new ArrayList<>();
    CompetitionTeamReFereePersonListAdapter mAdapter = null;

    private AppleSearchView mAppleSearchView = null;

    /**
     * Cleared once a club page comes back empty; after that, load-more requests are ignored.
     */
    private boolean isMayLoadMore = true;
    /**
     * Offset of the next club-member page. dealClubData also reads it and adds its section header
     * only while it is still 0.
     */
    private int skip = 0;
    /**
     * Keyed and valued by user_id. dealData_ fills it and dealClubData checks it.
     */
    private HashMap<String, String> userMaps = new HashMap<>();
    /**
     * Chooses the server call in onItemOnClick: batchSetJudge with competition_id and place when
     * true, otherwise setJudge with duizhenid and changnum.
     */
    private boolean isbatch = false;
    private int place = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.yuzu_competition_referee_layout);
        competition_id = getIntent().getStringExtra("competition_id");
        club_id = getIntent().getStringExtra("club_id");
        competitionType = getIntent().getIntExtra("competitionType", 0);
        duizhenid = getIntent().getStringExtra("duizhenid");
        changnum = getIntent().getIntExtra("changnum", 0);
        singleOrDouble = getIntent().getIntExtra("singleOrDouble", 0);
        isbatch = getIntent().getBooleanExtra("isbatch", false);
        place = getIntent().getIntExtra("place", -1);
        initView();
    }

    @Override
    public void initView() {
        fragment_head = (LinearLayout) findViewById(R.id.fragment_head);
        listView = (ListView) findViewById(R.id.listView);

        ivTitleName = (TextView) findViewById(R.id.ivTitleName);
        mainTopbar = (RelativeLayout) findViewById(R.id.mainTopbar);
        mainTopbar.setBackgroundColor(Color.parseColor("#FF8D30"));
        ivTitleBtnLeft = (XBackTextView) mainTopbar.findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
        ivTitleName.setText("设置裁判员");
        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        headView = getLayoutInflater().inflate(R.layout.zyl_apple_search_layout, null);
        mAppleSearchView = (AppleSearchView) headView.findViewById(R.id.mAppleSearchView);
        mAppleSearchView.setHintText("搜索会员名称");
        mAppleSearchView.setAppleSearchViewListener(new AppleSearchView.AppleSearchViewListener() {
            @Override
            public void onKeyDown(boolean is) {
                // Each key press runs a search with the box's full current text, not just the new
                // character.
                searchMember(mAppleSearchView.getText());
            }
        });
        fragment_head.addView(headView);
        mAdapter = new CompetitionTeamReFereePersonListAdapter(this, dataList);
        listView.setAdapter(mAdapter);
        getSwipeRefreshLayout().setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Paging stops during a search or once isMayLoadMore has been cleared by an empty
                // page.
                if (isShowSearch) return;
                if (isMayLoadMore) {
                    loadClubData();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemOnClick(position);
            }
        });
        // Starts the load chain: registered people first, then the first page of club members.
        loadData();
    }

    @Override
    public void loadData() {
        showProgressBar();
        new Thread() {
            @Override
            public void run() {
                // Both requests run on a worker thread; list changes reach the UI only through
                // runOnUiThread in refresh and addRefresh.
                BasicBSONObject res = DataBaseHelper.getCompetitionPersonList(competition_id, "");
                if (res.getInt("ok") > 0) {
                    BasicBSONList list = (BasicBSONList) res.get("list");
                    // refresh replaces dataList, so registered people always come first. It is
                    // posted to the UI thread before loadClubData starts, so the club page
                    // appended later lands after them.
                    refresh(dealData_(list));
                }
                hiddenProgressBar();
                // loadClubData is called only after dealData_ has filled userMaps, which lets the
                // club page drop registered people. It is also reached when the competition
                // request reports failure.
                loadClubData();
            }
        }.start();
    }

    private void loadClubData() {
        showProgressBar();
        new Thread() {
            @Override
            public void run() {
                // Pages of up to 50 entries. skip then advances by the members the server
                // returned, whether or not they were added.
                BasicBSONObject res = DataBaseHelper.getClubMembersList(club_id, skip, 50);
                if (res.getInt("ok") > 0) {
                    BasicBSONList list = (BasicBSONList) res.get("list");
                    // An empty page ends paging, and the count below then adds 0 to skip.
                    if (list.size() == 0) isMayLoadMore = false;
                    // Each group entry carries its own nested "list" of members, so all of them
                    // are summed. For example, groups of 30 and 20 members give raw = 50.
                    int raw = 0;
                    for (Object o : list) {
                        raw += ((BasicBSONList) ((BasicBSONObject) o).get("list")).size();
                    }
                    // dealClubData must run before skip is advanced, because it adds the header
                    // only while skip is still 0 on the first page.
                    ArrayList<CompetitionPersonBean> temp = dealClubData(list);
                    skip += raw;
                    addRefresh(temp);
                }
                hiddenProgressBar();
            }
        }.start();
    }

    /**
     * Turns competition entries into beans: one header row (type 1) if any entries exist, then one
     * row per person in each entry's "join" list. Each row carries the entry's join_id and, when
     * present, its club_name. A user_id is recorded in userMaps the first time it appears and
     * skipped afterwards, so a person found in two entries is listed once. Sex is 1 only for "男";
     * a missing or other value gives 0.
     */
    private ArrayList<CompetitionPersonBean> dealData_(BasicBSONList list) {
        ArrayList<CompetitionPersonBean> personList = new ArrayList<>();
        if (list == null) return personList;
        if (list.size() > 0) {
            CompetitionPersonBean mBean = new CompetitionPersonBean();
            mBean.setType(1);
            mBean.setName("已报名的人员");
            personList.add(mBean);
        }
        HashMap<String, String> map = new HashMap<>();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            BasicBSONObject obj = (BasicBSONObject) list.get(i);
            BasicBSONList join = (BasicBSONList) obj.get("join");
            // Entries with no "join" list, or an empty one, add no rows, though the header is
            // still added.
            if (join != null && join.size() >= 1) {
                int jl = join.size();
                for (int j = 0; j < jl; j++) {
                    BasicBSONObject person = (BasicBSONObject) join.get(j);
                    CompetitionPersonBean mBean = new CompetitionPersonBean();
                    mBean.setHeadUrl(person.getString("avatar"));
                    mBean.setName(person.getString("name"));
                    if (userMaps.containsKey(person.getString("user_id"))) continue;
                    userMaps.put(person.getString("user_id"), person.getString("user_id"));
                    mBean.setUser_id(person.getString("user_id"));
                    String sex = person.getString("sex");
                    if (sex != null && sex.equals("男")) {
                        mBean.setSex(1);
                    } else {
                        mBean.setSex(0);
                    }
                    if (obj.containsField("club_name")) {
                        mBean.setGroup(obj.getString("club_name"));
                    }
                    mBean.setJoin_id(obj.getString("join_id"));
                    personList.add(mBean);
                }
            }
        }
        return personList;
    }

    /**
     * Flattens one page of club groups into beans. Each group holds a nested "list" of members
     * whose details sit under "user_info", and the "未报名的人员" header goes before the first page
     * only. Members whose user_id is already in userMaps, meaning registered, are left out; this
     * method never adds ids to userMaps. Sex maps "女" to 0 and any other non-null value to 1; null
     * leaves the bean's default.
     */
    private ArrayList<CompetitionPersonBean> dealClubData(BasicBSONList list) {
        ArrayList<CompetitionPersonBean> personList = new ArrayList<>();
        if (list == null) return personList;
        if (list.size() > 0) {
            int size = list.size();
            // Here skip still holds this page's offset, because loadClubData updates it only after
            // this method returns.
            if (skip == 0) {
                CompetitionPersonBean mBean = new CompetitionPersonBean();
                mBean.setType(1);
                mBean.setName("未报名的人员");
                personList.add(mBean);
            }
            for (int i = 0; i < size; i++) {
                BasicBSONObject obj = (BasicBSONObject) list.get(i);
                BasicBSONList listClub = (BasicBSONList) obj.get("list");
                int listClubSize = listClub.size();
                for (int j = 0; j < listClubSize; j++) {
                    BasicBSONObject person = (BasicBSONObject) listClub.get(j);
                    BasicBSONObject user = (BasicBSONObject) person.get("user_info");
                    CompetitionPersonBean mBean = new CompetitionPersonBean();
                    mBean.setName(user.getString("name"));
                    String user_id = user.getString("user_id");
                    if (userMaps.containsKey(user_id)) continue;
                    String sex = user.getString("sex");
                    if (sex != null) {
                        if (sex.equals("女")) {
                            mBean.setSex(0);
                        } else {
                            mBean.setSex(1);
                        }
                    }
                    mBean.setHeadUrl(user.getString("avatar"));
                    mBean.setUser_id(user_id);
                    personList.add(mBean);
                }
            }
        }
        return personList;
    }

    /**
     * Replaces the whole list on the UI thread and notifies the adapter in the same step.
     */
    private void refresh(final ArrayList<CompetitionPersonBean> temp) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dataList.clear();
                dataList.addAll(temp);
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Appends one page on the UI thread and keeps the earlier pages.
     */
    private void addRefresh(final ArrayList<CompetitionPersonBean> temp) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dataList.addAll(temp);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * position indexes whichever list the current adapter holds: dataList, or searchList after a
     * search. Header rows (type 1) ignore taps. In single mode (singleOrDouble 0) every row is
     * deselected first; in multi mode earlier marks stay. The chosen person is then sent on a
     * worker thread. Success returns RESULT_OK and closes the screen; otherwise the server's
     * "error" text is toasted.
     */
    private void onItemOnClick(int position) {
        if (mAdapter.getDataSource() == null) return;
        final CompetitionPersonBean mBean = mAdapter.getDataSource().get(position);
        if (mBean.getType() == 1) return;
        if (singleOrDouble == 0) {
            for (CompetitionPersonBean item : mAdapter.getDataSource()) {
                item.setSelected(false);
            }
        }
        mAdapter.getDataSource().get(position).setSelected(true);
        mAdapter.notifyDataSetChanged();
        new Thread() {
            @Override
            public void run() {
                showProgressBar();
                BasicBSONObject res;
                if (isbatch) {
                    res = DataBaseHelper.batchSetJudge(competition_id, mBean.getUser_id(), place);
                } else {
                    res = DataBaseHelper.setJudge(duizhenid, mBean.getUser_id(), changnum);
                }
                hiddenProgressBar();
                if (res.getInt("ok") > 0) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.show(CompetitionReFereeAcivity.this, res.getString("error"));
                }
            }
        }.start();
    }

    /**
     * A null, empty or whitespace-only query restores the adapter over dataList without a request.
     * Any other query searches by keyword within club_id and shows the results through
     * dealSearchClubData.
     */
    private void searchMember(final String keys) {
        if (keys == null || keys.trim().length() < 1) {
            resetDataSource(dataList);
            return;
        }
        showProgressBar();
        new Thread() {
            @Override
            public void run() {
                BasicBSONObject res = DataBaseHelper.getkongjiangUserList(keys, club_id);
                if (res.getInt("ok") > 0) {
                    BasicBSONList list = (BasicBSONList) res.get("list");

                    dealSearchClubData(list, false);
                }
                hiddenProgressBar();
            }
        }.start();
    }


    /**
     * Builds one bean per result from its "user_info", using the same sex mapping as dealClubData.
     * There is no header row and no userMaps filtering, so registered people can appear in
     * results.
     */
    private void dealSearchClubData(BasicBSONList list, boolean isClub) {
        ArrayList<CompetitionPersonBean> personList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                BasicBSONObject obj = (BasicBSONObject) list.get(i);
                BasicBSONObject user = (BasicBSONObject) obj.get("user_info");
                CompetitionPersonBean mBean = new CompetitionPersonBean();
                mBean.setName(user.getString("name"));
                String sex = user.getString("sex");
                if (sex != null) {
                    if (sex.equals("女")) {
                        mBean.setSex(0);
                    } else {
                        mBean.setSex(1);
                    }
                }
                mBean.setHeadUrl(user.getString("avatar"));
                mBean.setUser_id(user.getString("user_id"));
                personList.add(mBean);
            }
        }
        // Show only the results of the current search
        searchList.clear();
        searchList.addAll(personList);
        resetDataSource(searchList);
    }

    /**
     * Swaps in a new adapter over the given list instead of updating the old one, and stores it in
     * mAdapter so later clicks and refreshes act on the list now shown. The parameter shadows the
     * dataList field, so the list shown is whichever one the caller passes.
     */
    private void resetDataSource(final ArrayList<CompetitionPersonBean> dataList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                mAdapter = new CompetitionTeamReFereePersonListAdapter(CompetitionReFereeAcivity.this, dataList);
                listView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }
        });
    }
}
