/*
 * Lets the user choose between individual and team competition in a list and turns the choice into
 * keys in resultMap. The adapter reports row actions to onItemOnclick, which updates the row beans
 * and redraws. checkResultData reads the last selected bean and stages game_style and that style's
 * options in dataMap. It removes keys that belong to the other style and copies the staged keys
 * into resultMap only when every check passes. The right header button is enabled only after a
 * passing check.
 */
package com.renritor.yuzu.view.competition;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.MBaseAdapter;
import com.renritor.yuzu.adapter.competition_edit.CompetitionChooseTypeAdapter;
import com.renritor.yuzu.bean.CompetitionDataBean;
import com.renritor.yuzu.inter.CompetitionDataListener;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.CompetitionBaseView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择比赛类型
 */

public class CompetitionEditTypeView extends CompetitionBaseView implements MBaseAdapter.BaseAdapterListener {
    Context context;
    ListView listView;
    ArrayList<CompetitionDataBean> arrayList = new ArrayList<CompetitionDataBean>();
    CompetitionChooseTypeAdapter adpter;
    CompetitionDataListener listener;
    /**
     * Staging map for one check; it is cleared at the start of each checkResultData and copied
     * into resultMap only when the check passes.
     */
    HashMap<String, Object> dataMap = new HashMap<String, Object>();

    public CompetitionDataListener getListener() {
        return listener;
    }

    public void setArrayList(ArrayList<CompetitionDataBean> arrayList) {
        this.arrayList = arrayList;
    }

    public CompetitionEditTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CompetitionEditTypeView(Context context) {
        super(context);
        initView(context);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        inflater.inflate(R.layout.zyl_competition_create_listview, this);
        listView = (ListView) findViewById(R.id.listView);
        // The adapter reports row actions back through onItemOnclick, which is registered just
        // below.
        adpter = new CompetitionChooseTypeAdapter(mActivity, inflater,
                arrayList);
        initListFooter();
        adpter.setBaseAdapterListener(this);
        loadData();
    }

    /**
     * Seeds the fixed rows: an individual row selected by default and a disabled team row with an
     * expected team count of 2. Each blank bean is one object added several times, so a state
     * change on one of those rows also changes every row sharing that object.
     */
    private void loadData() {
        CompetitionDataBean bean = new CompetitionDataBean();
        bean.setItem_name("个人赛");
        bean.setViewType(2);
        bean.setChildType(0);
        bean.setChildren_select(false);
        bean.setSelect(true);
        bean.setEnable(true);

        CompetitionDataBean bean1 = new CompetitionDataBean();
        bean1.setItem_name("团体赛");
        bean1.setTeam_num(2);
        bean1.setViewType(2);
        bean1.setChildType(1);
        bean1.setChildren_select(false);
        bean1.setSelect(false);
        bean1.setEnable(false);

        CompetitionDataBean bean2 = new CompetitionDataBean();
        bean2.setViewType(0);
        bean2.setSelect(false);

        CompetitionDataBean bean3 = new CompetitionDataBean();
        bean3.setViewType(1);
        bean3.setSelect(false);

        arrayList.add(bean3);
        arrayList.add(bean);
        arrayList.add(bean3);
        arrayList.add(bean2);
        arrayList.add(bean2);
        arrayList.add(bean3);
        arrayList.add(bean1);
        arrayList.add(bean3);
        adpter.notifyDataSetChanged();
    }

    @Override
    public void onItemOnclick(int postion, View v, Object... value) {
        // value[0] is the action code, read through its string form by Constants.getRealInt.
        int action = Constants.getRealInt("" + value[0]);
        // Action 0 selects one row: every row loses select and enable, and only the tapped row
        // gets both back.
        if (action == 0) {
            for (CompetitionDataBean bean : arrayList) {
                bean.setSelect(false);
                bean.setEnable(false);
            }
            arrayList.get(postion).setSelect(true);
            arrayList.get(postion).setEnable(true);
            adpter.notifyDataSetChanged();
        } else if (action == 1) {
            // Action 1 toggles the tapped row's sub-option flag. checkResultData reads it as
            // jianxiang for the individual row or wuyulunbi for the team row.
            if (arrayList.get(postion).isChildren_select()) {
                arrayList.get(postion).setChildren_select(false);
            } else {
                arrayList.get(postion).setChildren_select(true);
            }
            adpter.notifyDataSetChanged();
        } else if (action == 2) {
            // Action 2 sets the charge type from value[1]; values other than 0 and 1 leave it
            // unchanged.
            int action_type = Constants.getRealInt("" + value[1]);
            if (action_type == 0) {
                arrayList.get(postion).setCharge_type(0);
            } else if (action_type == 1) {
                arrayList.get(postion).setCharge_type(1);
            }
            adpter.notifyDataSetChanged();
        } else if (action == 3) {
            // Action 3 only re-runs the check, without a toast.
            checkResultData(false);
        }
    }

