/*
 * Shows a one-column list with two modes chosen by the ViewType argument. In mode 1 it lists three
 * fixed competition formats and hands the tapped name back to the calling activity as a result. In
 * mode 2 it loads the competition's entrants on a worker thread, turns them into list rows, and
 * lets a tap assign a team to the target group. The join_ids set is seeded from the group_bs
 * argument, grown by loaded rows and taps, and sent whole both to the group-update request and to
 * the add-team screen. Data is reloaded on every resume, so returning from that screen refreshes
 * the list.
 */
package com.renritor.yuzu.fragment.teamcompetition;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.CompetitionTeamManageActivity;
import com.renritor.yuzu.adapter.teamcompetition.CompetitionTeamRulestAdapter;
import com.renritor.yuzu.bean.competition.CompetitionManageBean;
import com.renritor.yuzu.fragment.BaseFragment;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.StringUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.dialog.YZCompetitionDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class CompetitionTeamRulesFragment extends BaseFragment {
    private ListView listView;
    private CompetitionTeamRulestAdapter mAdapter;
    /**
     * Rows shown by the adapter. It is cleared and refilled on the UI thread only, so the adapter
     * never sees a half-built list.
     */
    private ArrayList<CompetitionManageBean> dataList = new ArrayList<CompetitionManageBean>();
    /**
     * In mode 2, a non-null value is a group number in string form: rows are filtered to that
     * group and taps do nothing. A null value means the list is a picker for assigning teams to
     * the group field.
     */
    private String item_type;
    private String competition_id;
    private String club_id;
    private boolean is_create;
    ArrayList<CompetitionManageBean> grouplist = new ArrayList<CompetitionManageBean>();
    /**
     * 1 means the format picker and 2 means the team list. Any other value loads the team list but
     * sets no right-button action.
     */
    private int ViewType = 1;
    /**
     * The group that a tapped team is moved into; it defaults to 0 when the argument is absent.
     */
    private int group = 0;
    private HashMap<String,String> clubNameMap = new HashMap<String, String>();
    private YZCompetitionDialog mYZMDialog = null;

    /**
     * Used as a set: each key maps to itself, so adding a join id twice keeps a single entry.
     */
    private HashMap<String, String> join_ids = new HashMap<String, String>();
    private BasicBSONObject group_bs = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in mView, so arguments and listeners are set up only once
        // per fragment instance.
        if(mView == null){
            mView = inflater.inflate(R.layout.yuzu_competition_teamrules_fragment_layout, container, false);
            initView(mView);
        }
        // A cached view may still be attached to its previous container, and Android refuses to
        // add a view that already has a parent, so it is detached first.
        ViewGroup mViewGroup = (ViewGroup) mView.getParent();
        if (mViewGroup != null) {
            mViewGroup.removeView(mView);
        }

        return mView;

    }

    @Override
    public void initView(View rootView) {
        if(getArguments() != null){
            item_type = getArguments().getString("item_type");
            competition_id = getArguments().getString("competition_id");
            club_id = getArguments().getString("club_id");
            is_create =  getArguments().getBoolean("is_create");
            ViewType = getArguments().getInt("ViewType", 1);
            group = getArguments().getInt("group", 0);
            // This runs before any data is loaded, so ids passed in by the caller are already in
            // join_ids when the first update request or add-team launch builds its list.
            setGroupJoinList();
        }
        listView = (ListView) rootView.findViewById(R.id.listView);

        mAdapter = new CompetitionTeamRulestAdapter(mActivity, dataList);
        mAdapter.setViewType(ViewType);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                onItemOnClick(position);
            }
        });
        if(ViewType == 2){
            // The add-team screen opens in team-list mode. It receives the current join ids and,
            // as its group, the number parsed from item_type, so its taps assign teams to the
            // group this list is showing.
            addRightTextOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("competition_id",competition_id);
                    intent.putExtra("club_id",club_id);
                    intent.putExtra("is_create", is_create);
                    intent.putExtra("mFragMentFlag", 11);
                    intent.putExtra("ViewType", 2);
                    intent.putExtra("mTitle","添加队伍");
                    intent.putExtra("group_bs", BSON.encode(getJoinTeamList()));
                    intent.putExtra("group", Constants.getRealInt(item_type));
                    intent.setClass(mActivity, CompetitionTeamManageActivity.class);
                    startActivity(intent);
                }
            });

        }else if(ViewType == 1){
            // Mode 1's right button is labelled as an explanation link and opens the formats
            // description page in a web view.
            setRightBtnText("说明");
            addRightTextOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Constants.gotoOpenWeb(mActivity,"http://wp.competition-site.example/discovery.php?menu=appcompetitiondescription",3,null);

                }
            });

        }

    }

    /**
     * group_bs holds a BSON-encoded list, which decodes as an object keyed by index. For example,
     * ["j1","j2"] arrives as {"0":"j1","1":"j2"}, so only the values are read and the index keys
     * are ignored. A decoding failure is logged, and join_ids keeps whatever was added before it.
     */
    private void setGroupJoinList() {
        try {
            byte[] info = getArguments().getByteArray("group_bs");
            if (info != null) {
                group_bs = (BasicBSONObject) BSON.decode(info);
                if (group_bs != null && group_bs.size() > 0) {
                    Set<String> keys = group_bs.keySet();
                    for (String key : keys) {
                        join_ids.put(group_bs.getString(key),group_bs.getString(key));
                    }
                }

            }
        } catch (Exception e) {
            MLog.e("ewee", "" + e);
        }

    }

    /**
     * Turns the join id set back into a BSON list. The order follows HashMap iteration and is
     * unspecified.
     */
    private BasicBSONList getJoinTeamList(){
        BasicBSONList mBasicBSONList = new BasicBSONList();
        Set<String> keys = join_ids.keySet();
        for(Object key : keys){
            mBasicBSONList.add(key);
        }
        return mBasicBSONList;
    }

    private void loadData() {
        // Mode 1 data is built locally and synchronously. Every other mode reads from the database
        // on a new thread and posts the result through dealData.
        if(ViewType == 1){
            setCompetitionRulesData();
        }else{
            new Thread() {
                public void run() {
                    showProgressBar();
                    BasicBSONObject info = DataBaseHelper.getCompetitionPersonList(competition_id, null);
                    hiddenProgressBar();
                    // An "ok" value above zero means success. Otherwise the "error" text is shown
                    // and the list keeps its previous rows.
                    if (info.getInt("ok") > 0) {
                        BasicBSONList list = (BasicBSONList) info.get("list");
                        dealData(list);
                    } else {
                        ToastUtil.show(mActivity, info.getString("error"));
                    }
                }
            }.start();
        }

    }

    public void onResume(){
        // Reloading here, rather than once at creation, refreshes the list when the user comes
        // back from the add-team screen.
        loadData();
        super.onResume();
    }

    /**
     * The three rows pair StringUtils.baisai_saizhi[i] with baisai_saizhi_exp[i] for i = 0 to 2,
     * so both arrays need at least three entries. Each row's project type is 2.
     */
    private void setCompetitionRulesData(){
        dataList.clear();
        CompetitionManageBean mCompetitionManageBean1 = new CompetitionManageBean();
        mCompetitionManageBean1.setName(StringUtils.baisai_saizhi[0]);
        mCompetitionManageBean1.setProject_type(2);
        mCompetitionManageBean1.setDescribe(StringUtils.baisai_saizhi_exp[0]);
        CompetitionManageBean mCompetitionManageBean2 = new CompetitionManageBean();
        mCompetitionManageBean2.setName(StringUtils.baisai_saizhi[1]);
        mCompetitionManageBean2.setProject_type(2);
        mCompetitionManageBean2.setDescribe(StringUtils.baisai_saizhi_exp[1]);
        CompetitionManageBean mCompetitionManageBean3 = new CompetitionManageBean();
        mCompetitionManageBean3.setName(StringUtils.baisai_saizhi[2]);
        mCompetitionManageBean3.setProject_type(2);
        mCompetitionManageBean3.setDescribe(StringUtils.baisai_saizhi_exp[2]);
        ArrayList<CompetitionManageBean> tempList = new ArrayList<CompetitionManageBean>();
        tempList.add(mCompetitionManageBean1);
        tempList.add(mCompetitionManageBean2);
        tempList.add(mCompetitionManageBean3);
        dataList.addAll(tempList);
        mAdapter.notifyDataSetChanged();
    }


    private void onItemOnClick(int position){
        // The bean is captured as final because the dialog's confirm listener uses it after this
        // method has returned.
        final CompetitionManageBean mCompetitionManageBean = dataList.get(position);
        if(ViewType == 1){
            Intent intent = new Intent();
            // The format's display name is returned as item_type, and the host activity is
            // finished so the caller receives the result.
            intent.putExtra("item_type", mCompetitionManageBean.getName());
            mActivity.setResult(Activity.RESULT_OK, intent);
            mActivity.finish();

        }else if(ViewType == 2){
            if(item_type == null){
                if (mYZMDialog == null) {
                    mYZMDialog = new YZCompetitionDialog(mActivity);
                    mYZMDialog.setTitle("系统提示");
                }
                // A group above zero means the team is already placed. The same group just closes
                // the screen, and a different group asks for confirmation before the team is
                // moved. For example, a team in group 2 tapped while group is 3 opens the dialog,
                // while a team in group 0 is assigned directly.
                if(mCompetitionManageBean.getGroup() > 0){
                    if(mCompetitionManageBean.getGroup() != group) {
                        // The dialog names both groups with the labels from
                        // Constants.getLetterMap: the team's current group and the target group.
                        HashMap<Integer,String> mMap = Constants.getLetterMap();
                        mYZMDialog.setContent("“" + mCompetitionManageBean.getName()  + "”已在"+mMap.get(mCompetitionManageBean.getGroup()) +
                                "组，是否将该队移动到" + mMap.get(group)+"组");
                        mYZMDialog.setCancel("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mYZMDialog.dismiss();
                            }
                        });
                        mYZMDialog.setConfirm("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mYZMDialog.dismiss();
                                // The team is added to join_ids only on confirm, so cancelling
                                // leaves the set that is sent unchanged.
                                join_ids.put(mCompetitionManageBean.getJoin_id(),mCompetitionManageBean.getJoin_id());
                                modifyTeamGroupNum(group);
                            }
                        });
                        mYZMDialog.show();
                    }else{
                        mActivity.finish();
                    }

                }else{
                    join_ids.put(mCompetitionManageBean.getJoin_id(),mCompetitionManageBean.getJoin_id());
                    modifyTeamGroupNum(group);
                }




            }
        }

    }
    @Override
    public void onDestroy() {
        // Dismissing the dialog here keeps it from staying on screen after the fragment is gone.
        if(mYZMDialog != null){
            mYZMDialog.dismiss();
        }

        super.onDestroy();
    }

    /**
     * The whole join_ids set is sent with the target group, not just the tapped team. That set
     * includes the ids received from the caller, so the request describes the group's full
     * membership.
     */
    private void modifyTeamGroupNum(final int group){
        new Thread() {
            public void run() {
                showProgressBar();
                       BasicBSONList participantList = getJoinTeamList();
                BasicBSONObject info = DataBaseHelper.modifyTeamGroupInfo(competition_id, group, participantList);
                hiddenProgressBar();
                // On success the activity is closed on the UI thread. On failure the screen stays
                // open with an error toast.
                if (info.getInt("ok") > 0) {
                  runUIThread(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.finish();
                        }
                    });
                } else {
                    ToastUtil.show(mActivity, info.getString("error"));
                }
            }
        }.start();
    }

    private void dealData(BasicBSONList list){
        // The rows are built into a local list off the UI thread and swapped into dataList only at
        // the end.
        HashMap<Integer,String> mMap = Constants.getLetterMap();
        // clubs seen in this load only, so a reload rebuilds the full list
        clubNameMap.clear();
        final ArrayList<CompetitionManageBean> tempList = new ArrayList<>();
        for (Object obj : list) {
            final BasicBSONObject mBasicBSONObject = (BasicBSONObject) obj;
            if(item_type != null){
                // item_type must parse as an integer here. Rows whose group differs are skipped,
                // and each matching row's join id is also recorded, so a later add-team launch
                // carries the group's current members.
                if(Integer.parseInt(item_type) == mBasicBSONObject.getInt("group") ){
                    CompetitionManageBean mCompetitionManageBean = new CompetitionManageBean();
                    mCompetitionManageBean.setName(mBasicBSONObject.getString("club_name"));
                    int teamgroup = mBasicBSONObject.getInt("group");
                    mCompetitionManageBean.setGroup(teamgroup);
                    join_ids.put(mBasicBSONObject.getString("join_id"), mBasicBSONObject.getString("join_id"));
                    mCompetitionManageBean.setJoin_id(mBasicBSONObject.getString("join_id"));
                    // A positive group gets its letter label followed by "组". Zero or a negative
                    // value is shown as ungrouped.
                    if (teamgroup > 0) {
                        mCompetitionManageBean.setDescribe(mMap.get(teamgroup)+"组");
                    }else{
                        mCompetitionManageBean.setDescribe("未分组");
                    }
                    tempList.add(mCompetitionManageBean);
                }
            }else{
                // Without a group filter, entrants are deduplicated by club name. The first record
                // for each club sets that row's group and join id, and later records for the same
                // club are dropped.
                if (!clubNameMap.containsKey(mBasicBSONObject.getString("club_name"))) {
                    CompetitionManageBean mCompetitionManageBean = new CompetitionManageBean();
                    mCompetitionManageBean.setName(mBasicBSONObject.getString("club_name"));
                    int teamgroup = mBasicBSONObject.getInt("group");
                    mCompetitionManageBean.setGroup(teamgroup);
                    if (teamgroup > 0) {
                        mCompetitionManageBean.setDescribe(mMap.get(teamgroup)+"组");
                    }else{
                        mCompetitionManageBean.setDescribe("未分组");
                    }
                    mCompetitionManageBean.setJoin_id(mBasicBSONObject.getString("join_id"));
                    clubNameMap.put(mCompetitionManageBean.getName(), mCompetitionManageBean.getDescribe());
                    tempList.add(mCompetitionManageBean);

                }
            }

        }

        // The adapter's data is replaced on the UI thread, since list adapters must only be
        // notified there.
        runUIThread(new Runnable() {
            @Override
            public void run() {
                dataList.clear();
                dataList.addAll(tempList);
                mAdapter.notifyDataSetChanged();
            }
        });

    }
}
