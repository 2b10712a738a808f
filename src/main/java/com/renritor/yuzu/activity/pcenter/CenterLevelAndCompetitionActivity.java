/*
 * Shows one Android list screen whose content is chosen by the "viewType" intent extra: the user's
 * equipment (1), a brand or pound list (2), a model list (3), a title-only equipment library (4),
 * paged competition records (5) and level/experience records (6). onCreate reads the extras,
 * including BSON-encoded lists, and then initView sets the title and listeners and calls loadData.
 * loadData hands off to a builder that fills a temporary list of LevelAndCompetitionBean rows and
 * swaps it into, or appends it to, arrayList on the UI thread. Editing equipment chains instances
 * of this activity: type 1 opens type 2 with request 152, and type 2 opens type 3. Each child
 * returns the tapped row's id, name and describe through backActivity, and the parent writes them
 * into the row at postion.
 */
package com.renritor.yuzu.activity.pcenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ListBaseActivity;
import com.renritor.yuzu.adapter.pcenter.CenterAndCompetitionAdapter;
import com.renritor.yuzu.bean.LevelAndCompetitionBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.SwipeRefreshWidget.SwipeRefreshLayout;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class CenterLevelAndCompetitionActivity extends ListBaseActivity {
    CenterAndCompetitionAdapter adapter;
    BasicBSONList list;
    ArrayList<LevelAndCompetitionBean> arrayList = new ArrayList<LevelAndCompetitionBean>();
    /**
     * Index of the last tapped row, -1 until a tap. saveCheckedValueAndFresh ignores results while
     * it is negative, and backActivity uses it to choose the row it returns.
     */
    int postion = -1;
    /**
     * Selects the title, the data loader and the click behaviour. Any other value gets no title
     * text and no data.
     */
    int viewType = 0;
    /**
     * True when a type-2 screen lists pound values instead of brands. The parent sets it when the
     * tapped row's name contains "磅数".
     */
    boolean pound = false;
    /**
     * Brand name passed to a type-3 screen. getModelData uses it to pick the matching entry in
     * list.
     */
    String model = "";
    /**
     * Joins name and describe in saveCheckedValueAndFresh and splits ids in clearAllDataDescribe.
     */
    String splitStr = ",";
    /**
     * Display labels that match keysword by index: keys[i] is shown for the server field
     * keysword[i]. getDealList and changeEquips depend on this order.
     */
    String[] keys = new String[]{"球拍", "球线", "磅数"};
    String[] keysword = new String[]{"racket", "line", "pound"};
    /**
     * False when showing another user's data. That view is read-only, and user_id is read from the
     * extras only in this case.
     */
    boolean ismain = true;
    String user_id ="";
    String my_equip ="";
    String club_id ="";
    String user_name = "";
    /**
     * Advanced by the number of records each page returns, so the next load requests the following
     * page.
     */
    private int skip = 0;// 分页加载 从0开始
    private int limit = 20;// 加载数量
    /**
     * Decoded from the "other_user_info" extra. getDealList reads my_racket_id, my_line_id and
     * my_pound from it when ismain is false.
     */
    private BasicBSONObject other_user_info = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        postion = getIntent().getIntExtra("postion", -1);
        viewType = getIntent().getIntExtra("viewType", 0);
        pound = getIntent().getBooleanExtra("pound", false);
        model = getIntent().getStringExtra("model");
        my_equip = getIntent().getStringExtra("my_equip");
        ismain = getIntent().getBooleanExtra("ismain", true);
        club_id = getIntent().getStringExtra("club_id");
        user_name = getIntent().getStringExtra("user_name");
        // For the user's own data, user_id stays "", and getCompetitionList sends null in its
        // place.
        if (!ismain) {
            user_id = getIntent().getStringExtra("user_id");
        }
        // "bs" holds a BSON document whose "list" field is the brand/model tree sent by the parent
        // screen. A missing extra or a failed decode leaves list null, and getBrandData and
        // getModelData then produce an empty list.
        byte[] bs = getIntent().getByteArrayExtra("bs");
        list = null;
        if (bs != null) {
            try {
                BasicBSONObject bo = (BasicBSONObject) BSON.decode(bs);
                list = (BasicBSONList) bo.get("list");
            } catch (Exception e) {
            }
        }
        // If decoding fails, other_user_info stays null, and another user's rows keep "未设置" or an
        // empty describe.
        byte[] bs_other = getIntent().getByteArrayExtra("other_user_info");
        if(bs_other != null){
            try {
                other_user_info = (BasicBSONObject) BSON.decode(bs_other);
            }catch (Exception e){
            }
        }
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initView() {
        ivTitleName = (TextView) findViewById(R.id.ivTitleName);
        ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
        mainTopbar = (RelativeLayout) findViewById(R.id.mainTopbar);
        // The title depends on viewType, and for type 2 also on pound. Types 5 and 1 prefix the
        // other user's name when one was given.
        if(viewType == 1){
            ivTitleName.setText( (ismain ? "我的" : user_name) +"装备");
        }else if(viewType == 2){
            if(pound){
                ivTitleName.setText("磅数列表");
            }else {
                ivTitleName.setText("品牌列表");
            }
        }else if(viewType == 3){
            ivTitleName.setText("型号列表");
        }else if(viewType == 4){//装备库
            ivTitleName.setText("装备库");
        }else if(viewType == 5){
            ivTitleName.setText((TextUtils.isEmpty(user_name) ? "我的" : user_name )+"比赛记录");
        }else if(viewType == 6){
            ivTitleName.setText("等级记录");
        }
        // The right button is hidden by default and shown only below, as a save button, for the
        // user's own equipment list.
        ivTitleBtnRigh.setVisibility(View.GONE);
        ivTitleBtnRigh.setTextColor(getResources().getColorStateList(R.color.zyl_competion_topbar_righttext_color));
        ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backActivity();
            }
        });
        if(ismain){//自己的装备可编辑保存
            if(viewType == 1){
                ivTitleBtnRigh.setVisibility(View.VISIBLE);
                ivTitleBtnRigh.setText("完成");
                ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(viewType == 1){
                            changeEquips();
                        }
                    }
                });
            }
        }
        // The adapter is built on arrayList itself, so refresh and reFreshOnload change the list
        // it shows and then notify it.
        adapter = new CenterAndCompetitionAdapter(this, arrayList);
        getListView().setAdapter(adapter);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onitemClick(position);
            }
        });
        // Only competition records page. Each load-more gesture fetches the next page from the
        // current skip.
        if(viewType == 5){//比赛记录
            getSwipeRefreshLayout().setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
                @Override
                public void onLoad() {
                    getCompetitionList();
                }
            });
        }
        loadData();
    }

    private void onitemClick(int position) {
        // The position is stored before branching, so that a later onActivityResult or
        // backActivity refers to this row.
        this.postion = position;
        try {
            // An equipment row opens a type-2 child with that row's child_ob (the racket or line
            // tree) encoded as BSON under "bs". The row named "磅数" instead sets pound, so the
            // child shows values 18 to 35.
            if (ismain && viewType == 1) {
                Intent intent = new Intent(this, CenterLevelAndCompetitionActivity.class);
                if (arrayList.get(position).getChild_ob() != null) {
                    byte[] bs = BSON.encode(arrayList.get(position).getChild_ob());
                    intent.putExtra("bs", bs);
                }
                if (arrayList.get(position).getName() != null && arrayList.get(position).getName().contains("磅数")) {
                    intent.putExtra("pound", true);
                }
                intent.putExtra("viewType", 2);
                startActivityForResult(intent, 152);
            } else if (viewType == 2) {
                // Tapping a pound value finishes at once and returns that row to the equipment
                // screen.
                if (pound) {//点击了磅数
                    backActivity();
                } else {
                    // A brand row opens a type-3 child. It passes the whole tree again and the
                    // brand name as "model", which getModelData uses to find that brand's models.
                    Intent intent = new Intent(this, CenterLevelAndCompetitionActivity.class);
                    if (arrayList.get(position).getChild_ob() != null) {
                        byte[] bs = BSON.encode(arrayList.get(position).getChild_ob());
                        intent.putExtra("bs", bs);
                    }
                    intent.putExtra("model", arrayList.get(position).getName().trim());
                    intent.putExtra("viewType", 3);
                    startActivityForResult(intent, 152);
                }
            } else if (viewType == 3) {
                // Tapping a model returns it to the brand screen through backActivity.
                backActivity();
            } else if(viewType == 5){//比赛记录
                // Any exception in the branches above is swallowed, so a bad tap does nothing.
                gotoOpenCenterCompetitionInfo(0,position);
            }
        } catch (Exception e1) {
        }

    }

    /**
     * Opens the detail screen for a record. The id, log id and page url are copied from the row
     * built in dealCompetition.
     */
    private void gotoOpenCenterCompetitionInfo(int view_status,int position){//view_status : 0 比赛
        Intent intent = new Intent(this,CenterCompetitionInfoActivity.class);
        intent.putExtra("competition_id", arrayList.get(position).getId());
        intent.putExtra("log_id", arrayList.get(position).getLog_id());
        intent.putExtra("user_id", user_id);
        intent.putExtra("webdetail", arrayList.get(position).getImage_url());
        intent.putExtra("viewType",view_status);
        startActivity(intent);
    }

    /**
     * Type 4 has no loader here, so its list stays empty.
     */
    @Override
    public void loadData() {
        if (viewType == 1) {
            getEquipData();
        } else if (viewType == 2) {
            if (pound) {
                getPoundData();
            } else {
                getBrandData();
            }
        } else if (viewType == 3) {
            getModelData();
        } else if(viewType == 4){//装备库

        } else if(viewType == 5){
            getCompetitionList();
        } else if(viewType == 6){
            getCompetitionExpList();
        }
    }

    /**
     * 获取等级列表数据
     */
    private void getCompetitionExpList(){
        // Runs on a worker thread. An "ok" value above zero means success, and the whole list is
        // replaced with no paging. Otherwise the server's "error" text is shown.
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                showProgressBar();
                BasicBSONObject obj = DataBaseHelper.getCompetitionExpList();
                if(obj.getInt("ok") > 0){
                    BasicBSONList data_list = (BasicBSONList) obj.get("list");
                    dealCompetition_exp(data_list);
                }else {
                    ToastUtil.show(CenterLevelAndCompetitionActivity.this,obj.getString("error"));
                }
                hiddenProgressBar();
            }
        });
    }

    /**
     * 获取比赛列表数据
     */
    private void getCompetitionList(){
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                showProgressBar();
                // Sends null as the user id for the user's own records, and otherwise the other
                // user's id, together with the club and the paging window.
                BasicBSONObject obj = DataBaseHelper.getCompetitionRecordList(ismain ? null : user_id, club_id, skip, limit);
                if(obj.getInt("ok") > 0){
                    BasicBSONList data_list = (BasicBSONList) obj.get("list");
                    dealCompetition(data_list);
                    // skip is advanced only after dealCompetition has read it, because
                    // dealCompetition uses skip both to decide on header rows and as the starting
                    // row index.
                    skip += data_list.size();
                }else {
                    ToastUtil.show(CenterLevelAndCompetitionActivity.this,obj.getString("error"));
                }
                // The refresh/load indicator is ended on the UI thread after both success and
                // failure, so the list can load again.
                runUIThread(new Runnable() {
                    @Override
                    public void run() {
                        getSwipeRefreshLayout().endReFreshingOrLoading(false);
                    }
                });
                hiddenProgressBar();
            }
        });
    }

    /**
     * 比赛记录数据dealData
     * @param data_list
     */
    private void dealCompetition(BasicBSONList data_list){
        ArrayList<LevelAndCompetitionBean> temp = new ArrayList<LevelAndCompetitionBean>();
        // An empty or null page adds no rows, so reFreshOnload appends nothing and the list stays
        // as it was.
        if(data_list != null && data_list.size() > 0){
            LevelAndCompetitionBean lcb = new LevelAndCompetitionBean();
            LevelAndCompetitionBean lcb_foot = new LevelAndCompetitionBean();
            lcb_foot.setViewType(1);
            lcb.setViewType(0);
            // The header and footer rows apply only on the first page of a non-record list. With
            // the shown callers, viewType is always 5 here, so records pages have no header or
            // footer.
            if(skip == 0 && viewType != 5){
                temp.add(lcb);
                temp.add(lcb);
                temp.add(lcb_foot);
            }
            int data_list_index = skip;
            for (Object object:data_list) {
                LevelAndCompetitionBean levelAndCompetitionBean = new LevelAndCompetitionBean();
                BasicBSONObject item = (BasicBSONObject) object;
                levelAndCompetitionBean.setName(item.getString("competition_name"));
                levelAndCompetitionBean.setId(item.getString("competition_id"));
                levelAndCompetitionBean.setLog_id(item.getString("log_id"));
                levelAndCompetitionBean.setDescribe(item.getString("competitive"));
                levelAndCompetitionBean.setTime(item.getString("bt"));
                // Record rows use adapter type 4 and keep the page url for the detail screen.
                // Other callers get type 3.
                levelAndCompetitionBean.setViewType(viewType == 5 ? 4 : 3);
                if(viewType == 5){
                    levelAndCompetitionBean.setImage_url(item.getString("url"));
                }
                levelAndCompetitionBean.setIsarrow(false);
                if (data_list_index == data_list.size() - 1){
                    levelAndCompetitionBean.setLine(false);
                }else {
                    levelAndCompetitionBean.setLine(true);
                }
                data_list_index++;
                temp.add(levelAndCompetitionBean);
            }
            if(viewType != 5){
                temp.add(lcb_foot);
            }
        }
        // Appends instead of replacing, so pages accumulate as the user loads more.
        reFreshOnload(temp);
    }

    private void dealCompetition_exp(BasicBSONList data_list){
        ArrayList<LevelAndCompetitionBean> temp = new ArrayList<LevelAndCompetitionBean>();
        // A null list gives an empty screen. A non-null list, even an empty one, still gets two
        // header rows and a footer.
        if(data_list != null){
            LevelAndCompetitionBean lcb = new LevelAndCompetitionBean();
            LevelAndCompetitionBean lcb_foot = new LevelAndCompetitionBean();
            lcb_foot.setViewType(1);
            lcb.setViewType(0);
            // The same header bean is added twice, as two type-0 rows.
            temp.add(lcb);
            temp.add(lcb);
            temp.add(lcb_foot);
            int data_list_index = 0;
            for (Object object:data_list) {
                LevelAndCompetitionBean levelAndCompetitionBean = new LevelAndCompetitionBean();
                BasicBSONObject item = (BasicBSONObject) object;
                levelAndCompetitionBean.setName(item.getString("name"));
                levelAndCompetitionBean.setId(item.getString("rid"));
                levelAndCompetitionBean.setDescribe(item.getString("exp"));
                levelAndCompetitionBean.setTime(item.getString("day"));
                levelAndCompetitionBean.setViewType(3);
                levelAndCompetitionBean.setIsarrow(false);
                // Only the last row drops its divider. For example, with 5 items the row at index
                // 4 gets setLine(false).
                if (data_list_index == data_list.size() - 1) levelAndCompetitionBean.setLine(false);
                else levelAndCompetitionBean.setLine(true);
                data_list_index++;
                temp.add(levelAndCompetitionBean);
            }
            temp.add(lcb_foot);
        }
        refresh(temp);
    }

    private void getBrandData() {
        ArrayList<LevelAndCompetitionBean> temp = new ArrayList<LevelAndCompetitionBean>();
        if (list != null && list.size() > 0) {
            LevelAndCompetitionBean lcb = new LevelAndCompetitionBean();
            lcb.setViewType(0);
            // Two type-0 header rows come before the brands, so data rows start at index 2.
            temp.add(0, lcb);
            temp.add(0, lcb);
            for (Object object : list) {
                LevelAndCompetitionBean levelAndCompetitionBean = new LevelAndCompetitionBean();
                BasicBSONObject item = (BasicBSONObject) object;
                // Each brand row's child_ob wraps the entire list, not just this brand. The type-3
                // child receives the whole tree and filters it by name.
                BasicBSONObject ob = new BasicBSONObject();
                ob.put("list", list);
                levelAndCompetitionBean.setName(item.getString("name"));
                // The brand picture is optional. Rows without "pic" keep no image url.
                if(item.containsField("pic")){
                    levelAndCompetitionBean.setImage_url(item.getString("pic"));
                }
                levelAndCompetitionBean.setChild_ob(ob);
                levelAndCompetitionBean.setViewType(2);
                levelAndCompetitionBean.setIsarrow(true);
                levelAndCompetitionBean.setLine(true);
                temp.add(levelAndCompetitionBean);
            }
        }
        refresh(temp);
    }

    private void getModelData() {
        ArrayList<LevelAndCompetitionBean> temp = new ArrayList<LevelAndCompetitionBean>();
        if (list != null && list.size() > 0) {
            LevelAndCompetitionBean lcb = new LevelAndCompetitionBean();
            lcb.setViewType(0);
            temp.add(0, lcb);
            temp.add(0, lcb);
            for (Object object : list) {
                // Only entries whose name equals model contribute. Their nested "list" supplies
                // the model rows, with "_id" as the id later returned to the parent.
                if (((BasicBSONObject) object).getString("name").equals(model)) {
                    BasicBSONList ob = (BasicBSONList) ((BasicBSONObject) object).get("list");
                    if (ob != null) {
                        for (Object object2 : ob) {
                            LevelAndCompetitionBean levelAndCompetitionBean = new LevelAndCompetitionBean();
                            BasicBSONObject item = (BasicBSONObject) object2;
                            levelAndCompetitionBean.setName(item.getString("name"));
                            levelAndCompetitionBean.setId(item.getString("_id"));
                            levelAndCompetitionBean.setViewType(2);
                            temp.add(levelAndCompetitionBean);
                        }
                    }
                }
            }
        }
        refresh(temp);
    }

    private void getPoundData() {
        ArrayList<LevelAndCompetitionBean> temp = new ArrayList<LevelAndCompetitionBean>();
        LevelAndCompetitionBean lcb = new LevelAndCompetitionBean();
        lcb.setViewType(0);
        temp.add(0, lcb);
        temp.add(0, lcb);
        // A fixed range with no server call: 18 to 35 inclusive gives 18 rows, each named by its
        // number and without an id.
        for (int i = 18; i <= 35; i++) {
            LevelAndCompetitionBean levelAndCompetitionBean = new LevelAndCompetitionBean();
            levelAndCompetitionBean.setViewType(2);
            levelAndCompetitionBean.setName("" + i);
            levelAndCompetitionBean.setLine(true);
            temp.add(levelAndCompetitionBean);
        }
        refresh(temp);
    }

    private void getEquipData() {
        showProgressBar();
         new Thread() {
            @Override
            public void run() {
                // Runs on a new thread. The server's "list" is an object keyed by field name
                // ("racket", "line", ...), and getDealList turns it into rows.
                BasicBSONObject obj = DataBaseHelper.getEquipList();
                if (obj.getInt("ok") > 0) {
                    ArrayList<LevelAndCompetitionBean> temp;
                    BasicBSONObject data_list = (BasicBSONObject) obj.get("list");
                    temp = getDealList(data_list);
                    refresh(temp);
                } else {
                    ToastUtil.show(CenterLevelAndCompetitionActivity.this, obj.getString("error"));
                }
                hiddenProgressBar();
            }
        }.start();
    }

    private ArrayList<LevelAndCompetitionBean> getDealList(BasicBSONObject data_list){
        ArrayList<LevelAndCompetitionBean> temp;
        temp = new ArrayList<LevelAndCompetitionBean>();
        LevelAndCompetitionBean lcb = new LevelAndCompetitionBean();
        lcb.setViewType(0);
        temp.add(0,lcb);
        temp.add(0,lcb);
        // With no data, only the two header rows are shown.
        if(data_list == null){
            return temp;
        }
        Set<String> keySet = data_list.keySet();
        Iterator iterator = keySet.iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            LevelAndCompetitionBean item = new LevelAndCompetitionBean();
            item.setViewType(2);
            // Empty keys are skipped. Keys other than racket, line and pound still get a row, but
            // without a name.
            if (key != null && !key.equals("")) {
                // The server key is stored so that changeEquips can tell which row holds the
                // racket, the line or the pound.
                item.setKeys(key);
                if (key.equals("racket")) {
                    item.setName(keys[0]);
                    item.setDescribe("未设置");
                }
                if (key.equals("line")) {
                    item.setName(keys[1]);
                    item.setDescribe("未设置");
                }
                if (key.equals("pound")) {
                    item.setName(keys[2]);
                    item.setDescribe("未设置");
                }
                // For the user's own data, the row gets the key's list as child_ob for the next
                // screen. Its describe is resolved from the cached ids in Constants.userInfoExpand
                // through getNameById.
                if(ismain){
                    if (data_list.containsField(key)) {
                        BasicBSONObject ob = new BasicBSONObject();
                        ob.put("list", data_list.get(key));
                        item.setChild_ob(ob);
                        if(key.equals("racket") && Constants.userInfoExpand != null){
                            item.setDescribe(getNameById((BasicBSONList)data_list.get(key),Constants.userInfoExpand.getString("my_racket_id")));
                        }
                        if(key.equals("line") && Constants.userInfoExpand != null){
                            item.setDescribe(getNameById((BasicBSONList)data_list.get(key),Constants.userInfoExpand.getString("my_line_id")));
                        }
                    }
                    item.setIsarrow(true);
                }else {
                    // For another user, describe comes from other_user_info, and the rows show no
                    // arrow.
                    if(other_user_info != null){
                        if(key.equals("racket") && other_user_info.containsField("my_racket_id")){
                            item.setDescribe(getNameById((BasicBSONList)data_list.get(key),other_user_info.getString("my_racket_id")));
                        }else if(key.equals("line") && other_user_info.containsField("my_line_id")){
                            item.setDescribe(getNameById((BasicBSONList)data_list.get(key),other_user_info.getString("my_line_id")));
                        }else if(key.equals("pound")){
                            item.setDescribe(other_user_info.getString("my_pound"));
                        }
                    }
                    item.setIsarrow(false);
                }
                item.setLine(true);
                temp.add(item);
            }
        }
        // A separate pound row is appended after the server's keys, with keys "pound" and label
        // "磅数".
        if (keySet != null) {
            LevelAndCompetitionBean lb = new LevelAndCompetitionBean();
            lb.setKeys(keysword[2]);
            lb.setName(keys[2]);
            lb.setViewType(2);
            if(Constants.userInfoExpand != null){
                // A cached my_pound of 24 shows "24". A value of 0, or a missing value, shows
                // "未设置".
                lb.setDescribe(Constants.userInfoExpand.getInt("my_pound",0) != 0 ? Constants.userInfoExpand.getString("my_pound") : "未设置");
            }
            if(ismain) {
                lb.setIsarrow(true);
            }else {
                lb.setIsarrow(false);
                // For another user, that user's own pound replaces the cached value.
                if(other_user_info != null && other_user_info.containsField("my_pound")){
                    lb.setDescribe(other_user_info.getString("my_pound"));
                }
            }
            lb.setLine(true);
            temp.add(lb);
        }
        return temp;
    }

    /**
     * Walks two levels, brands and then their nested "list" of models. When a model's "_id" equals
     * id it returns "brand,model", for example brand "A" with model "B" gives "A,B". When the walk
     * reaches an entry with no nested list, that entry's name is returned at once. With no match
     * it returns "未设置".
     */
    private String getNameById(BasicBSONList list, String id) {
        for (Object object : list) {
            BasicBSONObject basicBSONObject = (BasicBSONObject) object;
            String first_id = basicBSONObject.getString("_id");
            if (basicBSONObject.containsField("list")) {
                BasicBSONList child = (BasicBSONList) basicBSONObject.get("list");
                for (Object object2 : child) {
                    BasicBSONObject basicBSONObject2 = (BasicBSONObject) object2;
                    String sec_id = basicBSONObject2.getString("_id");
                    if (!TextUtils.isEmpty(sec_id) && !TextUtils.isEmpty(first_id) && sec_id.equals(id)) {
                        return basicBSONObject.getString("name") + "," + basicBSONObject2.getString("name");
                    }
                }
            } else {
                return basicBSONObject.getString("name");
            }
        }
        return "未设置";
    }

    private void refresh(final ArrayList<LevelAndCompetitionBean> temp) {
        // The callers run on worker threads, so the list the adapter reads is changed only on the
        // UI thread. Its contents are replaced, not appended to.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                arrayList.clear();
                arrayList.addAll(temp);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void reFreshOnload(final ArrayList<LevelAndCompetitionBean> temp) {
        // Same as refresh, but keeps the existing rows and adds the new page after them.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                arrayList.addAll(temp);
                adapter.notifyDataSetChanged();
            }
        });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A child closed without a result (for example, postion still -1 in backActivity) returns
        // no RESULT_OK and is ignored.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            // 152 is the request code used for every child opened in onitemClick.
            case 152:
                saveCheckedValueAndFresh(data);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Example for the racket chain: a model child returns id "m1" and name "B". The brand row then
     * gets describe "B" and id "m1". Pressing back returns name "A" (the brand) with describe "B",
     * so the equipment row shows "A,B" with id "m1". When the returned id is empty, the row keeps
     * its earlier id.
     */
    private void saveCheckedValueAndFresh(Intent data) {
        if (postion < 0) {
            return;
        }
        if (data != null) {
            try {
                String id = data.getStringExtra("id");
                String name = data.getStringExtra("name");
                String describe = data.getStringExtra("describe");
                // Runs before the new value is written, so in a brand list only the chosen row
                // keeps a describe.
                clearAllDataDescribe();
                String ids = arrayList.get(postion).getId();
                String names = describe != null && describe.trim().length() > 0 ? name
                        + splitStr + describe : name;
                String idss = id != null && id.trim().length() > 0 ? id : ids;
                arrayList.get(postion).setDescribe(names);
                arrayList.get(postion).setId(idss);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
        }
    }

    private void clearAllDataDescribe() {
        // The equipment list is skipped, so the other equipment rows keep their chosen values.
        if (viewType == 1) {
            return;
        }
        String split = splitStr;
        for (LevelAndCompetitionBean item : arrayList) {
            item.setDescribe(null);
            if (item.getId() != null) {
                // Drops the last comma-separated segment of each id: "a,b,c" becomes "a,b". A
                // single id such as "a" gives an empty string and is left unchanged.
                String[] arr = item.getId().split(split);
                String items = "";
                for (int i = 0; i < arr.length - 1; i++) {
                    items += arr[i];
                    if (i != arr.length - 2) {
                        items += split;
                    }
                }
                if (items.trim().length() > 0) {
                    item.setId(items);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back also returns the tapped row as the result. super.onKeyDown still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void backActivity(){
        try {
           // With postion at -1, get throws. The catch and the finally block then finish without
           // setting a result, which the parent ignores.
           LevelAndCompetitionBean levelAndCompetitionBean = arrayList.get(postion);
            if (levelAndCompetitionBean != null) {
                Intent data = new Intent();
                data.putExtra("id", levelAndCompetitionBean.getId());
                data.putExtra("name", levelAndCompetitionBean.getName());
                data.putExtra("describe", levelAndCompetitionBean.getDescribe());
                setResult(RESULT_OK, data);
            }
            finish();
        } catch (Exception e) {
        }finally {
            finish();
        }
    }

    private void changeEquips(){
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                showProgressBar();
                String racket_id = null;
                String line_id = null;
                int pound = 0;
                // Only data rows are read, because viewType 0 marks the headers and 1 the footers.
                // Racket and line ids come from the children's results, and the pound is parsed
                // from the row's text by Constants.getRealInt.
                for (LevelAndCompetitionBean bean:arrayList ) {
                    if(bean.getViewType() > 1){
                        if(bean.getKeys().equals(keysword[0])){
                            racket_id = bean.getId();
                        }else if(bean.getKeys().equals(keysword[1])){
                            line_id = bean.getId();
                        }else if(bean.getKeys().equals(keysword[2])){
                            pound = Constants.getRealInt(bean.getDescribe());
                        }
                    }
                }
                BasicBSONObject obj = DataBaseHelper.changeEquipInfo(racket_id,line_id,pound);
                hiddenProgressBar();
                if(obj.getInt("ok") > 0){
                    // The cached expanded user info is cleared, so later equipment loads do not
                    // read the old ids from it until it is set again. The screen closes only after
                    // a successful save.
                    Constants.userInfoExpand = null;
                    Constants.userLoginByUserExistBYMain();
                    ToastUtil.show(CenterLevelAndCompetitionActivity.this,"保存成功！");
                    finish();
                }else {
                    ToastUtil.show(CenterLevelAndCompetitionActivity.this,obj.getString("error"));
                }
            }
        });
    }
}
