/*
 * Sends one of two balances to another user, chosen by the "from" extra: mode 1 transfers yumao
 * through TransferlManager, and any other mode gives yubi through DataBaseHelper on a background
 * thread. initIntent reads the recipient and the mode, and closes the screen when there is no
 * recipient id or no logged-in user. initData labels the screen for the mode and shows the current
 * balance from the shared Constants.userInfo. The give button routes to transferYumao or giveYubi
 * by the same mode; each checks the typed amount before sending and closes the screen on success.
 */
package com.renritor.yuzu.activity.account;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.base.BaseActivity;
import com.renritor.yuzu.manager.account.TransferlManager;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.util.ToastUtils;
import com.renritor.yuzu.util.Utils;
import com.renritor.yuzu.widget.CircleImageView;

import io.reactivex.observers.DefaultObserver;

import org.bson.BasicBSONObject;

public class TransferActivity extends BaseActivity {

    private FrameLayout mTitleFl;
    private ImageView mBackLeftClick;
    private TextView mTitle;
    private EditText mYubiEdit;
    private TextView mMyyubi;
    private CircleImageView mHeaderImage;
    private TextView mGivesomeone;
    private CardView mGiveButton;
    private String userid = "";
    private String userName = "";
    private String headurl = "";
    private int sex;
    /**
     * 1 selects yumao mode and any other value selects yubi mode; read once in initIntent and
     * checked by initData and the button listener.
     */
    private int from;
    private TextView mTransferText;
    private TextView mTransferBalanceText;
    private TextView mTransferObjectText;
    private ImageView mTransferIcon;

    @Override protected void initView() {
        setContentView(R.layout.activity_transfer);
        mTitleFl = (FrameLayout) findViewById(R.id.title_fl);
        mBackLeftClick = (ImageView) findViewById(R.id.back_left_click);
        mTitle = (TextView) findViewById(R.id.title);
        mYubiEdit = (EditText) findViewById(R.id.yubi_edit);
        mMyyubi = (TextView) findViewById(R.id.myyubi);
        mHeaderImage = (CircleImageView) findViewById(R.id.header_image);
        mGivesomeone = (TextView) findViewById(R.id.givesomeone);
        mGiveButton = (CardView) findViewById(R.id.give_button);
        mTransferIcon = (ImageView) findViewById(R.id.transfer_icon);
        mTransferText = (TextView) findViewById(R.id.transfer_text);
        mTransferBalanceText = (TextView) findViewById(R.id.transfer_balance_text);
        mTransferObjectText = (TextView) findViewById(R.id.transfer_object_text);

    }

    @Override protected void initIntent() {
        super.initIntent();
        if (getIntent() != null) {
            userid = getIntent().getStringExtra("userId");
            userName = getIntent().getStringExtra("userName");
            headurl = getIntent().getStringExtra("headurl");
            sex = getIntent().getIntExtra("sex", 0);
            from = getIntent().getIntExtra("from", 0);
            // A null or empty recipient id, or no logged-in user, closes the screen.
            if (userid == null || userid.length() < 1 || !Constants.IsUserLogin()) {
                finish();
            }
        }
    }

