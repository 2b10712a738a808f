/*
 * Shows a list of people for either an event or a club, chosen by the viewType extra: the event's
 * sign-ups (optionally only checked-in or only absent ones), its waiting list, or the club's
 * members page by page with a keyword search. Each load runs DataBaseHelper calls on a worker
 * thread, parses the BSON reply into ClubMemberBean rows, then swaps them into the shared list on
 * the UI thread and notifies the adapter. When the reply grants a permission above zero, a bottom
 * menu appears whose actions work on selectPosition, the row last tapped. A check mode collects
 * ticked rows and hands them to CompetitionEditEightOrBigActivity, and when a pos extra is present
 * a tap instead returns that member as the result. initView reads viewType and pos, so it relies
 * on initIntent having run first.
 */
package com.renritor.yuzu.activity.event;

import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ClubMemberAdjustCostActivity;
import com.renritor.yuzu.activity.ClubMemberManageActivity;
import com.renritor.yuzu.activity.ClubMoveManageApplyChangeActivity;
import com.renritor.yuzu.activity.ClubYuBiAccountCZActivity;
import com.renritor.yuzu.activity.base.BaseActivity;
import com.renritor.yuzu.activity.competition.CompetitionEditEightOrBigActivity;
import com.renritor.yuzu.adapter.event.SignUpMemberAdapter;
import com.renritor.yuzu.bean.BottomPopWindowBean;
import com.renritor.yuzu.bean.ClubMemberBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.IphoneBottomlist;
import com.renritor.yuzu.view.dialog.YZMDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;
import org.json.JSONArray;

public class SignUpMemberActivity extends BaseActivity {

