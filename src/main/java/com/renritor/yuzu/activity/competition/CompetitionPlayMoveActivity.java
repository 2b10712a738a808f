/*
 * Moves one competitor from their current team to another team in the same competition. The intent
 * gives the person bean ("info"), competition_id and team_name. initData fills the profile header
 * and starts loadData, which fetches the team list on a new thread. dealData turns each group into
 * a CompetitionManageBean, preselects the person's current team and hands the list to the adapter
 * on the UI thread. Confirm takes the adapter's selection, refuses the current team or a team
 * leader, and calls CompetitionPlayMoveManager.movePlay. On completion it returns RESULT_OK and
 * closes.
 */
package com.renritor.yuzu.activity.competition;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.base.BaseActivity;
import com.renritor.yuzu.adapter.competition.CompetitionPlayMoveAdapter;
import com.renritor.yuzu.bean.competition.CompetitionManageBean;
import com.renritor.yuzu.bean.competition.CompetitionPersonBean;
import com.renritor.yuzu.manager.competition.CompetitionPlayMoveManager;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.ToastUtils;
import com.renritor.yuzu.util.glide.GlideUtil;
import com.renritor.yuzu.widget.CircleImageView;

import io.reactivex.observers.DefaultObserver;

import java.util.ArrayList;
import java.util.HashMap;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * @descrpiton 运动员转队
 */
public class CompetitionPlayMoveActivity extends BaseActivity {

