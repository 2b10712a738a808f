/*
 * Builds a vertical competition base-info form from CompetitionDataBean rows and keeps the beans
 * and their row views aligned by index. initView inflates the scroll layout, initBaseData
 * assembles the rows, and reFreshData rebuilds them on the UI thread, so after a rebuild dataList
 * index i is mLayout child i. A click stores the row index in curpostition. The time picker,
 * limit-type bottom sheet and activity results then write into the bean at that index, refresh its
 * descText, and re-run checkResultData. checkResultData copies values into resultMap and enables
 * or disables ivTextViewRigh, and showNextPage also checks the two times before calling the base
 * class.
 */
package com.renritor.yuzu.view.competition;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.CompetitionSelectAddressActivity;
import com.renritor.yuzu.activity.competition.ChooseClubListActivity;
import com.renritor.yuzu.activity.competition.CompetitionEditActivity;
import com.renritor.yuzu.activity.competition.CompetitionEditExpActivity;
import com.renritor.yuzu.bean.BottomPopWindowBean;
import com.renritor.yuzu.bean.CompetitionDataBean;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.StringUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.CheckedTimeView;
import com.renritor.yuzu.view.CityCheckAddressView;
import com.renritor.yuzu.view.CompetitionBaseView;
import com.renritor.yuzu.view.CompetitionBottomXm;

import java.util.ArrayList;

public class CompetitionEditBaseInfoView extends CompetitionBaseView {

    CityCheckAddressView mCityCheckAddressView;

    /**
     * 选择时间的View
     */
    CheckedTimeView mCheckedTimeView;

    /**
     * 底部弹出的选择报名人数限制的View
     */
    CompetitionBottomXm mCompetitionBottomXm;

    /**
     * Receives header views through setHeadView.
     */
    private LinearLayout headLayout;

    /**
     * 外部赛事（个人赛事）
     */
    private boolean isPerson = false;

    /**
     * Holds one child view per dataList entry, in the same order, followed by the footer from
     * initListFooter.
     */
    private LinearLayout mLayout;

    public CompetitionEditBaseInfoView(Context context) {
        super(context);
        initView(context);
    }

    public CompetitionEditBaseInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        inflater.inflate(R.layout.zyl_competition_create_scrollview, this);
        mLayout = (LinearLayout) findViewById(R.id.mLayout);
        headLayout = (LinearLayout) findViewById(R.id.headLayout);

