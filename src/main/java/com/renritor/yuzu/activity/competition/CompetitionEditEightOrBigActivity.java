/*
 * Builds a form screen for creating a competition in one of two modes, chosen by the "viewtype"
 * extra (1 or 2), as a vertical stack of rows inflated into mLayout from CompetitionDataBean
 * descriptors. initBaseData decides which rows exist, and birthDataView inflates one view per bean
 * so that dataList index i and mLayout child i refer to the same row. Row taps go through
 * onItemClickListener to a time picker, a people-limit picker or another activity, whose result
 * comes back in onActivityResult. Each edit writes into its bean, and checkResultData then copies
 * bean values into resultMap and enables the submit button only when the required rows are filled.
 * On submit, checkTime checks the two timestamps and one of three commit methods sends resultMap
 * through DataBaseHelper on a worker thread.
 */
package com.renritor.yuzu.activity.competition;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.activity.CompetitionSelectAddressActivity;
import com.renritor.yuzu.bean.BottomPopWindowBean;
import com.renritor.yuzu.bean.CompetitionDataBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.CheckedTimeView;
import com.renritor.yuzu.view.CityCheckAddressView;
import com.renritor.yuzu.view.CompetitionBottomXm;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.bson.BSON;
import org.bson.BasicBSONObject;

/**
 * 赛事 里面的 创建比赛界面
 *
 */
@SuppressLint("NewApi")
public class CompetitionEditEightOrBigActivity extends BaseActivity {

    /**
     * Parent of every row view; child i matches dataList element i, and the optional explanation
     * view and the footer come after all rows.
     */
    private LinearLayout mLayout;
    /**
     * Row descriptors in display order. reFreshData replaces them, and addOtherChildView and
     * clearAllLimitView edit them in place while keeping them in step with mLayout's children.
     */
    private ArrayList<CompetitionDataBean> dataList = new ArrayList<CompetitionDataBean>();
    /**
     * Index of the row last tapped, -1 until the first tap. Picker callbacks and onActivityResult
     * write into dataList at this index, so it must still point at the row that opened them.
     */
    private int curpostition = -1;

    //1 发起比赛，2 大型比赛
    int viewtype = 0;

    private LinearLayout headLayout;
    /**
     * Taken from the launching intent; the two mode 1 commit methods send it as join_uid only when
     * it is non-empty.
     */
    private String join_uid;

    /**
     * Keys whose required values must be numeric. checkResultData tests them with String.contains,
     * a substring match, so "limit" matches, and so would any key that is a substring of this
     * text.
     */
    private String numBerKeys = "limit,limit_man,limit_woman,charge";
    /**
     * Row values keyed by row key, filled by checkResultData and sent as the request body; entries
     * are overwritten but never removed here.
     */
    HashMap<String, Object> resultMap = new HashMap<>();
    /**
     * 时间选择view
     */
    CheckedTimeView mCheckedTimeView;
    CityCheckAddressView mCityCheckAddressView;

    /**
     * Bottom picker for the people-limit option, built in initBottomView.
     */
    CompetitionBottomXm mCompetitionBottomXm;

    private View footer;

    /**
     * Submit button in the footer; checkResultData sets its enabled state.
     */
    Button finish;

    /**
     * Sub-rows for the people limit, created once and reused, so dataList.contains and remove can
     * find the same instances when the limit type changes.
     */
    private CompetitionDataBean totalBean;
    private CompetitionDataBean manBean;
    private CompetitionDataBean womanBean;
    //是否为个人发起（未选择俱乐部）
    boolean isperson = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Mode 1 or 2 selects the title, the rows and the commit call; any other value gives no
        // title and only the name and start-time rows.
        viewtype = getIntent().getIntExtra("viewtype", 0);
        join_uid = getIntent().getStringExtra("join_uid");
        // The layout is set and mLayout found before super.onCreate, and initView runs only after
        // both.
        setContentView(R.layout.zyl_conmpetition_edit_big_main);
        mLayout = (LinearLayout) findViewById(R.id.mLayout);
        headLayout = (LinearLayout) findViewById(R.id.headLayout);
        headLayout.setVisibility(View.GONE);
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void initView() {
        ivTitleName = (TextView) findViewById(R.id.ivTitleName);
        ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
        mainTopbar = (RelativeLayout) findViewById(R.id.mainTopbar);
        mainTopbar.setBackgroundColor(Color.parseColor("#FF8D30"));
        if (viewtype == 1) {
            ivTitleName.setText("发起比赛");
        } else if (viewtype == 2) {
            ivTitleName.setText("大型比赛");
        }
        ivTitleBtnRigh.setVisibility(View.GONE);
        ivTitleBtnRigh.setText("确定");

        // The time and limit pickers are attached to the window's decor view; they must exist
        // before rows are built, because row taps open them.
        initBottomView((FrameLayout) getWindow().getDecorView());

        // Assigns finish before any row exists, so checkResultData can use it; birthDataView later
        // clears mLayout and appends a new footer that replaces this one.
        initListFooter();
        initBaseData();
        initOtherBaseData();
        super.initView();
    }