    private ImageView mBackLeftClick;
    private CircleImageView mIcon;
    private TextView mLevel;
    private TextView mName;
    private ImageView mPowerImage;
    private TextView mPowerLevel;
    private TextView mCurrentTeam;
    private RecyclerView mTeamRlv;
    private TextView mConfirm;
    private TextView mCancel;
    /**
     * The person being moved; its join_id identifies the current team and is compared with each
     * team's join_id.
     */
    private CompetitionPersonBean competitionPersonBean;
    /**
     * Empty until initIntent reads the extras.
     */
    private String competition_id = "";
    private CompetitionPlayMoveAdapter adapter;
    private String team_name = "";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_competition_play_move);

        mBackLeftClick = findViewById(R.id.back_left_click);

        mIcon = findViewById(R.id.icon);
        mLevel = findViewById(R.id.level);
        mName = findViewById(R.id.name);
        mPowerImage = findViewById(R.id.power_image);
        mPowerLevel = findViewById(R.id.power_level);
        mCurrentTeam = findViewById(R.id.current_team);
        mTeamRlv = findViewById(R.id.team_rlv);
        mConfirm = findViewById(R.id.confirm);
        mCancel = findViewById(R.id.cancel);

        // Teams are listed vertically, one row each, by CompetitionPlayMoveAdapter.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mTeamRlv.setLayoutManager(linearLayoutManager);
        adapter = new CompetitionPlayMoveAdapter(this);
        mTeamRlv.setAdapter(adapter);
    }

    @Override
    protected void initIntent() {
        super.initIntent();
        if (getIntent() != null) {
            //要调整队伍的成员信息
            competitionPersonBean = (CompetitionPersonBean) getIntent().getParcelableExtra("info");
            // Logging of the received bean happens only when LogE.isLog is on.
            if (LogE.isLog) {
                LogE.e("wbb", "competitionPersonBean: " + competitionPersonBean.toString());
            }
            competition_id = getIntent().getStringExtra("competition_id");
            team_name = getIntent().getStringExtra("team_name");
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        //返回
        mBackLeftClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //取消
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //确定
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter != null) {
                    //获得选中的队伍信息
                    CompetitionManageBean manageBean = adapter.getSelectData();
                    // With no team selected, confirm does nothing.
                    if (manageBean == null) { return; }
                    // Teams are compared by join_id; because dealData preselects the current team,
                    // pressing confirm without changing the selection ends here with a notice.
                    if (manageBean.getJoin_id().equals(competitionPersonBean.getJoin_id())) {
                        ToastUtils.show("您选的队伍还是原来的队伍。");
                        return;
                    }

                    // An is_leader value of 1 blocks the move; this is checked only after the
                    // same-team check.
                    if(competitionPersonBean.getIs_leader()==1){
                        ToastUtils.show("领队不能转移。");
                        return;
                    }

                    // Arguments in order: the person's user id, the join id being left, the join
                    // id being joined, then the competition id.
                    CompetitionPlayMoveManager.movePlay(competitionPersonBean.getUser_id(),
                            competitionPersonBean.getJoin_id(),
                            manageBean.getJoin_id(),
                            competition_id,
                            new DefaultObserver<String>() {
                                @Override
                                public void onNext(String s) {
                                    ToastUtils.show("转队成功");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // On error a toast is shown and the screen stays open, so the
                                    // user can choose again; per the observer contract onComplete
                                    // does not follow an error.
                                    if (e != null) {
                                        ToastUtils.show(e.getMessage());
                                    }
                                }

                                @Override
                                public void onComplete() {
                                    // Only a completed move sets RESULT_OK, so the caller can tell
                                    // a finished move from a cancel.
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Without a person bean, neither the header nor the team list is loaded.
        if (competitionPersonBean != null) {
            //头像
            GlideUtil.loadImageCircleDefaule(this, competitionPersonBean.getHeadUrl(), mIcon);
            //名字
            mName.setText(competitionPersonBean.getName());
            //等级介绍
            mPowerLevel.setText(competitionPersonBean.getGrading_tv());
            //等级图标
            GlideUtil.glideOriginalImage(this, competitionPersonBean.getGrading_url(), mPowerImage);
            //等级标签
            mLevel.setText(competitionPersonBean.getLevel() + "级");
            //队伍信息
            mCurrentTeam.setText("当前队伍：" + team_name);
            //请求队伍列表信息
            loadData();
        }
    }

    /**
     * 获取队伍的列表
     */
    private void loadData() {
        // The progress bar is shown before the request and hidden after it returns, on both
        // success and failure.
        showProgressBar();
        new Thread() {
            @Override
            public void run() {
                //获取分组和team列表
                BasicBSONObject object = DataBaseHelper.getCompetitionPersonList(competition_id, null);
                if (LogE.isLog) {
                    LogE.e("wbb", "object：" + object);
                }
                hiddenProgressBar();
                // "ok" above zero means success and "list" holds the groups; on failure the
                // reply's "error" text is shown, and a null reply shows nothing.
                if (object != null && object.getInt("ok") > 0) {
                    BasicBSONList grouplist = (BasicBSONList) object.get("list");
                    dealData(grouplist);
                } else {
                    if (object != null) {
                        ToastUtils.showSync(object.getString("error"));
                    }
                }
            }
        }.start();
    }

    private void dealData(BasicBSONList grouplist) {
        // A null group list leaves the adapter as it was.
        if (grouplist == null) { return; }
        final ArrayList<CompetitionManageBean> tempList = new ArrayList<>();
        // For a team with no club_name, the name falls back to the letter this map gives for
        // group_rank followed by "队".
        HashMap<Integer, String> lettermap = Constants.getLetterMap();
        for (Object object : grouplist) {
            BasicBSONObject groupObj = (BasicBSONObject) object;
            CompetitionManageBean managernBean = new CompetitionManageBean();

            //团队名
            if (!groupObj.containsField("club_name") || groupObj.getString("club_name") == null) {
                //没有club_name字段或者club_name字段的值是null
                managernBean.setName(lettermap.get(Constants.getRealInt(groupObj.getString("group_rank"))) + "队");
            } else {
                //有club_name字段，并且值不是null
                managernBean.setName(groupObj.getString("club_name"));
                // user_id is copied only for teams that have a club_name.
                if (groupObj.containsField("user_id")) {
                    managernBean.setUser_id(groupObj.getString("user_id"));
                }
            }
            //领队信息
            if (!groupObj.containsField("club_manager") || groupObj.getString("club_manager") == null) {
                //没有领队名字或者领队名字的值是null
                managernBean.setFirst(true);
                // With no manager name the row reads "not set" and isFirst is true; otherwise the
                // name goes into both the description and teamleader.
                managernBean.setDescribe("领队：未设置");
            } else {
                //有领队名字，并且值不是null
                managernBean.setFirst(false);
                managernBean.setDescribe("领队：" + groupObj.getString("club_manager"));
                managernBean.setTeamleader(groupObj.getString("club_manager"));
            }
            // join_id is what preselection and the move request both use to identify a team.
            managernBean.setJoin_id(groupObj.getString("join_id"));

            // 默认是展示
            managernBean.setShow(true);
            //项目类型设置选择模式
            managernBean.setProject_type(2);
            //设置分组信息
            if (groupObj.containsField("group_rank")) {
                // group stays unset when the record has no group_rank.
                managernBean.setGroup(groupObj.getInt("group_rank"));
            }
            //普通类型
            managernBean.setType(0);

            // 团队下面人数加入
            BasicBSONList group_users = (BasicBSONList) groupObj.get("join");
            // The member count is appended to the description, e.g. a team of 3 reads
            // "领队：<manager>        3人".
            if (group_users != null) {
                //个数
                managernBean.setDescribe(managernBean.getDescribe() + "        " + group_users.size() + "人");

                //保存集合
                BasicBSONList userids = new BasicBSONList();
                // Only the members' user_id strings are kept, in the order of the "join" list.
                for (Object join : group_users) {
                    userids.add(((BasicBSONObject) join).getString("user_id"));
                }
                managernBean.setGroup_list(userids);
            }
            tempList.add(managernBean);
        }

        //你是谁的成员
        for (int i = 0; i < tempList.size(); i++) {
            // Preselects the team whose join_id equals the person's; the loop does not stop early,
            // so if several match, the last index wins.
            CompetitionManageBean bean = tempList.get(i);
            if (competitionPersonBean != null && bean.getJoin_id().equals(competitionPersonBean.getJoin_id())) {
                if (adapter != null) {
                    adapter.setSelectPosition(i);
                }
            }
        }

        // The built list is handed to the adapter on the UI thread, because dealData itself runs
        // on the loader thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.addDataList(tempList, true);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