    @Override
    public void setHeadView(View view) {
        // Header first, then the adapter, so the header is in place before the list is attached.
        listView.addHeaderView(view);
        listView.setAdapter(adpter);
        super.setHeadView(view);
    }

    private void initListFooter() {
        View footerView = inflater.inflate(R.layout.zyl_competition_edit_footer,
                null);
        TextView add_group = (TextView) footerView.findViewById(R.id.add_group);
        TextView team_edit_remind = (TextView) footerView
                .findViewById(R.id.team_edit_remind);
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

    @Override
    public void setDataSource(HashMap<String, Object> map) {
        // Merges incoming keys, then re-runs the check so resultMap holds this page's current
        // choice.
        resultMap.putAll(map);
        checkResultData(false);
    }

    @Override
    public HashMap<String, Object> backDataSource() {
        return super.backDataSource();
    }

    @Override
    public void showNextPage() {
        if (checkResultData(true)) {
            super.showNextPage();
        }
    }

    @Override
    public boolean checkResultData(boolean toast) {
        dataMap.clear();
        CompetitionDataBean check = null;
        // If several rows are selected, the last one in list order wins.
        for (CompetitionDataBean bean : arrayList) {
            if (bean.isSelect()) {
                check = bean;
            }
        }
        if (check == null) {
            if (toast) {
                ToastUtil.show(mActivity, "请选择比赛类型");
            }
            ivTextViewRigh.setEnabled(false);
            return false;
        } else {
            int gameStyle;
            // childType 0 (the individual row) maps to game_style 2 and childType 1 (the team row)
            // maps to 1; any other selected row fails the check.
            if (check.getChildType() == 0) {
                gameStyle = 2;
            } else if (check.getChildType() == 1) {
                gameStyle = 1;
            } else {
                gameStyle = 0;
            }
            if (gameStyle == 1 || gameStyle == 2) {
                putValuesInMap("game_style", gameStyle);
            } else {
                if (toast) {
                    ToastUtil.show(mActivity, "请选择比赛类型");
                }
                ivTextViewRigh.setEnabled(false);
                return false;
            }
            if (gameStyle == 2) {
                // Individual mode drops the team-only keys. These removals change resultMap
                // directly, so they stay even if the charge-type check below fails.
                if (resultMap.containsKey("group_number")) {
                    resultMap.remove("group_number");
                }
                if (resultMap.containsKey("wuyulunbi")) {
                    resultMap.remove("wuyulunbi");
                }

                // With the sub-option set, jianxiang is 1 and person_or_item is 1 for charge type
                // 0 or 2 for charge type 1; any other charge type fails with a toast. Without it,
                // jianxiang is 0 and person_or_item is removed.
                if (check.isChildren_select()) {
                    putValuesInMap("jianxiang", 1);
                    if (check.getCharge_type() == 0) {
                        putValuesInMap("person_or_item", 1);
                    } else if (check.getCharge_type() == 1) {
                        putValuesInMap("person_or_item", 2);
                    } else {
                        if (toast) {
                            ToastUtil.show(mActivity, "请选择收费类型");
                        }
                        ivTextViewRigh.setEnabled(false);
                        return false;
                    }
                } else {
                    putValuesInMap("jianxiang", 0);
                    if (resultMap.containsKey("person_or_item")) {
                        resultMap.remove("person_or_item");
                    }
                }
            } else if (gameStyle == 1) {
                // Team mode drops the individual-only keys, then requires at least one team.
                // Example: a team row with team_num 2 and its sub-option set yields game_style 1,
                // group_number 2 and wuyulunbi 1.
                if (resultMap.containsKey("jianxiang")) {
                    resultMap.remove("jianxiang");
                }
                if (resultMap.containsKey("person_or_item")) {
                    resultMap.remove("person_or_item");
                }
                if (check.getTeam_num() < 1) {
                    if (toast) {
                        ToastUtil.show(mActivity, "预计队伍数量至少为1");
                    }
                    ivTextViewRigh.setEnabled(false);
                    return false;
                }
                putValuesInMap("group_number", check.getTeam_num());
                if (check.isChildren_select()) {
                    putValuesInMap("wuyulunbi", 1);
                } else {
                    putValuesInMap("wuyulunbi", 0);
                }
            }
        }
        // Reached only when every check passed, so staged keys never reach resultMap after a
        // failure.
        resultMap.putAll(dataMap);
        ivTextViewRigh.setEnabled(true);

        return true;
    }

    private void putValuesInMap(String key, Object value) {
        dataMap.put(key, value);
    }

    @Override
    public void showPreviousPage() {
        super.showPreviousPage();
    }
}
