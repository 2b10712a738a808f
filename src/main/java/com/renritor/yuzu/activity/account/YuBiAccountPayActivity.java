/*
 * Lets the user top up either their own coin wallet (viewType 0) or a club's membership fee (other
 * viewType values), choosing a target account, an amount, and Alipay or WeChat as the pay channel.
 * Intent extras fill the account, club and balance fields. In club mode, a background request
 * fetches the club's tip text, and the club's limits are then read from the cached account list.
 * Pressing confirm validates the amount and account, asks for confirmation in a dialog, then, on a
 * worker thread, requests an order matching viewType and payMode and hands it to PayUtils. The
 * payment result comes back through AlilyPayResultListener, which closes the screen on success.
 */
package com.renritor.yuzu.activity.account;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.base.BaseActivity;
import com.renritor.yuzu.activity.friend.FriendChooseMemberActivity;
import com.renritor.yuzu.pay.PayResultListener;
import com.renritor.yuzu.pay.PayUtils;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.request.SqlBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.util.ToastUtils;
import com.renritor.yuzu.view.dialog.YZMDialog;
import com.renritor.yuzu.widget.CircleImageView;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * All state is shared through fields: the UI listeners write payMode and the account fields, and
 * the worker threads read them when building the order.
 */
public class YuBiAccountPayActivity extends BaseActivity {
    private FrameLayout mTitleFl;              //顶部TitleFrameLayout
    private ImageView mBackLeftClick;
    private TextView mTitle;

    private EditText mPayEdit;                 //充值金额
    private TextView mYubiNum;                 //对应的羽币数量
    private TextView mYubiHavaCount;
    private LinearLayout mCzAccountView;
    private CircleImageView mHeadView;
    private TextView mTextName;
    private ImageView mArrowView;
    private LinearLayout mAlipayView;
    private ImageView mPayLogo;
    private RadioButton mTypeButton;
    private LinearLayout mWeixinView;
    private RadioButton mTypeButton1;
    private CardView mConfirmButton;
    private TextView mCzCautionText;           //充值注意事项
    private WebView mExpWebview;               //充值提示内容WebView

    /*******************顶部variable********************/
    private int viewType = 0;                 //viewType==0:羽币钱包充值、其它:俱乐部会费充值
    /**
     * Starts at 1, so WeChat stays selected until the Alipay row is tapped.
     */
    private int payMode = 1;                 // payMode=0: 支付宝支付、1: 微信支付

    //充值账号variable
    private String phone = null;
    /**
     * The account being topped up, which may differ from the logged-in user after a pick in
     * FriendChooseMemberActivity; accountChongZhi falls back to the logged-in user's id when both
     * it and phone are unusable.
     */
    private String recharge_user_id = null;
    private String headurl = null;
    private String name = null;
    /**
     * Filled only from a picked member and passed to Constants.saveCzUser after an order is
     * launched.
     */
    private int sex = 0;
    private String club_id = null;
    private String club_name = null;
    /**
     * The default of 1 holds when no entry in Constants.userAccount matches club_id, so the
     * generic caution text is shown.
     */
    private int alipay_enable = 1; //是否开通自助充值 1:是 0:否
    /**
     * Read from the club's alipay_info in setUserCZTips; it stays 0 in wallet mode, so the minimum
     * check in accountChongZhi never fires there.
     */
    private int cz_min_money = 0;//最小充值金额，为0不限制
    private int cz_max_money = 0; //最大充值金额
    private String recharge_tip = null; //充值提示内容

    //个人羽币钱包variable
    private int yuHaveCount = 0;

