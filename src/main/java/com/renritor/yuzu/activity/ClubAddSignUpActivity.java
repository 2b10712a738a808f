/*
 * Lets a user sign someone else up for a club activity, with a phone lookup that picks one of
 * three server calls. Page 0 takes a phone number and shows a QR code. The bottom button then
 * looks the number up, and dealData moves to page 1 for an existing account or page 2 for an
 * unregistered number. Page 2 collects phone, verification code, top-up amount and a note. If the
 * starting Intent already carries a phone or user id, the lookup is skipped and page 1 opens at
 * once. Network calls run on new threads and post view changes back through runOnUiThread, and the
 * watchers find input rows by child position in dataLayout.
 */
package com.renritor.yuzu.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.ClubMovePublishBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.QRUtils;
import com.renritor.yuzu.util.ResourceUtil;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.MTextWatcher;
import com.renritor.yuzu.view.dialog.YZMDialog;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;

import org.bson.BasicBSONObject;

public class ClubAddSignUpActivity extends BaseActivity {

  /**
   * dataLayout is rebuilt from the current page's beans on every birthView call; content_layout1
   * holds the QR code and is shown only on page 0.
   */
  private LinearLayout dataLayout, content_layout1;

  private TextView title_name;

  private ImageView qrShow;

  /**
   * Row descriptions for pages 0, 1 and 2, filled once by birthViewData; pageId chooses which list
   * birthView renders.
   */
  private ArrayList<ClubMovePublishBean> pageList1 = new ArrayList<ClubMovePublishBean>();

  private ArrayList<ClubMovePublishBean> pageList2 = new ArrayList<ClubMovePublishBean>();

  private ArrayList<ClubMovePublishBean> pageList3 = new ArrayList<ClubMovePublishBean>();

  /**
   * One shared spacer bean of view type 3; it is added to every page list, twice to pageList3, and
   * renders without a divider line after it.
   */
  private ClubMovePublishBean rowBean = new ClubMovePublishBean();

  private TextView balance_free, add_signup_text;

  private Button button;

  private LinearLayout headLayout = null;

  /**
   * Current page: 0 phone entry, 1 existing account, 2 unregistered number.
   */
  private int pageId = 0;

  private String club_id = "";

  private String club_name = "";

  private String move_id = "";

  /**
   * Lookup result type, -1 before any lookup; 2 is treated as a club member, 1 as an account that
   * is not a member, and 0 as a phone with no account, matching the header texts birthView sets.
   */
  private int member_type = -1;

  private String phoneNumber = "";

  private String user_id = "";

  private String name = "";

  /**
   * 1 for male, 0 for female; it sets which party-size counter cannot drop below 1.
   */
  private int sex = 0;

  private EditText userPhone;

  private BasicBSONObject registerCode;

  /**
   * Number of men and women being signed up, sent with both sign-up calls; dealData starts the
   * user's own sex at 1.
   */
  private int join_man = 0, join_women = 0;

  private LinearLayout add_join_num;

  private TextView movement_change_information_man_text, movement_change_information_wuman_text;

  private View select_member_view;

  private ImageView movement_change_information_man_reduce, movement_change_information_man_add,
    movement_change_information_wuman_reduce, movement_change_information_wuman_add;

  /**
   * Seconds the SMS code button stays disabled before it turns into the voice-code button.
   */
  private int waitNextCodeTime = 30;

  /**
   * Balance and voucher count from the Intent, shown only when the activity starts on page 1
   * directly.
   */
  private double money = 0.0d;

