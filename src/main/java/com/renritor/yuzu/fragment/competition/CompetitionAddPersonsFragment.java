/*
 * Collects the players for one competition entry and either adds them as a new sign-up or changes
 * the partner of an existing one. The mode depends on whether a user_id argument was passed:
 * without one the screen adds people, with one it modifies that entry. Tapping a row opens a
 * picker screen in CompetitionManageActivity, and onActivityResult routes each answer back by
 * request code: 148 for the project, 137 for a player and 139 for a partner. The picks are kept in
 * personAddMap and personsAdd, indexed by the last tapped row in postition. The server call runs
 * on a background thread, and UI updates are posted back to the UI thread.
 */
package com.renritor.yuzu.fragment.competition;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.CompetitionManageActivity;
import com.renritor.yuzu.adapter.competition.CompetitionAddPersonsAdapter;
import com.renritor.yuzu.bean.BottomPopWindowBean;
import com.renritor.yuzu.bean.competition.CompetitionManageBean;
import com.renritor.yuzu.fragment.BaseFragment;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.CompetitionBottomXm;
import com.renritor.yuzu.view.dialog.YZCompetitionDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.bson.BasicBSONObject;

public class CompetitionAddPersonsFragment extends BaseFragment {

    /**
     * Filled from the fragment arguments in initView. competition_xm is replaced whenever a new
     * project is chosen.
     */
    private String competition_id = "";
    private String competition_xm = "";
    private String partner = null;
    private String user_name = null;
    private String partner_user_id = null;
    private String club_id = "";
    private String user_id = null;

    private Button commit_button;
    ListView listView;
    private ArrayList<String> signUpPersonList = new ArrayList<>();
    ArrayList<CompetitionManageBean> list = new ArrayList<>();
    private CompetitionAddPersonsAdapter mAdapter = null;
    /**
     * Index in list of the last tapped row; the picker results write their name back into that
     * row.
     */
    private int postition = 0;
    /**
     * Picked user id to display name. Its size drives the commit button, and its keys are sent to
     * pickers as signUpPersonList.
     */
    private HashMap<String, String> personAddMap = new HashMap<>();
    /**
     * Slot 0 holds the player id and slot 1 the partner id; this array is what addCompetition
     * sends. It is re-created by birthMap on every loadData.
     */
    private String[] personsAdd = null;
    private YZCompetitionDialog mYZCompetitionDialog = null;
    private CompetitionBottomXm mCompetitionBottomXm = null;

    private ArrayList<String> project_list;

    /**
     * merge_join and merge_user come from the partner picker (request 139) and are sent only by
     * modifySomeOneToCompetition.
     */
    private String join_id = null;
    private String merge_join = "";
    private String merge_user = "";

