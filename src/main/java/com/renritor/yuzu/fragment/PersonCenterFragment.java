/*
 * Builds the personal-center screen: a list view whose header shows the logged-in user's avatar,
 * name, level, social counts, competition grade and medals, and whose rows are menu entries held
 * as BSON objects tagged with strings from keys. On each lazy resume with a logged-in user,
 * initBaseData rebuilds the rows, setHeadInfo fills the header from Constants.userInfo, and
 * setUserExpand loads or reuses the extended info and usrsa info through ObservableUtils, then
 * dealInfo posts the row descriptions, win statistics and medals to the UI thread. Row clicks are
 * routed by comparing a row's key with entries of keys, and each route starts an activity. The
 * fragment reads and writes static state in Constants (userInfo, userInfoExpand, usrsaInfo), and
 * mActivity must be set in onAttach before any of this runs.
 */
package com.renritor.yuzu.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ClubAccountsActivity;
import com.renritor.yuzu.activity.ClubMemberAccountActivity;
import com.renritor.yuzu.activity.HonorListActivity;
import com.renritor.yuzu.activity.MainActivity;
import com.renritor.yuzu.activity.MyMoveMentActivity;
import com.renritor.yuzu.activity.SettingActivity;
import com.renritor.yuzu.activity.account.MyAccountActivity;
import com.renritor.yuzu.activity.competition.MyCompetitionListActivity;
import com.renritor.yuzu.activity.notification.NotificationActivity;
import com.renritor.yuzu.activity.pcenter.CenterLevelAndCompetitionActivity;
import com.renritor.yuzu.activity.pcenter.MyOrderMainListActivity;
import com.renritor.yuzu.activity.pcenter.MyTalkListActivity;
import com.renritor.yuzu.activity.usrsa.UsrsaCenterActivity;
import com.renritor.yuzu.activity.web.JsBridgeWebActivity;
import com.renritor.yuzu.adapter.inter.XObservableListenerAdapter;
import com.renritor.yuzu.adapter.pcenter.PersonCenterAdapter;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.CityUtil;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.ObservableUtils;
import com.renritor.yuzu.util.ResourceUtil;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.util.Utils;
import com.renritor.yuzu.util.statusbar.StatusBarUtil;
import com.renritor.yuzu.view.MSwipeRefreshLayout;
import com.renritor.yuzu.view.dialog.MProgressBar;
import com.renritor.yuzu.widget.CircleImageView;
import com.easemob.chatuidemo.activity.EaseMainActivity;
import com.easemob.chatuidemo.utils.EaseMobUtils;
import com.shizhefei.fragment.LazyFragment;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.ObservableEmitter;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * 个人中心fragment
 *
 */
public class PersonCenterFragment extends LazyFragment {
    /**
     * The red spot is shown or hidden in initBaseData from the say-hello unread count, and is
     * hidden at once when this frame is clicked.
     */
    private FrameLayout mNotificationClick;
    private View mNotificationRedSpot;
    private MSwipeRefreshLayout mSwipeRefreshLayout;
    private ListView listView = null;
    private View header = null;
    private PersonCenterAdapter adapter = null;
    private MainActivity mActivity;
    private TextView level, personal_center_click, vertifyText, nameText, playCity;
    private View user_competition_view, honorView;
    private LinearLayout honorImgViews;
    private TextView user_competition_text, user_competition_fen, totalNum, winNum, winPercentage;
    private CircleImageView person_head;
    private ImageView user_competition_img;
    private ProgressBar competitive_percentage;
    private MProgressBar mBar;
    /**
     * Backing list handed to PersonCenterAdapter; reFresh clears and refills this same instance so
     * the adapter keeps its reference. Entries with viewType 0 are separators with no key, and
     * list position n maps to index n-1 because of the header.
     */
    private BasicBSONList dataList = new BasicBSONList();
    /**
     * Click routing and findItemByKeys compare against these by index, so reordering the array
     * would change which row opens which screen.
     */
    private String[] keys = {"yubi", "order", "level", "movement", "club", "talk", "equip", "ease", "usrsa", "game", "competition"};//Key要保持唯一

    /**
     * Both flags start true and are set to false when the matching row is opened, so rows rebuilt
     * later show no unread mark; nothing in this class sets them back to true.
     */
    private boolean isEaseMark = true;
    private boolean isUsrsaMark = true;

