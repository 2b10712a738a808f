/*
 * Lets the user pay for an activity sign-up partly with yubi and pay the rest in cash through a
 * WeChat recharge order. initIntent reads the required yubi and the sign-up counts. initView wires
 * the listeners and reads the cached balance. initData starts getYubi, which subtracts frozen yubi
 * and pre-fills the input. A text watcher clamps each input and recomputes the cash part and the
 * remaining yubi. The pay button either signs up directly when nothing is left to pay in cash, or
 * creates a recharge order and hands it to PayUtils. Either path, on success, finishes with result
 * code 104 and "modify" set to 1.
 */
package com.renritor.yuzu.activity.pay;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.base.BaseActivity;
import com.renritor.yuzu.adapter.inter.XObservableListenerAdapter;
import com.renritor.yuzu.pay.PayResultListener;
import com.renritor.yuzu.pay.PayUtils;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.request.SqlBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.ObservableUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.ObservableEmitter;

import org.bson.BasicBSONObject;

//组合支付

public class CombinationPayActivity extends BaseActivity {

    private TextView combinationPayBt;
    private AppCompatCheckBox combinationPayCheckBox;
    private CardView combinationPayEtLayout;
    private AppCompatEditText combinationPayYubiEt;
    private TextView combinationPayUseAllBt;
    private TextView combinationPayCount;
    private TextView combinationPayYubiCount;
    private TextView combinationPayUsableText;


    private ImageView backLeftClick;
    private TextView title;
    private FrameLayout titleFl;

