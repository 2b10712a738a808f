/*
 * Shows one club event's detail screen and runs the user's sign-up, waitlist, cancel, comment and
 * share actions for it. getData fetches the event on a worker thread and dealData turns the
 * response into fields. countMoveMentState then combines the server state with the join flag into
 * join_movement_state, and setBottomView, showCountTime and setViewData render from those fields
 * through runOnUiThread. Most actions either open another screen with startActivityForResult,
 * whose result in onActivityResult leads back to getData, or send a request on a new thread and
 * then call getData themselves. Comments are paged into commentlist and copied into the adapter's
 * list only on the comment tab, and one countdown thread, guarded by count_Thread_exist, updates
 * the bottom bar until the start time passes.
 */
package com.renritor.yuzu.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.ClubMovementDetailAdapter;
import com.renritor.yuzu.bean.ClubMoveMentDetailBean;
import com.renritor.yuzu.bean.ClubMoveMentRewardBean;
import com.renritor.yuzu.bean.MoveMentMessageBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ResourceUtil;
import com.renritor.yuzu.util.ShareMessageUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.HorizontalListImageView;
import com.renritor.yuzu.view.XCommonAdView;
import com.renritor.yuzu.view.dialog.YZMDialog;
import com.renritor.yuzu.widget.XBackTextView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class ClubMoveMentDetailActivity extends BaseActivity {
    private LinearLayout comment_view;
    private LinearLayout movement_bottom;
    private LinearLayout protect_view;
    private LinearLayout headView;
    private ListView listview;
    private EditText comment_text_view;// -------------------------------------------评论
    private Button commit_button;
    private Button signButton;// -------------------------------------------报名按钮
    private Button modifyButton;// -------------------------------------------修改按钮
    private TextView textTitle1;
    private TextView textTitle2;
    private TextView textTitle3;
    private RadioButton commentButton;// -------------------------------------------留言按钮
    private ImageView settle_view;// -------------------------------------------操作右边的红点
    private ImageView leave_word;//------------------------------------------------评论按钮
    private TextView movement_title;// -------------------------------------------活动title
    private TextView textTime;// -------------------------------------------时间
    private TextView textMoney;// -------------------------------------------价格
    private TextView settlemovement;// -------------------------------------------结算
    private TextView markmovement;// -------------------------------------------签到
    private TextView shoufeimovement;// -------------------------------------------收费
    private TextView sharemovement;// -------------------------------------------分享
    private TextView modiftymovement;
    private TextView protect_text;// -------------------------------------------免责协议
    private TextView signup_info;// -------------------------------------------报名信息
    private CheckBox protect_button;// -------------------------------------------免责协议勾选
    private View redpack_page;// -------------------------------------------红包
    private View movement_orgernizer;// -------------------------------------------组织者
    private View movement_members;// -------------------------------------------已报名会员
    private View movement_changdi;// -------------------------------------------场地
    private View check_club_page;// -------------------------------------------俱乐部主页
    private HorizontalListImageView members;
    private ClubMovementDetailAdapter adapter = null;
    /**
     * Backing list handed to the adapter. In this code it is only cleared and, on the comment tab,
     * refilled from commentlist, so its content is always either empty or a copy of the loaded
     * comments.
     */
    private ArrayList<ClubMoveMentDetailBean> list = new ArrayList<ClubMoveMentDetailBean>();// ListView控件的信息数据源
    /**
     * Holds every comment fetched so far. Its size is the skip offset for the next page in
     * commitComment, and nothing here clears it, so it only grows.
     */
    private ArrayList<ClubMoveMentDetailBean> commentlist = new ArrayList<ClubMoveMentDetailBean>();// ListView控件的评论数据源
    private YZMDialog mDialog = null;
    /**
     * Comes only from the launching Intent, and onCreate needs it to be longer than one character
     * before it builds anything.
     */
    private String movement_id = "";
    private String club_name = "";
    private String club_id = "";
    private String club_avatar = "";// -------------------------------------------获取俱乐部头像
    private String gym_address = "";// -------------------------------------------场地地址
    /**
     * Prices parsed in dealData from payed, payed1 and payed2. setViewData shows manPayed or
     * wmanPayed by the user's sex, and all three go to the sign-up screen; person_new also goes to
     * the member list as lindaPayed.
     */
    private float manPayed = 0;
    private float wmanPayed = 0;
    private float person_new = 0;
    /**
     * Yubi prices from yubi and yubi1, cast to int from the float that Constants.getRealFloat
     * returns, so any fractional part is dropped.
     */
    private int manYubi = 0;
    private int womanYubi = 0;
    private int balance_check = 0;// -------------------------------------------时候限制余额报名
    private String title = "";// -------------------------------------------活动title
    /**
     * Join flag from the server's is_join, where 0 means not joined. It is only overwritten when
     * the field is present, and applyquitMoveMent sets it to 0 before refreshing.
     */
    private int isjoin = 0;
    /**
     * Raw server state parsed from movement_state.state; it stays -1 until the first successful
     * getData. countMoveMentState maps it to join_movement_state, and the countdown reads it to
     * pick the state to fall back to when time runs out.
     */
    private int movementstateFlag = -1;
    private String movementstate = "";
    /**
     * Page size for each comment request; the offset is commentlist.size().
     */
    private int limit = 50;// -------------------------------------------评论Limit
    /**
     * backActivity treats 100 as "return a result to the caller" and -1 as "open MainActivity
     * before finishing". Any other value just finishes.
     */
    private int fromActivity = 0;// 0是默认
    private String Sday = "";// -------------------------------------------开始日期
    private String Stime = "";// -------------------------------------------开始时间
    /**
     * Holds the "et" time formatted as HH:mm, which is printed after the start clock in textTime.
     * For example, a start at 19:00 and this value at 21:00 give " <day>  19:00-21:00".
     */
    private String Week = "";// -------------------------------------------结束时间
    /**
     * Waitlist user ids read from attention_uids with the square brackets removed, so "[a,b]"
     * becomes "a,b". It is set only when the server state is 8 and is passed on to the member
     * list.
     */
    private String attention_uids = "";
    private String address_id = "";
    private String address = "";
    private String gym_name = "";
    /**
     * Selected tab: 0 shows the intro WebView with an empty list, and 1 shows the comments in the
     * list.
     */
    private int menuCheckId = 0;
    private BasicBSONList organizers_info;//组织者列表
    private String organizers_name;
    private String organizers_tel;
    private BasicBSONObject club_info;//俱乐部基本信息
    /**
     * Raw join_info list handed to the members strip in setViewData. When it is null, an empty
     * list is wrapped instead.
     */
    private BasicBSONList joinList = null;
    private int join_movement_state = 0; // 0：报名 1：已报名 2：可报候补 3：已候补 4：报名结束 5：活动截止 6：活动进行中 10：尚未开始
    /**
     * Shared between the UI thread and the countdown thread, and true while a countdown loop runs.
     * Clearing it makes the loop exit at its next check and lets modifyTime start a new loop.
     */
    private boolean count_Thread_exist = false;// 计算时间线程是否存在
    /**
     * Event start in milliseconds ("bt" times 1000). The countdown counts toward this value, and
     * getShareMessage uses its date and clock.
     */
    private long mTimeStart = 0;
    private WebView moveDetail_web;// -------------------------------------------活动介绍
    private int manNum = 0;
    private int womanNum = 0;
    /**
     * Value under "c", which showMoveMentData loads into the intro WebView as a URL.
     */
    private String mdetail = "";
    private double gym_lng = 0;
    private double gym_lat = 0;
    private int supportyubi = 0;
    private int supportaa = 0;
    /**
     * Attendance cap from "limit"; signup_info shows 0 as no limit.
     */
    private int limit_num = 0;
    private TextView support_yubi;// -------------------------------------------是否支持羽币
    private TextView support_aa;// -------------------------------------------是否AA
    /**
     * Sum of every "number" in the join list. It is shown in signup_info and in the share title,
     * and passed to the management screens as total_add_join_number.
     */
    private int total_count = 0;
    private XCommonAdView xCommonAdView;// -----------------广告
    /**
     * format1 gives the month-day label, and format2 gives the HH:mm clock for start, end and
     * share text. format3 gives the yyyy-MM-dd string that getShareMessage compares with
     * Constants.getNowDayAfterOrBeforeDay. All three use the device locale and default time zone.
     */
    SimpleDateFormat format1 = new SimpleDateFormat("MM月dd日", Locale.getDefault());
    SimpleDateFormat format2 = new SimpleDateFormat("HH:mm", Locale.getDefault());
    SimpleDateFormat format3 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * The four role and settle flags keep their earlier values when a getData response lacks the
     * matching field. They decide the title button, the popup's settle item and the permissions
     * passed to other screens.
     */
    private boolean is_creator = false;// 是否为活动创建者
    private boolean is_manager = false;// 是否为管理员
    private boolean is_organizer = false;// 是否为活动组织者
    private boolean is_settle = false;// 活动是否已经结算
    private PopupWindow mPopupWindow;
    /**
     * Pixel values from 105dp and 5dp. They are applied as negatives in showAsDropDown, so the
     * popup opens shifted left of the title button and slightly up over it.
     */
    private int popWindowOffX = 0;
    private int popWindowOffY = 0;
    /**
     * Prize list read from "reward". It controls whether the red-packet row shows and is converted
     * to beans when that row is tapped.
     */
    private BasicBSONList reward = null;
    private View selector_layout;
    private RadioGroup selector_view;
    private View footerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yuzu_clubmovementdetail);
        // movement_id is required. fromActivity defaults to 0 and only changes how backActivity
        // leaves the screen.
        movement_id = this.getIntent().getStringExtra("movement_id");
        fromActivity = this.getIntent().getIntExtra("fromActivity", 0);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // An id that is null, or one character or shorter, skips initView entirely, so the bare
        // layout shows with no listeners and no data request.
        if (movement_id != null && movement_id.length() > 1)
            this.initView();
    }

    @Override
    public void initView() {
        super.initView();
        // The title bar views are inherited fields and must be bound before the listeners that use
        // them are set.
        ivTitleName = (TextView) this.findViewById(R.id.ivTitleName);
        ivTitleBtnLeft = (XBackTextView) this.findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnRigh = (XBackTextView) this.findViewById(R.id.ivTitleBtnRigh);
        movement_bottom = (LinearLayout) findViewById(R.id.movement_bottom);
        textTitle1 = (TextView) findViewById(R.id.textTitle1);
        textTitle2 = (TextView) findViewById(R.id.textTitle2);
        textTitle3 = (TextView) findViewById(R.id.textTitle3);
        protect_view = (LinearLayout) findViewById(R.id.protect_view);
        protect_text = (TextView) findViewById(R.id.protect_text);
        protect_button = (CheckBox) findViewById(R.id.protect_button);
        signButton = (Button) findViewById(R.id.signButton);
        modifyButton = (Button) findViewById(R.id.modifyButton);
        popWindowOffX = Constants.dip2px(this, 105);
        popWindowOffY = Constants.dip2px(this, 5);

        // listview must be bound before initHeadView, which adds the header to it. The header and
        // footer are both added before setAdapter because older platform versions refuse header or
        // footer views added after an adapter is set.
        listview = (ListView) this.findViewById(R.id.listview);
        footerView = inflater.inflate(R.layout.yuzu_clubmovementdetailfooter, null);
        initHeadView();
        adapter = new ClubMovementDetailAdapter(this, list);
        listview.addFooterView(footerView);
        listview.setAdapter(adapter);
        // The sign button is enabled only while the disclaimer box is checked. signUpEventDeal
        // still checks the box itself before it opens the normal sign-up path.
        protect_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {// 选上
                    signButton.setEnabled(true);
                } else {// 未选
                    signButton.setEnabled(false);
                }
            }
        });
        this.ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
        this.ivTitleName.setText(ResourceUtil.getString(this, R.string.activitydetailtext_str));
        this.ivTitleBtnRigh.setImageResource(R.drawable.share_icon_movement);
        this.ivTitleBtnRigh.setVisibility(View.GONE);
        this.ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareContent();
            }
        });
        this.ivTitleBtnLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                backActivity();
            }
        });

        // Underlines the disclaimer label through HTML so it reads as a link; tapping it opens
        // Constants.protocol_url.
        protect_text.setText(Html.fromHtml("<u>" + this.getString(R.string.disclaimerstr) + "</u>"));// 免责协议
        protect_text.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 打开免责条款
                Constants.gotoOpenWeb(ClubMoveMentDetailActivity.this, Constants.protocol_url, 3, null);
            }
        });
        this.signButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                signUpEventDeal();
            }
        });
        this.modifyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Only a joined user in state 1 can change counts. The change screen gets the
                // current man and woman counts and returns new ones under request code 115.
                if (isjoin == 1 && join_movement_state == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("manNum", manNum);
                    intent.putExtra("womanNum", womanNum);
                    intent.setClass(ClubMoveMentDetailActivity.this, ClubMovementChangeInfoActivity.class);

                    startActivityForResult(intent, 115);
                }
            }
        });

        // redpack_page is found in initHeadView, so the header has to be inflated before this
        // listener is set.
        redpack_page.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                gotoReWardActivity();
            }
        });

        // This text and listener stay for the life of the screen. showivTitleBtnRigh later makes
        // the button visible and may relabel it for sharing.
        this.ivTitleBtnRigh.setText("管理");
        ivTitleBtnRigh.setVisibility(View.GONE);
        // The creator, managers and organizers get the management popup when it is not already
        // open, and everyone else shares directly. Touch and focus are switched on just before
        // showing, and the window is dimmed to 0.9 until poponDismissListener restores it.
        this.ivTitleBtnRigh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_creator || is_manager || is_organizer) {
                    if (mPopupWindow != null && !mPopupWindow.isShowing()) {
                        mPopupWindow.setTouchable(true);
                        mPopupWindow.setFocusable(true);
                        backgroundAlpha(0.9f);
                        mPopupWindow.showAsDropDown(ivTitleBtnRigh, -popWindowOffX, -popWindowOffY);
                    }
                } else {
                    shareContent();
                }
            }
        });
        // The popup must exist before any getData result arrives, because showivTitleBtnRigh sets
        // the visibility of its settle views.
        initPopupWindow();
        mDialog = new YZMDialog(this);
        // Starts the first load; the header, bottom bar and comments fill in when the worker
        // thread finishes.
        getData();
    }

    private void initHeadView() {
        headView = (LinearLayout) inflater.inflate(R.layout.yuzu_movement_detail_main_message, null);
        movement_title = (TextView) headView.findViewById(R.id.movement_title);
        textTime = (TextView) headView.findViewById(R.id.textTime);
        textMoney = (TextView) headView.findViewById(R.id.textMoney);
        movement_changdi = headView.findViewById(R.id.movement_changdi);
        redpack_page = headView.findViewById(R.id.redpack_page);
        movement_orgernizer = headView.findViewById(R.id.movement_orgernizer);
        movement_members = headView.findViewById(R.id.movement_members);
        members = (HorizontalListImageView) headView.findViewById(R.id.members);
        // The avatar strip itself takes no clicks; the member list opens from the movement_members
        // row.
        members.setOnClickListener(null);
        members.setClickable(false);
        comment_view = (LinearLayout) headView.findViewById(R.id.comment_view);
        comment_text_view = (EditText) headView.findViewById(R.id.comment_text_view);
        commit_button = (Button) headView.findViewById(R.id.commit_button);
        support_yubi = (TextView) headView.findViewById(R.id.support_yubi);
        support_aa = (TextView) headView.findViewById(R.id.support_aa);
        signup_info = (TextView) headView.findViewById(R.id.signup_info);
        check_club_page = headView.findViewById(R.id.check_club_page);
        selector_layout = headView.findViewById(R.id.selector_layout);
        leave_word = (ImageView)headView.findViewById(R.id.leave_word);
        selector_view = (RadioGroup) selector_layout.findViewById(R.id.selector_view);
        commentButton = (RadioButton) headView.findViewById(R.id.rank_button1);
        moveDetail_web = (WebView) headView.findViewById(R.id.moveDetail_web);

        commentButton.setText("留言");
        commentButton.setBackgroundResource(R.drawable.radio_bottom_drawable);
        xCommonAdView = (XCommonAdView) headView.findViewById(R.id.xCommonAdView);
        //组织者
        movement_orgernizer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // Only a number that passes Constants.isMobileNO opens the call dialog, so the
                    // "无" placeholder set in dealData does nothing when tapped. Any exception here
                    // is swallowed.
                    if (organizers_tel != null && organizers_tel.length() >= 1 && Constants.isMobileNO(organizers_tel)) {
                        Constants.showTelPhoneDialog(ClubMoveMentDetailActivity.this, organizers_tel, "您确定要给该组织者打电话吗？");

                    }
                } catch (Exception e) {

                }
            }
        });
        //场地
        movement_changdi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // address_id stays null if a response omitted it. Otherwise the map screen gets
                // both coordinates, both address forms, the gym name and the organizer phone.
                if (address_id != null) {
                    Intent intent = new Intent();
                    intent.putExtra("viewType", 2);
                    intent.putExtra("mLatng", gym_lat);
                    intent.putExtra("mLonng", gym_lng);
                    intent.putExtra("address_name", address);
                    intent.putExtra("gym_address", gym_address);
                    intent.putExtra("gym_id", address_id);
                    intent.putExtra("gym_name", gym_name);
                    intent.putExtra("phone", organizers_tel);
                    intent.setClass(ClubMoveMentDetailActivity.this, MapActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtil.show(ClubMoveMentDetailActivity.this, "无法获得地理信息");
                }
            }
        });
        //已报名会员
        movement_members.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                gotoOpenMembersList();
            }
        });

        check_club_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The club page needs a logged-in user; otherwise the login screen opens instead.
                if (!Constants.IsUserLogin()) {
                    Constants.gotoLogin(ClubMoveMentDetailActivity.this);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("club_id", club_id);
                    intent.putExtra("club_name", club_name);
                    intent.setClass(ClubMoveMentDetailActivity.this, ClubMainPageActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Both tabs hide the inline comment box, record the choice in menuCheckId and rebuild the
        // list through showMoveMentData. New comments arrive through the leave_word editor under
        // request code 165.
        selector_view.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rank_button) {// 活动介绍
                    menuCheckId = 0;
                    comment_view.setVisibility(View.GONE);
                } else if (checkedId == R.id.rank_button1) {// 留言
                    comment_view.setVisibility(View.GONE);
                    menuCheckId = 1;
                }
                showMoveMentData();
            }
        });
        listview.addHeaderView(headView);
        commit_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text goes to commentContent, which checks it and posts it on a worker
                // thread. Users who are not logged in are sent to the login screen instead.
                if (Constants.IsUserLogin()) {
                    String message = comment_text_view.getText().toString();
                    commentContent(message);
                } else {
                    Constants.gotoLogin(ClubMoveMentDetailActivity.this);
                }
            }
        });
        leave_word.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor returns its text under "content" with request code 165, and
                // onActivityResult passes that text to commentContent.
                Intent intent = new Intent(ClubMoveMentDetailActivity.this, EditTextActivity.class);
                intent.putExtra("title", "留言");
                intent.putExtra("right_title", "提交");
                startActivityForResult(intent, 165);
            }
        });
    }

    /**
     * Opens the member list with request code 122, and any return from it calls getData.
     * person_new travels as lindaPayed, and the manager and creator flags travel as isAdmin and
     * isSuperAdmin.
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
        intent.setClass(ClubMoveMentDetailActivity.this, ClubMemberActivity.class);
        startActivityForResult(intent, 122);

    }

    /**
     * Builds the management popup once. Each item dismisses the popup and goes through
     * menuOnItemClick with its own id: settle 0, sign-in 1, edit 2, charge 3 and share 4.
     */
    private void initPopupWindow() {
        View contentView = inflater.inflate(R.layout.yuzu_clubpoppupview, null);
        mPopupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.icon_tran));
        settlemovement = (TextView) contentView.findViewById(R.id.settlemovement);
        markmovement = (TextView) contentView.findViewById(R.id.markmovement);
        modiftymovement = (TextView) contentView.findViewById(R.id.modiftymovement);
        shoufeimovement = (TextView) contentView.findViewById(R.id.shoufeimovement);
        sharemovement = (TextView) contentView.findViewById(R.id.sharemovement);
        settle_view = (ImageView) contentView.findViewById(R.id.settle_view);
        markmovement.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                menuOnItemClick(1);
            }
        });
        shoufeimovement.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                menuOnItemClick(3);
            }
        });
        settlemovement.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                menuOnItemClick(0);
            }
        });
        sharemovement.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                menuOnItemClick(4);
            }
        });
        modiftymovement.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                menuOnItemClick(2);
            }
        });
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new poponDismissListener());
        // A touch outside the popup closes it and is consumed, and every other touch passes on to
        // the popup as normal.
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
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

    /**
     * Changes the alpha of the whole activity window: 0.9 while the popup is open and back to 1
     * when poponDismissListener runs.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Does nothing until getData has stored a reward list. Each entry's name, number and image
     * become one bean, so {name:A, number:2, image:u} gives a bean named A with count 2 and URL u.
     * permission is 1 for the creator or a manager, and organizers alone get 0.
     */
    private void gotoReWardActivity() {
        if (reward != null) {
            ArrayList<ClubMoveMentRewardBean> result = new ArrayList<ClubMoveMentRewardBean>();
            for (Object element : reward) {
                BasicBSONObject item = (BasicBSONObject) element;
                ClubMoveMentRewardBean object = new ClubMoveMentRewardBean();
                object.setRewardname(item.getString("name"));
                object.setReward_num(item.getInt("number"));
                object.setRewardurl(item.getString("image"));
                result.add(object);
            }
            Intent intent = new Intent();
            intent.setClass(ClubMoveMentDetailActivity.this, ClubMoveMentRewardActivity.class);
            intent.putExtra("datalist", result);
            intent.putExtra("movement_id", movement_id);
            intent.putExtra("permission", is_creator || is_manager ? 1 : 0);
            startActivity(intent);
        }
    }

    class poponDismissListener implements OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    /**
     * Every target gets the same four extras. Only cost setting (108) and editing (121) wait for a
     * result, and both results call getData. An unknown id only dismisses the popup.
     */
    private void menuOnItemClick(int id) {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        Intent intent = new Intent();
        intent.putExtra("movement_id", movement_id);
        intent.putExtra("club_id", club_id);
        intent.putExtra("club_name", club_name);
        intent.putExtra("total_add_join_number", total_count);
        switch (id) {
            case 0: // 设置活动费用
                intent.setClass(this, ClubMoveCostSetActivity.class);
                startActivityForResult(intent, 108);
                break;
            case 1:
                intent.setClass(this, ClubMoveManageSigninActivity.class); // 签到
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case 2:
                // 修改活动
                intent.setClass(this, ClubEditMovePublishActivity.class);
                startActivityForResult(intent, 121);
                break;
            case 3:
                // 收费
                intent.setClass(this, ClubMoveManageChargeActivity.class);
                startActivity(intent);
                break;
            case 4:
                shareContent();
                break;
        }
    }

    /**
     * The title button always becomes visible. It keeps the management label only for a logged-in
     * privileged user on an unsettled event and is relabeled for sharing otherwise. Only the
     * creator and managers see the settle item and its red dot. The work is posted to the UI
     * thread because getData calls this from its worker.
     */
    private void showivTitleBtnRigh() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if ((is_creator || is_manager || is_organizer) && !is_settle && Constants.IsUserLogin()) {
                    ivTitleBtnRigh.setVisibility(View.VISIBLE);
                } else {
                    ivTitleBtnRigh.setText("分享");
                    ivTitleBtnRigh.setVisibility(View.VISIBLE);
                }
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

    private void signUpEventDeal() {
        // For a user who has not joined, the action depends on join_movement_state; for a joined
        // user, only state 1 acts.
        if (isjoin == 0) {
            if (join_movement_state == 0) {//还没加入并且活动可以报名
                // The disclaimer must be accepted before either screen opens. Both the login and
                // sign-up screens use request code 104, so a return carrying a modify flag
                // refreshes the page.
                if (!protect_button.isChecked()) {
                    ToastUtil.show(ClubMoveMentDetailActivity.this, "不同意免责条款无法报名！");
                    return;
                }
                if (!Constants.IsUserLogin()) {
                    Intent intent = new Intent();
                    intent.setClass(ClubMoveMentDetailActivity.this, MLoginActivity.class);
                    intent.putExtra("loginType", 1);
                    startActivityForResult(intent, 104);
                } else {
                    if (club_id != null) {
                        Intent intent = new Intent();
                        intent.setClass(ClubMoveMentDetailActivity.this, ClubMoveMentSignUpActivity.class);
                        intent.putExtra("movement_id", movement_id);
                        intent.putExtra("movement_name", title);
                        intent.putExtra("club_name", club_name);
                        intent.putExtra("club_id", club_id);
                        intent.putExtra("manPayed", manPayed);
                        intent.putExtra("wmanPayed", wmanPayed);
                        intent.putExtra("orgernizer_name", organizers_name);
                        intent.putExtra("address_name", address);
                        intent.putExtra("person_new", person_new);
                        // personav sends manPayed a second time, and month_time and day_time carry
                        // the formatted start day and clock.
                        intent.putExtra("personav", manPayed);
                        intent.putExtra("balance_check", balance_check);
                        intent.putExtra("manYubi", manYubi);
                        intent.putExtra("womanYubi", womanYubi);
                        intent.putExtra("month_time", Sday);
                        intent.putExtra("day_time", Stime);
                        intent.putExtra("supportyubi", supportyubi);
                        startActivityForResult(intent, 104);
                    } else {
                        ToastUtil.show(ClubMoveMentDetailActivity.this, "数据错误，无法报名");
                    }
                }
            } else if (join_movement_state == 2) {
                // State 2, where the waitlist is open, needs a login and then sends the waitlist
                // request directly, without the disclaimer check.
                if (!Constants.IsUserLogin()) {
                    Intent intent = new Intent();
                    intent.setClass(ClubMoveMentDetailActivity.this, MLoginActivity.class);
                    intent.putExtra("loginType", 1);
                    startActivityForResult(intent, 104);
                } else {
                    cautionMoveMent();
                }
            } else if (join_movement_state == 3) {
                // State 3, where the user is already waitlisted, sends the same cautionMoveMent
                // request without a login check; in this state the button reads as cancel.
                cautionMoveMent();
            } else {
                // Closed states show the server's state name after the prefix, for example "该活动"
                // followed by movementstate.
                ToastUtil.show(ClubMoveMentDetailActivity.this,
                        "该活动" + movementstate);
            }
        } else if (join_movement_state == 1) {
            cancelSignUp();// 取消报名
        }
    }

    /**
     * Reuses the shared mDialog. Only the confirm button calls applyquitMoveMent, and both buttons
     * dismiss the dialog first.
     */
    private void cancelSignUp() {
        mDialog.setTitle("系统提示");
        mDialog.setMessage("您确定要取消报名吗？");
        mDialog.setConfirm("确定", new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                applyquitMoveMent();
            }
        });
        mDialog.setCancel("取消", new OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    // 显示活动信息
    private void showMoveMentData() {
        // Always posted to the UI thread, because comment posting calls it from a worker. The list
        // is emptied first, so the intro tab shows no rows under the WebView and the comment tab
        // shows a fresh copy of commentlist.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                list.removeAll(list);
                if (menuCheckId == 0) {
                    if (LogE.isLog) {
                        LogE.e("wbb",
                                "web: " + mdetail);
                    }

                    // mdetail is loaded as a URL and reloaded every time the intro tab is shown.
                    moveDetail_web.loadUrl(mdetail);
                    moveDetail_web.setVisibility(View.VISIBLE);
                } else if (menuCheckId == 1) {
                    moveDetail_web.setVisibility(View.GONE);
                    list.addAll(commentlist);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDialog != null) {
            mDialog.dismiss();
        }
        // Clearing the flag makes the countdown loop stop after its current one-second sleep.
        count_Thread_exist = false;// 销毁这个线程
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // backActivity finishes the activity, and may set a result first, before the
                // default key handling runs.
                backActivity();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 回复活动
    private void commentContent(final String message) {
        // Blank or whitespace-only text and a missing movement id are rejected on the calling
        // thread, before any worker starts.
        if (message == null || message.trim().length() < 1) {
            ToastUtil.show(ClubMoveMentDetailActivity.this, "请填写评论内容");
            return;
        }
        if (movement_id == null || movement_id.length() < 1) {
            ToastUtil.show(ClubMoveMentDetailActivity.this, "无法评论此活动");
            return;
        }
        new Thread() {
            public void run() {
                showProgressBar(); // 显示进度条
                // Angle brackets become entities before Constants.getWebViewMessage processes the
                // text, so "a<b>" is passed on as "a&lt;b&gt;".
                String webMessage = message.replace("<", "&lt;")
                        .replace(">", "&gt;");
                String commentMessage = Constants.getWebViewMessage(webMessage);
                BasicBSONObject revertObject = DataBaseHelper.CommentMoveMent(
                        movement_id, commentMessage);// 回复内容
                // The input box is cleared whether or not the post succeeds.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        comment_text_view.setText("");
                    }
                });
                // On success, commitComment appends whatever the server returns past the current
                // comment count and the list is rebuilt. On failure, the server's error text is
                // shown as a toast.
                int ok = revertObject.getInt("ok");
                if (ok > 0) {
                    commitComment();// 重新刷新评论
                    showMoveMentData();
                } else {
                    ToastUtil.show(ClubMoveMentDetailActivity.this,
                            revertObject.getString("error"));
                }
                hiddenProgressBar(); // 隐藏进度条
            }
        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The result code is not checked. Each request code decides from its extras alone whether
        // to refresh or act.
        switch (requestCode) {
            case 104:// 报名跳转到支付页面
                // A modify value above 0 means the sign-up changed. The countdown flag is cleared
                // so the refresh can start a new loop, a value of 1 also shows the success and
                // share dialog, and the page reloads. A return with no modify extra leaves the
                // page as it is.
                if (intent != null && intent.getIntExtra("modify", 0) > 0) {
                    // 取消线程
                    count_Thread_exist = false;
                    if (intent.getIntExtra("modify", 0) == 1)
                        shareMoveMent(1);
                    getData();
                }
                break;
            case 106:// 回复活动
                if (intent != null
                        && intent.getIntExtra("commentFlag", 0) > 0) {// 重新填充数据
                    getData();
                }
                break;
            case 105:// 编辑活动界面
                if (intent != null && intent.getIntExtra("modify", 0) == 1) {// 重新填充数据
                    getData();
                }
                break;
            // Any return from cost setting reloads the page, whatever the result.
            case 108://收费
                getData();
                break;
            // The change screen returns new counts. For example, 2 men and 0 women re-sends the
            // join with a total of 2, while 0 and 0 quits the event instead.
            case 115:
                if (intent != null) {
                    manNum = intent.getIntExtra("manNum", 0);
                    womanNum = intent.getIntExtra("womanNum", 0);
                    boolean zeroSing = false;
                    if ((manNum + womanNum) == 0) zeroSing = true;
                    if (zeroSing) {
                        applyquitMoveMent();
                    } else {
                        signUpMoveMent();
                    }
                }
                break;
            case 121://更新活动
                getData();
                break;
            case 122:
                getData();
                break;
            case 165://回复评论
                if (intent != null) {
                    // Text from the comment editor; a null or blank content is rejected by
                    // commentContent's own check.
                    String content = intent.getStringExtra("content");
                    commentContent(content);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }


    private void backActivity() {
        // fromActivity 100 returns RESULT_OK with logoFlag, 0 if not joined and 1 otherwise, and
        // signUpNumber as manNum plus womanNum, so 1 man and 2 women give 3. fromActivity -1 opens
        // MainActivity first. Every path finishes this screen.
        if (fromActivity > 0) {
            if (fromActivity == 100) {
                Intent intent = new Intent();
                if (isjoin == 0) {
                    intent.putExtra("logoFlag", 0);
                } else {
                    intent.putExtra("logoFlag", 1);
                }
                intent.putExtra("signUpNumber",manNum+womanNum);
                setResult(Activity.RESULT_OK, intent);
            }
        } else if (fromActivity == -1) {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
        }
        this.finish();
    }

    private void cautionMoveMent() {
        // Sends the waitlist request for this event on a worker thread. On success it refreshes
        // and, unless the activity is finishing, shows the server's "error" text as a message in
        // mDialog with no buttons. On failure, the same field is shown as a toast.
        showProgressBar();
        new Thread() {
            @Override
            public void run() {

                final BasicBSONObject obejct = DataBaseHelper.cautionMoveMent(movement_id);
                if (obejct.getInt("ok") > 0) {
                    getData();
                    if (!isFinishing()) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // 提示框样式
                                mDialog.setTitle("系统提示");
                                mDialog.setMessage(obejct.getString("error"));
                                mDialog.showButton(false);
                                mDialog.show();
                            }
                        });

                    }
                } else {
                    ToastUtil.show(ClubMoveMentDetailActivity.this,
                            obejct.getString("error"));
                }
                hiddenProgressBar();
            }
        }.start();
    }

    // 退出活动
    private void applyquitMoveMent() {
        // Used both after the cancel confirmation and when the change screen returns zero people.
        // The progress bar is shown on the calling thread before the worker starts.
        showProgressBar();
        new Thread() {
            public void run() {
                BasicBSONObject quitObject = DataBaseHelper
                        .applyQuitMoveMent(movement_id, null);
                if (LogE.isLog) {
                    LogE.e("wbb",
                            "object: " + quitObject.toString());
                }
                int ok = quitObject.getInt("ok");
                if (ok > 0) {
                    // On success, Constants.userLoginByUserExistBYMain is called, and isjoin is
                    // reset before getData so countMoveMentState treats the user as not joined
                    // even when the response omits is_join.
                    Constants.userLoginByUserExistBYMain();
                    isjoin = 0;
                    getData();
                    ToastUtil.show(ClubMoveMentDetailActivity.this, ResourceUtil.getString(
                            ClubMoveMentDetailActivity.this,
                            R.string.optsucesss));
                } else {
                    ToastUtil.show(ClubMoveMentDetailActivity.this,
                            quitObject.getString("error"));
                }
                hiddenProgressBar();
            }
        }.start();
    }

    private void getData() {
        // Every refresh path ends here. A negative ok shows the error as a toast and stops; a
        // positive ok parses the response, then dealData renders it.
        showProgressBar();
        new Thread() {
            public void run() {
                BasicBSONObject userObject = DataBaseHelper
                        .getUserMoveMentDetail(movement_id);
                if (userObject.getInt("ok") < 0) {
                    hiddenProgressBar();
                    ToastUtil.show(ClubMoveMentDetailActivity.this,
                            userObject.getString("error"));
                    return;
                }
                if (userObject.getInt("ok") > 0) {
                    // Names, club, role flags, gym and coordinates come from movement_info itself.
                    // The address, prices, limit, times and join list come from its nested
                    // "movement" object.
                    BasicBSONObject object = (BasicBSONObject) userObject
                            .get("movement_info");
                    club_info = (BasicBSONObject) object.get("club_info");
                    club_name = club_info.getString("name");
                    club_id = object.getString("club_id");
                    members.setClub_id(club_id);
                    club_avatar = club_info.getString("logo3");
                    title = object.getString("t");
                    if (object.containsField("is_join")) {
                        isjoin = object.getInt("is_join");//是否报名
                    }
                    BasicBSONObject bBasicBSONObject = (BasicBSONObject) object
                            .get("movement");
                    BasicBSONObject bState = (BasicBSONObject) object
                            .get("movement_state");
                    // state arrives as a string and is parsed as an integer before
                    // countMoveMentState switches on it.
                    movementstateFlag = Integer.parseInt(bState.getString("state"));//活动状态
                    movementstate = bState.getString("name");//状态名称
                    organizers_info = (BasicBSONList) object
                            .get("organizers_info");//组织者信息
                    joinList = (BasicBSONList) object.get("join_info");
                    address_id = bBasicBSONObject.getString("address_id");
                    address = bBasicBSONObject.getString("address");
                    gym_name = object.getString("gym_name");
                    gym_address = object.getString("gym_address");
                    mdetail = object.getString("c");
                    gym_lat = object.getDouble("gym_lat");
                    gym_lng = object.getDouble("gym_lng");
                    supportyubi = bBasicBSONObject.getInt("support_yubi");
                    supportaa = bBasicBSONObject.getInt("AA");
                    limit_num = bBasicBSONObject.getInt("limit");
                    // is_creator and is_manager become true only for the exact string "1", and
                    // is_organizer for any positive permission value.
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
                    // A complete value of "1" or "-1" marks the event as settled, which takes the
                    // management label off the title button.
                    if (bBasicBSONObject.containsField("complete")) {

                        if (bBasicBSONObject.getString("complete").equals("1") || bBasicBSONObject.getString("complete").equals("-1"))
                            is_settle = true;
                        else
                            is_settle = false;
                    }
                    // A reward value that cannot be cast to a list is ignored, and any earlier
                    // list is kept.
                    if (object.containsField("reward")) {
                        try {
                            reward = (BasicBSONList) object.get("reward");
                        } catch (Exception e) {
                        }
                    }
                    // The title button state depends on the flags just parsed, so this call must
                    // come after them.
                    showivTitleBtnRigh();
                    if (bBasicBSONObject.containsField("balance_check"))
                        balance_check = bBasicBSONObject.getInt("balance_check");
                    xCommonAdView.loadAdListByType(4, club_id);
                    // dealData runs on this same worker thread. It fills the remaining fields and
                    // posts every UI update itself.
                    dealData(bBasicBSONObject);
                    hiddenProgressBar();
                }
            }
        }.start();
    }

    private void dealData(BasicBSONObject object) {
        // bt and et are multiplied by 1000 before being wrapped in Date, so they are treated as
        // seconds; for example, 1000 becomes 1000000 ms.
        mTimeStart = object.getLong("bt") * 1000;
        long mTimeStop = object.getLong("et") * 1000;
        Sday = format1.format(new Date(mTimeStart));
        Stime = format2.format(new Date(mTimeStart));
        Week = format2.format(new Date(mTimeStop));
        this.manPayed = Constants.getRealFloat(object.getString("payed"));
        this.wmanPayed = Constants.getRealFloat(object.getString("payed1"));
        this.person_new = Constants.getRealFloat(object.getString("payed2"));
        this.manYubi = (int) Constants.getRealFloat(object.getString("yubi"));
        this.womanYubi = (int) Constants.getRealFloat(object.getString("yubi1"));
        // Only the first organizer is used, and a missing phone is shown as "无". If that entry has
        // no name, the earlier name and phone are kept.
        if (organizers_info != null) {
            BasicBSONObject info = (BasicBSONObject) organizers_info.get(0);
            if (info.getString("name") != null) {
                organizers_name = info.getString("name");
                organizers_tel = info.getString("phone") == null ? "无" : info.getString("phone");
            }
        }
        // Any error while reading the join list is swallowed, leaving total_count at whatever had
        // been summed by then.
        try {
            total_count = 0;
            BasicBSONList list = (BasicBSONList) object.get("join");
            if (list != null) {
                int count = list.size();
                for (int i = 0; i < count; i++) {
                    BasicBSONObject joinObject = (BasicBSONObject) list.get(i);
                    total_count += joinObject.getInt("number");//计算总数
                    // Only the current user's own entry sets manNum and womanNum, and only when
                    // isjoin is 1. The "joinMan"/"joinWomen" split is used when present. Otherwise
                    // the whole "number" goes to womanNum for sex code 0 and to manNum for
                    // anything else.
                    if (Constants.userInfo != null && isjoin == 1 && Constants.userInfo.getString("user_id").equals(joinObject.getString("uid"))) {
                        if (joinObject.containsField("joinMan")) {
                            manNum = (int) Constants.getRealFloat(joinObject.getString("joinMan"));
                            womanNum = (int) Constants.getRealFloat(joinObject.getString("joinWomen"));
                        } else {
                            if (Constants.getCurUserSex() == 0) {
                                womanNum = (int) Constants.getRealFloat(joinObject.getString("number"));
                            } else {
                                manNum = (int) Constants.getRealFloat(joinObject.getString("number"));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        // The state must be computed first, because setBottomView and showCountTime both switch on
        // join_movement_state.
        countMoveMentState(object);//根据当前活动状态显示不同的布局文件
        setBottomView();
        showCountTime();//显示倒计时
        setViewData();//填充数据

    }

    private void showRewardView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The red-packet row shows only when the reward list has at least one entry.
                if (reward != null && reward.size() > 0) {
                    redpack_page.setVisibility(View.VISIBLE);
                } else {
                    redpack_page.setVisibility(View.GONE);
                }
            }
        });

    }

    private void setViewData() {
        // Fills the header from the fields dealData set, then refreshes the tab content and starts
        // a comment fetch. Because this runs on the UI thread, getCommentData starts its own
        // thread for the request.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                movement_title.setText(title);
                //设置活动时间
                textTime.setText(" " + Sday + "  " + Stime + "-" + Week);
                String price = "";
                // Sex code 0 shows the women's price and any other code shows the men's price. For
                // example, wmanPayed 30 and womanYubi 300 print " 30.0元/300羽币", since a float
                // prints with one decimal.
                if (Constants.getCurUserSex() == 0) {
                    price = " " + wmanPayed + "元" + "/" + womanYubi + "羽币";
                } else {
                    price = " " + manPayed + "元" + "/" + manYubi + "羽币";
                }
                textMoney.setText(price);
                textTime.setVisibility(View.VISIBLE);
                textMoney.setVisibility(View.VISIBLE);
                // The event's own address is used when it has text, and gym_address only when it
                // is empty.
                setChangDi_Organizers_Detail(movement_changdi, "场地", TextUtils.isEmpty(address) ? gym_address : address, R.drawable.icon_map_show);
                setChangDi_Organizers_Detail(movement_orgernizer, "组织者", organizers_name + "    " + (organizers_tel), R.drawable.icon_phone);
                TextView members_name = ((TextView) movement_members.findViewById(R.id.title));
                members_name.setText("已报名会员");
                ((ImageView) movement_members.findViewById(R.id.line_logo)).setImageResource(R.drawable.arrow_right);
                // A null title makes setChangDi_Organizers_Detail load the club avatar into this
                // row, and the red-packet icon into the next row because its text contains "红包".
                setChangDi_Organizers_Detail(check_club_page, null, club_name, R.drawable.arrow_right);
                setChangDi_Organizers_Detail(redpack_page, null, "拆红包   参与抽奖", R.drawable.arrow_right);
                TextView movement_detail = (TextView) selector_view.findViewById(R.id.rank_button);
                movement_detail.setText("活动介绍");
                movement_detail.setBackgroundResource(R.drawable.radio_bottom_drawable);
                // Each badge shows only for the exact value 1.
                if (supportyubi == 1)
                    support_yubi.setVisibility(View.VISIBLE);
                else
                    support_yubi.setVisibility(View.GONE);
                if (supportaa == 1)
                    support_aa.setVisibility(View.VISIBLE);
                else
                    support_aa.setVisibility(View.GONE);

                // With total 12 and limit 20, this shows 12 enlarged, then "/20", with the figures
                // drawn in orange. A limit of 0 shows "无限制" after the slash instead.
                signup_info.setText(Html.fromHtml("报名情况     <font color='#FFA820'><big><big>" + total_count + "</big></big>" + "/" + (limit_num == 0 ? "无限制" : limit_num + "</font>")));
                MoveMentMessageBean bean = new MoveMentMessageBean();
                bean.setAddress_id(address_id);//设置场地ID
                bean.setId(movement_id);//活动ID
                bean.setClub_id(club_id);//设置俱乐部ID
                bean.setClub_name(club_name);
                BasicBSONObject list = new BasicBSONObject();
                // The members strip expects the join list wrapped under "list", and an empty list
                // is used when joinList is null.
                list.put("list", joinList == null ? new BasicBSONList() : joinList);
                bean.setJoinObject(list);
                members.loadNetData(bean, ClubMoveMentDetailActivity.this, null);
                showMoveMentData();
                getCommentData();
            }
        });

    }

    private void countMoveMentState(BasicBSONObject object) {
        // Server states map as 7 to 4, 4 to 6, 3 to 5, 1 to 10, and 2 to 0 or 1 by isjoin. State 8
        // gives 1 for joined users, and otherwise 3 or 2 by whether the user id appears in
        // attention_uids. Unknown states, and state 8 for a user who is not logged in, keep the
        // previous value, which starts at 0.
        switch (movementstateFlag) {
            case 7:
                join_movement_state = 4;// 报名结束
                break;
            case 4:
                join_movement_state = 6;// 活动进行中
                break;
            case 3:
                join_movement_state = 5;// 活动已截止
                break;
            case 2:
                if (isjoin == 0) {//还没加入
                    join_movement_state = 0;//可以报名
                } else {
                    join_movement_state = 1;//已经加入
                }
                break;
            case 8:
                // Only this state reads attention_uids; stripping the brackets turns a printed
                // list into a comma-joined string for the contains test and the member list.
                attention_uids = object.getString("attention_uids");
                if (attention_uids != null)
                    attention_uids = attention_uids.replace("[", "")
                            .replace("]", "");
                if (isjoin == 1) {
                    join_movement_state = 1;// 已经加入
                } else {
                    if (attention_uids != null) {
                        String curUserId = null;
                        if (Constants.userInfo != null)
                            curUserId = Constants.userInfo.getString("user_id");
                        if (curUserId != null) {
                            // A plain substring test on the comma-joined id string decides whether
                            // the user already waitlisted.
                            if (attention_uids.contains(curUserId)) {
                                join_movement_state = 3; // 已经 在关注里面表明候补
                            } else {
                                join_movement_state = 2;// 可以报名候补的状态
                            }
                        }
                    }
                }
                break;
            case 1:
                join_movement_state = 10;//尚未开始
                break;
            default:
                break;
        }
        //显示红包
        showRewardView();
    }

    private void setBottomView() {
        // Lays out the bottom bar for join_movement_state on the UI thread. States 4, 5, 6 and 10
        // hide the sign button and show a fixed label in textTitle3, while states 0 to 3 only
        // relabel the button. The bar ends up visible in every case.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                switch (join_movement_state) {
                    case 0:
                        // In state 0, textTitle1 is left for the countdown thread to fill with the
                        // time remaining.
                        textTitle1.setVisibility(View.VISIBLE);
                        textTitle2.setVisibility(View.GONE);
                        protect_view.setVisibility(View.VISIBLE);
                        modifyButton.setVisibility(View.GONE);
                        signButton.setText("立刻报名");
                        textTitle3.setVisibility(View.GONE);
                        movement_bottom.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        textTitle1.setText("");
                        textTitle2.setText("");
                        textTitle1.setVisibility(View.VISIBLE);
                        textTitle2.setVisibility(View.VISIBLE);
                        modifyButton.setVisibility(View.VISIBLE);
                        protect_view.setVisibility(View.GONE);
                        // A joined user sees the joined status and their own counts, so 1 man and
                        // 2 women show as "男1人，女2人".
                        textTitle1.setText(Html.fromHtml("<font color='#0ab090'>已报名</font>"));
                        textTitle2.setText(Html.fromHtml("<font color='#000000'>" + "男" + manNum + "人" + "，" + "女" + womanNum + "人" + "</font>"));
                        modifyButton.setText("修改报名信息");
                        signButton.setText("取消报名");
                        textTitle3.setVisibility(View.GONE);
                        break;
                    case 2:
                        // State 2 keeps the disclaimer visible and also gets a countdown in
                        // textTitle1 from showCountTime.
                        textTitle1.setVisibility(View.VISIBLE);
                        textTitle2.setVisibility(View.GONE);
                        protect_view.setVisibility(View.VISIBLE);
                        modifyButton.setVisibility(View.GONE);
                        signButton.setText("报候补");
                        textTitle3.setVisibility(View.GONE);
                        break;
                    case 3:
                        textTitle1.setVisibility(View.GONE);
                        textTitle2.setVisibility(View.GONE);
                        modifyButton.setVisibility(View.GONE);
                        protect_view.setVisibility(View.GONE);
                        signButton.setText("取消候补");
                        textTitle3.setVisibility(View.GONE);
                        break;
                    case 4:
                        textTitle1.setVisibility(View.GONE);
                        textTitle2.setVisibility(View.GONE);
                        textTitle3.setVisibility(View.VISIBLE);
                        protect_view.setVisibility(View.GONE);
                        textTitle3.setText("报名结束");
                        modifyButton.setVisibility(View.GONE);
                        signButton.setVisibility(View.GONE);
                        break;
                    case 5:
                        textTitle1.setVisibility(View.GONE);
                        textTitle2.setVisibility(View.GONE);
                        protect_view.setVisibility(View.GONE);
                        textTitle3.setVisibility(View.VISIBLE);
                        textTitle3.setText("活动截止");
                        modifyButton.setVisibility(View.GONE);
                        signButton.setVisibility(View.GONE);
                        break;
                    case 6:
                        textTitle1.setVisibility(View.GONE);
                        textTitle2.setVisibility(View.GONE);
                        protect_view.setVisibility(View.GONE);
                        textTitle3.setVisibility(View.VISIBLE);
                        textTitle3.setText("活动进行中");
                        modifyButton.setVisibility(View.GONE);
                        signButton.setVisibility(View.GONE);
                        break;
                    case 10://活动尚未开始
                        textTitle1.setVisibility(View.GONE);
                        textTitle2.setVisibility(View.GONE);
                        textTitle3.setVisibility(View.VISIBLE);
                        protect_view.setVisibility(View.GONE);
                        textTitle3.setText("尚未开始");
                        modifyButton.setVisibility(View.GONE);
                        signButton.setVisibility(View.GONE);
                    default:
                        break;
                }
                // State 0 already set the bar visible in its own case; every other state is made
                // visible here.
                if(join_movement_state != 0){
                    movement_bottom.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void setChangDi_Organizers_Detail(View clubview, String title,
                                              String name, int imgId) {
        // A non-null title labels the row. With a null title, the row's image is the red-packet
        // icon when the text contains "红包", and otherwise the club avatar.
        if (title != null)
            ((TextView) clubview.findViewById(R.id.title)).setText(title);
        else {
            if(name.contains("红包")){
                ((ImageView) clubview.findViewById(R.id.img_logo))
                        .setImageResource(R.drawable.icon_red_backage);
            }else{
                ImageView view = ((ImageView) clubview
                        .findViewById(R.id.img_logo));

                setImgUrl(club_avatar, view);
            }
        }
        ((TextView) clubview.findViewById(R.id.name)).setText(name.trim());
        ((ImageView) clubview.findViewById(R.id.line_logo))
                .setImageResource(imgId);
        if (title != null) {
            // Only the venue and organizer rows get an action label, "导航" or "拨打", each in its own
            // color. Other rows leave line_name as the layout defines it.
            if (title.equals("场地")) {
                ((TextView) clubview.findViewById(R.id.line_name))
                        .setText("导航");
                ((TextView) clubview.findViewById(R.id.line_name))
                        .setTextColor(getResources().getColor(R.color.line_name_color1));
                ((TextView) clubview.findViewById(R.id.line_name))
                        .setVisibility(View.VISIBLE);
            } else if (title.equals("组织者")) {
                ((TextView) clubview.findViewById(R.id.line_name))
                        .setText("拨打");
                ((TextView) clubview.findViewById(R.id.line_name))
                        .setTextColor(getResources().getColor(R.color.maincolor1));
                ((TextView) clubview.findViewById(R.id.line_name))
                        .setVisibility(View.VISIBLE);

            }
        }
    }

    private void setImgUrl(String url, ImageView view) {
        // An empty or null URL falls back to the launcher icon instead of a network load.
        if (url != null && url.length() >= 1) {
            ImageLoadUtils.loadImage(url, view);
        } else {
            view.setImageResource(R.drawable.ic_launcher);
        }
    }

    private void getCommentData() {
        // commitComment makes a blocking request, so it is moved off the UI thread.
        new Thread() {
            @Override
            public void run() {
                commitComment();
            }
        }.start();
    }

    // 获取评论信息
    private void commitComment() {
        // skip equals the number of comments already held, so each call asks for up to limit items
        // starting there. For example, with 50 loaded it asks from index 50, and calling it after
        // a new comment appends only what lies past the current count.
        int skip = commentlist.size();
        BasicBSONObject commentObject = DataBaseHelper
                .getMoveMentCommentList(movement_id, skip, limit);
        int ok = commentObject.getInt("ok");
        // A failed page is ignored silently, and the list and tab label stay as they were.
        if (ok > 0) {
            BasicBSONList detailList = (BasicBSONList) commentObject
                    .get("list");
            dealCommentList(detailList);
        }
    }

    private void dealCommentList(BasicBSONList detailList) {
        int listCount = detailList.size();
        // An empty page returns early, without refreshing the label or the list and without hiding
        // the progress bar.
        if (listCount <= 0) {
            return;
        }
        for (int i = 0; i < listCount; i++) {
            BasicBSONObject listObject = (BasicBSONObject) detailList.get(i);
            ClubMoveMentDetailBean bean = new ClubMoveMentDetailBean();
            MLog.e("user_avatar", listObject.getString("user_avatar") + "");
            bean.setHeadUrl(listObject.getString("user_avatar"));
            bean.setTitlestr(listObject.getString("user_name"));
            bean.setCommenttime(listObject.getString("comment_time"));
            bean.setMessagestr(listObject.getString("comment"));
            MLog.i("ob", listObject.getString("comment"));
            bean.setViewType(1);
            try {
                if (listObject.containsField("user_sex")) {

                    // "女" maps to sex 0 and any other value to 1; a missing field also means 1. An
                    // exception during this check leaves the bean's default sex.
                    int sex = listObject.getString("user_sex").equals("女") ? 0 : 1;
                    bean.setSex(sex);
                } else {
                    bean.setSex(1);
                }
            } catch (Exception e) {

            }
            bean.setShowNum(3);
            commentlist.add(bean);
        }
        // Called from worker threads, so both steps post to the UI themselves or are expected to;
        // the progress bar is hidden after each merged page.
        clearCommentData();
        hiddenProgressBar();
    }

    // 更新留言数量并刷新列表
    private void clearCommentData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The label and list update only when at least one comment exists. The list is
                // refilled only on the comment tab, so the intro tab keeps its empty list.
                if (commentlist.size() > 0) {
                    commentButton.setText(Html.fromHtml("留言<font color='#A4A4A4'>("
                            + commentlist.size() + ")</font>"));
                    if (menuCheckId == 1) {
                        list.removeAll(list);
                        list.addAll(commentlist);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    // 分享内容
    public void shareContent() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // One analytics event is recorded on every share tap, and the same event again
                // when a share completes.
                MobclickAgent.onEvent(ClubMoveMentDetailActivity.this, "share_activity");
                // 分享内容
                String siteTitle = club_name.replace("俱乐部", "") + "俱乐部活动，已有" + total_count
                        + "人报名";// 分享标题
                String moveMentUrl = Constants.movementDetailUrl
                        + movement_id;// 分享链接
                String content = getShareMessage();
                ShareMessageUtils.shareMessage(
                        ClubMoveMentDetailActivity.this,
                        null,
                        new UMShareListener() {

                            @Override
                            public void onResult(SHARE_MEDIA arg0) {
                                MobclickAgent.onEvent(
                                        ClubMoveMentDetailActivity.this,
                                        "share_activity");
                            }

                            @Override
                            public void onError(SHARE_MEDIA arg0, Throwable arg1) {
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA arg0) {
                            }
                        }, 1, new String[]{moveMentUrl, siteTitle, content, club_avatar, "movement"});
            }
        });

    }

    /**
     * Builds the share body as a day label, the output of Constants.countTimeDay, the start clock,
     * a line break and the location. For example, a start tomorrow at 19:00 at "Gym A" gives
     * "时间：明天" + countTimeDay("19:00") + "19:00\n地点：Gym A".
     */
    private String getShareMessage() {
        String date = format3.format(new Date(mTimeStart));
        String data = "时间：";
        String nowdate = Constants.getNowDayAfterOrBeforeDay(0);
        String nowdate1 = Constants.getNowDayAfterOrBeforeDay(1);
        String nowdate2 = Constants.getNowDayAfterOrBeforeDay(2);
        // The start date is compared as a yyyy-MM-dd string with today, tomorrow and the day
        // after; any other day prints the full date.
        if (date.equals(nowdate)) {
            data += "今天";
        } else if (date.equals(nowdate1)) {
            data += "明天";
        } else if (date.equals(nowdate2)) {
            data += "后天";
        } else {
            data += date;
        }
        String time = Constants.countTimeDay(Stime);

        // The event address is preferred over the gym address, matching the venue row in
        // setViewData.
        String movementAddress = TextUtils.isEmpty(this.address) ? gym_address : this.address;
        String address = data + time + "" + format2.format(new Date(mTimeStart)) + "\n地点：" + movementAddress;

        return address;
    }

    private void shareMoveMent(final int signFlag) {
        // Shown after a successful sign-up (signFlag 1) and titled accordingly. Share keeps the
        // user on this screen, while Return leaves through backActivity, so a caller using
        // fromActivity 100 gets its result.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final YZMDialog shareMDialog = new YZMDialog(
                        ClubMoveMentDetailActivity.this);
                shareMDialog.setTitle(signFlag == 1 ? "报名成功" : "分享报名");
                shareMDialog
                        .setMessage("关注“中羽联”公众号，实时了解账户变动情况");
                shareMDialog.showButtonLine(false);
                shareMDialog.setConfirm("分享", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareMDialog.dismiss();
                        shareContent();
                    }
                });
                shareMDialog.setCancel("返回", new OnClickListener() {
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

    private void signUpMoveMent() {
        // Re-sends the join with the counts from the change screen: the total, the men, the women
        // and a trailing 0. Success refreshes the page and calls
        // Constants.userLoginByUserExistBYMain; failure shows the server's error as a toast.
        new Thread() {
            @Override
            public void run() {
                showProgressBar();
                BasicBSONObject userObject = DataBaseHelper.applyJoinMoveMent(movement_id, manNum + womanNum, manNum, womanNum, 0);
                int ok = userObject.getInt("ok");
                if (ok > 0) {
                    getData();
                    Constants.userLoginByUserExistBYMain();
                    ToastUtil.show(ClubMoveMentDetailActivity.this, "操作成功");
                } else {
                    ToastUtil.show(ClubMoveMentDetailActivity.this, userObject
                            .getString("error"));
                }
                hiddenProgressBar();
            }

        }.start();
    }

    // 可报名或可报候补时显示报名截止倒计时
    private void showCountTime() {

        // Only the sign-up-open and waitlist-open states start a countdown; other states leave any
        // running loop alone.
        switch (join_movement_state) {
            case 0:
            case 2:
                modifyTime();// 设置报名时间
                break;
        }
    }

    private void modifyTime() {
        // At most one countdown thread runs at a time: while count_Thread_exist is set, later
        // calls, such as those from repeated refreshes, do nothing.
        if (!count_Thread_exist) {
            count_Thread_exist = true;
            new Thread() {
                public void run() {
                    while (count_Thread_exist) {// 线程消亡的标志
                        // The remaining time is split into days, hours, minutes and seconds by
                        // repeated remainders. For example, 90061000 ms gives 1 day, 1 hour, 1
                        // minute and 1 second and prints "1天1时1分1秒".
                        long mTimeCount = mTimeStart - System.currentTimeMillis();
                        if (mTimeCount > 0) {
                            final long day = mTimeCount / (24 * 3600 * 1000);
                            final long hour = (mTimeCount % (24 * 3600 * 1000))
                                    / (3600 * 1000);
                            final long min = ((mTimeCount % (24 * 3600 * 1000)) % (3600 * 1000)) / (1000 * 60);
                            final long sec = (((mTimeCount % (24 * 3600 * 1000)) % (3600 * 1000)) % (60 * 1000)) / 1000;
                            try {
                                // The values are computed before the one-second sleep, so the text
                                // shown is about a second behind the clock.
                                sleep(1000);
                            } catch (Exception e) {
                            }
                            // The flag is checked again after the sleep, so a loop stopped during
                            // the sleep does not write to the bar.
                            if (count_Thread_exist) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        // Zero days and hours are left out, while zero minutes and
                                        // seconds print as "0分" and "0秒". For example, 59 seconds
                                        // left shows "0分59秒".
                                        String time = "距报名截止：<font color='#ee5e39'>"
                                                + (day < 1 ? "" : (day + "天"))
                                                + (hour < 1 ? "" : (hour + "时"))
                                                + (min < 1 ? ("0分") : (min + "分"))
                                                + (sec < 1 ? ("0秒") : (sec + "秒"))
                                                + "</font>";
                                        textTitle1.setText(Html.fromHtml(time));
                                        if(movement_bottom.getVisibility() == View.GONE){
                                            movement_bottom.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });

                            }
                        } else {
                            // Once the start time is reached, the loop ends. The state is kept
                            // only when the server state is 2 and otherwise becomes 4, closing
                            // sign-up, and then the bottom bar is redrawn.
                            count_Thread_exist = false;
                            join_movement_state = (movementstateFlag == 2 ? join_movement_state : 4);
                            setBottomView();//设置底部布局
                        }

                    }
                }
            }.start();
        }

    }
}