    /**
     * Dispatches a tap by the row's view type and key, storing curpostition first because every
     * picker callback and result handler writes back to that index. Type 2 rows open a picker or
     * another activity; type 4 rows toggle a flag stored as 1 or 0 and mirror it on the
     * RadioButton. Exceptions such as an out-of-range index are swallowed.
     */
    private void onItemClickListener(int postion) {
        try {
            curpostition = postion;
            CompetitionDataBean bean = dataList.get(postion);
            hiddenKeyBorad();
            if (bean.getViewType() == 2) {
                if (bean.getKey().equals("play_address_id")) {
                    gotoSelectAddress();
                } else if (bean.getKey().equals("bet") || bean.getKey().equals("bt")) {
                    mCheckedTimeView.setVisibility(true);
                } else if (bean.getKey().equals("description")) {// 赛事说明
                    Intent intent = new Intent();
                    intent.setClass(CompetitionEditEightOrBigActivity.this, CompetitionEditExpActivity.class);
                    intent.putExtra("content", dataList.get(curpostition).getValues() == null ? null : dataList.get(curpostition).getValues() + "");
                    // Request code 150 matches the description branch of onActivityResult; the
                    // current text, or null, is passed in so it can be edited.
                    startActivityForResult(intent, 150);
                } else if (bean.getKey().equals("limit_type")) {// 人数限制选择
                    mCompetitionBottomXm.setVisibility(true);
                } else if (bean.getKey().equals("club_id")) {//大型比赛没有此项
                    Intent intent = new Intent();
                    intent.setClass(CompetitionEditEightOrBigActivity.this, ChooseClubListActivity.class);
                    intent.putExtra("club_id", bean.getValues() != null ? (bean.getValues() + "") : "");
                    // The result returns under request code 174 and can rebuild the whole form.
                    startActivityForResult(intent, 174);
                }
            } else if (bean.getViewType() == 4) {
                bean.setSelect(!bean.isSelect());
                bean.setValues(bean.isSelect() ? 1 : 0);
                // Relies on mLayout's child at curpostition being this row's view.
                RadioButton mButton = (RadioButton) mLayout.getChildAt(curpostition).findViewById(R.id.mRadioButton);
                if (mButton != null) {
                    mButton.setChecked(bean.isSelect());
                }
            }
        } catch (Exception e) {

        }
    }

    //初始化人数限制的选项
    private void initOtherBaseData() {
        // Each is an editable (type 3) required row with input type 2, Android's
        // TYPE_CLASS_NUMBER. childType 1 makes setDataToView draw the label smaller and grey as a
        // sub-row.
        totalBean = getCompetitionDataBean("总人数", "0", "limit", 3, 0, true, false, false, 2);
        manBean = getCompetitionDataBean("男", "0", "limit_man", 3, 0, true, true, false, 2);
        womanBean = getCompetitionDataBean("女", "0", "limit_woman", 3, 0, true, false, false, 2);

        totalBean.setChildType(1);
        womanBean.setChildType(1);
        manBean.setChildType(1);
    }

