/*
 * Shows the profile page of the user whose id arrives in the launching Intent: header counts, a
 * follow button, a greet or chat button and three fragment tabs. initView reads the extras, then
 * calls initHeader to bind views and listeners, then getUserData to load user and club-page data
 * on a worker thread. That worker fills shared fields such as follow, fans_count, permission,
 * phone, name and user_info, and hands each view change back to the main thread through
 * runOnUiThread. The bottom option list is built once, after the load, with entries gated by
 * permission, and each entry's type routes to a transfer, call, report or member-charge flow. On
 * the viewer's own profile an edit button opens an account screen, and onActivityResult repaints
 * the header from Constants.userInfo.
 */
package com.renritor.yuzu.activity.clubuserinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ClubMemberAccountActivity;
import com.renritor.yuzu.activity.ClubMemberAdjustCostActivity;
import com.renritor.yuzu.activity.ClubYuBiAccountCZActivity;
import com.renritor.yuzu.activity.HonorListActivity;
import com.renritor.yuzu.activity.MyMoveMentActivity;
import com.renritor.yuzu.activity.account.TransferActivity;
import com.renritor.yuzu.activity.attention.AttentionAndFansActivity;
import com.renritor.yuzu.activity.base.BaseActivity;
import com.renritor.yuzu.activity.pcenter.CenterLevelAndCompetitionActivity;
import com.renritor.yuzu.activity.pcenter.MyTalkListActivity;
import com.renritor.yuzu.activity.pcenter.UserClubsListActivity;
import com.renritor.yuzu.activity.sayhello.SayHelloActivity;
import com.renritor.yuzu.adapter.indicator.DefaultIndicatorPagerAdapter;
import com.renritor.yuzu.bean.BottomPopWindowBean;
import com.renritor.yuzu.fragment.clubuserinfo.ClubFragment;
import com.renritor.yuzu.fragment.clubuserinfo.TopicFragment;
import com.renritor.yuzu.fragment.clubuserinfo.UserDataFragment;
import com.renritor.yuzu.manager.fans.FansOrAnnentionManager;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.request.SqlBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.DensityUtil;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.util.ToastUtils;
import com.renritor.yuzu.util.Utils;
import com.renritor.yuzu.view.IphoneBottomlist;
import com.renritor.yuzu.widget.CircleImageView;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.utils.EaseMobUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.hyphenate.chat.EMClient;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

import xin.jzvd.JzvdStd;

/**
 * 球友主页
 */
public class ClubUserDetailActivity extends BaseActivity {

    /**
     * 用户id
     */
    private String userid = "";
    private String phone = "";
    private String name = "";
    private String user_level = "";
    private String club_id = "";
    private String headurl = "";
    private String usex = "";

    /**
     * Read in initBottomList: a value of at least 10 adds the type 1 entry and at least 5 adds the
     * type 2 call entry. It stays 0 when the club page fails or has no permission key, so the menu
     * then holds only types 3, 6 and 7.
     */
    private int permission = 0;//被查用户 对方看用户的最大权限
    ImageView ivUserMore;
    /**
     * Created lazily on the UI thread by initBottomList. Until the load finishes it is null, so
     * the more button's null check makes a tap do nothing.
     */
    private IphoneBottomlist iphoneBottomlist;

    /**
     * Main menu entries. They are added only when iphoneBottomlist is first created, so a repeated
     * initBottomList call does not duplicate them.
     */
    final ArrayList<BottomPopWindowBean> optList = new ArrayList<>();

    /**
     * Second-level menu with types 10 and 11. addMoneyForMember swaps it in, and the shared
     * listener in initBottomList routes its clicks.
     */
    final ArrayList<BottomPopWindowBean> czList = new ArrayList<>();

    /**
     * Written on the worker thread in getUserData and read by gotoEquip. It stays null when the
     * user query fails.
     */
    BasicBSONObject user_info = null;

    private DefaultIndicatorPagerAdapter indicatorPagerAdapter;

    /**
     * 头部分割线
     */
    private View mUserFansView, mUserConcernView, mUserPraiseView;

    /**
     * 头部粉丝获取数
     */
    private TextView mUserFansCount;

    /**
     * 头部关注数
     */
    private TextView mUserConcernCount;

    /**
     * 头部点赞数
     */
    private TextView mUserPraiseCount;

    /**
     * 头部点赞人数文字
     */
    private TextView mUserPraiseText;

    private CardView mUserPraiseClick;
    /**
     * 头部粉丝数文字
     */
    private TextView mUserFansText;

    /**
     * 头部关注数文字
     */
    private TextView mUserConcernText;

    /**
     * 头部关注/已关注按钮
     */
    private TextView mUserPraiseButtonText;

    /**
     * 竞技图片
     */
    private ImageView mUserCompetitionImg;

    /**
     * 竞技文字
     */
    private TextView mUserCompetitionText;

    private TextView mUserCompetitionFen;

