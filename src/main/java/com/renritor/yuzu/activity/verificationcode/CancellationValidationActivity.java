/*
 * Lets the logged-in user delete their account by confirming with an SMS code. The phone field is
 * prefilled from the stored user info. Sending a code starts a 60-second countdown on the button,
 * and a flag blocks further sends until it ends. Both server calls run on an RxJava io thread and
 * report on the main thread. A successful cancellation clears the login state, leaves chat, goes
 * to the login screen and closes this screen. The two static methods build the request documents
 * for those calls.
 */
package com.renritor.yuzu.activity.verificationcode;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.base.BaseActivity;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.ResourceUtil;
import com.renritor.yuzu.util.ToastUtils;
import com.renritor.yuzu.util.WebSettingUtils;
import com.easemob.chatuidemo.utils.EaseMobUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import org.bson.BasicBSONObject;

/**
 * 用户注销
 */
public class CancellationValidationActivity extends BaseActivity{

    private ImageView backLeftClick;
    private TextView title;
    private EditText userNameEdit;
    private EditText identifyCodeEdit;
    private Button getCodeButton;
    private Button confirmButton;
    /**
     * Built in initData and started only after a code is sent successfully.
     */
    private CountDownTimer countDownTimer ;
    /**
     * True while a send is in progress or the countdown runs. It is set before the request and
     * cleared on bad input, on send failure and when the countdown ends.
     */
    private boolean isTimeFinsh;
    private FrameLayout titleFl;


    @Override
    protected void initView() {
        // The layout must be set here, before any findViewById, since initData and initListener
        // use these views.
        setContentView(R.layout.activity_cancellation_validation);
        titleFl = (FrameLayout) findViewById(R.id.title_fl);
        backLeftClick = (ImageView) findViewById(R.id.back_left_click);
        title = (TextView) findViewById(R.id.title);
        userNameEdit = (EditText) findViewById(R.id.userName_Edit);
        identifyCodeEdit = (EditText) findViewById(R.id.identifyCode_Edit);
        getCodeButton = (Button) findViewById(R.id.getCode_button);
        confirmButton = (Button) findViewById(R.id.confirm_button);

    }


    @Override
    protected void initData() {
        super.initData();
        title.setText("账户注销");

        // Prefills the account's own phone number.
        userNameEdit.setText(Constants.userInfo.getString("phone"));

        // Counts 60000 ms, ticking every 1000 ms.
        countDownTimer = new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long l) {
                            //计时中（l:剩余时间）
                            if (!isFinishing()) {

                                // For example, 59400 ms left gives 59, and the button reads
                                // "59秒后".
                                int time = (int) (l/1000);
                                String timeStr = time+"秒后";
                                getCodeButton.setText(timeStr);
                            }
                        }

