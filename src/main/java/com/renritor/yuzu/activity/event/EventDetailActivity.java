/*
 * Displays one club activity, named by the movement_id extra, and lets the current user sign up,
 * join the waitlist, quit, change head counts and leave comments, while organizers also get a
 * management menu. A pull-to-refresh runs getData on a worker thread, which copies the server
 * reply into this activity's fields. dealData, countMoveMentState, setBottomView and setViewData
 * then turn those fields into a join-state code and the visible screen, posting their view updates
 * through runOnUiThread. User actions either call DataBaseHelper on a new thread and then rerun
 * getData, or open another screen whose result in onActivityResult triggers a reload or a server
 * call. A countdown thread, controlled by the shared count_Thread_exist flag, rewrites the sign-up
 * deadline text each second, and scrolling and the two-tab indicator are kept in step.
 */
package com.renritor.yuzu.activity.event;

import android.animation.AnimatorInflater;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.model.LatLng;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ClubEditMovePublishActivity;
import com.renritor.yuzu.activity.ClubMainPageActivity;
import com.renritor.yuzu.activity.ClubMoveCostSetActivity;
import com.renritor.yuzu.activity.ClubMoveManageChargeActivity;
import com.renritor.yuzu.activity.ClubMoveManageSigninActivity;
import com.renritor.yuzu.activity.ClubMoveMentRewardActivity;
import com.renritor.yuzu.activity.ClubMoveMentSignUpActivity;
import com.renritor.yuzu.activity.ClubMovementChangeInfoActivity;
import com.renritor.yuzu.activity.EditTextActivity;
import com.renritor.yuzu.activity.MLoginActivity;
import com.renritor.yuzu.activity.MainActivity;
import com.renritor.yuzu.activity.MapActivity;
import com.renritor.yuzu.activity.base.BaseActivity;
import com.renritor.yuzu.adapter.event.EventCommentAdapter;
import com.renritor.yuzu.adapter.indicator.OnlyIndicatorPagerAdapter;
import com.renritor.yuzu.bean.ClubMoveMentDetailBean;
import com.renritor.yuzu.bean.ClubMoveMentRewardBean;
import com.renritor.yuzu.bean.MoveMentMessageBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.DensityUtil;
import com.renritor.yuzu.util.HtmlUtil;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.ResourceUtil;
import com.renritor.yuzu.util.ShareMessageUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.util.Utils;
import com.renritor.yuzu.util.glide.GlideUtil;
import com.renritor.yuzu.util.statusbar.StatusBarUtil;
import com.renritor.yuzu.view.HorizontalListImageView;
import com.renritor.yuzu.view.XCommonAdView;
import com.renritor.yuzu.view.dialog.YZMDialog;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import me.nereo.multi_image_selector.utils.ScreenUtils;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class EventDetailActivity extends BaseActivity {

    /**
     * Overwritten in initIntent by the intent extra, and getStringExtra yields null when the extra
     * is absent, so this empty default does not survive a launch without it; every server call and
     * outgoing intent passes this value through.
     */
    private String movement_id = "";
    private String club_name = "";
    private String club_id = "";
    /**
     * Raw club sub-object from the last successful getData; club_name, club_avatar and club_star
     * are read out of it there.
     */
    private BasicBSONObject club_info;
    private String club_avatar = "";
    private String gym_address = "";
    /**
     * Parsed in dealData from the string fields "payed", "payed1" and "payed2" through
     * Constants.getRealFloat; setViewData shows wmanPayed when the user's sex code is 0 and
     * manPayed otherwise, and all three go to the sign-up screen.
     */
    private float manPayed = 0, wmanPayed = 0, person_new = 0;
    /**
     * Parsed the same way as the fees from "yubi" and "yubi1", then cast to int, so any fractional
     * part is dropped.
     */
    private int manYubi = 0, womanYubi = 0;
    /**
     * Keeps its previous value when a reply has no "club_star" field; setViewData picks a colour
     * tier from it (5, 3 to 4, 1 to 2, below 1) and also feeds it to the rating bar.
     */
    private int club_star;
    private int balance_check = 0;
    private String title = "";
    /**
     * 1 when the server's "is_join" says the user has joined; only overwritten when that field is
     * present, and set to 0 directly by applyquitMoveMent after a successful quit.
     */
    private int isjoin = 0;
    /**
     * Server activity state parsed from a string in getData; it stays -1 until the first
     * successful load, and countMoveMentState turns it into join_movement_state.
     */
    private int movementstateFlag = -1;
    /**
     * Server display name of the state, appended to the toast in signUpEventDeal for states that
     * have no action.
     */
    private String movementstate = "";
    /**
     * Accumulates parsed comments across requests; commitComment uses its size as the offset of
     * the next page.
     */
    private ArrayList<ClubMoveMentDetailBean> commentlist = new ArrayList<>();
    private YZMDialog mDialog = null;
    /**
     * Page size for each comment request.
     */
    private int limit = 100;
    /**
     * Read from the intent; backActivity treats 100 as "return a result" and -1 as "open
     * MainActivity on leaving", and any other value just finishes.
     */
    private int fromActivity = 0;
    /**
     * Organizer list from the server; dealData only reads its first entry.
     */
    private BasicBSONList organizers_info;

    private TextView mTitle, mRightText, mTextView3, mTextView5,
            mEventDetailVenue,
            mEventDetailClubName, mEventDetailMoney, mEventDetailYubi, mEventDetailKm,
            mEventDetailClubLiveness, mEventDetailClubRecommendText, mEventDetailPublishedCommentsClick,
            mEventDetailPublishedCommentsNull, mEventDetailStatus, mEventDetailIngTip, mEventDetailProtectButtonText,
            mEventDetailProtectButtonTime, mAfterSigningUpButtonButton, mAfterSigningUpText, mAfterSigningUpButtonTopText, mEventDetailTextAa;
    private TextView mProtectText;
    private View event_detail_margin_view;

    private ImageView mBackLeftClick, mRightClick, mEventDetailClubLogo;
    private CoordinatorLayout mEventDetailCoordinator;
    private ImageView mEventDetailCallPhone, mEventDetailLocation, mEventDetailPeopleClick;
    private HorizontalListImageView mEventDetailMembers;
    private WebView mEventDetailWeb;
    private RatingBar mEventDetailClubRatingBar;
    private FrameLayout mEventDetailButtonFl, mTitleFl, mAfterSigningUpButtonClick, mAfterSigningUpTextClick, mEventDetailProtectButtonClick; // 未报名时底部View和已经报名和底部的View
    private SmartRefreshLayout mEventDetailRefresh;
    private AppBarLayout mEventDetailAppbar;
    private FixedIndicatorView mEventDetailIndicator;
    private EventCommentAdapter commentAdapter;
    private RecyclerView mEventDetailPublishedCommentsRlv;
    private LinearLayout mEventDetailPublishedCommentsLl, mEventDetailIntro;
    private CheckBox mProtectButton;
    private LinearLayout mProtectView;
    private LinearLayout mAfterSigningUpView;
    private TextView mEventDetailTime;
    private TextView mEventDetailOrganizer;
    private TextView mEventDetailNumberPeople;
    private TextView mEventDetailExplain;
    /**
     * Sum of the "number" field over the join list, rebuilt from zero on each dealData; shown as
     * the sign-up count and passed to the management screens and share title.
     */
    private int total_count = 0;

    /**
     * Sday, Stime and Week are the formatted start date, start time and end time built in dealData
     * from format1 and format2.
     */
    private String Sday = "";// 活动开始日期
    private String Stime = "";// 活动开始时间
    private String Week = "";// 活动结束时间
    /**
     * Waitlist uid text with brackets removed, filled only while the server state is 8; passed to
     * the member list screen.
     */
    private String attention_uids = "";
    private int menuCheckId = 0;
    private BasicBSONList joinList = null;
    /**
     * Written by countMoveMentState and by the countdown thread once time runs out; a server flag
     * not handled there leaves the previous code in place.
     */
    private int join_movement_state = 0;// 0,可报名;1,已报名;2,可候补;3,已候补;4,报名结束;5,活动截止;6,进行中;10,报名未开始
    /**
     * True while a countdown thread is looping; clearing it ends that loop at its next check, and
     * modifyTime refuses to start a second one while it is set.
     */
    private boolean count_Thread_exist = false;
    /**
     * Start time in milliseconds, derived from the server's seconds value; read by the countdown
     * thread and the share text.
     */
    private long mTimeStart = 0;
    /**
     * Head counts of the user's own entry; filled from the join list in dealData or from the
     * change-info screen result, and sent by signUpMoveMent.
     */
    private int manNum = 0, womanNum = 0;
    private String mdetail = "";
    /**
     * Venue coordinates from the reply; used for the map screen and the distance label.
     */
    private double gym_lng = 0, gym_lat = 0;
    private int supportyubi = 0;
    private int supportaa = 0;
    private int limit_num = 0;
    /**
     * format1 gives month and day, format2 hour and minute, format3 year-month-day; they are used
     * from both the worker thread (dealData) and the UI thread (share text).
     */
    SimpleDateFormat format1 = new SimpleDateFormat("MM月dd日", Locale.getDefault());
    SimpleDateFormat format2 = new SimpleDateFormat("HH:mm", Locale.getDefault());
    SimpleDateFormat format3 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    private boolean is_creator = false;
    private boolean is_manager = false;
    private boolean is_organizer = false;
    private String organizers_name, organizers_tel;
    /**
     * True when the server "complete" field is "1" or "-1"; a settled activity hides the manage
     * button even for privileged users.
     */
    private boolean is_settle = false;
    private PopupWindow mPopupWindow;
    private TextView settlemovement, markmovement, modiftymovement, sharemovement, shoufeimovement;
    /**
     * Pixel offsets for the management popup, converted from dp in initData.
     */
    private int popWindowOffX = 0, popWindowOffY = 0;
    /**
     * Reward entries from the server; non-empty shows the red packet entry and is converted to
     * beans in gotoReWardActivity.
     */
    private BasicBSONList reward = null;
    private ImageView settle_view;
    private XCommonAdView xCommonAdView;
    /**
     * Empty address_id means the map button only shows a toast; address is preferred over
     * gym_address for display when non-empty.
     */
    private String address_id = "", address = "";
    private OnlyIndicatorPagerAdapter adapter;

    private String gym_name = "";
    private FrameLayout red_packet_clik;

    private LinearLayout event_detail_number_people_click;
    private FrameLayout event_detail_indicator_fl;
    private NestedScrollView mEventDetailScroll;

    /**
     * Reads the activity id and the caller code; the rest of the screen is loaded later from the
     * server by movement_id.
     */
    @Override
    protected void initIntent() {
        super.initIntent();
        if (getIntent() != null) {
            movement_id = getIntent().getStringExtra("movement_id");
            fromActivity = getIntent().getIntExtra("fromActivity", 0);
        }
    }

    @Override
    protected void initView() {
        // All views below are looked up once here and then reused by every later method.
        setContentView(R.layout.activity_event_detail);
        mEventDetailCoordinator = findViewById(R.id.event_detail_coordinator);
        mEventDetailRefresh = findViewById(R.id.event_detail_refresh);
        mTitle = findViewById(R.id.title);
        mRightText = findViewById(R.id.right_text);
        mBackLeftClick = findViewById(R.id.back_left_click);
        mRightClick = findViewById(R.id.right_click);
        mTitleFl = findViewById(R.id.title_fl);
        mEventDetailAppbar = findViewById(R.id.event_detail_appbar);
        event_detail_indicator_fl = findViewById(R.id.event_detail_indicator_fl);
        mEventDetailStatus = findViewById(R.id.event_detail_status);
        mEventDetailClubLogo = findViewById(R.id.event_detail_club_logo);
        mEventDetailClubName = findViewById(R.id.event_detail_club_name);
        mEventDetailClubLiveness = findViewById(R.id.event_detail_club_liveness);
        mEventDetailClubRatingBar = findViewById(R.id.event_detail_club_rating_bar);
        mEventDetailClubRecommendText = findViewById(R.id.event_detail_club_recommend_text);
        mEventDetailIndicator = findViewById(R.id.event_detail_indicator);

        mEventDetailTime = findViewById(R.id.event_detail_time);
        mEventDetailTextAa = findViewById(R.id.event_detail_text_aa);
        mTextView3 = findViewById(R.id.textView3);
        mEventDetailMoney = findViewById(R.id.event_detail_money);
        mTextView5 = findViewById(R.id.textView5);
        mEventDetailYubi = findViewById(R.id.event_detail_yubi);
        mEventDetailOrganizer = findViewById(R.id.event_detail_organizer);
        mEventDetailCallPhone = findViewById(R.id.event_detail_call_phone);
        mEventDetailVenue = findViewById(R.id.event_detail_venue);
        mEventDetailKm = findViewById(R.id.event_detail_km);
        mEventDetailLocation = findViewById(R.id.event_detail_location);
        mEventDetailNumberPeople = findViewById(R.id.event_detail_number_people);
        mEventDetailMembers = findViewById(R.id.event_detail_members);
        mEventDetailPeopleClick = findViewById(R.id.event_detail_people_click);
        mEventDetailExplain = findViewById(R.id.event_detail_explain);
        mEventDetailIntro = findViewById(R.id.event_detail_intro); // mEventDetailIntro.getTop() 计算滑动
        mEventDetailWeb = findViewById(R.id.event_detail_web);
        mEventDetailPublishedCommentsLl = findViewById(R.id.event_detail_published_comments_ll); // mEventDetailPublishedCommentsLl.getTop() 计算滑动
        event_detail_number_people_click = findViewById(R.id.event_detail_number_people_click);
        mEventDetailPublishedCommentsClick = findViewById(R.id.event_detail_published_comments_click);
        mEventDetailPublishedCommentsRlv = findViewById(R.id.event_detail_published_comments_rlv);
        mEventDetailPublishedCommentsNull = findViewById(R.id.event_detail_published_comments_null);
        mEventDetailButtonFl = findViewById(R.id.event_detail_button_fl);
        mEventDetailIngTip = findViewById(R.id.event_detail_ing_tip);
        mProtectView = findViewById(R.id.protect_view);
        mProtectButton = findViewById(R.id.protect_button);
        mProtectText = findViewById(R.id.protect_text);
        mEventDetailProtectButtonClick = findViewById(R.id.event_detail_protect_button_click);
        mEventDetailProtectButtonText = findViewById(R.id.event_detail_protect_button_text);
        mEventDetailProtectButtonTime = findViewById(R.id.event_detail_protect_button_time);
        mAfterSigningUpView = findViewById(R.id.after_signing_up_view);
        mAfterSigningUpButtonClick = findViewById(R.id.after_signing_up_button_click);
        mAfterSigningUpButtonTopText = findViewById(R.id.after_signing_up_button_top_text);
        mAfterSigningUpButtonButton = findViewById(R.id.after_signing_up_button_button);
        mAfterSigningUpTextClick = findViewById(R.id.after_signing_up_text_click);
        mAfterSigningUpText = findViewById(R.id.after_signing_up_text);
        xCommonAdView = findViewById(R.id.xCommonAdView);
        red_packet_clik = findViewById(R.id.red_packet_clik);

        event_detail_margin_view = findViewById(R.id.event_detail_margin_view);

        mEventDetailScroll = findViewById(R.id.event_detail_scroll);

        // The comment list is vertical and backed by one EventCommentAdapter that showMoveMentData
        // fills.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mEventDetailPublishedCommentsRlv.setLayoutManager(manager);
        commentAdapter = new EventCommentAdapter(this);
        mEventDetailPublishedCommentsRlv.setAdapter(commentAdapter);

        // Selected tab text uses the primary colour and unselected text uses the grey colour; the
        // drawable bar marks the selected tab.
        OnTransitionTextListener onTransitionTextListener = new OnTransitionTextListener()
                .setColor(ContextCompat.getColor(this, R.color.colorPrimary)
                        , ContextCompat.getColor(this, R.color.color_757575));
        mEventDetailIndicator.setOnTransitionListener(onTransitionTextListener);
        DrawableBar drawableBar = new DrawableBar(this, R.drawable.bg_green_2dp);
        mEventDetailIndicator.setScrollBar(drawableBar);
        // Two tabs: activity details and comments; the comment tab title starts at a count of 0
        // and is rebuilt with the real count in showMoveMentData.
        adapter = new OnlyIndicatorPagerAdapter(this);
        adapter.addFragment("活动详情");
        adapter.addFragment("留言 0");
        mEventDetailIndicator.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        super.initData();
        // The offsets are 105 dp and 5 dp converted to pixels and applied as negative offsets when
        // the popup opens, shifting it left and up from the manage text.
        popWindowOffX = Constants.dip2px(this, 105);
        popWindowOffY = Constants.dip2px(this, 5);
        mRightClick.setImageResource(R.drawable.ico_nav_share);
        // Both header buttons start hidden; showivTitleBtnRigh reveals one of them after the first
        // load, once the user's role is known.
        mRightClick.setVisibility(View.GONE);
        mRightText.setText("管理");
        mRightText.setVisibility(View.GONE);
        // The sign-up button stays disabled until the disclaimer checkbox is ticked, as enforced
        // by its change listener.
        mEventDetailProtectButtonClick.setEnabled(false);
        // The first load comes from this refresh: the refresh listener answers it with getData,
        // which ends the spinner through finishRefresh. Load more is turned off because comments
        // are paged separately.
        mEventDetailRefresh.autoRefresh();
        mEventDetailRefresh.setEnableLoadMore(false);

        initPopupWindow();
        // This dialog is shared by cancelSignUp and cautionMoveMent and dismissed in onDestroy.
        mDialog = new YZMDialog(this);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mRightClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // club_id is only known after a successful getData, so a share tapped before that
                // does nothing.
                if (club_id != null && !"".equals(club_id)) {
                    shareContent();
                }
            }
        });

        mBackLeftClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backActivity();
            }
        });

        mEventDetailRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getData();
            }
        });

        mRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果是创建者、管理员或组织者
                if (is_creator || is_manager || is_organizer) {
                    // 显示管理菜单
                    if (mPopupWindow != null && !mPopupWindow.isShowing()) {
                        // Shown only when the popup exists and is not already open; touchable and
                        // focusable are set so its items and outside touches respond. The window
                        // is dimmed to 0.9 alpha, which the dismiss listener restores to 1.
                        mPopupWindow.setTouchable(true);
                        mPopupWindow.setFocusable(true);
                        backgroundAlpha(0.9f);
                        mPopupWindow.showAsDropDown(mRightText, -popWindowOffX, -popWindowOffY);
                    }
                } else {
                    // 分享
                    shareContent();
                }
            }
        });

        // organizers_tel becomes the placeholder "无" when the organizer has no phone, which the
        // mobile-number check rejects, so the dialog only opens for a phone that passes
        // Constants.isMobileNO; any exception is swallowed.
        mEventDetailCallPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (organizers_tel != null && organizers_tel.length() >= 1 && Constants.isMobileNO(organizers_tel)) {
                        Constants.showTelPhoneDialog(EventDetailActivity.this, organizers_tel, "您确定要给该组织者打电话吗？");
                    }
                } catch (Exception e) {
                }
            }
        });

        mEventDetailLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map screen gets the venue coordinates, names, address and organizer phone;
                // without an address_id a toast is shown instead.
                if (address_id != null && !"".equals(address_id)) {
                    Intent intent1 = new Intent();
                    intent1.putExtra("viewType", 2);
                    intent1.putExtra("mLatng", gym_lat);
                    intent1.putExtra("mLonng", gym_lng);
                    intent1.putExtra("address_name", address);
                    intent1.putExtra("gym_address", gym_address);
                    intent1.putExtra("gym_id", address_id);
                    intent1.putExtra("gym_name", gym_name);
                    intent1.putExtra("phone", organizers_tel);
                    intent1.setClass(EventDetailActivity.this, MapActivity.class);
                    startActivity(intent1);
                } else {
                    ToastUtil.show(EventDetailActivity.this, "无法获得地理信息");
                }
            }
        });

        event_detail_number_people_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoOpenMembersList();
            }
        });

        mEventDetailClubLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the club page needs a logged-in user; otherwise the login flow starts
                // and the club page is not opened.
                if (!Constants.IsUserLogin()) {
                    Constants.gotoLogin(EventDetailActivity.this);
                } else {
                    if (club_id != null && !"".equals(club_id)) {
                        Intent intent = new Intent();
                        intent.putExtra("club_id", club_id);
                        intent.putExtra("club_name", club_name);
                        intent.setClass(EventDetailActivity.this, ClubMainPageActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });

        mEventDetailPublishedCommentsLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text entered there comes back under request 165, and onActivityResult passes
                // it to commentContent.
                Intent intent = new Intent(EventDetailActivity.this, EditTextActivity.class);
                intent.putExtra("title", "留言");
                intent.putExtra("right_title", "提交");
                startActivityForResult(intent, 165);
            }
        });

        mProtectButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The checkbox alone controls whether the sign-up button can be pressed.
                if (isChecked) {
                    mEventDetailProtectButtonClick.setEnabled(true);
                } else {
                    mEventDetailProtectButtonClick.setEnabled(false);
                }
            }
        });

        mProtectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.gotoOpenWeb(EventDetailActivity.this, Constants.protocol_url, 3, null);
            }
        });

        mEventDetailProtectButtonClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The disclaimer button and the text under the joined view both go through
                // signUpEventDeal, which decides from isjoin and join_movement_state what to do.
                signUpEventDeal();
            }
        });

        mAfterSigningUpTextClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUpEventDeal();
            }
        });

        mAfterSigningUpButtonClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a joined user in state 1 can edit head counts; the screen returns the new
                // counts under request 115.
                if (isjoin == 1 && join_movement_state == 1) {// 已经报名了
                    Intent intent = new Intent();
                    intent.putExtra("manNum", manNum);
                    intent.putExtra("womanNum", womanNum);
                    intent.setClass(EventDetailActivity.this, ClubMovementChangeInfoActivity.class);
                    startActivityForResult(intent, 115);
                }
            }
        });

        red_packet_clik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when reward is still null.
                gotoReWardActivity();
            }
        });

        // Keeps the tab indicator in step with scrolling. The tops are read lazily on the first
        // scroll because views have no position before layout; a value that really is 0 is read
        // again on each event.
        mEventDetailScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            private int introTop = 0;
            private int commentsTop = 0;

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // commentsTop subtracts 12 dp, the gap the comment block keeps from the header it
                // docks under. Example: block top 1500 px and 12 dp = 36 px gives 1464.
                if (introTop == 0) {
                    introTop = mEventDetailIntro.getTop();
                }
                if (commentsTop == 0) {
                    // 要偏移上 mEventDetailPublishedCommentsLl.getTop() 与 约束顶部的view 的距离
                    commentsTop = mEventDetailPublishedCommentsLl.getTop() - DensityUtil.dp2px(12);
                }
                // 手指上滑动且滑动上了indicator，并且indicator还是选中第一个的
                if (scrollY > oldScrollY && oldScrollY >= commentsTop) {
                    // Scrolling down the content while already at or past the comment block
                    // selects the comment tab; the current-item check avoids re-selecting it.
                    if (mEventDetailIndicator.getCurrentItem() != 1) {
                        mEventDetailIndicator.setCurrentItem(1);
                    }
                }
                // 手指下滑动且滑动下了indicator，并且indicator还是选中第二个的
                if (scrollY < oldScrollY && oldScrollY < commentsTop) {
                    // Scrolling back up from above the comment block selects the details tab.
                    if (mEventDetailIndicator.getCurrentItem() != 0) {
                        mEventDetailIndicator.setCurrentItem(0);
                    }
                }
            }
        });

        // Tab taps move the scroll view. Both moves are posted so they run after pending layout.
        mEventDetailIndicator.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {
                if (select == 0) {
                    // The details tab jumps straight back to the top of the content.
                    mEventDetailScroll.post(new Runnable() {
                        @Override
                        public void run() {
                            mEventDetailScroll.fullScroll(View.FOCUS_UP);
                        }
                    });
                } else {

                    // smoothScrollBy moves relative to the current position, not to an absolute
                    // offset. Example: from scrollY 0 with the comment block top at 1500 px and 36
                    // px for 12 dp, the view scrolls by 1464 px. Collapsing the app bar first
                    // keeps the block from landing under the expanded header.
                    mEventDetailScroll.post(new Runnable() {
                        @Override
                        public void run() {
                            // 在滑动之前把头布局收起来
                            mEventDetailAppbar.setExpanded(false);
                            // 要偏移上 mEventDetailPublishedCommentsLl.getTop() 与 约束顶部的view 的距离
                            mEventDetailScroll.smoothScrollBy(0, mEventDetailPublishedCommentsLl.getTop() - DensityUtil.dp2px(12));
                        }
                    });
                }
            }
        });

        // Gives the app bar an elevation only when fully collapsed. isOpen remembers the last
        // state so the animator is reloaded just on a change, not on every offset callback;
        // setStateListAnimator needs API 21, hence the version check.
        mEventDetailAppbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isOpen = true;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is negative while collapsing; its absolute value reaching the
                // total scroll range means the bar is fully collapsed.
                if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (isOpen) {
                        if (Build.VERSION.SDK_INT >= 21) {
                            mEventDetailAppbar.setStateListAnimator(AnimatorInflater
                                    .loadStateListAnimator(EventDetailActivity.this, R.animator.appbar_elevation_4dp));
                        }
                        isOpen = false;
                    }

                } else {
                    if (!isOpen) {
                        if (Build.VERSION.SDK_INT >= 21) {
                            mEventDetailAppbar.setStateListAnimator(AnimatorInflater
                                    .loadStateListAnimator(EventDetailActivity.this, R.animator.appbar_elevation_0dp));
                        }
                        isOpen = true;
                    }
                }
            }
        });
    }

    /**
     * Sizes the spacer under the comment list so the comment block can scroll up to the header
     * even when the comments are short.
     */
    private void calculateBlankHeight() {
        // Posted so the comment block has been measured before its height is read.
        mEventDetailPublishedCommentsLl.post(new Runnable() {
            @Override
            public void run() {
                // 防止ScrollView点出空白区域
                int height = ScreenUtils.getScreenHeight(EventDetailActivity.this) - mEventDetailPublishedCommentsLl.getHeight()
                        - StatusBarUtil.getStatusBarHeight(EventDetailActivity.this);
                // height is screen height minus the comment block height minus the status bar.
                // Example: 1920 - 600 - 60 = 1260 px of spacer. A negative result, when the block
                // is taller than that space, is still applied; only exactly zero is skipped.
                if (height != 0) {
                    Utils.setLayoutParamsPx(event_detail_margin_view, height);
                }
            }
        });
    }

    /**
     * Opens the sign-up member list with the data it needs; "lindaPayed" carries person_new. Its
     * result under request 122 reloads the activity.
     */
    private void gotoOpenMembersList() {
        Intent intent = new Intent();
        intent.putExtra("viewType", 1);
        intent.putExtra("movement_id", movement_id);
        intent.putExtra("club_id", club_id);
        intent.putExtra("club_name", club_name);
        intent.putExtra("attention_uids", attention_uids);
        intent.putExtra("lindaPayed", person_new);
        intent.putExtra("isAdmin", is_manager);
        intent.putExtra("isSuperAdmin", is_creator);
        intent.setClass(this, SignUpMemberActivity.class);
        startActivityForResult(intent, 122);
    }

    /**
     * Builds the management popup once; each item calls menuOnItemClick with its code (0 settle, 1
     * sign-in management, 2 edit, 3 charges, 4 share).
     */
    private void initPopupWindow() {
        View view = getLayoutInflater().inflate(R.layout.yuzu_clubpoppupview, null);
        mPopupWindow = new PopupWindow(
                view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A background drawable is set because PopupWindow on older platform versions needs one
        // before outside touches dismiss it.
        mPopupWindow.setBackgroundDrawable(this.getResources().getDrawable(
                R.drawable.icon_tran));
        settlemovement = view.findViewById(R.id.settlemovement);
        markmovement = view.findViewById(R.id.markmovement);
        modiftymovement = view.findViewById(R.id.modiftymovement);
        shoufeimovement = view.findViewById(R.id.shoufeimovement);
        sharemovement = view.findViewById(R.id.sharemovement);
        settle_view = view.findViewById(R.id.settle_view);

        markmovement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuOnItemClick(1);
            }
        });

        shoufeimovement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuOnItemClick(3);
            }
        });

        settlemovement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuOnItemClick(0);
            }
        });
        sharemovement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuOnItemClick(4);
            }
        });
        modiftymovement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuOnItemClick(2);
            }
        });
        // Outside touches are allowed so the interceptor below receives ACTION_OUTSIDE.
        mPopupWindow.setOutsideTouchable(true);

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Undoes the 0.9 dimming applied when the popup was shown.
                backgroundAlpha(1f);// 隐藏之后透明度恢复

            }
        });
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // An outside touch closes the popup and is consumed; all other touches go to the
                // popup views as usual.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    // 参数从1到0
    private void backgroundAlpha(float bgAlpha) {

        // The alpha applies to the whole activity window, so it dims the page behind the popup.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);

    }

    /**
     * Converts each reward entry's "name", "number" and "image" into a bean list for the reward
     * screen. Creators and managers get permission 1; organizers and everyone else get 0.
     */
    private void gotoReWardActivity() {
        if (reward != null) {
            ArrayList<ClubMoveMentRewardBean> datalist = new ArrayList<>();
            for (Object item : reward) {
                BasicBSONObject object = (BasicBSONObject) item;
                ClubMoveMentRewardBean rewardBean = new ClubMoveMentRewardBean();
                rewardBean.setRewardname(object.getString("name"));
                rewardBean.setReward_num(object.getInt("number"));
                rewardBean.setRewardurl(object.getString("image"));
                datalist.add(rewardBean);
            }
            Intent intent = new Intent();
            intent.setClass(EventDetailActivity.this, ClubMoveMentRewardActivity.class);
            intent.putExtra("datalist", datalist);
            intent.putExtra("movement_id", movement_id);
            intent.putExtra("permission", (is_creator || is_manager) ? 1 : 0);
            startActivity(intent);

        }
    }

    /**
     * Closes the popup first so the dismiss listener restores window alpha, then builds one intent
     * carrying the id, club and head count shared by all destination screens.
     */
    private void menuOnItemClick(int position) {

        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        Intent intent = new Intent();
        intent.putExtra("movement_id", movement_id);
        intent.putExtra("club_id", club_id);
        intent.putExtra("club_name", club_name);
        intent.putExtra("total_add_join_number", total_count);

        switch (position) {
            // Share does not use the prepared intent.
            case 4:
                shareContent();
                break;
            case 3:
                // 收费
                intent.setClass(this, ClubMoveManageChargeActivity.class);
                startActivity(intent);
                break;
            case 1:
                // 管理签到
                intent.setClass(this, ClubMoveManageSigninActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            // Edit and settle results (requests 121 and 108) trigger a reload in onActivityResult;
            // charge and sign-in screens are started without a result.
            case 2:
                intent.setClass(this, ClubEditMovePublishActivity.class);
                startActivityForResult(intent, 121);

                break;
            case 0:
                // 结算
                intent.setClass(this, ClubMoveCostSetActivity.class);
                startActivityForResult(intent, 108);
                break;

            default:
                break;

        }

    }

    /**
     * Called from the loading thread, so it switches to the UI thread. The manage text needs a
     * privileged role, an unsettled activity and a logged-in user; otherwise the share icon is
     * shown instead. When the manage text appears, the share icon keeps whatever visibility it
     * had.
     */
    private void showivTitleBtnRigh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ((is_creator || is_manager || is_organizer) && (!is_settle && Constants.IsUserLogin())) {
                    mRightText.setVisibility(View.VISIBLE);
                } else {
                    mRightText.setVisibility(View.GONE);
                    mRightClick.setVisibility(View.VISIBLE);
                }
                // Only creators and managers see the settle item and its divider; organizers see
                // the rest of the menu.
                if (is_manager || is_creator) {
                    settlemovement.setVisibility(View.VISIBLE);
                    settle_view.setVisibility(View.VISIBLE);
                } else {
                    settlemovement.setVisibility(View.GONE);
                    settle_view.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Picks the action for the bottom bar. For a user not yet joined it acts on
     * join_movement_state; for a joined user only state 1 leads to cancelling. Example: state 5
     * with isjoin 0 shows the toast with the server state name.
     */
    private void signUpEventDeal() {
        // 0可报名；1已报名，可取消报名
        if (isjoin == 0) {
            // State 0 signs up, 2 joins the waitlist after a login check, 3 calls the waitlist
            // endpoint again from the already-waitlisted view; any other state only shows the
            // state name.
            switch (join_movement_state) {
                case 0:// 可报名
                {
                    if (!mProtectButton.isChecked()) {
                        ToastUtil.show(this, "不同意免责条款无法报名！");
                        break;
                    }

                    // 报名
                    if (!Constants.IsUserLogin()) {
                        // Login returns under request 104, the same code as a finished sign-up, so
                        // a "modify" value in that result triggers a reload.
                        Intent intent = new Intent();
                        intent.setClass(this, MLoginActivity.class);
                        intent.putExtra("loginType", 1);
                        startActivityForResult(intent, 104);
                    } else {
                        // club_id is empty until a successful load, which is reported as a data
                        // error instead of opening the sign-up screen.
                        if (club_id != null && !"".equals(club_id)) {
                            Intent intent = new Intent();
                            intent.setClass(this, ClubMoveMentSignUpActivity.class);
                            intent.putExtra("movement_id", movement_id);
                            intent.putExtra("movement_name", title);
                            intent.putExtra("club_name", club_name);
                            intent.putExtra("club_id", club_id);
                            intent.putExtra("manPayed", manPayed);
                            intent.putExtra("wmanPayed", wmanPayed);
                            intent.putExtra("orgernizer_name", organizers_name);
                            intent.putExtra("address_name", address);
                            intent.putExtra("person_new", person_new);
                            // "personav" repeats manPayed under another key, and the start date
                            // and time go as "month_time" and "day_time".
                            intent.putExtra("personav", manPayed);
                            intent.putExtra("balance_check", balance_check);
                            intent.putExtra("manYubi", manYubi);
                            intent.putExtra("womanYubi", womanYubi);
                            intent.putExtra("month_time", Sday);
                            intent.putExtra("day_time", Stime);
                            intent.putExtra("supportyubi", supportyubi);
                            startActivityForResult(intent, 104);
                        } else {
                            ToastUtil.show(this, "数据错误，无法报名");
                        }

                    }
                }
                break;
            case 2: {
                if (!Constants.IsUserLogin()) {
                    Intent intent = new Intent();
                    intent.setClass(this, MLoginActivity.class);
                    intent.putExtra("loginType", 1);
                    startActivityForResult(intent, 104);
                } else {
                    // 候补
                    cautionMoveMent();
                }
            }
            break;
            case 3: {
                //已报名候补
                cautionMoveMent();
            }
            break;

            default:
                ToastUtil.show(this, "该活动" + movementstate);
                break;
        }

        } else {

            // A joined user in any state other than 1 gets no action here.
            if (join_movement_state == 1) {// 取消报名
                cancelSignUp();
            }

        }
    }

    /**
     * Asks for confirmation in the shared dialog; only the confirm button leads to
     * applyquitMoveMent.
     */
    private void cancelSignUp() {
        mDialog.setTitle("系统提示");
        mDialog.setMessage("您确定要取消报名吗？");
        mDialog.setConfirm("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                applyquitMoveMent();
            }
        });
        mDialog.show();
    }

    /**
     * Called from worker threads, so the list and tab titles are updated on the UI thread. With
     * comments present, the tab titles are cleared and rebuilt so the second one shows the current
     * count, for example "留言 12". An empty list shows the empty hint and leaves the titles
     * unchanged.
     */
    private void showMoveMentData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (commentlist != null && commentlist.size() > 0) {
                    commentAdapter.addDataList(commentlist, true);
                    commentAdapter.notifyDataSetChanged();
                    mEventDetailPublishedCommentsNull.setVisibility(View.GONE);
                    adapter.clearTitles();
                    adapter.addFragment("活动详情");
                    adapter.addFragment("留言 " + commentlist.size());
                    adapter.notifyDataSetChanged();
                } else {
                    mEventDetailPublishedCommentsNull.setVisibility(View.VISIBLE);
                }

                // Recomputed after each update because the comment block height changes with its
                // content.
                calculateBlankHeight();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Closing the shared dialog here keeps it from outliving the activity window.
        super.onDestroy();
        if (mDialog != null) {
            mDialog.dismiss();
        }
        // Clearing the flag here ends a running countdown loop at its next check, and modifyTime
        // will not start a new countdown once the screen is finishing.
        count_Thread_exist = false;
    }

    /**
     * Back goes through backActivity, which sets the caller's result and finishes; the key is
     * still passed on to the superclass afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                backActivity();
                break;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Rejects blank text and a missing id before starting the request. The text has "<" and ">"
     * escaped as entities before Constants.getWebViewMessage wraps it.
     */
    private void commentContent(final String content) {
        if (content != null && content.trim().length() >= 1) {
            if (movement_id == null || !(movement_id.length() >= 1)) {
                ToastUtil.show(this, "无法评论此活动");
                return;
            }

            showProgressBar();

            new Thread() {
                public void run() {
                    BasicBSONObject object = DataBaseHelper.CommentMoveMent(movement_id,
                            Constants.getWebViewMessage(content.replace("<", "&lt;").replace(">", "&gt;")));
                    // On success the next page of comments is fetched from the current list size,
                    // so the new comment is appended to those already shown rather than the list
                    // being reloaded.
                    if (object.getInt("ok") > 0) {
                        commitComment();
                        showMoveMentData();
                    } else {
                        ToastUtil.show(EventDetailActivity.this, object.getString("error"));
                    }

                    // The progress bar is hidden on both paths, after the server reply has been
                    // handled.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hiddenProgressBar();
                        }
                    });
                }
            }.start();

        } else {
            ToastUtil.show(this, "请填写评论内容");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 104 covers both the login screen and the sign-up screen; only a result with
        // "modify" above 0 counts as a change.
        if (requestCode == 104) {
            if (data != null && data.getIntExtra("modify", 0) > 0) {// 报名成功才刷新列表
                // 报过名后，提示分享
                count_Thread_exist = false;
                // Clearing the flag first stops any running countdown so the reload can start a
                // fresh one. Only "modify" equal to 1 offers the share dialog.
                if (data.getIntExtra("modify", 0) == 1) {
                    shareMoveMent(1);
                }
                getData();

            }

        } else if (requestCode == 106) {
            if (data != null) {
                if (data.getIntExtra("commentFlag", 0) > 0) {
                    getData();
                }
            }

        } else if (requestCode == 105) {
            if (data != null) {
                if (data.getIntExtra("modify", 0) == 1) {
                    getData();

                }
            }
        } else if (requestCode == 108) {// 结算完毕
            getData();

        } else if (requestCode == 115) {
            // Counts returned by the change-info screen; a total of 0 means the user dropped all
            // places, which is handled as quitting, otherwise the join request is resent with the
            // new counts. Example: 2 men and 0 women resends with a total of 2.
            if (data != null) {
                manNum = data.getIntExtra("manNum", 0);
                womanNum = data.getIntExtra("womanNum", 0);
                if (manNum + womanNum == 0) {
                    applyquitMoveMent();
                } else {
                    signUpMoveMent();
                }
            }
        } else if (requestCode == 121) {
            getData();

        } else if (requestCode == 122) {
            // 跳转活动成员列表的回调
            getData();
        } else if (requestCode == 165) { // 评论区
            // The text comes back under the "content" extra and goes to commentContent, which
            // rejects null or blank text.
            if (data != null) {
                commentContent(data.getStringExtra("content"));
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * fromActivity 100 returns whether the user has joined ("logoFlag" 0 or 1) and the total head
     * count; -1 opens MainActivity before finishing; other values just finish.
     */
    private void backActivity() {
        if (fromActivity > 0) {
            if (fromActivity == 100) {
                Intent intent = new Intent();
                if (isjoin == 0) {
                    intent.putExtra("logoFlag", 0);
                } else {
                    intent.putExtra("logoFlag", 1);
                }
                intent.putExtra("signUpNumber", manNum + womanNum);
                setResult(RESULT_OK, intent);
            }
        } else {
            if (fromActivity == -1) {
                Intent intent = new Intent();
                intent.setClass(this, MainActivity.class);
                startActivity(intent);
            }
        }
        finish();
    }

    // 候补
    private void cautionMoveMent() {
        // Requests a waitlist place on a worker thread. On success the page reloads and the
        // server's "error" text is shown in the shared dialog without buttons as the message; on
        // failure it appears as a toast.
        showProgressBar();
        new Thread() {
            public void run() {
                final BasicBSONObject obejct = DataBaseHelper.cautionMoveMent(movement_id);
                if (obejct.getInt("ok") > 0) {
                    // getData starts its own thread, so the reload runs alongside the dialog shown
                    // next.
                    getData();
                    if (!isFinishing()) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                mDialog.setTitle("系统提示");
                                mDialog.setMessage(obejct.getString("error"));
                                mDialog.showButton(false);
                                mDialog.show();
                            }
                        });

                    }

                } else {
                    ToastUtil.show(EventDetailActivity.this, obejct.getString("error"));
                }
                // UI work is skipped once the activity is finishing, so nothing is posted to a
                // closing window.
                if (!isFinishing()) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            hiddenProgressBar();
                        }
                    });
                }

            }
        }.start();
    }

    /**
     * Sends the quit request with a null second argument; on success isjoin is set to 0 before the
     * reload, and the reload overwrites it again whenever the reply carries "is_join".
     */
    private void applyquitMoveMent() {
        showProgressBar();
        new Thread() {
            public void run() {

                BasicBSONObject object = DataBaseHelper.applyQuitMoveMent(movement_id, null);
                if (LogE.isLog) {
                    LogE.e("dev", "object: " + object.toString());
                }
                if (object.getInt("ok") > 0) {
                    Constants.userLoginByUserExistBYMain();
                    isjoin = 0;
                    getData();
                    ToastUtil.show(EventDetailActivity.this, ResourceUtil.getString(EventDetailActivity.this, R.string.optsucesss));
                } else {
                    ToastUtil.show(EventDetailActivity.this, object.getString("error"));
                }
                if (!isFinishing()) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            hiddenProgressBar();
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Ends the pull-to-refresh animation from any thread by posting to the UI thread.
     */
    private void finishRefresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mEventDetailRefresh != null) {
                    mEventDetailRefresh.finishRefresh();
                }
            }
        });
    }

    /**
     * Loads the activity on a new thread and copies the reply into fields. "ok" below 0 ends the
     * refresh and shows the error, above 0 parses the data; exactly 0 does neither, and the
     * refresh spinner keeps running.
     */
    private void getData() {
        new Thread() {
            @Override
            public void run() {
                BasicBSONObject parent = DataBaseHelper.getUserMoveMentDetail(movement_id);
                if (parent.getInt("ok") < 0) {
                    finishRefresh();
                    ToastUtil.show(EventDetailActivity.this, parent.getString("error"));
                } else if (parent.getInt("ok") > 0) {
                    BasicBSONObject object = (BasicBSONObject) parent.get("movement_info");
                    if (LogE.isLog) {
                        LogE.e("dev", "movement_info: " + object.toString());
                    }

                    // club_info, movement, movement_state, organizers_info and join_info are cast
                    // directly from the reply object.
                    club_info = (BasicBSONObject) object.get("club_info");
                    club_name = club_info.getString("name");
                    club_id = object.getString("club_id");

                    if (club_info.containsField("club_star")) {
                        club_star = club_info.getInt("club_star");
                    }

                    mEventDetailMembers.setClub_id(club_id);

                    club_avatar = club_info.getString("logo3");

                    title = object.getString("t");

                    // Fields guarded by containsField keep their previous values when absent, so a
                    // reply without them leaves earlier results in place.
                    if (object.containsField("is_join")) {
                        isjoin = object.getInt("is_join");
                    }

                    BasicBSONObject movement_date = (BasicBSONObject) object.get("movement");
                    BasicBSONObject movement_state = (BasicBSONObject) object.get("movement_state");
                    // The state arrives as a string and is parsed to the number that
                    // countMoveMentState switches on.
                    movementstateFlag = Integer.parseInt(movement_state.getString("state"));
                    movementstate = movement_state.getString("name");
                    organizers_info = (BasicBSONList) object.get("organizers_info");
                    joinList = (BasicBSONList) object.get("join_info");
                    address_id = movement_date.getString("address_id");
                    address = movement_date.getString("address");
                    gym_name = object.getString("gym_name");
                    gym_address = object.getString("gym_address");
                    mdetail = object.getString("c");
                    gym_lat = object.getDouble("gym_lat");
                    gym_lng = object.getDouble("gym_lng");
                    supportyubi = movement_date.getInt("support_yubi");
                    supportaa = movement_date.getInt("AA");
                    limit_num = movement_date.getInt("limit");

                    // Role flags come as the string "1" for creator and manager, while organizer
                    // rights come from a numeric "permission" above 0.
                    if (object.containsField("is_creator")) {
                        if (object.getString("is_creator").equals("1")) {
                            is_creator = true;
                        } else {
                            is_creator = false;
                        }
                    }
                    if (object.containsField("is_manager")) {
                        if (object.getString("is_manager").equals("1")) {
                            is_manager = true;
                        } else {
                            is_manager = false;
                        }
                    }

                    if (object.containsField("permission")) {
                        if (object.getInt("permission") > 0) {
                            is_organizer = true;
                        } else {
                            is_organizer = false;
                        }
                    }

                    // 是否已结算
                    if (movement_date.containsField("complete")) {
                        // Both "1" and "-1" count as settled; any other value counts as not
                        // settled.
                        if (movement_date.getString("complete").equals("1")
                                || movement_date.getString("complete").equals("-1")) {
                            is_settle = true;
                        } else {
                            is_settle = false;
                        }
                    }

                    // A reward value that is not a list leaves reward at its earlier value, since
                    // the cast failure is swallowed.
                    if (object.containsField("reward")) {
                        try {
                            reward = (BasicBSONList) object.get("reward");
                        } catch (Exception e) {
                        }
                    }

                    // The header buttons are decided before dealData runs; they need only the role
                    // and settlement flags set above.
                    showivTitleBtnRigh();
                    if (movement_date.containsField("balance_check")) {
                        balance_check = movement_date.getInt("balance_check");
                    }

                    xCommonAdView.loadAdListByType(4, club_id);

                    // dealData must run after all the fields above are set, since the views it
                    // updates read them.
                    dealData(movement_date);
                    finishRefresh();
                }
            }
        }.start();

    }

    /**
     * Turns the raw movement data into display values, the organizer, the head counts and the join
     * state, then refreshes the bottom bar and the main views in that order.
     */
    private void dealData(BasicBSONObject movement_date) {

        // Server times are seconds since the epoch; multiplying by 1000 gives the milliseconds
        // that Date and the countdown need. Example: 1700000000 becomes 1700000000000.
        mTimeStart = movement_date.getLong("bt") * 1000;
        long mTimeEnd = movement_date.getLong("et") * 1000;

        if (LogE.isLog) {
            LogE.e("dev", "mTimeEnd: " + mTimeEnd);
        }

        Sday = format1.format(new Date(mTimeStart));// 开始日期
        Stime = format2.format(new Date(mTimeStart));// 开始时间

        Week = format2.format(new Date(mTimeEnd));// 结束时间

        manPayed = Constants.getRealFloat(movement_date.getString("payed"));
        wmanPayed = Constants.getRealFloat(movement_date.getString("payed1"));
        person_new = Constants.getRealFloat(movement_date.getString("payed2"));

        manYubi = (int) Constants.getRealFloat(movement_date.getString("yubi"));
        womanYubi = (int) Constants.getRealFloat(movement_date.getString("yubi1"));

        // Only the first organizer is used; a missing phone becomes "无", which the call button's
        // mobile-number check rejects.
        if (organizers_info != null) {
            BasicBSONObject object = (BasicBSONObject) organizers_info.get(0);
            if (object.getString("name") != null) {
                organizers_name = object.getString("name");// 组织者
                organizers_tel = object.getString("phone") == null ? "无" : object.getString("phone"); // 电话
            }

        }

        // total_count is reset before summing, so repeated loads do not add up. Example: entries
        // with numbers 2, 1 and 3 give 6. A failure while reading an entry stops the loop and is
        // swallowed, leaving a partial sum.
        try {
            total_count = 0;
            BasicBSONList list = (BasicBSONList) movement_date.get("join");
            if (list != null) {
                for (int i = 0, size = list.size(); i < size; i++) {
                    BasicBSONObject sub = (BasicBSONObject) list.get(i);
                    total_count += sub.getInt("number");
                    if (Constants.userInfo != null) {
                        // 判断是否报名
                        if (isjoin == 1) {
                            // 该用户报名信息
                            if (Constants.userInfo.getString("user_id").equals(sub.getString("uid"))) {
                                // Only the current user's own entry sets manNum and womanNum, and
                                // only when isjoin is 1. joinMan/joinWomen are used when present.
                                // Otherwise the whole number goes to one side, chosen by
                                // getCurUserSex() (0 → womanNum).
                                if (sub.containsField("joinMan")) {
                                    // manNum and womanNum are not cleared before this loop, so
                                    // without a matching entry they keep the values from an
                                    // earlier load or from request 115.
                                    manNum = (int) Constants.getRealFloat(sub.getString("joinMan"));

                                    womanNum = (int) Constants.getRealFloat(sub.getString("joinWomen"));
                                } else {
                                    if (Constants.getCurUserSex() == 0) {
                                        womanNum = (int) Constants.getRealFloat(sub.getString("number"));
                                    } else {
                                        manNum = (int) Constants.getRealFloat(sub.getString("number"));
                                    }
                                }
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
        }

        // The state must be worked out before setBottomView and setViewData, since both read
        // join_movement_state.
        countMoveMentState(movement_date);

        setBottomView();
        setViewData();
    }

    /**
     * Shows the red packet entry only for a non-empty reward list; a null list also hides it.
     */
    private void showRewardView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 是否隐藏显示奖品view
                if (reward != null && reward.size() > 0) {
                    red_packet_clik.setVisibility(View.VISIBLE);
                } else {
                    red_packet_clik.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Fills the main views on the UI thread from the fields set in getData and dealData, then
     * starts the comment load and, when sign-up or waitlist is open, the countdown.
     */
    private void setViewData() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // 设置该显示的view
                mEventDetailCoordinator.setVisibility(View.VISIBLE);
                // 活动标题
                mEventDetailExplain.setText(title);
                // 活动时间
                mEventDetailTime.setText(" " + Sday + "  " + Stime + "-" + Week);

                // Sex code 0 shows the women's fee and coin count; any other code shows the men's.
                if (Constants.getCurUserSex() == 0) {
                    mEventDetailMoney.setText("" + wmanPayed);
                    mEventDetailYubi.setText("" + womanYubi);
                } else {
                    mEventDetailMoney.setText("" + manPayed);
                    mEventDetailYubi.setText("" + manYubi);
                }
                // 活动场地
                mEventDetailVenue.setText(TextUtils.isEmpty(address)
                        ? gym_address : address);

                // 距离与组织者
                float conutIntence = Constants.conutIntence(new LatLng(gym_lat, gym_lng));
                // A positive distance is shown with one decimal, for example 3.46 gives "3.5km"; 0
                // or less leaves the label empty.
                DecimalFormat df1 = new DecimalFormat("#####0.0");
                mEventDetailKm.setText((conutIntence > 0 ? df1.format(conutIntence) + "km" : ""));
                mEventDetailOrganizer.setText(organizers_name);
                // 报名人数
                mEventDetailNumberPeople.setText(Html.fromHtml(total_count + "/" +
                        (limit_num == 0 ? "无限制" : ("" + limit_num))));

                // 已报名列表
                MoveMentMessageBean bean = new MoveMentMessageBean();
                // The member strip gets the join list wrapped under "list", with an empty list
                // instead of null so the view always has a list to read.
                bean.setAddress_id(address_id);
                bean.setId(movement_id);
                bean.setClub_id(club_id);
                bean.setClub_name(club_name);
                BasicBSONObject object = new BasicBSONObject();
                object.put("list", joinList == null ? new BasicBSONList() : joinList);
                bean.setJoinObject(object);
                mEventDetailMembers.loadNetData(bean,
                        EventDetailActivity.this, null);

                mEventDetailClubName.setText(club_name);
                GlideUtil.loadImageCircleDefaule(EventDetailActivity.this, club_avatar, mEventDetailClubLogo);
                // 活力值
                if (club_star == 5) {
                    // Tier by club_star: 5 is red with the recommended label, 3 to 4 orange with
                    // the popular label, 1 to 2 the primary colour and 0 or below grey, both
                    // without a label and with a green bar. Example: 4 gives the orange tier.
                    mEventDetailClubLiveness.setTextColor(ContextCompat.getColor(EventDetailActivity.this,R.color.color_F14141));
                    mEventDetailClubLiveness.setBackgroundResource(R.drawable.bg_ffebeb_4dp);
                    mEventDetailClubRecommendText.setTextColor(ContextCompat.getColor(EventDetailActivity.this,R.color.color_F14141));
                    mEventDetailClubRecommendText.setText("推荐俱乐部");
                    Utils.setProgressDrawable(EventDetailActivity.this, mEventDetailClubRatingBar, R.drawable.bg_rating_bar_red);
                } else {
                    if (club_star >= 3) {
                        mEventDetailClubLiveness.setBackgroundResource(R.drawable.bg_fff7eb_4dp);
                        mEventDetailClubLiveness.setTextColor(ContextCompat.getColor(EventDetailActivity.this,R.color.color_FF9C00));
                        mEventDetailClubRecommendText.setTextColor(ContextCompat.getColor(EventDetailActivity.this,R.color.color_FF9C00));
                        mEventDetailClubRecommendText.setText("热门俱乐部");
                        Utils.setProgressDrawable(EventDetailActivity.this, mEventDetailClubRatingBar, R.drawable.bg_rating_bar_orange);
                    } else {
                        if (club_star >= 1) {
                            mEventDetailClubLiveness.setBackgroundResource(R.drawable.bg_f1f3f8_4dp);
                            mEventDetailClubLiveness.setTextColor(ContextCompat.getColor(EventDetailActivity.this, R.color.colorPrimary));
                        } else {
                            mEventDetailClubLiveness.setBackgroundResource(R.drawable.bg_gray_eb_4dp);
                            mEventDetailClubLiveness.setTextColor(ContextCompat.getColor(EventDetailActivity.this, R.color.color_757575));
                        }
                        mEventDetailClubRecommendText.setText("");
                        Utils.setProgressDrawable(EventDetailActivity.this, mEventDetailClubRatingBar, R.drawable.bg_rating_bar_green);
                    }
                }

                // The rating bar always shows five stars, with club_star as the filled count.
                mEventDetailClubRatingBar.setNumStars(5);
                mEventDetailClubRatingBar.setRating(club_star);

                // supportaa equal to 1 labels the fee as split evenly; any other value shows the
                // plain label.
                if (supportaa == 1) {
                    mEventDetailTextAa.setText("活动费用（AA制）");
                } else {
                    mEventDetailTextAa.setText("活动费用");
                }

                // The description URL is loaded half a second later; the Handler is created on the
                // UI thread, so the load also runs there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 活动详情网页
                        mEventDetailWeb.loadUrl(mdetail);
                        mEventDetailWeb.setVisibility(View.VISIBLE);
                    }
                }, 500);

                // 评论
                getCommentData();
                // showCountTime starts the countdown only for states 0 and 2.
                showCountTime();
            }
        });
    }

    /**
     * Maps the server state to join_movement_state: 1 becomes 10, 2 becomes 0 or 1 depending on
     * isjoin, 4 becomes 6, 3 becomes 5, 7 becomes 4, and 8 becomes 1, 2 or 3. Any other value
     * leaves the previous code unchanged.
     */
    private void countMoveMentState(BasicBSONObject movemnt_date) {
        switch (movementstateFlag) {
            case 1:// 报名未开始
                join_movement_state = 10;
                break;
            case 2:// 报名中
                if (isjoin == 0) {
                    join_movement_state = 0;
                } else {
                    join_movement_state = 1;
                }
                break;
            case 4:// 进行中
                join_movement_state = 6;
                break;
            case 3:// 活动截止
                join_movement_state = 5;
                break;

            case 8:// 候补中
                // 判断是否在候补列表中
                attention_uids = movemnt_date.getString("attention_uids");
                // The brackets are stripped from the stored uid text, for example "[101,202]"
                // becomes "101,202"; the membership test below is a plain substring check on that
                // text.
                if (attention_uids != null) {
                    attention_uids = attention_uids.replace("[", "").replace("]", "");
                }
                // A joined user counts as signed up even while the activity is waitlisting. With
                // no logged-in user or no uid text, the previous code stays in place.
                if (isjoin == 1) {
                    join_movement_state = 1;
                } else {
                    if (attention_uids != null) {
                        String uid = null;
                        if (Constants.userInfo != null) {
                            uid = Constants.userInfo.getString("user_id");
                        }
                        if (uid != null) {
                            if (attention_uids.contains(uid)) {
                                // 已经候补
                                join_movement_state = 3;
                            } else {
                                // 可候补
                                join_movement_state = 2;
                            }
                        }
                    }
                }
                break;
            case 7:// 报名结束
                join_movement_state = 4;
                break;
        }

        // 显示奖品
        showRewardView();
    }

    // 设置底部的view的状态
    private void setBottomView() {
        // Sets the bottom bar from join_movement_state on the UI thread: the disclaimer view for
        // states 0 and 2, the joined view for 1 and 3, and the tip line for 5 and 6. A code not
        // listed in the switch leaves the bar as it was.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (LogE.isLog) {
                    LogE.e("dev", "join_movement_state: " + join_movement_state);
                }

                // States 4 and 10 set tip text but keep the tip hidden, so those bars show only
                // the status label.
                switch (join_movement_state) {
                    case 0:
                        // 可报名
                        mProtectView.setVisibility(View.VISIBLE);
                        mEventDetailIngTip.setVisibility(View.GONE);
                        mAfterSigningUpView.setVisibility(View.GONE);
                        mEventDetailStatus.setText("正在报名");
                        mEventDetailStatus.setBackgroundResource(R.drawable.bg_sanjiao_green);
                        mEventDetailProtectButtonText.setText("立即报名");
                        break;
                    case 1:
                        // 已经报名根据报名人数显示对应的人数
                        mProtectView.setVisibility(View.GONE);
                        mEventDetailIngTip.setVisibility(View.GONE);
                        mAfterSigningUpView.setVisibility(View.VISIBLE);
                        mEventDetailStatus.setText("已报名");
                        mEventDetailStatus.setBackgroundResource(R.drawable.bg_sanjiao_green);
                        mAfterSigningUpButtonButton.setText(Html.fromHtml(" 男" + manNum + "人，女" + womanNum + "人"));
                        mAfterSigningUpButtonTopText.setText("修改报名信息");
                        mAfterSigningUpText.setText("取消报名");
                        break;
                    case 2:
                        // 可候补
                        mProtectView.setVisibility(View.VISIBLE);
                        mEventDetailIngTip.setVisibility(View.GONE);
                        mAfterSigningUpView.setVisibility(View.GONE);
                        mEventDetailProtectButtonText.setText("报名候补");
                        mEventDetailStatus.setText("可报候补");
                        mEventDetailStatus.setBackgroundResource(R.drawable.bg_sanjiao_green);
                        break;
                    case 3:
                        // 已候补
                        mProtectView.setVisibility(View.GONE);
                        mEventDetailIngTip.setVisibility(View.GONE);
                        mAfterSigningUpView.setVisibility(View.VISIBLE);
                        mAfterSigningUpButtonButton.setText(Html.fromHtml(" 男" + manNum + "人，女" + womanNum + "人"));
                        mAfterSigningUpButtonTopText.setText("修改报名信息");
                        mAfterSigningUpText.setText("取消候补");
                        mEventDetailStatus.setText("已报候补");
                        mEventDetailStatus.setBackgroundResource(R.drawable.bg_sanjiao_green);
                        break;
                    case 4:
                        // 报名结束
                        mProtectView.setVisibility(View.GONE);
                        mEventDetailIngTip.setVisibility(View.GONE);
                        mAfterSigningUpView.setVisibility(View.GONE);
                        mEventDetailIngTip.setText("已截止报名");
                        mEventDetailStatus.setText("报名结束");
                        mEventDetailStatus.setBackgroundResource(R.drawable.bg_sanjiao_gary);
                        break;
                    case 5:
                        // 活动截止
                        mProtectView.setVisibility(View.GONE);
                        mEventDetailIngTip.setVisibility(View.VISIBLE);
                        mAfterSigningUpView.setVisibility(View.GONE);
                        mEventDetailIngTip.setText("活动已截止");
                        mEventDetailStatus.setText("活动截止");
                        mEventDetailStatus.setBackgroundResource(R.drawable.bg_sanjiao_gary);
                        break;
                    case 6:
                        // 进行中
                        mProtectView.setVisibility(View.GONE);
                        mEventDetailIngTip.setVisibility(View.VISIBLE);
                        mAfterSigningUpView.setVisibility(View.GONE);
                        mEventDetailIngTip.setText("已截止报名");
                        mEventDetailStatus.setText("正在进行");
                        mEventDetailStatus.setBackgroundResource(R.drawable.bg_sanjiao_gary);
                        break;
                    case 10:
                        // 报名未开始
                        mProtectView.setVisibility(View.GONE);
                        mEventDetailIngTip.setVisibility(View.GONE);
                        mAfterSigningUpView.setVisibility(View.GONE);
                        mEventDetailIngTip.setText("活动尚未开始");
                        mEventDetailStatus.setText("正在报名");
                        mEventDetailStatus.setBackgroundResource(R.drawable.bg_sanjiao_green);
                        break;
                }

                // 活动截止时隐藏底部报名的view
                if (join_movement_state == 5) {
                    // Only the ended state hides the whole bottom bar; every other code keeps it
                    // visible.
                    mEventDetailButtonFl.setVisibility(View.GONE);
                } else {
                    mEventDetailButtonFl.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    // 获得评论信息
    private void getCommentData() {
        // Comments are fetched off the UI thread; commitComment makes a network request that
        // returns its result directly.
        new Thread() {
            @Override
            public void run() {
                commitComment();
            }
        }.start();
    }

    /**
     * Requests the page that starts after the comments already held; with a limit of 100, a list
     * of 100 asks for entries 100 to 199. Since the list is not cleared here, each call appends.
     */
    private void commitComment() {
        int pos = commentlist.size();// 从已加载的条数开始加载
        BasicBSONObject commentObject = DataBaseHelper.getMoveMentCommentList(movement_id, pos, limit);
        if (commentObject.getInt("ok") > 0) {
            BasicBSONList result = (BasicBSONList) commentObject.get("list");
            dealCommentList(result);

        }

    }

    /**
     * Converts server comments into adapter beans and appends them. An empty page returns before
     * showMoveMentData, so the empty hint is not updated for it.
     */
    private void dealCommentList(BasicBSONList news_chat_list) {
        int count = news_chat_list.size();
        if (count <= 0) {
            return;
        }
        for (int i = 0; i < count; i++) {
            BasicBSONObject object = (BasicBSONObject) news_chat_list.get(i);
            if (LogE.isLog) {
                LogE.e("dev", "object: " + object.toString());
            }
            ClubMoveMentDetailBean moveMentBean = new ClubMoveMentDetailBean();

            moveMentBean.setHeadUrl(object.getString("user_avatar"));

            moveMentBean.setTitlestr(object.getString("user_name"));
            moveMentBean.setCommenttime(object.getString("comment_time"));
            // HTML tags are removed from the stored comment, which was wrapped as HTML when
            // posted.
            moveMentBean.setMessagestr(HtmlUtil.delHtmlTag(object.getString("comment")));

            if (object.containsField("lv")) {
                moveMentBean.setLv(object.getInt("lv"));
            }

            moveMentBean.setViewType(1);
            try {
                // "女" maps to sex 0; any other value, a missing field or a read failure leaves or
                // sets 1.
                if (object.containsField("user_sex")) {
                    if (object.getString("user_sex").equals("女")) {
                        moveMentBean.setSex(0);
                    } else {
                        moveMentBean.setSex(1);
                    }
                } else {
                    moveMentBean.setSex(1);
                }
            } catch (Exception e) {
            }
            moveMentBean.setShowNum(3);
            commentlist.add(moveMentBean);

        }

        showMoveMentData();

    }

    private void clearCommentData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                commentlist.size();
            }
        });
    }

    /**
     * Builds the share payload on the UI thread and logs an analytics event both on opening and on
     * a completed share.
     */
    public void shareContent() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                MobclickAgent.onEvent(EventDetailActivity.this, "share_activity");

                // Removes "俱乐部" from the club name and appends it once, so the word is not
                // doubled; for example "网球俱乐部" and 12 sign-ups give "网球俱乐部活动，已有12人报名".
                String title = club_name.replace("俱乐部", "") + "俱乐部活动，已有" + total_count + "人报名";
                String webUrl = Constants.movementDetailUrl + movement_id;
                String content = getShareMessage();

                // The array order is link, title, body, image and a type tag, and must match what
                // ShareMessageUtils reads.
                ShareMessageUtils.shareMessage(EventDetailActivity.this, null,
                        new UMShareListener() {

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                MobclickAgent.onEvent(EventDetailActivity.this, "share_activity");
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {
                            }
                        }, 1, new String[]{webUrl, title, content, club_avatar, "movement"});

            }
        });

    }

    /**
     * Two lines: the start date as year-month-day plus the start hour and minute, then the place,
     * with address preferred over gym_address when it is non-empty.
     */
    private String getShareMessage() {
        String time = "时间：" + format3.format(new Date(mTimeStart));
        String content = time + " " + format2.format(new Date(mTimeStart)) + "\n地点：" +
                (TextUtils.isEmpty(address) ? gym_address : address);
        return content;
    }

    // 0:没报名 1:报名成功
    private void shareMoveMent(final int signUpFlag) {
        // Shown after a successful sign-up; signUpFlag 1 picks the success title. Sharing keeps
        // the user on the page, while the return button calls backActivity and leaves it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final YZMDialog shareMDialog = new YZMDialog(EventDetailActivity.this);
                shareMDialog.setTitle(signUpFlag == 1 ? "报名成功" : "分享报名");
                shareMDialog.setMessage("关注“示例平台”公众号，实时了解账户变动情况");
                shareMDialog.showButtonLine(false);
                shareMDialog.setConfirm("分享", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareMDialog.dismiss();
                        shareContent();
                    }
                });
                shareMDialog.setCancel("返回", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareMDialog.dismiss();
                        backActivity();
                    }
                });
                shareMDialog.setButtonBackground(R.drawable.yuzu_buttongreendrawable);
                shareMDialog.setButtonColor(getResources().getColor(R.color.white));
                shareMDialog.setCancelButtonBackground(R.drawable.yuzu_button_green_bound_drawable);
                shareMDialog.show();
            }
        });

    }

    /**
     * Resends the sign-up with the current head counts, the total first. Example: manNum 2 and
     * womanNum 1 send 3, 2, 1 and the fixed last argument 0; success reloads the page.
     */
    private void signUpMoveMent() {

        showProgressBar();

        new Thread() {
            public void run() {

                BasicBSONObject object = DataBaseHelper.applyJoinMoveMent(movement_id,
                        manNum + womanNum, manNum, womanNum, 0);

                if (object.getInt("ok") > 0) {
                    getData();
                    Constants.userLoginByUserExistBYMain();
                    ToastUtil.show(EventDetailActivity.this, "操作成功");
                } else {
                    ToastUtil.show(EventDetailActivity.this, object.getString("error"));
                }
                if (!isFinishing()) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            hiddenProgressBar();
                        }
                    });
                }
            }
        }.start();
    }

    // 显示时间
    private void showCountTime() {
        // Only open sign-up (0) and open waitlist (2) show the deadline countdown.
        if (join_movement_state == 0 || join_movement_state == 2) {
            modifyTime();
        }
    }

    /**
     * Starts one countdown thread; the flag check stops a second thread when the page reloads
     * while one is running, and a finishing activity starts none.
     */
    private void modifyTime() {
        if (!count_Thread_exist && !isFinishing()) {

            count_Thread_exist = true;
            new Thread() {
                public void run() {
                    while (count_Thread_exist) {
                        // Remaining time in milliseconds; at or below zero the sign-up window is
                        // treated as over.
                        long time = mTimeStart - System.currentTimeMillis();

                        if (time > 0) {
                            long diff = time;
                            // Splits the remainder into days, hours, minutes and seconds. Example:
                            // 90061000 ms gives 1 day (86400000), then 3661000 leaves 1 hour,
                            // 61000 leaves 1 minute and 1000 leaves 1 second.
                            long days = diff / (1000 * 60 * 60 * 24);
                            long hours = (diff - days * (1000 * 60 * 60 * 24))
                                    / (1000 * 60 * 60);
                            long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60))
                                    / (1000 * 60);
                            long seconds = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60) - minutes
                                    * (1000 * 60))
                                    / (1000);

                            // The parts are computed before the one-second sleep, so the shown
                            // value is about a second old when it appears.
                            try {
                                Thread.sleep(1000);
                            } catch (Exception e) {
                            }
                            // Rechecked after the sleep so nothing is posted once the flag has
                            // been cleared by onDestroy or a new sign-up.
                            if (count_Thread_exist) {
                                final long dd = days;
                                final long hh = hours;
                                final long mm = minutes;
                                final long ss = seconds;

                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // Zero days and zero hours are left out while minutes and
                                        // seconds always appear; the example above reads
                                        // "报名截止：1天1时1分1秒".
                                        String str = "报名截止：";
                                        str += dd < 1 ? "" : dd + "天";
                                        str += hh < 1 ? "" : hh + "时";
                                        str += mm < 1 ? "0分" : mm + "分";
                                        str += ss < 1 ? "0秒" : ss + "秒";
                                        str += "";

                                        mEventDetailProtectButtonTime.setText(Html.fromHtml(str));
                                    }
                                });

                            }
                        } else {

                            // Once the start time passes, the loop ends and the state becomes 4
                            // unless the server flag is 2, in which case the current code is kept;
                            // the bottom bar is then redrawn.
                            count_Thread_exist = false;
                            join_movement_state = (movementstateFlag == 2 ? join_movement_state : 4);
                            setBottomView();

                        }
                    }
                }
            }.start();
        }

    }

}
