/*
 * Shows the competition item list of the create flow and turns it into the "item" list kept in
 * resultMap. setDataSource reads game_style and wuyulunbi from the shared map, then rebuilds the
 * footer, the seeded rows and the bottom picker for that style. Choosing options in the bottom
 * picker adds or replaces item rows. Tapping a rule row opens CompetitionManageActivity, and its
 * result fills that row's description. Long pressing an item row can delete it. checkResultData
 * rebuilds the BSON list, stores it, and enables the right header button only when the list is not
 * empty.
 */
package com.renritor.yuzu.view.competition;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.CompetitionManageActivity;
import com.renritor.yuzu.adapter.competition_edit.CompetitionRuleAdapter;
import com.renritor.yuzu.bean.BottomPopWindowBean;
import com.renritor.yuzu.bean.CompetitionDataBean;
import com.renritor.yuzu.inter.CompetitionDataListener;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.CompetitionBaseView;
import com.renritor.yuzu.view.CompetitionBottomXm;
import com.renritor.yuzu.view.dialog.YZCompetitionDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * 赛制图
 */

public class CompetitionEditRuleView extends CompetitionBaseView {
    Context context;
    ListView listView;
    ArrayList<CompetitionDataBean> arrayList = new ArrayList<>();
    CompetitionRuleAdapter adpter;
    CompetitionDataListener listener;
    int game_style;
    CompetitionBottomXm bottomXm;
    /**
     * Index of the rule row whose rule screen was last opened; it stays -1 until such a row is
     * tapped, and onActivityResult ignores results while it is out of range.
     */
    int pos = -1;
    TextView add_group;
    TextView team_edit_remind;
    /**
     * Read from the shared map only in team mode (game_style 1), otherwise 0; when it is 1 the add
     * button is disabled and checkResultData collapses the item list to a single entry.
     */
    int wuyulunbi = 0;
    /**
     * Created on the first long press and then reused; its button listeners are set again on every
     * long press so that confirm removes the row just pressed.
     */
    YZCompetitionDialog mYZCompetitionDialog = null;

    public CompetitionEditRuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CompetitionDataListener getListener() {
        return listener;
    }

    public void setArrayList(ArrayList<CompetitionDataBean> arrayList) {
        this.arrayList = arrayList;
    }

