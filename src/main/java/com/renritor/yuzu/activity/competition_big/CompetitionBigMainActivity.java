/*
 * Runs the sign-up screen for a large competition, in team mode (game_style 1) or individual mode
 * (game_style 2). It reads the competition data and any earlier submissions from intent extras as
 * BSON bytes. It builds rows of CompetitionBigBean into dataList for CompetitionBigApplyAdapter,
 * and operation_type tells the rows apart: 3 for the leader or personal row, 4 for the toggle or
 * project picker, 5 for member or project entries. Taps open the person editor (request 154) or
 * the project picker (155), and their results edit dataList in place. Saving runs assembleData,
 * then saveAndCommit, then saveAllMeg, which leads to a close, a display screen or a payment
 * screen.
 */
package com.renritor.yuzu.activity.competition_big;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.adapter.MBaseAdapter;
import com.renritor.yuzu.adapter.competition_big.CompetitionBigApplyAdapter;
import com.renritor.yuzu.bean.BottomPopWindowBean;
import com.renritor.yuzu.bean.competition_big.CompetitionBigBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.request.RequestSeverHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.IphoneBottomlist;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;
import org.json.JSONObject;

/** 大型赛事报名主页面*/
public class CompetitionBigMainActivity extends BaseActivity {

    // game_style判断是单人还是团队 1是团队 2是单人
    CompetitionBigApplyAdapter adapter;
    /**
     * Receives the submit or next button in setButtonFooter; stays empty in modify mode because
     * that method returns early.
     */
    LinearLayout fragment_footer;
    /**
     * Holds warnBanner once addWarnBanner has run.
     */
    LinearLayout fragment_head;//布局
    /**
     * list_footer is shown only in team mode while there are no type-5 member rows; warnBanner
     * stays null until addWarnBanner runs; edit_team_name_layout exists only in team mode.
     */
    LinearLayout list_footer, warnBanner, edit_team_name_layout;
    ListView listView;

