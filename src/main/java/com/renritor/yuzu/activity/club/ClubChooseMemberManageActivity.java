/*
 * Shows one club's members as a list sorted by name, with a letter header row above each group,
 * and sends a tapped member to another screen. The extras viewType and movementsettle decide where
 * the tap goes. On start, initIntent reads the extras and initView wires the adapter. initData
 * then calls loadData, which fetches every member off the main thread; dealData turns the rows
 * into beans with headers, and addCategryItem copies the result into dataList on the UI thread. A
 * keyword search takes a separate path: showList calls searchMember, which calls dealSearchData.
 * Each load-more page continues from the searchFetched offset, and clearing the box restores
 * dataList. onActivityResult then either patches a balance in place or reloads everything.
 */
package com.renritor.yuzu.activity.club;

import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ClubAddSignUpActivity;
import com.renritor.yuzu.activity.ClubMemberAdjustCostActivity;
import com.renritor.yuzu.activity.ClubMoveSetActivity;
import com.renritor.yuzu.activity.base.BaseActivity;
import com.renritor.yuzu.adapter.club.ClubChooseMemberManagerAdapter;
import com.renritor.yuzu.bean.ClubMemberManagerBean;
import com.renritor.yuzu.manager.clubchoose.MemberNmaeComparator;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.PinYinUtil;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.SideBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class ClubChooseMemberManageActivity extends BaseActivity {

    private FrameLayout mTitleFl;
    private ImageView mBackLeftClick;
    private TextView mTitle;
    private ImageView mRightClick;
    private TextView mRightText;
    private EditText mMemberChooseSearch;
    private ImageView mMemberChooseSearchClick;
    private SmartRefreshLayout mMemberChooseRefresh;
    private RecyclerView mMemberChooseRlv;
    private SideBar mMemberChooseSidebar;
    private TextView mMemberChooseDialog;
    private ProgressBar mMemberChooseProgress;
    /**
     * Copied into each bean's type. Only the value 3 lets taps do anything and lets the full
     * member list reach the screen.
     */
    private int viewType;
    /**
     * Stays -1 when the extra is absent. The value 1 hands the chosen member back to the caller, 2
     * opens sign-up, and any other value opens cost adjustment.
     */
    private int movementsettle = -1;
    /**
     * The full list, header rows included, in the order the adapter shows it. It is written only
     * on the UI thread and is shown again whenever the search box is empty.
     */
    ArrayList<ClubMemberManagerBean> dataList = new ArrayList<>();
    /**
     * Holds the member rows of the current keyword across pages. It is cleared when a new search
     * starts.
     */
    ArrayList<ClubMemberManagerBean> searchList = new ArrayList<>();
    /**
     * Counts the raw rows the server has returned for the current keyword. It is sent as the skip
     * offset on the next load-more.
     */
    private int searchFetched = 0;
    private ClubChooseMemberManagerAdapter clubChooseMemberManagerAdapter;
    /**
     * Starts as an empty string, but initIntent overwrites it with getStringExtra, which gives
     * null if the extra is missing.
     */
    private String movement_id = "";
    private String club_id;
    private String club_name;
    private ArrayList<Character> arr = new ArrayList<>();

    @Override
    protected void initIntent() {
        super.initIntent();
        if(getIntent() != null){
            viewType = getIntent().getIntExtra("viewType",0);
            movementsettle = getIntent().getIntExtra("movementsettle",-1);
            club_id = getIntent().getStringExtra("club_id");
            club_name = getIntent().getStringExtra("club_name");
            movement_id=getIntent().getStringExtra("movement_id");
            // Every query here is keyed by club_id, so a missing or empty value shows an error
            // toast and closes the screen.
            if(club_id == null || club_id.length()<1){
                ToastUtil.show(this,"数据错误！");
                finish();
            }
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_club_choose_member_manage);
        mTitleFl = (FrameLayout) findViewById(R.id.title_fl);
        mBackLeftClick = (ImageView) findViewById(R.id.back_left_click);
        mTitle = (TextView) findViewById(R.id.title);
        mRightClick = (ImageView) findViewById(R.id.right_click);
        mRightText = (TextView) findViewById(R.id.right_text);
        mMemberChooseSearch = (EditText) findViewById(R.id.member_choose_search);
        mMemberChooseSearchClick = (ImageView) findViewById(R.id.member_choose_search_click);
        mMemberChooseRefresh = (SmartRefreshLayout) findViewById(R.id.member_choose_refresh);
        mMemberChooseRlv = (RecyclerView) findViewById(R.id.member_choose_rlv);
        mMemberChooseSidebar = (SideBar) findViewById(R.id.member_choose_sidebar);
        mMemberChooseDialog = (TextView) findViewById(R.id.member_choose_dialog);
        mMemberChooseProgress = (ProgressBar) findViewById(R.id.member_choose_progress);
        mTitleFl.setBackgroundResource(R.color.colorPrimary);
        mBackLeftClick.setImageResource(R.drawable.ico_nav_back_left);
        mTitle.setText("搜索会员");
        mTitle.setTextColor(ContextCompat.getColor(this, R.color.white));
        mRightText.setTextColor(ContextCompat.getColor(this, R.color.white));
        mRightText.setText("非会员报名");
        // The non-member sign-up button appears only in the same mode where goToActivity opens the
        // sign-up screen.
        if(movementsettle== 2){
            mRightText.setVisibility(View.VISIBLE);
        }else {
            mRightText.setVisibility(View.GONE);
        }
        // While the finger slides over the side bar, the bar shows the touched letter in this
        // overlay TextView.
        mMemberChooseSidebar.setTextView(mMemberChooseDialog);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mMemberChooseRlv.setLayoutManager(linearLayoutManager);
        clubChooseMemberManagerAdapter = new ClubChooseMemberManagerAdapter(this);
        mMemberChooseRlv.setAdapter(clubChooseMemberManagerAdapter);
        listenner = new OnModificationListenner();
        clubChooseMemberManagerAdapter.setListenner(listenner);
        // Pull-to-refresh is always off. Load-more starts off and is switched on only after the
        // first page of a keyword search arrives, so paging applies to search results only.
        mMemberChooseRefresh.setEnableRefresh(false);
        mMemberChooseRefresh.setEnableLoadMore(false);

    }

    @Override
    protected void initListener() {
        super.initListener();
        mBackLeftClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ClubChooseMemberManageActivity.this, ClubAddSignUpActivity.class);
                intent.putExtra("movement_id", movement_id);
                intent.putExtra("club_id", club_id);
                intent.putExtra("club_name", club_name);
                startActivity(intent);
            }
        });
        mMemberChooseSearchClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search button always starts a fresh search with refresh set to true, which
                // resets the offset to 0 and shows the spinner.
                showList(mMemberChooseSearch,true);
            }
        });
        mMemberChooseRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Each load-more reads the keyword from the box again and asks for the next page
                // after searchFetched rows.
                showList(mMemberChooseSearch, false);
            }
        });
        mMemberChooseSidebar.setOnTouchingLetterChangedListener(s -> {
            //该字母首次出现的位置
            if ("☆".equals(s)) {
                mMemberChooseRlv.smoothScrollToPosition(0);
            } else {
                int position = clubChooseMemberManagerAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mMemberChooseRlv.smoothScrollToPosition(position);
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        loadData();
    }

    /**
     * Acts only when viewType is 3 and the bean's type matches it. Beans built here carry type
     * viewType, so header rows and other modes fall through with no effect.
     */
    private void goToActivity(ClubMemberManagerBean cmb) {
        if (viewType == 3) {
            if (cmb.getType() != viewType) {
                return;
            }
            // Returns the picked member to the caller with result code 109 and closes. The balance
            // is narrowed to float here, while the other branches pass it as a double.
            if (movementsettle== 1) {
                Intent i = new Intent();
                i.putExtra("viewType", 4);
                i.putExtra("user_id", cmb.getUser_id());
                i.putExtra("headurl", cmb.getHeaderImage());
                i.putExtra("balance",(float) cmb.getBalance());
                i.putExtra("name",cmb.getName());
                i.putExtra("phone",cmb.getPhone());
                i.putExtra("card",cmb.getCard());
                i.putExtra("sex",cmb.getSex());
                i.putExtra("frees_times",cmb.getFree_times());
                setResult(109, i);
                finish();
            } else if(movementsettle== 2) {
                // The tap is refused only when phone and member_id are both null; either one is
                // enough to go on to sign-up.
                if(cmb.getPhone() == null && cmb.getMember_id() == null){
                    ToastUtil.show(this,"会员信息错误，无法帮他报名！");
                }else{
                    Intent intent = new Intent();
                    intent.putExtra("phone",cmb.getPhone());
                    intent.setClass(ClubChooseMemberManageActivity.this, ClubAddSignUpActivity.class);
                    intent.putExtra("movement_id", movement_id);
                    intent.putExtra("user_id", cmb.getUser_id());
                    intent.putExtra("name", cmb.getName());
                    intent.putExtra("sex", cmb.getSex());
                    intent.putExtra("club_id", club_id);
                    intent.putExtra("club_name", club_name);
                    // The balance travels as a double under "money" and the free count under
                    // "free". The screen closes after launch, so no result comes back here.
                    intent.putExtra("money", cmb.getBalance());
                    intent.putExtra("free", cmb.getFree_times());
                    startActivity(intent);
                    finish();
                }
            }else{
                // 会员资产调整
                Intent intent = new Intent(this, ClubMemberAdjustCostActivity.class);
                intent.putExtra("club_id",club_id);
                intent.putExtra("club_name",club_name);
                intent.putExtra("user_id", cmb.getUser_id());
                intent.putExtra("member_id",cmb.getMember_id());
                intent.putExtra("balance",cmb.getBalance());
                intent.putExtra("free",cmb.getFree_times());
                startActivityForResult(intent,ADJUST);
            }
        }
    }

    /**
     * An empty or null keyword puts the full dataList back and turns load-more off. Any other text
     * goes to searchMember, and refresh says whether this is a new search or the next page.
     */
    private void showList(EditText editText, final boolean refresh) {
        Editable text = editText.getText();
        if (text == null || "".equals(text.toString())) {
            clubChooseMemberManagerAdapter.addDataList(dataList, true);
            clubChooseMemberManagerAdapter.notifyDataSetChanged();
            mMemberChooseRefresh.setEnableLoadMore(false);
            return;
        }
        String keyWord = text.toString();
        searchMember(keyWord, refresh);
    }

    /**
     * Only a fresh search shows the full-screen spinner. A load-more page relies on the refresh
     * footer and ends it in dealSearchData or in the failure branch.
     */
    private void searchMember(final String keyWord, final boolean refresh) {
        if (LogE.isLog) {
            LogE.e("wbb", "keyWord: " + keyWord);
        }
        if(refresh){
            showProgressBar();
        }
        new Thread() {
            @Override
            public void run() {
                // Paging offset is the number of search rows the server has returned so far,
                // rows without a phone included.
                int skip = searchFetched;
                if(refresh){
                    skip = 0;
                }
                // A blocking call, so it runs on this new thread and not on the UI thread.
                BasicBSONObject bo = DataBaseHelper.searchUser(club_id, keyWord, skip);
                if (LogE.isLog) {
                    LogE.e("wbb", "object: " + bo.toString());
                }
                // When ok is not 1, nothing on screen changes apart from hiding the spinner or
                // ending the load-more footer.
                if (bo.getInt("ok") == 1) {
                    BasicBSONList list = (BasicBSONList) bo.get("list");
                    dealSearchData(list, refresh);
                } else if (!refresh) {
                    runOnUiThread(() -> mMemberChooseRefresh.finishLoadMore());
                }
                // Posted after dealSearchData has queued its own UI update from this same thread.
                // The main thread runs them in order, so the list changes before the spinner
                // hides.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(refresh){
                            hiddenProgressBar();
                        }
                    }
                });
            }
        }.start();
    }

    /*
    所有会员
    */
    public void loadData() {
        // Fetches the whole club roster off the main thread. The spinner is hidden even when ok is
        // not 1; in that case dataList and the screen keep their earlier contents.
        showProgressBar();
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                BasicBSONObject obj = DataBaseHelper.getAllMember(club_id);
                if (obj.getInt("ok") == 1) {
                    BasicBSONList list = (BasicBSONList) obj.get("list");
                    dealData(list);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hiddenProgressBar();
                    }
                });
            }
        });
    }

    /**
     * A fresh search clears searchList and the offset first. searchFetched then grows by every row
     * received, including rows dropped below for having no phone, so the offset tracks the
     * server's row count. For example, a page of 20 rows with 3 lacking a phone shows 17 and moves
     * the offset to 20.
     */
    private void dealSearchData(BasicBSONList list, boolean refresh) {
        if(refresh){
            searchList.clear();
            searchFetched = 0;
        }
        searchFetched += list.size();
        ArrayList<ClubMemberManagerBean> items = new ArrayList<ClubMemberManagerBean>();
        for (Object o : list) {
            ClubMemberManagerBean bean = new ClubMemberManagerBean();
            BasicBSONObject basicBSONObject = (BasicBSONObject) o;
            bean.setHeaderImage(basicBSONObject.getString("avatar"));
            bean.setType(viewType);
            bean.setUser_id(basicBSONObject.getString("user_id"));
            bean.setPhone(basicBSONObject.getString("phone"));
            bean.setName(basicBSONObject.getString("name"));
            // Exactly "男" maps to 1 and any other value to 0. dealData maps "女" to 0 and anything
            // else to 1, so an unexpected value gives different sex codes in search and in the
            // full list.
            if (basicBSONObject.getString("sex").equals("男")) {
                bean.setSex(1);
            }else{
                bean.setSex(0);
            }
            bean.setFree_times(basicBSONObject.getInt("free_times"));
            bean.setBalance(basicBSONObject.getDouble("balance"));
            bean.setMember_id(basicBSONObject.getString("member_id"));
            if(basicBSONObject.containsField("card")){
                bean.setCard(basicBSONObject.getString("card"));
            }
            // The sort letter comes from the member name. It drives both the header grouping and
            // the side bar lookup.
            bean.setSortLetters(PinYinUtil.getSortLetter(bean.getName()));

            items.add(bean);
        }
        List<ClubMemberManagerBean> newList = new ArrayList<>();
        if(items.size()>0){
            // Each page is sorted and grouped on its own, and the category map lives only for this
            // call. A letter already shown on an earlier page gets another header when a new page
            // is appended.
            orderList(items);
            Map<String, String> category = new HashMap<>();
            for (ClubMemberManagerBean cg : items) {
                String phone = cg.getPhone();
                // Rows with a null or empty phone get no list row and are not added to searchList.
                if (null != phone && !"".equals(phone)) {
                    String firstName = cg.getSortLetters();
                    // The first time a sort letter is met, a header row is inserted before the
                    // member. Headers have viewType 1 and carry only the letter, while members get
                    // viewType 0. Sorted names under A, A, B become A-header, A1, A2, B-header,
                    // B1.
                    if (category.get(firstName) == null) {
                        category.put(firstName, firstName);
                        ClubMemberManagerBean item = new ClubMemberManagerBean();
                        item.setViewType(1);
                        item.setSortLetters(firstName);
                        newList.add(item);
                    }
                    cg.setViewType(0);
                    newList.add(cg);
                    // searchList holds member rows only, never headers.
                    searchList.add(cg);
                }

            }
        }
        final List<ClubMemberManagerBean> finalNewList = newList;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A fresh search passes true to addDataList and turns paging on. A load-more page
                // passes false and closes the footer.
                if(refresh){
                    clubChooseMemberManagerAdapter.addDataList(finalNewList, true);
                    clubChooseMemberManagerAdapter.notifyDataSetChanged();
                    mMemberChooseRefresh.setEnableLoadMore(true);
                }else{
                    clubChooseMemberManagerAdapter.addDataList(finalNewList, false);
                    clubChooseMemberManagerAdapter.notifyDataSetChanged();
                    mMemberChooseRefresh.finishLoadMore();
                }
            }
        });
    }

    /**
     * Receives the adapter's two callbacks: the modify action on a row and a plain tap on a row.
     */
    public class OnModificationListenner implements ClubChooseMemberManagerAdapter.OnModificationListenner {
        @Override
        public void OnModiListenner(int position) {
            // position indexes the list on screen, header rows included. Any exception here is
            // dropped, and nothing opens.
            try {
                ClubMemberManagerBean member = clubChooseMemberManagerAdapter.getAdapterData().get(position);
                Intent intent = new Intent(ClubChooseMemberManageActivity.this, ClubMoveSetActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("club_name", club_name);
                intent.putExtra("user_id", member.getUser_id());
                intent.putExtra("club_id", club_id);
                intent.putExtra("group", member.getGroup());
                intent.putExtra("permission", member.getPermission());
                intent.putExtra("group_id", member.getGroup_id());
                intent.putExtra("card", member.getCard());
                // The president's user_id from the last full load, or an empty string if that load
                // found no member with permission 10.
                intent.putExtra("presidentId", presidentId);
                intent.putExtra("phone", member.getPhone());
                startActivityForResult(intent, MODIFI);
            }catch (Exception e){

            }
        }

        @Override
        public void onItemClick(int position, ClubMemberManagerBean bean) {
            // Taps are routed by viewType and movementsettle, and no other checks are made here.
            goToActivity(bean);
        }
    }

    OnModificationListenner listenner;

    /**
     * Set by dealData to the user_id of a member with permission 10. If several rows have it, the
     * last one in server order wins.
     */
    String presidentId = "";

    /*
     *会员管理
     */
    public void dealData(BasicBSONList list) {
        List<ClubMemberManagerBean> items = new ArrayList<ClubMemberManagerBean>();
        for (Object o : list) {
            ClubMemberManagerBean clubMemberManagerBean = new ClubMemberManagerBean();
            clubMemberManagerBean.setType(viewType);

            BasicBSONObject basicBSONObject = (BasicBSONObject) o;
            clubMemberManagerBean.setHeaderImage(basicBSONObject.getString("avatar"));
            clubMemberManagerBean.setGroup(basicBSONObject.getString("group"));
            // permission, free_times and balance are read as numbers with no presence check,
            // unlike the card field in dealSearchData.
            clubMemberManagerBean.setPermission(basicBSONObject.getInt("permission"));
            clubMemberManagerBean.setPhone(basicBSONObject.getString("phone"));
            clubMemberManagerBean.setName(basicBSONObject.getString("name"));
            clubMemberManagerBean.setUser_id(basicBSONObject.getString("user_id"));
            clubMemberManagerBean.setGroup_id(basicBSONObject.getString("group_id"));
            clubMemberManagerBean.setCard(basicBSONObject.getString("card"));
            if (basicBSONObject.getString("sex").equals("女")) {
                clubMemberManagerBean.setSex(0);
            }else {
                clubMemberManagerBean.setSex(1);
            }
            clubMemberManagerBean.setBalance(basicBSONObject.getDouble("balance"));
            clubMemberManagerBean.setFree_times(basicBSONObject.getInt("free_times"));
            clubMemberManagerBean.setSortLetters(PinYinUtil.getSortLetter(clubMemberManagerBean.getName()));
            clubMemberManagerBean.setMember_id(basicBSONObject.getString("member_id"));
            // Permission 10 marks the member whose id is passed on as presidentId when the modify
            // screen opens.
            if (clubMemberManagerBean.getPermission() == 10) {
                presidentId = clubMemberManagerBean.getUser_id();
            }
            items.add(clubMemberManagerBean);
        }
        List<ClubMemberManagerBean> newList = new ArrayList<>();
        if(items.size()>0){
            Collections.sort(items, new MemberNmaeComparator());
            Map<String, String> category = new HashMap<>();
            for (ClubMemberManagerBean cg : items) {
                String phone = cg.getPhone();
                // Members with no phone are left out of the roster list, the same rule the search
                // uses.
                if (null != phone && !"".equals(phone)) {
                    String firstName = cg.getSortLetters();
                    if (category.get(firstName) == null) {
                        category.put(firstName, firstName);
                        ClubMemberManagerBean item = new ClubMemberManagerBean();
                        item.setViewType(1);
                        item.setSortLetters(firstName);
                        newList.add(item);
                    }
                    cg.setViewType(0);
                    newList.add(cg);
                }
            }
        }

        // Its return value is not used; the call is made only to publish the list.
        addCategryItem(newList);
    }

    /**
     * Publishes the list to dataList and the adapter on the UI thread only when viewType is 3. Any
     * other viewType builds the list but leaves the screen empty.
     */
    private List<ClubMemberManagerBean> addCategryItem(final List<ClubMemberManagerBean> newList) {
        if (viewType == 3) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clearing and refilling on the UI thread keeps dataList in step with what the
                    // adapter and onActivityResult read.
                    dataList.clear();
                    dataList.addAll(newList);
                    clubChooseMemberManagerAdapter.addDataList(dataList, true);
                    clubChooseMemberManagerAdapter.notifyDataSetChanged();
                }
            });
        }
        return newList;
    }

    /**
     * Sorts the list in place with the same name comparator dealData uses and returns that same
     * list.
     */
    private List<ClubMemberManagerBean> orderList(List<ClubMemberManagerBean> list) {
        Collections.sort(list, new MemberNmaeComparator());
        return list;
    }

    /**
     * ADJUST and MODIFI tell apart the results from cost adjustment and from member settings. The
     * return from sign-up does not come back here.
     */
    static int ADJUST = 1111;
    static int MODIFI = 2222;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; a cancelled child screen leaves the list unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == ADJUST) {
                // The returned id is compared with each bean's user_id, not with member_id,
                // despite the local variable's name.
                String member_id = data.getStringExtra("user_id");
                int free = data.getIntExtra("free", 0);
                double balance = data.getDoubleExtra("balance", 0);
                ClubMemberManagerBean clubMemberManagerBean = null;
                // The loop does not stop at the first match, so if the same user_id appears twice
                // the last bean is updated.
                for (ClubMemberManagerBean cb : dataList) {
                    if (member_id.equals(cb.getUser_id())) {
                        clubMemberManagerBean = cb;
                    }
                }
                if (clubMemberManagerBean != null) {
                    clubMemberManagerBean.setBalance(balance);
                    clubMemberManagerBean.setFree_times(free);
                }
                // Sends dataList back to the adapter with the same call showList uses to restore
                // the full list. Search results on screen give way to the full roster with the new
                // balance.
                clubChooseMemberManagerAdapter.addDataList(dataList, true);
                clubChooseMemberManagerAdapter.notifyDataSetChanged();
            } else {  //权限调整
                loadData();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
