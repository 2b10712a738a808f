/*
 * Shows another user's profile in a club setting and offers actions on that user. onCreate closes
 * the screen when the id is missing, is a system account or is the signed-in user's own id.
 * Otherwise it builds the header views and starts getUserData, which fetches the user's profile
 * and the viewer's club permission on a worker thread. Once both replies are in, initBottomList
 * builds the action menu and the friend button, and refreshHeader fills the header on the UI
 * thread. The user_info, phone, name and permission fields set there are shared state that the
 * menu actions read later, when they open other screens through intents carrying userid and
 * club_id.
 */
package com.renritor.yuzu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.pcenter.CenterLevelAndCompetitionActivity;
import com.renritor.yuzu.activity.pcenter.MyTalkListActivity;
import com.renritor.yuzu.activity.pcenter.UserClubsListActivity;
import com.renritor.yuzu.adapter.UserDetailAdapter;
import com.renritor.yuzu.bean.BottomPopWindowBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.request.SqlBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.IphoneBottomlist;
import com.renritor.yuzu.widget.CircleImageView;
import com.renritor.yuzu.widget.XBackTextView;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.utils.EaseMobUtils;

import java.util.ArrayList;
import java.util.List;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * Relies on inherited members that are not declared here, such as inflater, showProgressBar,
 * hiddenProgressBar and runUIThread.
 */
public class ClubUserDetailActivity extends ListBaseActivity {

    /**
     * userid and club_id come from the launching intent. phone and name are filled by
     * refreshHeader and stay empty until the profile loads, so any action triggered before that
     * sees empty strings.
     */
    private String club_id = "", userid = "", phone = "", name = "", user_level = "", headurl = "", usex = "";
    /**
     * The viewer's role level in the club, read from getClubMainPageInfo. It stays 0 when the
     * reply is not ok or lacks the field, and then the menu holds only the transfer entry.
     */
    private int permission = 0;

    private UserDetailAdapter adapter = null;

    private BasicBSONList dataList = new BasicBSONList();

    /**
     * Entries of the main action menu and of the recharge submenu; both are filled once, during
     * the first initBottomList run.
     */
    final ArrayList<BottomPopWindowBean> optList = new ArrayList<>();
    final ArrayList<BottomPopWindowBean> czList = new ArrayList<>();

    /**
     * Matched in this order against an adapter item's key field in the list click handler:
     * activity feed, clubs, topics, equipment.
     */
    String[] optKeys = new String[]{"movelist", "club", "huati", "equip"};

    /**
     * Profile record from a successful fetch; it is null until then, and refreshHeader and
     * gotoEquip skip their profile work while it is null.
     */
    BasicBSONObject user_info = null;

    private ListView listView = null;

    /**
     * Club count shown in the header; it stays 1 unless the reply carries a join_clubs list.
     */
    private int join_clubs_number = 1;

    private ViewGroup mDecorView = null;
    private LinearLayout headView = null;

    @Override
    protected void onCreate(Bundle bundle) {
        statusBarNoBack();
        super.onCreate(bundle, R.layout.yuzu_userdetail);

        // Both extras may be absent. Only userid is checked, so a null club_id is passed as is to
        // the club queries.
        userid = getIntent().getStringExtra("userid");
        club_id = getIntent().getStringExtra("club_id");
        if (userid == null || userid.length() < 1) {
            finish();
            return;
        }

        // System accounts and the signed-in user's own id get no page here; the activity finishes
        // before any view is built.
        if (EaseMobUtils.isSystemAccount(userid)) {
            finish();
            return;
        }

        if (Constants.userInfo != null && userid.equals(Constants.userInfo.getString("user_id"))) {
            finish();
            return;
        }
        // initHeader must run first, because the callbacks started by getUserData write into the
        // header views that it looks up.
        initHeader();
        getUserData();
    }

    @SuppressLint("InflateParams")
    private void initHeader() {

        headView = (LinearLayout) findViewById(R.id.headView);
        ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
        ivUserMore = (ImageView) findViewById(R.id.ivUserMore);

        ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back2);

