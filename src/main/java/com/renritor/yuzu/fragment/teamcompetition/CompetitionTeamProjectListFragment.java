/*
 * Shows the projects of one team's lineup, each with the names of the players assigned to it. The
 * arguments give the competition, the team's join id, the `is_create` flag and BSON holding all
 * lineups. Every `onResume` reloads the players, from the cache or from the server, on a
 * background thread. It then finds this team's players and lineup, turns user ids into names and
 * refreshes the adapter on the UI thread. Tapping a row opens `CompetitionTeamManageActivity` with
 * request code 144, unless `is_create` is set. Its result replaces `all_lineup_list`, which the
 * next `onResume` redraws.
 */
package com.renritor.yuzu.fragment.teamcompetition;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.CompetitionTeamManageActivity;
import com.renritor.yuzu.adapter.teamcompetition.CompetitionTeamSetProjectAdapter;
import com.renritor.yuzu.bean.competition.CompetitionManageBean;
import com.renritor.yuzu.fragment.BaseFragment;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.CacheDataUtils;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.DragListView;

import java.util.ArrayList;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class CompetitionTeamProjectListFragment extends BaseFragment {

    private String competition_id = "";
    /**
     * Backs the adapter; its contents are replaced only on the UI thread in `refreshData`.
     */
    ArrayList<CompetitionManageBean> list = new ArrayList<>();
    CompetitionTeamSetProjectAdapter adapter = null;
    /**
     * Each entry has a "join_id" and a "lineup_list"; only the entry matching `join_id` is shown.
     */
    BasicBSONList all_lineup_list;
    DragListView listView;
    LinearLayout fragment_head;
    TextView compitition_name;

    String join_id = "";
    /**
     * When true, row taps are ignored and the adapter's views are disabled.
     */
    boolean is_create = false;
    private int wuyulunbi = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.yuzu_competition_enterlist_fragment_layout, container, false);
            initView(mView);
        }
        ViewGroup p = (ViewGroup) mView.getParent();
        if (p != null) {
            p.removeView(mView);
        }
        return mView;
    }

    @Override
    public void initView(View contentView) {
        if (getArguments() != null) {
            competition_id = getArguments().getString("competition_id");
            join_id = getArguments().getString("join_id");
            is_create = getArguments().getBoolean("is_create", false);
            byte[] group_meg = getArguments().getByteArray("group_bs");
            // Assumes that "group_bs" is present whenever arguments are given.
            BasicBSONObject all_lineup_object = (BasicBSONObject) BSON.decode(group_meg);
            all_lineup_list = (BasicBSONList) all_lineup_object.get("list");
            wuyulunbi = getArguments().getInt("wuyulunbi", 0);
        }

        fragment_head = (LinearLayout) contentView.findViewById(R.id.fragment_head);
        View view = mActivity.getLayoutInflater().inflate(R.layout.yuzu_competition_list_banner, null);
        compitition_name = (TextView) view.findViewById(R.id.compitition_name);
        compitition_name.setVisibility(View.GONE);
        compitition_name.setText("请安排各项目出场球员");
        fragment_head.addView(view);

        adapter = new CompetitionTeamSetProjectAdapter(mActivity, list);
        adapter.setType(1);
        adapter.setViewEnable(is_create ? false : true);
        listView = (DragListView) contentView.findViewById(R.id.draglistView);
        // Sets the drag range to 50 dp, converted to pixels for this device.
        listView.setDragRange(Constants.dip2px(mActivity, 50));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (is_create) {
                    return;
                }
                ItemClick(position);
            }
        });
    }

    @Override
    public void onResume() {
        // Reloading on every resume picks up lineup changes made in the manage screen.
        loadData("");
        super.onResume();
    }

    private void loadData(final String item) {
        showProgressBar();
        new Thread() {
            @Override
            public void run() {
                BasicBSONList temp = null;
                // The server is asked only when the cache has nothing under this key; `item` is ""
                // when called from `onResume`.
                Object object = CacheDataUtils.getDataFromCache("competition_ybm_list_keys");
                if (object == null) {
                    BasicBSONObject bo = DataBaseHelper.getCompetitionPersonList(competition_id, item);
                    if (bo.getInt("ok") > 0) {
                        temp = (BasicBSONList) bo.get("list");
                    } else {
                        ToastUtil.show(mActivity, bo.getString("error"));
                    }
                } else {
                    temp = (BasicBSONList) CacheDataUtils.getDataFromCache("competition_ybm_list_keys");
                }
                if (temp != null) {
                    BasicBSONList player_list = null;
                    BasicBSONList lineup_list = null;
                    BasicBSONObject join_object = null;
                    // The loop does not break, so if several entries share the join id, the last
                    // one wins.
                    for (Object obj : temp) {
                        BasicBSONObject object1 = (BasicBSONObject) obj;
                        String id = object1.getString("join_id");
                        if (id.equals(join_id)) {
                            join_object = object1;
                        }
                    }

                    // If the team or its lineup is not found, the list keeps what it showed
                    // before.
                    if (all_lineup_list != null && join_object != null) {
                        player_list = (BasicBSONList) join_object.get("join");
                        for (Object obj : all_lineup_list) {
                            BasicBSONObject object2 = (BasicBSONObject) obj;
                            String id = object2.getString("join_id");
                            if (id.equals(join_id)) {
                                lineup_list = (BasicBSONList) object2.get("lineup_list");
                            }
                        }

                        if (lineup_list != null) {
                            dealData(player_list, lineup_list);
                        }
                    }
                }
                // Reached on every path, so the progress bar is always hidden.
                CompetitionTeamProjectListFragment.this.hiddenProgressBar();
            }
        }.start();
    }

    /**
     * Each assigned id is matched against the team's players. For example, ids ["u1", "u2"] with
     * u1 named A and u2 named B give the description "A B ". Ids with no matching player add
     * nothing.
     */
    private void dealData(BasicBSONList temp_join, BasicBSONList temp) {
        ArrayList<CompetitionManageBean> temp_list = new ArrayList<>();
        String item_name = "";
        for (Object obj : temp) {
            CompetitionManageBean bean = new CompetitionManageBean();
            BasicBSONObject obj1 = (BasicBSONObject) obj;
            item_name = obj1.getString("item");
            bean.setName(item_name);
            bean.setShow(true);
            bean.setDescribe("");
            BasicBSONList userlist = (BasicBSONList) obj1.get("user_id");
            // A missing or empty "user_id" list is marked as not set.
            if (userlist == null || userlist.size() == 0) {
                bean.setDescribe("未设置");
            } else {
                String playerName = "";
                for (Object t : userlist) {
                    for (Object obj2 : temp_join) {
                        BasicBSONObject player = (BasicBSONObject) obj2;
                        String user_id = player.getString("user_id");
                        if (((String) t).equals(user_id)) {
                            playerName += player.getString("name") + " ";
                        }
                    }
                }
                bean.setDescribe(playerName);
            }

            temp_list.add(bean);
        }

        refreshData(temp_list);
    }

    private void refreshData(final ArrayList<CompetitionManageBean> temp) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Empties the list in place, so the adapter keeps the same list object.
                list.removeAll(list);
                list.addAll(temp);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result leaves the lineups unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // 144 is the request code used in `ItemClick`. The returned bytes hold the lineups under
        // "list", the same key read in `initView`.
        if (requestCode == 144) {
            byte[] group_meg = data.getByteArrayExtra("bs");
            BasicBSONObject all_lineup_object = (BasicBSONObject) BSON.decode(group_meg);
            all_lineup_list = (BasicBSONList) all_lineup_object.get("list");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void ItemClick(int position) {
        Intent intent = new Intent();
        intent.setClass(mActivity, CompetitionTeamManageActivity.class);
        intent.putExtra("competition_id", competition_id);
        intent.putExtra("mFragMentFlag", 10);
        intent.putExtra("join_id", join_id);
        String name = list.get(position).getName();
        intent.putExtra("competition_xm", name);
        intent.putExtra("postion", position);
        // Set to 1 when the project name contains 双, otherwise 0.
        intent.putExtra("singleOrDouble", name.contains("双") ? 1 : 0);
        intent.putExtra("ViewType", 8);
        BasicBSONObject object = new BasicBSONObject();
        // The lineups are sent under the key "all_lineup_list", not under "list".
        object.put("all_lineup_list", all_lineup_list);
        intent.putExtra("group_bs", BSON.encode(object));
        intent.putExtra("mTitle", "队伍成员");
        intent.putExtra("wuyulunbi", wuyulunbi);
        intent.putExtra("mRightTitle", is_create ? null : "确定");
        startActivityForResult(intent, 144);
    }
}