    @Override protected void initListener() {
        super.initListener();
        mBackLeftClick.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        mGiveButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (from == 1) {
                    transferYumao();
                } else {
                    giveYubi();
                }
            }
        });
    }

    @Override protected void initData() {
        super.initData();
        ImageLoadUtils.loadImage(headurl, mHeaderImage);

        if (from == 1) {
            mTitle.setText("小羽毛赠送");
            mTransferText.setText("赠送数量");
            mTransferBalanceText.setText("小羽毛余额：");
            mTransferObjectText.setText("赠送对象");
            mTransferIcon.setImageResource(R.drawable.ico_yumao);

            // The balance is shown only when userInfo has the matching field; otherwise the
            // balance text keeps its layout value.
            if (Constants.userInfo != null && Constants.userInfo.containsField("yumao")) {
                mMyyubi.setText(Constants.userInfo.getString("yumao"));
            }
        } else {
            mTitle.setText("羽币转账");
            mTransferText.setText("转账数量");
            mTransferBalanceText.setText("羽币余额：");
            mTransferObjectText.setText("转账对象");
            mTransferIcon.setImageResource(R.drawable.ico_yubi);
            if (Constants.userInfo != null && Constants.userInfo.containsField("yubi")) {
                mMyyubi.setText(Constants.userInfo.getString("yubi"));
            }
        }
        mGivesomeone.setText(userName);
        // This check runs after the labels are set; the yumao refresh below reads
        // Constants.userInfo, so it needs userInfo to be present.
        if (Constants.userInfo == null) {
            finish();
            return;
        }
        if (from == 1) {
            showProgressBar();
            // The returned string is only logged; the balance view shows whatever
            // Constants.userInfo holds when onNext runs. The progress bar is hidden on both
            // completion and error.
            TransferlManager.getYumaoCount(new DefaultObserver<String>() {
                @Override public void onNext(String s) {
                    if (LogE.isLog) {
                        LogE.e("wbb", "s: " + s);
                    }
                    if (Constants.userInfo != null && Constants.userInfo.containsField("yumao")) {
                        mMyyubi.setText(Constants.userInfo.getString("yumao"));
                    }

                }

                @Override public void onError(Throwable e) {
                    hiddenProgressBar();
                }

                @Override public void onComplete() {
                    hiddenProgressBar();
                }
            });
        }
    }


    /**
     * 赠送羽币操作
     */
    private void giveYubi() {
        // The text must pass Constants.isStartNumeric and be non-empty. It is then parsed as a
        // float and truncated to int, so a value parsed as 7.0 sends 7. Unlike transferYumao, this
        // path makes no balance check.
        final String yubi = mYubiEdit.getText().toString();
        if (Constants.isStartNumeric(yubi) == false || yubi == null || yubi.length() < 1) {
            ToastUtil.show(this, "请输入整数数字！");
            return;
        }
        showProgressBar();
        new Thread() {
            @Override
            public void run() {
                // Runs on a new thread, off the UI thread. Success means an ok field above 0: the
                // login data is then refreshed through Constants and the screen is closed on the
                // UI thread. Otherwise the error field is shown.
                BasicBSONObject bsonObject = DataBaseHelper.GiveSomeOneYubi(userid, (int) Float.parseFloat(yubi));
                hiddenProgressBar();
                if (bsonObject.getInt("ok") > 0) {
                    Constants.userLoginByUserExistBYMain();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            finish();
                        }
                    });
                    ToastUtil.show(TransferActivity.this, "赠送成功！");
                } else {
                    ToastUtil.show(TransferActivity.this, bsonObject.getString("error"));
                }
            }
        }.start();

    }

    /**
     * Compares the typed amount with the yumao balance in userInfo, both converted by
     * Utils.stringToInt. For example, typing 30 with a balance of 20 shows a toast and sends
     * nothing. When userInfo or its yumao field is missing, the check is skipped and the request
     * goes out.
     */
    private void transferYumao() {
        String yubi = mYubiEdit.getText().toString();
        if (Constants.isStartNumeric(yubi) == false || yubi == null || yubi.length() < 1) {
            ToastUtil.show(this, "请输入整数数字！");
            return;
        }

        if (Constants.userInfo != null && Constants.userInfo.containsField("yumao")) {
            mMyyubi.setText(Constants.userInfo.getString("yumao"));
            int yubiCode = Utils.stringToInt(yubi);
            if (yubiCode > Utils.stringToInt(Constants.userInfo.getString("yumao"))) {
                ToastUtil.show(this, "您没有这么多的羽毛！");
                return;
            }
        }
        showProgressBar();
        // Each message from onNext is shown as a toast. The screen closes only in onComplete, so
        // an error leaves it open with the error message shown.
        TransferlManager.transferYumao(userid, Utils.stringToInt(yubi), new DefaultObserver<String>() {
            @Override public void onNext(String s) {
                ToastUtils.show(s);
            }

            @Override public void onError(Throwable e) {
                hiddenProgressBar();
                if (e != null) {
                    ToastUtils.show(e.getMessage());
                }
            }

            @Override public void onComplete() {
                hiddenProgressBar();
                finish();
            }
        });
    }
}