        // From API 19 on, the title bar gets a 25 dp top margin; the cast requires headView to sit
        // in a RelativeLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ((RelativeLayout.LayoutParams) headView.getLayoutParams()).topMargin = Constants.dip2px(this, 25);
        }

        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.listView);

        ivUserMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // initBottomList creates the popup only after the data fetch, so taps before then
                // do nothing.
                if (iphoneBottomlist == null) {
                    return;
                }
                // The data source is reset on every tap, because addMoneyForMember swaps the
                // recharge list into the same popup.
                iphoneBottomlist.setDataSource(ClubUserDetailActivity.this, optList);
                iphoneBottomlist.setVisibility(true);
            }
        });

        // Hidden for anonymous viewers, and hidden again below when the viewed id is the viewer's
        // own.
        ivUserMore.setVisibility(Constants.IsUserLogin() ? View.VISIBLE : View.GONE);

        if (Constants.userInfo != null) {
            String myUserId = Constants.userInfo.getString("user_id");
            if (myUserId.equals(userid)) {
                ivUserMore.setVisibility(View.GONE);
            }
        }

        // The profile header is added as a list header view, which shifts every adapter position
        // by one in the click handler below.
        header = inflater.inflate(R.layout.zyl_userdetail_head_layout, null);
        adapter = new UserDetailAdapter(this, dataList);
        listView.addHeaderView(header);
        listView.setAdapter(adapter);

        baseHead = (FrameLayout) header.findViewById(R.id.baseHead);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ((LinearLayout.LayoutParams) baseHead.getLayoutParams()).topMargin = Constants.dip2px(this, 40);
        }
        level = (TextView) header.findViewById(R.id.level);
        describe = (TextView) header.findViewById(R.id.describe);
        mButton = (Button) header.findViewById(R.id.mButton);
        user_competition_view = header.findViewById(R.id.user_competition_view);
        honorView = header.findViewById(R.id.honorView);
        equipView = header.findViewById(R.id.equipView);
        honorImgViews = (LinearLayout) header.findViewById(R.id.honorImgViews);

        user_competition_text = (TextView) header.findViewById(R.id.user_competition_text);
        user_competition_fen = (TextView) header.findViewById(R.id.user_competition_fen);
        user_competition_img = (ImageView) header.findViewById(R.id.user_competition_img);

        totalNum = (TextView) header.findViewById(R.id.totalNum);
        clubText = (TextView) header.findViewById(R.id.clubText);
        talkText = (TextView) header.findViewById(R.id.talkText);
        winNum = (TextView) header.findViewById(R.id.winNum);
        winPercentage = (TextView) header.findViewById(R.id.winPercentage);
        competitive_percentage = (ProgressBar) header.findViewById(R.id.competitive_percentage);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header. Item rows map to adapter index position minus 1; for
                // example, tapping position 3 reads adapter item 2.
                if (position < 1) {
                    return;
                }
                // Items without a key field, or with a key outside optKeys, are ignored.
                BasicBSONObject object = (BasicBSONObject) adapter.getItem(position - 1);
                if (object.containsField("key")) {
                    if (object.getString("key").equals(optKeys[0])) {
                        gotoMyMoveMent();
                    } else if (object.getString("key").equals(optKeys[1])) {
                        openUserClubsList();
                    } else if (object.getString("key").equals(optKeys[2])) {
                        gotoMyTalk();
                    } else if (object.getString("key").equals(optKeys[3])) {
                        gotoEquip(object.getString("desc"));
                    }
                }
            }
        });
        honorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoMyhorNor();
            }
        });

        nameText = (TextView) header.findViewById(R.id.nameText);
        playCity = (TextView) header.findViewById(R.id.playCity);
        sexText = (TextView) header.findViewById(R.id.sexText);
        person_head = (CircleImageView) header.findViewById(R.id.person_head);
        person_head.setShowBigPic(true);

        user_competition_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoOpenLevelAndCompetition(5);
            }
        });
        // Level and sex stay hidden until refreshHeader has data to show.
        level.setVisibility(View.GONE);//默认隐藏
        sexText.setVisibility(View.GONE);

    }

    /**
     * Fetches on a worker thread. The progress bar shown here is hidden at the end of that thread,
     * even when a reply is not ok.
     */
    private void getUserData() {
        showProgressBar();
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                // Both requests run one after the other on this thread: the user query by userid
                // and the club query by club_id.
                BasicBSONObject basicBSONObject = DataBaseHelper.getUserOtherMessage(userid);
                BasicBSONObject levelGame = DataBaseHelper.getClubMainPageInfo(club_id);
                // Fields are read only when ok is positive; otherwise user_info stays null and
                // refreshHeader later does nothing.
                if (basicBSONObject.getInt("ok") > 0) {
                    BasicBSONObject user_extend = (BasicBSONObject) basicBSONObject.get("user_extend");
                    user_info = (BasicBSONObject) user_extend.get("user_info");

                    if (user_extend.containsField("join_clubs")) {
                        BasicBSONList join_clubs = (BasicBSONList) user_extend.get("join_clubs");
                        if (join_clubs != null) {
                            join_clubs_number = join_clubs.size();
                        }
                    }
                }
                // permission must be set before initBottomList below, since the menu entries are
                // chosen from it.
                if (levelGame.getInt("ok") > 0) {
                    if (levelGame.containsField("permission")) {
                        permission = levelGame.getInt("permission", 0);
                    }
                }
                // initBottomList hands its work to runUIThread and refreshHeader hands its work to
                // runOnUiThread, so the menu and the header are built on the UI thread after this
                // worker queues them.
                initBottomList();//init底部按钮菜单
                refreshHeader(user_info);
                hiddenProgressBar();
            }
        });
    }


    /**
     * Fills every header view from the profile; a null profile skips the whole update.
     */
    private void refreshHeader(final BasicBSONObject userInfo) {
        if (userInfo == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                person_head.LoadImgFromUrl(ImageLoadUtils.getAliLink(userInfo.getString("avatar"), 100, 100));
                nameText.setText(userInfo.getString("name"));
                // getUserSex returning 0 selects the first label; any other value selects the
                // second.
                sexText.setText(Constants.getUserSex(userInfo.getString("sex")) == 0 ? "美女" : "帅哥");
                level.setText("Lv." + userInfo.getString("lv"));
                String address_city = userInfo.getString("address_city");
                playCity.setText(TextUtils.isEmpty(address_city) ? "暂无" : address_city);

                // Cached for the call, recharge, transfer and chat actions.
                phone = userInfo.getString("phone");
                name = userInfo.getString("name");

                ImageLoadUtils.loadImage(ImageLoadUtils.getAliLink(userInfo.getString("grade_img"), 100, 100), user_competition_img);
                user_competition_fen.setText("水平段位");
                user_competition_text.setText(userInfo.getString("grade") + "，" + userInfo.getString("competitive") + "点竞技分");

                // The label is greyed with #999999 and followed by three non-breaking spaces and
                // the count.
                clubText.setText(Html.fromHtml("<font color='#999999'>俱乐部</font>&nbsp;&nbsp;&nbsp;" + join_clubs_number));
                talkText.setText(Html.fromHtml("<font color='#999999'>话题</font>&nbsp;&nbsp;&nbsp;" + userInfo.getInt("bbs_number")));
                level.setVisibility(View.VISIBLE);
                sexText.setVisibility(View.VISIBLE);
                mButton.setVisibility(View.VISIBLE);

                // The win rate is an integer percent with a guard for zero games. For example, 3
                // wins out of 7 gives 300 / 7 = 42, and 0 games gives 0 instead of dividing by
                // zero.
                int game_total = userInfo.getInt("game_total");
                int game_win = userInfo.getInt("game_win");
                int game_per = game_total == 0 ? 0 : (game_win * 100 / game_total);

                totalNum.setText(Html.fromHtml("总场数： " + game_total));
                winNum.setText(Html.fromHtml("胜场： " + game_win));
                winPercentage.setText(Html.fromHtml("胜率： " + game_per + "%"));

                // Animates the bar from 0 up to game_per.
                showWinProgressing(competitive_percentage, game_per);

                initBaseInfoData(userInfo);
            }
        });
    }

    private TextView user_competition_fen, user_competition_text;
    private ImageView user_competition_img;
    private CircleImageView person_head;
    private TextView describe;
    private FrameLayout baseHead;
    private TextView nameText, sexText, level, playCity;
    ProgressBar competitive_percentage;
    ImageView ivUserMore;

    private TextView totalNum;
    private TextView clubText;
    private TextView talkText;
    private TextView winNum, winPercentage;
    private Button mButton;

    private View user_competition_view, honorView, equipView;
    private LinearLayout honorImgViews;
    private View header;


    /**
     * Fills the equipment line and wires the header taps. It is called from the UI-thread runnable
     * in refreshHeader after the other fields are set.
     */
    private void initBaseInfoData(BasicBSONObject userInfo) {
        equipView.setVisibility(View.VISIBLE);

        String my_equip = userInfo.getString("my_equip");
        // With no racket set, a placeholder is shown. Otherwise the racket and string tension are
        // shown, and the tension defaults to 0 when my_pound is absent.
        if (TextUtils.isEmpty(my_equip)) {
            describe.setText("未设置");
        } else {
            describe.setText("常用球拍：" + my_equip + "\n" + "拉线力度：" + userInfo.getInt("my_pound", 0) + "磅");
        }

        clubText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserClubsList();
            }
        });

        talkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoMyTalk();
            }
        });
        // Passes my_equip as read at tap time from the same profile object.
        describe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoEquip(userInfo.getString("my_equip"));
            }
        });
        // The medal row is touched only when the field exists; otherwise honorView keeps its
        // layout visibility.
        if (userInfo.containsField("medal")) {
            BasicBSONList medal = (BasicBSONList) userInfo.get("medal");
            setHonorView(medal);
        }
    }

    private IphoneBottomlist iphoneBottomlist;

    /**
     * Shows as many 30 dp medal icons as fit in the screen width minus 110 dp, each followed by a
     * 10 dp gap; a null or empty list hides the row.
     */
    private void setHonorView(BasicBSONList medal) {

        if (medal != null && medal.size() > 0) {
            honorView.setVisibility(View.VISIBLE);
            int length = medal.size();

            int windows = Constants.screenWidth;
            int width = Constants.dip2px(this, 110);
            int twidth = windows - width;

            int imgWidth = Constants.dip2px(this, 30);
            int cw = Constants.dip2px(this, 10);
            // Example: if screenWidth is 1080 and dip2px gives 330, 90 and 30, then twidth is 750
            // and num is 750 / 120 = 6 slots.
            int num = twidth / (imgWidth + cw);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imgWidth, imgWidth);
            layoutParams.rightMargin = cw;
            // index is the last slot that fits, taken before num is clamped to the medal count.
            // With 6 slots and 8 medals, slots 0 to 4 show medals and slot 5 shows the dot icon.
            // With 3 medals, num becomes 3 while index stays 5, so no dot appears.
            int index = num - 1;
            num = length > num ? num : length;
            // Clears icons from any earlier call so the row is not duplicated.
            honorImgViews.removeAllViews();
            if (num > 0) {
                for (int i = 0; i < num; i++) {
                    ImageView imageView = new ImageView(this);
                    imageView.setLayoutParams(layoutParams);
                    honorImgViews.addView(imageView);
                    if (i == index) {
                        imageView.setImageResource(R.drawable.icon_person_dot);
                    } else {
                        // Each medal entry is used as an image URL, sized to the icon width.
                        ImageLoadUtils.loadImage(ImageLoadUtils.getAliLink((String) medal.get(i), imgWidth, imgWidth), imageView);
                    }
                }
            }
        } else {
            honorView.setVisibility(View.GONE);
        }
    }


    /**
     * Packs one list row as a BSON object; its key field is what the list click handler compares
     * against optKeys.
     */
    private BasicBSONObject birthBaseInfo(String name, int viewType, String desc, String key, int img) {
        BasicBSONObject itemInfo = new BasicBSONObject();
        itemInfo.put("viewType", viewType);
        itemInfo.put("name", name);
        itemInfo.put("desc", desc);
        itemInfo.put("key", key);
        itemInfo.put("img", img);
        return itemInfo;
    }

    /**
     * Creates the popup, the menu lists and the friend button only on the first call, guarded by
     * the null check. The data source and the listener are set again on every call.
     */
    private void initBottomList() {
        runUIThread(new Runnable() {
            @Override
            public void run() {
                if (iphoneBottomlist == null) {
                    ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
                    iphoneBottomlist = new IphoneBottomlist(ClubUserDetailActivity.this, decorView);
                    // Permission 10 or more adds club fee recharge and phone call, permission 5 to
                    // 9 adds only the call, and transfer is always added; for example, permission
                    // 7 yields call and transfer.
                    if (permission >= 10) {
                        optList.add(new BottomPopWindowBean("会费充值", 1));
                    }
                    if (permission >= 5) {
                        optList.add(new BottomPopWindowBean("拨打电话", 2));
                    }
                    optList.add(new BottomPopWindowBean("羽币转账", 3));
                    // The button's role is decided here from the chat contact list, and this is
                    // the only place that sets it.
                    if (isFriend()) {
                        mButton.setText("发送消息");
                        mButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sendMessage();
                            }
                        });
                    } else {
                        mButton.setText("加为好友");
                        mButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                addFriend();
                            }
                        });
                    }

                    // Recharge submenu shown by addMoneyForMember; its types 10 and 11 are handled
                    // by the same listener as the main menu.
                    czList.add(new BottomPopWindowBean("支付宝充值", 10));
                    czList.add(new BottomPopWindowBean("管理后台充值", 11));
                }
                iphoneBottomlist.setDataSource(ClubUserDetailActivity.this, optList);
                iphoneBottomlist.setIphoneBottomListener(new IphoneBottomlist.IphoneBottomListener() {
                    @Override
                    public void setOnItemClickListener(BottomPopWindowBean item) {
                        // The item's type number selects the action.
                        int viewType = item.getType();
                        switch (viewType) {
                            case 1:
                                addMoneyForMember();//会费充值
                                break;
                            case 2:
                                Constants.showTelPhoneDialog(ClubUserDetailActivity.this, phone, "您确定要给该球友拨打电话吗？");//拨打电话
                                break;
                            case 3:
                                addYubi();//转账
                                break;
                            case 4://发消息
                                sendMessage();
                                break;
                            case 5://加好友
                                addFriend();
                                break;
                            case 10://支付宝充值
                                gotoCZByAlipay();
                                break;
                            case 11://管理后台充值
                                gotoCZHouTai();
                                break;
                        }
                    }
                });
            }
        });

    }

    /**
     * Opens the transfer screen with the cached name, which is empty if the profile has not
     * loaded.
     */
    private void addYubi() {
        Intent intent = new Intent(this, ClubGiveSomeOneYubiActivity.class);
        intent.putExtra("userId", userid);
        intent.putExtra("userName", name);
        intent.putExtra("headurl", headurl);
        intent.putExtra("sex", 1);
        startActivity(intent);
    }

    /**
     * Returns true when any chat contact name contains userid as a substring; any exception from
     * the contact query yields false.
     */
    private boolean isFriend() {
        try {
            List<String> list = EMChatManager.getInstance()
                    .getContactUserNames();
            int len = list.size();
            boolean lacal = false;
            for (int i = 0; i < len; i++) {
                String user = list.get(i);
                if (user.contains(userid)) {
                    lacal = true;
                }
            }
            return lacal;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Sends a chat contact request, and when a phone is known, appends it to the locally stored
     * easeadd list.
     */
    private void addFriend() {
        try {
            EMContactManager.getInstance().addContact(userid, "加个好友吧！");
            if (!TextUtils.isEmpty(phone)) {
                BasicBSONList list;
                // Creates the stored record or its list when either is missing, then saves the
                // whole record back under the same key.
                BasicBSONObject object = SqlBaseHelper.getSQLData("easeadd");
                if (object == null) {
                    object = new BasicBSONObject();
                    list = null;
                } else {
                    list = (BasicBSONList) object.get("list");
                }
                if (list == null) {
                    list = new BasicBSONList();
                    object.put("list", list);
                }
                list.add(phone);
                SqlBaseHelper.saveSQLData(object, "easeadd");

            }
            ToastUtil.show(this, "申请已发出，等待对方确认！");
        } catch (Exception e) {
            // On failure, logs back into the chat service if its session is gone, then reports the
            // error.
            if (!EaseMobUtils.IsLoginEase()) {
                EaseMobUtils.EaseBackLoginByNow(this, null);
            }
            ToastUtil.show(this, "申请失败，请稍后再试！");
        }
    }

    private void sendMessage() {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("userId", userid);
        intent.putExtra("userName", name);
        startActivity(intent);
    }

    /**
     * Switches the same popup to the recharge submenu; the ivUserMore handler restores optList on
     * its next tap.
     */
    private void addMoneyForMember() {
        iphoneBottomlist.setDataSource(this, czList);
        iphoneBottomlist.setVisibility(true);
    }

    /**
     * Looks up the user's club membership on a worker thread, then opens the cost adjustment
     * screen for the first match.
     */
    private void showCZDialog(int type) {
        showProgressBar();
        new Thread() {
            @Override
            public void run() {
                String account = "";
                // A non-blank phone is used as the account. A blank phone falls back to a
                // non-blank name, and if both are blank the method stops with a toast.
                if (phone == null || phone.trim().length() <= 0) {
                    if (name != null && name.trim().length() > 0) {
                        account = name;
                    }
                } else {
                    account = phone;
                }
                if (account == null || account.trim().length() < 1) {
                    ToastUtil.show(ClubUserDetailActivity.this, "用户信息不正确，无法充值！");
                    hiddenProgressBar();
                    return;
                }
                BasicBSONObject object = DataBaseHelper.searchUser(club_id, account);
                // Only the first search hit is used; an ok reply with an empty list ends with no
                // screen and no message.
                if (object.getInt("ok") > 0) {
                    BasicBSONList list = (BasicBSONList) object.get("list");
                    if (list.size() > 0) {
                        BasicBSONObject menberInfo = (BasicBSONObject) list.get(0);
                        String member_id = menberInfo.getString("member_id");
                        // balance is kept as a float. free_times is parsed and then cast to int,
                        // which drops the fraction, so 2.9 becomes 2.
                        float cost = Constants.getRealFloat(menberInfo.getString("balance"));
                        int free = (int) Constants.getRealFloat(menberInfo.getString("free_times"));
                        gotoForUserCZ(member_id, cost, free);
                    }
                } else {
                    // A failed search shows the error text from the reply.
                    ToastUtil.show(ClubUserDetailActivity.this, object.getString("error"));
                }
                hiddenProgressBar();
            }
        }.start();

    }

    /**
     * Starts the adjustment screen on the UI thread, because showCZDialog calls this from its
     * worker; the balance is widened to double for the extra.
     */
    private void gotoForUserCZ(final String member_id, final float cost, final int free) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setClass(ClubUserDetailActivity.this, ClubMemberAdjustCostActivity.class);
                intent.putExtra("club_id", club_id);
                intent.putExtra("user_id", userid);
                intent.putExtra("balance", (double) cost);
                intent.putExtra("member_id", member_id);
                intent.putExtra("free", free);
                startActivity(intent);
            }
        });

    }

    /**
     * Requires a non-empty phone and a non-null club_id; otherwise only a toast is shown.
     */
    private void gotoCZByAlipay() {
        if (phone != null && phone.length() >= 1 && club_id != null) {
            Intent intent = new Intent();
            intent.putExtra("club_id", this.club_id);
            intent.putExtra("phone", this.phone);
            intent.putExtra("viewType", 1);
            intent.putExtra("recharge_user_id", this.userid);
            intent.putExtra("name", this.name);
            intent.putExtra("headurl", this.headurl);
            intent.setClass(this, ClubYuBiAccountCZActivity.class);
            startActivity(intent);
        } else {
            ToastUtil.show(this, "数据错误无法充值");
        }
    }

    private void gotoCZHouTai() {
        showCZDialog(1);
    }


    /**
     * Opens the same screen as gotoEquip, told apart by viewType; the competition tile passes 5.
     */
    private void gotoOpenLevelAndCompetition(int viewType) {
        Intent intent = new Intent();
        intent.setClass(this, CenterLevelAndCompetitionActivity.class);
        intent.putExtra("ismain", false);
        intent.putExtra("user_id", userid);
        intent.putExtra("user_name", name);
        intent.putExtra("viewType", viewType);
        startActivity(intent);
    }

    private void gotoMyMoveMent() {
        Intent intent = new Intent();
        intent.setClass(this, MyMoveMentActivity.class);
        intent.putExtra("ismain", false);
        intent.putExtra("user_id", userid);
        startActivity(intent);
    }

    private void openUserClubsList() {
        Intent intent = new Intent();
        intent.setClass(this, UserClubsListActivity.class);
        intent.putExtra("userid", userid);
        startActivity(intent);
    }

    private void gotoMyTalk() {
        Intent intent = new Intent();
        intent.setClass(this, MyTalkListActivity.class);
        intent.putExtra("friend_id", userid);
        startActivity(intent);
    }

    /**
     * Sends the whole profile as BSON-encoded bytes so the target can decode it, and adds my_equip
     * only when it is non-empty.
     */
    private void gotoEquip(String my_equip) {
        Intent intent = new Intent();
        intent.setClass(this, CenterLevelAndCompetitionActivity.class);
        intent.putExtra("ismain", false);
        intent.putExtra("user_name", name);
        intent.putExtra("user_id", userid);
        if (user_info != null) {
            byte[] user = BSON.encode(user_info);
            intent.putExtra("other_user_info", user);
        }
        if (my_equip != null && !my_equip.equals("")) {
            intent.putExtra("my_equip", my_equip);
        }
        intent.putExtra("viewType", 1);
        startActivity(intent);
    }

    private void gotoMyhorNor() {
        // For anonymous viewers the tap does nothing.
        if (Constants.IsUserLogin()) {
            Intent intent = new Intent();
            intent.setClass(this, HonorListActivity.class);
            intent.putExtra("user_id", userid);
            startActivity(intent);
        }
    }

    /**
     * 显示胜率进度
     */
    private void showWinProgressing(ProgressBar winning_percentage, final int percentage) {
        // Steps the bar on a worker thread, one point every 20 ms, and posts each value to the UI
        // thread. For 42 the loop runs 43 times, setting 0 through 42 over about 860 ms.
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                int newproing = 0;
                while (newproing <= percentage) {
                    try {
                        Thread.sleep(20);
                    } catch (Exception e) {
                    }
                    newproing++;
                    // The counter is incremented before the value is posted, so the value minus
                    // one is copied into a final local that the runnable can capture.
                    final int newproing2 = newproing - 1;
                    runUIThread(new Runnable() {
                        @Override
                        public void run() {
                            winning_percentage.setProgress(newproing2);
                        }
                    });
                }
            }
        });
    }

}
