/*
 * Shows the account summary with the yubi and yumao balances, first from the intent extras and
 * then from Constants.userInfo. It registers with EventBus in initView and unregisters in
 * onDestroy. On a LOGIN_SUCCESS event it rewrites either label when the stored value is positive.
 * Taps open the record screen for a balance (from 0 for yubi, 1 for yumao), the yubi payment
 * screen, or the yumao guide. These screens receive yubiCount and yumaoCount, which only the
 * intent sets.
 */
package com.renritor.yuzu.activity.account;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.base.BaseActivity;
import com.renritor.yuzu.eventbus.EventBusUtil;
import com.renritor.yuzu.eventbus.EventCode;
import com.renritor.yuzu.eventbus.NdefineEntity;
import com.renritor.yuzu.manager.account.TransferlManager;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.Utils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.observers.DefaultObserver;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的账户
 */
public class MyAccountActivity extends BaseActivity {
    private ImageView mBackLeftClick;
    private TextView mTitle;
    private LinearLayout mYubiLayoutClick;
    private TextView mYubiCount;
    private CardView mYubiPayClick;
    private LinearLayout mYumaoLayoutClick;
    private TextView mYumaoCount;
    private TextView mYumaoGetClick;

    /**
     * Set only from the intent. Later label updates do not change these fields, so the screens
     * opened below always get the starting values.
     */
    private int yubiCount = 0;
    private int yumaoCount = 0;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_myaccount);
        mBackLeftClick = findViewById(R.id.back_left_click);
        mTitle = findViewById(R.id.title);
        mYubiLayoutClick = findViewById(R.id.yubi_layout_click);
        mYubiCount = findViewById(R.id.yubi_count);
        mYubiPayClick = findViewById(R.id.yubi_pay_click);
        mYumaoLayoutClick = findViewById(R.id.yumao_layout_click);
        mYumaoCount = findViewById(R.id.yumao_count);
        mYumaoGetClick = findViewById(R.id.yumao_get_click);
        EventBusUtil.register(this);
    }

    @Override
    protected void initIntent() {
        super.initIntent();
        if (getIntent() != null) {
            yubiCount = getIntent().getIntExtra("yubicount", 0);
            yumaoCount = getIntent().getIntExtra("yumaocount", 0);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        mTitle.setText("我的账户");
        mYubiCount.setText(String.valueOf(yubiCount));
        mYumaoCount.setText(String.valueOf(yumaoCount));
        // The emitted string is unused: the yumao label is read from the shared userInfo and left
        // alone if no yumao field exists.
        TransferlManager.getYumaoCount(new DefaultObserver<String>() {
            @Override
            public void onNext(String s) {
                if (Constants.userInfo != null && Constants.userInfo.containsField("yumao"))
                    mYumaoCount.setText(Constants.userInfo.getString("yumao"));
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so events stop arriving once the activity is
        // destroyed.
        EventBusUtil.unregister(this);
    }

    /**
     * Delivered on the main thread, so the labels can be set directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEvent(NdefineEntity entity) {
        // A null event is ignored; only LOGIN_SUCCESS is handled, and any other code falls through
        // the switch with no effect.
        if (entity == null) {
            return;
        }
        try {
            switch (entity.getCode()) {
                // user data loaded
                case EventCode.LOGIN_SUCCESS:
                    if (LogE.isLog) {
                        LogE.e("wbb", "登录成功");
                    }
                    if (Constants.userInfo != null) {
                        // Values that Utils.formatInt returns as 0 or less keep the current label;
                        // for example, a stored yubi of "0" leaves the intent's count on screen.
                        int yubi = Utils.formatInt(Constants.userInfo.getString("yubi"));
                        int ymao = Utils.formatInt(Constants.userInfo.getString("yumao"));
                        if (yubi > 0) {
                            mYubiCount.setText(String.valueOf(yubi));
                        }
                        if (ymao > 0) {
                            mYumaoCount.setText(String.valueOf(ymao));
                        }
                    }
                    break;
            }
        } catch (Exception e) {

        }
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
        mYubiLayoutClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyAccountActivity.this, IncomeExpensesRecordActivity.class);
                // from 0 selects the yubi history, and count seeds its header with the intent's
                // yubi balance.
                intent.putExtra("from", 0);
                intent.putExtra("count", yubiCount);
                startActivity(intent);
                // The analytics event is sent only for the yubi record tap, not for the yumao one.
                MobclickAgent.onEvent(MyAccountActivity.this, "mob_my_yubi");
            }
        });
        mYumaoLayoutClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyAccountActivity.this, IncomeExpensesRecordActivity.class);
                intent.putExtra("from", 1);
                intent.putExtra("count", yumaoCount);
                startActivity(intent);
            }
        });
        mYubiPayClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Passes viewType 0, an empty club_id and the intent-provided yubi balance to the
                // payment screen.
                intent.putExtra("viewType",0);
                intent.putExtra("club_id","");
                intent.putExtra("yubi", yubiCount);
                intent.setClass(MyAccountActivity.this, YuBiAccountPayActivity.class);
                startActivity(intent);
            }
        });
        mYumaoGetClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyAccountActivity.this, HowGetYumaoActivity.class);
                startActivity(intent);
            }
        });
    }


}