    /**
     * Builds the row list for the current viewtype, Constants.isManager and isperson, then hands
     * it to reFreshData. lineBean and nullBean are single instances added many times; they have no
     * key and are never bound or looked up. Calling this again creates new beans for every row, so
     * values entered earlier are not carried over.
     */
    private void initBaseData() {
        ArrayList<CompetitionDataBean> templist = new ArrayList<CompetitionDataBean>();
        CompetitionDataBean lineBean = new CompetitionDataBean();
        lineBean.setViewType(1);
        CompetitionDataBean nullBean = new CompetitionDataBean();
        nullBean.setViewType(0);
        //俱乐部
        if (Constants.isManager && viewtype == 1) {
            templist.add(nullBean);
            templist.add(lineBean);
            CompetitionDataBean club_id = getCompetitionDataBean("俱乐部", "未选择", "club_id", 2, 0, true, true, true, 0);
            templist.add(club_id);
        }
        //比赛名称
        templist.add(nullBean);
        templist.add(lineBean);
        templist.add(getCompetitionDataBean("比赛名称", "未填写", "name", 3, 0, true, false, false, 0));
        templist.add(lineBean);
        templist.add(nullBean);
        templist.add(nullBean);
        templist.add(lineBean);
        // The registration deadline row appears only for a club-backed mode 1 competition or a
        // mode 2 competition.
        if ((viewtype == 1 && Constants.isManager && !isperson) || viewtype == 2) {
            templist.add(getCompetitionDataBean("报名截止时间", "未设置", "bet", 2, 0, true, false, true, 0));
        }
        templist.add(getCompetitionDataBean("比赛开始时间", "未设置", "bt", 2, 0, true, false, true, 0));
        //比赛地点  发起比赛  大型比赛是比赛城市
        if (viewtype == 1) {
            //比赛地点
            templist.add(getCompetitionDataBean("比赛地点", "未设置", "play_address_id", 2, 0, true, false, true, 0));
            templist.add(lineBean);
            // Non-managers in mode 1 get only the name, start time and place rows.
            if (Constants.isManager) {
                if (!isperson) {//选择了俱乐部
                    templist.add(nullBean);
                    templist.add(nullBean);
                    templist.add(lineBean);
                    //是否允许外部人员报名
                    CompetitionDataBean no_member_join = getCompetitionDataBean("允许外部人员报名", null, "no_member_join", 4, 0, false, false, false, 0);
                    // The toggle starts at 0 (off); onItemClickListener flips it between 1 and 0.
                    no_member_join.setValues(0);
                    templist.add(no_member_join);
                    templist.add(lineBean);
                    templist.add(lineBean);
                    templist.add(nullBean);
                    templist.add(nullBean);
                    templist.add(lineBean);
                }
                //赛事说明 发起比赛
                templist.add(getCompetitionDataBean("赛事说明", "未填写", "description", 2, 0, false, true, false, 0));
                if (!isperson) {//选择了俱乐部
                    templist.add(lineBean);
                }
            }
        } else if (viewtype == 2) {//大型比赛  城市  预计参赛人数
            // Input types 1 and 2 are Android's TYPE_CLASS_TEXT and TYPE_CLASS_NUMBER.
            templist.add(getCompetitionDataBean("比赛城市", "未填写", "city", 3, 0, true, false, true, 1));
            //填写数字
            templist.add(getCompetitionDataBean("预计参赛人数", "未设置", "number", 3, 0, true, false, true, 2));
            templist.add(lineBean);
            templist.add(nullBean);
            templist.add(nullBean);
            templist.add(lineBean);
            templist.add(getCompetitionDataBean("联系人", "未设置", "contact", 3, 0, true, false, true, 1));
            //填写数字
            templist.add(getCompetitionDataBean("联系电话", "未设置", "contact_phone", 3, 0, true, false, true, 2));
            //赛事说明
            templist.add(getCompetitionDataBean("赛事说明", "未填写", "description", 2, 0, true, true, false, 0));
            templist.add(lineBean);
        }
        reFreshData(templist);
    }

    protected void reFreshData(final ArrayList<CompetitionDataBean> templist) {
        // Swaps the list and rebuilds the views through runUIThread. dataList is replaced before
        // birthDataView binds because setDataToView reads dataList by index.
        runUIThread(new Runnable() {
            @Override
            public void run() {
                dataList.clear();
                dataList.addAll(templist);
                birthDataView(templist);
            }
        });
    }

    /**
     * Clears mLayout and inflates one view per bean in order, so a view's index equals its bean's
     * index. Only types above 1 are bound and made clickable; blank and line rows stay passive.
     * Each view is tagged with its key, which click handlers use to find the current index. The
     * explanation view (mode 1 only) and a new footer are added after the rows, and only when the
     * list is non-empty.
     */
    private void birthDataView(ArrayList<CompetitionDataBean> templist) {
        mLayout.removeAllViews();
        CompetitionDataBean curbean = null;
        View childView = null;
        for (int i = 0; i < templist.size(); i++) {
            curbean = templist.get(i);
            childView = getChildView(curbean);
            if (curbean.getViewType() > 1) {
                setDataToView(childView, i);
            }
            childView.setTag(curbean.getKey());
            mLayout.addView(childView);
        }
        if (templist.size() > 0) {
            if (viewtype == 1) {
                initCompetitionExplain();
            }
            initListFooter();
        }
    }

