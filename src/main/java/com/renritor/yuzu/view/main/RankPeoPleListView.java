/*
 * Builds and drives a ranking screen that shows either a person ranking or a club ranking in a
 * ListView, with swipe-to-load paging and dropdown filters. getMainView inflates the layout once
 * and wires the views. showRankData then fixes the mode, builds the filter popups and starts the
 * first load. loadData fetches a page on a worker thread using the filter ids and the saved
 * address, turns the rows into RankListBean objects and hands them to the main thread, which
 * appends them to the shared list and refreshes the adapter. Choosing a filter entry updates the
 * matching id, clears the list and reloads; in person mode a footer row shows the signed-in user's
 * own rank.
 */
package com.renritor.yuzu.view.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.RankFilterAdapter;
import com.renritor.yuzu.adapter.RankListAdapter;
import com.renritor.yuzu.bean.RankFilterBean;
import com.renritor.yuzu.bean.RankListBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.MSwipeRefreshLayout;
import com.renritor.yuzu.view.SwipeRefreshWidget.SwipeRefreshLayout;
import com.renritor.yuzu.widget.CircleImageView;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * Implements the popup dismiss callback so that closing any filter popup also closes the others
 * and hides the overlay.
 */
public class RankPeoPleListView implements PopupWindow.OnDismissListener {
    TextView name;
    TextView address;
    TextView level;
    TextView rank_person;
    ListView listView;
    /**
     * 头像、男、女
     */
    ImageView dan_grading;
    CircleImageView header;
    ImageView sex;
    XBackTextView ivTitleBtnLeft;
    TextView ivTitleName;

    RankListAdapter adapter;
    /**
     * Holds the latest my_rank object from a person-rank response; it is replaced only when a
     * response contains that field, so an older value survives responses without it.
     */
    BasicBSONObject my_rank;

    RankFilterAdapter filterAdapter;

    LinearLayout spinnerid1, spinnerid2, spinnerid3, club_filter;

    ArrayList<RankListBean> list = new ArrayList<>();

    /**
     * Root view, inflated once by getMainView and returned again on later calls.
     */
    private View xView = null;
    /**
     * Dropdowns for the three filter spinners; they are null until setFilterState builds them, and
     * they stay null in club mode, where spinner taps then do nothing.
     */
    PopupWindow popupWindow1;
    PopupWindow popupWindow2;
    PopupWindow popupWindow3;
    public LayoutInflater inflater = null;

    /**
     * Paging offset, reset to the current list size before every request; with limit 20 and 40
     * rows loaded, the next request asks for rows 40 to 59.
     */
    int skip = 0;
    int limit = 20;
    /**
     * Holds SHOW_PEOPLE_DATA or SHOW_CLUB_DATA once showRankData runs; before that it is 0 and
     * loadData requests nothing.
     */
    int state;
    boolean isChecking;

    public static final int SHOW_PEOPLE_DATA = 1;
    public static final int SHOW_CLUB_DATA = 2;
    LinearLayout personContent;
    FrameLayout foot_content;
    /**
     * Item id of the last tapped filter row; resetData decides which filter to update from this
     * value.
     */
    long filter_id;
    /**
     * 三个spinner的选项
     */
    ArrayList<RankFilterBean> sex_list_person = new ArrayList<>();
    ArrayList<RankFilterBean> nearby_list_person = new ArrayList<>();
    ArrayList<RankFilterBean> score_list_person = new ArrayList<>();
    int score_id_club = 1;// 按等级
    int nearby_id_club = 1;// 全城
    int sex_id_person = 0;// 全部
    int nearby_id_person = 1;// 附近
    int score_id_person = 2;// 按水平
    private Activity mActivity;

    private MSwipeRefreshLayout mSwipeRefreshLayout;
    LinearLayout half_bg;
    /**
     * Guards showRankData so the mode, the filters and the first load are set up only once.
     */
    private boolean isFirstCome = true;
    private TextView compete_level;
    /**
     * Cached measured height of the footer, used as a negative top padding to collapse it; it is
     * measured only on the first hide.
     */
    private int mFooterHeight = 0;

