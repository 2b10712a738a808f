/*
 * Lets the user top up 羽币 coins (viewType 0) or pay a club's membership fee (any other viewType)
 * through Alipay or WeChat, for themselves or for a chosen member. onCreate reads the target club
 * and account from the intent, and initView wires the widgets. Confirming runs accountChongZhi to
 * validate, then showChongZiDialog to ask for confirmation, then apiChongZi, which fetches an
 * order on a worker thread through getCZOrder and hands it to PayUtils. AlilyPayResultListener
 * receives the outcome. The handlers share phone, recharge_user_id, payMode and the min/max
 * limits, which setUserCZTips fills in only for club fees.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.pay.PayResultListener;
import com.renritor.yuzu.pay.PayUtils;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.ImageAndTextButton;
import com.renritor.yuzu.view.dialog.YZMDialog;
import com.renritor.yuzu.widget.CircleImageView;
import com.renritor.yuzu.widget.XBackTextView;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * 充值界面
 *
 */
public class ClubYuBiAccountCZActivity extends BaseActivity {

    // 0 羽币充值  1 俱乐部会费充值
    private int viewType = 0;


    private LinearLayout yubi_cz_tip;

    private TextView yubi_num;

    private TextView cz_caution_text;

    private EditText pay_edit;


    private RelativeLayout yubi_show;

    private CircleImageView headView;

    private TextView textName;

    private WebView exp_webview = null;

    // 1 微信   0 支付宝
    private int payMode = 1;

    private RadioButton type_button1, type_button;

    private ImageAndTextButton confirm_button;

    private LinearLayout cz_content_view;


    private AlilyPayResultListener mAlilyPayResultListener;

    /**
     * 选择充值的账户
     */

    private String phone = null;

    private String recharge_user_id = null;

    private String headurl = null;
    private String name = null;
    private int sex = 0;

    private String club_id = null;

    private String club_name = null;

    /**
     * Starts at 1 so payment counts as enabled until setUserCZTips finds a matching club entry
     * whose alipay_enable is 0.
     */
    private int alipay_enable = 1;

    /**
     * A value of 0 means no lower limit; it stays 0 for coin top-ups because setUserCZTips runs
     * only for club fees.
     */
    private int cz_min_money = 0;

    /**
     * A value of 0 means no upper limit, checked the same way as cz_min_money in accountChongZhi.
     */
    private int cz_max_money = 0;