    /**
     * 加入一个比赛说明
     */
    private void initCompetitionExplain() {
        // Appended after the rows, so row indices do not shift.
        View mView = inflater.inflate(R.layout.zyl_text_layout, null);
        mLayout.addView(mView);
    }

    @SuppressLint("InflateParams")
    private View getChildView(CompetitionDataBean bean) {
        View childView = null;
        if (bean.getViewType() == 0) {
            childView = inflater.inflate(R.layout.yuzu_competition_nullrow_layout, null);
        } else if (bean.getViewType() == 1) {
            childView = inflater.inflate(R.layout.yuzu_competition_line_layout, null);
        } else if (bean.getViewType() == 2) {
            childView = inflater.inflate(R.layout.zyl_competition_edit_baseinfo_layout1, null);
        } else if (bean.getViewType() == 3) {
            childView = inflater.inflate(R.layout.zyl_competition_edit_baseinfo_layout2, null);
        } else if (bean.getViewType() == 4) {
            childView = inflater.inflate(R.layout.zyl_competition_edit_baseinfo_layout3, null);
        } else if (bean.getViewType() == -1) {
            childView = inflater.inflate(R.layout.zyl_competition_edit_baseinfo_text, null);
        }
        return childView;
    }

    /**
     * Inflates and binds the bean already inserted into dataList at i, then inserts its view at
     * the same index. The dataList insert must come first because setDataToView reads
     * dataList.get(i).
     */
    private void addSingleToLayout(int i) {
        CompetitionDataBean curbean = dataList.get(i);
        View childView = getChildView(curbean);
        if (curbean.getViewType() > 1) {
            setDataToView(childView, i);
        }
        childView.setTag(curbean.getKey());
        mLayout.addView(childView, i);

    }

    /**
     * 添加人数子item,选择是按总人数限制还是男女人数分别限制
     *
     * @param isNoLimt true 为按总人数限制，false 为男女人数分别限制
     */
    private void addOtherChildView(boolean isNoLimt) {
        // curpostition is the limit-type row, so its sub-rows sit just below it at curpostition+1
        // and +2. Removing at curpostition+1 twice drops both: with the limit row at 10, man at 11
        // and woman at 12, the first removal deletes 11, woman slides to 11, and the second
        // removal deletes it. The contains checks keep a repeated choice from adding duplicates.
        if (isNoLimt) {
            if (dataList.contains(manBean)) {
                dataList.remove(manBean);
                dataList.remove(womanBean);
                mLayout.removeViewAt(curpostition + 1);
                mLayout.removeViewAt(curpostition + 1);
            }
            if (!dataList.contains(totalBean)) {
                // The total row takes the slot just freed by the man and woman rows.
                dataList.add(curpostition + 1, totalBean);
                addSingleToLayout(curpostition + 1);
            }
        } else {
            if (dataList.contains(totalBean)) {
                dataList.remove(totalBean);
                mLayout.removeViewAt(curpostition + 1);
            }
            if (!dataList.contains(manBean)) {
                // Man goes at +1 and woman at +2, each inserted into the list before its view is
                // added.
                dataList.add(curpostition + 1, manBean);
                dataList.add(curpostition + 2, womanBean);
                addSingleToLayout(curpostition + 1);
                addSingleToLayout(curpostition + 2);
            }
        }
    }

    /**
     * Removes whichever sub-rows sit under the limit row at curpostition, using the same
     * shifting-index removal as addOtherChildView; with no sub-rows it changes nothing.
     */
    private void clearAllLimitView() {
        if (dataList.contains(manBean)) {
            dataList.remove(manBean);
            dataList.remove(womanBean);
            mLayout.removeViewAt(curpostition + 1);
            mLayout.removeViewAt(curpostition + 1);
        }
        if (dataList.contains(totalBean)) {
            dataList.remove(totalBean);
            mLayout.removeViewAt(curpostition + 1);
        }
    }