    /**
     * 打招呼按钮文字
     */
    private TextView mUserGreetClickText;
    private CardView mUserGreetClick;

    /**
     * 用户头像
     */
    private CircleImageView person_head;
    /**
     * 我的name
     */
    private TextView nameText;

    /**
     * 城市
     */
    private TextView playCity;
    /**
     * 个人简介
     */
    private TextView mUserIntro;

    private TextView sexText;
    /**
     * 标题的名字
     */
    private TextView mUserInfoTitle;

    /**
     * 编辑
     */
    private ImageView mUserInfoEdit;
    /**
     * 标签layout
     */
    private FixedIndicatorView mUserInfoIndicator;
    private ViewPager mUserInfoViewPager;
    private AppBarLayout mUserInfoAppbar;
    /**
     * Starts at 1 and is replaced by the size of join_clubs when that list exists. It is shown in
     * the third tab title by refreshPageAdapter.
     */
    private int join_clubs_number = 1;
    private ViewGroup mDecorView = null;

    /**
     * 头部等级
     **/
    private TextView level;
    private String desc;   //个人简介
    /**
     * Holds 0, 1 or 2 as interpreted by setFollowState. A value of 2 makes the greet button open
     * chat instead of the greeting screen, and the follow toggle treats 0 as not followed.
     */
    private int follow;    //是否关注
    /**
     * Changed locally after each follow toggle rather than reloaded. A decrease is clamped at 0.
     */
    private int fans_count;
    private UserDataFragment userDataFragment;
    private LinearLayout headView = null;
    private int count = 0;//点赞数量

    private ImageView ivTitleBtnLeft;

    /**
     * Only the value "videolist" is checked; it opens the page on the third tab.
     */
    private String from;