    public CompetitionEditRuleView(Context context) {
        super(context);
        initView(context);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        inflater.inflate(R.layout.zyl_competition_create_listview, this);
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Position 0 is the header added in setHeadView, so list positions are shifted
                // down by one; the range check also drops the footer, whose position lands past
                // the last row.
                position -= 1;
                if (position >= 0 && position < arrayList.size()) {
                    ItemClick(position);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                int realpostion = position - 1;
                if (realpostion >= 0 && realpostion < arrayList.size()) {
                    CompetitionDataBean bean = arrayList.get(realpostion);
                    // Only item rows (viewType 2) can be deleted; the row named "赛制" is the rule
                    // row and is always kept.
                    if (bean.getViewType() == 2
                            && !bean.getItem_name().equals("赛制")) {
                        if (mYZCompetitionDialog == null) {
                            mYZCompetitionDialog = new YZCompetitionDialog(mActivity);
                            mYZCompetitionDialog.setContent("您确定要删除该数据吗？");
                            mYZCompetitionDialog.setTitleVisible(false);
                        }
                        mYZCompetitionDialog.setConfirm("确定", new View.OnClickListener() {
                            public void onClick(View v) {
                                mYZCompetitionDialog.dismiss();
                                // position is the raw list position, so subtracting one gives the
                                // same index as realpostion.
                                arrayList.remove(position - 1);
                                adpter.notifyDataSetChanged();
                            }
                        });
                        mYZCompetitionDialog.setCancel("取消", new OnClickListener() {
                            public void onClick(View v) {
                                mYZCompetitionDialog.dismiss();
                            }
                        });
                        mYZCompetitionDialog.show();
                    }
                }
                // Returns true on every long press, even for rows that cannot be deleted, so the
                // press is consumed and no item click follows it.
                return true;
            }
        });

        // The footer is added here, before the adapter is attached in setHeadView; the adapter is
        // built over the list object held in arrayList at this point.
        initListFooter();
        adpter = new CompetitionRuleAdapter(inflater, arrayList);
    }

    @Override
    public void setHeadView(View view) {
        listView.addHeaderView(view);
        // The adapter is attached only after the header is added, because older Android versions
        // refuse addHeaderView after setAdapter; the list shows no rows until setHeadView runs.
        listView.setAdapter(adpter);
        super.setHeadView(view);
    }

    @Override
    public void setDataSource(HashMap<String, Object> map) {
        // Merges rather than replaces, so keys set by earlier pages stay in resultMap.
        resultMap.putAll(map);
        if (resultMap.containsKey("game_style")) {
            game_style = (int) resultMap.get("game_style");
            // wuyulunbi only applies in team mode (1); any other style resets it to 0. A missing
            // game_style falls back to 0, and checkResultData then returns false.
            if (game_style == 1) {
                if (resultMap.containsKey("wuyulunbi")) {
                    wuyulunbi = (int) resultMap.get("wuyulunbi");
                } else {
                    wuyulunbi = 0;
                }
            } else {
                wuyulunbi = 0;
            }
        } else {
            //暂时默认
            game_style = 0;
        }
        initViewByGameType();
        // Recomputes the stored "item" list and the right button state without showing a toast.
        checkResultData(false);
    }

    /**
     * The adapter learns the style first, then the footer, the seeded rows and the picker are
     * rebuilt for it. setBottomViewState uses bottomXm, which only initBottomView assigns, so
     * initBottomView must run before this.
     */
    public void initViewByGameType() {
        adpter.setGame_style(game_style);
        setFooterView();
        initListBasicData();
        setBottomViewState();
    }

    @Override
    public void runUIThread(Runnable runnable) {
        super.runUIThread(runnable);
    }

    /**
     * Rebuilds the rows from scratch, so items picked before a style change are lost. Team mode
     * gets blank rows around the single rule row (viewType 2, childType 1, shown with an arrow).
     * Both modes end with one blank viewType 1 row.
     */
    private void initListBasicData() {
        arrayList.clear();
        if (game_style == 1) {
            //团队赛
            arrayList.add(getItem(1, 0, "", "", false, false, 0, false));
            arrayList.add(getItem(2, 0, "赛制", "未设置", false, false, 1, true));
            arrayList.add(getItem(1, 0, "", "", false, false, 0, false));
            arrayList.add(getItem(0, 0, "", "", false, false, 0, false));
            arrayList.add(getItem(0, 0, "", "", false, false, 0, false));
        }
        arrayList.add(getItem(1, 0, "", "", false, false, 0, false));
        adpter.notifyDataSetChanged();
    }

    /**
     * Builds the footer once. add_group opens the bottom picker, so it relies on initBottomView
     * having created bottomXm.
     */
    private void initListFooter() {
        View footerView = inflater.inflate(R.layout.zyl_competition_edit_footer,
                null);
        add_group = (TextView) footerView.findViewById(R.id.add_group);
        add_group.setVisibility(View.VISIBLE);
        add_group.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomXm.setVisibility(true);
            }
        });
        team_edit_remind = (TextView) footerView
                .findViewById(R.id.team_edit_remind);
        if (game_style == 1) {
            //团队赛
            team_edit_remind.setVisibility(View.VISIBLE);
        } else if (game_style == 2) {
            //个人赛
            team_edit_remind.setVisibility(View.GONE);
        }
        Button next = (Button) footerView.findViewById(R.id.next);
        next.setVisibility(View.GONE);
        listView.addFooterView(footerView);
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showNextPage();
            }
        });
    }

    /**
     * In team mode with wuyulunbi set, no more items can be added and the team reminder is hidden.
     * Individual mode always allows adding and hides the reminder.
     */
    private void setFooterView() {
        if (game_style == 1) {
            team_edit_remind.setVisibility(View.VISIBLE);
            if (wuyulunbi == 1) {
                add_group.setEnabled(false);
                team_edit_remind.setVisibility(View.GONE);
            } else {
                add_group.setEnabled(true);
                team_edit_remind.setVisibility(View.VISIBLE);
            }
        } else if (game_style == 2) {
            add_group.setEnabled(true);
            //个人赛
            team_edit_remind.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 136 is the request code used in ItemClick. resultCode is not checked. A missing
        // rules_name extra sets the description to null, which checkResultData reports as "未设置".
        if (requestCode == 136) {
            if (data != null) {
                String rules_name = data.getStringExtra("rules_name");
                if (pos >= 0 && pos < arrayList.size()) {
                    arrayList.get(pos).setItem_desc(rules_name);
                    adpter.notifyDataSetChanged();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void ItemClick(int position) {
        // Only rows with childType 1 open the rule screen: the team rule row and every row added
        // by the individual multi-select picker.
        if (arrayList.get(position).getChildType() == 1) {
            //赛制跳转
            pos = position;
            Intent intent = new Intent();
            intent.putExtra("mFragMentFlag", 4);
            intent.putExtra("mTitle", "设置赛制");
            intent.putExtra("ViewType", 1);
            intent.putExtra("from_create", 1);
            intent.setClass(mActivity, CompetitionManageActivity.class);
            mActivity.startActivityForResult(intent,
                    136);
        }
    }

    @Override
    public void showNextPage() {
        // Advances only when checkResultData passes; passing true makes a failing check show its
        // toast.
        if (checkResultData(true)) {
            super.showNextPage();
        }
    }

    /**
     * Builds one row bean from its parameters. The pos parameter hides the field of the same name,
     * and in team mode it carries the item's number.
     */
    private CompetitionDataBean getItem(int viewType, int pos, String name,
                                        String desc, boolean ismark, boolean line, int childType,
                                        boolean isarrow) {
        CompetitionDataBean bean = new CompetitionDataBean();
        bean.setItem_name(name);
        bean.setItem_desc(desc);
        bean.setIsmark(ismark);
        bean.setLine(line);
        bean.setPos(pos);
        bean.setIsarrow(isarrow);
        bean.setViewType(viewType);
        bean.setChildType(childType);
        return bean;
    }

    @Override
    public void showPreviousPage() {
        super.showPreviousPage();
    }

    @Override
    public void initBottomView(ViewGroup parent) {
        bottomXm = new CompetitionBottomXm(mActivity, parent);
        // The picker's options come from Constants.CompetitionXm1.
        bottomXm.setDataSource(mActivity, Constants.CompetitionXm1);
    }

    private void setBottomViewState() {
        // Clears selections left from the previous style before the picker is set up again.
        bottomXm.clearSelect();
        if (game_style == 2) {
            bottomXm.setExpText("选择项目（多选）");
            bottomXm.setMultipleChoice(true);
            bottomXm.setmCompetitionXmMultipleListener(new CompetitionBottomXm.CompetitionXmMultipleListener() {
                @Override
                public void onMultipleFinishListener(
                        ArrayList<BottomPopWindowBean> mSelect) {
                    // Individual mode: each chosen option becomes its own item row with childType
                    // 1 and description "未设置", so each item gets its own rule through ItemClick.
                    ArrayList<CompetitionDataBean> temp = new ArrayList<CompetitionDataBean>();
                    for (int i = 0; i < mSelect.size(); i++) {
                        temp.add(getItem(2, 0, mSelect.get(i).getItem_name(),
                                "未设置", false, true, 1, true));
                    }
                    // The list change and the adapter notification are posted through runUIThread
                    // so they happen on the UI thread.
                    runUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // The whole list, including the seeded blank row, is replaced by the
                            // selection, so choosing again discards the earlier items and their
                            // rules.
                            arrayList.removeAll(arrayList);
                            arrayList.addAll(temp);
                            adpter.notifyDataSetChanged();
                            checkResultData(false);
                        }
                    });
                }
            });
        } else if (game_style == 1) {
            bottomXm.setExpText("点击选择项目");
            bottomXm.setMultipleChoice(false);
            bottomXm.setCompetitionXmListener(new CompetitionBottomXm.CompetitionXmListener() {
                @Override
                public void setOnItemClickListener(BottomPopWindowBean mData) {
                    final ArrayList<CompetitionDataBean> temp = new ArrayList<CompetitionDataBean>();

                    // Team mode: the new row's number is one more than the count of item rows
                    // already present (viewType 2, not the rule row). With two items listed, the
                    // next one gets 3. The same option can be added more than once.
                    if (game_style == 1) {
                        int pos = 0;
                        for (int i = 0; i < arrayList.size(); i++) {
                            if (arrayList.get(i).getViewType() == 2 && arrayList.get(i).getChildType() != 1) {
                                pos++;
                            }
                        }
                        temp.add(getItem(2, pos + 1, mData.getItem_name(), "",
                                false, true, 0, false));
                    }

                    runUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // Appended after all existing rows, so team items follow the seeded
                            // blank rows.
                            arrayList.addAll(temp);
                            adpter.notifyDataSetChanged();
                            checkResultData(false);
                        }
                    });
                }
            });
        }
    }

    @Override
    public boolean checkResultData(boolean toast) {
        boolean check;
        BasicBSONList mList = new BasicBSONList();
        // Team mode: every item takes the description of the first childType 1 row as its
        // item_type, or "未设置" when that is null or empty. With rule description D and items A and
        // B, the list is [{name A, item_type D}, {name B, item_type D}].
        if (game_style == 1) {
            String item_type = "未设置";
            for (CompetitionDataBean bean : arrayList) {
                if (bean.getChildType() == 1) {
                    if (bean.getItem_desc() == null || bean.getItem_desc().equals("")) {
                        item_type = "未设置";
                    } else {
                        item_type = bean.getItem_desc();
                    }
                    break;
                }
            }
            for (CompetitionDataBean bean : arrayList) {
                if (bean.getViewType() == 2 && bean.getChildType() != 1) {
                    BasicBSONObject object = new BasicBSONObject();
                    object.put("name", bean.getItem_name());
                    object.put("item_type", item_type);
                    mList.add(object);
                }
            }
            // With wuyulunbi set, the per-item entries are dropped for one entry that holds only
            // item_type, so the check passes even when there are no items.
            if (wuyulunbi == 1) {
                mList.clear();
                BasicBSONObject object = new BasicBSONObject();
                object.put("item_type", item_type);
                mList.add(object);
            }
        } else if (game_style == 2) {
            // Individual mode: one entry per childType 1 row, each using its own description as
            // item_type.
            for (CompetitionDataBean bean : arrayList) {
                if (bean.getChildType() == 1) {
                    BasicBSONObject object = new BasicBSONObject();
                    object.put("name", bean.getItem_name());
                    if (bean.getItem_desc() == null || bean.getItem_desc().equals("")) {
                        object.put("item_type", "未设置");
                    } else {
                        object.put("item_type", bean.getItem_desc());
                    }
                    mList.add(object);
                }
            }
        } else {
            // Any other style disables the button and returns without writing "item".
            ivTextViewRigh.setEnabled(false);
            return false;
        }
        if (mList.size() == 0) {
            check = false;
            if (toast) {
                ToastUtil.show(mActivity, "请至少选择一个项目");
            }
        } else {
            check = true;
        }
        CompetitionDataBean bean = new CompetitionDataBean();
        // Written even when empty, so for styles 1 and 2 the stored list always matches the
        // current rows.
        resultMap.put("item", mList);
        ivTextViewRigh.setEnabled(check);
        return check;
    }
}
