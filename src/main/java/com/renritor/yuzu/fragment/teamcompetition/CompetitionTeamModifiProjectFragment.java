/*
 * Edits the list of projects in a team competition and keeps every team lineup in step with it.
 * The starting projects come from the BSON bytes in the "item_meg" argument and fill `dataList`,
 * which backs the adapter. The lineups load on a background thread, and only after they arrive are
 * the add footer and the long-press delete enabled. Each add or delete changes `dataList` through
 * `refresh` and also changes, at the same index, the "lineup_list" of every lineup in `bslist`.
 * When leaving, `backLastActivity` rebuilds the projects as BSON and submits them only if every
 * lineup has one entry per project, then finishes the activity.
 */
package com.renritor.yuzu.fragment.teamcompetition;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.teamcompetition.CompetitionTeamSetProjectAdapter;
import com.renritor.yuzu.bean.BottomPopWindowBean;
import com.renritor.yuzu.bean.competition.CompetitionManageBean;
import com.renritor.yuzu.fragment.BaseFragment;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.CompetitionBottomXm;
import com.renritor.yuzu.view.dialog.YZMDialog;

import java.util.ArrayList;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class CompetitionTeamModifiProjectFragment extends BaseFragment {

    private View headView;
    private LinearLayout fragment_head;
    private LinearLayout fragment_foot;
    private TextView compitition_name;
    private ListView listView;
    private CompetitionTeamSetProjectAdapter mAdapter;
    private byte[] item_meg;
    /**
     * `list` holds the project entries decoded from the arguments; `bslist` holds the lineups from
     * the server, each with a "lineup_list" whose entries match the projects by index.
     */
    private BasicBSONList list, bslist;
    /**
     * Backs the adapter, so it is kept as the same instance and its contents are replaced only on
     * the UI thread in `refresh`.
     */
    private ArrayList<CompetitionManageBean> dataList = new ArrayList<>();
    YZMDialog dialog;

    private int ViewType = 0;
    private String competition_id = "";
    /**
     * Stays false until `getProjectInLineUp` succeeds, so the footer and the long-press delete are
     * off until `bslist` has been loaded.
     */
    private boolean isAllowOperate = false;
    private CompetitionBottomXm mCompetitionBottomXm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so `initView` runs only on the first call.
        if (mView == null) {
            mView = inflater.inflate(R.layout.yuzu_competition_grouplist_fragment_layout, container, false);
            initView(mView);
        }

        // The cached view may still be attached to its old parent, and adding a view that already
        // has a parent throws, so it is detached first.
        ViewGroup p = (ViewGroup) mView.getParent();
        if (p != null) {
            p.removeView(mView);
        }
        return mView;
    }

    @Override
    public void initView(View contentView) {
        item_meg = getArguments().getByteArray("item_meg");
        competition_id = getArguments().getString("competition_id");
        if (item_meg != null) {
            // If there are no arguments bytes, `list` stays null and `initData` shows nothing.
            list = (BasicBSONList) ((BasicBSONObject) BSON.decode(item_meg)).get("item_list");
        }
        listView = (ListView) contentView.findViewById(R.id.listView);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (isAllowOperate) {
                    deleteWindow(position);
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        fragment_head = (LinearLayout) contentView.findViewById(R.id.fragment_head);
        fragment_head.setVisibility(View.GONE);

        fragment_foot = (LinearLayout) contentView.findViewById(R.id.fragment_footer);
        View footView = mActivity.getLayoutInflater().inflate(R.layout.yuzu_bottom_large_botton, null);
        Button bottom_button = (Button) footView.findViewById(R.id.bottom_button);
        bottom_button.setText("添加");
        bottom_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the project picker; the chosen project is handled by the listener set in
                // `initBottomList`.
                mCompetitionBottomXm.setVisibility(true);
            }
        });
        fragment_foot.addView(footView);

        mAdapter = new CompetitionTeamSetProjectAdapter(mActivity, dataList);
        listView.setAdapter(mAdapter);

        // At this point `isAllowOperate` is still false, so the footer starts hidden.
        setFootView();
        initData();
        initBottomList();

        // Runs last because its success path calls `setFootView` again and needs the footer from
        // above.
        getProjectInLineUp();
    }

    private void setFootView() {
        // Posted to the UI thread because it is also called from the loading thread in
        // `getProjectInLineUp`.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isAllowOperate) {
                    fragment_foot.setVisibility(View.VISIBLE);
                } else {
                    fragment_foot.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The dialog is built once and reused, but the confirm listener is set again on each call so
     * that it deletes the row that was just pressed.
     */
    private void deleteWindow(final int pos) {
        if (dialog == null) {
            dialog = new YZMDialog(mActivity);
            dialog.setTitle("删除");
            dialog.setMessage("确认删除该项目么？");
            dialog.showButtonLine(false);
        }
        dialog.setConfirm("  确定  ", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // `refresh` works on a copy so that `dataList` changes only on the UI thread.
                // `deleteLineData` then removes the same index from each lineup, which keeps them
                // parallel to the projects.
                ArrayList<CompetitionManageBean> temp = new ArrayList<>(dataList);
                temp.remove(pos);
                refresh(temp);

                deleteLineData(pos);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void getProjectInLineUp() {
        showProgressBar();
        new Thread() {
            @Override
            public void run() {
                // Runs on a background thread. If ok is zero or below, the error is shown and
                // editing stays disabled.
                BasicBSONObject object = DataBaseHelper.getLineupList(competition_id);
                CompetitionTeamModifiProjectFragment.this.hiddenProgressBar();
                if (object.getInt("ok") > 0) {
                    bslist = (BasicBSONList) object.get("list");
                    isAllowOperate = true;
                    setFootView();
                } else {
                    ToastUtil.show(mActivity, object.getString("error"));
                }
            }
        }.start();
    }

    /**
     * For example, with projects [A, B, C], deleting position 1 removes the second entry of every
     * lineup. A lineup that is too short for the index is left unchanged.
     */
    private void deleteLineData(int postion) {
        for (Object obj : bslist) {
            BasicBSONObject object = (BasicBSONObject) obj;
            BasicBSONList list = (BasicBSONList) object.get("lineup_list");
            if (postion >= 0 && postion < list.size()) {
                list.remove(postion);
            }
        }
    }

    /**
     * Appends one entry per lineup, holding the project name with empty "user_id" and "name"
     * lists. This matches the new project being added to the end of `dataList`.
     */
    private void addLineData(BottomPopWindowBean bean) {
        for (Object obj : bslist) {
            BasicBSONObject object = (BasicBSONObject) obj;
            BasicBSONList lineup_list = (BasicBSONList) object.get("lineup_list");
            BasicBSONList user_list = new BasicBSONList();
            BasicBSONList name_list = new BasicBSONList();
            BasicBSONObject tempobject = new BasicBSONObject();
            tempobject.put("item", bean.getItem_name());
            tempobject.put("user_id", user_list);
            tempobject.put("name", name_list);
            lineup_list.add(tempobject);
        }
    }

    /**
     * A missing group becomes 0 and a missing tag1 becomes -1. `getSubmitData` treats these values
     * as "absent" and leaves them out again.
     */
    private void initData() {
        ArrayList<CompetitionManageBean> temp = new ArrayList<>();
        if (list != null) {
            for (Object obj : list) {
                CompetitionManageBean bean = new CompetitionManageBean();
                BasicBSONObject object = (BasicBSONObject) obj;
                bean.setName(object.getString("name"));
                bean.setGroup(object.getInt("group", 0));
                bean.setDescribe(object.getString("item_type"));
                bean.setOut_line(object.getInt("out_line"));
                bean.setTag1(object.getInt("tag1", -1));
                temp.add(bean);
            }
            refresh(temp);
        }
    }

    private void refresh(final ArrayList<CompetitionManageBean> temp) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // `removeAll(dataList)` empties the list in place, so the adapter keeps the same
                // list object.
                dataList.removeAll(dataList);
                dataList.addAll(temp);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Called from the submit thread while reading `dataList`. Group is written only when above 0
     * and tag1 only when above -1, so the defaults from `initData` are not sent.
     */
    private BasicBSONList getSubmitData() {
        BasicBSONList bsonList = new BasicBSONList();
        for (CompetitionManageBean bean : dataList) {
            BasicBSONObject object = new BasicBSONObject();
            object.put("name", bean.getName());
            object.put("item_type", bean.getDescribe());
            object.put("out_line", bean.getOut_line());
            if (bean.getGroup() > 0) {
                object.put("group", bean.getGroup());
            }
            if (bean.getTag1() > -1) {
                object.put("tag1", bean.getTag1());
            }
            bsonList.add(object);
        }
        return bsonList;
    }

    private void initBottomList() {
        mCompetitionBottomXm = new CompetitionBottomXm(mActivity, getParentView());
        mCompetitionBottomXm.setDataSource(mActivity, Constants.CompetitionXm);
        mCompetitionBottomXm.setCompetitionXmListener(new CompetitionBottomXm.CompetitionXmListener() {
            @Override
            public void setOnItemClickListener(BottomPopWindowBean bean) {
                CompetitionManageBean itembean = new CompetitionManageBean();
                itembean.setName(bean.getItem_name());
                itembean.setGroup(0);
                // A group of 0 means `getSubmitData` omits the group for this project.
                itembean.setDescribe("未设置");
                ArrayList<CompetitionManageBean> temp = new ArrayList<>(dataList);
                temp.add(itembean);
                refresh(temp);

                addLineData(bean);
            }
        });
    }

    @Override
    public boolean backLastActivity() {
        showProgressBar();
        new Thread() {
            @Override
            public void run() {
                BasicBSONList bsonList = getSubmitData();
                MLog.i("bsonList", bsonList.toString());
                // For example, with 3 projects and one lineup holding only 2 entries, `isSame`
                // becomes false and nothing is sent.
                int group_num = bsonList.size();
                // submit only when every lineup has one entry per project
                boolean isSame = bslist != null;
                if (bslist != null) {
                    for (Object obj : bslist) {
                        BasicBSONObject object = (BasicBSONObject) obj;
                        BasicBSONList list = (BasicBSONList) object.get("lineup_list");
                        if (list.size() != group_num) {
                            isSame = false;
                        }
                    }
                }
                if (isSame) {
                    BasicBSONObject object = DataBaseHelper.modifiCompetitionProject(competition_id, bsonList, bslist);
                    // An ok value of zero or below shows the error.
                    if (object.getInt("ok") <= 0) {
                        ToastUtil.show(mActivity, object.getString("error"));
                    }
                }
                CompetitionTeamModifiProjectFragment.this.hiddenProgressBar();
                // The activity is finished whether the submit was skipped, failed or succeeded.
                mActivity.finish();
            }
        }.start();
        return false;
    }
}
