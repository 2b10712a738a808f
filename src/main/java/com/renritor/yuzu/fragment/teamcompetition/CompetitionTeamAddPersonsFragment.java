/*
 * Drives one screen used both to add players to a team competition entry and to edit an existing
 * entry. Which mode it runs in depends on whether a user_id argument is present. initView reads
 * the arguments and builds a fixed list of rows. Tapping a row opens a player picker (add mode) or
 * a bottom selector (edit mode). Picker results arrive in onActivityResult with request code 137
 * and fill personAddMap. The commit button then sends either the picked ids or the chosen
 * competition_xm through DataBaseHelper on a worker thread.
 */
package com.renritor.yuzu.fragment.teamcompetition;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.CompetitionTeamManageActivity;
import com.renritor.yuzu.adapter.teamcompetition.CompetitionTeamAddPersonsAdapter;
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
import org.bson.types.BasicBSONList;

/**
 * 团报共用一个页面，它既有新增报名，又有修改报名人员信息，
 * 由user_id判断，为null说明为新增，否则为修改
 */
public class CompetitionTeamAddPersonsFragment extends BaseFragment{

    /**
     * Shares the list object held by mAdapter, so refresh must change this instance in place
     * rather than replace it.
     */
    ListView listView;
    private Button commit_button;
    private String competition_id = "";
    private String competition_xm = "";
    private String name = "";
    private String club_id = "";
    private String user_id = null;//如果不为null，说明为修改
    private String join_id = null;
    private ArrayList<String> signUpPersonList = new ArrayList<>();//传递报名人员的ArrayList

    ArrayList<CompetitionManageBean> list = new ArrayList<>();
    private CompetitionTeamAddPersonsAdapter mAdapter = null;
    /**
     * Index of the row last tapped in ItemClick; addUserInfo later writes the selection count onto
     * that same row.
     */
    private int postition = 0;
    private HashMap<String, String> personAddMap = new HashMap<>();//记录选择了哪些队员进行添加
    private YZCompetitionDialog mYZCompetitionDialog = null;
    private CompetitionBottomXm mCompetitionBottomXm = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in mView and reused when the view is recreated.
        if (null == mView) {
            mView = inflater.inflate(R.layout.yuzu_competition_addpersons_fragment_layout,
                    container, false);
            initView(mView);
        }
        // A cached view may still be attached to its previous container; Android throws if a view
        // that already has a parent is returned and added again, so it is detached first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    public void initView(View contentView) {
        if (getArguments() != null) {
            competition_id = getArguments().getString("competition_id");
            competition_xm = getArguments().getString("competition_xm");
            club_id = getArguments().getString("club_id");
            user_id = getArguments().getString("user_id");
            name = getArguments().getString("name");
            join_id = getArguments().getString("join_id");
            signUpPersonList = getArguments().getStringArrayList("signUpPersonList");
        }
        listView = (ListView)contentView.findViewById(R.id.listView);
        commit_button = (Button) contentView.findViewById(R.id.commit_button);

        //修改的时候添加
        if(user_id != null){
            commit_button.setText("确认");
            commit_button.setEnabled(true);

            mCompetitionBottomXm = new CompetitionBottomXm(mActivity, getParentView());
            mCompetitionBottomXm.setDataSource(mActivity, Constants.CompetitionXm);
            mCompetitionBottomXm.setCompetitionXmListener(new CompetitionBottomXm.CompetitionXmListener() {
                @Override
                public void setOnItemClickListener(BottomPopWindowBean mBean) {
                    mCompetitionBottomXm.setVisibility(false);
                    competition_xm = mBean.getItem_name();
                    loadData(name);
                }
            });
        }