    /**
     * Must run after initView sets userid and from, because the self check, the three fragments
     * and the initial tab all use them. It only binds views and listeners; the data arrives later
     * through getUserData.
     */
    private void initHeader() {
        headView = (LinearLayout) findViewById(R.id.headView);
        ivTitleBtnLeft = findViewById(R.id.ivTitleBtnLeft);
        ivUserMore = findViewById(R.id.ivUserMore);
        ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back2);
        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivUserMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iphoneBottomlist != null) {
                    iphoneBottomlist.setDataSource(ClubUserDetailActivity.this, optList);
                    iphoneBottomlist.setVisibility(true);
                }
            }
        });
        // The self-or-other branch below sets this view's final visibility.
        ivUserMore.setVisibility(Constants.IsUserLogin() ? View.VISIBLE : View.GONE);
        level = (TextView) findViewById(R.id.level);
        mUserIntro = (TextView) findViewById(R.id.user_intro);
        mUserFansView = findViewById(R.id.user_fans_view);
        mUserFansCount = (TextView) findViewById(R.id.user_fans_count);
        mUserFansText = (TextView) findViewById(R.id.user_fans_text);

        mUserConcernView = findViewById(R.id.user_concern_view);
        mUserConcernCount = (TextView) findViewById(R.id.user_concern_count);
        mUserConcernText = (TextView) findViewById(R.id.user_concern_text);
        mUserPraiseView = findViewById(R.id.user_praise_view);
        mUserPraiseCount = (TextView) findViewById(R.id.user_praise_count);
        mUserPraiseText = (TextView) findViewById(R.id.user_praise_text);
        mUserPraiseClick = (CardView) findViewById(R.id.user_praise_click);

        mUserGreetClick = (CardView) findViewById(R.id.user_greet_click);

        mUserInfoIndicator = (FixedIndicatorView) findViewById(R.id.user_info_indicator);
        mUserInfoViewPager = (ViewPager) findViewById(R.id.user_info_viewPager);
        mUserInfoAppbar = (AppBarLayout) findViewById(R.id.user_info_appbar);
        mUserInfoTitle = findViewById(R.id.user_info_title);
        mUserInfoEdit = findViewById(R.id.user_info_edit);
        mUserPraiseButtonText = findViewById(R.id.user_praise_button_text);

        mUserGreetClickText = findViewById(R.id.user_greet_click_text);
        ConstraintLayout user_name_layout2 = (ConstraintLayout) findViewById(R.id.user_fans_click);
        ConstraintLayout user_name_layout3 = (ConstraintLayout) findViewById(R.id.user_concern_click);

        LinearLayout user_praise_greet_ll = (LinearLayout) findViewById(R.id.user_praise_greet_ll);

        nameText = (TextView) findViewById(R.id.nameText);
        playCity = (TextView) findViewById(R.id.playCity);
        sexText = (TextView) findViewById(R.id.sexText);

        person_head = (CircleImageView) findViewById(R.id.person_head);
        person_head.setShowBigPic(true);

        level.setVisibility(View.GONE);
        sexText.setVisibility(View.GONE);

        // On the viewer's own profile, the edit button shows and the more menu and follow/greet
        // row hide. A null Constants.userInfo, as when logged out, takes the else branch.
        if (Constants.userInfo != null && userid.equals(Constants.userInfo.getString("user_id"))) {
            mUserInfoEdit.setVisibility(View.VISIBLE);
            ivUserMore.setVisibility(View.GONE);
            user_praise_greet_ll.setVisibility(View.GONE);
        } else {
            mUserInfoEdit.setVisibility(View.GONE);
            ivUserMore.setVisibility(View.VISIBLE);
            user_praise_greet_ll.setVisibility(View.VISIBLE);
        }

        // Selected tabs use colorPrimary and unselected tabs use color_212121; both stay at size
        // 16, so only the color changes.
        mUserInfoIndicator.setOnTransitionListener(new OnTransitionTextListener().setColor(
                ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.color_212121)).setSize(16, 16));

        ColorBar colorBar = new ColorBar(this, ContextCompat.getColor(this, R.color.colorPrimary), DensityUtil.dp2px(3));
        colorBar.setWidth(DensityUtil.dp2px(10));
        mUserInfoIndicator.setScrollBar(colorBar);

        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(mUserInfoIndicator, mUserInfoViewPager);

        indicatorPagerAdapter = new DefaultIndicatorPagerAdapter(this, getSupportFragmentManager());

        // Kept in a field because refreshHeader later pushes the loaded user_info into this
        // fragment.
        userDataFragment = UserDataFragment.newInstance(userid);
        indicatorPagerAdapter.addFragment(userDataFragment, "资料");
        indicatorPagerAdapter.addFragment(TopicFragment.newInstance(userid), "话题");
        indicatorPagerAdapter.addFragment(ClubFragment.newInstance(userid), "俱乐部");
        //设置3个tab 的viewpager一起左右滑动
        mUserInfoViewPager.setOffscreenPageLimit(3);
        indicatorViewPager.setAdapter(indicatorPagerAdapter);

        //传入了值就跳转到俱乐部tab
        if ("videolist".equals(from)){
            // Index 2 is the ClubFragment, the third tab added above. Passing false jumps there
            // without the scroll animation.
            mUserInfoViewPager.setCurrentItem(2,false);

        }

        mUserInfoAppbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // The fraction of the collapse travelled. For example, an offset of -150 with a
                // scroll range of 300 gives alpha 0.5, so the white title fades in as the app bar
                // collapses.
                float alpha = Math.abs(verticalOffset * 1.0f / appBarLayout.getTotalScrollRange());
                mUserInfoTitle.setTextColor(Utils.changeAlpha(ContextCompat.getColor(ClubUserDetailActivity.this, R.color.white), alpha));

            }
        });

        mUserPraiseClick.setOnClickListener(new View.OnClickListener() {//关注
            @Override
            public void onClick(View v) {
                if (!Constants.IsUserLogin()) {
                    Constants.gotoLogin(ClubUserDetailActivity.this);
                    return;
                }

                // The button flips before the request returns. onError restores the old state from
                // follow, which still holds the pre-click value because only onNext assigns it.
                boolean isAdd = true;
                if (follow == 0) {
                    isAdd = true;
                    setFollowState(1);
                } else {
                    isAdd = false;
                    setFollowState(0);
                }
                FansOrAnnentionManager.addOrCancelAttention(ClubUserDetailActivity.this, userid, isAdd, new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer type) {

                        follow = type;

                        // Types 1 and 2 count as followed and add one fan; any other value counts
                        // as unfollowed and removes one.
                        if (type == 1 || type == 2) {
                            setFollowState(type);
                            if (type == 2) {
                                // Overrides the greet label that setFollowState(2) has just set.
                                mUserGreetClickText.setText("发送消息");
                            }

                            ToastUtils.show("关注成功");
                            fans_count++;
                            mUserFansCount.setText(Utils.getFormatCount(fans_count));

                        } else {
                            setFollowState(type);
                            mUserGreetClickText.setText("打招呼");
                            ToastUtils.show("已取消关注");
                            fans_count--;
                            if (fans_count < 0) {
                                fans_count = 0;
                            }
                            mUserFansCount.setText(Utils.getFormatCount(fans_count));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        setFollowState(follow);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        });

        mUserInfoEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Constants.IsUserLogin()) {
                    Constants.gotoLogin(ClubUserDetailActivity.this);
                    return;
                }
                // The Runnable runs through Constants.checkUserLoginedExecmd after the plain login
                // check. Request code 1000 is the one onActivityResult matches.
                Constants.checkUserLoginedExecmd(ClubUserDetailActivity.this, new Runnable() {
                    @Override
                    public void run() {

                        Intent intent = new Intent();
                        intent.setClass(ClubUserDetailActivity.this, ClubMemberAccountActivity.class);
                        startActivityForResult(intent, 1000);
                    }
                });
            }
        });

        user_name_layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!Constants.IsUserLogin()) {
                    Constants.gotoLogin(ClubUserDetailActivity.this);
                    return;
                }
                Intent intent = new Intent(ClubUserDetailActivity.this, AttentionAndFansActivity.class);
                intent.putExtra("userId", userid);
                intent.putExtra("type", 0);//获取粉丝
                ClubUserDetailActivity.this.startActivity(intent);
            }
        });

        user_name_layout3.setOnClickListener(new View.OnClickListener() {//关注
            @Override
            public void onClick(View v) {

                if (!Constants.IsUserLogin()) {
                    Constants.gotoLogin(ClubUserDetailActivity.this);
                    return;
                }
                Intent intent = new Intent(ClubUserDetailActivity.this, AttentionAndFansActivity.class);
                intent.putExtra("userId", userid);
                intent.putExtra("type", 1);//获取关注
                ClubUserDetailActivity.this.startActivity(intent);
            }
        });

        mUserGreetClick.setOnClickListener(new View.OnClickListener() {//打招呼
            @Override
            public void onClick(View v) {

                if (!Constants.IsUserLogin()) {
                    Constants.gotoLogin(ClubUserDetailActivity.this);
                    return;
                }
                // With a mutual follow (2) the button opens chat. Otherwise it opens the greeting
                // screen with name, which is still an empty string if the user data has not
                // loaded.
                if (follow == 2) {
                    sendMessage();
                } else {
                    Intent intent = new Intent(ClubUserDetailActivity.this, SayHelloActivity.class);
                    intent.putExtra("user_id", userid);
                    intent.putExtra("name", name);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 获取用户资料
     */
    private void getUserData() {
        // Both queries run one after the other on a single worker thread, and the progress bar
        // hides only after both. initBottomList runs even when the queries fail, so the menu then
        // falls back to permission 0.
        showProgressBar();
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                // club_id is passed exactly as read from the Intent extra. A result counts as
                // successful only when its "ok" value is above 0.
                BasicBSONObject bo = DataBaseHelper.getUserOtherMessage(userid);
                BasicBSONObject clubPage = DataBaseHelper.getClubMainPageInfo(club_id);
                if (bo.getInt("ok") > 0) {
                    BasicBSONObject userExtend = (BasicBSONObject) bo.get("user_extend");
                    user_info = (BasicBSONObject) userExtend.get("user_info");
                    // Without a join_clubs field, the third tab title keeps the default count of
                    // 1.
                    if (userExtend.containsField("join_clubs")) {
                        BasicBSONList list = (BasicBSONList) userExtend.get("join_clubs");
                        if (list != null) {
                            join_clubs_number = list.size();
                        }
                    }
                    // Runs before refreshHeader, so follow, fans_count and the counts are set
                    // before the header and tab titles are painted.
                    initOtherUser(userExtend);
                }
                if (clubPage.getInt("ok") > 0) {
                    if (clubPage.containsField("permission")) {
                        permission = clubPage.getInt("permission", 0);
                    }
                }
                // A null user_info, after a failed load, makes refreshHeader return at once and
                // leaves the header unpainted.
                refreshHeader(user_info);
                initBottomList();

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
     * Posts to the UI thread and paints the header from the loaded record. An avatar URL ending in
     * avatar_middle.jpg is switched to avatar_big.jpg, e.g. ".../avatar_middle.jpg" becomes
     * ".../avatar_big.jpg", and it is kept in headurl for the transfer and charge screens.
     */
    private void refreshHeader(final BasicBSONObject user_info) {
        if (user_info == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                userDataFragment.refreshHeader(user_info);

                String headurl = user_info.getString("avatar");
                if (headurl != null && headurl.contains("avatar_middle.jpg")) {
                    headurl = headurl.replace("avatar_middle.jpg", "avatar_big.jpg");
                }
                ClubUserDetailActivity.this.headurl = headurl;
                person_head.LoadImgFromUrl(headurl);
                nameText.setText(user_info.getString("name"));

                mUserInfoTitle.setText(user_info.getString("name"));

                // Constants.getUserSex returning 0 picks the first label; any other value picks
                // the second.
                sexText.setText((Constants.getUserSex(user_info.getString("sex"))) == 0 ? "美女" : "帅哥");
                level.setText(user_info.getString("lv") + "级");

                String city = "";
                // On the viewer's own profile, the city stored in Constants.userInfo wins. An
                // empty or missing city falls back to address_city, and an empty result shows the
                // placeholder text.
                if (Constants.userInfo != null && userid.equals(Constants.userInfo.getString("user_id"))) {
                    city = Constants.userInfo.getString("city");
                }
                if (city == null || city.length() <= 0) {
                    city = user_info.getString("address_city");
                }
                playCity.setText(TextUtils.isEmpty(city) ? "暂无" : city);

                // Cached for the call dialog, the greeting and chat screens, and showCZDialog,
                // which searches by phone before name.
                phone = user_info.getString("phone");
                name = user_info.getString("name");

                // Uses join_clubs_number, which getUserData set earlier on the same worker pass.
                refreshPageAdapter(user_info);
                level.setVisibility(View.VISIBLE);
                sexText.setVisibility(View.VISIBLE);

                // Integer percentage guarded against zero games. For example, 7 wins of 9 gives
                // 700 / 9 = 77.
                int game_total = user_info.getInt("game_total");
                int game_win = user_info.getInt("game_win");
                int win_rate = 0;
                if (game_total != 0) {
                    win_rate = game_win * 100 / game_total;
                }

                initBaseInfoData(user_info);
            }
        });
    }


    /**
     * Runs on the worker thread and reads the counts and follow state from the extended record.
     * For the viewer's own profile it copies desc into Constants.userInfo, which initMyUserInfo
     * later falls back on.
     */
    private void initOtherUser(final BasicBSONObject user_extend) {
        if (user_extend == null) {
            return;
        }

        desc = user_extend.getString("desc");
        int digg = user_extend.getInt("digg");//点赞的人数
        int follow_count = user_extend.getInt("follow_count");//关注数
        fans_count = user_extend.getInt("fans_count");//粉丝数
        count = user_extend.getInt("count");         //点赞数量

        if (user_extend.containsField("follow")) {
            // Without a follow key, the field keeps its previous value (0 on first load).
            follow = user_extend.getInt("follow");
        }
        // A null desc becomes an empty string, so the intro never shows the text "null".
        if (desc == null) {
            desc = "";
        }
        if (Constants.userInfo != null && userid.equals(Constants.userInfo.getString("user_id"))) {
            Constants.userInfo.put("desc", desc);
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // When the record has no desc key, the counts and follow button are also left
                // unpainted, since this return skips the whole block.
                if (!user_extend.containsField("desc")) {
                    return;
                }
                mUserIntro.setText("简介: " + desc);
                mUserFansCount.setText(Utils.getFormatCount(fans_count));
                mUserConcernCount.setText(Utils.getFormatCount(follow_count));
                mUserPraiseCount.setText(Utils.getFormatCount(digg));

                setFollowState(follow);
            }
        });
    }

    /**
     * Packs one display row into a BSON object under the keys viewType, name, desc, key and img,
     * where img holds a drawable resource id.
     */
    private BasicBSONObject birthBaseInfo(String name, int viewType, String descText, String key, int rid) {
        BasicBSONObject bo = new BasicBSONObject();
        bo.put("viewType", viewType);
        bo.put("name", name);
        bo.put("desc", descText);
        bo.put("key", key);
        bo.put("img", rid);
        return bo;
    }

    /**
     * Posts to the UI thread. The null check makes the menu lists fill only on the first call,
     * while the data source and listener are set on every call.
     */
    private void initBottomList() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (iphoneBottomlist == null) {
                    ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
                    iphoneBottomlist = new IphoneBottomlist(ClubUserDetailActivity.this, decorView);

                    if (permission >= 10) {
                        optList.add(new BottomPopWindowBean("会费充值", 1));
                    }

                    if (permission >= 5) {
                        optList.add(new BottomPopWindowBean("拨打电话", 2));
                    }

                    optList.add(new BottomPopWindowBean("羽币转账", 3));
                    optList.add(new BottomPopWindowBean("羽毛赠送", 6));
                    optList.add(new BottomPopWindowBean("举报", 7));

                    isFriend();

                    czList.add(new BottomPopWindowBean("支付宝充值", 10));
                    czList.add(new BottomPopWindowBean("管理后台充值", 11));
                }
                iphoneBottomlist.setDataSource(ClubUserDetailActivity.this, optList);
                iphoneBottomlist.setIphoneBottomListener(new IphoneBottomlist.IphoneBottomListener() {
                    @Override
                    public void setOnItemClickListener(BottomPopWindowBean optBean) {

                        // These type numbers must match those given to BottomPopWindowBean in
                        // optList and czList. An unmatched type does nothing.
                        switch (optBean.getType()) {
                            case 11:
                                gotoCZHouTai();
                                break;
                            case 10:
                                gotoCZByAlipay();
                                break;
                            case 1:
                                addMoneyForMember();
                                break;
                            case 2:
                                // phone comes from user_info. It is an empty string if the user
                                // record never loaded.
                                Constants.showTelPhoneDialog(ClubUserDetailActivity.this, phone, "您确定要给该球友拨打电话吗？");

                                break;

                            case 3:
                                addYubi();
                                break;

                            case 4:
                                sendMessage();
                                break;
                            case 5:
                                addFriend();
                                break;
                            case 6:
                                giveYumao();
                                break;
                            case 7:
                                toReport();
                                break;
                        }
                    }
                });
            }
        });

    }

    /**
     * 羽币转账
     */
    private void addYubi() {
        // Opens the same screen as giveYumao; the two differ only by "from", 0 here and 1 there.
        // sex is always passed as 1.
        Intent intent = new Intent(ClubUserDetailActivity.this, TransferActivity.class);
        intent.putExtra("userId", userid);
        intent.putExtra("userName", name);
        intent.putExtra("headurl", headurl);
        intent.putExtra("sex", 1);
        intent.putExtra("from", 0);
        startActivity(intent);
    }

    /**
     * 羽毛赠送
     */
    private void giveYumao() {
        Intent intent = new Intent(ClubUserDetailActivity.this, TransferActivity.class);
        intent.putExtra("userId", userid);
        intent.putExtra("userName", name);
        intent.putExtra("headurl", headurl);
        intent.putExtra("sex", 1);
        intent.putExtra("from", 1);
        startActivity(intent);
    }

    /**
     * 判断是否是好友
     */
    private boolean isFriend() {
        // Fetches the full contact list from the chat server, which blocks while it waits. It
        // matches by substring, so a contact id that merely contains userid also counts, and any
        // exception yields false.
        try {
            boolean isFront = false;
            List<String> friendstt = EMClient.getInstance().contactManager().getAllContactsFromServer();
            int seize = friendstt.size();
            for (int i = 0; i < seize; i++) {
                if (friendstt.get(i).contains(userid)) {
                    isFront = true;
                }
            }

            return isFront;
        } catch (Exception e) {
            return false;
        }
    }

    /*举报*/
    private void toReport() {

        // The padding values are in pixels, not dp. An empty entry is still sent when confirmed.
        final EditText inputServer = new EditText(this);
        inputServer.setHint("请输入举报内容");
        inputServer.setPadding(32, 8, 16, 0);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("举报").setView(inputServer).setNegativeButton(
                "取消", null);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        final String content = inputServer.getText().toString();

                        Observable.create(new ObservableOnSubscribe<String>() {
                            @Override
                            public void subscribe(ObservableEmitter<String> emitter) throws Exception {

                                // Runs on the io scheduler. An exception thrown here, including
                                // one from a null Constants.userInfo, reaches the observer's
                                // onError.
                                BasicBSONObject info = DataBaseHelper.reportUser(Constants.userInfo.getString("user_id"), userid, content);
                                if (info == null) {
                                    emitter.onError(new Throwable("网络加载失败"));
                                    return;
                                }
                                if (LogE.isLog) {
                                    LogE.e("wbb", "举报： " + info.toString());
                                }
                                // On success, the server's error text is emitted as the value,
                                // which onNext ignores; the success toast comes from onComplete.
                                // On failure, that text becomes the toast message.
                                if (info.getInt("ok") > 0) {
                                    emitter.onNext(info.getString("error"));
                                    emitter.onComplete();
                                } else {
                                    emitter.onError(new Throwable(info.getString("error")));
                                }
                            }
                        }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new DefaultObserver<String>() {
                                    @Override
                                    public void onNext(String s) {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        ToastUtils.show(e.getMessage());
                                    }

                                    @Override
                                    public void onComplete() {
                                        ToastUtils.show("举报成功");
                                    }
                                });
                    }
                });

        builder.show();
    }

    /**
     * 添加好友
     */
    private void addFriend() {
        // On success, the phone number is appended to the locally stored list named easeadd, and
        // the object and list are created if they are missing. Repeat requests append the same
        // phone again.
        try {
            EMClient.getInstance().contactManager().addContact(userid, "加个好友吧！");
            if (!TextUtils.isEmpty(phone)) {
                BasicBSONObject bo = SqlBaseHelper.getSQLData("easeadd");
                BasicBSONList list = null;
                if (bo == null) {
                    bo = new BasicBSONObject();
                } else {
                    list = (BasicBSONList) bo.get("list");
                }
                if (list == null) {
                    list = new BasicBSONList();
                    bo.put("list", list);
                }
                list.add(phone);
                SqlBaseHelper.saveSQLData(bo, "easeadd");
            }
            ToastUtil.show(this, "申请已发出，等待对方确认！");
        } catch (Exception e) {
            // Any exception triggers a chat re-login when the chat session is not logged in, then
            // shows the failure toast.
            if (!EaseMobUtils.IsLoginEase()) {
                EaseMobUtils.EaseBackLoginByNow(ClubUserDetailActivity.this, null);
            }
            ToastUtil.show(this, "申请失败，请稍后再试！");
        }
    }

    /**
     * 发送消息
     */
    private void sendMessage() {
        Intent intent = new Intent(ClubUserDetailActivity.this, ChatActivity.class);
        intent.putExtra("userId", userid);
        intent.putExtra("userName", name);
        startActivity(intent);
    }

    /**
     * 会员充值
     */
    private void addMoneyForMember() {
        // Swaps the open sheet's entries to czList. The listener set in initBottomList stays in
        // place, so choosing type 10 or 11 reaches gotoCZByAlipay or gotoCZHouTai.
        iphoneBottomlist.setDataSource(this, czList);
        iphoneBottomlist.setVisibility(true);
    }

    /**
     * Searches the club's members by phone, or by name when the phone is blank, and opens the
     * charge screen for the first match. The progress bar is hidden on every path, including an
     * empty search result, where nothing opens.
     */
    private void showCZDialog(final int type) {
        showProgressBar();
        new Thread() {
            @Override
            public void run() {
                String tag = "";
                if (phone != null && phone.trim().length() > 0) {
                    tag = phone;
                } else if (name != null && name.trim().length() > 0) {
                    tag = name;
                }
                if (tag != null && tag.trim().length() >= 1) {
                    BasicBSONObject bo = DataBaseHelper.searchUser(club_id, tag);
                    if (bo.getInt("ok") > 0) {
                        BasicBSONList list = (BasicBSONList) bo.get("list");
                        if (list.size() > 0) {
                            // Only the first match is used. free_times is parsed as a float and
                            // then truncated, e.g. "2.9" becomes 2.
                            BasicBSONObject member = (BasicBSONObject) list.get(0);
                            String member_id = member.getString("member_id");
                            float balance = Constants.getRealFloat(member.getString("balance"));
                            float free = Constants.getRealFloat(member.getString("free_times"));
                            gotoForUserCZ(member_id, balance, (int) free);
                        }
                    } else {
                        ToastUtil.show(ClubUserDetailActivity.this, bo.getString("error"));
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hiddenProgressBar();
                        }
                    });
                    return;
                }
                ToastUtil.show(ClubUserDetailActivity.this, "用户信息不正确，无法充值！");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hiddenProgressBar();
                    }
                });

            }
        }.start();
    }

    /**
     * Posts to the UI thread because showCZDialog calls it from a worker thread. balance is
     * widened to a double extra.
     */
    private void gotoForUserCZ(final String member_id, final float balance, final int free) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Intent intent = new Intent();

                intent.setClass(ClubUserDetailActivity.this, ClubMemberAdjustCostActivity.class);
                intent.putExtra("club_id", club_id);
                intent.putExtra("user_id", userid);
                intent.putExtra("balance", (double) balance);
                intent.putExtra("member_id", member_id);
                intent.putExtra("free", free);
                startActivity(intent);

            }
        });

    }

    private void gotoCZByAlipay() {
        // Needs a non-empty phone and a non-null club_id; otherwise it only shows an error toast.
        if (phone == null || phone.length() < 1 || club_id == null) {
            ToastUtil.show(ClubUserDetailActivity.this, "数据错误无法充值");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("club_id", club_id);
        intent.putExtra("phone", phone);
        intent.putExtra("viewType", 1);
        intent.putExtra("recharge_user_id", userid);
        intent.putExtra("name", name);
        intent.putExtra("headurl", headurl);

        intent.setClass(ClubUserDetailActivity.this, ClubYuBiAccountCZActivity.class);
        startActivity(intent);
    }

    private void gotoCZHouTai() {

        showCZDialog(1);

    }

    /**
     * Opens the level and competition screen for this user, with from_val passed through as
     * viewType.
     */
    private void gotoOpenLevelAndCompetition(int from_val) {
        Intent intent = new Intent();
        intent.setClass(ClubUserDetailActivity.this, CenterLevelAndCompetitionActivity.class);
        intent.putExtra("ismain", false);
        intent.putExtra("user_id", userid);
        intent.putExtra("user_name", name);
        intent.putExtra("viewType", from_val);
        startActivity(intent);
    }

    /**
     * 运动足迹
     */
    private void gotoMyMoveMent() {
        Intent intent = new Intent();
        intent.setClass(ClubUserDetailActivity.this, MyMoveMentActivity.class);
        intent.putExtra("ismain", false);
        intent.putExtra("user_id", userid);
        startActivity(intent);
    }

    /**
     * 我的加入的俱乐部
     */
    private void openUserClubsList() {
        Intent intent = new Intent();
        intent.setClass(ClubUserDetailActivity.this, UserClubsListActivity.class);
        intent.putExtra("userid", userid);
        startActivity(intent);
    }

    private void gotoMyTalk() {
        Intent intent = new Intent();
        intent.setClass(ClubUserDetailActivity.this, MyTalkListActivity.class);
        intent.putExtra("friend_id", userid);
        startActivity(intent);
    }

    /**
     * user_info is sent as BSON-encoded bytes when loaded. my_equip is sent only when it is
     * non-empty.
     */
    private void gotoEquip(String equip) {
        Intent intent = new Intent();
        intent.setClass(this, CenterLevelAndCompetitionActivity.class);
        intent.putExtra("ismain", false);
        intent.putExtra("user_name", name);
        intent.putExtra("user_id", userid);
        if (user_info != null) {
            intent.putExtra("other_user_info", BSON.encode(user_info));
        }
        if (equip != null && !equip.equals("")) {
            intent.putExtra("my_equip", equip);
        }
        intent.putExtra("viewType", 1);
        startActivity(intent);
    }


    /**
     * 荣誉墙
     */
    private void gotoMyhorNor() {
        // A logged-out viewer gets no feedback; the call simply does nothing.
        if (Constants.IsUserLogin()) {
            Intent intent = new Intent();
            intent.setClass(this, HonorListActivity.class);
            intent.putExtra("user_id", userid);
            startActivity(intent);
        }
    }


    /**
     * The layout is set before any finish, and initHeader and getUserData run only for a valid,
     * non-system user id.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_info);
        userid = getIntent().getStringExtra("userid");
        club_id = getIntent().getStringExtra("club_id");
        from = getIntent().getStringExtra("from");
        // A missing or empty id finishes the page before initHeader could use it.
        if (userid == null || userid.length() < 1) {
            finish();
            return;
        }
        if (EaseMobUtils.isSystemAccount(userid)) {
            finish();
            return;
        }
        initHeader();
        getUserData();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * 接收编辑回来的数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1000 comes from the edit button. A null result Intent skips the refresh.
        if (requestCode == 1000 && data != null) {
            boolean isNoUpdataData = data.getBooleanExtra("isNoUpdataData", false);
            initMyUserInfo(isNoUpdataData);
        }
    }


    @Override
    public void onBackPressed() {

        // Lets the video player handle back first. The activity closes only when backPress returns
        // false.
        if (JzvdStd.backPress(this)) {
            return;
        }
        super.onBackPressed();
    }


    private void initBaseInfoData(BasicBSONObject user_info) {

    }

    /**
     * Rebuilds the tab titles with counts in the same order as the fragments added in initHeader.
     * For example, bbs_number 12 and 3 joined clubs give "话题 12" and "俱乐部 3".
     */
    private void refreshPageAdapter(BasicBSONObject user_info) {
        int bbsNumber = user_info.getInt("bbs_number");//话题数
        ArrayList<String> dataTitleList = new ArrayList<String>();
        dataTitleList.add("资料");
        dataTitleList.add("话题 " + bbsNumber);
        dataTitleList.add("俱乐部 " + join_clubs_number);

        indicatorPagerAdapter.addDataTitleList(dataTitleList, true);
        indicatorPagerAdapter.notifyDataSetChanged();
    }

    /**
     * State 1 shows followed with the greet label, state 2 shows the mutual icon with the chat
     * label, and any other value shows the follow prompt.
     */
    private void setFollowState(int follow) {
        if (follow == 1) {
            mUserPraiseButtonText.setText("已关注");

            mUserGreetClickText.setText("打招呼");
            Utils.settingDrawableLeft(ClubUserDetailActivity.this, mUserPraiseButtonText, R.drawable.ico_care_past);
        } else if (follow == 2) {
            mUserPraiseButtonText.setText("已关注");
            Utils.settingDrawableLeft(ClubUserDetailActivity.this, mUserPraiseButtonText, R.drawable.ico_care_mutual);

            mUserGreetClickText.setText("聊天");
        } else {
            mUserPraiseButtonText.setText("关注Ta");

            mUserGreetClickText.setText("打招呼");
            Utils.settingDrawableLeft(ClubUserDetailActivity.this, mUserPraiseButtonText, R.drawable.ico_care_new);
        }
    }

    /**
     * Repaints the header from Constants.userInfo after editing, but only on the viewer's own
     * profile. When isNoUpdataData is true and the stored desc is empty or null, the desc loaded
     * earlier is written back and shown; otherwise a non-null stored desc is shown.
     */
    private void initMyUserInfo(boolean isNoUpdataData) {

        if (Constants.userInfo != null && userid.equals(Constants.userInfo.getString("user_id"))) {
            String headurl1 = Constants.userInfo.getString("avatar");
            if (headurl1 != null && headurl1.contains("avatar_middle.jpg")) {
                headurl1 = headurl1.replace("avatar_middle.jpg", "avatar_big.jpg");
            }
            person_head.LoadImgFromUrl(headurl1);
            nameText.setText(Constants.userInfo.getString("name"));
            mUserInfoTitle.setText(Constants.userInfo.getString("name"));
            sexText.setText((Constants.getUserSex(Constants.userInfo.getString("sex"))) == 0 ? "美女" : "帅哥");
            String city = Constants.userInfo.getString("city");
            playCity.setText(TextUtils.isEmpty(city) ? "暂无" : city);
            name = Constants.userInfo.getString("name");
            String destr = Constants.userInfo.getString("desc");

            if (isNoUpdataData && ("".equals(destr) || destr == null)) {
                Constants.userInfo.put("desc", desc);
                mUserIntro.setText("简介: " + desc);
            } else if (destr != null) {
                mUserIntro.setText("简介: " + destr);
            }
        }
    }

}
