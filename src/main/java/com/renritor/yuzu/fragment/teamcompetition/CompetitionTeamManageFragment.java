/*
 * Shows the management screen for a team competition as one list of row beans, rebuilt from server
 * data each time the fragment resumes. loadData fetches the competition details and team list on a
 * worker thread. countAddjoinNumber then tallies teams and lineup state, and dealData turns the
 * items into rows that refresh hands to the adapter on the UI thread. Row taps in ItemClick open
 * sub-screens or change item fields through modifyTeamCompetitionX, which saves item_list and
 * reloads. item_list, personList and groupMap are shared between the worker threads and the UI
 * callbacks.
 */
package com.renritor.yuzu.fragment.teamcompetition;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.CompetitionRankChooseActivity;
import com.renritor.yuzu.activity.CompetitionTeamManageActivity;
import com.renritor.yuzu.activity.competition.CompetitionPlanActivity;
import com.renritor.yuzu.activity.competition_common.CompetitionSignBitActivity;
import com.renritor.yuzu.adapter.competition.CompetitionManageAdapter;
import com.renritor.yuzu.adapter.teamcompetition.CompetitionTeamManageAdapter;
import com.renritor.yuzu.bean.BottomPopWindowBean;
import com.renritor.yuzu.bean.competition.CompetitionManageBean;
import com.renritor.yuzu.fragment.BaseFragment;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.StringUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.CompetitionBottomXm;
import com.renritor.yuzu.view.dialog.YZCompetitionDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class CompetitionTeamManageFragment extends BaseFragment {
    ListView listView;
    /**
     * Backing list owned by the adapter; it is replaced only inside refresh, on the UI thread.
     */
    ArrayList<CompetitionManageBean> list = new ArrayList<>();
    CompetitionTeamManageAdapter adapter;
    Button modifi;
    Button finish_button;

    View foot_line, foot_circle;

    String competition_id = "", club_id = "";
    int lineup = 0;

    String name = "";
    /**
     * Team list from the last load; modifyTeamCompetitionX sends it back with every item change.
     */
    BasicBSONList personList;
    int join_number = 0, add_join_number = 0;

    /**
     * is_finished_out starts each load as true and is cleared by countAddjoinNumber when any
     * team's lineup is incomplete.
     */
    boolean is_create, is_finished_out = true;

    /**
     * item_list holds the competition's item objects; modifyTeamCompetitionX edits them in place
     * before saving.
     */
    BasicBSONList item_list, gym_info;
    int wuyulunbi = 0;

    CompetitionBottomXm mCompetitionBottomXm;

    private YZCompetitionDialog mYZMDialog;

    /**
     * Maps a group number, as a string, to the number of teams in that group, also as a string; it
     * is filled in countAddjoinNumber and read in dealData.
     */
    private HashMap<String, String> groupMap = new HashMap<>();
    /**
     * Set in dealData to 1 or 0 depending on which format matched, and passed to the sign-position
     * screen.
     */
    private int competitonType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in mView and reused, so initView runs only on the first call.
        if (mView == null) {
            mView = inflater.inflate(R.layout.yuzu_competition_manage_fragment_layout, container, false);
            initView(mView);
        }
        // 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    public void initView(View rootView) {
        // Without arguments competition_id stays empty and the later lookups use that empty id.
        if (getArguments() != null) {
            competition_id = getArguments().getString("competition_id");
        }
        listView = (ListView) rootView.findViewById(R.id.listView);
        adapter = new CompetitionTeamManageAdapter(mActivity, list, new ItemClick());
        listView.setAdapter(adapter);
        initBottomList();
        // Shows the header rows at once, with a count of 0, before the first load finishes.
        refresh(getDataHead());
    }

    @Override
    public void onResume() {
        // Reloading on every resume picks up changes made in the screens this fragment opens.
        loadData();
        super.onResume();
    }

    private void loadData() {
        showProgressBar();
        // Reset before the worker starts, because countAddjoinNumber can only switch it to false.
        is_finished_out = true;
        new Thread() {
            @Override
            public void run() {
                BasicBSONObject obj = DataBaseHelper.getCompetitionDetails(competition_id);
                BasicBSONObject personObj = DataBaseHelper.getCompetitionPersonList(competition_id, "");
                // Both lookups must report ok > 0; otherwise only the details lookup's error is
                // shown and the rows stay as they were.
                if (obj.getInt("ok") > 0 && personObj.getInt("ok") > 0) {
                    personList = (BasicBSONList) personObj.get("list");
                    // Must run before dealData, which reads add_join_number, groupMap and
                    // is_finished_out from this pass.
                    countAddjoinNumber(personList);
                    BasicBSONObject competitionDetails = (BasicBSONObject) obj.get("competition_info");
                    name = competitionDetails.getString("name");
                    lineup = Constants.getRealInt(competitionDetails.getString("lineup"));
                    is_create = competitionDetails.getBoolean("is_create", false);
                    wuyulunbi = competitionDetails.getInt("wuyulunbi", 0);
                    club_id = competitionDetails.getString("club_id");
                    if (competitionDetails.containsField("join_number")) {
                        join_number = competitionDetails.getInt("join_number");
                    }
                    item_list = (BasicBSONList) competitionDetails.get("item");
                    gym_info = (BasicBSONList) competitionDetails.get("gym_info");
                    // dealData runs on this worker thread and posts its rows through refresh.
                    dealData(item_list, join_number, personList);
                    runUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // Once is_create is true, the adapter is told to disable its views,
                            // matching the is_create checks in ItemClick.
                            adapter.setViewEnable(!is_create);
                            adapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    ToastUtil.show(mActivity, obj.getString("error"));
                }
                hiddenProgressBar();
            }
        }.start();
    }

    /**
     * Builds the rows shared by every state: type 2 and type 1 beans frame a sign-up row showing
     * add_join_number (project_type 0) and a settings row whose show flag is false, so ItemClick
     * ignores taps on it.
     */
    private ArrayList<CompetitionManageBean> getDataHead() {
        ArrayList<CompetitionManageBean> temp = new ArrayList<>();
        CompetitionManageBean top = new CompetitionManageBean();
        top.setType(1);
        CompetitionManageBean foot = new CompetitionManageBean();
        foot.setType(2);
        temp.add(foot);
        temp.add(top);
        temp.add(getItemData("报名名单", "共   " + add_join_number + "人", true, 0, 0));
        temp.add(top);
        temp.add(foot);
        temp.add(foot);
        temp.add(top);
        temp.add(getItemData("比赛设置", "", false, 0, 0));
        temp.add(top);
        return temp;
    }

    /**
     * Appends the detail rows after the header rows and publishes them. Format, out_line, group,
     * is_one and tag1 come from the first item only, while every item's name is joined with "|",
     * so items named A and B give "A|B".
     */
    private void dealData(BasicBSONList item_list, int join_number, BasicBSONList lineup_list) {
        ArrayList<CompetitionManageBean> temp = getDataHead();
        int is_one = 0, group = 0, outLine = 1, tag1 = -1;
        String currentChange = "", itemName = "";
        for (BasicBSONObject o : (Iterable<BasicBSONObject>) (Iterable) item_list) {
            // currentChange stays empty until the first item is read, so this branch runs once for
            // a non-empty list.
            if (currentChange.length() < 1) {
                currentChange = o.getString("item_type");
                outLine = o.getInt("out_line");
                // A stored out_line of 0 or less is written back as 1 on every item, which
                // triggers a save and another load.
                if (outLine <= 0) {
                    modifyTeamCompetitionX("out_line", 1);
                    outLine = 1;
                }
                group = o.getInt("group", 0);
                is_one = o.getInt("is_one", 0);
                tag1 = o.getInt("tag1", tag1);
            }
            itemName = itemName.equals("") ? o.getString("name") : itemName + "|" + o.getString("name");
        }
        // The gym list's string form with its square brackets removed, or an empty text when there
        // is none.
        temp.add(getItemData("赛场安排", gym_info != null ? gym_info.toString().replace("[", "").replace("]", "") : "", true, 0, 10));

        temp.add(getItemData("项目", itemName, true, 0, 1));
        temp.add(getItemData("赛制", "" + currentChange, true, 0, 4));
        // The sign-position row (project_type 11) appears only for formats [1] and [2]; its text
        // is the team count, e.g. 6 teams gives "6队".
        if (currentChange != null && (currentChange.equals(StringUtils.baisai_saizhi[1]) || currentChange.equals(StringUtils.baisai_saizhi[2]))) {
            if (currentChange.equals(StringUtils.baisai_saizhi[1])) {
                competitonType = 1;
            } else {
                competitonType = 0;
            }
            temp.add(getItemData("签位设置", lineup_list.size()+"队", true, 0, 11));
        }
        // For formats [2] and [0] the rank row maps tag1 0, 1 and 2 to "1~2", "1~4" and "1~8"; any
        // other tag1 adds no row.
        if (currentChange != null && (currentChange.equals(StringUtils.baisai_saizhi[2]) || currentChange.equals(StringUtils.baisai_saizhi[0]))) {
            if (tag1 == 0) {
                temp.add(getItemData("决出名次", "1~2", true, 0, 12));
            } else if (tag1 == 1) {
                temp.add(getItemData("决出名次", "1~4", true, 0, 12));
            } else if (tag1 == 2) {
                temp.add(getItemData("决出名次", "1~8", true, 0, 12));
            }
        }
        CompetitionManageBean top = new CompetitionManageBean();
        top.setType(1);
        CompetitionManageBean foot = new CompetitionManageBean();
        foot.setType(2);
        if (currentChange != null && currentChange.trim().length() > 0) {
            // Format [0] adds an out_line row, a type 4 row, one row per group from 1 to group
            // with its team count from groupMap, and a row for changing the group count.
            if (currentChange.equals(StringUtils.baisai_saizhi[0])) {
                CompetitionManageBean item = getItemData("出线队伍数", "", true, 3, 5);
                item.setOut_line(outLine);
                temp.add(item);
                temp.add(getItemData("", "", true, 4, 6));
                HashMap<Integer, String> strMap = Constants.getLetterMap();
                for (int i = 1; i < group + 1; i++) {
                    String firstName = "未设置";
                    // With teams in groups 1, 1 and 2, groupMap holds {"1":"2","2":"1"}, so group
                    // 1 shows "2 个队"; groups without teams show the unset text.
                    if (groupMap.containsKey("" + i)) {
                        firstName = groupMap.get("" + i) + " 个队";
                    }
                    CompetitionManageBean item_bean = getItemData(strMap.get(i) + "组", firstName, true, 0, 7);
                    item_bean.setItemNum(i);
                    temp.add(item_bean);
                }
                temp.add(getItemData("", "修改分组数量", true, 5, 8));
            }

        }
        temp.add(foot);
        temp.add(top);
        // Lineup row text: finished when every team has a full lineup, else one of two texts
        // depending on whether lineup is above 0.
        temp.add(getItemData("出场名单", is_finished_out ? "完成" : lineup > 0 ? "领队安排" : "未完成", true, 0, 3));

        temp.add(foot);
        temp.add(foot);
        temp.add(foot);
        String buttonName = "重置比赛";
        // is_one 0 labels the bottom button as start, 1 or 2 as reset, and any other value leaves
        // it blank; ItemClick acts only on 0 and 1.
        if (is_one == 0) {
            buttonName = "开始比赛";
        } else if (is_one == 1 || is_one == 2) {
            buttonName = "重置比赛";
        } else {
            buttonName = "";
        }
        CompetitionManageBean item_button = getItemData("", buttonName, true, 6, 9);
        item_button.setIs_one(is_one);
        temp.add(item_button);
        refresh(temp);
    }

    /**
     * Posts to the UI thread because callers run on worker threads; temp is copied into list there
     * so the adapter sees the new rows only on the UI thread.
     */
    private void refresh(ArrayList<CompetitionManageBean> temp) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                list.removeAll(list);
                list.addAll(temp);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds one row bean; type selects the row kind and project_type is the code ItemClick
     * branches on.
     */
    private CompetitionManageBean getItemData(String name, String decribe, boolean is_check, int type, int project_type) {
        CompetitionManageBean onebean = new CompetitionManageBean();
        onebean.setName(name);
        onebean.setDescribe(decribe);
        onebean.setShow(is_check);
        onebean.setType(type);
        onebean.setProject_type(project_type);
        return onebean;
    }

    /**
     * Builds, for five fixed item names, entries carrying group, item_type and out_line copied
     * from the matching entry in item_list, or defaults of 0, the unset text and 0. With
     * is_container_all false only matched names are kept; with true every name is kept with a
     * "checked" flag. The result holds "ok" and "list".
     */
    private BasicBSONObject organizeItems(boolean is_container_all) {
        BasicBSONObject result = new BasicBSONObject();
        BasicBSONList result_list = new BasicBSONList();
        BasicBSONList names = new BasicBSONList();
        names.add("男单");
        names.add("女单");
        names.add("男双");
        names.add("女双");
        names.add("混双");
        int ok = 1;
        if (names.size() > 0) {
            for (String name : (Iterable<String>) (Iterable) names) {
                BasicBSONObject addObj = new BasicBSONObject();
                addObj.put("group", 0);
                addObj.put("item_type", "未设置");
                addObj.put("out_line", 0);
                boolean is_contain = false;
                for (BasicBSONObject obj : (Iterable<BasicBSONObject>) (Iterable) item_list) {
                    if (obj.getString("name").equals(name)) {
                        addObj.put("out_line", obj.getInt("out_line", 0));
                        addObj.put("group", obj.getInt("group", 0));
                        addObj.put("item_type", obj.getString("item_type"));
                        is_contain = true;
                    }
                }
                addObj.put("name", name);
                if (is_container_all) {
                    addObj.put("checked", is_contain);
                    result_list.add(addObj);
                } else {
                    if (is_contain) {
                        result_list.add(addObj);
                    }
                }
            }
        } else {
            ok = -1;
        }
        result.put("ok", ok);
        result.put("list", result_list);
        return result;
    }

    /**
     * Handles row taps. The type values match the project_type codes set in getDataHead and
     * dealData, and every intent carries competition_id, club_id and is_create.
     */
    public class ItemClick implements CompetitionManageAdapter.itemOnClickInter {
        @Override
        public void OnClick(int position, int type) {
            CompetitionManageBean bean = list.get(position);
            // Rows whose show flag is false, such as the settings row, ignore taps.
            if (!bean.isShow()) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("competition_id", competition_id);
            intent.putExtra("club_id", club_id);
            intent.putExtra("is_create", is_create);
            if (type == 0) {
                if (item_list == null) {
                    return;
                }
                // Sends only the items that are present, BSON-encoded under "bs".
                BasicBSONObject result = organizeItems(false);
                if (result.getInt("ok") < 0) {
                    return;
                }
                intent.putExtra("bs", BSON.encode(result));
                intent.putExtra("mFragMentFlag", 3);
                intent.putExtra("item_type", list.get(position).getDescribe());
                intent.putExtra("mTitle", "参赛队伍");
                intent.putExtra("mRightTitle", is_create ? null : "随机分配");
                intent.putExtra("competition_xm", list.get(position).getName());
                intent.setClass(mActivity, CompetitionTeamManageActivity.class);
                startActivity(intent);
            } else if (type == 1) {
                if (is_create) {
                    return;
                }
                if (item_list == null) {
                    return;
                }
                BasicBSONObject result = new BasicBSONObject();
                result.put("item_list", item_list);
                intent.putExtra("bs", BSON.encode(result));
                intent.putExtra("mFragMentFlag", 5);
                intent.putExtra("mTitle", "修改比赛项目");
                intent.setClass(mActivity, CompetitionTeamManageActivity.class);
                startActivity(intent);
            } else if (type == 2) {
            } else if (type == 3) {
                intent.putExtra("mFragMentFlag", 7);
                intent.putExtra("mTitle", "出场名单");
                intent.putExtra("lineup", lineup);
                intent.putExtra("wuyulunbi", wuyulunbi);
                intent.setClass(mActivity, CompetitionTeamManageActivity.class);
                startActivity(intent);
            } else if (type == 4) {
                if (is_create) {
                    return;
                }
                intent.putExtra("mFragMentFlag", 11);
                intent.putExtra("mTitle", "设置赛制");
                intent.putExtra("ViewType", 1);
                intent.setClass(mActivity, CompetitionTeamManageActivity.class);
                // Request code 149 is handled in onActivityResult, which saves the chosen format.
                startActivityForResult(intent, 149);
            } else if (type == 5) {
                if (is_create) {
                    return;
                }
                // Toggles between 1 and 2; any other value is left unchanged but is still saved.
                if (list.get(position).getOut_line() == 1) {
                    list.get(position).setOut_line(2);
                } else if (list.get(position).getOut_line() == 2) {
                    list.get(position).setOut_line(1);
                }
                adapter.notifyDataSetChanged();

                // Saving writes the value to every item and triggers a reload when the save
                // succeeds.
                modifyTeamCompetitionX("out_line", list.get(position).getOut_line());
            } else if (type == 6) {
                if (is_create) {
                    return;
                }
                randomizationOrganize();
            } else if (type == 7) {
                HashMap<Integer, String> strMap = Constants.getLetterMap();
                // The title comes from the letter map entry for the row's group number plus "组".
                String currentChange = strMap.get(bean.getItemNum()) + "组";
                intent.putExtra("mFragMentFlag", 11);
                intent.putExtra("ViewType", 2);
                intent.putExtra("mTitle", currentChange);
                intent.putExtra("mRightTitle", is_create ? null : "添加");
                intent.putExtra("item_type", "" + bean.getItemNum());
                intent.setClass(mActivity, CompetitionTeamManageActivity.class);
                startActivity(intent);
            } else if (type == 8) {
                if (is_create) {
                    return;
                }
                mCompetitionBottomXm.setVisibility(true);
            } else if (type == 9) {
                if (bean.getIs_one() == 0) {
                    //开始比赛
                    birthDuizhenData();
                } else if (bean.getIs_one() == 1) {
                    // The dialog is created once and reused, and its listeners are set again on
                    // each tap.
                    if (mYZMDialog == null) {
                        mYZMDialog = new YZCompetitionDialog(mActivity);
                    }
                    mYZMDialog.setTitleVisible(false);
                    mYZMDialog.setContent("此操作将清除当前对阵以及比分数据，是否确定？");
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
                            // The schedule is deleted only after the user confirms.
                            deleteDuiZhenData();
                        }
                    });
                    mYZMDialog.show();
                }
            } else if (type == 10) {
                intent.setClass(getActivity(), CompetitionPlanActivity.class);
                startActivity(intent);
            } else if (type == 11) { //设置签位
                intent.putExtra("viewType", 1);
                intent.putExtra("competitonType", competitonType);
                intent.setClass(mActivity, CompetitionSignBitActivity.class);
                startActivity(intent);
            } else if (type == 12) { //决出名次
                intent.setClass(mActivity, CompetitionRankChooseActivity.class);
                // Request code 173 is handled in onActivityResult, which saves the chosen tag1.
                startActivityForResult(intent, 173);
            }

        }

    }

    /**
     * When a group count is picked, the sheet is hidden and that count is written to every item as
     * "group".
     */
    CompetitionBottomXm.CompetitionXmListener competitionXmListener = new CompetitionBottomXm.CompetitionXmListener() {
        @Override
        public void setOnItemClickListener(BottomPopWindowBean bean) {
            mCompetitionBottomXm.setVisibility(false);
            modifyTeamCompetitionX("group", bean.getGroup_num());
        }
    };

    /**
     * Offers group counts 1 through 16 in a bottom sheet 250 dp tall; the sheet is shown by the
     * type 8 row.
     */
    private void initBottomList() {
        mCompetitionBottomXm = new CompetitionBottomXm(mActivity, getParentView());
        ArrayList<BottomPopWindowBean> mListData = new ArrayList<>();
        for (int i = 1; i <= 16; i++) {
            mListData.add(new BottomPopWindowBean(i + "组", false, i));
        }
        mCompetitionBottomXm.setHeight(Constants.dip2px(mActivity, 250));
        mCompetitionBottomXm.setDataSource(mActivity, mListData);
        mCompetitionBottomXm.setCompetitionXmListener(competitionXmListener);
    }

    /**
     * Asks the server to assign teams to groups, then reloads so that groupMap and the group rows
     * reflect the new assignment.
     */
    private void randomizationOrganize() {
        new Thread() {
            @Override
            public void run() {
                showProgressBar();
                BasicBSONObject obj = DataBaseHelper.teamAutoGroup(competition_id);
                if (obj.getInt("ok") > 0) {
                    loadData();
                } else {
                    ToastUtil.show(mActivity, obj.getString("error"));
                }
                hiddenProgressBar();
            }
        }.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 149) {
            if (data != null) {
                if (data.hasExtra("item_type")) {
                    modifyTeamCompetitionX("item_type", data.getStringExtra("item_type"));
                    // Picking a format whose name contains the given text also resets tag1 to 0,
                    // so the rank row starts at "1~2".
                    if (data.getStringExtra("item_type").contains("循环淘汰赛") || data.getStringExtra("item_type").contains("淘汰赛")) {
                        modifyTeamCompetitionX("tag1", 0);
                    }
                }
            }
        } else if (requestCode == 173) {
            if (data != null) {
                if (data.hasExtra("type")) {
                    // A missing value falls back to -1, which adds no rank row in dealData.
                    modifyTeamCompetitionX("tag1", data.getIntExtra("type", -1));
                }
            }
        }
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

    /**
     * Scans the team list once. It adds up each team's "join" list size into add_join_number,
     * counts teams per positive group into groupMap, and clears is_finished_out when a team has no
     * lineup entries or an entry with no user_id.
     */
    private void countAddjoinNumber(BasicBSONList personList) {
        // groupMap is cleared even when personList is null, but add_join_number is reset only when
        // a list is present.
        groupMap.clear();
        if (personList != null) {
            add_join_number = 0;
            for (BasicBSONObject bean : (Iterable<BasicBSONObject>) (Iterable) personList) {
                int group = bean.getInt("group");
                // Teams without a lineup_list get an empty one, which then counts as an incomplete
                // lineup.
                if (!bean.containsField("lineup_list")) {
                    bean.put("lineup_list", new BasicBSONList());
                }
                BasicBSONList lineupList = (BasicBSONList) bean.get("lineup_list");
                if (lineupList.size() > 0) {
                    for (BasicBSONObject obj : (Iterable<BasicBSONObject>) (Iterable) lineupList) {
                        BasicBSONList user_lists = (BasicBSONList) obj.get("user_id");
                        if (user_lists == null || user_lists.size() == 0) {
                            is_finished_out = false;
                            // One empty entry is enough for this team, so the remaining entries
                            // are skipped.
                            break;
                        }
                    }
                } else {
                    is_finished_out = false;
                }
                if (group > 0) {
                    if (groupMap.containsKey("" + group)) {
                        // The count is stored as a string, so it is parsed, incremented and stored
                        // again: "2" becomes "3".
                        groupMap.put("" + group, "" + ((Constants.getRealInt(groupMap.get("" + group)) + 1)));
                    } else {
                        groupMap.put("" + group, "" + 1);
                    }
                }
                BasicBSONList keys = (BasicBSONList) bean.get("join");
                // Assumes every team has a "join" list.
                add_join_number += keys.size();
            }
        }
    }

    /**
     * Takes alternating key/value arguments and writes every pair onto every item in item_list.
     * For example, ("tag1", 0) sets tag1 to 0 on each item. It then saves item_list with
     * personList on a worker thread and reloads on success.
     */
    private void modifyTeamCompetitionX(Object... xx) {
        if (item_list != null) {
            if (item_list instanceof BasicBSONList) {
                for (BasicBSONObject bean : (Iterable<BasicBSONObject>) (Iterable) item_list) {
                    // An odd number of arguments skips the writes, but the save below still runs.
                    if (xx.length % 2 == 0) {
                        if (xx.length > 0) {
                            for (int i = 0; i < xx.length; i++) {
                                if (i % 2 == 0) {
                                    bean.put("" + xx[i], xx[i + 1]);
                                }
                            }
                        }
                    }
                }
                // The save sends the whole item_list, so edits made earlier and not yet saved go
                // out with it.
                new Thread() {
                    @Override
                    public void run() {
                        showProgressBar();
                        BasicBSONObject obj = DataBaseHelper.modifiCompetitionProject(competition_id, item_list, personList);
                        if (obj.getInt("ok") > 0) {
                            loadData();
                        } else {
                            ToastUtil.show(mActivity, obj.getString("error"));
                        }
                        hiddenProgressBar();
                    }
                }.start();
            }
        }
    }

    /**
     * Asks the server to create the schedule, then reloads so the bottom button reflects the new
     * is_one.
     */
    private void birthDuizhenData() {
        new Thread() {
            @Override
            public void run() {
                BasicBSONObject result = DataBaseHelper.createSchedule(competition_id, null);
                if (result.getInt("ok") > 0) {
                    loadData();
                    ToastUtil.show(mActivity, "生成对阵成功");
                } else {
                    ToastUtil.show(mActivity, result.getString("error"));
                }
            }
        }.start();
    }

    /**
     * Deletes the schedule on the server and reloads; it is reached only after the confirmation
     * dialog for is_one 1.
     */
    private void deleteDuiZhenData() {
        new Thread() {
            @Override
            public void run() {
                BasicBSONObject result = DataBaseHelper.deleteSchedule(competition_id, null);
                if (result.getInt("ok") > 0) {
                    loadData();
                    ToastUtil.show(mActivity, "重置对阵成功");
                } else {
                    ToastUtil.show(mActivity, result.getString("error"));
                }
            }
        }.start();
    }

}
