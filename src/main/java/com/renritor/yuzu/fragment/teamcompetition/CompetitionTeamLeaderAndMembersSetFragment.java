/*
 * A screen for viewing and editing one team's leader, name and member list in a competition, where
 * is_create switches off most of the editing controls. Arguments fill the fields in initView, and
 * loadData then fetches every entry on a worker thread. dealSignUpData keeps only people who are
 * in signUpPersonList and belong to this fragment's join_id, and refresh shows them. Leader and
 * member choices come back through onActivityResult: backInfoDeal sends new people to sign-up and
 * known people to a team-info update, and each successful server call reloads the list. Deletes go
 * through a confirm dialog and trim both the list and signUpPersonList.
 */
package com.renritor.yuzu.fragment.teamcompetition;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.CompetitionTeamManageActivity;
import com.renritor.yuzu.activity.competition.CompetitionPlayMoveActivity;
import com.renritor.yuzu.adapter.teamcompetition.CompetitionTeamPersonListAdapter;
import com.renritor.yuzu.bean.competition.CompetitionPersonBean;
import com.renritor.yuzu.dialog.TeamPlayersMoveDialog;
import com.renritor.yuzu.fragment.BaseFragment;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.dialog.YZMDialog;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class CompetitionTeamLeaderAndMembersSetFragment extends BaseFragment {

    private String competition_id = "";
    private String club_id = "";
    private String name = "";
    private String competition_xm = "";
    private String user_id = "";
    private String join_id = "";

    private boolean is_create;

    /**
     * Ids of people signed up for this team. When it is null, loadData shows an empty list instead
     * of querying the server.
     */
    private ArrayList<String> signUpPersonList = null;

    /**
     * Request codes for CompetitionTeamManageActivity. The player-move screen uses 666, so
     * onActivityResult tells the three results apart by these values.
     */
    private final int SET_TEAM_LEADER = 0;
    private final int SET_TEAM_MEMBERS = 1;

    private View team_leader;
    private View team_text_view;
    private EditText team_name;
    private ListView listView;
    private CompetitionTeamPersonListAdapter mAdapter;


    /**
     * The adapter holds this same list object, so updates clear and refill it rather than
     * assigning a new list.
     */
    private ArrayList<CompetitionPersonBean> dataList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept in mView and reused, so initView and its listeners run only on
        // the first call.
        if (mView == null) {

            mView = inflater.inflate(R.layout.yuzu_competition_teamleader_and_members_fragment_layout, container, false);
            initView(mView);
        }

        // A reused view may still be attached to the container it had before, and a view can have
        // only one parent. Detaching it first avoids an exception when the framework adds it
        // again.
        ViewGroup parent = (ViewGroup) mView.getParent();

        if (parent != null) {
            parent.removeView(mView);
        }

        return mView;
    }

    @Override
    public void initView(View view) {

        if (getArguments() != null) {

            competition_id = getArguments().getString("competition_id");
            club_id = getArguments().getString("club_id");
            join_id = getArguments().getString("join_id");
            user_id = getArguments().getString("user_id");
            wuyulunbi = getArguments().getInt("wuyulunbi", 0);
            name = getArguments().getString("item_type");
            is_create = getArguments().getBoolean("is_create");
            competition_xm = getArguments().getString("competition_xm");
            signUpPersonList = getArguments().getStringArrayList("signUpPersonList");
        }

        team_leader = view.findViewById(R.id.team_leader);
        team_text_view = view.findViewById(R.id.team_text_view);
        team_name = (EditText) view.findViewById(R.id.team_name);
        listView = (ListView) view.findViewById(R.id.listView);

        // setShowEdit enables each row's edit control, whose click opens a dialog offering move or
        // delete for that row.
        mAdapter = new CompetitionTeamPersonListAdapter(mActivity, dataList);
        listView.setAdapter(mAdapter);

        mAdapter.setShowEdit(true);
        mAdapter.setEditClick(new CompetitionTeamPersonListAdapter.EditClick() {
            @Override
            public void onClick(View v, final CompetitionPersonBean info, final int position) {

                if(CompetitionTeamLeaderAndMembersSetFragment.this.getActivity() != null) {


                    final TeamPlayersMoveDialog teamPlayersMoveDialog = new TeamPlayersMoveDialog(CompetitionTeamLeaderAndMembersSetFragment.this.getActivity());

                    teamPlayersMoveDialog.setMovelListener(new TeamPlayersMoveDialog.MoveListener() {
                        @Override
                        public void onMoveClickListener(View view) {

                            // In create mode both dialog actions only dismiss the dialog. When not
                            // creating, a completed move returns with code 666 and reloads the
                            // list.
                            if(!is_create) {

                                Intent intent = new Intent(getContext(), CompetitionPlayMoveActivity.class);
                                intent.putExtra("competition_id", competition_id);
                                intent.putExtra("team_name",name);
                                intent.putExtra("info",info);
                                startActivityForResult(intent,666);
                            }

                            teamPlayersMoveDialog.dismiss();
                        }
                    });

                    teamPlayersMoveDialog.setDeleteListener(new TeamPlayersMoveDialog.DeleteListener() {
                        @Override
                        public void onDeleteClickListener(View view) {
                            if(!is_create)
                                OnItemOnLongClick(position);
                            teamPlayersMoveDialog.dismiss();
                        }
                    });

                    teamPlayersMoveDialog.show();
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                if (!is_create)
                    OnItemOnLongClick(position);

                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        // Only the direct children of these rows are disabled in create mode; nested views keep
        // their state.
        setViewGroupEnable((ViewGroup) team_leader);
        setViewGroupEnable((ViewGroup) team_text_view);

        setTeamInfo();

        team_leader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!is_create) setTeamLeaderOrMembers(true);
            }
        });

        // Unlike the leader row, this handler does not check is_create. It always opens member
        // selection, and setTeamLeaderOrMembers hides that screen's confirm title in create mode.
        addRightTextOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTeamLeaderOrMembers(false);
            }
        });

        loadData();
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Runs the query on a new thread and hands results to refresh, which switches to the UI thread
     * to touch the adapter. Each call starts its own thread, so overlapping reloads can finish in
     * any order.
     */
    private void loadData() {

        new Thread() {

            @Override
            public void run() {

                showProgressBar();

                if (signUpPersonList != null) {
                    BasicBSONObject obj1 = DataBaseHelper.getCompetitionPersonList(competition_id, "");

                    // The list is parsed only when the server reports ok above zero; otherwise the
                    // list shown so far stays unchanged.
                    if (obj1.getInt("ok") > 0) {

                        BasicBSONList array = (BasicBSONList) obj1.get("list");

                        dealSignUpData(array);
                    }
                } else
                    refresh(new ArrayList<CompetitionPersonBean>());

                hiddenProgressBar();
            }
        }.start();

    }

    /**
     * 设置视图是否可编辑
     *
     * @param vg 视图group
     */
    private void setViewGroupEnable(ViewGroup vg) {

        for (int i = 0; i < vg.getChildCount(); i++) {
            vg.getChildAt(i).setEnabled(!is_create);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (LogE.isLog) {
            LogE.e("wbb", "requestCode： " + requestCode);
            LogE.e("wbb", "resultCode： " + resultCode);
        }

        // Cancelled or failed child screens change nothing, whatever their request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == SET_TEAM_LEADER) {

            backInfoDeal(data);
            // A leader change is saved right away with no member list. A member change is saved
            // inside backInfoDeal, through sign-up or setCompetitionTeamInfo for the people
            // returned.
            setCompetitionTeamInfo(null);
        } else if (requestCode == SET_TEAM_MEMBERS) {

            backInfoDeal(data);

        }else if (requestCode ==666){

            loadData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the team name, join_id, the current user_id and an optional member list to the server,
     * then reloads on success. A null response is ignored; a response with ok below zero shows its
     * error text.
     */
    private void setCompetitionTeamInfo(final BasicBSONList join_users) {

        if (is_create) return;

        // The EditText is read on the calling thread before the worker starts, so the background
        // code never touches the view.
        final String group_name = team_name.getText().toString();

        new Thread() {

            @Override
            public void run() {

                BasicBSONObject obj = DataBaseHelper.setCompetitionTeamInfo(competition_id, join_id, group_name, user_id, join_users);

                if (obj == null) {
                    // 无返回结果时不做处理
                } else if (obj.containsField("ok") && obj.getInt("ok") < 0) {
                    ToastUtil.show(mActivity, obj.getString("error"));
                } else {
                    loadData();
                }
            }
        }.start();
    }

    /**
     * Applies what CompetitionTeamManageActivity returned. The returned user_id always replaces
     * the stored one, even when the extra is absent and so null. The name is applied only when
     * present.
     */
    private void backInfoDeal(Intent data) {

        if (data != null) {

            /**
             * 领队 和 成员设置都要刷新用户
             *  */
            user_id = data.getStringExtra("user_id");
            if (data.getStringExtra("name") != null) {
                competition_xm = data.getStringExtra("name");
            }

            if (data.getStringArrayListExtra("signUpPersonList") != null) {

                ArrayList<String> list = data.getStringArrayListExtra("signUpPersonList");

                if (list != null) {

                    // signUpPersonList is not null here, because setTeamLeaderOrMembers creates it
                    // before launching the screen this result comes from.
                    signUpPersonList.addAll(list);

                    if (list.size() > 0) {

                        BasicBSONList array = new BasicBSONList();
                        BasicBSONList array2 = new BasicBSONList();

                        // Splits the returned ids by whether the last load saw them anywhere in
                        // the competition. For example, with allPersonList [a, b] and a returned
                        // list [b, c], c goes to addCompetitionPersons and b goes to
                        // setCompetitionTeamInfo.
                        for (String PersonId : list) {

                            if (allPersonList.contains(PersonId)) {
                                array.add(PersonId);
                            } else {
                                array2.add(PersonId);
                            }
                        }

                        if (array2.size() > 0)
                            addCompetitionPersons(array2);

                        if (array.size() > 0)
                            setCompetitionTeamInfo(array);
                    }
                }
            }

            // Runs whether or not any ids came back, so a new leader name shows at once.
            setTeamInfo();
        }
    }

    private void addCompetitionPersons(final BasicBSONList users) {

        new Thread() {

            @Override
            public void run() {

                BasicBSONObject obj = DataBaseHelper.competitionTeamSignUp(competition_id, users, join_id);

                // Any ok value of zero or more counts as success and triggers a reload.
                if (obj.getInt("ok") < 0) {
                    ToastUtil.show(mActivity, obj.getString("error"));
                } else {
                    loadData();
                }
            }
        }.start();

    }

    private int wuyulunbi = 0;

    /**
     * Fills the team name from the item_type argument only while the field is empty, so a name the
     * user typed is kept. The leader row shows placeholder text when no leader name is known.
     */
    private void setTeamInfo() {

        if (TextUtils.isEmpty(team_name.getText()))
            team_name.setText(name);

        setTeamLeaderOrTeamMembers(team_leader, "领队", competition_xm == null ? "请选择" : competition_xm);
    }

    /**
     * Opens CompetitionTeamManageActivity for either leader selection (flag true: ViewType 9,
     * singleOrDouble 0) or member selection (ViewType 1, singleOrDouble 1). The result comes back
     * under the matching request code.
     */
    private void setTeamLeaderOrMembers(boolean flag) {

        Intent mIntent = new Intent();
        mIntent.setClass(mActivity, CompetitionTeamManageActivity.class);
        mIntent.putExtra("competition_id", competition_id);
        mIntent.putExtra("club_id", club_id);
        mIntent.putExtra("join_id", join_id);
        mIntent.putExtra("user_id", user_id);
        mIntent.putExtra("name", competition_xm);
        // The extra keys are crossed: "name" carries competition_xm and "competition_xm" carries
        // the typed team name, and backInfoDeal reads the leader back under "name".
        mIntent.putExtra("competition_xm", team_name.getText().toString());
        if (signUpPersonList == null)
            signUpPersonList = new ArrayList<>();
        // Null entries are stripped before the list is sent, so the child screen gets only real
        // ids.
        clearSignUpPersonList();
        mIntent.putExtra("signUpPersonList", signUpPersonList);
        mIntent.putExtra("mFragMentFlag", 2);
        if (flag) {
            mIntent.putExtra("ViewType", 9);
            mIntent.putExtra("mTitle", "领队设置");
            mIntent.putExtra("singleOrDouble", 0);
            startActivityForResult(mIntent, SET_TEAM_LEADER);
        } else {
            mIntent.putExtra("ViewType", 1);
            mIntent.putExtra("mRightTitle", is_create ? null : "确定");
            mIntent.putExtra("mTitle", "添加参赛人员");
            mIntent.putExtra("singleOrDouble", 1);
            startActivityForResult(mIntent, SET_TEAM_MEMBERS);
        }
    }

    //移除列表中的 null 项
    private void clearSignUpPersonList() {

        ArrayList<String> ss = new ArrayList<>();
        ss.add(null);
        // removeAll drops every element equal to any element of its argument, so a list holding
        // only null removes all null entries; for example [a, null, b, null] becomes [a, b].
        signUpPersonList.removeAll(ss);

    }

    /**
     * Every user id from the last load, across all join groups and not only this team.
     * backInfoDeal uses it to tell existing entrants from new ones.
     */
    private ArrayList<String> allPersonList = new ArrayList<>();
    /**
     * 处理用户查询的数据
     */
    private void dealSignUpData(BasicBSONList array) {

        ArrayList<CompetitionPersonBean> temp = new ArrayList<>();

        // Cleared here so ids left from an earlier load do not linger.
        allPersonList.clear();

        for (Object obj : array) {

            BasicBSONObject obj1 = (BasicBSONObject) obj;

            // This local join_id is the group of the current entry and shadows the field. The
            // filter below compares it with this.join_id.
            String join_id = obj1.getString("join_id");

            BasicBSONList array1 = (BasicBSONList) obj1.get("join");

            if (array1 != null) {

                for (Object obj2 : array1) {

                    BasicBSONObject o2 = (BasicBSONObject) obj2;

                    CompetitionPersonBean info = new CompetitionPersonBean();
                    info.setHeadUrl(o2.getString("avatar"));
                    info.setName(o2.getString("name"));
                    info.setUser_id(o2.getString("user_id"));
                    info.setGrading_tv(o2.getString("grade"));
                    info.setGrading_url(o2.getString("grade_img"));
                    info.setLevel(o2.getString("lv"));
                    // is_leader is read only when a person_item field is present; otherwise the
                    // bean keeps its default.
                    if (o2.containsField("person_item")) {
                        info.setIs_leader(o2.getInt("is_leader"));
                    }
                    info.setJoin_id(join_id);

                    allPersonList.add(info.getUser_id());

                    String sex = o2.getString("sex");

                    // Only an exact match of this literal maps to 1. Any other value, including a
                    // missing one, maps to 0.
                    if (sex != null && sex.equals("男")) {
                        info.setSex(1);
                    } else {
                        info.setSex(0);
                    }

                    //剔除其他人,当且仅当存在signUpPersonList
                    if (signUpPersonList != null && signUpPersonList.contains(info.getUser_id()) && this.join_id.equals(join_id)) {
                        temp.add(info);
                    }
                }
            }
        }

        // For example, with signUpPersonList [u1] and entries u1 and u2 in this join plus u1 in
        // another join, only u1 from this join is shown.
        refresh(temp);
    }

    /**
     * Always posts to the UI thread, so worker threads can call it directly.
     */
    private void refresh(final ArrayList<CompetitionPersonBean> mTemp) {

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dataList.clear();
                dataList.addAll(mTemp);
                mAdapter.notifyDataSetChanged();

            }
        });
    }

    /**
     * Fills the title and content views inside the given row, and disables both when in create
     * mode.
     */
    private void setTeamLeaderOrTeamMembers(final View view, String title, String content) {
        TextView tv = (TextView) view.findViewById(R.id.title);
        tv.setText(title);

        tv = (TextView) view.findViewById(R.id.content);
        tv.setText(content);

        ((TextView) view.findViewById(R.id.title)).setEnabled(!is_create);
        ((TextView) view.findViewById(R.id.content)).setEnabled(!is_create);
    }

    private YZMDialog mYZMDialog = null;

    private void OnItemOnLongClick(final int postition) {


        // The dialog is built once and reused. The confirm listener is set again on every call, so
        // it acts on the position just pressed and not an earlier one.
        if (mYZMDialog == null) {
            mYZMDialog = new YZMDialog(mActivity);
            mYZMDialog.setTitle("系统提示");
            mYZMDialog.setMessage("您确定要删除该用户吗？");
        }
        mYZMDialog.setConfirm("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mYZMDialog.dismiss();

                // The user id is looked up when the user confirms, not when the dialog opens.
                final String user_id = dataList.get(postition).getUser_id();

                delCompetitionUsers(join_id, user_id, postition);
            }
        });
        mYZMDialog.setCancel("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mYZMDialog.dismiss();
            }
        });
        mYZMDialog.show();
    }


    /**
     * 删除参赛用户
     */
    private void delCompetitionUsers(final String join_id, final String user_id, final int postition) {

        new Thread() {

            @Override
            public void run() {

                BasicBSONObject mBasicBSONObject = DataBaseHelper.deleteCompetitionJoin(competition_id, join_id, user_id);

                // Success here needs ok of at least 1, so 0 counts as failure, unlike the ok below
                // zero test in addCompetitionPersons.
                if (mBasicBSONObject.getInt("ok") < 1) {

                    ToastUtil.show(mActivity, mBasicBSONObject.getString("error"));
                } else {

                    // The list and adapter change on the UI thread. The row is removed by the
                    // position captured when the dialog was confirmed.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            removeUsers(user_id);
                            dataList.remove(postition);
                            mAdapter.notifyDataSetChanged();
                        }
                    });

                    ToastUtil.show(mActivity, "删除成功！");
                }
            }
        }.start();
    }

    /**
     * Drops the first matching id from signUpPersonList, so a later reload no longer shows that
     * person.
     */
    private void removeUsers(String user_id) {

        if (signUpPersonList != null) {
            for (String id : signUpPersonList)
                if (id.equals(user_id)){
                    signUpPersonList.remove(user_id);
                    // Returning right after the removal stops the for-each loop before it advances
                    // an iterator over a list that has just changed, which would throw
                    // ConcurrentModificationException.
                    return;
                }
        }
    }


    @Override
    public boolean backLastActivity() {
       // Saves the current team name and leader with no member list whenever the user leaves;
       // setCompetitionTeamInfo itself skips this in create mode.
       setCompetitionTeamInfo(null);
        return super.backLastActivity();
    }

}
