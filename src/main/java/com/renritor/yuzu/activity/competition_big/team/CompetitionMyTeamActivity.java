/*
 * Edits a competition team and submits its entry. It loads the team from the server into a shared
 * member cache, shows the members entered for the competition in a grid, and on confirm saves the
 * team and then files the application. The shared state is DataCache.competitionTeamMemberCache,
 * keyed by phone: it holds every team member, is reset in initView and is nulled in onDestroy,
 * while phone_list holds the subset entered for the competition. Server calls run on ThreadUtils
 * worker threads, and view updates are posted back with runOnUiThread. Confirm runs
 * prepareData(false), then commitData (createTeam, then commitApplyInfo), then either payment or a
 * result to the caller; backing out runs prepareData(true), which saves without validation and
 * finishes.
 */
package com.renritor.yuzu.activity.competition_big.team;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.activity.CompetitionInterPartnerActivity;
import com.renritor.yuzu.activity.competition_big.CompetitionBigpayActvity;
import com.renritor.yuzu.adapter.competition_big.team.TeamMembersGridAdapter;
import com.renritor.yuzu.bean.ClubMemberBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.DataCache;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.widget.XBackTextView;
import com.easemob.chatuidemo.widget.ExpandGridView;

import java.util.ArrayList;
import java.util.HashMap;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * 我的(赛事)战队
 */
public class CompetitionMyTeamActivity extends BaseActivity {

    /**
     * Backs the member grid; setGridViewData replaces its contents on the UI thread.
     */
    private TeamMembersGridAdapter adapter;
    private ArrayList<ClubMemberBean> dataList = new ArrayList<>();

    /**
     * Each of these rows is a reused layout whose child with id describe holds the value; getText
     * and putValuesInItem read and write that child.
     */
    private View team_name;
    private View leader_name;
    private View leader_phone;
    private View team_members;

    private View team_compettions;

    ExpandGridView gridview;
    /**
     * Empty or null means the team does not exist yet, so loadData is skipped; after a successful
     * createTeam it holds the id the server returned, which later screens receive.
     */
    private String team_id = "";
    private int delete_position = -1;
    /**
     * Phones of the members entered for this competition; their order sets the grid order, and
     * phones missing from the cache are not shown. Seeded from userInfo, replaced by the picker
     * result and filtered by deleteTeamMember.
     */
    ArrayList<String> phone_list = new ArrayList<>();//保存那些人属于该战队的

    /**
     * Entry data decoded from the "bs2" extra; null when decoding throws, in which case phone_list
     * starts empty and join_id stays unset.
     */
    BasicBSONObject userInfo;

    String competition_id = "";
    String project_group = "";
    int game_style;
    int delete_postion = -1;
    String competition_name = "";

    /**
     * Set from the loaded team_info only when it has that field; drives the competition count row
     * and its history link.
     */
    BasicBSONList competition_history = null;

    /**
     * Entry id from the first item of userInfo's list; added to the application profile only when
     * non-empty.
     */
    String join_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        team_id = getIntent().getStringExtra("team_id");
        competition_id = getIntent().getStringExtra("competition_id");
        competition_name = getIntent().getStringExtra("competition_name");
        game_style = getIntent().getIntExtra("game_style", 0);
        project_group = getIntent().getStringExtra("project_group");

        // Decoded before initView runs, because initView reads userInfo to seed phone_list.
        byte[] bs2 = getIntent().getByteArrayExtra("bs2");
        try {
            userInfo = (BasicBSONObject) BSON.decode(bs2);
        } catch (Exception e) {
            userInfo = null;
        }

        if (Constants.activities != null) {
            Constants.activities.add(this);
        }
        setContentView(R.layout.zyl_competition_myteam_layout);

