/*
 * Shows a paged list of records, loaded `limit` rows at a time, under a three-button bar that
 * opens a full-screen popup of distance, sort or brand-then-commodity choices. Each choice is
 * written into filterObject, and queryFilterData then resets paging, bumps queryGeneration and
 * asks for the first page again. Pull-up loading instead asks for the next page, starting from the
 * current list size. queryUsrsaListData runs the database call off the main thread on a snapshot
 * of skip and filterObject, and hands the page to refreshAdapter on the UI thread, which drops it
 * if the generation has since changed. The popup's rows live in popList, which is refilled from
 * nearbyList, sortList or filterList depending on which tab opened it.
 */
package com.renritor.yuzu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.usrsa.UsrsaApplyActivity;
import com.renritor.yuzu.activity.usrsa.UsrsaDetailActivity;
import com.renritor.yuzu.adapter.UsrsaListAdapter;
import com.renritor.yuzu.adapter.UsrsaListFilterAdapter;
import com.renritor.yuzu.adapter.common.XAdapter;
import com.renritor.yuzu.adapter.inter.XObservableListenerAdapter;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.view.MSwipeRefreshLayout;
import com.renritor.yuzu.view.SwipeRefreshWidget.SwipeRefreshLayout;

import io.reactivex.ObservableEmitter;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class UsrsaListFragment extends BaseFragment{
    private MSwipeRefreshLayout mSwipeRefreshLayout;
    private ListView listView = null;
    private UsrsaListAdapter xAdapter = null;
    /**
     * Backing list shared with xAdapter. Once any rows arrive, index 0 holds a spacer entry with
     * viewType 0, so the real rows start at index 1.
     */
    private BasicBSONList dataList = new BasicBSONList();
    /**
     * Offset of the first row to request. It is 0 after a filter change and dataList.size() - 1
     * when loading more, which leaves out the spacer.
     */
    private int skip = 0;
    private int limit = 20;//取20条数据
    private View emptyView = null;
    private TextView applyText;
    private RadioGroup rankGroup = null;

    /**
     * Rows currently shown in the popup. refreshPopAdapter replaces it with one of the three lists
     * below, and a brand click appends childList to it.
     */
    private BasicBSONList popList = new BasicBSONList();
    private BasicBSONList nearbyList = new BasicBSONList();//附近
    private BasicBSONList sortList = new BasicBSONList();//排序
    private BasicBSONList filterList = new BasicBSONList();//筛选
    /**
     * Header and commodity-grid rows that a brand click appends to popList. They are kept here so
     * the next brand click can remove exactly these rows first.
     */
    private BasicBSONList childList = new BasicBSONList();

    private UsrsaListFilterAdapter mAdapter = null;
    private RadioButton rankItem1,rankItem2,rankItem3;
    private RelativeLayout rankLayout = null;
    /**
     * Commodity list of the brand clicked most recently. A later commodity click marks its
     * selection in this list.
     */
    private BasicBSONList children = null;
    /**
     * Current filter sent with every query. Possible keys are distance/dname, sort/sname and
     * commodity/cname; the name keys are only used to relabel the tab buttons.
     */
    private BasicBSONObject filterObject = new BasicBSONObject();
    /**
     * Set by a filter change so the next page that arrives replaces dataList instead of being
     * appended to it.
     */
    private boolean isNeedClear = false;
    /**
     * Bumped on each filter change. A query records the value when it starts, and its result is
     * ignored if the value has moved on, so an old page cannot land under a new filter.
     */
    private int queryGeneration = 0;

    /************************************************popWindow********************************************/
    private TextView allSelectView;
    PopupWindow popupWindow;
    private ListView filterListView;
    private final String sameCity = "同城";
    /**
     * Index of the tab whose list is in popList, with -1 meaning none yet. It lets reopening the
     * same tab keep popList as it is, including any brand expansion.
     */
    private int OnCurClickItem = -1;
    /**
     * Default labels for the three tab buttons. changeHeadFilterText falls back to these when a
     * filter is empty or at its default value.
     */
    private final String[] filterRanks = new String[]{"附近","智能排序","筛选"};

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached in mView, so initView, the listeners and the first query run
        // only once per fragment instance, even if the view is requested again.
        if (mView == null){
            mView = inflater.inflate(R.layout.zyl_usrsalist_main_layout,container,false);
            initView(mView);
        }
        return mView;
    }

    @Override
    public void initView(View view) {
        mSwipeRefreshLayout = ((MSwipeRefreshLayout)view.findViewById(R.id.mSwipeRefreshLayout));
        listView = (ListView)view.findViewById(R.id.listView);
        xAdapter = new UsrsaListAdapter(getActivity(),dataList);
        listView.setAdapter(xAdapter);

        mSwipeRefreshLayout.swipeBaseSetting();
        mSwipeRefreshLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Skips the spacer row when working out the next offset. For example, a spacer
                // plus 20 rows is a size of 21, which gives skip 20; an empty list gives 0.
                skip = dataList.size() - 1 < 0?0:dataList.size() - 1;
                queryUsrsaListData();
            }
        });

        rankGroup = (RadioGroup)view.findViewById(R.id.rankGroup);
        rankLayout = (RelativeLayout)view.findViewById(R.id.rankLayout);
        // Must run after rankGroup and rankLayout are looked up, because it attaches listeners to
        // them and starts the brand-list load.
        initRankFilterView();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openUsrsaDetail(position);
            }
        });

        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.zyl_usrsa_no_data_layout,null);
        applyText = (TextView)emptyView.findViewById(R.id.applyText);
        applyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoUsrsaApply();
            }
        });
        initPopWindows();
        // The first page is requested only after the popup and its adapter exist.
        queryUsrsaListData();
    }

    private void initPopWindows(){
        RelativeLayout mView = (RelativeLayout)LayoutInflater.from(mActivity).inflate(R.layout.zyl_usrsa_filter_layout,null);
        filterListView = (ListView)mView.findViewById(R.id.listView);

        mView.findViewById(R.id.mPopWindows).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissMissPopWindows();
            }
        });

        allSelectView = (TextView)mView.findViewById(R.id.allSelectView);
        allSelectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the commodity resets the third tab's title to its default label and
                // reloads the list without a brand filter.
                dissMissPopWindows();
                filterObject.put("commodity","");
                queryFilterData();
            }
        });

        mAdapter = new UsrsaListFilterAdapter(mActivity,popList);
        filterListView.setAdapter(mAdapter);
        filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // i counts every row in popList, so it matches the clicked position even though
                // rows without a name are neither flagged nor acted on.
                int i = 0;
                for(BasicBSONObject item: (Iterable<BasicBSONObject>) (Iterable) popList){
                    String name = item.getString("name");
                    if(!TextUtils.isEmpty(name)){
                        item.put("selected",position == i);
                        if(position == i){

                            // Distance rows are told apart from sort rows by their label. Every
                            // nearbyList entry contains "KM" or is the same-city entry, and no
                            // sortList entry does.
                            if(name.contains("KM") || name.contains(sameCity)){
                                filterObject.put("distance",item.getString("value"));
                                filterObject.put("dname",name);//保留下来用于替换标题
                            }else{

                                filterObject.put("sort",item.getString("value"));
                                filterObject.put("sname",name);//保留下来用于替换标题
                            }
                            queryFilterData();
                        }
                    }
                    i++;
                }
                // Runs after the loop, so the popup closes even when the clicked row has no name
                // and no query is started.
                dissMissPopWindows();
                mAdapter.notifyDataSetChanged();
            }
        });
        // Both sizes are MATCH_PARENT, so the popup covers the content area, and the transparent
        // area of mPopWindows acts as a tap-to-close backdrop.
        popupWindow = new PopupWindow(mView);
        popupWindow.setWidth(RadioGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(RadioGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.yuzu_rank_filter_bg1));
        popupWindow.setOutsideTouchable(true);

        mAdapter.addXAdapterItemOnClickListener(new XAdapter.XAdapterItemOnClickListener() {
            @Override
            public void OnItemClick(int position, View view, Object... values) {
                //根据tag前缀区分品牌项与商品项
                String value = view.getTag().toString();
                // Brand rows carry tags starting with "type:" and commodity rows carry tags
                // starting with "xp:". Any other tag only triggers the redraw at the end.
                if(value.startsWith("type:")){
                    // Removes the rows a previous brand click added, so switching brands swaps the
                    // commodity grid instead of stacking a second one.
                    popList.removeAll(childList);
                    mAdapter.notifyDataSetChanged();
                    BasicBSONObject item = new BasicBSONObject();
                    item.put("viewType",1);
                    item.put("name","商品");
                    childList.clear();

                    // filterList index 1 is the grid entry built in queryUsrsaFilter, and its
                    // children are the brands, so this flags the clicked brand.
                    setItemSelected(position,(BasicBSONList) ((BasicBSONObject)filterList.get(1)).get("children") );
                    BasicBSONObject children = (BasicBSONObject)values[0];
                    UsrsaListFragment.this.children = (BasicBSONList) children.get("children");
                    BasicBSONObject subItem = new BasicBSONObject();
                    subItem.put("viewType",2);
                    subItem.put("children",UsrsaListFragment.this.children);
                    childList.add(item);
                    childList.add(subItem);
                    popList.addAll(childList);
                }else if(value.startsWith("xp:")){
                    //把商品选中保存下来
                    dissMissPopWindows();
                    setItemSelected(position,UsrsaListFragment.this.children);
                    // The commodity id is the tag with its "xp:" prefix removed, and values[0] is
                    // the clicked commodity object, which supplies the title.
                    filterObject.put("commodity",value.replace("xp:",""));
                    BasicBSONObject children = (BasicBSONObject)values[0];
                    filterObject.put("cname",children.getString("name"));//用于替换标题
                    queryFilterData();
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }


    //按筛选条件重新请求列表
    private void queryFilterData(){
        // Paging restarts at offset 0 and the next result replaces the list. The generation bump
        // makes any query already in flight drop its result when it returns.
        skip = 0;
        isNeedClear = true;
        queryGeneration++;
        changeHeadFilterText();
        queryUsrsaListData();
    }

    private void changeHeadFilterText(){
        //根据选中的筛选项更新标题
        if(filterObject.containsField("distance")){
            String distance = filterObject.getString("distance");
            String dname = filterObject.getString("dname");
            // Distance "-1" is the same-city choice, so picking it shows the default tab label.
            // Any km choice shows its name instead.
            rankItem1.setText((TextUtils.isEmpty(distance) || distance.equals("-1"))?
                    filterRanks[0]:dname);
        }
        if(filterObject.containsField("sort")){
            String sort = filterObject.getString("sort");
            String sname = filterObject.getString("sname");
            // Sort value "0" is the default entry, which brings back the default label.
            rankItem2.setText((TextUtils.isEmpty(sort) || sort.equals("0"))?
                    filterRanks[1]:sname);
        }
        if(filterObject.containsField("commodity")){
            String commodity = filterObject.getString("commodity");
            String cname = filterObject.getString("cname");
            rankItem3.setText((TextUtils.isEmpty(commodity))?
                    filterRanks[2]:cname);
        }
    }

    //标记列表中的选中项
    private void setItemSelected(int position,BasicBSONList itemList){
        int i = 0;
        // The position is compared with a running index over the whole list, so exactly one entry
        // ends up selected, or none if the position is out of range.
        for(BasicBSONObject obj:(Iterable<BasicBSONObject>) (Iterable) itemList){
            obj.put("selected",position == i);
            i++;
        }
    }


    private void refreshPopAdapter(BasicBSONList itemList, int index){
        //判断和当前值是否相等
        if(OnCurClickItem != index){
            popList.clear();
            popList.addAll(itemList);
            mAdapter.notifyDataSetChanged();
            OnCurClickItem = index;
        }
        showPopWindows();
    }

    private void showPopWindows(){
        // The popup is anchored at the top-left of the activity's content view, at offset 0,0.
        popupWindow.showAtLocation((View) mActivity.findViewById(android.R.id.content),
                Gravity.NO_GRAVITY,0,0);
    }

    /**
     * 关闭筛选弹窗
     * **/
    private void dissMissPopWindows(){
        popupWindow.dismiss();
    }


    private void setWindowsBack(float value){
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = value;
        mActivity.getWindow().setAttributes(lp);
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void queryUsrsaListData(){
        showProgressBar();
        // The generation, offset and filter are captured here, so later taps cannot change what
        // this request asks for or whether its result is used. The filter is copied into a new
        // BasicBSONObject.
        final int gen = queryGeneration;
        final int querySkip = skip;
        final BasicBSONObject queryFilter = new BasicBSONObject(filterObject);
        runMultiThread(new XObservableListenerAdapter() {
            @Override
            public void onCall(ObservableEmitter emitter) {
                // This runs off the main thread and uses skip and filterObject as they were when
                // the query was started.
                BasicBSONObject result = DataBaseHelper.queryUsrsaList(querySkip,queryFilter,limit);
                BasicBSONList list = null;
                // A reply counts as successful only when its "ok" value is above 0. In every other
                // case page stays null.
                if (result.getInt("ok", 0) > 0) {
                    list = (BasicBSONList)result.get("list");
                    changListDataType(list);
                }
                // This runs even when the query fails, with a null list, so the empty view and the
                // end of refreshing or loading still happen. Results of a query started before
                // the latest filter change are dropped.
                final BasicBSONList page = list;
                runUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Compared on the UI thread, where queryFilterData also changes
                        // queryGeneration.
                        if(gen == queryGeneration)
                            refreshAdapter(page);
                    }
                });
                hiddenProgressBar();
            }
        });
    }

    private void initRankFilterView(){
        rankItem1 = (RadioButton)rankLayout.findViewById(R.id.rankItem1);
        rankItem2 = (RadioButton)rankLayout.findViewById(R.id.rankItem2);
        rankItem3 = (RadioButton)rankLayout.findViewById(R.id.rankItem3);
        rankItem1.setText(filterRanks[0]);
        rankItem2.setText(filterRanks[1]);
        rankItem3.setText(filterRanks[2]);

        rankItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshPopAdapter(nearbyList,0);
            }
        });

        rankItem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshPopAdapter(sortList,1);
            }
        });

        rankItem3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshPopAdapter(filterList,2);
            }
        });

        setTextViewRightIcon(rankItem1,R.drawable.zyl_rank_filter_item_selector);
        setTextViewRightIcon(rankItem2,R.drawable.zyl_rank_filter_item_selector);
        setTextViewRightIcon(rankItem3,R.drawable.zyl_rank_filter_item_selector1);

        rankGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if(checkedId == R.id.rankItem1){
                    refreshPopAdapter(nearbyList,0);
                }else if(checkedId == R.id.rankItem2){
                    refreshPopAdapter(sortList,1);
                } else if(checkedId == R.id.rankItem3){
                    refreshPopAdapter(filterList,2);
                }
                allSelectView.setVisibility(checkedId == R.id.rankItem3 ? View.VISIBLE:View.GONE);
            }
        });
        // Runs last, once the tab buttons and their listeners exist, because its success path
        // reveals rankLayout.
        queryUsrsaFilter();
    }

    //获取品牌列表
    private void queryUsrsaFilter(){
        // The brand request runs on its own thread. Until it succeeds, filterList, nearbyList and
        // sortList stay empty and rankLayout is never made visible here.
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                BasicBSONObject result = DataBaseHelper.getUsrsaBrandsListNoLogin();
                if(result.getInt("ok",0) > 0){
                    // filterList ends up holding exactly two entries: a header with viewType 1,
                    // then a grid with viewType 2 whose children are the brands. Other code reads
                    // the grid at index 1.
                    filterList.clear();

                    //1品牌
                    BasicBSONList list = (BasicBSONList)result.get("list");
                    BasicBSONObject item = new BasicBSONObject();
                    item.put("viewType",1);
                    item.put("name","品牌");
                    //1二级列表
                    BasicBSONObject temp = new BasicBSONObject();
                    temp.put("viewType",2);
                    temp.put("children",list);
                    filterList.add(item);
                    filterList.add(temp);
                    //2 附近排序
                    initNearByAndSortList();
                    // The visibility change is posted to the UI thread because this code runs on
                    // the worker thread.
                    runUIThread(new Runnable() {
                        @Override
                        public void run() {
                            rankLayout.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
    }


    private void initNearByAndSortList(){
        nearbyList.clear();
        sortList.clear();
        // Distance values are in metres as strings. For example, "5KM" is sent as "5000".
        nearbyList.add(getBirthItem("1KM","1000",0));
        nearbyList.add(getBirthItem("2KM","2000",0));
        nearbyList.add(getBirthItem("5KM","5000",0));
        nearbyList.add(getBirthItem("10KM","10000",0));
        // The same-city entry uses "-1", which changeHeadFilterText treats as no distance filter.
        nearbyList.add(getBirthItem(sameCity,"-1",0));

        // Sort codes run from "0" to "3". Code "0" is the default, and choosing it brings back the
        // default tab label.
        sortList.add(getBirthItem("默认","0",0));
        sortList.add(getBirthItem("专业性","1",0));
        sortList.add(getBirthItem("服务态度","2",0));
        sortList.add(getBirthItem("满意度","3",0));
    }

    /**
     * Builds one popup row with its label, the value stored into filterObject, and the adapter
     * view type. All rows here use view type 0.
     */
    private BasicBSONObject getBirthItem(String name,String itemValue,int viewType){
        BasicBSONObject item = new BasicBSONObject();
        item.put("name",name);
        item.put("value",itemValue);
        item.put("viewType",viewType);
        return item;
    }

    private void setTextViewRightIcon(RadioButton target,int drawableId){
        target.setVisibility(View.VISIBLE);
        target.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(drawableId),null);
    }

    private void gotoUsrsaApply(){
        Intent intent = new Intent();
        intent.setClass(getActivity(), UsrsaApplyActivity.class);
        startActivity(intent);
    }


    private void changListDataType(BasicBSONList list){
        if(list != null && list.size() != 0){
            // Every record gets viewType 1, so the list adapter can tell records apart from the
            // spacer row, which has viewType 0.
            for(BasicBSONObject item:(Iterable<BasicBSONObject>) (Iterable) list){
                item.put("viewType",1);
            }
        }
    }

    private void refreshAdapter(final BasicBSONList bsonList){
        runUIThread(new Runnable() {
            @Override
            public void run() {
                // The clear happens here, on arrival, and not when the filter changes. That way
                // the old rows stay visible until the new page is ready.
                if(isNeedClear){
                    isNeedClear = false;
                    dataList.clear();
                }

                // The spacer is added only when the list is empty and the page has rows. An empty
                // first page therefore leaves dataList empty, and setNoData shows the empty view.
                if(dataList.size() == 0){
                    if(bsonList != null && bsonList.size() > 0){
                        BasicBSONObject item = new BasicBSONObject();
                        item.put("viewType",0);
                        item.put("height",5);
                        dataList.add(0,item);
                    }
                }

                // A null page, from a failed query, adds nothing but still runs the redraw and
                // setNoData, which ends the refresh or load-more spinner.
                if(bsonList != null)
                    dataList.addAll(bsonList);
                xAdapter.notifyDataSetChanged();
                setNoData();
            }
        });
    }


    //打开详情
    private void openUsrsaDetail(int position){
        // The list position is used directly as the dataList index, so index 0 refers to the
        // spacer entry.
        BasicBSONObject bson = (BasicBSONObject)dataList.get(position);
        if(bson == null) return;
        Intent intent = new Intent();
        // The row is passed to the detail screen as BSON-encoded bytes under the "data" key.
        intent.putExtra("data",BSON.encode(bson));
        intent.setClass(getActivity(), UsrsaDetailActivity.class);
        startActivity(intent);
    }

    private void setNoData(){
        // A size below 2 means at most the spacer and no records.
        if(dataList.size() < 2){
            ViewGroup mViewGroup = (ViewGroup)mSwipeRefreshLayout.getParent().getParent();
            if(emptyView.getParent() == null)
                mViewGroup.addView(emptyView);
            emptyView.setVisibility(View.VISIBLE);
        }else{
            if(emptyView.getParent() != null){
                ((ViewGroup)mSwipeRefreshLayout.getParent()).removeView(emptyView);
                emptyView.setVisibility(View.GONE);
            }
        }
        // Called on every path, so the pull-to-refresh or load-more indicator is always ended
        // after a page is applied.
        mSwipeRefreshLayout.endReFreshingOrLoading(false);
    }
}
