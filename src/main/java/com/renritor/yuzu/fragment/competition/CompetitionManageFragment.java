/*
 * Shows a competition's management screen as a list of row beans: a fixed header of rows followed
 * by one row per competition item. loadData fetches the competition details and the sign-up list
 * on a background thread. dealData turns them into rows, and refresh swaps those rows into the
 * adapter's list on the UI thread. ItemClick packs the competition id and item data into an Intent
 * for the next screen. A top-bar menu offers two bulk server actions; each is confirmed in a
 * dialog and then reloads the rows.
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
import com.renritor.yuzu.activity.competition.CompetitionPlanActivity;
import com.renritor.yuzu.adapter.competition.CompetitionManageAdapter;
import com.renritor.yuzu.bean.BottomPopWindowBean;
import com.renritor.yuzu.bean.competition.CompetitionManageBean;
import com.renritor.yuzu.fragment.BaseFragment;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.IphoneBottomlist;
import com.renritor.yuzu.view.dialog.YZCompetitionDialog;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class CompetitionManageFragment extends BaseFragment{
    ListView listView;
    CompetitionManageAdapter adapter;
    /**
     * Handed to the adapter at creation; refresh changes this list in place instead of replacing
     * it, so the adapter keeps seeing the current rows.
     */
    ArrayList<CompetitionManageBean> list = new ArrayList<CompetitionManageBean>();
    Button finish_button,modifi;
    View foot_circle,foot_line;
    /**
     * Read from the fragment arguments in initView; every server call and every Intent built here
     * uses it.
     */
    String competition_id = "";
    String club_id = "";
    String name = "";
    BasicBSONList gym_info;
    /**
     * Sum of the sizes of every entry's "join" list from the last successful load; getDataHead
     * puts it into the header row, so it is 0 until loadData has run.
     */
    private int add_join_number = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused when the view is recreated, so initView runs only
        // once per fragment instance.
        if (null == mView) {
            mView = inflater.inflate(R.layout.yuzu_competition_manage_fragment_layout,container, false);
            initView(mView);
        }
        // A view can have only one parent, so the reused view is detached from its previous
        // container before it is returned.
        final ViewGroup parent = (ViewGroup) mView.getParent();
        if (null != parent) {
            parent.removeView(mView);
        }
        return mView;
    }
    @Override
    public void initView(View view){
        // Without arguments competition_id stays empty and is still sent to the server as is.
        if(getArguments()!= null){
            competition_id = getArguments().getString("competition_id");
        }
        // If the activity's top bar or its right button cannot be found, the cast or lookup throws
        // and the hosting activity is closed.
        try {
            XBackTextView mCompetitionManageRigh = ((XBackTextView)getMainTopbar().findViewById(R.id.ivTitleBtnRigh));
            mCompetitionManageRigh.setImageResource(R.drawable.yuzu_three_point);
            mCompetitionManageRigh.setVisibility(View.VISIBLE);
            mCompetitionManageRigh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the field when clicked, so initBottomList, which runs just below, has
                    // set it by the time a tap can happen.
                    iphoneBottomlist.setVisibility(true);
                }
            });
        }catch (Exception e){
            mActivity.finish();
        }
        initBottomList();
        listView = (ListView)view.findViewById(R.id.listView);
        adapter = new CompetitionManageAdapter(mActivity,list,new ItemClick());
        listView.setAdapter(adapter);
        // Shows the header rows straight away, with a sign-up count of 0, until onResume's load
        // replaces them.
        refresh(getDataHead());
    }

    @Override
    public void onResume() {
        // Reloading on every resume makes the rows reflect changes made in the screens this
        // fragment starts.
        loadData();
        super.onResume();
    }

    private void loadData(){
        showProgressBar();
        Thread thread = new Thread(){
            @Override
            public void run() {
                // Both requests block, which is why they run on a separate thread; the rows are
                // rebuilt only when both replies report "ok" above zero.
                BasicBSONObject competition_bs = DataBaseHelper.getCompetitionDetails(competition_id);
                BasicBSONObject item_bs = DataBaseHelper.getCompetitionPersonList(competition_id,"");
                if (competition_bs.getInt("ok") > 0&&item_bs.getInt("ok")>0){
                    BasicBSONList join_list = (BasicBSONList)item_bs.get("list");
                    // Counted before dealData runs, because dealData rebuilds the header through
                    // getDataHead, which reads add_join_number.
                    countAddjoinNumber(join_list);
                    // From here competition_bs is the nested "competition_info" object, not the
                    // whole reply.
                    competition_bs = (BasicBSONObject) competition_bs.get("competition_info");
                    MLog.i("competition_info",competition_bs.toString());
                    name = competition_bs.getString("name");
                    if (competition_bs.containsField("club_id"))
                        club_id = competition_bs.getString("club_id");
                    int competition_state = 0;
                    if (competition_bs.containsField("join_number"))
                        competition_state = competition_bs.getInt("join_number");
                    // Stored in a field because dealData reads it to fill the last header row.
                    gym_info = (BasicBSONList)competition_bs.get("gym_info");
                    BasicBSONList competition_ItemList = (BasicBSONList)competition_bs.get("item");
                    dealData(competition_ItemList,competition_state,join_list);
                }else {
                    ToastUtil.show(mActivity,competition_bs.getString("error"));
                }

                hiddenProgressBar();


            }
        };
        thread.start();
    }

    /**
     * Builds the ten fixed header rows in order: blank, split, sign-up row (project_type 0),
     * split, two blanks, split, item-settings row (project_type 1), split, venue row (project_type
     * 3). The split and blank rows reuse one bean each, so the same object appears several times
     * in the list.
     */
    private ArrayList<CompetitionManageBean> getDataHead(){
        ArrayList<CompetitionManageBean> myList = new ArrayList<CompetitionManageBean>();
        CompetitionManageBean split_line = new CompetitionManageBean();
        split_line.setType(1);
        CompetitionManageBean blank_line = new CompetitionManageBean();
        blank_line.setType(2);
        myList.add(blank_line);
        myList.add(split_line);
        // The label embeds the current add_join_number, so the header must be rebuilt after the
        // count changes.
        CompetitionManageBean join_data = getItemData("报名名单","共   "+add_join_number+"人",true,0,0);
        myList.add(join_data);
        myList.add(split_line);
        myList.add(blank_line);
        myList.add(blank_line);
        myList.add(split_line);
        CompetitionManageBean item_data = getItemData("项目设置","修改项目",false,0,1);
        myList.add(item_data);
        myList.add(split_line);
        CompetitionManageBean game_data = getItemData("赛场安排","",false,0,3);
        myList.add(game_data);
        return myList;
    }

    /**
     * Starts from a fresh header and appends one row per item, each with type 0 and project_type
     * 2, then a closing split line. ItemClick later finds item rows by exactly that type and
     * project_type pair.
     */
    private void dealData(BasicBSONList competition_ItemList, int state, BasicBSONList join_list){
        ArrayList<CompetitionManageBean> temp = getDataHead();
        //赛场安排
        if (gym_info!=null){
            // The venue list's text form has every square bracket removed and is set on the last
            // header row. That row is the venue row because temp still holds only the header.
            String describe = gym_info.toString().replace("[","").replace("]","");
            temp.get(temp.size()-1).setDescribe(describe);
        }
        CompetitionManageBean split_line = new CompetitionManageBean();
        split_line.setType(1);
        for (Object object : competition_ItemList) {
            BasicBSONObject bs = (BasicBSONObject)object;
            CompetitionManageBean data = new CompetitionManageBean();
            data.setName(bs.getString("name"));
            // group is the number of groups the item is split into; a value of 0 means it has not
            // been grouped.
            int group = Constants.getRealInt(bs.getString("group"));
            String item_type = bs.getString("item_type");
            boolean wait_finish = false;
            int out_line =bs. getInt("out_line",0);
            String progress = bs.getString("progress");
            int project_state = bs.getInt("state",0);
            int is_one = bs.getInt("is_one",0);
            int tag1 = Constants.getRealInt(bs.getString("tag1"));
            data.setItem_type(item_type);
            data.setIs_one(is_one);
            data.setOut_line(out_line);
            data.setProgress(progress);
            data.setProgress_state(project_state);
            data.setGroup(group);
            data.setTag1(tag1);
            if (is_one==0){
                if (item_type!=null&&!item_type.contains("未设置"))
                    data.setDescribe("等待开始");
                else
                    data.setDescribe("未设置赛制");
            }else {
                data.setDescribe(progress);
            }
            data.setFirst(false);
            data.setType(0);
            // For round-robin knockout items, wait_finish becomes true when the item has no groups
            // yet or when any group from 1 to group has no joined entry.
            if (item_type!=null&&item_type.contains("循环淘汰赛")){
                if (data.getGroup()==0)
                    wait_finish = true;
                else {
                    BasicBSONList inside_list = getItemList(join_list,data.getName());
                    Map<Integer,Boolean> mMap = new HashMap<>();
                    // Each group number from 1 to group starts as empty. For example, with group 3
                    // and entries in groups 1 and 3 only, group 2 stays false and wait_finish is
                    // set.
                    for (int i = 1;i<=data.getGroup();i++){
                        mMap.put(i,false);
                    }
                    // mark every group that has at least one joined entry
                    for (Object object_inside : inside_list) {
                        BasicBSONObject inside_bs = (BasicBSONObject)object_inside;
                        int inside_group = inside_bs.getInt("group");
                        // Entries whose group is outside 1..group, such as 0, are ignored and do
                        // not count toward filling a group.
                        if (mMap.containsKey(inside_group))
                            mMap.put(inside_group,true);
                    }
                    for (int i = 1;i<=data.getGroup();i++){
                        if (!mMap.get(i))
                            wait_finish = true;
                    }
                }
                data.setWait_finish(wait_finish);
            }
            // This choice sets the final describe text: not-set items get the not-set text.
            // Otherwise a single item shows its progress, and an item with an empty group gets the
            // ungrouped-members text.
            if (is_one==0){
                if (item_type!=null&&!item_type.contains("未设置")) {
                    if (wait_finish)
                        data.setDescribe("未分组人员");
                    else
                        data.setDescribe("等待开始");
                } else
                    data.setDescribe("未设置赛制");
            }else{
                data.setDescribe(progress);
            }
            data.setProject_type(2);
            temp.add(data);
        }
        temp.add(split_line);
        refresh(temp);
    }

    /**
     * Returns the join entries whose "join_group" equals the item name, which gives the sign-ups
     * for one item. Entries without that field, or with a null value, are skipped.
     */
    private BasicBSONList getItemList(BasicBSONList allList,String project_name){
        BasicBSONList temp = new BasicBSONList();
        for (Object object : allList) {
            BasicBSONObject bs = (BasicBSONObject)object;
            if (bs.containsField("join_group")&&bs.getString("join_group")!=null&&bs.getString("join_group").equals(project_name)){
                temp.add(bs);
            }
        }
        return temp;
    }


    private void refresh(final ArrayList<CompetitionManageBean> list_temp){
        // Adapter data may only change on the UI thread, and both loadData's worker thread and
        // initView call this.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Removing the list's own elements empties it, so the old rows are dropped before
                // list_temp is added.
                CompetitionManageFragment.this.list.removeAll(list);
                CompetitionManageFragment.this.list.addAll(list_temp);
                CompetitionManageFragment.this.adapter.notifyDataSetChanged();
            }
        });

    }
    /**
     * Builds a header row. In this class project_type 0, 1 and 3 mark the three header rows and 2
     * marks item rows, matching the type values ItemClick branches on.
     */
    private CompetitionManageBean getItemData(String name,String describe, boolean first,int type,int project_type){
        CompetitionManageBean data = new CompetitionManageBean();
        data.setName(name);
        data.setDescribe(describe);
        data.setFirst(first);
        data.setType(type);
        data.setProject_type(project_type);
        return data;
    }


    /**
     * Each branch adds extras for its target; competition_id is set first so every target receives
     * it.
     */
    public class ItemClick implements CompetitionManageAdapter.itemOnClickInter {
        @Override
        public void OnClick(int index, int type) {
            Intent intent = new Intent();
            intent.putExtra("competition_id",competition_id);
            if (type == 0) {
                intent.putExtra("mFragMentFlag", 1);
                intent.putExtra("mTitle", "名单列表");
                ArrayList<String> temp_join = new ArrayList<>();
                ArrayList<String> temp_checked = new ArrayList<>();
                // Collects each item row's name once, in list order, and also adds the name to the
                // checked list when is_one is above zero.
                for (CompetitionManageBean data : list){
                    if (data.getType()==0&&data.getProject_type()==2&&!temp_join.contains(data.getName())){
                        if (data.getIs_one()>0){
                            temp_checked.add(data.getName());
                        }
                        temp_join.add(data.getName());
                    }
                }
                intent.putExtra("project_list",temp_join);
                intent.putExtra("checked_project_list",temp_checked);
                intent.putExtra("club_id",club_id);
                intent.putExtra("mRightTitle", "添加");

            }else if (type==1){
                // With true, all six fixed item names are sent, each flagged with whether the
                // competition already has it.
                BasicBSONObject competition_ItemList = organizeItems(true);
                if (competition_ItemList.getInt("ok")<0)
                    return;


                intent.putExtra("bs",BSON.encode(competition_ItemList));
                intent.putExtra("competition_id",competition_id);
                intent.putExtra("mFragMentFlag", 5);
                intent.putExtra("mTitle", "当前比赛项目");
            }  else if (type==2){

                // With false, only the items the competition already has are sent, encoded as BSON
                // bytes in the "bs" extra.
                BasicBSONObject competition_ItemList = organizeItems(false);
                if (competition_ItemList.getInt("ok")<0)
                    return;

                byte[] temp = BSON.encode(competition_ItemList);
                ArrayList<String> temp_join = new ArrayList<>();
                ArrayList<String> temp_checked = new ArrayList<>();
                for (CompetitionManageBean data : list){
                    if (data.getType()==0&&data.getProject_type()==2&&!temp_join.contains(data.getName())){
                        if (data.getIs_one()>0){
                            temp_checked.add(data.getName());
                        }
                        temp_join.add(data.getName());
                    }
                }
                intent.putExtra("project_list",temp_join);
                intent.putExtra("checked_project_list",temp_checked);
                intent.putExtra("bs",temp);
                intent.putExtra("mFragMentFlag", 3);
                intent.putExtra("club_id",club_id);
                // index is used as a position in this list, so it must refer to the row that was
                // tapped.
                intent.putExtra("item_type",CompetitionManageFragment.this.list.get(index).getItem_type());
                intent.putExtra("mTitle",CompetitionManageFragment.this.list.get(index).getName());
                intent.putExtra("competition_xm",CompetitionManageFragment.this.list.get(index).getName());
                if (LogE.isLog) {
                    LogE.e("wbb", "点击名称");
                }
            }else if (type==3){
                // Only the venue row opens the plan screen; every other type falls through to
                // CompetitionManageActivity below.
                intent.setClass(CompetitionManageFragment.this.getActivity(), CompetitionPlanActivity.class);
                intent.putExtra("club_id",club_id);
            }
            if (type!=3)
                intent.setClass(CompetitionManageFragment.this.mActivity, CompetitionManageActivity.class);
            CompetitionManageFragment.this.startActivity(intent);

        }
    }

    /**
     * Builds a reply-shaped object with "ok" and "list" from six fixed item names. Each entry
     * starts from default settings and copies the settings of any row whose name matches. If
     * several rows match, the last one wins.
     */
    private BasicBSONObject organizeItems(boolean isAll){
        BasicBSONObject bs = new BasicBSONObject();
        BasicBSONList competition_ItemList = new BasicBSONList();
        ArrayList<String> project_list = new ArrayList<>();
        project_list.add("男单");
        project_list.add("女单");
        project_list.add("男双");
        project_list.add("女双");
        project_list.add("混双");
        project_list.add("双打");


        // project_list always holds six names here, so "ok" is set to 1.
        int result = -1;
        if (project_list.size()>0){
            for (String project : project_list){
                BasicBSONObject project_bs = new BasicBSONObject();
                boolean isChange = false;
                project_bs.put("group",0);
                project_bs.put("item_type","未设置");
                project_bs.put("out_line",1);
                project_bs.put("turn",0);
                project_bs.put("is_one",0);
                project_bs.put("progress","");
                project_bs.put("state",1);
                // take over the settings of an existing item with the same name
                for (CompetitionManageBean data : list){
                    if (project.equals(data.getName())){
                        project_bs.put("out_line",data.getOut_line());
                        project_bs.put("group",data.getGroup());
                        project_bs.put("item_type",data.getItem_type());
                        project_bs.put("progress",data.getProgress());
                        project_bs.put("turn",data.getTurn());
                        project_bs.put("is_one",data.getIs_one());
                        project_bs.put("state",data.getProgress_state());
                        // "tag1" appears only on entries that matched a row; unmatched entries
                        // carry no such key.
                        project_bs.put("tag1",data.getTag1());
                        isChange = true;
                    }
                }
                project_bs.put("name",project);
                if (isAll){
                    // "checked" tells whether the competition already had this item; it is added
                    // only in the full listing.
                    project_bs.put("checked",isChange);
                    competition_ItemList.add(project_bs);
                }else {
                    if (isChange)
                        competition_ItemList.add(project_bs);
                }

            }
            result = 1;
        }
        bs.put("ok",result);
        bs.put("list",competition_ItemList);
        return bs;
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public boolean backLastActivity() {
        return super.backLastActivity();
    }

    private void gotoCompetitionPlan(){
        Intent intent = new Intent();
        intent.setClass(getActivity(), CompetitionPlanActivity.class);
        intent.putExtra("competition_id",competition_id);
        startActivity(intent);
    }

    private IphoneBottomlist iphoneBottomlist = null;
    /**
     * Builds the top-bar menu with two entries whose type values 1 and 2 pick which confirmation
     * dialog showDialog shows.
     */
    private void initBottomList(){
        iphoneBottomlist = new IphoneBottomlist(mActivity,getParentView());
        ArrayList<BottomPopWindowBean> beans=new ArrayList<BottomPopWindowBean>();
        BottomPopWindowBean bottomPopWindowBean = new BottomPopWindowBean("全部平均分组", 1);
        BottomPopWindowBean bottomPopWindowBean1 = new BottomPopWindowBean("全部开始比赛", 2);
        beans.add(bottomPopWindowBean);
        beans.add(bottomPopWindowBean1);
        iphoneBottomlist.setDataSource(mActivity, beans);
        iphoneBottomlist.setIphoneBottomListener(new IphoneBottomlist.IphoneBottomListener() {
            @Override
            public void setOnItemClickListener(BottomPopWindowBean bean) {
                if(bean.getType()==1){
                    showDialog(1);
                }
                else if(bean.getType()==2){
                    showDialog(2);
                }
            }
        });
    }
    /**
     * Sums the lengths of each entry's "join" list. For example, entries with 2 and 3 members give
     * 5. A null list leaves the previous count unchanged.
     */
    private void countAddjoinNumber(BasicBSONList join_list){
        if (join_list!=null){
            add_join_number = 0;
            for (Object object:join_list){
                BasicBSONObject bs = (BasicBSONObject)object;
                BasicBSONList join = (BasicBSONList)bs.get("join");
                add_join_number=add_join_number+join.size();
            }
        }


    }

    YZCompetitionDialog mYZMDialog;
    /**
     * One dialog is reused. Its text and both listeners are set again on every call, so confirming
     * always runs the action for the latest type: 1 runs autoAll, anything else runs
     * createSchedule.
     */
    private void showDialog(final int type){
        if (mYZMDialog == null)
            mYZMDialog = new YZCompetitionDialog(mActivity);
        mYZMDialog.setTitle("系统提示！");
        mYZMDialog.setTitleVisible(false);
        if (type==1)
            mYZMDialog.setContent("所有赛制为循环淘汰赛的项目将全部随机抽签分组？");
        else
            mYZMDialog.setContent("此操作将自动生成所有的比赛对阵表，此后每个参赛人员在“我的”中按照系统提示进行比赛即可。");
        mYZMDialog.setCancel("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mYZMDialog.dismiss();
            }
        });
        mYZMDialog.setConfirm("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mYZMDialog.dismiss();
                if (type==1)
                    autoAll();
                else
                    createSchedule();
            }
        });
        mYZMDialog.show();
    }


    @Override
    public void onDestroy() {
        // Closes a dialog that may still be showing so it does not outlive the fragment.
        if (mYZMDialog!=null)
            mYZMDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Asks the server to generate the schedule on a worker thread. Whether it succeeds or fails,
     * the rows are reloaded on the UI thread; a failure also shows the server's error text.
     */
    private void createSchedule(){
        showProgressBar();
        Thread thread = new Thread(){
            @Override
            public void run() {
                final  BasicBSONObject bsonObject = DataBaseHelper.createSchedule(competition_id, "");
                MLog.i("bsonObject",bsonObject.toString());
                if (bsonObject.getInt("ok")>0) {

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // loadData is started from the UI thread and starts its own thread, so
                            // it does not block here.
                            loadData();

                        }
                    });
                }else {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadData();
                            ToastUtil.show(mActivity,bsonObject.getString("error"));
                        }
                    });
                }
                // Runs right after the reload is posted, so it may run before loadData's own
                // progress bar shows.
                hiddenProgressBar();
            }
        };
        thread.start();
    }
    /**
     * Same flow as createSchedule, but asks the server to group every item automatically, which is
     * the first menu entry's action.
     */
    private void autoAll(){
        showProgressBar();
        Thread thread = new Thread(){
            @Override
            public void run() {
                final  BasicBSONObject bsonObject = DataBaseHelper.autoAll(competition_id);
                MLog.i("bsonObject",bsonObject.toString());
                if (bsonObject.getInt("ok")>0) {

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Reloading rebuilds the rows, so the wait_finish and describe values
                            // reflect the new groups.
                            loadData();

                        }
                    });
                }else {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Reloads even on failure so the rows match the server's state before
                            // the error text is shown.
                            loadData();
                            ToastUtil.show(mActivity,bsonObject.getString("error"));
                        }
                    });
                }
                hiddenProgressBar();
            }
        };
        thread.start();
    }




}