                        @Override
                        public void onFinish() {
                            //完成计时
                            if (!isFinishing()) {
                                getCodeButton.setText("获取验证码");
                                // Clearing the flag here is what lets the code button work again.
                                isTimeFinsh = false;
                                countDownTimer.cancel();
                            }

                        }
                    };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        backLeftClick.setOnClickListener(
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = userNameEdit.getText().toString();
                // A quick length check only; the full number check is in
                // sendMessageAuthenticationCode.
                if (phoneNumber == null || phoneNumber.length() <= 1) {
                    ToastUtils.show(ResourceUtil.getString(CancellationValidationActivity.this, R.string.telnumberwrongstr));
                    return;
                }
                // Ignores taps while a send or countdown is running, so one code cannot be
                // requested twice.
                if (isTimeFinsh) {
                    return;
                } else {
                    isTimeFinsh = true;
                    sendMessageAuthenticationCode(phoneNumber);
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String authenticationString = identifyCodeEdit.getText().toString();
                String phoneNumber = userNameEdit.getText().toString();
                if (phoneNumber == null || phoneNumber.length() <= 1) {
                    ToastUtils.show(ResourceUtil.getString(CancellationValidationActivity.this, R.string.telnumberwrongstr));
                    return;
                }
                if (authenticationString == null || authenticationString.length() <= 1) {
                   ToastUtils.show("请先输入验证码");
                    return;
                }
                cancelUserStart(phoneNumber,authenticationString);
            }
        });

    }

    private void sendMessageAuthenticationCode(final String phoneNumber){
        // An invalid number resets the flag, so the user can correct it and tap again.
        if (!Constants.isMobileNO(phoneNumber)) {

            ToastUtils.show( ResourceUtil.getString(CancellationValidationActivity.this, R.string.telnumberwrongstr));
            isTimeFinsh = false;
            return;
        }

        // The request runs on an io thread, and the observer's callbacks run on the main thread so
        // they can show toasts and start the timer.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                BasicBSONObject bson = sendCancelCode(phoneNumber);
                if (bson != null) {
                    if (LogE.isLog) {LogE.e("wbb","发送验证码： "+bson.toString());}
                    // An ok value above 0 is success; otherwise the server's error text becomes
                    // the error message shown.
                    if (bson.getInt("ok") > 0) {
                        e.onNext(bson.getString("error"));
                        e.onComplete();
                    } else {
                        e.onError(new Throwable(bson.getString("error")));
                    }
                } else {
                    // A null response is reported as a network failure.
                    e.onError(new Throwable("网络加载失败"));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new DefaultObserver<String>() {
                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show(e.getMessage());
                        // Resetting after a failed send lets the user retry at once, with no
                        // countdown.
                        isTimeFinsh = false;
                    }

                    @Override
                    public void onComplete() {
                        ToastUtils.show("短信已发送！");
                        // The countdown starts only when the send completes; countDownTimer may
                        // already be null after onDestroy.
                        if (countDownTimer != null) {
                            countDownTimer.start();
                        }
                    }

                    @Override
                    public void onNext(String msg) {
                    }
                });
    }

    private void cancelUserStart(final String phoneNumber, final String authenticationString){
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                BasicBSONObject bson = cancelUser(phoneNumber,authenticationString);
                if (bson != null) {
                    if (LogE.isLog) {LogE.e("wbb","注销： "+bson.toString());}
                    // Same success rule as the code request; any other result leaves the user on
                    // this screen with the error shown.
                    if (bson.getInt("ok") > 0) {
                        e.onNext(bson.getString("error"));
                        e.onComplete();
                    } else {
                        e.onError(new Throwable(bson.getString("error")));
                    }
                } else {
                    e.onError(new Throwable("网络加载失败"));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                 subscribe(new DefaultObserver<String>() {
                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        // Login state is cleared before this screen closes.
                        exitLogoUser();
                        finish();
                    }

                    @Override
                    public void onNext(String msg) {
                    }
                });
    }

    /**
     * 退出登录用户
     */
    private void exitLogoUser() {
        // Resets the global login and role flags before the stored login and chat session are
        // ended.
        WebSettingUtils.isWebLogin = false;
        Constants.isAdminstrator = false;
        Constants.isManager = false;
        Constants.isNeedRequestPower = true;
        Constants.usrsaInfo = null;

        Constants.userLogout(this);
        EaseMobUtils.cloaseEaseMobAll(this);
        EaseMobUtils.setNotLoginEase(this);
        //退出跳转至登录界面
        Constants.gotoLogin(this);
    }

//===========================================接口==============================================

    /**
     * 发送注销验证码
     */
    public static BasicBSONObject sendCancelCode(String phoneNumber) {
        // Both requests use opt 2200, and cmd selects the action. Only this one sends source
        // "android".
        BasicBSONObject basicBSONObject = new BasicBSONObject();
        basicBSONObject.put("opt", 2200);
        basicBSONObject.put("cmd", "send_cancel_code");
        basicBSONObject.put("phone", phoneNumber);
        basicBSONObject.put("source", "android");
        return DataBaseHelper.requestServerData(basicBSONObject);
    }

    /**
     * 注销用户
     */
    public static BasicBSONObject cancelUser(String phoneNumber,String authenticationString) {
        // The code the user typed goes in auth_code along with the phone number.
        BasicBSONObject basicBSONObject = new BasicBSONObject();
        basicBSONObject.put("opt", 2200);
        basicBSONObject.put("cmd", "cancel_user");
        basicBSONObject.put("phone", phoneNumber);
        basicBSONObject.put("auth_code", authenticationString);
       return DataBaseHelper.requestServerData(basicBSONObject);
    }
}