    @SuppressLint("InflateParams")
    public View getMainView(Context context) {
        // The context must be an Activity, because it is later used for runOnUiThread, the
        // adapters and the popups.
        if(mActivity == null){
            mActivity =  (Activity) context;
        }
        // Later calls return the same view without inflating or wiring it again.
        if (xView == null) {
            inflater = LayoutInflater
                    .from(context);
            xView = inflater.inflate(R.layout.zyl_nearby_rank_layout,
                    null);
            initView();
        }
        return xView;
    }
    protected void initView() {
        // The filter lists are filled and the spinner views found first; initPersonInformation
        // must come after the ListView lookup because it adds the footer to that ListView.
        getFilterList();
        initFilter();
        mSwipeRefreshLayout = (MSwipeRefreshLayout)xView. findViewById(R.id.mSwipeRefreshLayout);
        listView = (ListView) xView.findViewById(R.id.listView);
        foot_content = (FrameLayout) xView.findViewById(R.id.foot_content);
        initPersonInformation();
        mSwipeRefreshLayout.swipeBaseSetting();
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Positions map straight into list; a tap on the footer row gives an index past
                // the end, and the exception is caught, so nothing opens.
                try {
                    BasicBSONObject obj = new BasicBSONObject();
                    obj.put("userid", list.get(position ).getId());
                    Constants.showUserDetail( mActivity ,obj);
                } catch (Exception e) {
                }
            }
        });
        // Pulling past the end fetches the next page; loadData works out the offset from the rows
        // already held.
        mSwipeRefreshLayout
                .setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
                    @Override
                    public void onLoad() {
                        loadData();
                    }
                });
        // The adapter wraps the same list instance that refresh and clearData change, so each
        // change must be followed by a notify.
        adapter = new RankListAdapter(mActivity, list);

        listView.setAdapter(adapter);

        half_bg = (LinearLayout) xView.findViewById(R.id.half_bg);
        // This is the dimming overlay shown behind an open dropdown; tapping it closes all
        // dropdowns.
        half_bg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                setDismissInPopwindow();
                half_bg.setVisibility(View.GONE);
            }
        });
    }
    private void initPersonInformation() {
        // Inflates the current user's rank row and adds it as a list footer, kept collapsed until
        // dealMyRank has data.
        personContent = (LinearLayout) inflater.inflate(
                R.layout.zyl_total_rank_tail_myrank_layout, null);
        LinearLayout linearLayout = (LinearLayout)personContent.findViewById(R.id.person_content);
        linearLayout.setBackgroundColor(xView.getResources().getColor(R.color.halfwhitetran1));
        personContent.findViewById(R.id.line);
        TextView distance =(TextView)personContent.findViewById(R.id.distance);
        rank_person = (TextView) personContent.findViewById(R.id.rank_person);
        TextView rank2 = (TextView) personContent.findViewById(R.id.rank2);
        header = (CircleImageView) personContent.findViewById(R.id.header);
        View space = personContent.findViewById(R.id.space);
        name = (TextView) personContent.findViewById(R.id.name);
        address = (TextView) personContent.findViewById(R.id.address);
        sex = (ImageView)personContent. findViewById(R.id.sex);
        dan_grading = (ImageView) personContent. findViewById(R.id.dan_grading);
        level = (TextView) personContent.findViewById(R.id.level);
        RelativeLayout relativelayout = (RelativeLayout)personContent.findViewById(R.id.list_item_content);
        // Adjusts the shared row layout: the list item block, the spacer and the distance are
        // removed, rank2 keeps its space but stays invisible, and the grade views are shown.
        relativelayout.setVisibility(View.GONE);
        compete_level = (TextView) personContent
                .findViewById(R.id.compete_level);
        compete_level .setVisibility(View.VISIBLE);
        dan_grading .setVisibility(View.VISIBLE);
        space.setVisibility(View.GONE);
        rank2.setText("11");
        rank2.setVisibility(View.INVISIBLE);
        rank_person.setVisibility(View.VISIBLE);
        distance.setVisibility(View.GONE);
        // Collapsing before addFooterView keeps the empty footer from taking space; the footer is
        // added before initView sets the adapter, as older ListView versions require.
        hiddenFooterView();
        listView.addFooterView(personContent);
    }
    /**
     * Collapses the footer both with GONE and with a negative top padding equal to its height; for
     * example, a 180 px row gets a top padding of -180.
     */
    private void hiddenFooterView() {
        personContent.setVisibility(View.GONE);
        // Measures only once, while the cached height is still 0.
        if (mFooterHeight == 0) {
            measureView(personContent);
            mFooterHeight = personContent.getMeasuredHeight();
        }
        personContent.setPadding(0, -1 * mFooterHeight, 0, 0); //  -footerView height
    }

    /**
     * Undoes hiddenFooterView by making the row visible and restoring zero padding.
     */
    private void showFooterView() {

        personContent.setVisibility(View.VISIBLE);
        personContent.setPadding(0, 0, 0, 0);
    }
    /**
     * Measures a view that has not been laid out. Width is measured against an unspecified parent.
     * Height is exact when the layout params give a positive size and otherwise unspecified, so
     * the content decides: height 120 gives EXACTLY 120, while MATCH_PARENT or WRAP_CONTENT give
     * UNSPECIFIED.
     */
    private void  measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        // Inflating with a null parent leaves no layout params, so a MATCH_PARENT default is used.
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
                0 + 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }
    TextView select_text1,select_text2,select_text3;
    /**
     * Wires the three spinner headers; each tap opens its dropdown under the header and shows the
     * overlay, but only if setFilterState has built that popup.
     */
    private void initFilter() {
        spinnerid1 = (LinearLayout) xView.findViewById(R.id.spinnerid1);
        select_text1 = (TextView) xView.findViewById(R.id.select_text1);
        spinnerid1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (popupWindow1 != null) {
                    popupWindow1.setFocusable(true);
                    popupWindow1.setTouchable(true);
                    popupWindow1.showAsDropDown(spinnerid1, 0, 0);
                    half_bg.setVisibility(View.VISIBLE);
                }
            }
        });
        spinnerid2 = (LinearLayout) xView.findViewById(R.id.spinnerid2);
        select_text2 = (TextView) xView.findViewById(R.id.select_text2);
        spinnerid2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow2 != null) {
                    popupWindow2.setFocusable(true);
                    popupWindow2.setTouchable(true);
                    popupWindow2.showAsDropDown(spinnerid2, 0, 0);
                    half_bg.setVisibility(View.VISIBLE);
                }
            }
        });
        spinnerid3 = (LinearLayout) xView.findViewById(R.id.spinnerid3);
        select_text3 = (TextView) xView.findViewById(R.id.select_text3);
        spinnerid3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow3 != null) {
                    popupWindow3.setTouchable(true);
                    popupWindow3.setFocusable(true);
                    popupWindow3.showAsDropDown(spinnerid3, 0, 0);
                    half_bg.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Resets the filter UI for the current mode. Person mode shows all three spinners, sets the
     * defaults score 2, sex 0 and nearby 1, and builds fresh popups. Club mode hides the sex
     * spinner, resets the club ids to 1, collapses the footer and leaves the popups null.
     */
    private void setFilterState() {
        if (state == SHOW_PEOPLE_DATA) {//查询个人排行
            setDismissInPopwindow();
            setNullInPopwindow();

            spinnerid2.setVisibility(View.VISIBLE);
            select_text1.setText("按水平");
            select_text2.setText("全部性别");
            select_text3.setText("附近");

            // These defaults match the first entry of each list, which initPopupWindow marks as
            // selected: 按水平 has id 2, 全部性别 id 0 and 附近 id 1.
            score_id_person = 2;
            sex_id_person = 0;
            nearby_id_person = 1;

            popupWindow1 = initPopupWindow(spinnerid1, select_text1,
                    score_list_person, score_id_person);
            popupWindow2 = initPopupWindow(spinnerid2, select_text2,
                    sex_list_person, sex_id_person);
            popupWindow3 = initPopupWindow(spinnerid3, select_text3,
                    nearby_list_person, nearby_id_person);
        } else {//查询俱乐部排行
            setDismissInPopwindow();
            setNullInPopwindow();
            spinnerid2.setVisibility(View.GONE);
            select_text1.setText("按等级");
            select_text3.setText("全城");
            score_id_club = 1;
            nearby_id_club = 1;
            hiddenFooterView();
        }
    }

    /**
     * Dismissing one popup closes the other two as well and hides the overlay.
     */
    @Override
    public void onDismiss() {
        setDismissInPopwindow();
    }

    /**
     * Calling dismiss on a popup that is showing re-enters onDismiss and this method; popups that
     * are no longer showing ignore dismiss, so the nesting ends.
     */
    private void setDismissInPopwindow() {
        if (popupWindow1 != null) {
            popupWindow1.dismiss();
        }
        if (popupWindow2 != null) {
            popupWindow2.dismiss();
        }
        if (popupWindow3 != null) {
            popupWindow3.dismiss();
        }
        half_bg.setVisibility(View.GONE);
    }

    /**
     * Drops the popup references so spinner taps do nothing until setFilterState builds new ones;
     * callers dismiss first, because a dropped reference can no longer be closed.
     */
    private void setNullInPopwindow() {
        if (popupWindow1 != null) {
            popupWindow1 = null;
        }
        if (popupWindow2 != null) {
            popupWindow2 = null;
        }
        if (popupWindow3 != null) {
            popupWindow3 = null;
        }
        if (half_bg != null) {
            half_bg.setVisibility(View.GONE);
        }
    }

    private RankFilterAdapter produceRankFilterAdapter(
            ArrayList<RankFilterBean> filterList) {
        return new RankFilterAdapter(mActivity, filterList);
    }
    /**
     * Builds a dropdown listing filterList under the anchor, as wide as the anchor is when this
     * runs, so the anchor should already be laid out or the width is 0.
     */
    private PopupWindow initPopupWindow(final View anchor, final TextView txt,
                                final ArrayList<RankFilterBean> filterList, final int select_id) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(mActivity)
                .inflate(R.layout.mypinner_dropdown, null);
        ListView listView = (ListView) layout.findViewById(R.id.listView);

        final RankFilterAdapter filterAdapter = produceRankFilterAdapter(filterList);
        listView.setAdapter(filterAdapter);

        final PopupWindow window = new PopupWindow(anchor);
        window.setWidth(anchor.getWidth());
        MLog.i("postion_width", "" + anchor.getWidth());
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.yuzu_rank_filter_bg));
        window.setOutsideTouchable(true);
        window.setContentView(layout);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                anchor.setBackgroundResource(R.drawable.yuzu_rank_filter_bg);
            }
        });
        // A tap records the row id, updates the filter value and label, reloads the data and
        // closes all dropdowns.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                filter_id = id;
                resetData(txt, position, filterAdapter, filterList);
                setDismissInPopwindow();
            }
        });
        // New dropdowns start with their first entry selected, matching the defaults set in
        // setFilterState.
        setSelectInFilter(filterList, 0);
        filterAdapter.notifyDataSetChanged();
        // Dismissing the window then calls this class's onDismiss, which closes all three popups
        // and hides the overlay.
        window.setOnDismissListener(this);
        return window;
    }
    /**
     * 重置各个数据，根据筛选的状态
     */
    private void resetData(TextView txt, int position,
                           RankFilterAdapter filterAdapter, ArrayList<RankFilterBean> filterList) {
        // In club mode, id 1 sets the score filter and any id other than 2 sets the nearby filter;
        // 2 changes nothing here, since the sex spinner is hidden in this mode.
        if (state == SHOW_CLUB_DATA) {//俱乐部
            if (filter_id == 1)
                score_id_club = filterList.get(position).getId();
            else if (filter_id != 2)
                nearby_id_club = filterList.get(position).getId();
        } else {//个人
            // In person mode, 1 sets score, 2 sets sex and anything else sets nearby; for example,
            // tapping 全城 in the nearby list stores id 2 in nearby_id_person.
            if (filter_id == 1)
                score_id_person = filterList.get(position).getId();
            else if (filter_id == 2)
                sex_id_person = filterList.get(position).getId();
            else
                nearby_id_person = filterList.get(position).getId();
        }
        txt.setText(filterList.get(position).getContent());
        setSelectInFilter(filterList, position);
        filterAdapter.notifyDataSetChanged();
        // The old rows are dropped so the list is rebuilt from the new filter's results.
        clearData();
        loadData();
    }

    /**
     * Marks only the row at position as selected and clears the rest; a position outside the list
     * clears all of them.
     */
    private void setSelectInFilter(ArrayList<RankFilterBean> filterList,
                                   int position) {
        for (int i = 0; i < filterList.size(); i++) {
            if (position == i) {
                filterList.get(i).setSelect(true);
            } else {
                filterList.get(i).setSelect(false);
            }
        }
    }

    /**
     * Fills the person filter lists. The third argument is the type (1 score, 2 sex, 3 nearby),
     * the same values resetData checks, and the second is the id sent with the request.
     */
    private void getFilterList() {
        sex_list_person.add(getFilterBeans("全部性别", 0, 2));
        sex_list_person.add(getFilterBeans("男", 1, 2));
        sex_list_person.add(getFilterBeans("女", 2, 2));

        score_list_person.add(getFilterBeans("按水平", 2, 1));
        score_list_person.add(getFilterBeans("按等级", 1, 1));

        nearby_list_person.add(getFilterBeans("附近", 1, 3));
        nearby_list_person.add(getFilterBeans("全城", 2, 3));
        nearby_list_person.add(getFilterBeans("全省", 3, 3));
        nearby_list_person.add(getFilterBeans("全国", 4, 3));
    }

    /**
     * Packs one dropdown entry: the shown text, the id sent to the server and the filter type.
     */
    public RankFilterBean getFilterBeans(String content, int id, long type) {
        RankFilterBean bean = new RankFilterBean();
        bean.setContent(content);
        bean.setId(id);
        bean.setType(type);
        return bean;
    }
    /**
     * 加载排行数据、个人or俱乐部
     */
    protected void loadData() {


        // Runs the request on a worker thread; the UI changes that follow are posted through
        // runOnUiThread.
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                BasicBSONObject my_city = Constants.addressObject;
                String my_city_result = null;
                String my_province_result = null;
                // The location comes from addressObject; curaddressObject is read only when
                // addressObject is null, not when it lacks an address, and city and province stay
                // null if neither supplies one.
                if (my_city != null) {
                    if (my_city.containsField("address")) {
                        BasicBSONObject address = (BasicBSONObject) my_city
                                .get("address");
                        String city = address.getString("City");
                        String sa= address.getString("State");
                        my_city_result = city;
                        my_province_result = sa;
                    }
                } else {
                    BasicBSONObject my_city_ad = Constants.curaddressObject;
                    if (my_city_ad != null) {
                        if (my_city_ad.containsField("address")) {
                            BasicBSONObject address = (BasicBSONObject) my_city_ad
                                    .get("address");
                            String city = address.getString("City");
                            my_city_result = city;
                            String sa= address.getString("State");
                            my_province_result = sa;
                        }
                    }
                }
                // The offset equals the rows already held, so each load appends the next page.
                skip = list.size();
                if (state == SHOW_PEOPLE_DATA) {
                    BasicBSONObject obj = DataBaseHelper.getPersonRank(skip,
                            limit, score_id_person, sex_id_person,
                            nearby_id_person, my_city_result,my_province_result);
                    //我的个人排行
                    if (obj.containsField("my_rank")){
                        my_rank = (BasicBSONObject) obj.get("my_rank");
                    }
                    // An ok value above 0 means the list is present; otherwise the server's error
                    // text is shown as a toast and no rows are added.
                    int error = obj.getInt("ok");
                    if (error > 0) {
                        BasicBSONList ob = (BasicBSONList) obj.get("list");
                        dealPersonData(ob);
                    } else {
                        ToastUtil.show(mActivity, obj.getString("error"));
                    }
                } else if (state == SHOW_CLUB_DATA) {
                    BasicBSONObject obj = DataBaseHelper.getClubRank(skip,
                            limit, score_id_club, nearby_id_club ,my_city_result,my_province_result);
                    int error = obj.getInt("ok");
                    if (error > 0) {
                        BasicBSONList ob = (BasicBSONList) obj.get("list");
                        dealClubData(ob);
                    } else {
                        ToastUtil.show(mActivity, obj.getString("error"));
                    }

                }
                // Stops the load indicator once the response has been handled.
                showRefreshIng(false);
            }
        });
    }

    /**
     * The layout may only be changed on the main thread, so the change is posted there.
     */
    private void showRefreshIng(final boolean show) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setLoading(show);
            }
        });
    }

    /**
     * 处理人的排行数据
     *
     * @param list
     */
    private void dealPersonData(BasicBSONList list) {
        // Rows are built into a separate list off the main thread and handed over in one piece.
        ArrayList<RankListBean> tempList = new ArrayList<RankListBean>();
        for (Object object : list) {
            RankListBean b = new RankListBean();
            BasicBSONObject item = (BasicBSONObject) object;
            b.setId(item.getString("user_id"));
            b.setName(item.getString("name"));
            b.setCompetitive(item.getInt("competitive"));
            b.setLiveness(item.getInt("liveness"));
            // Only the value 男 maps to 1; any other value gives 0.
            if (item.getString("sex").equals("男")) {
                b.setSex(1);
            } else {
                b.setSex(0);
            }

            b.setAvatar(item.getString("avatar"));
            b.setLv(item.getInt("lv"));
            if (item.containsField("city")) {
                String value = item.getString("city");
                if (!TextUtils.isEmpty(value)) {
                    b.setDistance(item.getString("distance"));
                } else {
                    b.setDistance(item.getString("distance"));
                }
            } else {
                b.setDistance(item.getString("distance"));
            }
            //dan  grading
            b.setRank_in_img(item.getString("grade_img"));
            b.setGrade(item.getString("grade"));
            if(LogE.isLog){
                LogE.e("wbb", "grade_img： " + item.getString("grade_img"));
                LogE.e("wbb", "grade： " + item.getString("grade"));
                LogE.e("wbb", "user_id： " + item.getString("user_id"));
            }
            // Type 0 marks a person row; club rows use 1.
            b.setType(0);
            b.setGym(item.getString("club_name"));
            tempList.add(b);
        }
        // Both posts go to the same main-thread queue, so the rows are added before the footer is
        // filled.
        refresh(tempList);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dealMyRank();
            }
        });

    }
    /**
     * 处理我的排行数据
     */
    private void dealMyRank(){
        // The footer appears only for a signed-in user with rank data; otherwise it keeps its
        // current state.
        if (my_rank != null && Constants.IsUserLogin()){
            showFooterView();

            if (my_rank.containsField("lv")){
                level.setText(my_rank.getInt("lv")+"级");
            }
            // Defaults to 0, so a missing sex, or any value other than 男, shows the female icon.
            int Sex=0;
            if (my_rank.containsField("sex")) {
                if (my_rank.getString("sex").equals("男")) {
                    Sex=1;
                }
            }
            if (my_rank.containsField("avatar")) {
                ImageLoadUtils.loadImage( my_rank.getString("avatar"), header);
            }
            if (my_rank.containsField("name")) {
                name.setText(my_rank.getString("name"));
            }
            if (my_rank.containsField("my_rank")) {
                address.setText("当前排名     "+my_rank.getString("my_rank"));
            }
            if (my_rank.containsField("grade_img")){
                String grade_img = my_rank.getString("grade_img");
                ImageLoadUtils.loadImage(grade_img,dan_grading);
            }
            if (my_rank.containsField("grade")){
                String grade = my_rank.getString("grade");
                compete_level.setText(grade);
            }
            if (Sex==1) {
                sex .setImageResource(R.drawable.movement_apply_member_man);
            } else {
                sex .setImageResource(R.drawable.movement_apply_member_wuman);
            }
        }
    }
    /**
     * 处理俱乐部排行
     *
     * @param list
     */
    private void dealClubData(BasicBSONList list) {
        // Club rows carry a logo and a gym instead of user id, sex and grade, and no my-rank
        // footer is filled.
        ArrayList<RankListBean> tempList = new ArrayList<RankListBean>();
        for (Object object : list) {
            RankListBean b = new RankListBean();
            BasicBSONObject item = (BasicBSONObject) object;
            b.setName(item.getString("name"));
            b.setCompetitive(item.getInt("competitive"));
            b.setLiveness(item.getInt("liveness"));
            b.setLogo(item.getString("logo"));
            b.setGym(item.getString("gym"));
            b.setLv(item.getInt("lv"));
            b.setDistance(item.getString("distance"));

            b.setType(1);
            tempList.add(b);
        }
        refresh(tempList);
    }

    /**
     * Appends and notifies on the main thread, where the adapter reads the list.
     */
    private void refresh(final ArrayList<RankListBean> tempList) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                list.addAll(tempList);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void clearData() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Removing the list from itself empties it; this runs on the main thread, like
                // refresh.
                list.removeAll(list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Passes the mode straight to showRankData.
     */
    public void onWindowFocusChanged(int state) {
        showRankData(state);
    }

    public void showRankData(int state) {
        // Only the first call has any effect; later calls, even with another state, are ignored.
        if (isFirstCome) {
            half_bg.setVisibility(View.GONE);
            this.state = state;
            setFilterState();
            // The clear is queued to the main thread and the load to a worker thread.
            clearData();
            loadData();
            isFirstCome = false;
        }
    }

    /**
     * Closes any open dropdown and drops the popup references.
     */
    public void onDestroy() {
        setDismissInPopwindow();
        setNullInPopwindow();
    }
}