    /*******************当前页面上的对话框********************/
    private YZMDialog mYZMDialog = null;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_yubi_pay);
        mTitleFl = (FrameLayout) findViewById(R.id.title_fl);
        mBackLeftClick = (ImageView) findViewById(R.id.back_left_click);
        mTitle = (TextView) findViewById(R.id.title);
        mPayEdit = (EditText) findViewById(R.id.pay_edit);
        mYubiNum = (TextView) findViewById(R.id.yubi_num);
        mYubiHavaCount = (TextView) findViewById(R.id.yubi_hava_count);
        mCzAccountView = (LinearLayout) findViewById(R.id.cz_account_view);
        mHeadView = (CircleImageView) findViewById(R.id.headView);
        mTextName = (TextView) findViewById(R.id.textName);
        mArrowView = (ImageView) findViewById(R.id.arrow_view);
        mAlipayView = (LinearLayout) findViewById(R.id.alipay_view);
        mPayLogo = (ImageView) findViewById(R.id.pay_logo);
        mTypeButton = (RadioButton) findViewById(R.id.type_button);
        mWeixinView = (LinearLayout) findViewById(R.id.weixin_view);
        mTypeButton1 = (RadioButton) findViewById(R.id.type_button1);
        mConfirmButton = (CardView) findViewById(R.id.confirm_button);
        mCzCautionText = (TextView) findViewById(R.id.cz_caution_text);
        mExpWebview = (WebView) findViewById(R.id.exp_webview);
    }

    @Override
    protected void initIntent() {
        super.initIntent();
        //顶部variable
        if (this.getIntent() != null) {
            viewType = this.getIntent().getIntExtra("viewType", 0);

            //充值账号variable;
            club_id = this.getIntent().getStringExtra("club_id");
            club_name = this.getIntent().getStringExtra("club_name");
            recharge_tip = this.getIntent().getStringExtra("recharge_tip");
            phone = this.getIntent().getStringExtra("phone");

            headurl = this.getIntent().getStringExtra("headurl");
            name = this.getIntent().getStringExtra("name");
            recharge_user_id = this.getIntent().getStringExtra("recharge_user_id");
            if (LogE.isLog) LogE.e("wbb", "headurl");

            //个人羽币钱包variable
            yuHaveCount = this.getIntent().getIntExtra("yubi", 0);

            // Club mode cannot request an order without a club id, so the screen closes; wallet
            // mode needs none.
            if (viewType != 0 && (club_id == null || club_id.trim().length() < 1)) {
                this.finish();
            }
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        //支付宝支付方式被点击
        mAlipayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both click handlers set the two radio buttons by hand so that exactly one is
                // checked and it matches payMode.
                mTypeButton1.setChecked(false);
                mTypeButton.setChecked(true);
                payMode = 0;
            }
        });

        //微信支付方式被点击
        mWeixinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTypeButton1.setChecked(true);
                mTypeButton.setChecked(false);
                payMode = 1;
            }
        });

        //如果是个人羽币钱包，需要监听
        if (viewType == 0) {
            mPayEdit.addTextChangedListener(mTextWatcher);
        }

        //充值账号view
        mCzAccountView.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(YuBiAccountPayActivity.this, FriendChooseMemberActivity.class);
            intent.putExtra("club_id", club_id);
            intent.putExtra("club_name", club_name);
            startActivityForResult(intent, 114);
        });

        mBackLeftClick.setOnClickListener(v -> finish());
        // Must exist before the confirm button can start a payment, because apiChongZi passes this
        // listener to PayUtils.
        mAlilyPayResultListener = new AlilyPayResultListener();


        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountChongZhi();
            }
        });

    }

    @Override
    protected void initData() {
        super.initData();

        // A phone extra means a target account was passed in, so its avatar and name are shown;
        // otherwise the logged-in user's profile is shown when it is loaded.
        if (phone != null) { //如果已有充值账号，显示该用户的信息
            ImageLoadUtils.loadImage(headurl, mHeadView);
            mTextName.setText(name);
        } else {
            if (Constants.userInfo != null) {
                ImageLoadUtils.loadImage(Constants.userInfo.getString("avatar"), mHeadView);
                mTextName.setText(Constants.userInfo.getString("name"));
            }
        }
        mYubiHavaCount.setText(String.valueOf(yuHaveCount));

        if (viewType == 0) {
            mTitle.setText("羽币充值");
            mYubiNum.setText("0");
        } else {
            // With club_name "ABC" the title becomes "ABC-充值"; a null club name leaves just the
            // suffix.
            String group_name = (club_name == null ? "" : (club_name + "-"));
            mTitle.setText(group_name + "充值");
            // Fetches the club prompt off the main thread, then fills in the caution text and tip.
            setUserCZState();//设置用户充值时的提示信息
        }
    }

    /**
     * 显示充值的对话框
     *
     * @param num 充值金额
     */
    private void showChongZiDialog(String num) {
        if (mYZMDialog == null) {
            mYZMDialog = new YZMDialog(this);
        }
        mYZMDialog.setTitle("系统提示");
        if (viewType == 0) {
            // In wallet mode the amount is shown as coins at 100 per unit, so an amount parsed as
            // 12.5 gives 1250. If the conversion throws, the message is left as set by any earlier
            // call.
            try {
                float f = Constants.getRealFloat(num);
                mYZMDialog.setMessage("您确定要充值" + (int) (f * 100) + "枚羽币？");
            } catch (Exception ex) {
            }
        } else {
            mYZMDialog.setMessage("您确定要充值" + num + "元会费？");
        }

        mYZMDialog.setConfirm("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mYZMDialog.dismiss();
                // num is captured from the press that opened this dialog, so later edits to the
                // field do not change the amount sent.
                apiChongZi(num);
            }
        });
        mYZMDialog.setCancel("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mYZMDialog.dismiss();
            }
        });
        mYZMDialog.show();
    }

    /**
     * 设置用户充值时的提示信息
     */
    private void setUserCZState() {
        showProgressBar();
        new Thread() {
            @Override
            public void run() {
                // Runs on a plain thread because the call blocks. The result is applied only when
                // ok is positive and info exists; otherwise the tip from the intent is kept.
                BasicBSONObject object = DataBaseHelper.getClubPrompt(club_id);
                if (object.getInt("ok") > 0) {
                    if (object.containsField("info"))
                        recharge_tip = object.getString("info");
                }

                // Views may only be touched on the UI thread, so the tips are drawn and the
                // progress bar hidden there, whether or not the fetch succeeded.
                YuBiAccountPayActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setUserCZTips();
                        hiddenProgressBar();
                    }
                });
            }
        }.start();
    }

    /**
     * 读取俱乐部的充值设置，并显示充值注意事项和提示内容
     */
    private void setUserCZTips() {
        // Scans every entry of the cached account list. The loop does not stop at a match, so if
        // club_id appears more than once, the last entry's settings win. Only a min or max present
        // in alipay_info overwrites the zero defaults.
        if (Constants.userAccount != null && Constants.userAccount.getInt("ok") > 0) {
            BasicBSONList array = (BasicBSONList) Constants.userAccount.get("list");
            int size = array.size();
            BasicBSONObject object = null;
            for (int i = 0; i < size; i++) {
                object = (BasicBSONObject) array.get(i);
                if (object.getString("club_id").equals(club_id)) {
                    alipay_enable = object.getInt("alipay_enable");
                    if (object.containsField("alipay_info")) {
                        BasicBSONObject tm = (BasicBSONObject) object.get("alipay_info");
                        if (tm.containsField("min")) cz_min_money = tm.getInt("min");
                        if (tm.containsField("max")) cz_max_money = tm.getInt("max");
                    }
                }
            }
        }

        String czTips = null;
        // Zero means self-service top-up is off for this club, so only a notice to contact the
        // club president is shown and no tip is loaded.
        if (alipay_enable == 0) {
            czTips = "该俱乐部暂未开通自助充值服务\n详情请联系该俱乐部会长！";
            mCzCautionText.setText(czTips);
        } else {
            czTips = recharge_tip != null ? recharge_tip : "";
            mCzCautionText.setText("请仔细确认充值金额，如有疑问请联系俱乐部会长");
            //有提示内容时显示在WebView中
            if (czTips.trim().length() > 0) {
                mExpWebview.setVisibility(View.VISIBLE);
                mExpWebview.loadDataWithBaseURL("about:blank", czTips, "text/html", "utf-8", null);
            }
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //返回选择的好友或者群成员
        if (114 == requestCode && data != null && data.getIntExtra("friend", 0) == 1) {
            byte[] byteUserSend = data.getByteArrayExtra("user");
            BasicBSONObject bs = (BasicBSONObject) BSON.decode(byteUserSend);
            if (bs != null) {
                if (LogE.isLog) LogE.e("wbb", "user: " + bs.toString());
                this.phone = bs.getString("phone");
                this.name = bs.getString("user_name");
                this.recharge_user_id = bs.getString("user_id");
                this.headurl = bs.getString("avatar");
                this.sex = bs.getInt("sex", 0);
                // A phone of one character or less counts as no account, so the avatar is hidden
                // while the fields keep the picked values.
                if (this.phone != null && this.phone.length() > 1) {
                    mHeadView.setVisibility(View.VISIBLE);
                    ImageLoadUtils.loadImage(this.headurl, mHeadView);
                    mTextName.setText(this.name);
                } else {
                    mHeadView.setVisibility(View.INVISIBLE);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 根据参数返回不同的订单
     *
     * @param phone     充值的手机号码
     * @param recharge  充值的金额
     * @return 订单信息，没有对应的订单时为null
     */
    private BasicBSONObject getCZOrder(String phone, float recharge) {
        BasicBSONObject object = null;

        // Four orders exist: wallet or club, crossed with Alipay (0) or WeChat (1). Any other
        // combination returns null.
        if (viewType == 0) {
            if (payMode == 0) {
                object = DataBaseHelper.GetAliPayYuBiCZOrder(phone, recharge_user_id, recharge);
            } else if (payMode == 1) {
                object = DataBaseHelper.GetWeixinYuBiCZOrder(phone, recharge_user_id, recharge);
            }
        } else if (viewType == 1) {
            if (payMode == 0) {
                object = DataBaseHelper.getReChargePayOrder(club_id, recharge, recharge_user_id, phone);
            } else if (payMode == 1) {
                object = DataBaseHelper.getReChargeWeixinPayOrder(club_id, recharge, recharge_user_id, phone);
            }
        }

        return object;
    }

    /**
     * 用户确定要充值具体的流程
     */
    private void accountChongZhi() {
        String num = mPayEdit.getText().toString();
        // The text must pass isNumeric and be 1 to 8 characters long: "25" passes, while "" and
        // "123456789" are rejected with a toast.
        if (Constants.isNumeric(num) == false || num.length() < 1 || num.length() > 8) {
            ToastUtil.show(this, "请输入正确的金额");
            return;
        }

        //合法性检测
        if (cz_min_money > 0 && Constants.getRealFloat(num) < cz_min_money) {
            ToastUtil.show(this, "最少充值金额为" + cz_min_money + "元");
            return;
        }

        //账号检测
        if ((phone == null || phone.length() < 1 || !Constants.isMobileNO(phone))
                && (recharge_user_id == null || recharge_user_id.trim().length() < 1)) {
            if (Constants.userInfo != null) {
                phone = Constants.userInfo.getString("phone");
                recharge_user_id = Constants.userInfo.getString("user_id");
            }
            if (phone == null || phone.length() < 1 || !Constants.isMobileNO(phone)) {
                if (recharge_user_id == null || recharge_user_id.trim().length() < 1) {
                    Constants.userInfo = SqlBaseHelper.getSQLData("user");
                    phone = Constants.userInfo.getString("phone");
                    recharge_user_id = Constants.userInfo.getString("user_id");
                }
            }
        }
        // Checked again after the fallback, and the top-up stops only when neither a valid phone
        // nor a user id is available.
        if (phone == null || phone.length() < 1 || !Constants.isMobileNO(phone)) {
            if (recharge_user_id == null || recharge_user_id.trim().length() < 1) {
                ToastUtil.show(this, "手机号未填或者不正确！");
                return;
            }
        }

        //正常合法
        showChongZiDialog(num);
    }


    /**
     * 充值操作
     *
     * @param num 充值金额
     */
    private void apiChongZi(String num) {
        showProgressBar();
        new Thread() {
            @Override
            public void run() {
                // The order request blocks, so it and the hand-off to PayUtils run on this worker
                // thread; phone and payMode are read as they stand when the thread runs.
                BasicBSONObject bsr = getCZOrder(phone, Constants.getRealFloat(num));

                if (bsr != null) {
                    if (bsr.getInt("ok") > 0) {

                        // isSend is true only in wallet mode and is passed to PayUtils.otherPay
                        // unchanged.
                        boolean isSend = viewType == 0;
                        PayUtils.otherPay(payMode, isSend,
                                YuBiAccountPayActivity.this,
                                bsr, mAlilyPayResultListener);
                        // The account used is saved right after the payment is started, without
                        // waiting for its result.
                        Constants.saveCzUser(headurl, sex, phone, name, recharge_user_id);
                    } else {
                        // A non-positive ok means the server refused the order, and its error text
                        // is shown; a null order shows nothing.
                        ToastUtils.showSync(bsr.getString("error"));
                    }
                }

                // The progress bar is hidden in every outcome, including a null order.
                YuBiAccountPayActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hiddenProgressBar();
                    }
                });
            }
        }.start();
    }


    private void closeActivity() {
        // Posts finish to the UI thread so the pay callback can close the screen from whatever
        // thread it runs on.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YuBiAccountPayActivity.this.finish();
            }
        });
    }

    class AlilyPayResultListener implements PayResultListener {
        @Override
        public void CallBack(int resultState) {
            // Only state 0 counts as success. Any other value shows a failure toast and leaves the
            // screen open, so the user can try again.
            if (resultState == 0) {
                Constants.userLoginByUserExist();
                ToastUtil.show(YuBiAccountPayActivity.this, "支付成功！");
                closeActivity();
            } else {
                ToastUtil.show(YuBiAccountPayActivity.this, "支付失败！");
            }
        }
    }

    private AlilyPayResultListener mAlilyPayResultListener;

    //输入金额时换算成羽币数量
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable v) {

            try {
                // Converts the amount to coins at 100 per unit on every edit, so 3.5 gives 350.
                // Any exception from the conversion blanks the coin count instead of leaving a
                // stale value.
                float f = Constants.getRealFloat(v.toString());
                mYubiNum.setText((int) (f * 100) + "");
            } catch (Exception ex) {
                mYubiNum.setText("");
            }
        }
    };

}