        initView();
    }

    @Override
    public void initView() {
        ivTitleName = (TextView) findViewById(R.id.ivTitleName);
        ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
        ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
        ivTitleBtnRigh.setVisibility(View.VISIBLE);
        ivTitleName.setText("我的战队");

        mainTopbar = (RelativeLayout) findViewById(R.id.mainTopbar);
        mainTopbar.setBackgroundColor(Color.parseColor("#FF8D30"));

        // The back button saves without validating and then finishes whatever the server answers
        // (see commitData).
        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressBar();
                ThreadUtils.newThreadExe(new Runnable() {
                    @Override
                    public void run() {
                        prepareData(true);
                    }
                });
            }
        });

        ivTitleBtnRigh.setText("确定");
        ivTitleBtnRigh.setVisibility(View.VISIBLE);
        // Confirm validates the fields, then saves and applies; prepareData makes server calls, so
        // it runs off the UI thread.
        ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressBar();
                ThreadUtils.newThreadExe(new Runnable() {
                    @Override
                    public void run() {
                        prepareData(false);
                    }
                });
            }
        });

        gridview = (ExpandGridView) findViewById(R.id.gridview);
        adapter = new TeamMembersGridAdapter(this, R.layout.grid, dataList);
        gridview.setAdapter(adapter);

        team_name = findViewById(R.id.team_name);
        leader_name = findViewById(R.id.leader_name);
        leader_phone = findViewById(R.id.leader_phone);
        team_members = findViewById(R.id.team_members);
        team_compettions = findViewById(R.id.team_compettions);

        setBaseView(team_name, R.drawable.icon_team_members, "队名", null,
                "未命名");
        setBaseView(leader_name, R.drawable.icon_team_leader, "领队名称", null, "未填写");
        setBaseView(leader_phone, R.drawable.icon_team_phone, "领队电话", null, "未填写");
        setBaseView(team_members, R.drawable.icon_team_members, "战队成员", "0人", null);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last cell opens the partner picker (request 164, handled in
                // onActivityResult) with the current phone_list; any other cell removes that
                // member from the entry. A team name is required first because it is passed on to
                // the picker.
                if (position == adapter.getCount() - 1) {
                    if (TextUtils.isEmpty(getText(team_name))) {
                        ToastUtil.show(CompetitionMyTeamActivity.this, "请填写战队名称");
                        return;
                    }

                    Intent intent = new Intent(CompetitionMyTeamActivity.this, CompetitionInterPartnerActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("phone_list", phone_list);
                    intent.putExtra("competition_id", competition_id);
                    intent.putExtra("team_id", team_id);
                    intent.putExtra("bs", getIntent().getByteArrayExtra("bs"));
                    intent.putExtra("team_name", getText(team_name));
                    intent.putExtra("competition_name", competition_name);
                    startActivityForResult(intent, 164);
                } else {
                    deleteTeamMember(position);
                }
            }
        });
        // 重新加载数据

        DataCache.competitionTeamMemberCache = new HashMap<>();
        // The cache was emptied just above so loadData fills it fresh for this team; the phones in
        // the first entry of userInfo's list seed phone_list.
        if (userInfo != null) {
            BasicBSONList list = (BasicBSONList) userInfo.get("list");

            if (list != null && list.size() > 0) {
                BasicBSONList join = (BasicBSONList) ((BasicBSONObject) list.get(0)).get("join");

                join_id = (String) ((BasicBSONObject) list.get(0)).get("join_id");
                // The double cast lets the raw BSON list be iterated as BasicBSONObject items; a
                // non-object element would throw ClassCastException.
                for (BasicBSONObject b : (Iterable<BasicBSONObject>) (Iterable) join) {
                    phone_list.add(b.getString("phone"));
                }
            }
        }

        if (!TextUtils.isEmpty(team_id)) {
            loadData();
        }
    }

    /**
     * Removes a member from the entry only: phones in phone_list are dropped when either string
     * contains the other, so a bean phone of 13800000000 also removes +8613800000000. The member
     * stays in the cache and is still saved as part of the team. Indices outside dataList are
     * ignored.
     */
    private void deleteTeamMember(int index) {
        if (index < 0 || index >= dataList.size()) {
            return;
        }
        ArrayList<String> temp = new ArrayList<>();

        ClubMemberBean bean = dataList.get(index);
        for (String s : phone_list) {
            if (s.contains(bean.getPhone()) || bean.getPhone().contains(s)) {
                continue;
            } else {
                temp.add(s);
            }
        }
        phone_list = temp;

        setGridViewData();
    }

    @Override
    protected void onResume() {
        // Recomputes the member count from the shared cache each time the screen comes to the
        // foreground, so cache changes made by other screens show up.
        putValuesInItem(team_members, DataCache.competitionTeamMemberCache.size() + "人");
        super.onResume();
    }

    /**
     * Fills one row. The icon and label are always set; if the value field is an EditText and a
     * hint is given, it sets the hint and clears the text, otherwise it sets the value when one is
     * given. The members row also becomes a link to CompetitionMemberActivity, which shows a toast
     * instead until a team name is typed.
     */
    private void setBaseView(View v, int image, String name, String value,
                             String hint) {
        if (v == null) {
            return;
        }
        ImageView item_img = (ImageView) v.findViewById(R.id.item_img);
        item_img.setImageResource(image);

        TextView item_name = (TextView) v.findViewById(R.id.item_name);
        item_name.setText(name);

        TextView describe = (TextView) v.findViewById(R.id.describe);
        if (describe instanceof EditText && hint != null) {
            describe.setHint(hint);
            describe.setText("");
        } else if (value != null) {
            describe.setText(value);
        }

        // This is an identity check against the field, so team_members must be assigned before
        // this call, as initView does.
        if (v == team_members) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(getText(team_name))) {
                        ToastUtil.show(CompetitionMyTeamActivity.this, "请填写战队名称");
                        return;
                    }

                    Intent intent = new Intent(CompetitionMyTeamActivity.this, CompetitionMemberActivity.class);
                    intent.putExtra("competition_id", competition_id);
                    intent.putExtra("team_id", team_id);
                    intent.putExtra("team_name", getText(team_name));
                    intent.putExtra("bs", getIntent().getByteArrayExtra("bs"));
                    intent.putExtra("competition_name", competition_name);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Fetches the team on a worker thread. When ok > 0, every member is put in the cache keyed by
     * phone, so a duplicate phone keeps only the last object; the row updates are then posted and
     * the grid is rebuilt. On failure nothing changes.
     */
    @Override
    public void loadData() {
        showProgressBar();

        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                BasicBSONObject b = DataBaseHelper.getTeamInfo(team_id);

                hiddenProgressBar();

                if (b.getInt("ok") > 0) {
                    final BasicBSONObject team_info = (BasicBSONObject) b.get("team_info");
                    BasicBSONList member = (BasicBSONList) team_info.get("member");
                    if (team_info.containsField("competition_history")) {
                        competition_history = (BasicBSONList) team_info.get("competition_history");
                    }
                    for (BasicBSONObject o : (Iterable<BasicBSONObject>) (Iterable) member) {
                        DataCache.competitionTeamMemberCache.put(o.getString("phone"), o);
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            putValuesInItem(team_members, DataCache.competitionTeamMemberCache.size() + "人");
                            putValuesInItem(team_name, team_info.getString("name"));
                            putValuesInItem(leader_name, team_info.getString("leader_name"));
                            putValuesInItem(leader_phone, team_info.getString("leader_phone"));
                            // Shows the history count with 场 (three entries give "3场"), or "无"
                            // when the history is missing or empty.
                            putValuesInItem(team_compettions, (competition_history != null && competition_history.size() != 0) ? (competition_history.size() + "场") : "无");
                            if (competition_history != null && competition_history.size() > 0) {
                                // The history link is added only when there is history to show; it
                                // wraps the list under "list" for CompetitionHostoryActivity.
                                team_compettions.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (competition_history != null) {
                                            Intent intent = new Intent(CompetitionMyTeamActivity.this, CompetitionHostoryActivity.class);
                                            BasicBSONObject b = new BasicBSONObject();
                                            b.put("list", competition_history);
                                            intent.putExtra("bs", BSON.encode(b));
                                            startActivity(intent);
                                        }
                                    }
                                });
                            }
                        }
                    });
                    // Called on the worker thread; setGridViewData posts its own UI update.
                    setGridViewData();

                }
            }
        });
    }

    private void putValuesInItem(View v, String values) {
        // Both helpers need the row to contain a TextView with id describe; getText returns "" for
        // an empty field, which the emptiness checks rely on.
        TextView describe = (TextView) v.findViewById(R.id.describe);

        describe.setText(values);
    }

    private String getText(View v) {
        TextView describe = (TextView) v.findViewById(R.id.describe);
        return describe.getText().toString();
    }

    /**
     * Validation runs only on confirm: the team name and leader name must be non-empty, and the
     * leader phone must pass Constants.isMobileNO; a failure shows a toast and stops. It then
     * builds two objects with the same three values under different keys: team for createTeam and
     * profile for the application.
     */
    private void prepareData(boolean isback) {
        if (!isback) {
            if (getText(team_name).isEmpty()) {
                ToastUtil.show(this, "请正确填写队伍名称");
                hiddenProgressBar();

                return;
            }
            if (getText(leader_name).isEmpty()) {
                ToastUtil.show(this, "请正确填写领队名称");
                hiddenProgressBar();

                return;
            }
            if (!Constants.isMobileNO(getText(leader_phone))) {
                ToastUtil.show(this, "请正确填写领队电话");
                hiddenProgressBar();

                return;
            }
        }

        BasicBSONObject profile = new BasicBSONObject();
        BasicBSONObject team = new BasicBSONObject();


        team.put("name", getText(team_name));
        profile.put("club_name", getText(team_name));
        team.put("leader_name", getText(leader_name));
        profile.put("club_manager", getText(leader_name));

        team.put("leader_phone", getText(leader_phone));
        profile.put("club_phone", getText(leader_phone));

        BasicBSONList member_list = new BasicBSONList();
        BasicBSONList join = new BasicBSONList();

        if (DataCache.competitionTeamMemberCache == null) {
            return;
        }

        // Each cached member goes through Constants.batchUpLoadPictures on its avatar field, and a
        // false result aborts the whole save. Every member goes into member_list, but only those
        // whose phone exactly equals an entry of phone_list go into join, so join is always a
        // subset of member_list.
        for (BasicBSONObject o : DataCache.competitionTeamMemberCache.values()) {
            // 需要保存的数据
            if (!Constants.batchUpLoadPictures(o, "avatar")) {
                hiddenProgressBar();
                return;
            }

            for (String phone : phone_list) {
                if (o.getString("phone").equals(phone)) {
                    join.add(o);
                    break;
                }
            }

            member_list.add(o);
        }

        team.put("member", member_list);
        profile.put("join", join);

        profile.put("project_group", project_group);

        if (!TextUtils.isEmpty(join_id)) {
            profile.put("join_id", join_id);
        }

        profile.put("apply", 1);

        commitData(team, profile, isback);
    }

    /**
     * Runs on the caller's worker thread and saves the team first. When backing out it finishes
     * right away, whatever the result. Otherwise the returned team_id is stamped on the profile
     * and kept in the field, and the profile is sent as a one-item list to commitApplyInfo.
     */
    private void commitData(BasicBSONObject team, final BasicBSONObject join, final boolean isback) {
        final BasicBSONObject b = DataBaseHelper.createTeam(team_id, team);


        hiddenProgressBar();

        if (isback) {
            finish();
            return;
        }

        // ok > 0 is the success test for both server calls; on failure the server's error string
        // is shown as a toast.
        if (b.getInt("ok") > 0) {
            join.put("team_id", b.getString("team_id"));
            team_id = b.getString("team_id");

            BasicBSONList join_list = new BasicBSONList();
            join_list.add(join);

            BasicBSONObject join_result = DataBaseHelper
                    .commitApplyInfo(competition_id, join_list);
            // A success without need_pay is still shown as an error toast. need_pay is converted
            // by Constants.getRealFloat: above zero goes to payment, while zero or less returns
            // the createTeam result to the caller as "bs2" with RESULT_OK.
            if (join_result.getInt("ok") > 0) {
                // 到此报名结束
                if (join_result.containsField("need_pay")) {
                    float need_pay = Constants.getRealFloat(join_result
                            .getString("need_pay"));
                    if (need_pay > 0) {
                        // 去支付

                        gotoPay((BasicBSONList) join_result.get("list"), need_pay);

                    } else {
                        // 支付完成
                        Intent intent = new Intent();
                        intent.putExtra("bs2", BSON.encode(b));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else {
                    ToastUtil.show(CompetitionMyTeamActivity.this,
                            join_result.getString("error"));
                }

            } else {
                ToastUtil.show(CompetitionMyTeamActivity.this,
                        join_result.getString("error"));
            }
        } else {
            ToastUtil.show(CompetitionMyTeamActivity.this,
                    b.getString("error"));
        }

    }

    /**
     * Opens payment with the server's entry list under "list", the amount, the competition id and
     * the game style, and starts it for a result with request 146.
     */
    private void gotoPay(BasicBSONList join, float charge) {
        Intent intent = new Intent(CompetitionMyTeamActivity.this,
                CompetitionBigpayActvity.class);

        BasicBSONObject bs = new BasicBSONObject();
        bs.put("list", join);
        intent.putExtra("bs", BSON.encode(bs));
        intent.putExtra("charge", charge);
        intent.putExtra("competition_id", competition_id);
        intent.putExtra("game_style", game_style);
        startActivityForResult(intent, 146);
    }

    /**
     * Maps phone_list to grid beans through the cache, keeping phone_list order and skipping
     * phones not in the cache. It reads on the calling thread and swaps dataList on the UI thread,
     * so workers and the UI thread can both call it.
     */
    private void setGridViewData() {
        final ArrayList<ClubMemberBean> temp = new ArrayList<ClubMemberBean>();
        for (String phone : phone_list) {
            BasicBSONObject o = DataCache.competitionTeamMemberCache.get(phone);
            if (o != null) {
                ClubMemberBean be = new ClubMemberBean();
                be.setName(o.getString("name"));
                be.setHeadurl(o.getString("avatar"));
                be.setPhone(o.getString("phone"));
                temp.add(be);
            }
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dataList.clear();
                dataList.addAll(temp);
                adapter.notifyDataSetChanged();
                gridview.setAdapter(adapter);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key saves without validation on a worker thread, and the activity closes when
        // commitData calls finish(). The method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 如果是返回键,保存后退出
            showProgressBar();
            ThreadUtils.newThreadExe(new Runnable() {
                @Override
                public void run() {
                    prepareData(true);
                }
            });
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Drops the shared cache so it does not outlive this screen; initView creates a new one
        // the next time.
        DataCache.competitionTeamMemberCache = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }

        // For the picker result, phone_list is replaced by the returned selection and the grid is
        // rebuilt.
        if (requestCode == 164) {
            if (data != null) {
                phone_list = data.getStringArrayListExtra("phone_list");


                setGridViewData();

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