        // Order matters: the footer is added, then initBaseData rebuilds the rows, and
        // birthDataView appends a new footer after them.
        initListFooter();
        initBaseData();
        // The three limit beans are created here but stay out of dataList until a limit type is
        // picked in the bottom sheet.
        initOtherBaseData();
    }

    @Override
    public void setHeadView(View headView) {
        headLayout.addView(headView);
    }

    /**
     * Backing list for the rows; the click, picker and result handlers rely on index i here
     * matching mLayout child i through curpostition.
     */
    private ArrayList<CompetitionDataBean> dataList = new ArrayList<CompetitionDataBean>();


    /**
     * These three exact instances are inserted after or removed from the limit_type row; the
     * dataList.contains checks on them decide which sub-rows are showing.
     */
    private CompetitionDataBean totalBean;
    private CompetitionDataBean manBean;
    private CompetitionDataBean womanBean;

    /**
     * 当前Item下标
     */
    private int curpostition = -1;

    /**
     * listitem点击Listener
     *
     * @param postion
     */
    private void onItemClickListener(final int postion) {
        // Any exception, such as an out-of-range index, is swallowed, so a click does nothing
        // instead of crashing.
        try {
            // Recorded before any picker or activity opens, because each callback writes into
            // dataList.get(curpostition) when it returns.
            curpostition = postion;
            CompetitionDataBean beantemp = dataList.get(postion);
            hiddenBoard();
            // Only view type 2 (arrow rows) and 4 (radio rows) react; a type 3 input row just sets
            // curpostition and hides the keyboard.
            if (beantemp.getViewType() == 2) {
                if ("play_address_id".equals(beantemp.getKey())) {//竞赛地址
                    gotoSelectAddress();
                } else if ("bet".equals(beantemp.getKey()) || "bt".equals(beantemp.getKey())) {//报名截止，竞赛开始
                    // bet and bt share one time picker; curpostition tells checkedTime which of
                    // the two rows to fill.
                    mCheckedTimeView.setVisibility(true);
                } else if ("description".equals(beantemp.getKey())) {//赛事说明
                    Intent intent = new Intent();
                    intent.setClass(mActivity, CompetitionEditExpActivity.class);
                    // A null value is passed as null rather than the text "null"; any other value
                    // is turned into a string by concatenation.
                    intent.putExtra("content", dataList.get(curpostition).getValues() == null ? null : "" + dataList.get(curpostition).getValues());
                    // The edited text comes back in onActivityResult under request code 150.
                    mActivity.startActivityForResult(intent, 150);
                } else if ("limit_type".equals(beantemp.getKey())) {//选择报名人数限制
                    mCompetitionBottomXm.setVisibility(true);
                } else if ("club_id".equals(beantemp.getKey())) {//选择俱乐部
                    Intent intent = new Intent();
                    intent.setClass(mActivity, ChooseClubListActivity.class);
                    // Sends the currently chosen club id, or an empty string if none has been
                    // chosen; the result returns under request code 174.
                    intent.putExtra("club_id", (beantemp.getValues() != null ? "" + beantemp.getValues() : ""));
                    intent.putExtra("name", "内部赛");
                    mActivity.startActivityForResult(intent, 174);
                }
            } else if (beantemp.getViewType() == 4) {//更改ViewType为4(单选按钮)的状态
                // Toggles the bean and stores 1 or 0 as its value, e.g. an unselected
                // no_member_join row becomes selected with value 1.
                beantemp.setSelect(!beantemp.isSelect());
                beantemp.setValues(beantemp.isSelect() ? 1 : 0);
                // Updates the existing RadioButton in place rather than rebuilding, using postion
                // as the mLayout child index.
                View itemView = mLayout.getChildAt(postion);
                RadioButton mRadioButton = (RadioButton) itemView.findViewById(R.id.mRadioButton);
                if (mRadioButton != null) {
                    mRadioButton.setChecked(beantemp.isSelect());
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 初始化报名人数限制列表
     */
    private void initOtherBaseData() {
        // Each limit bean is a marked numeric input row (type 3), so once it is in dataList
        // checkResultData requires a value, and its key is listed in numBerKeys so the value must
        // also be numeric.
        totalBean = getCompetitionDataBean("总人数", "0", "limit", 3, 0, true, false, false, InputType.TYPE_CLASS_NUMBER);
        manBean = getCompetitionDataBean("男", "0", "limit_man", 3, 0, true, true, false, InputType.TYPE_CLASS_NUMBER);
        womanBean = getCompetitionDataBean("女", "0", "limit_woman", 3, 0, true, false, false, InputType.TYPE_CLASS_NUMBER);
        // childType 1 makes setDataToView draw the label grey at 15sp, setting these rows apart
        // from ordinary input rows.
        totalBean.setChildType(1);
        manBean.setChildType(1);
        womanBean.setChildType(1);
    }

    /**
     * 初始化基本信息
     */
    private void initBaseData() {
        // Type 0 is a blank spacer row and type 1 a divider; the same two instances are reused at
        // every spacer and divider position.
        ArrayList<CompetitionDataBean> list = new ArrayList<CompetitionDataBean>();
        CompetitionDataBean lineBean = new CompetitionDataBean();
        lineBean.setViewType(1);
        CompetitionDataBean spaceBean = new CompetitionDataBean();
        spaceBean.setViewType(0);
        // Administrators and managers get a club_id picker row at the top; any other user is
        // treated as a personal competition, and the activity's flag is set to match.
        if (Constants.isAdminstrator || Constants.isManager) {//管理员和俱乐部管理者显示别的数据
            //空数据(3个item)
            list.add(spaceBean);
            list.add(lineBean);
            list.add(getCompetitionDataBean("俱乐部", "未选择", "club_id", 2, 0, true, true, true, 0));
        } else {
            isPerson = true;
            if (mActivity instanceof CompetitionEditActivity) {
                ((CompetitionEditActivity) mActivity).isPerson = true;
            }
        }
        //基本信息区域
        //比赛名称
        list.add(lineBean);
        list.add(getCompetitionDataBean("比赛名称", "未填写", "name", 3, 0, true, false, false, 0));
        list.add(lineBean);
        list.add(spaceBean);
        list.add(spaceBean);
        list.add(lineBean);
        //报名截止时间
        list.add(getCompetitionDataBean("报名截止时间", "未设置", "bet", 2, 0, true, false, true, 0));
        //比赛开始时间
        list.add(getCompetitionDataBean("比赛开始时间", "未设置", "bt", 2, 0, true, false, true, 0));
        //比赛的地点
        list.add(getCompetitionDataBean("比赛的地点", "未设置", "play_address_id", 2, 0, true, false, true, 0));
        //报名费
        CompetitionDataBean mItem = getCompetitionDataBean("报名费", "0.0", "charge", 3, 0, true, false, false, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Presetting the value to "0.0" lets the marked charge row pass the non-empty check before
        // anything is typed.
        mItem.setValues("0.0");
        // The charge row, like no_member_join below, appears only for administrators or managers
        // on a non-personal competition.
        if ((Constants.isAdminstrator || Constants.isManager) && !isPerson) {//俱乐部报名费
            list.add(mItem);
        }
        //报名人数限制区域
        list.add(lineBean);
        list.add(spaceBean);
        list.add(spaceBean);
        list.add(lineBean);
        // limit_type starts with value 0, the same group number as the first bottom-sheet option;
        // it is unmarked, so it is never required.
        CompetitionDataBean numberLimit = getCompetitionDataBean("报名人数限制", StringUtils.limit_members[0] + "", "limit_type", 2, 0, false, false, true, 0);
        numberLimit.setValues(0);
        list.add(numberLimit);
        // Radio row with no description and value 0 (unselected).
        CompetitionDataBean outMemberJoin = getCompetitionDataBean("允许外部人员报名", null, "no_member_join", 4, 0, false, false, false, 0);
        outMemberJoin.setValues(0);
        if ((Constants.isAdminstrator || Constants.isManager) && !isPerson) {//是俱乐部用户或者管理者时，并且是内部赛（即和俱乐部相关的数据）
            list.add(outMemberJoin);
        }
        list.add(lineBean);
        list.add(lineBean);//空白区域
        list.add(spaceBean);
        list.add(spaceBean);
        list.add(lineBean);
        //赛事说明
        CompetitionDataBean mCompetitionDescription = getCompetitionDataBean("赛事说明", "未填写", "description", 2, 0, true, true, false, 0);
        list.add(mCompetitionDescription);
        list.add(lineBean);
        // reFreshData replaces dataList wholesale, so calling initBaseData again drops inserted
        // limit rows and earlier values.
        reFreshData(list);
    }

    @Override
    protected void reFreshData(final ArrayList<CompetitionDataBean> templist) {
        // runUIThread comes from the base class; dataList and the views are swapped inside the
        // same runnable so they change together.
        runUIThread(new Runnable() {
            @Override
            public void run() {
                dataList.clear();
                dataList.addAll(templist);
                birthDataView(templist);
            }
        });
    }

    private void birthDataView(ArrayList<CompetitionDataBean> list) {
        // Clearing first keeps child indexes equal to dataList indexes; the old footer is removed
        // too and a new one appended.
        mLayout.removeAllViews();
        for (int i = 0, size = list.size(); i < size; i++) {
            CompetitionDataBean mb = list.get(i);
            View mView = getChildView(mb);
            // Only types above 1 get text binding and a click listener; spacers and dividers are
            // added bare.
            if (mb.getViewType() > 1) {
                setDataToView(mView, i);
            }
            // The key tag lets a click find its current index through getChildPosition after rows
            // have been inserted above it.
            mView.setTag(mb.getKey());
            mLayout.addView(mView);
        }
        if (list.size() > 0) {
            //增加尾部确认数据
            initListFooter();
        }
    }

    @SuppressLint("InflateParams")
    private View getChildView(CompetitionDataBean mb) {
        View mView = null;
        if (mb.getViewType() == 0) {
            mView = inflater.inflate(R.layout.yuzu_competition_nullrow_layout, null);
        } else if (mb.getViewType() == 1) {
            mView = inflater.inflate(R.layout.yuzu_competition_line_layout, null);
        } else if (mb.getViewType() == 2) {
            mView = inflater.inflate(R.layout.zyl_competition_edit_baseinfo_layout1, null);
        } else if (mb.getViewType() == 3) {//输入
            mView = inflater.inflate(R.layout.zyl_competition_edit_baseinfo_layout2, null);
        } else if (mb.getViewType() == 4) {//RadioButton
            mView = inflater.inflate(R.layout.zyl_competition_edit_baseinfo_layout3, null);
        } else if (mb.getViewType() == -1) {
            mView = inflater.inflate(R.layout.zyl_competition_edit_baseinfo_text, null);
        }
        return mView;
    }

    /**
     * @param position
     */
    private void addSingleToLayout(int position) {
        // Precondition: the bean is already in dataList at position, because setDataToView reads
        // dataList.get(position); the view then goes to the same child index.
        CompetitionDataBean mb = dataList.get(position);
        View mView = getChildView(mb);
        if (mb.getViewType() > 1) {
            setDataToView(mView, position);
        }
        mView.setTag(mb.getKey());
        mLayout.addView(mView, position);
    }

    /**
     * 状态冲突，增加相关限制内容
     *
     * @param tag false 增加manBean和womanBean,true 增加totalBean
     */
    private void addOtherChildView(boolean tag) {
        // Example for an administrator: limit_type is at index 17, so curpostition is 17. Choosing
        // a total limit while man and woman rows exist removes both, then inserts totalBean at 18,
        // which pushes no_member_join to 19.
        if (tag) {//增加总人数
            if (dataList.contains(manBean)) {
                dataList.remove(manBean);
                dataList.remove(womanBean);
                // Removing index curpostition+1 twice drops both adjacent rows, since the second
                // row slides down into that slot.
                mLayout.removeViewAt(curpostition + 1);
                mLayout.removeViewAt(curpostition + 1);
            }
            if (!dataList.contains(totalBean)) {
                // Bean and view are inserted at the same index so dataList and mLayout stay
                // aligned.
                dataList.add(curpostition + 1, totalBean);
                addSingleToLayout(curpostition + 1);
            }
        } else {//加载男和女
            if (dataList.contains(totalBean)) {
                dataList.remove(totalBean);
                mLayout.removeViewAt(curpostition + 1);
            }
            if (!dataList.contains(manBean)) {
                dataList.add(curpostition + 1, manBean);
                dataList.add(curpostition + 2, womanBean);
                addSingleToLayout(curpostition + 1);
                addSingleToLayout(curpostition + 2);
            }
        }
    }

    /**
     * 清除掉所有的限制
     */
    private void clearAllLimitView() {
        // Relies on curpostition pointing at the limit_type row, with any limit rows directly
        // after it, as when called from the bottom-sheet callback.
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
     * 获取每行Item，设置数据对象
     */
    private void setDataToView(final View childView, final int position) {
        TextView tv_name = null;
        TextView tv_desc = null;
        TextView mMarkimage = null;
        RadioButton mRadioButton = null;
        ImageView mImgArrow = null;
        EditText mDescEdit = null;
        View mLineView = null;
        // Reads the bean by position, so the bean must already be at that index in dataList.
        CompetitionDataBean mb = dataList.get(position);
        if (mb.getViewType() == 2) {//type=2的赛事信息
            tv_name = (TextView) childView.findViewById(R.id.nameText);
            tv_desc = (TextView) childView.findViewById(R.id.descText);
            mMarkimage = (TextView) childView.findViewById(R.id.markimg);
            mImgArrow = (ImageView) childView.findViewById(R.id.arrow);
            mLineView = childView.findViewById(R.id.lineView);
        } else if (mb.getViewType() == 3) {//type=3的赛事信息(EditText)
            tv_name = (TextView) childView.findViewById(R.id.nameText);
            mMarkimage = (TextView) childView.findViewById(R.id.markimg);
            mLineView = childView.findViewById(R.id.lineView);
            mDescEdit = (EditText) childView.findViewById(R.id.descEdit);
            // Input type 0 keeps the layout's default; limit rows use plain numbers and charge
            // allows decimals.
            if (mb.getInputType() > 0) {
                mDescEdit.setInputType(mb.getInputType());
            }
            // The watcher holds the key rather than the index, so it still finds its bean after
            // rows shift.
            mDescEdit.addTextChangedListener(new CTextWatcher(mb.getKey()));
            if (mb.getChildType() == 1) {
                tv_name.setTextColor(Color.parseColor("#a4a4a4"));
                tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            } else {
                tv_name.setTextColor(Color.parseColor("#333333"));
            }
        } else if (mb.getViewType() == 4) {//type=4的赛事信息
            tv_name = (TextView) childView.findViewById(R.id.nameText);
            tv_desc = (TextView) childView.findViewById(R.id.descText);
            mRadioButton = (RadioButton) childView.findViewById(R.id.mRadioButton);
            // The button itself ignores taps; the row's click toggles it through
            // onItemClickListener so bean and button change together.
            mRadioButton.setClickable(false);
            mImgArrow = (ImageView) childView.findViewById(R.id.arrow);
            mLineView = childView.findViewById(R.id.lineView);
        }
        if (mb.getViewType() > 1) {
            tv_name.setText(mb.getItem_name());
            if (mb.getViewType() == 2) {
                tv_desc.setText(mb.getItem_desc());
            } else if (mb.getViewType() == 3) {
                mDescEdit.setHint(mb.getItem_desc());
            }
            //判断是否有箭头
            if (mb.getViewType() == 2) {
                if (mb.isIsarrow()) {
                    mImgArrow.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the arrow's space, so text stays in the
                    // same place across rows.
                    mImgArrow.setVisibility(View.INVISIBLE);
                }
            }
            //设置Radiobutton的选择状态
            if (mb.getViewType() == 4) {
                mRadioButton.setChecked(mb.isSelect());
            }
            //是否显示分割线
            if (mb.isLine()) {
                mLineView.setVisibility(View.VISIBLE);
            } else {
                mLineView.setVisibility(View.GONE);
            }
            //是否显示Mark
            if (mb.isIsmark()) {
                // Null check needed because type 4 rows never look up markimg.
                if (mMarkimage != null) {
                    mMarkimage.setVisibility(View.VISIBLE);
                }
            } else {
                if (mMarkimage != null) {
                    mMarkimage.setVisibility(View.GONE);
                }
            }
        }
        childView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is looked up by tag at click time, not captured here, because
                // inserted limit rows shift the indexes of later rows.
                onItemClickListener(getChildPosition(childView.getTag().toString()));
            }
        });
    }

    /**
     * 通过key获取位置
     *
     * @param key
     * @return
     */
    private int getChildPosition(String key) {
        // Returns the index of the first row of type above 1 whose key matches; with no match it
        // returns 0.
        int postition = 0;
        CompetitionDataBean mb;
        for (int i = 0, all = dataList.size(); i < all; i++) {
            mb = dataList.get(i);
            if (mb.getViewType() > 1
                    && mb.getKey() != null && mb.getKey().equals(key)) {
                postition = i;
                break;
            }
        }
        return postition;
    }

    /**
     * 创建一个单项对象(基本单项内容是一样的)
     */
    private CompetitionDataBean getCompetitionDataBean(String item_name, String item_desc, String key, int viewtype, int childviewtype, boolean ismark, boolean isarrow, boolean isline, int inputtype) {
        // viewtype picks the layout in getChildView, ismark makes checkResultData require a value,
        // isarrow and isline show the arrow and divider, and inputtype is applied to input rows
        // when above 0.
        CompetitionDataBean mDataBean = new CompetitionDataBean();
        mDataBean.setItem_name(item_name);
        mDataBean.setItem_desc(item_desc);
        mDataBean.setKey(key);
        mDataBean.setViewType(viewtype);
        mDataBean.setChildType(childviewtype);
        mDataBean.setIsmark(ismark);
        mDataBean.setIsarrow(isarrow);
        mDataBean.setLine(isline);
        mDataBean.setInputType(inputtype);
        return mDataBean;
    }

    private View footer;

    private void initListFooter() {
        // The Next button is hidden, so its listener fires only if something makes it visible.
        footer = inflater.inflate(R.layout.zyl_competition_edit_footer, null);
        final Button nextButton = (Button) footer.findViewById(R.id.next);
        nextButton.setVisibility(View.GONE);
        mLayout.addView(footer);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextPage();
            }
        });
    }

    @Override
    public void initBottomView(ViewGroup view) {
        // Must run before a bet, bt or limit_type row is clicked, since those clicks open the
        // pickers created here inside the given container.
        mCheckedTimeView = new CheckedTimeView(mActivity, view);
        mCheckedTimeView.setVisibility(false);
        mCheckedTimeView.setCheckedTimeViewListener(new CheckedTimeView.CheckedTimeViewListener() {
            @Override
            public void checkedTime() {
                //接口返回数据
                mCheckedTimeView.setVisibility(false);//隐藏
                try {
                    dataList.get(curpostition).setItem_desc(mCheckedTimeView.getTimeStr());
                    // The picker's millisecond time is stored in seconds, e.g. 90,000 ms becomes
                    // 90, which is the unit checkTime expects.
                    dataList.get(curpostition).setValues(mCheckedTimeView.getLongTime() / 1000L);
                    reFreshViewData();
                    checkResultData(false);
                } catch (Exception e) {
                }
            }
        });
        //报名人数
        mCompetitionBottomXm = new CompetitionBottomXm(mActivity, view);
        ArrayList<BottomPopWindowBean> dataResources = new ArrayList<BottomPopWindowBean>();
        // Options get group numbers 0, 1 and 2 from the loop index; the listener below branches on
        // those numbers.
        for (int i = 0; i < 3; i++) {
            String name = "";
            if (i == 0) {
                name = "不限人数";
            } else if (i == 1) {
                name = "按总人数限制";
            } else if (i == 2) {
                name = "男女人数分别限制";
            }
            dataResources.add(new BottomPopWindowBean(name, false, i));
        }
        // 180dp is converted to pixels for the sheet height.
        mCompetitionBottomXm.setHeight(Constants.dip2px(mActivity, 180));
        mCompetitionBottomXm.setDataSource(mActivity, dataResources);
        mCompetitionBottomXm.setExpText("选择人数限制");
        mCompetitionBottomXm.setCompetitionXmListener(new CompetitionBottomXm.CompetitionXmListener() {
            @Override
            public void setOnItemClickListener(BottomPopWindowBean mb) {
                mCompetitionBottomXm.setVisibility(false);
                dataList.get(curpostition).setValues(mb.getGroup_num());
                dataList.get(curpostition).setItem_desc(mb.getItem_name());
                reFreshViewData();
                //mb.getGroup_num，判断是否有选择
                if (mb.getGroup_num() > 0) {
                    mLayout.getChildAt(curpostition).findViewById(R.id.lineView).setVisibility(View.VISIBLE);
                    if (mb.getGroup_num() == 1) {//加载总人数
                        addOtherChildView(true);
                    } else {//加载男和女
                        addOtherChildView(false);
                    }
                } else {//不显示
                    mLayout.getChildAt(curpostition).findViewById(R.id.lineView).setVisibility(View.GONE);
                    clearAllLimitView();//去除所有人数限制
                }
                checkResultData(false);
            }
        });
    }

    private void gotoSelectAddress() {
        Intent mIntent = new Intent();
        mIntent.setClass(mActivity, CompetitionSelectAddressActivity.class);
        mActivity.startActivityForResult(mIntent, 156);
    }

    private void reFreshViewData() {
        // Updates only the descText of the row at curpostition; if that row has no descText, the
        // exception is swallowed and nothing changes.
        try {
            View view = mLayout.getChildAt(curpostition);
            TextView textviewTemp = (TextView) view.findViewById(R.id.descText);
            textviewTemp.setText(dataList.get(curpostition).getItem_desc());
        } catch (Exception e) {
        }
    }

    @Override
    public void showNextPage() {
        // Validation with toasts runs first, then the time order; either failure stops before the
        // base class moves on.
        if (!checkResultData(true)) {
            return;
        }
        if (!checkTime()) {
            return;
        }
        super.showNextPage();
    }

    /**
     * 判断输入结果是否正确
     */
    @Override
    public boolean checkResultData(boolean showToast) {
        // Walks rows in order, copying each key and value into resultMap, and stops at the first
        // marked row that is empty or, for keys in numBerKeys, not numeric; rows after it are not
        // copied on that pass.
        CompetitionDataBean but;
        boolean flag = true;
        for (int i = 0, all = dataList.size(); i < all; i++) {
            // flag is reset for each row, so only a row that breaks the loop leaves it false.
            flag = true;
            but = dataList.get(i);
            if (but.getViewType() > 1) {
                resultMap.put(but.getKey(), but.getValues());
                // The address row also stores its display name under play_address next to its id.
                if (but.getKey() != null && but.getKey().equals("play_address_id")) {
                    resultMap.put("play_address", but.getItem_desc());
                }
                if (but.isIsmark()) {//判断是否需要验证
                    if (but.getValues() == null || but.getValues().toString().trim().length() < 1) {
                        if (showToast) {
                            ToastUtil.show(mActivity, but.getItem_name() + "不能为空！");
                        }
                        flag = false;
                        break;
                    }
                    // numBerKeys.contains is a substring test on the comma-separated string; e.g.
                    // key "limit_man" matches, while "name" does not.
                    if (numBerKeys.contains(but.getKey()) && !Constants.isNumeric(but.getValues() + "")) {
                        if (showToast) {
                            ToastUtil.show(mActivity, but.getItem_name() + "，请设置数字参数！");
                        }
                        flag = false;
                        break;
                    }
                }
            }
        }
        //验证未通过时禁用右上角按钮
        ivTextViewRigh.setEnabled(flag);
        return flag;
    }

    /**
     * 比赛时间
     */
    private boolean checkTime() {
        boolean flag = false;
        // Runs only when checkResultData has copied both times into resultMap; they are cast to
        // Long, which the time picker callback stores in seconds.
        if (resultMap.containsKey("bet") && resultMap.containsKey("bt")) {
            long billingEndTime = (Long) resultMap.get("bet");
            long tournamentTime = (Long) resultMap.get("bt");
            // Equal times pass: bet 100 with bt 100 is accepted, while bet 101 with bt 100 is
            // rejected.
            if (billingEndTime > tournamentTime) {
                ToastUtil.show(mActivity, "报名截止时间不能大于比赛开始时间");
                return flag;
            } else if (tournamentTime * 1000L <= System.currentTimeMillis()) {
                ToastUtil.show(mActivity, "比赛开始时间必须大于当前时间");
                return flag;
            }
        }
        return true;
    }

    /**
     * Keys whose values must be numeric, matched by substring in checkResultData.
     */
    private String numBerKeys = "limit,limit_man,limit_woman,charge";//需要判断数字类型的key

    private void hiddenBoard() {
        InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);//隐藏软件盘
        // Uses this view's window token, so whichever input in the form holds the keyboard loses
        // it.
        inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 150) {//从添加描述过来
            if (data != null) {
                String desc = data.getStringExtra("content");
                // The returned text becomes both the shown description and the value, or null for
                // both if the extra is missing.
                dataList.get(curpostition).setItem_desc(desc);
                dataList.get(curpostition).setValues(desc);
                reFreshViewData();
                checkResultData(false);
            }
        } else if (requestCode == 156) {
            if (data != null) {
                try {
                    // The address screen returns a name for display and an id that is stored as
                    // the value.
                    String item_desc = data.getStringExtra("name");
                    String id = data.getStringExtra("id");
                    dataList.get(curpostition).setItem_desc(item_desc);
                    dataList.get(curpostition).setValues(id);
                    reFreshViewData();
                    checkResultData(false);
                } catch (Exception e) {
                }
            }
        } else if (requestCode == 174) {//选择俱乐部
            try {
                if (data != null) {
                    String intentClubId = data.getStringExtra("club_id");
                    String intentClubName = data.getStringExtra("club_name");
                    // A club id longer than 5 characters marks a club competition; an empty or
                    // shorter id marks a personal one.
                    if (!TextUtils.isEmpty(intentClubId) && intentClubId.length() > 5) {
                        isPerson = false;
                        if (mActivity instanceof CompetitionEditActivity) {
                            ((CompetitionEditActivity) mActivity).isPerson = false;
                        }
                    } else {
                        isPerson = true;
                        if (mActivity instanceof CompetitionEditActivity) {
                            ((CompetitionEditActivity) mActivity).isPerson = true;
                        }
                    }
                    // Rebuilding lets charge and no_member_join appear or disappear with isPerson;
                    // the club row sits before them at the same index, so curpostition still
                    // points to it.
                    initBaseData();
                    dataList.get(curpostition).setItem_desc(intentClubName);
                    dataList.get(curpostition).setValues(intentClubId);
                    reFreshViewData();
                    checkResultData(false);
                }
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Pushes each edit into the bean found by key, using the text as both value and description,
     * then re-runs silent validation.
     */
    private class CTextWatcher implements TextWatcher {
        private String keys = null;

        public CTextWatcher(String key) {
            keys = key;
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // The index is looked up on every change because inserting or removing limit rows
                // moves later rows.
                int postion = getChildPosition(keys);
                String desc = s.toString();
                dataList.get(postion).setValues(desc);
                dataList.get(postion).setItem_desc(desc);
                checkResultData(false);
            } catch (Exception e) {
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