    /**
     * Set once an add succeeds, so that leaving through backLastActivity still reports RESULT_OK
     * to the caller.
     */
    private boolean issucceed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached across view re-creation. It is detached from any previous
        // parent, because a view that still has a parent cannot be attached to a new container.
        if (mView == null) {
            mView = inflater.inflate(
                    R.layout.yuzu_competition_addpersons_fragment_layout, container, false);
            initView(mView);
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    public void initView(View view) {
        // Without arguments every field keeps its default. In that case user_id stays null and the
        // screen works in add mode.
        if (this.getArguments() != null) {
            competition_id = this.getArguments().getString("competition_id");
            competition_xm = this.getArguments().getString("competition_xm");
            club_id = this.getArguments().getString("club_id");
            user_id = this.getArguments().getString("user_id");
            partner = this.getArguments().getString("partner");
            user_name = this.getArguments().getString("user_name");
            partner_user_id = this.getArguments().getString("partner_user_id");
            join_id = this.getArguments().getString("join_id");
            signUpPersonList = this.getArguments().getStringArrayList("signUpPersonList");
            project_list = this.getArguments().getStringArrayList("project_list");
        }

        listView = (ListView) view.findViewById(R.id.listView);
        commit_button = (Button) view.findViewById(R.id.commit_button);

        // In modify mode the button starts enabled. dealIsAddPartner only manages the button when
        // user_id is null.
        if (user_id != null) {
            commit_button.setText("确认");
            commit_button.setEnabled(true);
        }

        mCompetitionBottomXm = new CompetitionBottomXm(mActivity, getParentView());
        mCompetitionBottomXm.setExpText(mActivity.getResources().getString(R.string.competition_exp_1));
        mCompetitionBottomXm.setDataSource(mActivity, Constants.CompetitionXm);
        mCompetitionBottomXm.setCompetitionXmListener(new CompetitionBottomXm.CompetitionXmListener() {

            @Override
            public void setOnItemClickListener(BottomPopWindowBean clickBean) {
                mCompetitionBottomXm.setVisibility(false);
                competition_xm = clickBean.getItem_name();
                loadData(null);
            }
        });

        commit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commitUsersData();
            }
        });

        mAdapter = new CompetitionAddPersonsAdapter(mActivity, list, new ItemClick());
        listView.setAdapter(mAdapter);

        // The partner argument is shown only on this first build; every later rebuild passes null.
        loadData(partner);
    }

    public class ItemClick implements CompetitionAddPersonsAdapter.itemOnClickInter {

        /**
         * The parameter is the row index. Only visible rows of type 0 react, and the row's
         * project_type selects the picker: -1 for project, 0 for player and 1 for partner. In add
         * mode the player and partner rows both open the full person list. In modify mode only the
         * partner row opens the waiting-for-pair list, and a tap on the player row (type 0) does
         * nothing.
         */
        @Override
        public void OnClick(int View) {
            CompetitionManageBean bean = list.get(View);
            postition = View;
            if (!bean.isShow()) {
                return;
            }

            if (bean.getType() == 0) {
                if (user_id == null) {
                    if (bean.getProject_type() == -1) {
                        gotoChooseProject();
                    } else if (bean.getProject_type() >= 0) {
                        gotoAllPersons();
                    }
                } else {
                    if (bean.getProject_type() == -1) {
                        gotoChooseProject();
                    } else if (bean.getProject_type() == 1) {
                        gotoNeedPartnerPersons();
                    }
                }
            }
        }
    }

    private void birthMap() {
        // A project name containing 单 gets one slot and any other name gets two. Clearing the map
        // drops all earlier picks, so the button logic starts again from zero.
        if (competition_xm.contains("单")) {
            personsAdd = new String[1];
        } else {
            personsAdd = new String[2];
        }
        personAddMap.clear();
    }

    /**
     * Builds the new rows first, then resets the picks, then updates the button, then posts the
     * rows to the list. After a project change in add mode the map is empty, so the button ends up
     * disabled.
     */
    private void loadData(String partner_name) {
        CompetitionManageBean bean = new CompetitionManageBean();
        bean.setType(1);
        ArrayList<CompetitionManageBean> temp = getDataHead(partner_name);
        birthMap();
        dealIsAddPartner();
        refresh(temp);
    }

    /**
     * Builds the row model: padding and divider rows (types 2 and 1) around the project row
     * (project_type -1), then a player row (project_type 0) only when no user_name was given, and
     * a partner row (project_type 1) only for names containing 双. Example: for a 单 project with
     * user_name null the rows are padding, line, project, line, padding, padding, line, player,
     * line, which is nine rows. The same bean instances are added several times, which is harmless
     * because separator rows carry no data.
     */
    private ArrayList<CompetitionManageBean> getDataHead(String partner_name) {
        ArrayList<CompetitionManageBean> temp = new ArrayList<CompetitionManageBean>();

        CompetitionManageBean beanLine = new CompetitionManageBean();
        beanLine.setType(1);

        CompetitionManageBean beanPadding = new CompetitionManageBean();
        beanPadding.setType(2);

        temp.add(beanPadding);
        temp.add(beanLine);

        temp.add(getItemData("比赛项目", "" + competition_xm, true, 0, -1));

        temp.add(beanLine);

        temp.add(beanPadding);
        temp.add(beanPadding);
        // The divider before and after the person rows is added only if at least one person row
        // follows. For example, in modify mode with a 单 project no person rows and no dividers are
        // added.
        if (user_name == null) {
            temp.add(beanLine);
        } else {
            if (competition_xm != null) {
                if (competition_xm.contains("双")) {
                    temp.add(beanLine);
                }
            }
        }

        if (user_name == null) {
            temp.add(getItemData("选择球员", "" + (user_name==null?"":user_name), (user_name==null?true:false), 0, 0));
        }

        if (competition_xm.contains("双")) {
            temp.add(getItemData("搭档", "" + (partner_name==null?"":partner_name), true, 0, 1));
        }

        if (user_name == null) {
            temp.add(beanLine);
        } else {
            if (competition_xm != null) {
                if (competition_xm.contains("双")) {
                    temp.add(beanLine);
                }
            }
        }

        return temp;
    }

    private CompetitionManageBean getItemData(String name, String describe, boolean show, int type, int project_type) {
        CompetitionManageBean bean = new CompetitionManageBean();
        bean.setName(name);
        bean.setDescribe(describe);
        bean.setShow(show);
        bean.setType(type);
        bean.setProject_type(project_type);
        return bean;
    }

    /**
     * Replaces the contents in place rather than swapping the object, because the adapter holds
     * this same list instance. The change is posted to the UI thread, so the method can be called
     * from any thread.
     */
    private void refresh(final ArrayList<CompetitionManageBean> temp) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                list.removeAll(list);
                list.addAll(temp);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void gotoChooseProject() {
        Intent intent = new Intent(mActivity,
                CompetitionManageActivity.class);
        intent.putExtra("mFragMentFlag", 7);
        intent.putExtra("mTitle", "选择项目");
        intent.putExtra("project_list", project_list);
        // The reply arrives in onActivityResult under 148 with the chosen name in the "name"
        // extra.
        startActivityForResult(intent, 148);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the presence of data is checked, not resultCode.
        if (requestCode == 137) {
            if (data != null) {
                // After storing the player, the button state is recomputed; picking the partner
                // row in add mode also comes back under 137.
                addUserInfo(data.getStringExtra("user_id")
                        , data.getStringExtra("name"));
                //判断是否可以立即发布了
                dealIsAddPartner();
            }
        } else if (requestCode == 139) {
            if (data != null) {
                modifyPaterner(data.getStringExtra("user_id")
                        , data.getStringExtra("name")
                        , data.getStringExtra("merge_join"));
            }
        } else if (requestCode == 148) {
            if (data != null) {
                // A new project rebuilds the rows and resets all picks.
                competition_xm = data.getStringExtra("name");
                loadData(null);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Updates only the local state and the tapped row's text. Nothing is sent until the commit
     * button calls modifySomeOneToCompetition.
     */
    private void modifyPaterner(String user_id, String user_name, String merge_join) {
        this.merge_join = merge_join;
        this.merge_user = user_id;
        list.get(postition).setDescribe(user_name);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Applies only in add mode. A 单 project needs exactly one entry in the map. Any other project
     * needs at least one, so a doubles entry with only the player picked (map size 1) already
     * enables the button.
     */
    private void dealIsAddPartner() {
        if (user_id == null) {
            if (competition_xm.contains("单")) {
                if (personAddMap.size() == 1) {
                    commit_button.setEnabled(true);
                } else {
                    commit_button.setEnabled(false);
                }
            } else {
                if (personAddMap.size() >= 1) {
                    commit_button.setEnabled(true);
                } else {
                    commit_button.setEnabled(false);
                }
            }
        }
    }

    /**
     * The dialog is created once and reused. "Continue" rebuilds the form with cleared picks, and
     * "no" finishes the activity with RESULT_OK.
     */
    private void isAddSomeOne() {
        if (mYZCompetitionDialog == null) {
            mYZCompetitionDialog = new YZCompetitionDialog(mActivity);
        }
        mYZCompetitionDialog.setTitleVisible(false);
        mYZCompetitionDialog.setContent("是否继续添加人员？");
        mYZCompetitionDialog.setConfirm("继续", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mYZCompetitionDialog.dismiss();
                loadData(null);
            }
        });

        mYZCompetitionDialog.setCancel("不用了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mYZCompetitionDialog.dismiss();
                closeActivity(true);
            }
        });
        mYZCompetitionDialog.show();
    }

    /**
     * The server call runs off the UI thread. The mode is chosen by user_id, the same switch that
     * initView and ItemClick use.
     */
    private void commitUsersData() {
        new Thread() {
            @Override
            public void run() {
                if (user_id == null) {
                    addSomeOneToCompetition();
                } else {
                    modifySomeOneToCompetition();
                }
            }
        }.start();
    }

    private void addSomeOneToCompetition() {
        showProgressBar();
        // Sends personsAdd as it stands. For a two-slot project with no partner picked, slot 1 is
        // still null.
        BasicBSONObject jsonObject = DataBaseHelper.addCompetition(competition_id, competition_xm, personsAdd);
        hiddenProgressBar();
        // A positive "ok" counts as success; otherwise the "error" string from the response is
        // shown.
        if (jsonObject.getInt("ok") > 0) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The flag and the dialog are set on the UI thread because the dialog must be
                    // shown there.
                    issucceed = true;
                    isAddSomeOne();
                }
            });
            ToastUtil.show(mActivity, "添加成功！");
        } else {
            ToastUtil.show(mActivity, jsonObject.getString("error"));
        }
    }

    private void modifySomeOneToCompetition() {
        showProgressBar();
        // join_id comes from the arguments, while merge_join and merge_user come from the last
        // partner pick.
        BasicBSONObject jsonObject = DataBaseHelper.modifySomeOneCompetitionInfo(
                competition_id
                , competition_xm
                , join_id
                , merge_join
                , merge_user);
        hiddenProgressBar();
        if (jsonObject.getInt("ok") > 0) {
            ToastUtil.show(mActivity, "修改成功");
            closeActivity(true);
        } else {
            ToastUtil.show(mActivity, jsonObject.getString("error"));
        }
    }

    /**
     * The isFinishing check avoids finishing twice. Without success no result is set, so the
     * caller gets the default result.
     */
    private void closeActivity(boolean issucceed) {
        if (mActivity != null && !mActivity.isFinishing()) {
            if (issucceed) {
                mActivity.setResult(Activity.RESULT_OK);
            }
            mActivity.finish();
        }

    }

    private void addUserInfo(String user_id, String user_name) {
        // In the 单 case the map is cleared first, so it always holds exactly the newest pick.
        if (competition_xm.contains("单")) {
            personAddMap.clear();
            personAddMap.put(user_id, user_name);
            personsAdd[0] = user_id;
            list.get(postition).setDescribe(user_name);
            mAdapter.notifyDataSetChanged();
        } else {
            // For two-slot projects the tapped row decides the slot: player to index 0, partner to
            // index 1.
            if (list.get(postition).getProject_type() == 0) {
                personAddMap.put(user_id, user_name);
                personsAdd[0] = user_id;
            } else if (list.get(postition).getProject_type() == 1) {
                // The partner is rejected if it equals the picked player; the row and the map stay
                // unchanged.
                if (user_id.equals(personsAdd[0])) {
                    ToastUtil.show(mActivity, "搭档不能添加同一个人！");
                    return;
                }
                personAddMap.put(user_id, user_name);
                personsAdd[1] = user_id;
            }

            list.get(postition).setDescribe(user_name);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        if (mYZCompetitionDialog != null) {
            mYZCompetitionDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Returns the picked user ids for the pickers, or null when nothing is picked yet. The order
     * follows HashMap iteration, not the order of picking.
     */
    private ArrayList<String> getUserList() {
        if (personAddMap != null && personAddMap.size() > 0) {
            Set<String> keys = personAddMap.keySet();
            ArrayList<String> array = new ArrayList<>();
            for (Object o : keys) {
                array.add((String) o);
            }
            return array;
        }
        return null;
    }

    @Override
    public boolean backLastActivity() {
        // Reports RESULT_OK on back only if an add has already succeeded.
        closeActivity(issucceed);
        return false;
    }

    /**
     * Opens the full member list (ViewType 1) and excludes nothing beyond the ids from
     * getUserList. The answer returns under request 137.
     */
    private void gotoAllPersons() {

        Intent intent = new Intent();
        intent.putExtra("mFragMentFlag", 2);
        intent.putExtra("mTitle", "添加报名人员");
        intent.putExtra("club_id", club_id);
        intent.putExtra("competition_id", competition_id);
        intent.putStringArrayListExtra("signUpPersonList", getUserList());
        intent.putExtra("singleOrDouble", 0);
        intent.putExtra("competition_xm", competition_xm);
        intent.putExtra("ViewType", 1);
        intent.setClass(mActivity, CompetitionManageActivity.class);
        startActivityForResult(intent, 137);
    }

    /**
     * Opens the list of those still waiting for a partner (ViewType 5) for this user's entry. The
     * answer, including merge_join, returns under request 139.
     */
    private void gotoNeedPartnerPersons() {

        Intent intent = new Intent();
        intent.putExtra("mFragMentFlag", 2);
        intent.putExtra("mTitle", "等待配对名单");
        intent.putExtra("club_id", club_id);
        intent.putExtra("user_id", user_id);
        intent.putExtra("competition_id", competition_id);
        intent.putExtra("competition_xm", competition_xm);
        intent.putStringArrayListExtra("signUpPersonList", getUserList());
        intent.putExtra("singleOrDouble", 0);
        intent.putExtra("ViewType", 5);
        intent.setClass(mActivity, CompetitionManageActivity.class);
        startActivityForResult(intent, 139);
    }
}