  private int free = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.yuzu_manage_add_signup);
    // getStringExtra returns null for a missing extra, so these fields may be null; the user_id
    // null check in initView depends on that.
    club_id = getIntent().getStringExtra("club_id");
    club_name = getIntent().getStringExtra("club_name");
    move_id = getIntent().getStringExtra("movement_id");
    user_id = getIntent().getStringExtra("user_id");
    phoneNumber = getIntent().getStringExtra("phone");
    name = getIntent().getStringExtra("name");
    sex = getIntent().getIntExtra("sex", 0);
    money = getIntent().getDoubleExtra("money", .0d);
    free = getIntent().getIntExtra("free", 0);

    initView();
  }

  @Override
  public void initView() {
    ivTitleName = (TextView) findViewById(R.id.ivTitleName);
    ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
    ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
    mainTopbar = (RelativeLayout) findViewById(R.id.mainTopbar);
    mainTopbar.setBackgroundColor(Color.parseColor("#000000"));
    ivTitleBtnLeft.setBackgroundResource(R.drawable.common_tab_bg1);
    ivTitleBtnRigh.setBackgroundResource(R.drawable.common_tab_bg1);
    balance_free = (TextView) findViewById(R.id.balance_free);
    button = (Button) findViewById(R.id.button);
    dataLayout = (LinearLayout) findViewById(R.id.content_layout);
    content_layout1 = (LinearLayout) findViewById(R.id.content_layout1);
    qrShow = (ImageView) findViewById(R.id.qr_show);
    ivTitleName.setText("添加报名");
    ivTitleBtnLeft.setVisibility(View.VISIBLE);
    ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
    // Must be set before birthViewData adds rowBean to the page lists, so birthView treats it as a
    // spacer.
    rowBean.setViewType(3);
    headLayout =
      (LinearLayout) getLayoutInflater().inflate(R.layout.yuzu_add_signup_listview_head, null);
    // The counter widgets sit in the activity layout inside add_join_num, which stays hidden until
    // dealData shows it.
    add_join_num = (LinearLayout) findViewById(R.id.add_join_num);

    select_member_view =
      getLayoutInflater().inflate(R.layout.yuzu_add_signup_listview_item_title, null);

    movement_change_information_man_text =
      (TextView) add_join_num.findViewById(R.id.movement_change_information_man_text);
    movement_change_information_wuman_text =
      (TextView) add_join_num.findViewById(R.id.movement_change_information_wuman_text);

    movement_change_information_man_reduce =
      (ImageView) add_join_num.findViewById(R.id.movement_change_information_man_reduce);
    movement_change_information_man_add =
      (ImageView) add_join_num.findViewById(R.id.movement_change_information_man_add);

    movement_change_information_wuman_reduce =
      (ImageView) add_join_num.findViewById(R.id.movement_change_information_wuman_reduce);
    movement_change_information_wuman_add =
      (ImageView) add_join_num.findViewById(R.id.movement_change_information_wuman_add);

    movement_change_information_man_reduce.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        lowOrAddMembers(true, -1);
      }
    });
    movement_change_information_man_add.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        lowOrAddMembers(true, 1);
      }
    });

    movement_change_information_wuman_reduce.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        lowOrAddMembers(false, -1);
      }
    });
    movement_change_information_wuman_add.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        lowOrAddMembers(false, 1);
      }
    });

    // Opens the member manager to pick a member; onActivityResult copies the returned phone into
    // the page 0 phone field.
    select_member_view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("viewType", 3);
        intent.putExtra("movementsettle", 2);
        intent.putExtra("club_id", club_id);
        intent.setClass(ClubAddSignUpActivity.this, ClubMemberManageActivity.class);
        startActivityForResult(intent, 0x77);
      }
    });

    add_signup_text = (TextView) headLayout.findViewById(R.id.add_signup_text);
    ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        finish();
      }
    });
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        // The first press on page 0 runs the lookup; later presses send the sign-up request that
        // matches the lookup type.
        if (pageId == 0 && member_type == -1) {
          // 查询是否是会员
          searchUserInfo(null);
        } else if (member_type == 2) {
          helpUserSignup();
        } else if (member_type == 1) {
          helpUserSignupAndJoin();
        } else if (member_type == 0) {
          helpUserRegsterAndJoin();
        }
      }
    });
    // The page lists must exist before any page is rendered or dealData writes into pageList2.
    birthViewData();

    // A non-empty phone or any user id from the caller skips the lookup and treats the person as a
    // member. The extras are packed into the same shape the lookup returns, with sex turned into
    // its text form, so dealData can fill page 1.
    if ((phoneNumber != null && phoneNumber.trim().length() >= 1) || user_id != null) {
      pageId = 1;
      member_type = 2;
      BasicBSONObject obj = new BasicBSONObject();
      obj.put("name", name);
      obj.put("phone", phoneNumber);
      obj.put("user_id", user_id);
      obj.put("sex", sex == 0 ? "女" : "男");
      obj.put("balance", money);
      obj.put("free_times", free);
      dealData(obj);
    } else {
      // birthView runs at once here because initView is on the UI thread, so row 1 exists when the
      // page 0 watcher is attached.
      setQRInContentLayout1();
      birthView();
      setTextWatcherForPageZero();
    }
  }

  /**
   * The user being signed up counts as one person of their own sex, so that counter's reduce
   * button stops at 1 and the other stops at 0. Example: a male user with join_man 1 and
   * join_women 0 has both reduce buttons disabled.
   */
  private void setReduceCheckState() {
    int man_small = 0;
    int women_small = 0;
    if (sex == 1) {
      man_small = 1;
    } else {
      women_small = 1;
    }

    movement_change_information_man_reduce.setEnabled(join_man > man_small);

    movement_change_information_wuman_reduce.setEnabled(join_women > women_small);
  }

  /**
   * Adds possible (+1 or -1) to one counter, clamps both at zero, then refreshes the reduce
   * buttons and both labels.
   */
  private void lowOrAddMembers(boolean isMan, int possible) {
    if (isMan) {
      join_man += possible;
    } else {
      join_women += possible;
    }
    if (join_man <= 0) {
      join_man = 0;
    }
    if (join_women <= 0) {
      join_women = 0;
    }

    setReduceCheckState();

    this.movement_change_information_man_text.setText(join_man + "");
    this.movement_change_information_wuman_text.setText(join_women + "");
  }

  /**
   * Clears dataLayout and rebuilds it from the current page's beans, adding a divider after every
   * row except spacers. It then sets the header and button text for the lookup type. Runs on the
   * UI thread because dealData calls it from the lookup thread.
   */
  private void birthView() {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (pageId == 0) {
          content_layout1.setVisibility(View.VISIBLE);
        } else {
          content_layout1.setVisibility(View.GONE);
        }
        button.setVisibility(View.VISIBLE);
        dataLayout.removeAllViews();
        ArrayList<ClubMovePublishBean> dataListView = getDataByPublish();
        ClubMovePublishBean rowBeanItem = null;
        for (int i = 0, len = dataListView.size(); i < len; i++) {
          rowBeanItem = dataListView.get(i);
          switch (rowBeanItem.getViewType()) {
            case 1:
              birthFirstChildView(rowBeanItem, null);
              break;
            case 2:
              birthSecondChildView(rowBeanItem, null);
              break;
            case 3:
              birthRowChildView(null);
              break;
            case 4:
              birthThreeChildView(rowBeanItem, null);
              break;
            case 5:
              birthFourChildView(rowBeanItem, null);
              break;

          }
          if (rowBeanItem.getViewType() != 3) {
            birthLineChildView(null);
          }
        }
        // The page 2 watchers must be attached before headLayout is inserted at index 0, because
        // setTextWatcherForPageTwo finds rows by fixed child index.
        if (member_type != 1 && member_type != 2) {
          if (member_type == 0) {
            setTextWatcherForPageTwo();
          }
        }
        if (member_type == 1) {
          add_signup_text.setText("此用户还不是俱乐部会员");
          dataLayout.addView(headLayout, 0);
          button.setText("加入俱乐部并报名");
        } else if (member_type == 0) {
          add_signup_text.setText("此用户未注册中羽联账号");
          dataLayout.addView(headLayout, 0);
          button.setText("注册并报名");
        } else if (member_type == 2) {
          button.setText("帮他报名");
        }
      }
    });
  }

  /**
   * Maps pageId 0, 1 and 2 to their lists; any other value gives null.
   */
  private ArrayList<ClubMovePublishBean> getDataByPublish() {
    ArrayList<ClubMovePublishBean> pageData = null;
    switch (pageId) {
      case 0:
        pageData = pageList1;
        break;
      case 1:
        pageData = pageList2;
        break;
      case 2:
        pageData = pageList3;
        break;
    }
    return pageData;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // 0x77 is the request code of the member picker; userPhone is the page 0 phone field, so the
    // picked phone lands there.
    if (requestCode == 0x77 && data != null) {
      String phone = data.getStringExtra("phone");
      userPhone.setText(phone);
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Builds all three page definitions up front; dealData and the sign-up methods later read and
   * write these same bean objects by index.
   */
  private void birthViewData() {
    birthPageOneData();
    birthPageTwoData();
    birthPageThreeData();
  }

  private void birthPageOneData() {
    ClubMovePublishBean clubMovePublishBean = new ClubMovePublishBean();
    clubMovePublishBean.setViewType(1);
    clubMovePublishBean.setOptType(1);
    clubMovePublishBean.setEditInputType(InputType.TYPE_CLASS_PHONE);
    clubMovePublishBean.setKey("phone");
    clubMovePublishBean.setName("手机号");
    // Rendered as child 0 (spacer) and child 1 (phone input), so setTextWatcherForPageZero reads
    // child 1.
    pageList1.add(rowBean);
    pageList1.add(clubMovePublishBean);
  }

  private void birthPageTwoData() {
    ClubMovePublishBean clubMovePublishBean2 = new ClubMovePublishBean();
    clubMovePublishBean2.setViewType(4);
    clubMovePublishBean2.setOptType(2);
    clubMovePublishBean2.setKey("nick_name");
    clubMovePublishBean2.setName("昵称");

    ClubMovePublishBean clubMovePublishBean3 = new ClubMovePublishBean();
    clubMovePublishBean3.setViewType(4);
    clubMovePublishBean3.setOptType(3);
    clubMovePublishBean3.setKey("phone");
    clubMovePublishBean3.setEditInputType(InputType.TYPE_CLASS_PHONE);
    clubMovePublishBean3.setName("手机号");

    ClubMovePublishBean clubMovePublishBean4 = new ClubMovePublishBean();
    clubMovePublishBean4.setViewType(4);
    clubMovePublishBean4.setOptType(4);
    clubMovePublishBean4.setKey("sex");
    clubMovePublishBean4.setName("性别");

    // View type 5 renders a checkbox, started as checked; helpUserSignup reads this bean at index
    // 4 and sends the drop-in reason while it is selected.
    ClubMovePublishBean clubMovePublishBean11 = new ClubMovePublishBean();
    clubMovePublishBean11.setViewType(5);
    clubMovePublishBean11.setOptType(11);
    clubMovePublishBean11.setKey("kongjiang");
    clubMovePublishBean11.setSelected(true);
    clubMovePublishBean11.setSwitch(true);
    clubMovePublishBean11.setName("报为空降");

    // Index order matters: dealData writes name, phone and sex into indices 1 to 3, and
    // helpUserSignup reads the switch at index 4.
    pageList2.add(rowBean);
    pageList2.add(clubMovePublishBean2);
    pageList2.add(clubMovePublishBean3);
    pageList2.add(clubMovePublishBean4);
    pageList2.add(clubMovePublishBean11);
  }

  private void birthPageThreeData() {
    ClubMovePublishBean clubMovePublishBean5 = new ClubMovePublishBean();
    clubMovePublishBean5.setViewType(2);
    clubMovePublishBean5.setOptType(5);
    clubMovePublishBean5.setKey("phone");
    clubMovePublishBean5.setEditInputType(InputType.TYPE_CLASS_PHONE);
    clubMovePublishBean5.setName("手机号");

    ClubMovePublishBean clubMovePublishBean6 = new ClubMovePublishBean();
    clubMovePublishBean6.setViewType(1);
    clubMovePublishBean6.setOptType(6);
    clubMovePublishBean6.setKey("code");
    clubMovePublishBean6.setEditInputType(InputType.TYPE_CLASS_NUMBER);
    clubMovePublishBean6.setName("验证码");

    ClubMovePublishBean clubMovePublishBean7 = new ClubMovePublishBean();
    clubMovePublishBean7.setViewType(1);
    clubMovePublishBean7.setOptType(7);
    clubMovePublishBean7.setKey("money");
    clubMovePublishBean7.setEditInputType(InputType.TYPE_CLASS_NUMBER);
    clubMovePublishBean7.setRightText1("元");
    // The default right text "0" is rejected by isMayNext, so a real top-up amount must be
    // entered.
    clubMovePublishBean7.setRightText("0");
    clubMovePublishBean7.setName("充值金额");

    ClubMovePublishBean clubMovePublishBean9 = new ClubMovePublishBean();
    clubMovePublishBean9.setViewType(1);
    clubMovePublishBean9.setOptType(9);
    clubMovePublishBean9.setKey("mark");
    clubMovePublishBean9.setRightText("无");
    clubMovePublishBean9.setName("备注");

    // Rendered children: 0 spacer, 1 phone, 2 line, 3 code, 4 line, 5 spacer, 6 amount, 7 line, 8
    // note, 9 line. These are the child indices used by setTextWatcherForPageTwo.
    pageList3.add(rowBean);
    pageList3.add(clubMovePublishBean5);
    pageList3.add(clubMovePublishBean6);
    pageList3.add(rowBean);
    pageList3.add(clubMovePublishBean7);
    pageList3.add(clubMovePublishBean9);
  }

  private void setTextWatcherForPageZero() {
    // Child 1 is the phone input row built from pageList1 index 1; searchUserInfo later reads this
    // field.
    userPhone = (EditText) dataLayout.getChildAt(1).findViewById(R.id.right_edit);
    userPhone.addTextChangedListener(new MTextWatcher(this, userPhone, null, false,
        pageList1.get(1)));
  }

  /**
   * Pairs each input child with its bean: child 1 to list index 1 (phone), 3 to 2 (code), 6 to 4
   * (amount), 8 to 5 (note). Adding or reordering page 2 beans means updating these indices.
   */
  private void setTextWatcherForPageTwo() {
    EditText et1 = (EditText) dataLayout.getChildAt(1).findViewById(R.id.right_edit);
    et1.addTextChangedListener(new MTextWatcher(this, et1, null, false, pageList3.get(1)));

    EditText et2 = (EditText) dataLayout.getChildAt(3).findViewById(R.id.right_edit);
    et2.addTextChangedListener(new MTextWatcher(this, et2, null, false, pageList3.get(2)));

    EditText et3 = (EditText) dataLayout.getChildAt(6).findViewById(R.id.right_edit);
    et3.addTextChangedListener(new MTextWatcher(this, et3, null, false, pageList3.get(4)));

    EditText et4 = (EditText) dataLayout.getChildAt(8).findViewById(R.id.right_edit);
    et4.addTextChangedListener(new MTextWatcher(this, et4, null, false, pageList3.get(5)));
  }

  /**
   * Renders a view type 1 row: label, an edit box prefilled with the bean's right text, and a unit
   * label from right text 1.
   */
  private void birthFirstChildView(final ClubMovePublishBean item, View view) {
    final View mview = inflater.inflate(R.layout.yuzu_add_signup_listview_item, null);
    TextView text_name = (TextView) mview.findViewById(R.id.text_name);
    EditText right_edit = (EditText) mview.findViewById(R.id.right_edit);
    TextView right_danw = (TextView) mview.findViewById(R.id.right_danw);
    text_name.setText(item.getName());
    right_edit.setText(item.getRightText());
    right_danw.setText(item.getRightText1());
    mview.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        viewOnClickListener(v, item);
      }
    });
    addViewToDataLayout(mview);
  }

  /**
   * Renders a view type 2 row: a phone edit box plus a send-code button. A tap checks the typed
   * number first and only then starts the countdown.
   */
  private void birthSecondChildView(final ClubMovePublishBean item,
                                    View view) {
    final View mview = inflater.inflate(R.layout.yuzu_add_signup_listview_item1, null);
    TextView text_name = (TextView) mview.findViewById(R.id.text_name);
    final EditText right_edit = (EditText) mview.findViewById(R.id.right_edit);
    final Button button = (Button) mview.findViewById(R.id.button);
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        String phonenunmber = right_edit.getText().toString();
        if (!Constants.isMobileNO(phonenunmber)) {
          ToastUtil.show(ClubAddSignUpActivity.this, "请输入正确的手机号！");
          return;
        }

        button.setBackgroundResource(R.drawable.yuzu_buttongraynormaldrawable);
        changeCodeButton(button, phonenunmber);
      }
    });
    text_name.setText(item.getName());
    right_edit.setText(item.getRightText());
    // Only a positive input type is applied, so beans that never set one keep the layout's
    // default.
    if (item.getEditInputType() > 0) {
      right_edit.setInputType(item.getEditInputType());
    }
    mview.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        viewOnClickListener(v, item);
      }
    });
    addViewToDataLayout(mview);
  }

  /**
   * Renders a view type 4 row as read-only text; page 1 uses it to show the name, phone and sex
   * that dealData filled in.
   */
  private void birthThreeChildView(final ClubMovePublishBean clubMovePublishBean, View view) {
    final View mview = inflater.inflate(R.layout.yuzu_add_signup_listview_item2, null);
    TextView text_name = (TextView) mview.findViewById(R.id.text_name);
    TextView right_edit = (TextView) mview.findViewById(R.id.right_edit);
    text_name.setText(clubMovePublishBean.getName());
    right_edit.setText(clubMovePublishBean.getRightText());
    addViewToDataLayout(mview);
  }

  private void birthFourChildView(final ClubMovePublishBean item,
                                  View view) {
    final View mview = inflater.inflate(R.layout.yuzu_add_signup_listview_item3, null);
    TextView text_name = (TextView) mview.findViewById(R.id.text_name);
    CheckBox switch_view = (CheckBox) mview.findViewById(R.id.switch_view);
    text_name.setText(item.getName());
    // Only switch beans take their checked state from the bean; other rows keep the layout
    // default.
    if (item.isSwitch()) {
      switch_view.setChecked(item.isSelected());
    }
    mview.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        viewOnClickListener(v, item);
      }
    });
    addViewToDataLayout(mview);
  }

  /**
   * Checks the bean right text of each input row (types 1 and 2), skipping spacers, display rows
   * and the optional note (opt type 9). Code and amount must be numeric, non-empty and not "0";
   * other rows must be non-empty. The first failure shows a toast and breaks, so true comes back
   * only if the loop ran to the end. Example: amount "0" fails while code "1234" passes.
   */
  private boolean isMayNext(ArrayList<ClubMovePublishBean> pageListX) {
    int i = 0;
    for (; i < pageListX.size(); i++) {
      ClubMovePublishBean item = pageListX.get(i);
      if (item.getViewType() == 3) {
        continue;
      }
      if (item.getViewType() != 1 && item.getViewType() != 2) {
        continue;
      }

      if (item.getOptType() == 9) {
        continue;
      }
      String itemText = item.getRightText();

      if ((item.getOptType() == 6 || item.getOptType() == 7)
        && (!Constants.isNumeric(itemText) || itemText.length() < 1 || itemText.equals("0"))) {
        ToastUtil.show(this, item.getName() + "请输入正确数字！");
        break;
      } else if (itemText == null || itemText.length() < 1) {
        ToastUtil.show(this, item.getName() + "不能为空！");
        break;
      }
    }
    if (i >= pageListX.size()) {
      return true;
    }
    return false;
  }

  private void helpUserSignup() {
    showProgressBar();
    new Thread() {
      public void run() {
        // Without both ids the progress bar is hidden and nothing is sent.
        if (user_id == null || move_id == null) {
          hiddenProgressBar();
          return;
        }
        String reason = null;
        ClubMovePublishBean mark = pageList2.get(4);
        if (mark.isSelected()) {
          reason = "空降";
        }
        BasicBSONObject obj =
          DataBaseHelper.helpUserSignup(club_id, join_man, join_women, move_id, user_id, reason);
        hiddenProgressBar();
        // A positive "ok" closes the screen with RESULT_OK; the server's "error" text is shown
        // either way.
        if (obj.getInt("ok") > 0) {
          backActivity();
        }
        ToastUtil.show(ClubAddSignUpActivity.this, obj.getString("error"));
      }
    }.start();
  }

  private void helpUserSignupAndJoin() {
    showProgressBar();
    new Thread() {
      public void run() {
        if (user_id != null && move_id != null) {
          BasicBSONObject obj =
            DataBaseHelper.helpUserSignupAndJoin(club_id, join_man, join_women, move_id, user_id);
          if (obj.getInt("ok") > 0) {
            backActivity();
          }
          ToastUtil.show(ClubAddSignUpActivity.this, obj.getString("error"));
        }
        hiddenProgressBar();
      }
    }.start();
  }

  private void helpUserRegsterAndJoin() {
    // Validation runs on the UI thread before the progress bar, so a bad form shows only the field
    // toast.
    if (this.isMayNext(pageList3) == false) {
      return;
    }
    showProgressBar();
    new Thread() {
      public void run() {
        BasicBSONObject userobj = new BasicBSONObject();
        String moneyText = pageList3.get(4).getRightText();
        // parseInt depends on isMayNext having accepted this text as numeric.
        int money = Integer.parseInt(moneyText);
        // Reads the page 2 beans by list index: 1 phone, 2 verification code, 4 amount, 5 note.
        String phone = pageList3.get(1).getRightText();
        String authcode = pageList3.get(2).getRightText();
        String description = pageList3.get(5).getRightText();
        userobj.put("phone", phone);
        userobj.put("authcode", authcode);
        userobj.put("description", description);
        BasicBSONObject obj =
          DataBaseHelper.helpUserRegsterAndJoin(club_id, money, move_id, userobj);
        if (obj.getInt("ok") > 0) {
          backActivity();
        }
        ToastUtil.show(ClubAddSignUpActivity.this, obj.getString("error"));
        hiddenProgressBar();
      }
    }.start();
  }

  /**
   * Called from worker threads, so the result is set and the activity finished on the UI thread.
   */
  private void backActivity() {
    runOnUiThread(new Runnable() {
      public void run() {
        setResult(Activity.RESULT_OK);
        finish();
      }
    });
  }

  private void birthRowChildView(View view) {
    final View mview = inflater.inflate(R.layout.yuzu_row_no_message_fifth, null);
    addViewToDataLayout(mview);
  }

  private void birthLineChildView(View view) {
    final View mview = inflater.inflate(R.layout.yuzu_listview_divder_line, null);
    addViewToDataLayout(mview);
  }

  /**
   * Tags each row with its index at insertion as text; headLayout is added later without going
   * through here, so it shifts positions but the tags stay as they were.
   */
  private void addViewToDataLayout(View mview) {
    if (mview != null) {
      mview.setTag(dataLayout.getChildCount() + "");
      dataLayout.addView(mview);
    }
  }

  private void setQRInContentLayout1() {
    // The QR image is 140dp wide, converted to pixels, and encodes the constant URL prefix
    // followed by the activity id.
    int dw = Constants.dip2px(this, 140f);
    try {
      Bitmap bitmap = QRUtils.encodeToQRWidth(Constants.qr_birth_url + move_id, dw);
      qrShow.setImageBitmap(bitmap);
    } catch (Exception e) {
      e.printStackTrace();
      ToastUtil.show(this, "生成二维码失败");
    }
  }

  /**
   * With a null argument, the phone is read from the page 0 field and must pass the mobile number
   * check. A non-null argument skips that read and check, and the lookup still uses the
   * phoneNumber field.
   */
  private void searchUserInfo(String phoneNo) {
    if (phoneNo == null) {
      phoneNumber = userPhone.getText().toString();
      if (!Constants.isMobileNO(phoneNumber)) {
        ToastUtil.show(this, "请输入正确的手机号");
        return;
      }
    }

    showProgressBar();
    new Thread() {
      public void run() {
        BasicBSONObject obj = DataBaseHelper.searchUserByPhone(club_id, phoneNumber);
        hiddenProgressBar();
        if (obj.getInt("ok") > 0) {
          // The returned type is stored before dealData, which branches on it; user info is read
          // only when the type is not 0.
          member_type = obj.getInt("type");
          BasicBSONObject userinfo = null;
          if (obj.containsField("info") && member_type != 0) {
            userinfo = (BasicBSONObject) obj.get("info");
          }
          dealData(userinfo);
        } else {
          // A failed lookup closes the screen rather than letting the user retry.
          closeActivity();
          ToastUtil.show(ClubAddSignUpActivity.this, "查询失败！");
        }
      }
    }.start();
  }

  private void closeActivity() {
    runOnUiThread(new Runnable() {
      public void run() {
        finish();
      }
    });
  }

  /**
   * Types 2 and 1 fill page 1 from the user info and switch to it. When info is present, the
   * counters start with the user counted once: a "女" user gives men 0, women 1. Type 0 copies the
   * looked-up phone into page 2's phone row and shows page 2. Any other type changes nothing.
   */
  private void dealData(final BasicBSONObject userinfo) {
    if (member_type == 2 || member_type == 1) {
      if (userinfo != null) {
        final String sex_text = userinfo.getString("sex");
        pageList2.get(1).setRightText(userinfo.getString("name"));
        pageList2.get(2).setRightText(userinfo.getString("phone"));
        pageList2.get(3).setRightText(sex_text);
        // Any sex text other than "女" is treated as male.
        sex = sex_text.equals("女") ? 0 : 1;
        if (sex_text.equals("女")) {
          join_man = 0;
          join_women = 1;
        } else {
          join_man = 1;
          join_women = 0;
        }

        user_id = userinfo.getString("user_id");

        // Counter and balance views are changed on the UI thread because this method can run on
        // the lookup thread.
        runOnUiThread(new Runnable() {

          @Override
          public void run() {
            add_join_num.setVisibility(View.VISIBLE);
            balance_free.setVisibility(View.VISIBLE);
            movement_change_information_man_text.setText(join_man + "");
            movement_change_information_wuman_text.setText(join_women + "");

            setReduceCheckState();

            balance_free.setText(Html.fromHtml("会费余额：<font color='#FF9C00'>"
              + userinfo.getDouble("balance")
              + "</font> 元，活动券：<font color='#FF9C00'>"
              + userinfo.getInt("free_times") + "</font> 张"));
          }
        });

      }
      pageId = 1;
      birthView();
    } else if (member_type == 0) {
      pageId = 2;
      pageList3.get(1).setRightText("" + phoneNumber);
      birthView();
    }
  }

  /**
   * Runs two threads at once: one requests a text code, and the other counts down from
   * waitNextCodeTime, once a second, writing the seconds left into the string resource's "[]"
   * placeholder. When the countdown ends, the button is re-enabled and given a new listener that
   * requests a voice code.
   */
  private void changeCodeButton(final Button button, final String phonenumber) {
    button.setEnabled(false);
    new Thread() {
      public void run() {
        // The last false flag asks for a text code; voiceButtonCode passes true for a voice code.
        registerCode = DataBaseHelper.sendCodeForUser(club_id, phonenumber, false);
        if (registerCode.getInt("ok") < 0) {
          ToastUtil.show(ClubAddSignUpActivity.this, registerCode.getString("error"));
        }
      }
    }.start();

    new Thread() {
      public void run() {
        for (int i = waitNextCodeTime; i > 0; i--) {
          final int wait = i;
          runOnUiThread(new Runnable() {
            public void run() {
              button.setText(ResourceUtil.getString(ClubAddSignUpActivity.this, R.string.least_str)
                .replace("[]", "" + wait));
            }
          });
          try {
            Thread.sleep(1000);
          } catch (Exception e) {
          }
        }
        runOnUiThread(new Runnable() {
          public void run() {
            button.setEnabled(true);
            button.setText("语音获取");
            button.setBackgroundResource(R.drawable.yuzu_buttongreendrawable);
            voiceButtonCode(button, phonenumber);
          }
        });
      }
    }.start();
  }

  /**
   * Replaces the button's earlier listener, so later taps ask for a voice code instead of a text
   * code. The button stays disabled after a success and is re-enabled only after a failure.
   */
  private void voiceButtonCode(final Button button, final String phonenumber) {
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        button.setEnabled(false);
        showProgressBar();
        new Thread() {
          public void run() {
            BasicBSONObject codeObject =
              DataBaseHelper.sendCodeForUser(club_id, phonenumber, true);
            MLog.i("codeObject", codeObject.toString());
            if (codeObject.getInt("ok") > 0) {
              showVoiceDialog();
            } else {
              ToastUtil.show(ClubAddSignUpActivity.this, "操作失败，请重试！");
              runOnUiThread(new Runnable() {
                public void run() {
                  button.setEnabled(true);
                }
              });
            }
            hiddenProgressBar();
          }
        }.start();
      }
    });
  }

  /**
   * Builds and shows the dialog on the UI thread, since it is called from a request thread.
   */
  private void showVoiceDialog() {
    runOnUiThread(new Runnable() {
      public void run() {
        final YZMDialog dialog = new YZMDialog(ClubAddSignUpActivity.this);
        dialog.setTitle("获取语音验证码");
        dialog.setMessage("语音拨打中，请注意接听");
        dialog.setConfirm("确定", new View.OnClickListener() {
          public void onClick(View v) {
            dialog.dismiss();
          }
        });
        dialog.show();
      }
    });
  }

  /**
   * Only switch beans respond: the bean's selected flag flips first and the checkbox is set to
   * match, so the bean stays the value helpUserSignup reads.
   */
  private void viewOnClickListener(View v, ClubMovePublishBean clubMovePublishBean) {
    if (clubMovePublishBean.isSwitch()) {
      CheckBox ch = (CheckBox) v.findViewById(R.id.switch_view);
      clubMovePublishBean.setSelected(!clubMovePublishBean.isSelected());
      ch.setChecked(clubMovePublishBean.isSelected());
    }
  }

}