    /**
     * initView reads mActivity, which onAttach sets before the lazy view is created.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.yuzu_fragment_personcenter_listview);
        initView();
    }

    /**
     * The header is inflated with no parent. Both personMain and personal_center_click open the
     * detail page for the user_id in Constants.userInfo, and the competition area first passes
     * through a login check.
     */
    private void initHeader() {
        header = mActivity.getLayoutInflater().inflate(
                R.layout.zyl_person_center_head_layout, null);
        // 点击查看详情
        header.findViewById(R.id.personMain).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        BasicBSONObject param = new BasicBSONObject();
                        param.put("userid", Constants.userInfo.getString("user_id"));
                        Constants.showUserDetail(getActivity(), param);
                    }
                });
        // 等级
        level = (TextView) header.findViewById(R.id.level);
        // 点击查看详情
        personal_center_click = (TextView) header
                .findViewById(R.id.personal_center_click);

        // Shown only when the certification field equals 1, in setHeadInfo.
        vertifyText = (TextView) header.findViewById(R.id.vertifyText);
        // 昵称
        nameText = (TextView) header.findViewById(R.id.nameText);
        // 粉丝、关注、获赞数
        playCity = (TextView) header.findViewById(R.id.playCity);

        // 比赛水平
        user_competition_view = header
                .findViewById(R.id.user_competition_view);
        // checkUserLoginedExecmd takes a Runnable and is given the navigation to run, so this path
        // opens the level screen only through that check.
        user_competition_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.checkUserLoginedExecmd(mActivity, new Runnable() {
                    @Override
                    public void run() {
                        // Passed as the "viewType" extra to CenterLevelAndCompetitionActivity, the
                        // same value the key-based route for keys[2] uses.
                        gotoOpenLevelAndCompetition(5);
                    }
                });
            }
        });

        // 点击查看详情
        personal_center_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BasicBSONObject param = new BasicBSONObject();
                param.put("userid", Constants.userInfo.getString("user_id"));
                Constants.showUserDetail(getActivity(), param);
            }
        });

        // 荣耀数据
        honorView = header.findViewById(R.id.honorView);
        honorImgViews = (LinearLayout) header.findViewById(R.id.honorImgViews);
        // gotoMyhorNor does its own login check and does nothing when the user is logged out.
        honorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                gotoMyhorNor();
            }
        });

        user_competition_text = (TextView) header
                .findViewById(R.id.user_competition_text);
        user_competition_fen = (TextView) header
                .findViewById(R.id.user_competition_fen);
        user_competition_img = (ImageView) header
                .findViewById(R.id.user_competition_img);
        totalNum = (TextView) header.findViewById(R.id.totalNum);
        winNum = (TextView) header.findViewById(R.id.winNum);
        winPercentage = (TextView) header.findViewById(R.id.winPercentage);
        // 进度条
        competitive_percentage = (ProgressBar) header
                .findViewById(R.id.competitive_percentage);
        // 头像
        person_head = (CircleImageView) header.findViewById(R.id.person_head);
    }

    public void initView() {
        // With a transparent status bar, the title is padded by the status bar height so its
        // content is not drawn underneath it.
        if (mActivity.isTransparency) {
            FrameLayout title_layout = (FrameLayout) findViewById(R.id.title_layout);
            title_layout.setPadding(0, StatusBarUtil.getStatusBarHeight(mActivity), 0, 0);
        }
        mNotificationClick = (FrameLayout) findViewById(R.id.notification_click);
        mNotificationRedSpot = findViewById(R.id.notification_red_spot);
        // 设置
        ImageView personcenter_title_right = (ImageView) findViewById(R.id.personcenter_title_right);

        // 列表
        listView = (ListView) findViewById(R.id.listView);
        mSwipeRefreshLayout = (MSwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.swipeBaseSetting();
        // 加载头部
        initHeader();
        // Adding the header before setAdapter makes it list position 0, which is why the click
        // handler subtracts one.
        listView.addHeaderView(header);
        // 绑定adapter
        adapter = new PersonCenterAdapter(mActivity, dataList);
        listView.setAdapter(adapter);
        // 绑定点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Position 0 is the header; its own views have their own click listeners.
                if (arg2 == 0) {
                    return;
                }
                // Logged-out users are sent to login instead of the row's screen.
                if (!Constants.IsUserLogin()) {
                    Constants.gotoLogin(mActivity);
                    return;
                }
                // Example: tapping the first row below the header gives arg2 = 1, which reads
                // dataList[0], the account row with key "yubi".
                BasicBSONObject param = (BasicBSONObject) dataList.get(arg2 - 1);
                int viewType = param.getInt("viewType", 0);
                // Separators (viewType 0) do nothing. Rows of type 1 are routed by key, and type
                // 2, the level row built in initBaseData, opens view 6.
                if (viewType > 0) {
                    if (viewType == 1) {
                        if (param.getString("key").equals(keys[0])) {
                            gotoYuBiCenter();
                        } else if (param.getString("key").equals(keys[1])) {
                            gotoOrderMain();
                        } else if (param.getString("key").equals(keys[2])) {
                            gotoOpenLevelAndCompetition(5);
                        } else if (param.getString("key").equals(keys[3])) {
                            gotoMyMoveMent();
                        } else if (param.getString("key").equals(keys[4])) {
                            gotoAccountCenter();
                        } else if (param.getString("key").equals(keys[5])) {
                            gotoMyTalk();
                        } else if (param.getString("key").equals(keys[6])) {
                            gotoOpenLevelAndCompetition(1);
                        } else if (param.getString("key").equals(keys[7])) {
                            // The flag is cleared before leaving, so the rebuild on the next
                            // resume shows the friend row without its unread mark.
                            isEaseMark = false;
                            gotoOpenEaseMain();
                        } else if (param.getString("key").equals(keys[8])) {
                            isUsrsaMark = false;
                            gotoOpenUsrsa();
                        } else if (param.getString("key").equals(keys[9])) {
                            gotoGameCenter();
                        } else if (param.getString("key").equals(keys[10])) {
                            gotoMyCompetitionList();
                        }
                    } else if (viewType == 2) {

                        gotoOpenLevelAndCompetition(6);
                    }
                }
            }

        });
        // 设置
        personcenter_title_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // getActivity returns null once the fragment is detached, so the click is ignored
                // then.
                if (getActivity() != null) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SettingActivity.class);
                    startActivity(intent);
                }
            }
        });
        mNotificationClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), NotificationActivity.class);
                startActivity(i);
                // initBaseData sets the spot again on the next resume if say-hello messages are
                // still unread.
                mNotificationRedSpot.setVisibility(View.GONE);
            }
        });

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity; any other host makes this cast throw
        // ClassCastException.
        mActivity = (MainActivity) context;
    }


    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        if (Constants.IsUserLogin()) {
            initBaseData();//初始化数据
            setHeadInfo();
            setUserExpand();
            Constants.setAppUserId();
        }
    }

    /**
     * The cached usrsaInfo and userInfoExpand are reused when present. The database queries run
     * inside the callback given to ObservableUtils, and UI work is posted to the UI thread.
     */
    private void setUserExpand() {

        ObservableUtils.ObservableOnSubscribe(new XObservableListenerAdapter() {
            @Override
            public void onCall(ObservableEmitter e) {
                // A cached value is kept unless it is null or its ok field is negative; ok equal
                // to 0 is still reused.
                if (Constants.usrsaInfo == null || Constants.usrsaInfo.getInt("ok", 0) < 0) {
                    Constants.usrsaInfo = DataBaseHelper.queryUsrsaSelfInfo();
                }
                if (Constants.usrsaInfo.getInt("ok") > 0) {
                    // Inserts the usrsa row right after the friend row; initBaseData replaces the
                    // whole list on every resume, so the insert never finds an earlier copy.
                    addUsrsaItem();
                }
                // Extended info is fetched only while the static cache is empty; after the first
                // success, later resumes redisplay the cached object.
                if (Constants.userInfoExpand == null) {
                    // The progress dialog is shown and hidden through UI-thread posts around the
                    // blocking getUserOtherInfo call.
                    mainShowProgressBar();
                    BasicBSONObject param = DataBaseHelper.getUserOtherInfo();
                    mainHiddenProgressBar();
                    if (param.getInt("ok") > 0) {
                        BasicBSONObject info = (BasicBSONObject) param.get("info");
                        if (LogE.isLog) {
                            LogE.e("wbb", "info: " + info.toString());
                        }
                        Constants.userInfoExpand = info;
                        dealInfo(info);
                    } else {
                        ToastUtil.show(mActivity, param.getString("error"));
                    }
                } else {
                    dealInfo(Constants.userInfoExpand);
                }
            }
        });
    }

    /**
     * Returns at once on null; otherwise all view and list changes are posted to the UI thread.
     */
    private void dealInfo(final BasicBSONObject info) {
        if (info == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Counts are set only when the info carries "digg"; each number goes through
                // Utils.getFormatCount before it is joined into one line.
                if (info.containsField("digg")) {
                    int digg = info.getInt("digg");
                    int follow_count = info.getInt("follow_count");
                    int fans_count = info.getInt("fans_count");
                    //设置数量
                    playCity.setText("粉丝 " + Utils.getFormatCount(fans_count) + "   " + "关注 " + Utils.getFormatCount(follow_count) + "   " + "获赞 " + Utils.getFormatCount(digg));
                }
                // initBaseData always adds ten entries, so this skips the update only when the
                // list has not been built yet.
                if (dataList.size() > 2) {//数据加载完成才设置
                    // findItemByKeys returns null for a key with no row; the keys looked up here
                    // are all added by initBaseData.
                    findItemByKeys(keys[3]).put("desc", "共参加 " + info.getInt("activity_number", 0) + "场");
                    // The club row's description is the length of userInfo's club_ids list; a
                    // missing or empty list, or any exception while reading it, leaves 0.
                    int clubCount = 0;
                    try {
                        if(Constants.userInfo!=null&& Constants.userInfo.containsField("club_ids")){
                            BasicBSONList clubList = (BasicBSONList) Constants.userInfo.get("club_ids");
                            if(clubList!=null&&clubList.size()>0){
                                clubCount = clubList.size();
                            }
                        }
                    } catch (Exception e) {
                        clubCount = 0;
                    }
                    findItemByKeys(keys[4]).put("desc",""+clubCount);
                    user_competition_fen.setText("水平段位");
                    user_competition_text
                            .setText(info.getString("grade")
                                    + "，"
                                    + info.getString("competitive") + "点竞技分");
                    int allGameCount = info.getInt("game_total");
                    int gameWinCount = info.getInt("game_win");
                    int percentage = 0;
                    // Integer percentage, e.g. 7 wins out of 20 games gives 700 / 20 = 35. With no
                    // games it stays 0, which avoids dividing by zero.
                    if (allGameCount != 0) {
                        percentage = gameWinCount * 100 / allGameCount;
                    }
                    // The grade image is requested at 400 by 400 through
                    // ImageLoadUtils.getAliLink.
                    ImageLoadUtils.loadImage(ImageLoadUtils.getAliLink(
                            info.getString("grade_img"), 400, 400),
                            user_competition_img);
                    totalNum.setText(Html.fromHtml("总场数： " + allGameCount));
                    winNum.setText(Html.fromHtml("胜场： " + gameWinCount));
                    winPercentage.setText(Html.fromHtml("胜率： " + percentage + "%"));
                    adapter.notifyDataSetChanged();
                    // Animates the bar from 0 up to the computed percentage on a separate thread.
                    showWinProgressing(competitive_percentage, percentage);


                    //等级更新
                    BasicBSONObject levelObject = findItemByKeys(keys[2]);
                    // The adapter receives this description as an HTML fragment. exp_progress is
                    // scaled and truncated, e.g. 0.456 becomes 45.
                    levelObject.put("desc","<font color='#0aB090'>Lv."+Constants.userInfo.getString("lv")+"</font>     "+info.getString("lack_exp"));
                    levelObject.put("percentage",(int)(info.getDouble("exp_progress")*100));


                    // Medal image links go to setHonorView only when the "medal" field exists, so
                    // without it the honor row keeps its previous state.
                    if (info.containsField("medal")) {
                        BasicBSONList medals = (BasicBSONList) info.get("medal");
                        setHonorView(medals);
                    }
                    // A second notify covers the level and medal changes made after the first one.
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }


    /**
     * Finds the first non-separator row with the friend key and inserts the usrsa row directly
     * after it. The index is computed on the calling thread and the insert runs on the UI thread.
     * In the list built by initBaseData the friend row is at index 2, so the new row lands at
     * index 3, before the first separator.
     */
    private void addUsrsaItem() {
        int pos = -1;
        int len = dataList.size();
        BasicBSONObject param = null;
        for (int i = 0; i < len; i++) {
            param = (BasicBSONObject) dataList.get(i);
            if (param.getInt("viewType", 0) != 0&&param.getString("key").equals(keys[7])) {//获取球友项的位置
                pos = i;
                break;
            }
        }
        // pos is -1 when no friend row exists, and a friend row at index 0 is also skipped by this
        // check.
        if (pos > 0) {
            final int usrsaPos = pos + 1;
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    BasicBSONObject param = getItem("穿线师", keys[8], 1, R.drawable.list_icon_cxs, "");
                    // The mark shows only if the row has not been opened yet and Constants reports
                    // unread usrsa messages.
                    param.put("mark", isUsrsaMark && Constants.getUsrsaMsgNum() > 0);
                    dataList.add(usrsaPos,param);
                    adapter.notifyDataSetChanged();
                }
            });


        }
    }

    /**
     * Linear scan that returns the first row with a nonzero viewType whose key matches, or null.
     * Separators are skipped before their key is read, and param is reset to null on each pass so
     * a loop that finds no match returns null.
     */
    private BasicBSONObject findItemByKeys(String key) {
        BasicBSONObject param = null;
        for (Object object : dataList) {
            param = (BasicBSONObject) object;
            if (param.getInt("viewType", 0) != 0 &&param.getString("key").equals(key)) {
                break;
            }
            param = null;
        }
        return param;
    }

    /**
     * 设置名誉
     *
     * @param dataList 勋章图片列表
     */
    private void setHonorView(BasicBSONList dataList) {
        if (dataList != null && dataList.size() > 0) {
            honorView.setVisibility(View.VISIBLE);
            final int count = dataList.size();
            int width = Constants.screenWidth - Constants.dip2px(mActivity, 110);
            int size = Constants.dip2px(mActivity, 30);
            int dis = Constants.dip2px(mActivity, 10);
            int realSize = width / (size + dis);
            // One LayoutParams instance is shared by every icon, so all of them get the same size
            // and margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size,
                    size);
            params.rightMargin = dis;
            int canShow = count;
            int splitIndex = realSize - 1;
            if (count > realSize) {
                canShow = realSize;
            }
            ImageView img = null;
            // Old icons are removed first so repeated calls on each resume do not stack them.
            honorImgViews.removeAllViews();
            // canShow is 0 when the width is smaller than one icon plus its margin, leaving the
            // row visible but empty.
            if (canShow > 0) {
                for (int i = 0; i < canShow; i++) {
                    img = new ImageView(mActivity);
                    img.setLayoutParams(params);
                    honorImgViews.addView(img);
                    if (i == splitIndex) {
                        img.setImageResource(R.drawable.icon_person_dot);
                    } else {
                        ImageLoadUtils.loadImage(ImageLoadUtils.getAliLink(
                                        (String) dataList.get(i), size, size),
                                img);
                    }
                }
            }
        } else {
            honorView.setVisibility(View.GONE);
        }
    }


    /**
     * Rows are ordered: account, order, friend, separator, level, activity, competition record,
     * club, separator, topic. The same separator object is added twice, and the account
     * description is built from the yubi and yumao fields of userInfo.
     */
    private void initBaseData() {
        BasicBSONList datas = new BasicBSONList();
        BasicBSONObject item = null;
        BasicBSONObject head = new BasicBSONObject();
        head.put("viewType",0);
        item = getItem("我的账户", keys[0], 1, R.drawable.ico_my_maney, "羽币：" + Constants.userInfo.getString("yubi") + " | 羽毛：" + Constants.userInfo.getString("yumao"));
        BasicBSONObject orderItem = getItem("订单", keys[1], 1, R.drawable.list_icon_order, "");
        BasicBSONObject levelItem = getItem("当前等级", keys[2], 2, R.drawable.list_icon_level, "");
        BasicBSONObject moveMentItem = getItem("活动", keys[3], 1, R.drawable.list_icon_event, "");
        //比赛记录
        BasicBSONObject compeItem = getItem("比赛记录", keys[10], 1, R.drawable.list_icon_cxs, "");
        BasicBSONObject clubItem = getItem("俱乐部", keys[4], 1, R.drawable.list_icon_club, "");
        BasicBSONObject talkItem = getItem("话题", keys[5], 1, R.drawable.list_icon_topic, "");
        BasicBSONObject friendItem = getItem("球友", keys[7], 1, R.drawable.list_icon_friend, "");

        int count = EaseMobUtils.getUnreadMsgCountTotal();
        int countSayhello = EaseMobUtils.getUnreadMsgCountToSayhello();
        // Example: 5 unread in total and 2 say-hello unread leaves 3, so the friend row gets a
        // mark unless it was already opened.
        friendItem.put("mark", isEaseMark && (count - countSayhello > 0));//未读消息红点
        datas.add(item);
        datas.add(orderItem);
        datas.add(friendItem);
        datas.add(head);
        datas.add(levelItem);
        datas.add(moveMentItem);
        datas.add(compeItem);
        datas.add(clubItem);
        datas.add(head);
        datas.add(talkItem);
        reFresh(datas);
        if (countSayhello > 0) {
            mNotificationRedSpot.setVisibility(View.VISIBLE);
        } else {
            mNotificationRedSpot.setVisibility(View.GONE);
        }
    }

    /**
     * These fields are read both by the adapter and by the click routing; viewType 1 is a plain
     * entry and 2 is used only for the level row.
     */
    private BasicBSONObject getItem(String name, String key, int type, int resId, String desc) {
        BasicBSONObject item = new BasicBSONObject();
        item.put("name", name);
        item.put("key", key);
        item.put("viewType", type);
        item.put("img", resId);
        item.put("desc", desc);
        return item;
    }


    /**
     * A middle-size avatar URL is swapped for the big variant before loading; a null avatar is
     * passed to the loader unchanged.
     */
    private void setHeadInfo() {
        String avator = Constants.userInfo.getString("avatar");
        if (null != avator) {
            if (avator.contains("avatar_middle.jpg")) {
                avator = avator.replace("avatar_middle.jpg", "avatar_big.jpg");
            }
        }

        ImageLoadUtils.loadImage(avator, person_head);
        nameText.setText(Constants.userInfo.getString("name"));
        level.setText(Constants.userInfo.getString("lv") + "级");
        // 当前地址为空的话
        if (TextUtils.isEmpty(Constants.userInfo.getString("city"))) {
            // When userInfo has no city, a location lookup is started; its result is not used in
            // this method.
            CityUtil.getCurLoactionCity();
        }

        // The certification string goes through Constants.getRealInt, and only the value 1 shows
        // the label.
        if (Constants.getRealInt(Constants.userInfo.getString("certification")) == 1) {
            vertifyText.setText("实名认证");
            vertifyText.setVisibility(View.VISIBLE);
        } else {
            vertifyText.setVisibility(View.GONE);
        }

    }

    // 逐步显示胜率进度
    private void showWinProgressing(final ProgressBar winning_percentage,
                                    final int percentage) {

        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                final int curProgress = 0;
                for (int i = curProgress; i <= percentage; i++) {
                    try {
                        Thread.sleep(20);
                    } catch (Exception e) {
                    }
                    final int newproing = i;
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            winning_percentage.setProgress(newproing);
                        }
                    });
                }
            }
        });

    }

    // 刷新列表数据
    private void reFresh(BasicBSONList dataOfList) {
        // A null list is ignored; otherwise the shared list is replaced in place and the adapter
        // is told once.
        if (dataOfList != null) {
            dataList.clear();
            dataList.addAll(dataOfList);
            adapter.notifyDataSetChanged();
        }
    }

    private void gotoOpenUsrsa() {
        Intent i = new Intent();
        i.setClass(mActivity, UsrsaCenterActivity.class);
        startActivity(i);
    }

    private void gotoGameCenter() {
        Intent i = new Intent();
        BasicBSONObject object = new BasicBSONObject();
        object.put("url", Constants.gameUrl);
        // The game URL is passed as a BSON-encoded byte array under the "data" extra.
        i.putExtra("data", BSON.encode(object));
        i.setClass(mActivity, JsBridgeWebActivity.class);
        startActivity(i);
    }

    private void gotoOpenEaseMain() {
        Intent i = new Intent();
        i.setClass(mActivity, EaseMainActivity.class);
        startActivity(i);
    }

    private void gotoYuBiCenter() {
        Intent i = new Intent();
        i.setClass(mActivity, MyAccountActivity.class);
        i.putExtra("viewType", 0);
        // Both counts are read as strings from userInfo and converted with Utils.formatInt before
        // they are sent.
        i.putExtra("yubicount", Utils.formatInt(Constants.userInfo.getString("yubi")));
        i.putExtra("yumaocount", Utils.formatInt(Constants.userInfo.getString("yumao")));
        startActivity(i);
    }

    private void gotoAccountCenter() {
        Intent i = new Intent();
        i.setClass(mActivity, ClubAccountsActivity.class);
        startActivity(i);
        // Records an analytics event after starting the club screen.
        MobclickAgent.onEvent(mActivity, "mob_my_club");
    }

    // 升级通道和赛事
    private void gotoOpenLevelAndCompetition(int vewToOpen) {
        Intent i = new Intent();
        i.setClass(mActivity, CenterLevelAndCompetitionActivity.class);
        i.putExtra("ismain", true);
        // my_equip is forwarded only when the cached extended info contains it.
        if (Constants.userInfoExpand != null && Constants.userInfoExpand.containsField("my_equip")) {
            i.putExtra("my_equip", Constants.userInfoExpand.getString("my_equip"));
        }
        i.putExtra("viewType", vewToOpen);
        startActivity(i);
    }

    private void gotoMyMoveMent() {
        Intent i = new Intent();
        i.setClass(mActivity, MyMoveMentActivity.class);
        i.putExtra("ismain", true);
        startActivity(i);
        MobclickAgent.onEvent(mActivity, "mob_my_activity");
    }

    private void gotoOrderMain() {
        Intent i = new Intent();
        i.setClass(mActivity, MyOrderMainListActivity.class);
        startActivity(i);
    }

    // 设置
    private void gotoSystemSetting() {
        Intent i = new Intent();
        i.setClass(mActivity, SettingActivity.class);
        startActivity(i);
    }

    // 俱乐部
    private void gotoMyCenter() {
        Intent i = new Intent();
        i.setClass(mActivity, ClubMemberAccountActivity.class);
        startActivity(i);
    }

    // 话题

    private void gotoMyTalk() {
        Intent i = new Intent();
        i.setClass(mActivity, MyTalkListActivity.class);
        startActivity(i);
    }

    // 荣耀
    private void gotoMyhorNor() {
        // A logged-out user's click does nothing here.
        if (Constants.IsUserLogin()) {
            Intent i = new Intent();
            i.setClass(mActivity, HonorListActivity.class);
            i.putExtra("user_id", Constants.userInfo.getString("user_id"));
            startActivity(i);
        }
    }

    private void gotoMyCompetitionList() {
        Intent i = new Intent();
        i.setClass(mActivity, MyCompetitionListActivity.class);
        startActivity(i);
    }


    /**
     * 隐藏进度条
     */
    public void hiddenProgressBar() {
        // Clearing mBar makes the next showProgressBar build a fresh dialog; exceptions from
        // dismiss are printed and swallowed.
        try {
            if (mBar != null) {
                mBar.dismiss();
                mBar = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 隐藏进度条
    public void mainHiddenProgressBar() {
        // Does nothing while mActivity is null; otherwise hides the dialog on the UI thread, so it
        // can be called from any thread.
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    hiddenProgressBar();
                }
            });
        }

    }

    /**
     * 显示进度条
     */
    public void mainShowProgressBar() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    showProgressBar();
                }
            });
        }

    }

    /**
     * 显示进度条
     */
    public void showProgressBar() {
        // The dialog is reused across calls, and it is shown only while the activity is not
        // finishing and the dialog is not already showing.
        if (mActivity == null) {
            return;
        }
        if (mBar == null) {
            mBar = new MProgressBar(mActivity);
        }
        mBar.setMessage(ResourceUtil.getString(mActivity, R.string.loading));
        if (!mActivity.isFinishing() && !mBar.isShowing())
            mBar.show();
    }


}