    /**
     * Starts as the cached "yubi" field, and getYubi lowers it by the frozen amount, so it can
     * drop below zero; the watcher clamps against max(totalYubi, 0).
     */
    private int totalYubi = 0;
    private TextView combinationPayWeixinJian;
    private String movement_id = "";//活动的movement_id
    /**
     * Both counts are sent to the server, and their sum is sent as the total number of people
     * signing up.
     */
    private int manSignUpNum = 0;//作为男生报名数量
    private int womanSignUpNum = 0;//作为女生报名数量
    private int manYubi = 0;//作为男生羽币需求
    private int womanYubi = 0;//作为女生羽币需求
    private int needYubi = 0;//报名活动需要的羽币数量
    /**
     * Last accepted input value, already clamped to needYubi and to the usable balance.
     */
    private int yubiEt;
    /**
     * Cash amount in yuan: (needYubi - yubiEt) / 100, rounded to two decimals, or 0 when the yubi
     * cover everything.
     */
    private double weixinPay;
    /**
     * Holds yubiEt while the checkbox is unchecked so re-checking restores the previous input.
     */
    private int lastEt;
    /**
     * Yubi still uncovered, shown as "羽币: "; needYubi 350 with 120 entered gives 230.
     */
    private int yubi;
    /**
     * Filled lazily by accountChongZhi and then sent with the recharge order.
     */
    private String phone;
    private String recharge_user_id;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_combination_pay);
        titleFl = findViewById( R.id.title_fl );
        backLeftClick = (ImageView) findViewById(R.id.back_left_click);
        title = (TextView) findViewById(R.id.title);
        combinationPayUsableText = (TextView) findViewById(R.id.combination_pay_usable_text);
        combinationPayCheckBox = (AppCompatCheckBox) findViewById(R.id.combination_pay_check_box);
        combinationPayYubiEt = (AppCompatEditText) findViewById(R.id.combination_pay_yubi_et);
        combinationPayUseAllBt = (TextView) findViewById(R.id.combination_pay_use_all_bt);
        combinationPayCount = (TextView) findViewById(R.id.combination_pay_count);
        combinationPayBt = (TextView) findViewById(R.id.combination_pay_bt);
        combinationPayYubiCount = (TextView) findViewById(R.id.combination_pay_yubi_count);

        backLeftClick.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        } );

        combinationPayEtLayout = (CardView) findViewById(R.id.combination_pay_et_layout);
        combinationPayWeixinJian = (TextView) findViewById(R.id.combination_pay_weixin_jian);

        title.setText("组合支付");


        combinationPayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Unchecking saves yubiEt into lastEt before writing "0"; the watcher then resets
                // yubiEt to 0 and the cash part to the full amount. Checking writes lastEt back,
                // and the watcher recomputes the totals.
                if (b){
                    combinationPayEtLayout.setVisibility(View.VISIBLE);
                    combinationPayYubiEt.setText(lastEt+"");
                }else {
                    combinationPayEtLayout.setVisibility(View.GONE);
                    lastEt = yubiEt;
                    combinationPayYubiEt.setText("0");
                }
            }
        });

        combinationPayYubiEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(LogE.isLog){
                    LogE.e("wbb","onTextChanged: "+charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(LogE.isLog){
                    LogE.e("wbb","afterTextChanged");
                }
                // An empty field leaves yubiEt and the shown totals at their previous values.
                if (editable == null || editable.toString().equals("")) return;
                yubiEt = Integer.parseInt(editable.toString());
                // Writing the clamped text fires this watcher again with a value that passes both
                // checks, and that second run updates the totals; the return skips duplicate work.
                // For example, with needYubi 300 and input 500, the field becomes 300, and the
                // rerun gives 0 cash.
                if (yubiEt > needYubi){
                    yubiEt = needYubi;
                    combinationPayYubiEt.setText(yubiEt+"");
                    ToastUtils.show("本次活动最大使用"+needYubi+"羽币");
                    return;
                }
                // A negative usable balance counts as 0, so any positive input is forced back to
                // 0.
                if (yubiEt > Math.max(totalYubi, 0)){
                    yubiEt = Math.max(totalYubi, 0);
                    combinationPayYubiEt.setText(yubiEt+"");
                    ToastUtils.show("最多可用"+yubiEt+"羽币");
                    return;
                }

                // Text watchers run on the UI thread, where runOnUiThread executes the runnable
                // immediately.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (yubiEt >= needYubi){
                            weixinPay = 0;
                            yubi = 0;
                        }else {
                            // For example, needYubi 350 and yubiEt 120 give 230 / 100 = 2.3 yuan.
                            weixinPay = divideBy100(needYubi-yubiEt);
                            yubi = needYubi - yubiEt;
                        }
                        // The button label marks its mode, and the click handler reads that label
                        // to decide between clearing and filling.
                        if (yubiEt>0){
                            combinationPayUseAllBt.setText("清除");
                            combinationPayUseAllBt.setTextColor(Color.parseColor("#757575") );
                        }else {
                            combinationPayUseAllBt.setText("全部使用");
                            combinationPayUseAllBt.setTextColor(Color.parseColor("#2A82E4") );
                        }
                        combinationPayCount.setText("￥" + weixinPay);
                        combinationPayYubiCount.setText("羽币: "+yubi+"(已抵扣"+yubiEt+")");
                    }
                });
            }
        });

        combinationPayUseAllBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "清除" is shown only while some yubi are applied, so this path resets the input to
                // zero.
                if ("清除".equals(combinationPayUseAllBt.getText().toString())){
                    combinationPayYubiEt.setText("0");
                    yubi = 0;
                }else {
                    // Fills the input with min(totalYubi, needYubi); the watcher still clamps it
                    // if the balance is negative.
                    int moreDiscountYubi = totalYubi;
                    if (totalYubi>needYubi){
                        moreDiscountYubi = needYubi;
                    }
                    combinationPayYubiEt.setText(moreDiscountYubi+"");
                }
            }
        });

        combinationPayBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signUpMoveMentByYubi();
            }
        });

        // The balance stays 0 when no cached user record or no "yubi" field exists.
        if (Constants.userInfo!=null){
            if (Constants.userInfo.containsField("yubi")){
                totalYubi = Constants.userInfo.getInt("yubi");
            }
        }
    }

    @Override
    protected void initIntent() {
        super.initIntent();
        Intent intent = getIntent();
        // needYubi is in yubi, converted to yuan at 100 per yuan by divideBy100.
        needYubi = intent.getIntExtra("needYubi", 0);
        manSignUpNum = intent.getIntExtra("manSignUpNum",0);
        manYubi = intent.getIntExtra("manYubi",0);
        womanSignUpNum = intent.getIntExtra("womanSignUpNum",0);
        womanYubi = intent.getIntExtra("womanYubi",0);
        movement_id = intent.getStringExtra("movement_id");
    }

    @Override
    protected void initData() {
        super.initData();
        getYubi();
        // Until getYubi's pre-fill triggers the watcher, the whole amount is shown as cash.
        weixinPay = divideBy100(needYubi);
        combinationPayCount.setText(weixinPay+"");
    }

    /**
     * Signs up on a worker thread, passing state through to the server. A positive "ok" refreshes
     * the logged-in user and reports success. Any other reply shows the server's "error" text.
     */
    private void signUpMoveMent(final int state) {
        showProgressBar();
        new Thread() {
            @Override
            public void run() {
                final BasicBSONObject bsonObject = DataBaseHelper.applyJoinMoveMent(
                        movement_id, manSignUpNum + womanSignUpNum, manSignUpNum, womanSignUpNum, state);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hiddenProgressBar();
                    }
                });
                if (bsonObject.getInt("ok") > 0) {
                    if(LogE.isLog){
                        LogE.e("wbb","object: "+bsonObject.toString());
                    }
                    Constants.userLoginByUserExistBYMain();
                    signUpSuccess();
                } else {
                    ToastUtil.show(CombinationPayActivity.this, bsonObject.getString("error"));
                }
            }
        }.start();
    }

    private void signUpMoveMentByYubi() {

        // Any cash part goes through the recharge order, where sign-up success is reported by the
        // pay callback; otherwise the sign-up is sent directly with state 1.
        if (weixinPay>0){
            accountChongZhi();
            return;
        }

        signUpMoveMent(1);
    }

    private void accountChongZhi() {
        String money =  weixinPay+"";
        // Resolves the phone in stages. First it uses the cached user info, then it reloads the
        // "user" record from the local SQL store, but only if the phone is still invalid and no
        // user id is known.
        if(phone==null||phone.length()<1||(!Constants.isMobileNO(phone))){
            if(Constants.userInfo!=null) {
                phone = Constants.userInfo.getString("phone");
                recharge_user_id = Constants.userInfo.getString("user_id");
            }
            if(phone==null||phone.length()<1||(!Constants.isMobileNO(phone))){
                if(recharge_user_id==null||recharge_user_id.trim().length()<1){
                    Constants.userInfo = SqlBaseHelper.getSQLData("user");
                    phone = Constants.userInfo.getString("phone");
                    recharge_user_id = Constants.userInfo.getString("user_id");
                }
            }
        }
        // Stops only when both the phone is invalid and the user id is blank; a user id alone is
        // enough to create the order.
        if(phone==null||phone.length()<1||(!Constants.isMobileNO(phone))){
            if(recharge_user_id==null||recharge_user_id.trim().length()<1){
                ToastUtil.show(this, "报名错误，未填写手机号！");
                return;
            }
        }
        apiChongZi(money);
    }

    /**
     * Builds the recharge order on a worker thread. With a positive "ok" it passes the order to
     * PayUtils.otherPay, and a callback result of 0 refreshes the user and finishes as a
     * successful sign-up. A null reply only hides the progress bar.
     */
    private void apiChongZi(final String money) {
        showProgressBar();
        new Thread() {
            @Override
            public void run() {
                // money is the string form of weixinPay, for example "2.3", converted back to a
                // float for the order.
                final BasicBSONObject bson = getCZOrder(phone,Constants.getRealFloat(money));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hiddenProgressBar();
                    }
                });
                if(bson!=null) {
                    if (bson.getInt("ok") > 0) {
                        PayUtils.otherPay(1,true, CombinationPayActivity.this, bson, new PayResultListener() {
                            @Override
                            public void CallBack(int result) {
                                if (result == 0) {
                                    Constants.userLoginByUserExist();
                                    ToastUtil.show(CombinationPayActivity.this, "报名成功！");
                                    signUpSuccess();
                                } else {
                                    ToastUtil.show(CombinationPayActivity.this, "报名失败！");
                                }
                            }
                        });
                    } else {
                        ToastUtils.showSync(bson.getString("error"));
                    }
                }
            }
        }.start();
    }

    /**
     * The order carries the phone, the user id, the cash amount, the activity id and both sign-up
     * counts.
     */
    private BasicBSONObject getCZOrder(String phone, float money) {
        return DataBaseHelper.GetWeixinYuBiCZOrder(phone,recharge_user_id, money,movement_id, manSignUpNum,womanSignUpNum);

    }

    private void closeActivity() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    //报名成功
    private void signUpSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //友盟统计
                MobclickAgent.onEvent(CombinationPayActivity.this, "join_activity");
                // Records an analytics event before returning to the caller.
                backActivity(1);
            }
        });
    }

    /**
     * The caller receives result code 104 with the "modify" extra.
     */
    private void backActivity(int modify) {
        Intent intent = new Intent();
        intent.putExtra("modify", modify);
        setResult(104, intent);
        finish();
    }

    /**
     * Loads the frozen yubi amount in the background. On a null or failed reply only the progress
     * bar is hidden and totalYubi keeps its cached value. On success it lowers totalYubi, shows
     * the usable amount and the full balance, and pre-fills the input with min(needYubi,
     * totalYubi) so the watcher computes the cash part. With nothing usable, the field shows a
     * hint and is made non-clickable instead.
     */
    private void getYubi(){
        showProgressBar();
        ObservableUtils.ObservableOnSubscribe(new XObservableListenerAdapter() {
            @Override
            public void onCall(ObservableEmitter e) {
                final BasicBSONObject bsonObject = DataBaseHelper.getMyYubi(null);
                if(LogE.isLog){
                    LogE.e("wbb","bsonObject: "+bsonObject);
                }
                if (bsonObject == null || bsonObject.getInt("ok") <= 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hiddenProgressBar();
                        }
                    });
                    return;
                }
                if (bsonObject != null) {
                    if (bsonObject.getInt("ok") > 0) {
                        double cold_yubi = bsonObject.getDouble("cold_yubi");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hiddenProgressBar();
                                // For example, a balance of 500 and cold_yubi of 120.5 give (int)
                                // 379.5 = 379 usable, with 379 + 120.5 = 499.5 shown as the
                                // balance.
                                totalYubi = (int) (totalYubi - cold_yubi);
                                combinationPayUsableText.setText("可用: "+totalYubi+" 余额: "+(totalYubi+cold_yubi));
                                if (totalYubi<=0){
                                    combinationPayYubiEt.setHint("暂无可用羽币");
                                    combinationPayYubiEt.setClickable(false);
                                }else {
                                    if (needYubi>totalYubi){
                                        combinationPayYubiEt.setText(totalYubi+"");
                                    }else {
                                        combinationPayYubiEt.setText(needYubi+"");
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Converts yubi to yuan by formatting to two decimals and parsing back: 1234 gives 12.34 and 5
     * gives 0.05.
     */
    public  double divideBy100(int a){
        double b = ((double) a) / 100;
        String c = String.format("%.2f", b);
        return Double.parseDouble(c);
    }
}