    private ListView mListView;
    private FrameLayout mTitleFl;
    private ImageView mBackLeftClick;
    private TextView mTitle;
    private TextView mUserCount;
    private ImageView mRightClick;
    private CardView mCreateGame;
    private SmartRefreshLayout mMSwipeRefreshLayout;
    private TextView mCreateGameText;
    private SignUpMemberAdapter adapter;
    /**
     * Head count of the event: the sum of every entry's join "number". dealData resets it, and
     * dealSingleData adds to it before any check-in filtering, so views 4 and 5 still count
     * everyone.
     */
    private int userCount;
    /**
     * Backing rows for the adapter. Worker threads read it (page offset, recharge lookup), but
     * every change to it is posted to the UI thread.
     */
    ArrayList<ClubMemberBean> list = new ArrayList<>();
    /**
     * Request code shared by the add-members screen and the change-headcount screen; any result
     * with this code reloads the list.
     */
    final int MODIFI = 1132;
    /**
     * 4 shows checked-in sign-ups, 5 the rest, 6 the waiting list, 7 club members; only 1 reads
     * permission and the waiting list from the server; other values show all sign-ups.
     */
    private int viewType = 0;
    private String movement_id = "";
    private YZMDialog mDialog = null;
    /**
     * Set once a returned screen reports added members; closeActivity turns it into modify=2.
     */
    private boolean IsModifyUser = false;
    private String club_id = "";
    private String club_name = "";
    /**
     * Comma-separated waiting-list ids, taken from the intent or, for viewType 1, from the server
     * reply; queryHouBu parses it.
     */
    private String attention_uids = "";
    /**
     * Group names that already have a header row in list. It keeps a group split across pages to
     * one header, and its size is subtracted from list.size() to get the paging offset.
     */
    private HashMap<String, String> mGroup = new HashMap<>();
    private boolean isAdmin = false;
    private boolean isSuperAdmin = false;
    /**
     * Comes from the server for viewType 1; above zero turns on the add button, the management
     * menu and the edit controls in the adapter.
     */
    private int permission = 0;
    /**
     * Last waiting-list reply from queryHouBu, or null when there are no waiting ids. dealData
     * appends it below the main list; for viewType 6 it is the main list.
     */
    private BasicBSONObject houObject = null;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_sign_up_member);
        mTitleFl = findViewById(R.id.title_fl);
        mBackLeftClick = findViewById(R.id.back_left_click);
        mTitle = findViewById(R.id.title);
        mRightClick = findViewById(R.id.right_click);
        mCreateGame = findViewById(R.id.create_game);
        mMSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout);
        mUserCount = findViewById(R.id.user_count);
        mCreateGameText = findViewById(R.id.create_game_text);
        mTitleFl.setBackgroundResource(R.color.color_F1F3F8);
        // ListView and its Header
        mListView = findViewById(R.id.listview);
        // Either branch adds exactly one header row, so every list position is one more than its
        // index in list.
        if (viewType == 7) {
            searchHeader = (LinearLayout) getLayoutInflater().inflate(R.layout.gym_list_header, null);
            searchEdit = searchHeader.findViewById(R.id.search_edit);
            search_bn = searchHeader.findViewById(R.id.search_bn);
            mListView.addHeaderView(searchHeader);
            search_bn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty box makes searchMember drop back to the full, paged member list.
                    String keys = searchEdit.getText().toString();
                    searchMember(keys);
                }
            });
        } else {
            View view = getLayoutInflater().inflate(R.layout.yuzu_row_no_message_fifth, null);
            mListView.addHeaderView(view);
        }
        //下拉刷新
        mMSwipeRefreshLayout.setEnableLoadMore(false);
        //加载数据
        mMSwipeRefreshLayout.autoRefresh();
        // A pull in search mode runs an empty search, which clears the results and reloads the
        // club list from its first page. Otherwise getData runs; for viewType 7 that appends the
        // next page rather than reloading.
        mMSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (isShowSearch) {
                    searchMember("");
                } else {
                    getData(true);
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // In check mode a tap is left to the row's check box, so no menu opens.
                    if (adapter.isCheck()) {
                        return;
                    }
                    // Subtract the header: tapping position 3 selects list index 2. Tapping the
                    // header gives -1, which the later actions reject or swallow.
                    selectPosition = i - 1;

                    // The bottom menu exists only once manageOperateView has seen a permission
                    // above zero; without it a tap goes straight to the member's profile.
                    if (iphoneBottomlist != null) {
                        iphoneBottomlist.setVisibility(true);
                        manageOperateView();
                    } else {
                        gotoPersonCenter();
                    }
                } catch (Exception e) {
                }
            }
        });

        // Picker mode: this replaces the listener set above, since a ListView keeps one item click
        // listener, and hands the tapped member back to the caller.
        if (pos != -1) {
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (i < 1) return;
                    ClubMemberBean bean = list.get(i - 1);
                    // Group header rows and the waiting-list header both have viewType 1 and
                    // cannot be picked.
                    if (bean.getViewType() == 1) {
                        //分组选项
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("pos", pos);
                    intent.putExtra("user_id", bean.getMember_id());
                    intent.putExtra("avatar", bean.getHeadurl());
                    intent.putExtra("name", bean.getName());
                    intent.putExtra("phone", bean.getPhone());
                    intent.putExtra("id_card", "");
                    // Reverses the parsing rule used below, where "女" becomes 0 and any other
                    // value becomes 1.
                    if (bean.getSex() == 0) {
                        intent.putExtra("sex", "女");
                    } else {
                        intent.putExtra("sex", "男");
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
        mRightClick.setVisibility(View.GONE);
        // Only the default view shows the member count line.
        if (viewType == 4) {
            mTitle.setText("已签到球友");
        } else if (viewType == 5) {
            mTitle.setText("未到球友");
        } else if (viewType == 6) {
            mTitle.setText("候补人员列表");
        } else if (viewType == 7) {
            mTitle.setText("俱乐部成员");
        } else {
            mTitle.setText("已报名球友");
            mUserCount.setVisibility(View.VISIBLE);
        }
        mBackLeftClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title back arrow leaves check mode first and puts the add button back to
                // match the permission. Otherwise closeActivity sets the result before finishing.
                if (adapter.isCheck()) {
                    adapter.setCheck(false);
                    adapter.notifyDataSetChanged();
                    mCreateGameText.setText("一键生成八人转");
                    if (permission > 0) {

                        mRightClick.setVisibility(View.VISIBLE);
                    } else {
                        mRightClick.setVisibility(View.GONE);
                    }
                } else {
                    closeActivity();
                }
            }
        });
        adapter = new SignUpMemberAdapter(this, list);
        mListView.setAdapter(adapter);
        // The first press enters check mode. The second sends the ticked values as a JSON array
        // string in join_uid, with request code 160.
        mCreateGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter.isCheck()) {
                    SparseArray<String> p = adapter.getCheckMap();
                    JSONArray bsonList = new JSONArray();
                    // SparseArray keeps its keys sorted, so the values go out in key order:
                    // entries {5:"b", 2:"a"} give ["a","b"].
                    for (int i = 0; i < p.size(); i++) {
                        bsonList.put(p.valueAt(i));
                    }
                    if (LogE.isLog) {
                        LogE.e("wbb", "bsonList: " + bsonList.toString());
                    }
                    Intent intent = new Intent();
                    intent.setClass(SignUpMemberActivity.this, CompetitionEditEightOrBigActivity.class);
                    intent.putExtra("viewtype", 1);
                    intent.putExtra("join_uid", bsonList.toString());
                    startActivityForResult(intent, 160);
                } else {
                    adapter.setCheck(true);
                    adapter.notifyDataSetChanged();
                    // The counter starts at 0; the checked-change listener below keeps it equal to
                    // the size of the check map. This code does not cap it at 8.
                    mCreateGameText.setText("确定生成 0/8");
                    mRightClick.setVisibility(View.GONE);
                }
            }
        });
        adapter.setCheckedChangeListener(new SignUpMemberAdapter.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (adapter.isCheck()) {
                    mCreateGameText.setText("确定生成 " + adapter.getCheckMap().size() + "/8");
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Same exit from check mode as the title back arrow, but otherwise it finishes without
        // closeActivity, so no result code or head count is set.
        if (adapter.isCheck()) {
            adapter.setCheck(false);
            adapter.notifyDataSetChanged();
            mCreateGameText.setText("一键生成八人转");
            if (permission > 0)
                mRightClick.setVisibility(View.VISIBLE);
            else
                mRightClick.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    @Override
    protected void initIntent() {
        super.initIntent();
        if (getIntent() != null) {
            viewType = getIntent().getIntExtra("viewType", 0);
            fromActivity = getIntent().getIntExtra("fromActivity", 0);
            // getStringExtra returns null for a missing extra, so these can replace the
            // empty-string defaults with null. queryHouBu and the recharge paths check for null.
            movement_id = getIntent().getStringExtra("movement_id");
            club_id = getIntent().getStringExtra("club_id");
            attention_uids = getIntent().getStringExtra("attention_uids");
            club_name = getIntent().getStringExtra("club_name");
            isAdmin = getIntent().getBooleanExtra("isAdmin", false);
            isSuperAdmin = getIntent().getBooleanExtra("isSuperAdmin", false);
            // pos stays -1 unless the caller passed it, and -1 keeps picker mode off.
            if (getIntent().hasExtra("pos")) {
                pos = getIntent().getIntExtra("pos", -1);
            }
        }
    }

    private void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    private void getData(boolean reload) {

        // DataBaseHelper calls block, so the whole load runs on a new thread, and only view
        // updates go back to the UI thread.
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                BasicBSONObject memberObject = null;
                if (viewType < 6) {
                    memberObject = DataBaseHelper.getMoveMentMemberList(movement_id);
                    if (viewType == 1) {
                        if (memberObject != null && memberObject.containsField("attention_uids")) {
                            // The server sends the ids in brackets; removing them turns "[a, b]"
                            // into "a, b", which is the form queryHouBu splits.
                            attention_uids = memberObject.getString("attention_uids");
                            if (attention_uids != null)
                                attention_uids = attention_uids.replace("[", "").replace("]", "");
                        }

                        // Runs before dealData, so houObject is ready when dealData appends the
                        // waiting section.
                        queryHouBu();
                    }
                    if (viewType == 1 && memberObject != null) {
                        if (memberObject.containsField("permission")) {
                            permission = memberObject.getInt("permission");
                            // Posts to the UI thread. dealData calls it again after the parse, so
                            // the menu shows the latest permission.
                            manageOperateView();
                        }
                    }

                } else if (viewType == 6) {
                    // The waiting list uses the attention_uids from the intent and becomes the
                    // main list.
                    queryHouBu();
                    memberObject = houObject;
                } else if (viewType == 7) {
                    // Offset counts member rows only: with 2 group headers and 20 members loaded,
                    // skip is 20, and the next 20 are fetched. dealClubData appends, so each call
                    // for viewType 7 loads one more page.
                    int skip = list.size() - mGroup.size();
                    memberObject = DataBaseHelper.getClubMembersList(club_id, skip, 20);
                }
                BasicBSONList bson = null;
                // A missing reply or an ok of 0 or less leaves bson null, and dealData then
                // empties the list.
                if (memberObject != null) {
                    if (memberObject.getInt("ok") > 0) {
                        bson = (BasicBSONList) memberObject.get("list");
                    }
                }
                if (viewType < 7)
                    dealData(bson);
                else {
                    dealClubData(bson);
                }

                // dealData and dealClubData post their list updates first, so those run before
                // this refresh is stopped.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mMSwipeRefreshLayout.finishRefresh();
                    }
                });

            }
        });

    }

    LinearLayout searchHeader;
    EditText searchEdit;
    ImageView search_bn;
    private boolean isShowSearch = false;

    private void searchMember(String keys) {
        // A blank search resets paging: clearing list and mGroup makes the next offset 0, and
        // group headers are rebuilt.
        if (keys == null || keys.trim().length() < 1) {
            list.clear();
            mGroup.clear();
            adapter.notifyDataSetChanged();
            getData(true);
            return;
        }
        showProgressBar();
        new Thread() {
            @Override
            public void run() {
                BasicBSONObject object = DataBaseHelper.getkongjiangUserList(keys, club_id);
                BasicBSONList bson = null;
                // Only a reply with ok above zero replaces the list; any other reply leaves the
                // rows on screen.
                if (object.getInt("ok") > 0) {
                    bson = (BasicBSONList) object.get("list");
                    dealSearchClubData(bson);
                }
                hiddenProgressBar();
            }
        }.start();

    }

    /**
     * Blocking call, made from getData's worker thread.
     */
    private void queryHouBu() {

        if (attention_uids != null && attention_uids.trim().length() > 0) {
            String[] shou = attention_uids.split(",");

            int len = shou.length;
            BasicBSONList oldlist = new BasicBSONList();
            for (int i = 0; i < len; i++) {
                String string = shou[i];
                string = string.replace("{", "");
                string = string.replace("}", "");
                string = string.trim();
                // Each entry may be "{key=value}" or a bare id: "{uid=123}" gives "123" and " 456"
                // gives "456". Only the text between the first and second "=" is kept.
                String[] parts = string.split("=");
                if (parts.length > 1) {
                    oldlist.add(parts[1]);
                } else {
                    oldlist.add(parts[0]);
                }
            }
            houObject = DataBaseHelper.getUserList_(oldlist, club_id);
        } else {
            // With no waiting ids, houObject is cleared so no stale waiting section is shown.
            houObject = null;
        }
    }

    private void closeActivity() {
        // Views other than 1 return code 122 with modify 2 when members were added, else 0.
        // viewType 1 opened with fromActivity 100 publishes the head count through Constants
        // instead.
        if (viewType != 1) {
            Intent intent = new Intent();
            intent.putExtra("modify", (IsModifyUser) ? 2 : 0);
            setResult(122, intent);
        } else if (fromActivity == 100) {
            Constants.movementModifyNum = getSignUn();
        }
        finish();
    }

    /**
     * Sums both counters over every row, header rows included. Rows (2 men, 1 woman) and (1, 0)
     * give 4.
     */
    private int getSignUn() {
        int signUn = 0;
        for (int i = 0; i < list.size(); i++) {
            ClubMemberBean temp = list.get(i);
            signUn += temp.getJoinMan() + temp.getJoinWoMen();
        }
        return signUn;
    }

    /**
     * Called on the worker thread. It builds a separate list and swaps it in on the UI thread, so
     * the adapter never sees a half-built list.
     */
    public void dealData(BasicBSONList bson) {
        userCount = 0;
        int len = 0;
        if (bson != null && bson.size() > 0) {
            len = bson.size();
            final ArrayList<ClubMemberBean> templist = new ArrayList<>();
            for (int i = 0; i < len; i++) {
                BasicBSONObject temp = (BasicBSONObject) bson.get(i);
                dealSingleData(temp, templist);
            }

            // Only queryHouBu sets houObject, so views 0 and 2–5 never show this section, and view
            // 6 is excluded because its waiting list is already the main list.
            if (viewType != 6 && houObject != null) {
                BasicBSONList houlist = (BasicBSONList) houObject.get("list");
                if (houlist != null && houlist.size() > 0) {
                    // Header row (viewType 1) placed between sign-ups and waiting members; taps on
                    // it are ignored in picker mode.
                    ClubMemberBean hou = new ClubMemberBean();
                    hou.setViewType(1);
                    hou.setName("候补人员");
                    templist.add(hou);
                    int size = houlist.size();
                    for (int i = 0; i < size; i++) {
                        BasicBSONObject temp = (BasicBSONObject) houlist.get(i);
                        BasicBSONObject info = (BasicBSONObject) temp.get("user_info");
                        ClubMemberBean member = new ClubMemberBean();
                        member.setShortName(info.getString("name"));
                        member.setHeadurl(info.getString("avatar"));
                        String sex = info.getString("sex");
                        // Waiting members get membertype 2; main rows leave it unset.
                        member.setMembertype(2);
                        if (sex != null) {
                            member.setSex(sex.equals("女") ? 0 : 1);
                        }
                        member.setMember_id(info.getString("user_id"));
                        member.setPhone(info.getString("phone"));
                        member.setUserYue(temp.getString("balance"));
                        if (info.containsField("grade")) {
                            member.setGrade(info.getString("grade"));
                        }
                        if (info.containsField("grade_img")) {
                            member.setGrade_img(info.getString("grade_img"));
                        }
                        if (info.containsField("lv"))
                            member.setLevel(info.getString("lv"));
                        if (info.containsField("type_name"))
                            member.setType_name(info.getString("type_name"));
                        templist.add(member);
                    }
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    manageOperateView();
                    list.clear();
                    list.addAll(templist);
                    notifyDataChanged();
                    mUserCount.setText("共" + userCount + "名会员");
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    manageOperateView();
                    list.clear();
                    notifyDataChanged();

                }
            });
        }

        hiddenProgressBar();
    }

    private void dealSingleData(BasicBSONObject temp, ArrayList<ClubMemberBean> templist) {
        ClubMemberBean item = new ClubMemberBean();
        BasicBSONObject join = null;
        // join_info is read from the outer entry before viewType 6 switches temp to the nested
        // user_info.
        join = (BasicBSONObject) temp.get("join_info");
        //候补人员
        if (viewType == 6) {
            temp = (BasicBSONObject) temp.get("user_info");
        }
        String sex = temp.getString("sex");
        if (sex != null) {
            item.setSex(sex.equals("女") ? 0 : 1);
        }
        if (join != null) {
            // The number may come as a decimal string; it is parsed as float and truncated, so
            // "2.0" gives 2.
            int number = (int) Float.parseFloat(join.getString("number"));
            userCount += number;
            // Explicit men/women counts are used only when joinMan is present and one of the two
            // is above zero. Otherwise the whole number goes to the member's own sex: a woman with
            // number 3 gets 3 women.
            if (join.containsField("joinMan")
                    && (join.getInt("joinMan") > 0 || join.getInt("joinWomen") > 0)) {
                item.setJoinMan(join.getInt("joinMan"));
                item.setJoinWoMen(join.getInt("joinWomen"));
            } else {
                if (item.getSex() == 0)
                    item.setJoinWoMen(number);
                else
                    item.setJoinMan(number);
            }
            // Group sign-ups show their size after the name, as "Name(3)"; shortName always keeps
            // the plain name.
            if (number > 1) {
                item.setName(temp.getString("name") + "(" + number + ")");
            } else {
                item.setName(temp.getString("name"));
            }
            if (join.containsField("yubi")) {
                item.setMovementUseYubi(join.getInt("yubi"));
            }
        } else {
            item.setName(temp.getString("name"));
        }
        item.setShortName(temp.getString("name"));
        item.setUserYue(temp.getString("balance"));
        if (temp.containsField("yubi")) {
            item.setUserYubi(temp.getInt("yubi"));
        }
        if (temp.containsField("type_name"))
            item.setType_name(temp.getString("type_name"));
        if (temp.containsField("card")) {
            if (temp.getString("card") != null)
                item.setCard(temp.getString("card"));
        }
        if (temp.containsField("grade")) {
            item.setGrade(temp.getString("grade"));
        }
        if (temp.containsField("grade_img")) {
            item.setGrade_img(temp.getString("grade_img"));
        }
        if (temp.containsField("lv"))
            item.setLevel(temp.getString("lv"));

        if (temp.containsField("free_times")) {
            item.setFree_times(temp.getInt("free_times"));
        }
        item.setHeadurl(temp.getString("avatar"));
        item.setMember_id(temp.getString("user_id"));
        item.setPhone(temp.getString("phone"));
        int sign = 0;
        if (join != null) {
            if (join.containsField("note")) {
                item.setUserType(join.getString("note"));
            }
            if (join.containsField("state")) {
                String signs = join.getString("state");
                // State 1 replaces any note with the check-in label and marks the row as checked
                // in.
                if (Integer.parseInt(signs) == 1) {
                    item.setUserType("签到");
                    sign = 1;
                }
            }
        }
        // The check-in filter runs after userCount was updated, so filtered rows still count in
        // the total.
        if (viewType == 4) {
            if (sign == 0) {
                return;
            }
        } else if (viewType == 5) {
            if (sign == 1) {
                return;
            }
        }
        templist.add(item);
    }

    /**
     * Called from worker threads and click handlers, so it always posts to the UI thread. It runs
     * again after each load and each tap, so the menu follows the latest permission.
     */
    private void manageOperateView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<BottomPopWindowBean> alist = new ArrayList<>();
                if (permission > 0) {
                    // Built once, on the window's decor view, and kept afterwards; a later
                    // permission of 0 hides the add button but does not remove it.
                    if (iphoneBottomlist == null) {
                        ViewGroup parent = (ViewGroup) getWindow().getDecorView();
                        iphoneBottomlist = new IphoneBottomlist(SignUpMemberActivity.this, parent);
                    }
                    alist.add(new BottomPopWindowBean("修改报名人数", 1));
                    alist.add(new BottomPopWindowBean("查看个人中心", 2));
                    alist.add(new BottomPopWindowBean("电话联系（点击拨打）", 3));
                    // Recharge is offered only to super admins.
                    if (isSuperAdmin) {
                        alist.add(new BottomPopWindowBean("会费充值", 4));
                    }
                    iphoneBottomlist.setDataSource(SignUpMemberActivity.this, alist);
                    mRightClick.setVisibility(View.VISIBLE);
                    mRightClick.setImageResource(R.drawable.ico_nav_add_users);
                    mCreateGame.setVisibility(View.VISIBLE);
                    mRightClick.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.setClass(SignUpMemberActivity.this, ClubMemberManageActivity.class);
                            intent.putExtra("movement_id", movement_id);
                            intent.putExtra("viewType", 3);
                            intent.putExtra("movementsettle", 2);
                            intent.putExtra("club_id", club_id);
                            intent.putExtra("club_name", club_name);
                            startActivityForResult(intent, MODIFI);
                        }
                    });
                    adapter.showModifi(true);
                } else {
                    mRightClick.setVisibility(View.GONE);
                    adapter.showModifi(false);
                }
                // Types 10 and 11 come from the recharge submenu that addMoneyForMember loads into
                // the same bottom list.
                if (iphoneBottomlist != null)
                    iphoneBottomlist.setIphoneBottomListener(new IphoneBottomlist.IphoneBottomListener() {
                        @Override
                        public void setOnItemClickListener(BottomPopWindowBean bean) {
                            if (bean.getType() == 1) {
                                gotoModifiUserNum();
                            } else if (bean.getType() == 2) {
                                gotoPersonCenter();
                            } else if (bean.getType() == 3) {
                                gotoTelPhone();
                            } else if (bean.getType() == 4) {
                                addMoneyForMember();
                            } else if (bean.getType() == 10) {
                                gotoCZByAlipay();
                            } else if (bean.getType() == 11) {
                                gotoCZHouTai();
                            }
                        }
                    });
                adapter.notifyDataSetChanged();
            }
        });

    }

    private void gotoCZHouTai() {
        showCZDialog(1);
    }

    /**
     * Checks selectPosition's range itself before using the row, since the header tap leaves it at
     * -1.
     */
    private void gotoCZByAlipay() {
        ClubMemberBean bean = selectPosition >= 0 && selectPosition < list.size() ? list.get(selectPosition) : null;
        if (bean == null || bean.getPhone() == null || bean.getPhone().length() < 1 || club_id == null) {
            ToastUtil.show(this, "数据错误无法充值");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("club_id", club_id);
        intent.putExtra("phone", bean.getPhone());
        intent.putExtra("viewType", 1);
        intent.putExtra("recharge_user_id", bean.getMember_id());
        intent.putExtra("name", bean.getName());
        intent.putExtra("headurl", bean.getHeadurl());
        intent.setClass(this, ClubYuBiAccountCZActivity.class);
        startActivity(intent);
    }

    private void showCZDialog(final int type) {
        // Checked on the UI thread, while the row is read again on the worker thread below.
        if (selectPosition < 0 || selectPosition >= list.size()) {
            ToastUtil.show(this, "数据错误无法充值");
            return;
        }
        showProgressBar();
        new Thread() {
            @Override
            public void run() {
                ClubMemberBean bean = list.get(selectPosition);
                String phone = "";
                // The lookup key is the phone, or the display name when there is no phone. The
                // display name may carry a "(n)" suffix from dealSingleData.
                if (bean != null && bean.getPhone() != null && bean.getPhone().trim().length() > 0) {
                    phone = bean.getPhone();
                } else if (bean.getName() != null && bean.getName().trim().length() > 0) {
                    phone = bean.getName();
                }
                if (phone == null || phone.trim().length() < 1) {
                    ToastUtil.show(SignUpMemberActivity.this, "用户信息不正确，无法充值！");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hiddenProgressBar();
                        }
                    });
                    return;
                }
                BasicBSONObject object = DataBaseHelper.searchUser(club_id, phone);
                // Only the first match is used. A successful reply with no matches does nothing
                // apart from hiding the progress bar.
                if (object.getInt("ok") > 0) {
                    BasicBSONList bsonList = (BasicBSONList) object.get("list");
                    if (bsonList.size() > 0) {
                        BasicBSONObject temp = (BasicBSONObject) bsonList.get(0);
                        String member_id = temp.getString("member_id");
                        float balance = Constants.getRealFloat(temp.getString("balance"));
                        int free_times = (int) Constants.getRealFloat(temp.getString("free_times"));
                        gotoForUserCZ(member_id, balance, free_times);
                    }
                } else {
                    ToastUtil.show(SignUpMemberActivity.this, object.getString("error"));
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hiddenProgressBar();
                    }
                });

            }
        }.start();

    }

    /**
     * Switches to the UI thread to start the screen. It passes the row's user_id and the member_id
     * found by the search, with the balance widened to double for the extra.
     */
    private void gotoForUserCZ(final String member_id, final float balance, final int free) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClubMemberBean bean = list.get(selectPosition);
                if (bean != null && bean.getMember_id() != null) {
                    Intent intent = new Intent();
                    intent.setClass(SignUpMemberActivity.this, ClubMemberAdjustCostActivity.class);
                    intent.putExtra("club_id", club_id);
                    intent.putExtra("user_id", bean.getMember_id());
                    intent.putExtra("balance", (double) balance);
                    intent.putExtra("member_id", member_id);
                    intent.putExtra("free", free);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Null until manageOperateView sees a permission above zero.
     */
    IphoneBottomlist iphoneBottomlist;
    /**
     * Caller-supplied slot index; -1 means picker mode is off. It is also forwarded to the
     * headcount screen.
     */
    int pos = -1;
    /**
     * 100 makes closeActivity publish the head count for viewType 1.
     */
    private int fromActivity = 0;
    /**
     * Index into list (position minus the header); -1 until a row is tapped.
     */
    private int selectPosition = -1;

    /**
     * Each entry is one group with a name and its own member list. Rows are appended, not
     * replaced, so a pull loads one more page under the rows already shown.
     */
    private void dealClubData(BasicBSONList bson) {
        final ArrayList<ClubMemberBean> templist = new ArrayList<>();
        int len = 0;
        if (bson != null && bson.size() > 0) {
            len = bson.size();
            for (int i = 0; i < len; i++) {
                BasicBSONObject temp = (BasicBSONObject) bson.get(i);
                BasicBSONList alist = (BasicBSONList) temp.get("list");
                String group_name = temp.getString("group_name");
                int size = alist.size();
                // A group that continues onto the next page gets no second header: after page one
                // holds header A plus 20 members, page two's A members follow them directly.
                if (!mGroup.containsKey(group_name)) {
                    ClubMemberBean group = new ClubMemberBean();
                    group.setViewType(1);
                    group.setName(group_name);
                    templist.add(group);
                    mGroup.put(group_name, group_name);
                }
                for (int j = 0; j < size; j++) {
                    BasicBSONObject temp1 = (BasicBSONObject) alist.get(j);
                    BasicBSONObject info = (BasicBSONObject) temp1.get("user_info");
                    String identify = temp1.getString("identity");
                    ClubMemberBean item = new ClubMemberBean();
                    item.setIdentity(identify);
                    item.setGrade(info.getString("grade"));
                    item.setGrade_img(info.getString("grade_img"));
                    item.setName(info.getString("name"));
                    item.setShortName(info.getString("name"));
                    String sex = info.getString("sex");
                    if (info.containsField("card")) {
                        if (info.getString("card") != null)
                            item.setCard(info.getString("card"));
                    }
                    if (sex != null) {
                        item.setSex(sex.equals("女") ? 0 : 1);
                    }
                    if (info.containsField("yubi")) {
                        item.setMoney("羽币：" + info.getInt("yubi"));
                    }
                    item.setMainShow(true);
                    item.setHeadurl(info.getString("avatar"));
                    item.setMember_id(info.getString("user_id"));
                    item.setPhone(info.getString("phone"));
                    templist.add(item);
                }
            }

        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMSwipeRefreshLayout.finishRefresh();
                // Loading the paged list leaves search mode, so the next pull loads the next page.
                isShowSearch = false;
                list.addAll(templist);
                notifyDataChanged();
            }
        });
    }


    /**
     * Search results are flat, with no group headers, and the identity comes from "group" in
     * user_info.
     */
    private void dealSearchClubData(BasicBSONList bson) {
        final ArrayList<ClubMemberBean> templist = new ArrayList<>();
        if (bson != null && bson.size() > 0) {
            int len = bson.size();
            for (int i = 0; i < len; i++) {
                BasicBSONObject temp = (BasicBSONObject) bson.get(i);
                BasicBSONObject info = (BasicBSONObject) temp.get("user_info");
                ClubMemberBean item = new ClubMemberBean();
                item.setIdentity(info.getString("group"));
                item.setName(info.getString("name"));
                item.setShortName(info.getString("name"));
                String sex = info.getString("sex");
                if (sex != null) {
                    item.setSex(sex.equals("女") ? 0 : 1);
                }
                if (info.containsField("yubi")) {
                    item.setMoney("羽币：" + info.getInt("yubi"));
                }
                item.setMainShow(true);
                item.setHeadurl(info.getString("avatar"));
                item.setMember_id(info.getString("user_id"));
                item.setPhone(info.getString("phone"));
                templist.add(item);
            }

        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Marks search mode so the next pull runs an empty search, which returns to the
                // paged list.
                isShowSearch = true;
                // Removing the list from itself empties it before the results are added.
                list.removeAll(list);
                list.addAll(templist);
                notifyDataChanged();
            }
        });

    }

    /**
     * Passes the current men and women counts so that screen can start from them. Its MODIFI
     * result reloads the list, and a bad selectPosition throws and is ignored.
     */
    private void gotoModifiUserNum() {
        try {
            ClubMemberBean temp = list.get(selectPosition);
            Intent intent = new Intent(this, ClubMoveManageApplyChangeActivity.class);
            intent.putExtra("activity_id", movement_id);
            intent.putExtra("club_id", club_id);
            intent.putExtra("user_id", temp.getMember_id());
            intent.putExtra("join_man", temp.getJoinMan());
            intent.putExtra("join_women", temp.getJoinWoMen());
            intent.putExtra("pos", pos);

            startActivityForResult(intent, MODIFI);
        } catch (Exception e) {
        }
    }

    /**
     * Replaces the bottom menu with the two recharge choices. The next row tap calls
     * manageOperateView, which restores the normal menu.
     */
    private void addMoneyForMember() {
        ArrayList<BottomPopWindowBean> alist = new ArrayList<>();
        alist.add(new BottomPopWindowBean("支付宝充值", 10));
        alist.add(new BottomPopWindowBean("管理后台充值", 11));
        iphoneBottomlist.setDataSource(this, alist);
        iphoneBottomlist.setVisibility(true);
    }

    /**
     * Opens the profile through Constants with the club and admin flags; an invalid selectPosition
     * throws and is ignored.
     */
    private void gotoPersonCenter() {
        try {
            ClubMemberBean temp = list.get(selectPosition);
            BasicBSONObject object = new BasicBSONObject();
            object.put("club_id", club_id);
            object.put("userid", temp.getMember_id());
            object.put("club_name", club_name);
            object.put("isAdmin", isAdmin);
            object.put("isSuperAdmin", isSuperAdmin);
            Constants.showUserDetail(this, object);
        } catch (Exception e) {
        }
    }

    private void gotoTelPhone() {
        try {
            ClubMemberBean temp = list.get(selectPosition);
            Constants.showTelPhoneDialog(this, temp.getPhone(), "您确定要给该用户打电话吗？");
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 101 with added members marks the list as changed for closeActivity. A MODIFI
        // request also reloads, so one result can start two loads.
        if (resultCode == 101) {
            int addMember = data.getIntExtra("addMember", 0);
            if (addMember > 0) {
                IsModifyUser = true;
                getData(false);
            }
        }

        if (requestCode == MODIFI) {
            getData(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses mDialog only when one has been set.
        hiddeDialog();
    }

    private void hiddeDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }


}