    /**
     * Binds the bean at dataList index i to its inflated view. Type 2 shows the description as
     * text and shows the arrow when isarrow is set. Type 3 shows it as the EditText hint, applies
     * a positive inputType and attaches a CTextWatcher. Type 4 shows the RadioButton state. isLine
     * shows the row's divider, and ismark shows the required marker where the layout has one.
     */
    private void setDataToView(final View childView, int i) {
        TextView nameText = null;
        TextView descText = null;
        ImageView arrow = null;
        RadioButton mRadioButton = null;
        EditText descEdit = null;
        TextView markImg = null;
        CompetitionDataBean curbean = dataList.get(i);
        View lineView = null;
        if (curbean.getViewType() == 2) {
            nameText = (TextView) childView.findViewById(R.id.nameText);
            descText = (TextView) childView.findViewById(R.id.descText);
            markImg = (TextView) childView.findViewById(R.id.markimg);
            arrow = (ImageView) childView.findViewById(R.id.arrow);
            lineView = childView.findViewById(R.id.lineView);
        } else if (curbean.getViewType() == 3) {
            nameText = (TextView) childView.findViewById(R.id.nameText);
            markImg = (TextView) childView.findViewById(R.id.markimg);
            lineView = childView.findViewById(R.id.lineView);
            descEdit = (EditText) childView.findViewById(R.id.descEdit);
            if (curbean.getInputType() > 0) {
                descEdit.setInputType(curbean.getInputType());
            }
            descEdit.addTextChangedListener(new CTextWatcher(curbean.getKey()));
            if (curbean.getChildType() == 1) {
                nameText.setTextColor(Color.parseColor("#a4a4a4"));
                nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
            } else {
                nameText.setTextColor(Color.parseColor("#333333"));
            }
        } else if (curbean.getViewType() == 4) {
            nameText = (TextView) childView.findViewById(R.id.nameText);
            descText = (TextView) childView.findViewById(R.id.descText);
            mRadioButton = (RadioButton) childView.findViewById(R.id.mRadioButton);
            // The RadioButton is made unclickable so that the row's click handler alone toggles
            // the value.
            mRadioButton.setClickable(false);
            arrow = (ImageView) childView.findViewById(R.id.arrow);
            lineView = childView.findViewById(R.id.lineView);
        }
        if (curbean.getViewType() > 1) {
            nameText.setText(curbean.getItem_name());
            if (curbean.getViewType() == 2) {
                descText.setText(curbean.getItem_desc());
            } else if (curbean.getViewType() == 3) {
                descEdit.setHint(curbean.getItem_desc());
            }
            if (curbean.getViewType() == 2) {
                if (curbean.isIsarrow()) {
                    arrow.setVisibility(View.VISIBLE);
                } else {
                    arrow.setVisibility(View.INVISIBLE);
                }
            }
            if (curbean.getViewType() == 4) {
                mRadioButton.setChecked(curbean.isSelect());
            }
            if (curbean.isLine()) {
                lineView.setVisibility(View.VISIBLE);
            } else {
                lineView.setVisibility(View.GONE);
            }
            if (curbean.isIsmark()) {
                if (markImg != null) {
                    markImg.setVisibility(View.VISIBLE);
                }
            } else {
                if (markImg != null) {
                    markImg.setVisibility(View.GONE);
                }

            }
        }
        childView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index is looked up from the tag at click time rather than captured here,
                // because inserting or removing limit rows shifts positions.
                onItemClickListener(getChildPosition(childView.getTag().toString()));
            }
        });
    }

    //EditText
    private class CTextWatcher implements TextWatcher {
        /**
         * Holds the row key rather than a position, so the row is found again after rows above it
         * move.
         */
        private String keys = null;

        public CTextWatcher(String keys) {
            this.keys = keys;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each change stores the text as both the value and the description, then re-runs
            // validation without toasts, which enables or disables submit. Clearing the field
            // stores an empty string, which fails the required check.
            try {
                int position = getChildPosition(keys);
                String inputstr = s.toString();
                dataList.get(position).setValues(inputstr);
                dataList.get(position).setItem_desc(inputstr);
                checkResultData(false);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Searches linearly for the first bindable row (type above 1) with the given key. If none
     * matches it returns 0, which is a blank row in every list that initBaseData builds.
     */
    private int getChildPosition(String keys) {
        int retposition = 0;
        CompetitionDataBean curbean = null;
        for (int i = 0, size = dataList.size(); i < size; i++) {
            curbean = dataList.get(i);
            if (curbean.getViewType() > 1) {
                if (curbean.getKey() != null && curbean.getKey().equals(keys)) {
                    retposition = i;
                    break;
                }
            }
        }
        return retposition;
    }

    /**
     * Builds one row descriptor. isMark makes the row required in checkResultData and shows its
     * marker; isAroww shows the arrow on type 2 rows; isLine shows the row's divider; inputtype is
     * applied to type 3 fields only when positive.
     */
    private CompetitionDataBean getCompetitionDataBean(String name, String desc, String key, int viewType,
                                                       int childType, boolean isMark, boolean isAroww, boolean isLine, int inputtype) {
        CompetitionDataBean bean = new CompetitionDataBean();
        bean.setItem_name(name);
        bean.setItem_desc(desc);
        bean.setKey(key);
        bean.setViewType(viewType);
        bean.setChildType(childType);
        bean.setIsmark(isMark);
        bean.setIsarrow(isAroww);
        bean.setLine(isLine);
        bean.setInputType(inputtype);
        return bean;
    }

    private void initListFooter() {
        // Inflates the footer and labels the button by mode; the button stays disabled until
        // checkResultData passes.
        footer = inflater.inflate(R.layout.zyl_competition_edit_footer, null);
        finish = (Button) footer.findViewById(R.id.next);
        if (viewtype == 1) {
            finish.setText("完成创建");
        } else if (viewtype == 2) {
            finish.setText("提交申请");
        }
        finish.setBackground(getResources().getDrawable(R.drawable.yuzu_competition_next_button));
        mLayout.addView(footer);
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs again with toasts so the user sees which row fails; any failure
                // stops the submit.
                if (!checkResultData(true)) {
                    return;
                }
                if (!checkTime()) {
                    return;
                }
                // Mode 1 managers use the manager call, other mode 1 users the personal one, and
                // mode 2 the large-competition call; other modes submit nothing.
                if (viewtype == 1) {
                    if (Constants.isManager) {
                        commitEightCompetition();
                    } else {
                        commitPersonEightCompetition();
                    }
                } else if (viewtype == 2) {
                    commitBigCompetition();
                }
            }
        });
        finish.setEnabled(false);
    }

    public void initBottomView(ViewGroup parent) {
        mCheckedTimeView = new CheckedTimeView(this, parent);
        mCheckedTimeView.setVisibility(false);
        mCheckedTimeView.setCheckedTimeViewListener(new CheckedTimeView.CheckedTimeViewListener() {
            @Override
            public void checkedTime() {
                mCheckedTimeView.setVisibility(false);
                try {
                    dataList.get(curpostition).setItem_desc(mCheckedTimeView.getTimeStr());
                    // Stored as the picker value divided by 1000L with integer division, so 90,500
                    // becomes 90; checkTime multiplies by 1000 again before comparing with
                    // System.currentTimeMillis().
                    dataList.get(curpostition).setValues(mCheckedTimeView.getLongTime() / 1000L);
                    reFreshViewData();
                    checkResultData(false);
                } catch (Exception e) {

                }
            }
        });

        mCompetitionBottomXm = new CompetitionBottomXm(CompetitionEditEightOrBigActivity.this, parent);
        ArrayList<BottomPopWindowBean> beans = new ArrayList<BottomPopWindowBean>();
        BottomPopWindowBean bean = null;
        String name = "";
        int maxi = 3;
        for (int i = 0; i < maxi; i++) {
            if (i == 0) {
                name = "不限人数";
            } else if (i == 1) {
                name = "按总人数限制";
            } else if (i == 2) {
                name = "男女人数分别限制";
            }
            // Option index i becomes group_num: 0 means no limit, 1 a total limit, 2 separate
            // limits for men and women.
            bean = new BottomPopWindowBean(name, false, i);
            beans.add(bean);
        }
        mCompetitionBottomXm.setHeight(Constants.dip2px(CompetitionEditEightOrBigActivity.this, 180.0F));
        mCompetitionBottomXm.setDataSource(CompetitionEditEightOrBigActivity.this, beans);
        mCompetitionBottomXm.setExpText("选择人数限制");
        mCompetitionBottomXm.setCompetitionXmListener(new CompetitionBottomXm.CompetitionXmListener() {
            @Override
            public void setOnItemClickListener(BottomPopWindowBean bean) {// 0不限制，1按总人数限制，2男女分别限制
                mCompetitionBottomXm.setVisibility(false);
                // The chosen group_num becomes the row value and its label the description.
                dataList.get(curpostition).setValues(bean.getGroup_num());
                dataList.get(curpostition).setItem_desc(bean.getItem_name());
                reFreshViewData();
                // Any limit shows the row's divider and inserts the matching sub-rows below it; no
                // limit hides the divider and removes them.
                if (bean.getGroup_num() > 0) {
                    View lineView = mLayout.getChildAt(curpostition).findViewById(R.id.lineView);
                    lineView.setVisibility(View.VISIBLE);
                    if (bean.getGroup_num() == 1) {
                        //按总人数限制
                        addOtherChildView(true);
                    } else {
                        addOtherChildView(false);
                    }
                } else {
                    View lineView = mLayout.getChildAt(curpostition).findViewById(R.id.lineView);
                    lineView.setVisibility(View.GONE);
                    clearAllLimitView();
                }
                // Re-validates, because required sub-rows may have been added or removed.
                checkResultData(false);
            }
        });
    }

    /**
     * 选择比赛地点
     */
    private void gotoSelectAddress() {
        Intent intent = new Intent();
        intent.setClass(CompetitionEditEightOrBigActivity.this, CompetitionSelectAddressActivity.class);
        startActivityForResult(intent, 156);
    }

    /**
     * Copies the description of the bean at curpostition into the descText of the view at the same
     * index. A layout without descText, or a curpostition of -1, raises an exception that is
     * swallowed, and the view stays as it was.
     */
    private void reFreshViewData() {
        try {
            TextView descText = (TextView) mLayout.getChildAt(curpostition).findViewById(R.id.descText);
            descText.setText(dataList.get(curpostition).getItem_desc());
        } catch (Exception e) {

        }
    }

    /**
     * Walks bindable rows in order, copying each value into resultMap, plus the place name under
     * play_address. Required rows must be non-blank after trimming, numeric for numBerKeys and a
     * mobile number for contact_phone. The loop stops at the first failing row, so later rows are
     * not copied on that pass. A value of 0 passes as "0", while "  " fails.
     */
    public boolean checkResultData(boolean isToast) {
        CompetitionDataBean curbean = null;
        boolean isCurOk = true;
        for (int i = 0, size = dataList.size(); i < size; i++) {
            curbean = dataList.get(i);
            if (curbean.getViewType() > 1) {
                resultMap.put(curbean.getKey(), curbean.getValues());
                if (curbean.getKey() != null && curbean.getKey().equals("play_address_id")) {
                    resultMap.put("play_address", curbean.getItem_desc());
                }
                if (curbean.isIsmark()) {
                    if (curbean.getValues() == null || curbean.getValues().toString().trim().length() < 1) {
                        isCurOk = false;
                        if (isToast) {
                            ToastUtil.show(CompetitionEditEightOrBigActivity.this, curbean.getItem_name() + "不能为空！");
                        }
                        break;
                    }
                    if (numBerKeys.contains(curbean.getKey())) {//数字
                        if (!Constants.isNumeric(curbean.getValues() + "")) {
                            isCurOk = false;
                            if (isToast) {
                                ToastUtil.show(CompetitionEditEightOrBigActivity.this, curbean.getItem_name() + "，请设置数字参数！");
                            }
                            break;
                        }
                    }
                    if (curbean.getKey() != null && curbean.getKey().equals("contact_phone")) {
                        if (!Constants.isMobileNO(curbean.getValues() + "")) {
                            isCurOk = false;
                            if (isToast) {
                                ToastUtil.show(CompetitionEditEightOrBigActivity.this, curbean.getItem_name() + "，请正确填写电话号码");
                            }
                            break;
                        }
                    }
                }
            }
        }
        finish.setEnabled(isCurOk);
        return isCurOk;
    }

    private boolean checkTime() {
        // Runs only after checkResultData(true) succeeds, which requires whichever bet and bt rows
        // are in the form to be non-empty. If either key is absent, both checks are skipped. A
        // deadline of 2000 with a start of 1500 is refused.
        if (resultMap.containsKey("bet") && resultMap.containsKey("bt")) {
            long bet = (Long) resultMap.get("bet");
            long bt = (Long) resultMap.get("bt");
            if (bet > bt) {
                ToastUtil.show(CompetitionEditEightOrBigActivity.this, "报名截止时间不能大于比赛开始时间");
                return false;
            }
            if ((bt * 1000L) <= System.currentTimeMillis()) {
                ToastUtil.show(CompetitionEditEightOrBigActivity.this, "比赛开始时间必须大于当前时间");
                return false;
            }
        }
        return true;
    }

    /**
     * Sends resultMap through DataBaseHelper.createPersonBaren on a worker thread from
     * ThreadUtils. A positive "ok" opens the finish screen in mode 1 with share_info encoded as
     * BSON bytes under "bs", sets RESULT_OK and closes this screen; otherwise the "error" string
     * is toasted. If encoding throws, the method returns with this screen still open.
     */
    private void commitPersonEightCompetition() {
        showProgressBar();
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                if (join_uid != null && !"".equals(join_uid)) {
                    resultMap.put("join_uid", join_uid);
                }
                BasicBSONObject result = DataBaseHelper.createPersonBaren(resultMap);
                hiddenProgressBar();
                int ok = result.getInt("ok");
                if (ok > 0) {
                    Intent intent = new Intent(CompetitionEditEightOrBigActivity.this, CompetitionEditFinishActivity.class);
                    intent.putExtra("viewtype", 1);
                    BasicBSONObject share_info = (BasicBSONObject) result.get("share_info");
                    byte[] bs = null;
                    try {
                        bs = BSON.encode(share_info);
                    } catch (Exception e) {
                    }
                    if (bs == null) {
                        return;
                    }
                    intent.putExtra("bs", bs);
                    startActivity(intent);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.show(CompetitionEditEightOrBigActivity.this, result.getString("error"));
                }
            }
        });
    }

    /**
     * Same flow as commitPersonEightCompetition, but through DataBaseHelper.createBarenByManage,
     * and it logs join_uid when logging is on.
     */
    private void commitEightCompetition() {
        showProgressBar();
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                if (LogE.isLog) {
                    LogE.e("wbb", "join_uid: " + join_uid);
                }
                if (join_uid != null && !"".equals(join_uid)) {
                    resultMap.put("join_uid", join_uid);
                }
                BasicBSONObject result = DataBaseHelper.createBarenByManage(resultMap);
                hiddenProgressBar();
                int ok = result.getInt("ok");
                if (ok > 0) {
                    Intent intent = new Intent(CompetitionEditEightOrBigActivity.this, CompetitionEditFinishActivity.class);
                    intent.putExtra("viewtype", 1);
                    BasicBSONObject share_info = (BasicBSONObject) result.get("share_info");
                    byte[] bs = null;
                    try {
                        bs = BSON.encode(share_info);
                    } catch (Exception e) {
                    }
                    if (bs == null) {
                        return;
                    }
                    intent.putExtra("bs", bs);
                    startActivity(intent);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.show(CompetitionEditEightOrBigActivity.this, result.getString("error"));
                }
            }
        });
    }

    /**
     * Submits through DataBaseHelper.createBig without join_uid; on success it opens the finish
     * screen with no viewtype extra and no share bytes.
     */
    private void commitBigCompetition() {
        showProgressBar();
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                BasicBSONObject result = DataBaseHelper.createBig(resultMap);
                hiddenProgressBar();
                int ok = result.getInt("ok");
                if (ok > 0) {
                    Intent intent = new Intent(CompetitionEditEightOrBigActivity.this, CompetitionEditFinishActivity.class);
                    startActivity(intent);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.show(CompetitionEditEightOrBigActivity.this, result.getString("error"));
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, and each writes into the bean at curpostition, the
        // row that started the request, then refreshes that row's text and re-validates.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 150:// 赛事说明
                    try {
                        if (data != null) {
                            String description = data.getStringExtra("content");
                            dataList.get(curpostition).setItem_desc(description);
                            // The returned text is both shown and submitted as the description.
                            dataList.get(curpostition).setValues(description);
                            reFreshViewData();
                            checkResultData(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 156:// 比赛地点
                    try {
                        if (data != null) {
                            String title = data.getStringExtra("name");
                            String place_id = data.getStringExtra("id");
                            // The place name is shown and later sent as play_address; the id
                            // becomes the play_address_id value.
                            dataList.get(curpostition).setItem_desc(title);
                            dataList.get(curpostition).setValues(place_id);
                            reFreshViewData();
                            checkResultData(false);
                        }
                    } catch (Exception e) {

                    }
                    break;
                case 174:// 选择俱乐部
                    try {
                        if (data != null) {
                            String limitid = data.getStringExtra("club_id");
                            String club_name = data.getStringExtra("club_name");
                            // A club id that is empty or at most five characters keeps personal
                            // mode. A longer one switches to club mode, which adds the deadline
                            // row and the outside-join toggle.
                            if (TextUtils.isEmpty(limitid) || limitid.length() <= 5) {
                                isperson = true;
                            } else {
                                isperson = false;
                            }
                            // The rebuild replaces every bean, but the club row is again at index
                            // 2, so curpostition still points at it for the two writes below.
                            initBaseData();
                            dataList.get(curpostition).setItem_desc(club_name);
                            dataList.get(curpostition).setValues(limitid);
                            reFreshViewData();
                            checkResultData(false);
                        }
                    } catch (Exception e) {

                    }
                    break;
            }
        }
    }
}