    /**
     * Starts from the intent extra and is replaced by the server's club prompt when that query
     * succeeds and returns an info field.
     */
    private String recharge_tip = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.yuzu_clubyubiczview);

        viewType = getIntent().getIntExtra("viewType", 0);

        club_id = getIntent().getStringExtra("club_id");
        club_name = getIntent().getStringExtra("club_name");
        recharge_tip = getIntent().getStringExtra("recharge_tip");

        phone = getIntent().getStringExtra("phone");
        headurl = getIntent().getStringExtra("headurl");
        name = getIntent().getStringExtra("name");
        recharge_user_id = getIntent().getStringExtra("recharge_user_id");


        // A club-fee top-up needs a non-blank club_id, because the prompt query, the account
        // lookup and the order request are all keyed by it.
        if (viewType != 0) {
            if (club_id == null || club_id.trim().length() < 1) {
                this.finish();
            }
        }

        initView();
    }


    @Override
    public void initView() {

        ivTitleName = (TextView) findViewById(R.id.ivTitleName);
        ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
        ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
        ivTitleBtnRigh.setVisibility(View.GONE);


        yubi_cz_tip = (LinearLayout) findViewById(R.id.yubi_cz_tip);
        yubi_num = (TextView) findViewById(R.id.yubi_num);
        cz_caution_text = (TextView) findViewById(R.id.cz_caution_text);

        pay_edit = (EditText) findViewById(R.id.pay_edit);

        yubi_show = (RelativeLayout) findViewById(R.id.yubi_show);

        headView = (CircleImageView) findViewById(R.id.headView);
        textName = (TextView) findViewById(R.id.textName);

        exp_webview = (WebView) findViewById(R.id.exp_webview);

        //选择充值类型的代码
        alipay_view = (LinearLayout) findViewById(R.id.alipay_view);
        weixin_view = (LinearLayout) findViewById(R.id.weixin_view);

        type_button1 = (RadioButton) findViewById(R.id.type_button1);
        type_button = (RadioButton) findViewById(R.id.type_button);

        cz_content_view = (LinearLayout) findViewById(R.id.cz_content_view);

        // type_button is the Alipay radio and type_button1 is the WeChat radio; tapping either row
        // checks one and clears the other, so payMode always matches the visible choice.
        alipay_view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                type_button1.setChecked(false);
                type_button.setChecked(true);

                payMode = 0;
            }
        });

        weixin_view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                type_button1.setChecked(true);
                type_button.setChecked(false);

                payMode = 1;
            }
        });

        cz_account_view = (RelativeLayout) findViewById(R.id.cz_account_view);
        // A phone passed in the intent means another member is being charged, so that member's
        // avatar and name are shown; otherwise the logged-in user's profile fills the row.
        if (phone != null) {
            ImageLoadUtils.loadImage(headurl, headView);
            textName.setText(name);
        } else {
            if (Constants.userInfo != null) {
                ImageLoadUtils.loadImage(Constants.userInfo.getString("avatar"), headView);
                textName.setText(Constants.userInfo.getString("name"));
            }
        }

        // The live coin preview only applies to coin top-ups; club fees are plain yuan amounts.
        if (viewType == 0) {
            pay_edit.addTextChangedListener(mTextWatcher);
        }

        // Request code 114 must match the check in onActivityResult, which reads the chosen member
        // back from the result.
        cz_account_view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent mIntent = new Intent();
                mIntent.setClass(ClubYuBiAccountCZActivity.this, ClubCZUserListActivity.class);
                mIntent.putExtra("club_id", club_id);
                mIntent.putExtra("club_name", club_name);
                startActivityForResult(mIntent, 114);
            }
        });


        if (viewType == 0) {
            ivTitleName.setText("羽币充值");
            yubi_show.setVisibility(View.VISIBLE);
            yubi_num.setText(Html.fromHtml("羽币数量：<font color='#ee5e39'>0</font>枚"));
        } else {
            String title = "";
            if (club_name != null) {
                title += (club_name + "-");
            }
            title += "充值";
            ivTitleName.setText(title);
            // For club fees, the caution text, the web tip and the amount limits are filled in
            // asynchronously by this call.
            setUserCZState();
        }


        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                ClubYuBiAccountCZActivity.this.finish();
            }
        });

        mAlilyPayResultListener = new AlilyPayResultListener();

        confirm_button = (ImageAndTextButton) findViewById(R.id.confirm_button);

        confirm_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                accountChongZhi();
            }
        });


    }

    /**
     * Created on first use and reused, so each call resets the title, message and buttons before
     * showing it.
     */
    private YZMDialog mYZMDialog = null;

    private void showChongZiDialog(final String text) {
        if (mYZMDialog == null) {
            mYZMDialog = new YZMDialog(this);
        }
        mYZMDialog.setTitle("系统提示");

        if (viewType == 0) {
            try {
                // Coins are yuan times 100 truncated to an int: if getRealFloat yields 12.5, the
                // message asks about 1250 coins. If parsing throws, the message is left as it was.
                float money = Constants.getRealFloat(text);
                mYZMDialog.setMessage("您确定要充值" + ((int) (money * 100)) + "枚羽币？");
            } catch (Exception e) {

            }
        } else {
            mYZMDialog.setMessage("您确定要充值" + text + "元会费？\n 此俱乐部会费具有时效性，过期将不予退还");
        }
        mYZMDialog.setConfirm("确定", new View.OnClickListener() {
            public void onClick(View v) {
                mYZMDialog.dismiss();
                // The raw text, not the parsed value, is passed on; apiChongZi parses it again
                // when building the order.
                apiChongZi(text);
            }
        });
        mYZMDialog.setCancel("取消", new View.OnClickListener() {
            public void onClick(View v) {
                mYZMDialog.dismiss();
            }
        });
        mYZMDialog.show();
    }

    /**
     * 查询俱乐部的充值提示
     */
    private void setUserCZState() {

        showProgressBar();
        // The network query runs off the UI thread; only setUserCZTips is posted back, because it
        // touches views.
        new Thread() {
            public void run() {

                BasicBSONObject mResult = DataBaseHelper.getClubPrompt(club_id);
                if (mResult.getInt("ok") > 0) {
                    if (mResult.containsField("info")) {
                        recharge_tip = mResult.getString("info");
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setUserCZTips();
                    }
                });

                hiddenProgressBar();
            }
        }.start();
    }


    private void setUserCZTips() {
        // Scans the cached account list for the entry whose club_id equals this club; if several
        // match, the last one wins. Its alipay_info min/max become the limits for both payment
        // modes.
        if (Constants.userAccount != null && Constants.userAccount.getInt("ok") > 0) {

            BasicBSONList mList = (BasicBSONList) Constants.userAccount.get("list");

            int iLength = mList.size();

            for (int i = 0; i < iLength; i++) {
                BasicBSONObject item = (BasicBSONObject) mList.get(i);
                String c_id = item.getString("club_id");
                if (c_id.equals(club_id)) {
                    alipay_enable = item.getInt("alipay_enable");

                    if (item.containsField("alipay_info")) {
                        BasicBSONObject alipay_info = (BasicBSONObject) item.get("alipay_info");
                        if (alipay_info.containsField("min")) {
                            cz_min_money = alipay_info.getInt("min");
                        }
                        if (alipay_info.containsField("max")) {
                            cz_max_money = alipay_info.getInt("max");
                        }

                    }
                }
            }


        }


        // An explicit 0 hides the whole payment area and tells the user to contact the club leader
        // instead.
        if (alipay_enable == 0) {
            cz_content_view.setVisibility(View.GONE);
            cz_caution_text.setText("该俱乐部暂未开通自助充值服务\n详情请联系该俱乐部会长！");
        } else {
            String content = recharge_tip;
            if (content == null) {
                content = "";
            }
            cz_caution_text.setText("请仔细确认充值金额，如有疑问请联系俱乐部会长");
            // The tip is treated as HTML and shown in the WebView only when it has non-blank
            // content; a null tip counts as empty.
            if (content.trim().length() > 0) {
                exp_webview.setVisibility(View.VISIBLE);
                exp_webview.loadDataWithBaseURL("about:blank", content, "text/html", "utf-8", null);

            }
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a non-null result from the member picker is used; a null intent keeps the current
        // target unchanged.
        if (requestCode == 114) {
            if (data != null) {
                phone = data.getStringExtra("phone");
                name = data.getStringExtra("name");
                recharge_user_id = data.getStringExtra("user_id");
                headurl = data.getStringExtra("headurl");
                sex = data.getIntExtra("sex", 0);

                // A blank or one-character phone is taken to mean no member was picked, so the
                // avatar is hidden but the old name text stays.
                if (phone == null || phone.length() <= 1) {
                    headView.setVisibility(View.INVISIBLE);
                } else {
                    headView.setVisibility(View.VISIBLE);
                    ImageLoadUtils.loadImage(headurl, headView);
                    textName.setText(name);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Picks one of four server order calls by viewType (coins or club fee) and payMode (0 Alipay,
     * 1 WeChat); any other combination returns null.
     */
    private BasicBSONObject getCZOrder(String phone, float money) {
        BasicBSONObject mBasicBSONObject = null;
        switch (viewType) {
            case 0:
                switch (payMode) {
                    case 0:
                        mBasicBSONObject = DataBaseHelper.GetAliPayYuBiCZOrder(phone, recharge_user_id, money);
                        break;
                    case 1:
                        mBasicBSONObject = DataBaseHelper.GetWeixinYuBiCZOrder(phone, recharge_user_id, money);
                        break;
                }
                break;
            case 1:
                switch (payMode) {
                    case 0:
                        mBasicBSONObject = DataBaseHelper.getReChargePayOrder(club_id, money, recharge_user_id, phone);
                        break;
                    case 1:
                        mBasicBSONObject = DataBaseHelper.getReChargeWeixinPayOrder(club_id, money, recharge_user_id, phone);
                        break;
                }
                break;
            default:
                break;
        }


        return mBasicBSONObject;
    }

    private RelativeLayout cz_account_view;
    private LinearLayout alipay_view, weixin_view;

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        // Recomputes the coin preview on every edit as yuan times 100, so typing 3 shows 300; text
        // that fails to parse clears the label.
        @Override
        public void afterTextChanged(Editable s) {
            try {
                String text = s.toString();
                float pay = Constants.getRealFloat(text);
                yubi_num.setText(Html.fromHtml("羽币数量：<font color='#ee5e39'>" + (int) (pay * 100) + "</font>枚"));
            } catch (Exception e) {
                yubi_num.setText("");
            }
        }
    };


    /**
     * 账户充值
     */

    private void accountChongZhi() {
        String pay_num = pay_edit.getText().toString();

        // The amount must pass isNumeric and be 1 to 8 characters long before any limit check
        // runs.
        if (Constants.isNumeric(pay_num) && pay_num.length() >= 1 && pay_num.length() <= 8) {

            // With a minimum of 50, entering 30 shows the minimum-amount toast and stops here; the
            // maximum check below works the same way.
            if (cz_min_money > 0) {
                float cz_money = Constants.getRealFloat(pay_num);
                if (cz_money < cz_min_money) {
                    ToastUtil.show(ClubYuBiAccountCZActivity.this, "最少充值金额为" + cz_min_money + "元");
                    return;
                }
            }

            if (cz_max_money > 0) {
                float cz_money = Constants.getRealFloat(pay_num);
                if (cz_money > cz_max_money) {
                    ToastUtil.show(ClubYuBiAccountCZActivity.this, "最多充值金额为" + cz_max_money + "元");
                    return;
                }
            }

            // If the selected phone is missing or is not a valid mobile number and no user_id was
            // chosen, the logged-in user's phone and user_id take its place.
            if (phone == null || phone.length() < 1 || !(Constants.isMobileNO(phone))) {
                if (Constants.userInfo != null && (recharge_user_id == null || recharge_user_id.trim().length() < 1)) {
                    phone = Constants.userInfo.getString("phone");
                    recharge_user_id = Constants.userInfo.getString("user_id");
                }
            }

            // After the fallback, a recharge is refused only when there is still no valid mobile
            // number and no user_id, so a picked member with an id but no phone is accepted.
            if (phone == null || phone.length() < 1 || !(Constants.isMobileNO(phone))) {
                if (recharge_user_id == null || recharge_user_id.trim().length() < 1) {
                    ToastUtil.show(ClubYuBiAccountCZActivity.this, "手机号未填或者不正确！");
                    return;
                }
            }
            showChongZiDialog(pay_num);

        } else {
            ToastUtil.show(this, "请输入正确的金额");
        }
    }

    /**
     * 充值
     */

    private void apiChongZi(final String text) {
        // The order request blocks, so it runs on a new thread; the pay call and the toasts are
        // made from that thread too.
        new Thread() {
            public void run() {
                showProgressBar();
                BasicBSONObject rBasicBSONObject = getCZOrder(phone, Constants.getRealFloat(text));
                if (rBasicBSONObject.getInt("ok") > 0) {
                    PayUtils.otherPay(payMode, viewType == 0, ClubYuBiAccountCZActivity.this, rBasicBSONObject, mAlilyPayResultListener);
                    // The chosen recipient is saved only after an order is obtained and payment
                    // has been started, not after payment succeeds.
                    Constants.saveCzUser(headurl, sex, phone, name, recharge_user_id);
                } else {
                    ToastUtil.show(ClubYuBiAccountCZActivity.this, rBasicBSONObject.getString("error"));
                }
                hiddenProgressBar();
            }
        }.start();
    }


    /**
     * finish is posted to the UI thread, so this works when called from the payment callback.
     */
    private void closeActivity() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClubYuBiAccountCZActivity.this.finish();
            }
        });
    }

    // 支付宝、微信支付回调
    class AlilyPayResultListener implements PayResultListener {
        @Override
        public void CallBack(int state) {
            // State 0 means success: it reloads the user's login data so balances refresh, then
            // closes the screen. Any other state only shows a failure toast and keeps the screen
            // open.
            if (state != 0) {
                ToastUtil.show(ClubYuBiAccountCZActivity.this, "支付失败！");
            } else {
                Constants.userLoginByUserExist();
                ToastUtil.show(ClubYuBiAccountCZActivity.this, "支付成功！");
                closeActivity();
            }
        }
    }

}