    /**
     * Static reference to the most recently created instance, set first thing in onCreate.
     */
    static Activity activity;
    /**
     * Drives every branch in row building, click handling, assembly and the footer button. Values
     * other than 1 and 2 leave the row list empty.
     */
    int game_style;
    /**
     * Earlier submissions from the "list" field of extra "bs2". It stays null when the extra is
     * absent or cannot be decoded. In individual mode, stored entries that are missing from a new
     * save are deleted on the server.
     */
    BasicBSONList commitlist;//网络返回数据
    BasicBSONList project_list;//项目数据
    /**
     * Reset to null on each initBaseData call, then set to the team member entry whose phone and
     * id_number match the club's stored values.
     */
    BasicBSONObject userinfo;//当前用户信息
    /**
     * Backing list shared with the adapter. Row indexes from it are sent to the edit screen as
     * "position" and used again in onActivityResult, so rows shifted in between change which row
     * the result updates.
     */
    ArrayList<CompetitionBigBean> dataList = new ArrayList<>();
    /**
     * The type-3 row. Its person_meg stays null until the leader or personal info is filled in,
     * and assembleData refuses to build anything until then. judgeLeader compares member rows
     * against its phone and id_number.
     */
    CompetitionBigBean leaderBean;
    String competition_id = "";
    EditText team_edit;
    IphoneBottomlist bottomlist;
    /**
     * join_id of the first stored team submission. assembleData puts it on the team record only
     * when it is non-empty.
     */
    String join_id = "";
    /**
     * Defaults to "" when the intent lacks "project_group". In individual mode the project picker
     * does not open while it is empty.
     */
    String project_group = "";//项目分组
    /**
     * In modify mode the back button submits with the apply flag instead of only saving, no footer
     * button is added, and a successful close may lead to payment.
     */
    boolean ismodify = false;//是否修改
    boolean jianxiang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All intent extras are read before setContentView and initView, because initView and
        // initBaseData use game_style, ismodify, commitlist and project_group straight away.
        activity = this;
        competition_id = getIntent().getStringExtra("competition_id");
        state = getIntent().getIntExtra("state", -1);
        game_style = getIntent().getIntExtra("game_style", 0);
        ismodify = getIntent().getBooleanExtra("ismodify", false);
        // The "bs2" extra is optional. A missing or broken value throws inside the try, and
        // commitlist then stays null.
        byte[] bt2=getIntent().getByteArrayExtra("bs2");
        //commitlist可有可无
        try {
            BasicBSONObject obj = (BasicBSONObject) BSON.decode(bt2);
            commitlist = (BasicBSONList) obj.get("list");
        } catch (Exception e) {
        }
        // The "bs" extra is decoded without a guard. It is forwarded unchanged to the project
        // picker and the result screens.
        byte[] bt=getIntent().getByteArrayExtra("bs");
        BasicBSONObject cb= (BasicBSONObject) BSON.decode(bt);
        jianxiang=cb.getBoolean("jianxiang",false);
        if (cb==null)finish();
        //传递过来的项目列表
        if (game_style==2)project_list= (BasicBSONList) cb.get("project");
        if (getIntent().hasExtra("project_group")){
            project_group=getIntent().getStringExtra("project_group");
        }
        setContentView(R.layout.yuzu_competition_big_apply_layout);
        // The activity registers itself in the shared activity list and leaves it again in
        // onDestroy.
        if (Constants.activities!=null)
            Constants.activities.add(this);
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initView() {
        // 获取布局控件并设置按钮监听
        mainTopbar = (RelativeLayout) findViewById(R.id.mainTopbar);
        mainTopbar.setBackgroundColor(getResources().getColor(R.color.competition_signin_next_button));
        ivTitleName = (TextView) findViewById(R.id.ivTitleName);
        ivTitleName.setText("赛事报名");
        ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
        ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
        // Both branches pass isfinish true. The screen closes after the server request, whether it
        // succeeds or fails, or at once when assembleData yields nothing. It stays open if an
        // image upload or a deletion fails.
        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (ismodify == true) {
                    commitData(true);
                } else if (ismodify == false) {
                    saveData(true);
                }

            }
        });
        fragment_footer = (LinearLayout) findViewById(R.id.fragment_footer);
        fragment_head = (LinearLayout) findViewById(R.id.fragment_head);
        listView = (ListView) findViewById(R.id.listView);
        // 界面数据,适配器,及点击监听事件
        adapter = new CompetitionBigApplyAdapter(this, dataList);
        adapter.setBaseAdapterListener(new ItemClick());
        adapter.setGame_style(game_style);
        // 团体赛加添加按钮点击事件,个人赛无添加信息按钮,onclick动态显示
        if (game_style==1){
            addListviewheader();
            ivTitleBtnRigh.setVisibility(View.VISIBLE);
            ivTitleBtnRigh.setText("添加");
            ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (leaderBean.getPerson_meg() == null) {
                        ToastUtil.show(CompetitionBigMainActivity.this, "请完成领队信息");
                        return;

                    }
                    gotoPersonActivity(new BasicBSONObject(), -1, -1);

                }
            });
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

            }
        });
        // Bottom sheet with a single action, type 1 "替换当前阵容". It reloads the rows from commitlist
        // through initBaseData(true), replacing whatever the user had entered. A tap on the warn
        // banner opens it.
        bottomlist = new IphoneBottomlist(this, (FrameLayout) this.getWindow().getDecorView());
        ArrayList<BottomPopWindowBean> bottomlistdata = new ArrayList<BottomPopWindowBean>();
        BottomPopWindowBean  btBean = new BottomPopWindowBean("替换当前阵容", 1);
        btBean.setColor("#ff0033");
        bottomlistdata.add(btBean);
        bottomlist.setDataSource(this, bottomlistdata);
        bottomlist.setIphoneBottomListener(new IphoneBottomlist.IphoneBottomListener() {

            @Override
            public void setOnItemClickListener(BottomPopWindowBean object) {
                int oType = object.getType();
                switch (oType) {
                    /**替换当前阵容*/
                    case 1:
                        initBaseData(true);
                        break;
                }
            }
        });
        // Header and footer views go in before setAdapter, which older Android versions require
        // for ListView.
        addListviewFooter();
        listView.setAdapter(adapter);
        // 加载页面基础数据, true 时载入已有的报名数据
        if (ismodify == true) {
            initBaseData(true);
        } else {
            initBaseData(true);
        }

        // 生成 footer view 并获取控件,让后根据 game_style 设置文字,并添加按钮点击事件
        setButtonFooter();
        super.initView();
    }
    /**
     * Rebuilds every row from commitlist. With isload true, stored data is copied into the rows;
     * with false, only the warn banner may be added. Rows are first collected in temp and then
     * swapped into dataList on the UI thread.
     */
    private void initBaseData(final boolean isload) {
        // 基本数据构造
        userinfo = null;
        // The spacer beans of types 1 and 0 are single instances, each added to temp several
        // times.
        CompetitionBigBean headBean = getBean(true, true, "", "", "", true, "", 1);
        CompetitionBigBean footerBean = getBean(true, true, "", "", "", true, "", 0);
        final ArrayList<CompetitionBigBean> temp = new ArrayList<>();

        // 团体赛
        if (game_style==1) {
            // Team mode uses only the first stored submission.
            BasicBSONObject data = null;
            if (commitlist != null && commitlist.size() > 0) {
                data = (BasicBSONObject) commitlist.get(0);
            }
            ArrayList<CompetitionBigBean> list = new ArrayList<>();
            boolean isJoin = false;
            // A new leaderBean is made on every call, so leader edits made before a reload are
            // dropped.
            leaderBean = getBean(true, true, "领队信息", "", "", false, "", 3);
            if (data != null) {
                join_id = data.getString("join_id");
                if (isload){
                    //页面上的提示
                    if (warnBanner != null) {
                        warnBanner.setVisibility(View.GONE);
                    }
                    String logoUrl = data.getString("club_avatar");
                    // team_edit is set up only by the team-mode header, which exists whenever this
                    // branch runs.
                    team_edit.setText(data.getString("club_name"));
                    String phone = "";
                    String id = "";
                    // Copies the stored club_* fields into the person keys (avatar, name, phone,
                    // id_number, sex, user_id) that getBaseObject reads back later. Fields that
                    // are absent are left out.
                    BasicBSONObject bs = new BasicBSONObject();
                    if (data.containsField("club_avatar")) {
                        bs.put("avatar", data.getString("club_avatar"));
                    }
                    if (data.containsField("club_manager")) {
                        bs.put("name", data.getString("club_manager"));
                    }
                    if (data.containsField("club_phone")) {
                        bs.put("phone", data.getString("club_phone"));
                        phone = data.getString("club_phone");
                    }
                    if (data.containsField("club_number")) {
                        bs.put("id_number", data.getString("club_number"));
                        id = data.getString("club_number");
                    }
                    if (data.containsField("club_sex")) {
                        bs.put("sex", data.getString("club_sex"));
                    }
                    if (data.containsField("user_id")) {
                        bs.put("user_id", data.getString("user_id"));
                    }
                    leaderBean.setPerson_meg(bs);
                    leaderBean.setRightlogoICon(logoUrl);

                    // Each stored member becomes a type-5 row. When a member's phone and id_number
                    // both equal the club's, the leader is taking part: userinfo is set and the
                    // "领队也参加比赛" toggle starts checked.
                    BasicBSONList memberList = (BasicBSONList) data.get("join");
                    if (memberList != null) {
                        for (Object element : memberList) {
                            BasicBSONObject joinData = (BasicBSONObject) element;
                            CompetitionBigBean bean = getBean(true, false, joinData.getString("name"), "", "", true, joinData.getString("avatar"), 5);
                            bean.setPerson_meg(joinData);
                            if (phone.equals(joinData.getString("phone")) && id.equals(joinData.getString("id_number"))) {
                                userinfo = joinData;
                                isJoin = true;
                            }
                            list.add(bean);
                        }
                    }
                }else {
                    addWarnBanner();//添加顶部banner
                }

            }

            // Row order in team mode: leader row, spacers, participation toggle (type 4), spacer,
            // member-list title (type 2), then members. Members added later with dataList.add
            // therefore land after the existing ones.
            temp.add(leaderBean);
            temp.add(headBean);
            temp.add(footerBean);
            temp.add(footerBean);
            temp.add(headBean);
            CompetitionBigBean joinBean = getBean(false, false, "领队也参加比赛", "", "", false, "", 4);
            joinBean.setChecked(isJoin);
            temp.add(joinBean);
            temp.add(footerBean);
            temp.add(getBean(false, false, "队员列表", "", "", true, "", 2));
            temp.addAll(list);
        }else if (game_style==2) {
            // 个人赛
            temp.add(footerBean);
            temp.add(headBean);
            leaderBean = getBean(true, true, "个人信息", "未完善", "", false, "", 3);
            BasicBSONObject commitData = null;
            ArrayList<CompetitionBigBean> joinDataList = new ArrayList<>();
            if (commitlist != null && commitlist.size() > 0) {
                    if (isload) {
                        if (warnBanner != null) {
                        warnBanner.setVisibility(View.GONE);
                        }
                        // Each stored entry becomes a type-5 row named after its join_group,
                        // carrying its join_id so that a save updates that entry.
                        for (int i = 0; i < commitlist.size(); i++) {
                            commitData = (BasicBSONObject) commitlist.get(i);
                            CompetitionBigBean join = getBean(false, false, commitData.getString("join_group"), "", "", true, "", 5);
                            join.setJoin_id(commitData.getString("join_id"));
                            BasicBSONList list = null;
                            if (commitData.containsField("join")) {
                                list = (BasicBSONList) commitData.get("join");
                            }
                            // Personal info is taken only from the first stored entry.
                            if (commitlist.indexOf(commitData) == 0) {
                                BasicBSONObject bs = new BasicBSONObject();
                                if (commitData.containsField("club_avatar")) {
                                    bs.put("avatar", commitData.getString("club_avatar"));
                                }
                                if (commitData.containsField("club_manager")) {
                                    bs.put("name", commitData.getString("club_manager"));
                                }
                                if (commitData.containsField("club_phone")) {
                                    bs.put("phone", commitData.getString("club_phone"));
                                }
                                if (commitData.containsField("club_number")) {
                                    bs.put("id_number", commitData.getString("club_number"));
                                }
                                if (commitData.containsField("club_sex")) {
                                    bs.put("sex", commitData.getString("club_sex"));
                                }
                                if (commitData.containsField("user_id")) {
                                    bs.put("user_id", commitData.getString("user_id"));
                                }
                                leaderBean.setPerson_meg(bs);
                                leaderBean.setItem_desc(bs.getString("name"));

                            }
                            // Names containing "双" mark doubles. The partner is element 1 of
                            // "join", element 0 being the entrant. With fewer than two elements
                            // the partner is null and the row asks for one, which makes
                            // assembleData refuse to build.
                            if (join.getItem_name() != null && join.getItem_name().contains("双")) {
                                join.setIsarrow(true);
                                if (list != null && list.size() > 1) {
                                    BasicBSONObject joinbs = (BasicBSONObject) list.get(1);
                                    join.setItem_desc(joinbs.getString("name"));
                                    join.setPerson_meg(joinbs);
                                } else {
                                    join.setPerson_meg(null);
                                    join.setItem_desc("请设置搭档");
                                }
                            }
                            joinDataList.add(join);
                        }
                    } else {
                        //查询是否已报项目
                        boolean isCommit = false;
                        for (Object element : commitlist) {
                            BasicBSONObject joinData = (BasicBSONObject) element;
                            if (joinData.containsField("project_group") && project_group != null) {
                                if (project_group.equals(joinData.getString("project_group"))) {
                                    isCommit = true;
                                }
                            }
                        }

                        if (isCommit)
                        addWarnBanner();
                    }
            }

            if (leaderBean.getPerson_meg() != null) {
                leaderBean.setItem_desc("已完成");
            }
            temp.add(leaderBean);
            temp.add(headBean);
            temp.add(footerBean);
            temp.add(footerBean);
            //去报名项目
            CompetitionBigBean projectGrou = getBean(true, true, "报名项目", "选择", "", true, "", 4);
            temp.add(projectGrou);
            temp.addAll(joinDataList);
        }
        final ArrayList<CompetitionBigBean> finalTemp = temp;
        // The swap and the footer check run on the UI thread. Example: team mode with no stored
        // members has no type-5 rows, so list_footer becomes visible.
        runUIThread(new Runnable() {
            @Override
            public void run() {
                dataList.removeAll(dataList);
                dataList.addAll(finalTemp);
                adapter.notifyDataSetChanged();
                boolean flag = true;
                if (game_style == 1) {
                    for (CompetitionBigBean data : dataList) {
                        if (data.getOperation_type() == 5) {
                            flag = false;
                        }
                    }
                    if (flag) {
                        list_footer.setVisibility(View.VISIBLE);
                    } else {
                        list_footer.setVisibility(View.GONE);
                    }
                } else {
                    list_footer.setVisibility(View.GONE);
                }
            }
        });


    }
    /** 实例化一个listviewfooter*/
    private void addListviewFooter() {
        // Only the inner list_footer is kept; its visibility is toggled as member rows come and
        // go.
        LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.zyl_no_teammate_brand, null);
        list_footer = (LinearLayout) view.findViewById(R.id.list_footer);
        listView.addFooterView(view);
    }
    /** 实例化一个listviewheader*/
    private void addListviewheader() {
        // Team mode only. team_edit stays null in individual mode, and getBaseObject checks for
        // that.
        edit_team_name_layout = (LinearLayout) getLayoutInflater().inflate(R.layout.zyl_competition_big_edit_teamname, null);
        LinearLayout team_name_edit = (LinearLayout) edit_team_name_layout.findViewById(R.id.team_name_edit);
        TextView team_text = (TextView) team_name_edit.findViewById(R.id.mTexView);
        team_edit = (EditText) team_name_edit.findViewById(R.id.mEditText);
        team_edit.setHint("为你的队伍取个响亮的名字");
        team_text.setText("队伍名称");
        listView.addHeaderView(edit_team_name_layout);
    }
    /**
     * Thin constructor wrapper. The last argument is the operation_type that every click and
     * assembly branch switches on.
     */
    private CompetitionBigBean getBean(boolean head, boolean canClick, String item_name, String item_desc, String hint, boolean showRight, String rightlogoIcon, int operation_type) {
        return new CompetitionBigBean(head, canClick, item_name, item_desc, hint, showRight, rightlogoIcon, operation_type);
    }
    /** 实例化顶部的已有参赛信息提示*/
    private void addWarnBanner() {
        // Each call inflates a new banner and adds it to fragment_head. It is added hidden, and a
        // tap hides the keyboard and opens the replace bottom sheet.
        warnBanner = (LinearLayout) getLayoutInflater().inflate(R.layout.zyl_competition_big_warn_banner, null);
        ((TextView)warnBanner.findViewById(R.id.warn_text)).setText("检测到你已有参赛信息，点击加载");
        warnBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hiddenKeyBorad();
                bottomlist.setVisibility(true);
            }
        });
        warnBanner.setVisibility(View.GONE);
        fragment_head.addView(warnBanner);
    }
    private void setButtonFooter() {

        // Modify mode adds no footer button; saving happens through the back button instead.
        if (ismodify == true) {
            return;
        }
        View view = getLayoutInflater().inflate(R.layout.yuzu_orange_button_item, null);
        Button button = (Button) view.findViewById(R.id.grouping);
        if (game_style==1){
            button.setText("提交");
        }else if (game_style==2){
            button.setText("下一步");
        }
        fragment_footer.addView(view);
        // Team mode submits with the apply flag; individual mode only saves and then moves on to
        // the display screen.
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (game_style==1){
                    commitData(false);
                }else if (game_style==2){
                    saveData(false);
                }
            }
        });
    }
    /** 保存数据,不提交报名*/
    private void saveData(boolean isfinish) {

        // apply 0 leaves the "apply" field out. A null list means nothing is sent, and the screen
        // closes only when isfinish is set.
        final BasicBSONList commitList = assembleData(0);
        if (commitList != null) {
            MLog.i("commitList", commitList.toString());
            saveAndCommit(commitList, isfinish);
        } else if (isfinish) {
            finish();
        }
    }
    /** 提交报名数据*/
    private void commitData(boolean isfinish) {
        // apply 1 adds "apply" to every record.
        BasicBSONList commitList = assembleData(1);
        if (commitList != null) {
            MLog.i("commitList", commitList.toString());
            saveAndCommit(commitList, isfinish);
        } else if (isfinish) {
            finish();
        }
    }
    /** 跳转到修改个人信息页面*/
    private void gotoPersonActivity(BasicBSONObject bs, int i, int oType) {
        Intent intent = new Intent(this, CompetitionBigEditPersonActivity.class);
        if (bs != null) {
            intent.putExtra("person_bs", BSON.encode(bs));
        } else {
            intent.putExtra("person_bs", BSON.encode(new BasicBSONObject()));
        }
        intent.putExtra("position", i);
        intent.putExtra("operation_type", oType);
        intent.putExtra("game_style", game_style);
        startActivityForResult(intent, 154);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK are ignored for every request code.
        if (resultCode != RESULT_OK)return;
        if (requestCode == 154) {// 返回修改结果
            int oType = data.getIntExtra("operation_type", -1);
            int position = data.getIntExtra("position", -2);
            BasicBSONObject changeObject = null;
            byte[] result=data.getByteArrayExtra("bs");
            try {
                // An undecodable or missing result leaves changeObject null, and the method
                // returns without changes.
                changeObject = (BasicBSONObject) BSON.decode(result);
            } catch (Exception e) {

            }
            if (changeObject == null)
                return;
            //是否删除
            boolean delete = data.getBooleanExtra("delete", false);
            if (game_style==1) {
                // Leader edit. Member rows are matched with judgeLeader while leaderBean still
                // holds the old phone and id_number, so the leader's own member row follows the
                // edit. Updating the type-3 row first would break that match.
                if (oType == 3) {
                    CompetitionBigBean bean = dataList.get(position);
                    for (CompetitionBigBean dat : dataList) {
                        if (dat.getOperation_type() == 5) {
                            if (judgeLeader(dat)) {
                                dat.setPerson_meg(changeObject);
                                dat.setLogoICon(changeObject.getString("avatar"));
                                dat.setItem_name(changeObject.getString("name"));
                            }
                        }
                    }
                    bean.setPerson_meg(changeObject);
                    bean.setRightlogoICon(changeObject.getString("avatar"));
                } else if (oType == 5) {
                    // Member edit at a checked index. Delete builds a copy without the row and
                    // swaps it in on the UI thread. Otherwise, if the member is the leader's own
                    // entry, the leader row gets the new data and avatar too.
                    if (position >= 0 && position < dataList.size()) {
                        final CompetitionBigBean bean = dataList.get(position);
                        if (delete) {
                            final ArrayList<CompetitionBigBean> temp = new ArrayList<>(dataList);
                            temp.remove(position);
                            runUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    dataList.removeAll(dataList);
                                    dataList.addAll(temp);
                                    adapter.notifyDataSetChanged();
                                }
                            });

                        } else {
                            if (judgeLeader(bean)) {
                                leaderBean.setPerson_meg(changeObject);
                                bean.setPerson_meg(changeObject);
                                leaderBean.setRightlogoICon(changeObject.getString("avatar"));
                            } else {
                                bean.setPerson_meg(changeObject);
                            }
                            bean.setItem_name(changeObject.getString("name"));
                            bean.setLogoICon(changeObject.getString("avatar"));

                        }
                    }
                } else if (oType == -1) {
                    CompetitionBigBean bean = getBean(true, false, changeObject.getString("name"), "", "", true, changeObject.getString("avatar"), 5);
                    bean.setPerson_meg(changeObject);
                    dataList.add(bean);
                }
                adapter.notifyDataSetChanged();
            }else if (game_style==2){
                // Individual mode. Type 3 updates the personal row; type 5 sets a doubles partner
                // and shows the partner's name on the row.
                CompetitionBigBean bean = dataList.get(position);
                if (oType == 3) {
                    bean.setPerson_meg(changeObject);
                    if (leaderBean.getPerson_meg() != null)
                        leaderBean.setItem_desc("已完成");
                } else if (oType == 5) {
                    bean.setPerson_meg(changeObject);
                    bean.setItem_desc(changeObject.getString("name"));
                }
                adapter.notifyDataSetChanged();
            }
            //项目报名完成
        }else if (requestCode==155){
            // The picker returns the full set of chosen project names. Type-5 rows not in the set
            // are removed, and names already present are dropped from checked_list, so only new
            // names create rows. Example: rows A and B with a returned set of B and C removes A,
            // keeps B and adds C.
            ArrayList<String> checked_list = data.getStringArrayListExtra("project_list");
            ArrayList<String> remove_list = new ArrayList<>();
            ArrayList<CompetitionBigBean> remove_bean_list = new ArrayList<>();
            for (CompetitionBigBean dat : dataList) {
                if (dat.getOperation_type() == 5) {
                    if (!checked_list.contains(dat.getItem_name())) {
                        remove_bean_list.add(dat);
                    } else {
                        remove_list.add(dat.getItem_name());
                    }
                }
            }
            checked_list.removeAll(remove_list);
            if (remove_bean_list.size() > 0) {
                dataList.removeAll(remove_bean_list);
                adapter.notifyDataSetChanged();
            }
            ArrayList<CompetitionBigBean> addlist = new ArrayList<>();
            for (String name : checked_list) {
                // New rows have no join_id, so assembleData sends them as new entries.
                CompetitionBigBean newbean = getBean(false, false, name, "", "", true, "", 5);
                //新加入的双人项目
                if (name.contains("双")) {
                    newbean.setIsarrow(true);
                    newbean.setPerson_meg(null);
                    newbean.setItem_desc("请设置搭档");
                }
                addlist.add(newbean);
            }
            if (addlist.size() > 0) {
                dataList.addAll(addlist);
                adapter.notifyDataSetChanged();
            }
        }else if (requestCode==146){
            finish();
        }
    }

    /** 是否领队*/
    private boolean judgeLeader(CompetitionBigBean dat) {
        // Returns true only when the leader has both phone and id_number and the row's person data
        // matches both.
        if (leaderBean.getPerson_meg() != null && leaderBean.getPerson_meg().containsField("phone") && leaderBean.getPerson_meg().containsField("id_number")) {
            BasicBSONObject joindata = dat.getPerson_meg();
            if (joindata != null && joindata.getString("phone").equals(leaderBean.getPerson_meg().getString("phone")) && joindata.getString("id_number").equals(leaderBean.getPerson_meg().getString("id_number"))) {
                return true;
            }
        }
        return false;
    }
    /** 组装数据*/
    private BasicBSONList assembleData(int apply) {
        // Returns null when leader info is missing, when there are no type-5 rows (flag stays
        // true), or for a doubles row without a partner. Team mode yields one record; individual
        // mode yields one record per project row.
        BasicBSONList commitList = new BasicBSONList();
        boolean flag = true;
        if (leaderBean.getPerson_meg()==null){
            return null;
        }
        if (game_style==1){
            // The team record lists every member's data under "join", with an empty join_group.
            BasicBSONObject bs = getBaseObject();
            BasicBSONList joinlist = new BasicBSONList();
            for (CompetitionBigBean dat : dataList) {
                if (dat.getOperation_type() == 5) {
                    joinlist.add(dat.getPerson_meg());
                    flag = false;
                }
            }
            if (!join_id.isEmpty()) {
                bs.put("join_id", join_id);
            }
            bs.put("join_group","");
            bs.put("join", joinlist);
            if (apply == 1) {
                bs.put("apply", apply);
            }
            commitList.add(bs);
        }else if (game_style==2){
            //单人
            for (CompetitionBigBean dat : dataList) {
                if (dat.getOperation_type() == 5) {
                    // Each project record lists the entrant first and then any partner. Example:
                    // entrant "A" with partner "B" gives club_name "A、B".
                    BasicBSONObject bs = getBaseObject();
                    BasicBSONList joinlist = new BasicBSONList();
                    flag = false;
                    joinlist.add(leaderBean.getPerson_meg());
                    String name = leaderBean.getPerson_meg().getString("name");
                    // Doubles without a partner return null. The calling save or commit method
                    // treats null as "nothing to send" and closes the screen only when isfinish
                    // is set, so the toast is the only feedback.
                    if (dat.getItem_name() != null && dat.getItem_name().contains("双") && dat.getPerson_meg() == null) {
                        ToastUtil.show(this, "您选择了双打，请选择搭档！");
                        return null;
                    }
                    if (dat.getPerson_meg() != null) {
                        joinlist.add(dat.getPerson_meg());
                        name += "、" + dat.getPerson_meg().getString("name");
                    }
                    bs.put("club_name", name);
                    // A row's stored join_id is kept so the server entry is updated rather than
                    // added.
                    if (dat.getJoin_id() != null && !dat.getJoin_id().equals("")) {
                        bs.put("join_id", dat.getJoin_id());
                    } else if (bs.containsField("join_id")) {
                        bs.remove("join_id");
                    }
                    bs.put("join_group", dat.getItem_name());
                    // Every individual record carries the screen's project_group.
                    bs.put("project_group",project_group);
                    bs.put("join", joinlist);
                    if (apply == 1) {
                        bs.put("apply", apply);
                    }
                    commitList.add(bs);
                }
            }

        }
        if (flag) {
            return null;
        }
        return commitList;
    }

    /**
     * Builds the club_* fields shared by all records from leaderBean, which must already hold
     * person data. Missing keys become "". club_name comes from the team-name field when it
     * exists, otherwise from the leader's name.
     */
    private BasicBSONObject getBaseObject() {
        BasicBSONObject bs = new BasicBSONObject();
        String name = team_edit == null ? leaderBean.getPerson_meg().getString("name") : team_edit.getText().toString().trim();
        bs.put("club_name", name);
        bs.put("club_manager", leaderBean.getPerson_meg().containsField("name") ? leaderBean.getPerson_meg().getString("name") : "");
        bs.put("club_avatar", leaderBean.getPerson_meg().containsField("avatar") ? leaderBean.getPerson_meg().getString("avatar") : "");
        bs.put("club_number", leaderBean.getPerson_meg().containsField("id_number") ? leaderBean.getPerson_meg().getString("id_number") : "");
        bs.put("club_phone", leaderBean.getPerson_meg().containsField("phone") ? leaderBean.getPerson_meg().getString("phone") : "");
        String sex = "女";/** 根据身份证判断性别*/
        try {
            // The 17th character of id_number decides club_sex by parity. For example, '7' gives 7
            // % 2 = 1, so "男", and '4' gives "女". A missing field, an id shorter than 17
            // characters or a non-digit there throws, and the default "女" is kept.
            int digit = Integer.parseInt(leaderBean.getPerson_meg().getString("id_number").charAt(16) + "");
            sex = digit % 2 == 0 ? "女" : "男";
        } catch (Exception e) {

        }
        bs.put("club_sex", sex);
        return bs;
    }
    /**
     * 上传图片、删除已取消的报名后保存数据
     */
    private void saveAndCommit(final BasicBSONList commitList, final boolean isfinish) {
        showProgressBar();

        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                for (Object element : commitList) {
                    BasicBSONObject data = (BasicBSONObject) element;
                    if (data.containsField("join")) {
                        BasicBSONList list = (BasicBSONList) data.get("join");
                        if (!batchUpLoadPictures(data, "club_avatar")) {
                            hiddenProgressBar();
                            return;
                        }
                        for (Object joinElement : list) {
                            BasicBSONObject joindata =
                                    (BasicBSONObject) joinElement;
                            if (!batchUpLoadPictures(joindata, "avatar")) {
                                hiddenProgressBar();
                                return;
                            }
                        }
                    }
                }
                // commitlist holds the stored entries and commitList the new records. Example:
                // stored join_ids x and y with only x in the new records causes y to be deleted
                // before the save.
                if (game_style==2 && commitlist != null) {
                    for (Object element : commitlist) {
                        BasicBSONObject data = (BasicBSONObject) element;
                        String join_id = "";
                        if (data.containsField("join_id")) {
                            join_id = data.getString("join_id");
                        }
                        boolean flag = false;
                        for (Object e : commitList) {
                            BasicBSONObject datas = (BasicBSONObject) e;
                            if (datas.containsField("join_id") && join_id != null && datas.getString("join_id") != null && join_id.equals(datas.getString("join_id"))) {
                                flag = true;
                            }
                        }
                        if (!flag) {
                            // A failed deletion stops the save, leaving earlier deletions in
                            // place.
                            if (!deleteJoin(join_id)) {
                                //表示请求失败
                                hiddenProgressBar();
                                return;
                            }
                        }
                    }
                }

                hiddenProgressBar();
                saveAllMeg(commitList, isfinish);
            }
        });

    }
    /** 上传图片*/
    private boolean batchUpLoadPictures(BasicBSONObject data,String key) {
        if (data.containsField(key)){
            String logopic = data.getString(key);
            if (logopic != null && !logopic.equals("") && !logopic.startsWith("http://")) {
                String src = "";
                JSONObject jsonObject = RequestSeverHelper.aliOSSUpload(logopic);
                try {
                    // A response without "src", or no response at all, throws here; the method
                    // then shows a toast and reports failure.
                    src = jsonObject.getString("src");
                } catch (Exception e) {
                    // 上传失败
                    ToastUtil.show(this, "图片上传失败");
                    return false;
                }
                data.put(key, src);
            }
            return true;
        }
        data.put(key, "");
        return true;
    }

    /**
     * 采用异步方法
     *
     */
    private void saveAllMeg(final BasicBSONList commitList, final boolean isfinish) {
        showProgressBar();
        Thread thread = new Thread() {
            public void run() {
                final BasicBSONObject commitBS = DataBaseHelper.commitApplyInfo(competition_id, commitList);
                MLog.i("保存信息后", commitBS.toString());
                hiddenProgressBar();
                if (commitBS.getInt("ok") < 1) {
                    // 保存失败
                    ToastUtil.show(CompetitionBigMainActivity.this, commitBS.getString("error"));
                    if (isfinish) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    }
                } else {
                    // 保存成功
                    if (isfinish) {
                       runOnUiThread(new Runnable() {
                           @Override
                           public void run() {
                               // Example: modify mode with need_pay "30" gives 30 > 0 and opens
                               // payment with the returned list. Otherwise the server reply and
                               // the original "bs" go back to the caller.
                               if (ismodify && commitBS.containsField("need_pay") && Constants.getRealFloat(commitBS.getString("need_pay")) > 0) {
                                   float charge = Constants.getRealFloat(commitBS.getString("need_pay"));
                                   gotoPay((BasicBSONList) commitBS.get("list"), charge);
                               } else {
                                   Intent intent = new Intent();
                                   intent.putExtra("bs2", BSON.encode(commitBS));
                                   intent.putExtra("bs", getIntent().getByteArrayExtra("bs"));
                                   setResult(RESULT_OK, intent);
                                   finish();
                               }
                           }
                       });
                    } else {
                        // Individual mode moves on to the display screen with the server reply and
                        // this screen's project_group.
                        if (game_style==2) {
                            Intent intent = new Intent();
                            intent.setClass(CompetitionBigMainActivity.this, CompetitionBigDisplayActivity.class);
                            intent.putExtra("game_style", game_style);
                            intent.putExtra("competition_id", competition_id);
                            intent.putExtra("project_group", project_group);
                            intent.putExtra("bs2", BSON.encode(commitBS));
                            intent.putExtra("bs",getIntent().getByteArrayExtra("bs"));
                            startActivity(intent);
                        }else {
                            // Team mode opens payment when need_pay is positive and the finished
                            // display otherwise. A reply without need_pay opens neither.
                            if (commitBS.containsField("need_pay")){
                                float charge=Constants.getRealFloat(commitBS.getString("need_pay"));
                                if (charge>0){
                                    gotoPay((BasicBSONList) commitBS.get("list"),charge);
                                }else {
                                    gotoFinishPay(commitBS);
                                }
                            }
                        }
                    }

                }
            }
        };
        thread.start();

    }

    /**
     * 删除数据
     */
    private boolean deleteJoin(String join_id) {
        // Returns true only when "ok" is above 0; otherwise the server's error message is shown.
        BasicBSONObject obj = DataBaseHelper.deleteJoin(competition_id, join_id);
        if (obj.getInt("ok") < 1) {
            // 删除失败
            ToastUtil.show(this, obj.getString("error"));
        }
        MLog.i("删除后数据", obj.toString());
        return obj.getInt("ok")>0;
    }
    private void gotoFinishPay(BasicBSONObject jsb) {
        // Opens the display screen with isfinish true and the server reply as "bs2".
        Intent intent = new Intent();
        intent.setClass(CompetitionBigMainActivity.this, CompetitionBigDisplayActivity.class);
        intent.putExtra("game_style",game_style);
        intent.putExtra("competition_id", competition_id);
        intent.putExtra("bs2", BSON.encode(jsb));
        intent.putExtra("isfinish",true);
        startActivity(intent);
    }
    private void gotoPay(BasicBSONList dat, float charge) {
        // Wraps the returned list under "list". Request 146 closes this screen once payment
        // returns OK.
        Intent intent = new Intent(this, CompetitionBigpayActvity.class);
        BasicBSONObject basb = new BasicBSONObject();
        basb.put("list", dat);
        intent.putExtra("bs", BSON.encode(basb));
        intent.putExtra("charge", charge);
        intent.putExtra("competition_id", competition_id);
        intent.putExtra("game_style",game_style);
        startActivityForResult(intent, 146);
    }
    /**
     * Adapter callback: i indexes dataList, and message carries extra values from the row's view.
     */
    class ItemClick implements MBaseAdapter.BaseAdapterListener {
        @Override
        public void onItemOnclick(int i, View v, Object... message) {
            CompetitionBigBean dat = dataList.get(i);
            if (game_style==1) {
                // Team toggle, taken only when message[0] is 1. The current member rows are
                // collected, and any row matching the leader is noted.
                if (dat.getOperation_type() == 4 && (Integer) message[0] == 1) {
                    //领队是否参赛切换
                    if (leaderBean.getPerson_meg() == null) {
                        ToastUtil.show(CompetitionBigMainActivity.this, "请填写领队资料");
                        return;
                    }
                    CompetitionBigBean leaderItem = null;
                    ArrayList<CompetitionBigBean> tempMate = new ArrayList<>();
                    for (int ii = 0; ii < dataList.size(); ii++) {
                        CompetitionBigBean bean = dataList.get(ii);
                        if (bean.getOperation_type() == 5) {
                            if (judgeLeader(bean)) {
                                leaderItem = bean;
                            }
                            tempMate.add(bean);
                        }
                    }
                    if (!dat.isChecked()) {
                        //添加领队数据
                        if (leaderItem == null) {
                            // Adding the leader removes every member row and adds them back with
                            // the leader's row first. Nothing changes if a matching row already
                            // exists.
                            dataList.removeAll(tempMate);
                            CompetitionBigBean bean = getBean(true, false, leaderBean.getPerson_meg().getString("name"), "", "", true, leaderBean.getPerson_meg().getString("avatar"), 5);
                            bean.setPerson_meg(leaderBean.getPerson_meg());
                            tempMate.add(0, bean);
                            dataList.addAll(tempMate);
                            dat.setChecked(true);
                        }

                    } else {
                        //删除领队数据
                        if (leaderItem != null) {
                            dataList.remove(leaderItem);
                            dat.setChecked(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // The same footer rule as initBaseData: the empty-team footer shows only when
                    // no type-5 rows remain.
                    boolean flag = true;
                    if (game_style == 1) {
                        for (CompetitionBigBean data : dataList) {
                            if (data.getOperation_type() == 5) {
                                flag = false;
                            }
                        }
                        if (flag) {
                            list_footer.setVisibility(View.VISIBLE);
                        } else {
                            list_footer.setVisibility(View.GONE);
                        }
                    } else {
                        list_footer.setVisibility(View.GONE);
                    }
                } else if (dat.getOperation_type() == 3) {
                    //个人信息修改
                    gotoPersonActivity(dat.getPerson_meg(), i, dat.getOperation_type());
                } else if (dat.getOperation_type() == 5) {
                    //个人信息修改
                    gotoPersonActivity(dat.getPerson_meg(), i, dat.getOperation_type());
                }
            }else if (game_style==2){
                if (dat.getOperation_type() == 3) {
                    gotoPersonActivity(dat.getPerson_meg(), i, dat.getOperation_type());
                }else if (dat.getOperation_type() == 4) {
                    // State 1 or 3 blocks the project picker. So do missing personal info and an
                    // empty project_group.
                    if (state==1||state==3){
                        return;
                    }
                    Intent intent = new Intent(CompetitionBigMainActivity.this, CompetitionBigProjectActivity.class);
                    if (leaderBean.getPerson_meg() == null) {
                        ToastUtil.show(CompetitionBigMainActivity.this, "请填写个人信息");
                        return;
                    }
                    if (project_group.isEmpty())return;
                    intent.putExtra("project_group",project_group);
                    intent.putExtra("bs",getIntent().getByteArrayExtra("bs"));
                    // The names of the projects already chosen are passed as checked_list so the
                    // picker can start from them.
                    ArrayList<String> temp = new ArrayList<>();
                    for (CompetitionBigBean b : dataList) {
                        if (b.getOperation_type() == 5) {
                            temp.add(b.getItem_name());
                        }
                    }
                    intent.putExtra("checked_list", temp);
                    startActivityForResult(intent, 155);
                    //项目选择
                }else if (dat.getOperation_type() == 5) {
                    //双打搭档信息
                    if (dat.getItem_name()!=null&&dat.getItem_name().contains("双"))
                    gotoPersonActivity(dat.getPerson_meg(), i, dat.getOperation_type());
                }

            }
            // Runs after every click, including branches that changed nothing.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        if (Constants.activities!=null)
            Constants.activities.remove(this);
        super.onDestroy();
    }

    /**
     * Read from the "state" extra, defaulting to -1. It is used only to block the project picker
     * when it is 1 or 3.
     */
    private int state=-1;

}