        commit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commitUsersData();
            }
        });

        mAdapter = new CompetitionTeamAddPersonsAdapter(mActivity, list, new ItemClick());
        listView.setAdapter(mAdapter);

        // In add mode the 球员 row starts empty. In edit mode it shows the passed name.
        if(user_id == null){
            loadData(null);
        }else{
            loadData(name);
        }
    }

    /**
     * Appends a trailing divider after the head rows from getDataHead, then hands the whole list
     * to refresh.
     */
    private void loadData(String name){
        CompetitionManageBean headBean = new CompetitionManageBean();
        headBean.setType(1);//分割条

        ArrayList<CompetitionManageBean> temp = getDataHead(name);
        temp.add(headBean);

        refresh(temp);
    }

    /**
     * Produces eight rows: index 2 is 队伍 (project_type -1, clickable only in edit mode) and index
     * 7 is 球员 (project_type 0, clickable only in add mode). The rest are type 1 or type 2 rows
     * built from the same two bean instances, added repeatedly.
     */
    private ArrayList<CompetitionManageBean> getDataHead(String name){
        ArrayList<CompetitionManageBean> temp = new ArrayList<>();
        CompetitionManageBean headBean = new CompetitionManageBean();
        headBean.setType(1);//分割条
        CompetitionManageBean headMore = new CompetitionManageBean();
        headMore.setType(2);
        temp.add(headMore);

        temp.add(headBean);
        temp.add(getItemData("队伍", ""+competition_xm, user_id == null ? false : true, 0, -1));

        temp.add(headBean);
        temp.add(headMore);
        temp.add(headMore);
        temp.add(headBean);

        temp.add(getItemData("球员", "" + (name == null ? "" : name), user_id == null ? true : false, 0, 0));
        return temp;
    }

    /**
     * isShow is stored on the bean and checked by ItemClick, which ignores taps on rows where it
     * is false.
     */
    private CompetitionManageBean getItemData(String name, String describe, boolean isShow, int type, int project_type){
        CompetitionManageBean bean = new CompetitionManageBean();
        bean.setName(name);
        bean.setDescribe(describe);
        bean.setShow(isShow);
        bean.setType(type);
        bean.setProject_type(project_type);

        return bean;
    }

    /**
     * Can be called from any thread, because the list is swapped and the adapter notified inside
     * runOnUiThread. removeAll(list) empties the list before the new rows are added.
     */
    private void refresh(final ArrayList<CompetitionManageBean> temp){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                list.removeAll(list);
                list.addAll(temp);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 137 is the request code passed by gotoAllPersons. resultCode is not checked, so any
        // returned Intent with data is applied.
        switch (requestCode){
            //报名人员选择完成后
            case 137:
                if(data != null) {
                    signUpPersonList = data.getStringArrayListExtra("signUpPersonList");
                    addUserInfo(signUpPersonList);

                    dealIsAddPartner();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //判断是否更新提交按钮
    private void dealIsAddPartner(){
        //如果至少为1，则可以提交
        if(personAddMap.size() >= 1) {
            commit_button.setEnabled(true);
        }else{
            commit_button.setEnabled(false);
        }
    }

    /**
     * Runs on the UI thread after a successful add. The dialog is created once and reused on later
     * calls. With no picks it closes the activity directly.
     */
    private void isAddSomeOne(){
        if(personAddMap.size() > 0) {
            if (mYZCompetitionDialog == null) {
                mYZCompetitionDialog = new YZCompetitionDialog(mActivity);
            }
            mYZCompetitionDialog.setContent("是否继续添加人员？");
            // "继续" dismisses and drops the submitted picks, leaving the screen open for more
            // picks; "不用了" finishes the activity.
            mYZCompetitionDialog.setConfirm("继续", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mYZCompetitionDialog.dismiss();
                    personAddMap.clear();
                    dealIsAddPartner();
                }
            });
            mYZCompetitionDialog.setCancel("不用了", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mYZCompetitionDialog.dismiss();
                    closeActivity();
                }
            });
            mYZCompetitionDialog.show();
        }else{
            closeActivity();
        }
    }

    /**
     * Routes taps by row: type 0 with project_type -1 opens the bottom selector in edit mode or
     * the team roster otherwise, and type 0 with project_type 0 opens the player picker.
     */
    public class ItemClick implements CompetitionTeamAddPersonsAdapter.itemOnClickInter{
        @Override
        public void OnClick(int position) {
            CompetitionManageBean bean = list.get(position);
            if(!bean.isShow()){return;}
            // Saved before leaving the screen so the returned selection can be labelled on this
            // row.
            postition = position;

            if(bean.getType() == 0){
                if(bean.getProject_type() == -1){
                    if(user_id != null){
                        mCompetitionBottomXm.setVisibility(true);
                    }else {
                        gotoAllTeamPersons();
                    }
                }else if(bean.getProject_type() == 0){
                    gotoAllPersons();
                }
            }
        }

    }

    /**
     * Both server calls run on a new thread; UI updates after them go through runOnUiThread.
     */
    private void commitUsersData(){
        new Thread(){
            @Override
            public void run() {
                //修改的时候
                if(user_id != null) {
                    modifySomeOneToCompetition();
                }else{//添加的时候
                    addSomeOneToCompetition();
                }
            }
        }.start();
    }

    /**
     * Sends the keys of personAddMap as a BSON list together with competition_id and join_id. A
     * result with ok greater than 0, such as 1, shows the continue dialog and a success toast;
     * otherwise the server's error string is shown.
     */
    private void addSomeOneToCompetition(){
        showProgressBar();

        ArrayList<String> xm_user_ids = getUserList();
        BasicBSONList bsonList = new BasicBSONList();
        for(String tem:xm_user_ids){
            bsonList.add(tem);
        }

        BasicBSONObject result = DataBaseHelper.competitionTeamSignUp(competition_id,
                bsonList,join_id);

        hiddenProgressBar();
        if (result.getInt("ok") > 0) {

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isAddSomeOne();
                }
            });

            ToastUtil.show(mActivity, "添加成功!");
        } else {
            ToastUtil.show(mActivity, result.getString("error"));
        }
    }

    private void modifySomeOneToCompetition(){
        showProgressBar();

        // Sends the possibly changed competition_xm for this join_id; the last two arguments are
        // passed as null.
        BasicBSONObject result = DataBaseHelper.modifySomeOneCompetitionInfo(competition_id,competition_xm,join_id,null, null);

        hiddenProgressBar();
        if (result.getInt("ok") > 0) {
            ToastUtil.show(mActivity, "修改成功");
        } else {
            ToastUtil.show(mActivity, result.getString("error"));
        }
    }

    private void closeActivity(){
        // Skips finish when the activity is already finishing, so a second close request does
        // nothing.
        if(mActivity != null && !mActivity.isFinishing()){
            mActivity.finish();
        }
    }

    private void addUserInfo(ArrayList<String> userList){
        if(userList != null) {
            // postition is the row tapped before leaving, so the count lands on that row. The
            // picker returns the whole selection, so personAddMap is rebuilt from this result
            // and matches the label.
            list.get(postition).setDescribe("已选择"+userList.size()+"人");
            mAdapter.notifyDataSetChanged();

            personAddMap.clear();
            for(String tem:userList){
                // Only the keys are read later, by getUserList; "1" is a placeholder value.
                personAddMap.put(tem, "1");
            }
        }
    }

    /**
     * Returns null, not an empty list, when nothing is picked. The order follows HashMap
     * iteration, not the order of picking.
     */
    private ArrayList<String> getUserList(){
        ArrayList<String> xm_user_ids = null;

        //添加的时候
        if(personAddMap != null && personAddMap.size() > 0){
            xm_user_ids = new ArrayList<>();
            Set<String> mSet = personAddMap.keySet();
            for(Object temp:mSet){
                xm_user_ids.add((String) temp);
            }
        }
        return xm_user_ids;
    }


    //选择报名人员时，跳转到整个列表
    private void gotoAllTeamPersons(){
        Intent intent = new Intent();
        intent.putExtra("mFragMentFlag", 2);
        intent.putExtra("mTitle","队员名单");//队员名单
        intent.putExtra("club_id",club_id);
        intent.putExtra("competition_id", competition_id);
        intent.putStringArrayListExtra("signUpPersonList", getUserList());
        intent.putExtra("singleOrDouble", 0);

        intent.putExtra("ViewType", 6);

        intent.setClass(mActivity, CompetitionTeamManageActivity.class);
        startActivity(intent);
    }

    //选择队员，从队员中进行选择
    private void gotoAllPersons(){
        Intent intent = new Intent();
        intent.putExtra("mFragMentFlag", 2);
        intent.putExtra("mTitle","添加报名人员");//报名人员
        intent.putExtra("club_id",club_id);
        intent.putExtra("competition_id", competition_id);
        intent.putStringArrayListExtra("signUpPersonList", getUserList());
        intent.putExtra("singleOrDouble", 1);

        intent.putExtra("ViewType", 1);

        intent.setClass(mActivity, CompetitionTeamManageActivity.class);
        startActivityForResult(intent, 137);
    }
}
