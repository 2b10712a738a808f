/*
 * Runs a phone-number login screen and the pages reached from it inside one activity:
 * registration, password recovery, QQ/WeChat sign-in with phone binding, and a profile-completion
 * step. The login page lives in a ViewFlipper, and each sub-page is inflated into content2, which
 * is then brought into view with showPrevious; the title's back button returns with showNext.
 * Network work runs in runMultiThread callbacks or in LoginManager/UserDataManager observers.
 * Later steps read state that earlier steps leave in shared fields: phoneNumber, pass,
 * identfyNumber, OPTLOGIN, the openids and the profile maps. Successful paths end in closeActivty,
 * which sets a result code from loginFlag and finishes.
 */
package com.renritor.yuzu.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.MyMoveConditionAdapter;
import com.renritor.yuzu.adapter.inter.XObservableListenerAdapter;
import com.renritor.yuzu.application.YZApplication;
import com.renritor.yuzu.bean.MyMoveMentConditionBean;
import com.renritor.yuzu.eventbus.EventBusUtil;
import com.renritor.yuzu.eventbus.EventCode;
import com.renritor.yuzu.eventbus.NdefineEntity;
import com.renritor.yuzu.manager.login.LoginManager;
import com.renritor.yuzu.manager.user.UserDataManager;
import com.renritor.yuzu.request.RequestSeverHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.MD5Util;
import com.renritor.yuzu.util.ResourceUtil;
import com.renritor.yuzu.util.ShareKeyUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.util.ToastUtils;
import com.renritor.yuzu.util.UrlClickableSpan;
import com.renritor.yuzu.view.ImageAndTextButton;
import com.renritor.yuzu.view.dialog.YZMDialog;
import com.renritor.yuzu.widget.XBackTextView;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.ObservableEmitter;
import io.reactivex.observers.DefaultObserver;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Headers;
import okhttp3.Response;

import org.bson.BasicBSONObject;
import org.json.JSONObject;

public class MLoginActivity extends BaseActivity {

    private ImageAndTextButton login_button;

    private EditText phoneNumber_Edit, passWord_Edit, verfity_edit;
    private TextView forgetpasswod_text;
    private TextView qiuling_Edit, changeVerfity;
    private ViewFlipper mainFlipper;
    private CheckBox check;
    private ImageView verfityImg = null;
    private LinearLayout content2;

    /**
     * Read once from the launching Intent in onCreate, and only consulted in closeActivty when the
     * result code is chosen.
     */
    private int loginFlag = 0;// 大于 0 时以 110 返回结果，否则以 104 返回并附带 joinFlag

    /**
     * Filled from the OAuth result in queryThirdUserIsBind. Later the bind-user SMS request and
     * third-party registration read it, so it must be set before either runs.
     */
    private String qq_openid = "";
    private String weixin_openid = "";

    /**
     * Each pair of maps holds, per provider, the OAuth result (…BindInfo) and the profile result
     * (…UserInfo / weiXinInfo). They stay null until the matching Umeng callback arrives, and the
     * profile maps may stay null if that step fails.
     */
    private Map<String, String> qqBindInfo = null;
    private Map<String, String> qqUserInfo = null;
    private Map<String, String> weiXinBindInfo = null;
    private Map<String, String> weiXinInfo = null;

    /**
     * OPTLOGIN holds which provider started the current third-party flow, and every branch in the
     * flow switches on it. Its start value of -1 matches neither constant, so before a QQ or
     * WeChat button is pressed no provider branch runs.
     */
    private final int OPT_QQ_LOGIN = 1, OPT_WEIXIN_LOGIN = 2;
    private int OPTLOGIN = -1;

    /**
     * These fields are shared between the page handlers and the background registration code. For
     * example, the bind page writes phoneNumber and identfyNumber, and checkThirdRegisterUserBinds
     * reads them back rather than taking parameters.
     */
    private String identfyNumber = "", imgIdentfyNum = "", phoneNumber = "", pass = "", sex = "", qiuLing = "",
            nick_name = "",
            qq = "";

    private ImageAndTextButton qq_login, weixin_login;

    /**
     * Holds the play-age choices shown in the dialog. initQiuLingData fills it the first time the
     * dialog is built, and the item-click listener keeps exactly one entry selected.
     */
    private ArrayList<MyMoveMentConditionBean> qlList = new ArrayList<MyMoveMentConditionBean>();
    private MyMoveConditionAdapter mAdapter;
    private View QiuLingView;
    private ListView Qiuling_listView;
    private YZMDialog yzMDialog = null, yzMDialog1 = null;

    private UMShareAPI mShareAPI = null;

    /**
     * Holds the captcha block for password login. Once it is inflated, verfity_edit becomes
     * non-null, and from then on the login button also requires a captcha.
     */
    private ViewStub zylLoginVertify = null;

    /**
     * aiyuke_session receives the Set-Cookie header of the most recent captcha image response.
     */
    private String aiyuke_session = "", aiyuke_token = "";
    private BasicBSONObject aiyukeObject = null;

    /**
     * These are request type values. The first two are passed to dealAccessCode for the captcha
     * image, and the short_msg ones are sent to LoginManager.sendCode. changeCodeButton maps
     * code_type 0, 1 and 2 onto register, find and binduser.
     */
    private final String //
            vertify_login_type = "ssologin",//
            vertify_reg_type = "ssoreg",//
            short_msg_type_reg = "register",//
            short_msg_type_vali = "vali_mobile",//
            short_msg_type_forget = "find",//
            short_msg_type_third = "binduser";

    private EditText aiyu_verfity_edit = null;
    private ImageView aiyu_verfityImg = null;
    private ImageView mLoading = null, aiyu_mLoading = null;
    private Timer xTimer = null;
    /**
     * Length of the SMS resend countdown. The timer ticks once per 1000 ms, so the button stays
     * disabled for about this many seconds.
     */
    private final int waitFirmTIme = 60;
    private int waitTime = waitFirmTIme;
    private ObjectAnimator icon_anim = null;

    private String resetpasstoken = "";

    /**
     * Selects the branch in commonRegisterUsers. Self registration requires a password and calls
     * checkRegisterVertifyCodeIsRight; third-party registration skips the password check and calls
     * checkThirdRegisterUserBinds.
     */
    private static final int Register_By_Self = 0, Register_By_Third = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constants.createMainFile(this);
        setContentView(R.layout.yuzu_login);

        Intent intent = getIntent();
        // A missing extra counts as 0, which makes closeActivty answer with result code 104 plus
        // joinFlag.
        loginFlag = intent.getIntExtra("loginFlag", 0);

        content2 = (LinearLayout) findViewById(R.id.content2);

        mainFlipper = (ViewFlipper) findViewById(R.id.mainFlipper);
        forgetpasswod_text = (TextView) findViewById(R.id.forgetpasswod_text);

        qq_login = (ImageAndTextButton) findViewById(R.id.qq_login_button);
        weixin_login = (ImageAndTextButton) findViewById(R.id.weixin_login_button);

        ivTitleName = (TextView) findViewById(R.id.ivTitleName);
        ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);

        check = (CheckBox) findViewById(R.id.check);

        // Kept for the whole activity because onActivityResult must forward results to this same
        // instance for the OAuth callbacks to fire.
        mShareAPI = UMShareAPI.get(MLoginActivity.this);

        // Must run before initQiuLing and the agreement text, since it binds the login views and
        // sets the login-page title.
        gotoLoginView();

        initQiuLing();// 初始化球龄列表
        // Each phrase is located inside the sentence and turned into a link. In this sentence
        // "用户协议" occupies indices 11 to 15 (end exclusive) and "隐私政策" 16 to 20. Index 0 gets the
        // user-agreement URL; the other phrase keeps the privacy-policy URL.
        String[] strings = {"用户协议", "隐私政策"};
        SpannableString spb = new SpannableString("我已阅读并同意示例联盟用户协议和隐私政策");

        for (int i = 0; i < strings.length; i++) {
            int start = "我已阅读并同意示例联盟用户协议和隐私政策".indexOf(strings[i]);
            int end = "我已阅读并同意示例联盟用户协议和隐私政策".indexOf(strings[i]) + strings[i].length();
            String url = Constants.privacy_polocy;
            if (i == 0) {
                url = Constants.user_agreement;
            }
            spb.setSpan(new UrlClickableSpan(this, strings[i], url), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        check.setText(spb);
        // Without LinkMovementMethod the ClickableSpans would not react to taps, so tapping the
        // text would only toggle the checkbox.
        check.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Umeng delivers the QQ/WeChat authorization result through this hook. Without it,
        // umAuthListener and uinfoAuthListener would never be called.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    private void setmainFlipperRightAnimation() {
        // Every sub-page calls this after refilling content2, to move the flipper off the login
        // page onto the container.
        mainFlipper.showPrevious();
    }

    private void setmainFlipperLeftAnimation() {
        // Returns to the login page and restores the login title, including the register button
        // and the finish-on-back behaviour.
        mainFlipper.showNext();
        setTitleView("登录", true);
    }

    // 登录页面
    private void gotoLoginView() {
        // Prefills the phone field from the saved user info when it has a "phone" entry, so a
        // returning user only types the password.
        phoneNumber_Edit = (EditText) findViewById(R.id.phone_edit);
        passWord_Edit = (EditText) findViewById(R.id.password_edit);

        zylLoginVertify = (ViewStub) findViewById(R.id.zylLoginVertify);

        login_button = (ImageAndTextButton) findViewById(R.id.login_button);

        if (Constants.userInfo != null && Constants.userInfo.getString("phone") != null) {
            phoneNumber_Edit.setText(Constants.userInfo.getString("phone"));
        }
        setTitleView("登录", true);

        login_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: agreement box, phone format, non-empty password, then
                // the captcha, but only after the captcha block has been inflated. The first
                // failure shows a toast and stops. The values are stored in the shared phoneNumber
                // and pass fields before login starts.
                if (!check.isChecked()) {
                    ToastUtil.show(MLoginActivity.this, "请先同意用户协议和隐私条款");
                    return;
                }
                phoneNumber = phoneNumber_Edit.getText().toString();
                pass = passWord_Edit.getText().toString();
                String vertiry = verfity_edit == null ? "" : verfity_edit.getText().toString();
                if (!Constants.isMobileNO(phoneNumber)) {
                    ToastUtil.show(MLoginActivity.this, "请输入正确的手机号");
                    return;
                }
                if (TextUtils.isEmpty(pass)) {
                    ToastUtil.show(MLoginActivity.this, ResourceUtil.getString(MLoginActivity.this, R.string.inputpassword_str));
                    return;
                }
                if (verfity_edit != null) {
                    if (TextUtils.isEmpty(vertiry)) {
                        ToastUtil.show(MLoginActivity.this, ResourceUtil.getString(MLoginActivity.this, R.string.inputvertifyhint_str));
                        return;
                    }
                }
                showProgressBar();
                login(phoneNumber, pass);
            }
        });

        forgetpasswod_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoForgetPassWordView();
            }
        });

        // Both third-party buttons are gated on the same agreement checkbox as password login.
        qq_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!check.isChecked()) {
                    ToastUtil.show(MLoginActivity.this, "请先同意用户协议和隐私条款");
                    return;
                }
                gotoQQLogin();
            }
        });
        weixin_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!check.isChecked()) {
                    ToastUtil.show(MLoginActivity.this, "请先同意用户协议和隐私条款");
                    return;
                }
                gotoWeiXinLogin();
            }
        });
    }

    private void login(String phoneNumber, String pass) {
        // The two null arguments are the QQ and WeChat openids, which makes this a phone/password
        // login. A "success" result closes the activity. A "userbind" result opens the
        // phone-binding page. Any other value is ignored, and the progress bar is hidden in
        // onComplete or onError.
        LoginManager.loginUser(phoneNumber, pass, null, null, new DefaultObserver<String>() {

            @Override
            public void onNext(String result) {
                if ("success".equals(result)) {
                    ToastUtils.show("登录成功！");
                    dealBack();
                } else if ("userbind".equals(result)) {
                    gotoBindPhoneUser();
                }
            }

            @Override
            public void onError(Throwable e) {
                hiddenProgressBar();
                if (e != null) {
                    ToastUtils.show(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
                hiddenProgressBar();
            }
        });
    }

    /**
     * 显示验证 布局
     */
    private void showSubVerfityView() {
        // Inflates the captcha stub once and loads the first image. Tapping mLoading hides the old
        // image and fetches a new one.
        if (!zylLoginVertify.isShown()) {
            zylLoginVertify.inflate();

            verfity_edit = (EditText) findViewById(R.id.verfity_edit);
            mLoading = (ImageView) findViewById(R.id.mLoading);
            verfityImg = (ImageView) findViewById(R.id.verfityImg);

            mLoading.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    verfityImg.setVisibility(View.INVISIBLE);
                    dealAccessCode(vertify_login_type, verfityImg, mLoading);
                }
            });

            dealAccessCode(vertify_login_type, verfityImg, mLoading);
        }
    }

    private void dealAccessCode(final String vType, final ImageView mverfityImg, final ImageView mLoading) {
        runMultiThread(new XObservableListenerAdapter() {
            @Override
            public void onCall(ObservableEmitter e) {
                // The current time in ms is appended as "v", so every request URL is distinct. The
                // Set-Cookie header is saved to aiyuke_session, and the body is read fully in
                // 2048-byte chunks. An empty body emits nothing, and any exception is swallowed,
                // so the image view stays hidden in both cases.
                String postParams = ShareKeyUtils.aiyuke_login_vertify + vType + "&v=" + System.currentTimeMillis();
                Response response = RequestSeverHelper.requestServerResponse(postParams, 0, false, null, null, null);
                try {
                    Headers headers = response.headers();
                    aiyuke_session = headers.get("Set-Cookie");
                    InputStream inputStream = response.body().byteStream();
                    ByteArrayOutputStream bops = new ByteArrayOutputStream();
                    byte[] buffer = new byte[2048];
                    int len;
                    while ((len = inputStream.read(buffer)) != -1) {
                        bops.write(buffer, 0, len);
                    }
                    byte[] data = bops.toByteArray();
                    if (data.length != 0) {
                        e.onNext(data);
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void onNext(Object o) {
                byte[] data = (byte[]) o;
                // Runs in onNext with the raw bytes emitted by onCall. The bytes are decoded into
                // a bitmap, and the view, hidden before the refresh, is made visible again.
                mverfityImg.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
                mverfityImg.setVisibility(View.VISIBLE);
            }
        });
    }

    private void gotoQQLogin() {
        showProgressBar();
        // OPTLOGIN has to be set before doOauthVerify, because umAuthListener and every later step
        // choose their QQ or WeChat branch from it.
        OPTLOGIN = OPT_QQ_LOGIN;
        mShareAPI.doOauthVerify(this, SHARE_MEDIA.QQ, umAuthListener);
    }

    private void gotoWeiXinLogin() {
        showProgressBar();
        OPTLOGIN = OPT_WEIXIN_LOGIN;
        mShareAPI.doOauthVerify(this, SHARE_MEDIA.WEIXIN, umAuthListener);
    }

    private void closeActivty() {
        hiddenProgressBar();
        // Posted to the UI thread because background callbacks, such as the third-party
        // registration, also call it. Example: loginFlag 3 gives result 110 with an empty Intent;
        // loginFlag 0 gives result 104 with joinFlag=1.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                if (loginFlag > 0) {
                    MLoginActivity.this.setResult(110, intent);
                } else {
                    intent.putExtra("joinFlag", 1);
                    MLoginActivity.this.setResult(104, intent);
                }
                MLoginActivity.this.finish();
            }
        });
    }

    // 重置密码
    private void gotoResetPassWordView() {
        // Each sub-page clears content2 first, so only one page's views exist there and the
        // findViewById calls below find this page's fields.
        content2.removeAllViews();// 先移除所有的view

        View view = inflater.inflate(R.layout.yuzu_resetpasswod, null);
        content2.addView(view);

        setTitleView(ResourceUtil.getString(this, R.string.resetpass), false);

        final EditText phoneNumber_Edit = (EditText) findViewById(R.id.phoneNumber_Edit);
        final EditText againnewPass_Edit = (EditText) findViewById(R.id.againnewPass_Edit);
        final EditText newPass_Edit = (EditText) findViewById(R.id.newPass_Edit);
        final Button button = (Button) findViewById(R.id.confirm_button);

        phoneNumber_Edit.setText(phoneNumber);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation order is phone format, password rule from Constants.isPassWord, then
                // matching confirmation. The request sends the new password, the mobile number and
                // resetpasstoken under the key from ShareKeyUtils.aiyuke_token_key.
                final String confirmPass = againnewPass_Edit.getText().toString();
                final String newpass = newPass_Edit.getText().toString();
                final String phoneNumber = phoneNumber_Edit.getText().toString();
                if (!Constants.isMobileNO(phoneNumber)) {
                    ToastUtil.show(MLoginActivity.this, ResourceUtil.getString(MLoginActivity.this, R.string.telnumberwrongstr));
                    return;
                }

                if (!Constants.isPassWord(newpass)) {
                    ToastUtil.show(MLoginActivity.this, "请输入新密码，不能少于6位");
                    return;
                }

                if (!newpass.equals(confirmPass)) {
                    ToastUtil.show(MLoginActivity.this, "两次输入的密码不一样");
                    return;
                }

                showProgressBar();

                runMultiThread(new XObservableListenerAdapter() {

                    @Override
                    public void onCall(ObservableEmitter e) {
                        String postParams = ShareKeyUtils.getAiYuKeBaseParams() + "&password=" + newpass + "&mobile=" + phoneNumber + "&" + ShareKeyUtils.aiyuke_token_key + "=" + resetpasstoken;
                        JSONObject json = RequestSeverHelper.requestServer(ShareKeyUtils.aiyuke_resetpass, 1, false, postParams, null, null);
                        try {
                            // A type of "err" shows the server msg. A type of "succ" hands the
                            // JSON to the shared success handler, whose callback closes the
                            // activity. Any other type, or a parse failure, does nothing.
                            String type = json.getString("type");
                            switch (type) {
                                case "err":
                                    ToastUtil.show(MLoginActivity.this, json.getString("msg"));
                                    break;
                                case "succ":
                                    dealAiYuKeLoginOrRegisterSuccess(json);
                                    break;
                            }
                        } catch (Exception ex) {
                        }
                    }
                });
            }
        });

        setmainFlipperRightAnimation();
    }

    // 忘记密码
    private void gotoForgetPassWordView() {
        content2.removeAllViews();// 先移除所有的view

        View view = inflater.inflate(R.layout.yuzu_findpasswod, null);
        content2.addView(view);
        setTitleView(ResourceUtil.getString(this, R.string.findpassword_str), false);

        final EditText phoneNumber_Edit = (EditText) findViewById(R.id.phoneNumber_Edit);
        final EditText identifyCode_Edit = (EditText) findViewById(R.id.identifyCode_Edit);
        final EditText newPass_Edit = (EditText) findViewById(R.id.newPass_Edit);
        final Button getCode_button = (Button) findViewById(R.id.getCode_button);
        final Button button = (Button) findViewById(R.id.confirm_button);

        // Prefilled from the saved user attribute, if there is one.
        Object phone = Constants.getUserAttribute("phone");
        if (phone != null)
            phoneNumber_Edit.setText(phone.toString());

        getCode_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneNumber_Edit.getText().toString();
                // Code type 1 selects the "find" SMS template.
                changeCodeButton(getCode_button, phone, 1);
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String identifyNumber = identifyCode_Edit.getText().toString();
                String newpass = newPass_Edit.getText().toString();
                String phoneNumber = phoneNumber_Edit.getText().toString();
                if (!Constants.isMobileNO(phoneNumber)) {
                    ToastUtil.show(MLoginActivity.this, ResourceUtil.getString(MLoginActivity.this, R.string.telnumberwrongstr));
                    return;
                }
                if (!Constants.isPassWord(newpass)) {
                    ToastUtil.show(MLoginActivity.this, "请输入新密码，不能少于6位");
                    return;
                }

                if (TextUtils.isEmpty(identifyNumber)) {
                    ToastUtil.show(MLoginActivity.this, "请输入验证码");
                    return;
                }
                showProgressBar();
                runMultiThread(new XObservableListenerAdapter() {

                    @Override
                    public void onCall(ObservableEmitter e) {
                        // The server answer must have ok > 0. On success the login event, saved
                        // user info and broadcast go out before "success" is emitted, and onNext
                        // then hides the progress bar and closes the activity. Otherwise the
                        // server msg is toasted and onError hides the progress bar.
                        BasicBSONObject bsonObject = LoginManager.findUser(phoneNumber, identifyNumber, newpass);
                        if (bsonObject != null) {
                            if (LogE.isLog) {
                                LogE.e("login_log", "找回密码： " + bsonObject.toString());
                            }
                            if (bsonObject.getInt("ok") > 0) {
                                EventBusUtil.sendEvent(new NdefineEntity(EventCode.LOGIN_SUCCESS, "", ""));
                                Constants.saveUserInfo(bsonObject, YZApplication.getInstance());
                                BasicBSONObject bsonObjectLogin = new BasicBSONObject();
                                bsonObjectLogin.put("action", 1);// 注册登录成功的消息
                                bsonObjectLogin.put("aiyuke", bsonObject);
                                Constants.sendMsgBroadcast(bsonObjectLogin);
                                if (e != null) {
                                    e.onNext("success");
                                    e.onComplete();
                                }
                            } else {
                                ToastUtil.show(MLoginActivity.this, bsonObject.getString("msg"));
                                if (e != null)
                                    e.onError(new Throwable());

                            }
                        } else {
                            if (e != null)
                                e.onError(new Throwable());
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        hiddenProgressBar();
                        dealBack();
                    }

                    @Override
                    public void onError(Object o) {
                        super.onError(o);
                        hiddenProgressBar();
                    }
                });
            }
        });
        setmainFlipperRightAnimation();
    }

    // 注册页面
    @SuppressLint("InflateParams")
    private void gotoRegisterView() {
        content2.removeAllViews();// 先移除所有的view

        View view = inflater.inflate(R.layout.yuzu_register, null);
        content2.addView(view);
        setTitleView(ResourceUtil.getString(this, R.string.registernew_str), false);

        final EditText mobileNumber_Edit = (EditText) findViewById(R.id.userName_Edit);
        final EditText passWord_Edit = (EditText) findViewById(R.id.password_Edit);
        final EditText identifyCode_Edit = (EditText) findViewById(R.id.identifyCode_Edit);
        final EditText qq_Edit = (EditText) findViewById(R.id.qq_Edit);
        final CheckBox register_check = (CheckBox) findViewById(R.id.register_check);
        final Button getCode_button = (Button) findViewById(R.id.getCode_button);
        final Button button = (Button) findViewById(R.id.confirm_button);

        // The agreement text is built exactly as in onCreate, but on this page's own checkbox,
        // which the confirm button checks separately from the login-page one.
        String[] strings = {"用户协议", "隐私政策"};
        SpannableString spb = new SpannableString("我已阅读并同意示例联盟用户协议和隐私政策");

        for (int i = 0; i < strings.length; i++) {
            int start = "我已阅读并同意示例联盟用户协议和隐私政策".indexOf(strings[i]);
            int end = "我已阅读并同意示例联盟用户协议和隐私政策".indexOf(strings[i]) + strings[i].length();
            String url = Constants.privacy_polocy;
            if (i == 0) {
                url = Constants.user_agreement;
            }
            spb.setSpan(new UrlClickableSpan(this, strings[i], url), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        register_check.setText(spb);
        register_check.setMovementMethod(LinkMovementMethod.getInstance());

        getCode_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = mobileNumber_Edit.getText().toString();
                // Register_By_Self is 0, so this requests the "register" SMS template.
                changeCodeButton(getCode_button, phone, Register_By_Self);
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!register_check.isChecked()) {
                    ToastUtil.show(MLoginActivity.this, "请先同意用户协议和隐私条款");
                    return;
                }
                // Stored in the shared fields as well as passed on, since later steps read
                // phoneNumber and pass from the fields.
                pass = passWord_Edit.getText().toString();
                identfyNumber = identifyCode_Edit.getText().toString();
                phoneNumber = mobileNumber_Edit.getText().toString();
                qq = qq_Edit.getText().toString();
                commonRegisterUsers(Register_By_Self, phoneNumber, pass, identfyNumber, qq);
            }
        });

        setmainFlipperRightAnimation();
    }

    /**
     * Checks phone format, then that the code is numeric. The password rule applies only to self
     * registration, because the third-party path passes null. The progress bar is shown only after
     * every check passes.
     */
    private void commonRegisterUsers(int type, String phone, String password, String code, String qq) {
        if (!Constants.isMobileNO(phone)) {
            ToastUtil.show(MLoginActivity.this, "请输入您的手机号");
            return;
        }
        if (!Constants.isNumeric(code)) {
            ToastUtil.show(MLoginActivity.this, "请输入正确的验证码");
            return;
        }
        if (type == Register_By_Self) {
            if (!Constants.isPassWord(password)) {
                ToastUtil.show(MLoginActivity.this, ResourceUtil.getString(MLoginActivity.this, R.string.leastsixpass_str));
                return;
            }
        }
        showProgressBar();
        if (type == Register_By_Self)
            checkRegisterVertifyCodeIsRight(phone, code, password);
        else if (type == Register_By_Third)
            checkThirdRegisterUserBinds();
    }

    /**
     * 使用第三方账号信息注册并绑定手机号
     */
    private void checkThirdRegisterUserBinds() {
        runMultiThread(new XObservableListenerAdapter() {
            @Override
            public void onCall(ObservableEmitter e) {
                // The keys depend on the provider: qq_* and from=qq for QQ, wx_* and from=wx for
                // WeChat, each with the openid, avatar, nickname and sex. phone, auth_code and,
                // when non-null, password are added for both. When the profile map is null, the
                // avatar and nickname are stored as null.
                BasicBSONObject bsonObject = new BasicBSONObject();
                if (OPTLOGIN == OPT_QQ_LOGIN) {
                    nick_name = qqUserInfo == null ? null : qqUserInfo.get("screen_name");
                    if (qq_openid != null) {
                        bsonObject.put("qq_openid", qq_openid);
                    }
                    bsonObject.put("qq_avatar", qqUserInfo == null ? null : qqUserInfo.get("profile_image_url"));
                    bsonObject.put("qq_nickname", nick_name);
                    bsonObject.put("qq_sex", sex);
                    bsonObject.put("from", "qq");
                } else if (OPTLOGIN == OPT_WEIXIN_LOGIN) {
                    nick_name = weiXinInfo == null ? null : weiXinInfo.get("nickname");
                    if (weixin_openid != null) {
                        bsonObject.put("wx_openid", weixin_openid);
                    }
                    bsonObject.put("wx_avatar", weiXinInfo == null ? null : weiXinInfo.get("headimgurl"));
                    bsonObject.put("wx_nickname", nick_name);
                    bsonObject.put("wx_sex", sex);
                    bsonObject.put("from", "wx");
                }

                try {
                    bsonObject.put("phone", phoneNumber);
                    bsonObject.put("auth_code", identfyNumber);

                    if (pass != null)
                        bsonObject.put("password", pass);

                    BasicBSONObject register_bo = LoginManager.registerUser(bsonObject);
                    if (register_bo != null) {
                        if (LogE.isLog) {
                            LogE.e("login_log", "三方注册： " + register_bo.toString());
                        }
                        if (register_bo.getInt("ok") > 0) {
                            EventBusUtil.sendEvent(new NdefineEntity(EventCode.LOGIN_SUCCESS, "", register_bo.getString("uid")));
                            Constants.saveUserInfo(register_bo, YZApplication.getInstance());
                            BasicBSONObject bsonObjectLogin = new BasicBSONObject();
                            bsonObjectLogin.put("action", 1);// 注册登录成功的消息
                            bsonObjectLogin.put("aiyuke", register_bo);
                            Constants.sendMsgBroadcast(bsonObjectLogin);
                            // new_user equal to 1 means a fresh account, and onNext then opens the
                            // profile-completion page. Any other value emits "0", which closes the
                            // activity at once because the account already exists.
                            int new_user_int = register_bo.getInt("new_user");
                            if (new_user_int == 1) {
                                e.onNext("success");
                            } else {
                                e.onNext("0");
                            }
                        } else {
                            ToastUtil.show(MLoginActivity.this, register_bo.getString("error"));
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (LogE.isLog) {
                        LogE.e("login_log", "Exception: " + ex.getMessage());
                    }
                }
                hiddenProgressBar();
            }

            @Override
            public void onNext(Object o) {
                if ("0".equals(o))
                    closeActivty();
                else
                    gotoFinishView();
            }
        });
    }

    // 校验 验证码 是否正确
    private void checkRegisterVertifyCodeIsRight(String aiyuke_phone, String identifyNumber, String pass) {
        runMultiThread(new XObservableListenerAdapter() {
            @Override
            public void onCall(ObservableEmitter e) {
                try {
                    // Sends phone, SMS code and password in one call. The server checks the code
                    // as part of registration, so there is no separate verification request. An ok
                    // > 0 saves the user, broadcasts the login and then moves to profile
                    // completion.
                    BasicBSONObject register_bo = LoginManager.registerUser(aiyuke_phone, identifyNumber, pass, null, null);
                    if (register_bo != null) {
                        if (LogE.isLog) {
                            LogE.e("login_log", "个人注册： " + register_bo.toString());
                        }
                        if (register_bo.getInt("ok") > 0) {
                            EventBusUtil.sendEvent(new NdefineEntity(EventCode.LOGIN_SUCCESS, "", register_bo.getString("uid")));
                            Constants.saveUserInfo(register_bo, YZApplication.getInstance());
                            BasicBSONObject bsonObject = new BasicBSONObject();
                            bsonObject.put("action", 1);// 注册登录成功的消息
                            bsonObject.put("aiyuke", register_bo);
                            Constants.sendMsgBroadcast(bsonObject);
                            e.onNext("success");
                        } else {
                            ToastUtil.show(MLoginActivity.this, register_bo.getString("error"));
                        }

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                hiddenProgressBar();
            }

            @Override
            public void onNext(Object o) {
                gotoFinishView();
            }
        });
    }

    // 进入完善信息页面
    private void gotoFinishView() {

        // Built from the view just inflated, not from the activity. qiuling_Edit is assigned here,
        // and the play-age list click handler writes into it.
        content2.removeAllViews();// 先移除所有的view
        View view = inflater.inflate(R.layout.yuzu_login_finish_message, null);
        content2.addView(view);
        setTitleView(ResourceUtil.getString(this, R.string.finish_message_str), false);

        EditText nicheng_Edit = (EditText) view.findViewById(R.id.nicheng_Edit);
        EditText password_Edit = (EditText) view.findViewById(R.id.password_Edit);
        nicheng_Edit.setInputType(InputType.TYPE_CLASS_TEXT);// 普通文本输入
        qiuling_Edit = (TextView) view.findViewById(R.id.qiuling);
        RadioGroup sex_group = (RadioGroup) view.findViewById(R.id.sex_group);
        Button button = (Button) view.findViewById(R.id.finish_Button);
        LinearLayout qiuling_layout = (LinearLayout) view.findViewById(R.id.qiuling_layout);
        RadioButton womanButton = (RadioButton) view.findViewById(R.id.womanButton);

        qiuling_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQiuLingDialog();
            }
        });
        // Prefills nickname and gender from the provider profile. When getUserSex returns 0, the
        // woman button is checked. A null profile map throws, the exception is swallowed, and the
        // fields stay blank.
        try {
            if (OPTLOGIN == OPT_QQ_LOGIN) {
                nick_name = qqUserInfo.get("screen_name");
                nicheng_Edit.setText(nick_name);
                int sex = Constants.getUserSex(qqUserInfo.get("gender"));// QQ
                // 中性别字段
                if (sex == 0) {
                    womanButton.setChecked(true);
                }
            } else if (OPTLOGIN == OPT_WEIXIN_LOGIN) {
                nick_name = weiXinInfo.get("nickname");
                nicheng_Edit.setText(nick_name);
                int sex = Constants.getUserSex("" + weiXinInfo.get("sex"));
                if (sex == 0) {
                    womanButton.setChecked(true);
                }
            }
        } catch (Exception ex) {
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation order is nickname, then play age, chosen through the dialog and
                // stored in qiuLing, then gender, then the password rule. Only after all of them
                // pass is the update posted.
                nick_name = nicheng_Edit.getText().toString();
                pass = password_Edit.getText().toString();
                if (TextUtils.isEmpty(nick_name)) {
                    ToastUtil.show(MLoginActivity.this, "请填写昵称");
                    return;
                }

                if (TextUtils.isEmpty(qiuLing)) {
                    ToastUtil.show(MLoginActivity.this, "请填写球龄");
                    return;
                }
                // The man button is sent as "1" and any other choice as "0" (0 is a woman, as getUserSex reads it).
                if (sex_group.getCheckedRadioButtonId() == R.id.manButton) {
                    sex = "1";
                } else {
                    sex = "0";
                }
                if (!Constants.isPassWord(pass)) {
                    ToastUtil.show(MLoginActivity.this, "请输入正确的密码");
                    return;
                }
                postRegisterMsgToServer();
            }
        });
    }

    // 完善信息 发送到 服务端
    private void postRegisterMsgToServer() {
        showProgressBar();
        // Sends name, play_age, sex and password in one update. The activity closes in onComplete,
        // not onNext, so it stays open if the update errors.
        BasicBSONObject bsonObject = new BasicBSONObject();
        bsonObject.put("name", nick_name);
        bsonObject.put("play_age", qiuLing);
        bsonObject.put("sex", sex);
        bsonObject.put("password", pass);
        UserDataManager.updateInfoData(bsonObject, new DefaultObserver<String>() {
            @Override
            public void onNext(String s) {
                ToastUtils.show("信息完善成功!");
            }

            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    ToastUtils.show(e.getMessage());
                }
                hiddenProgressBar();
            }

            @Override
            public void onComplete() {
                hiddenProgressBar();
                dealBack();
            }
        });
    }

    // 绑定已有用户-----第三方 登录
    private void gotoBindPhoneUser() {
        content2.removeAllViews();// 先移除所有的view
        View view = inflater.inflate(R.layout.yuzu_bindphoneuser, null);
        content2.addView(view);
        setTitleView(ResourceUtil.getString(this, R.string.binduser_str), false);
        EditText phoneNumber_Edit = (EditText) findViewById(R.id.phoneNumber_Edit);
        EditText identifyCode_Edit = (EditText) findViewById(R.id.identifyCode_Edit);
        EditText qq_Edit = (EditText) findViewById(R.id.qq_Edit);

        final Button getCode_button = (Button) findViewById(R.id.getCode_button);
        final Button button = (Button) findViewById(R.id.confirm_button);

        getCode_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneNumber_Edit.getText().toString();
                // Code type 2 selects the "binduser" template. requestAykShortMessgae then
                // attaches the current provider's openid.
                changeCodeButton(getCode_button, phone, 2);
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No password is collected here. commonRegisterUsers is called with null and
                // Register_By_Third, and that skips the password check.
                identfyNumber = identifyCode_Edit.getText().toString();
                phoneNumber = phoneNumber_Edit.getText().toString();
                qq = qq_Edit.getText().toString();
                commonRegisterUsers(Register_By_Third, phoneNumber, null, identfyNumber, qq);
            }
        });

        setmainFlipperRightAnimation();
    }

    /**
     * 设置 title
     *
     * @param title
     * @param flag  true 表示登录页 title（带注册按钮），false 表示子页面 title（返回登录页）
     */
    private void setTitleView(String title, boolean flag) {

        // Both modes start by hiding the right button. The login mode (flag true) shows it as
        // "注册", which opens registration, and its left button finishes the activity. Sub-page mode
        // shows a back icon that flips back to the login page.
        ivTitleBtnRigh.setVisibility(View.GONE);
        ivTitleBtnLeft.setVisibility(View.VISIBLE);

        if (!flag) {
            ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
            ivTitleName.setText(title);
            ivTitleBtnRigh.setVisibility(View.GONE);

            ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setmainFlipperLeftAnimation();
                }
            });


        } else {
            ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
            ivTitleBtnRigh.setVisibility(View.VISIBLE);
            ivTitleBtnRigh.setText("注册");
            ivTitleBtnRigh.setGravity(Gravity.CENTER);
            ivTitleName.setText(title);
            ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MLoginActivity.this.finish();
                }
            });
            ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 进入注册页面
                    gotoRegisterView();
                }
            });
        }

    }

    /**
     * 改变 发送验证码 按钮 状态
     *
     * @param mButton
     * @param phone
     * @param code_type 0 表示注册1,表示 使用"find"找回密码 2 表示 "binduser"
     */
    private void changeCodeButton(final Button mButton, final String phone, final int code_type) {
        if (!Constants.isMobileNO(phone)) {
            ToastUtil.show(MLoginActivity.this, ResourceUtil.getString(MLoginActivity.this, R.string.telnumberwrongstr));
            return;
        }

        // Maps 0/1/2 onto the register, find and binduser templates. Any other code leaves vType
        // empty. The SMS request is sent and the countdown started without waiting for the
        // server's answer.
        String vType = "";
        switch (code_type) {
            case 0:
                vType = short_msg_type_reg;
                break;
            case 1:
                vType = short_msg_type_forget;
                break;
            case 2:
                vType = short_msg_type_third;
                break;

        }

        requestAykShortMessgae(phone, "", vType);

        changeButtonText(mButton);
    }

    private void changeButtonText(final Button mButton) {
        // Cancels any running countdown first, so a second press cannot leave two timers changing
        // waitTime.
        cancelTimer();
        waitTime = waitFirmTIme;
        final Timer timer = new Timer();
        xTimer = timer;
        mButton.setEnabled(false);
        // Starts after 1 ms and repeats every 1000 ms. Each tick posts a UI update that puts
        // waitTime in place of "[]" in the label, then decrements on the timer thread. When the UI
        // sees waitTime at 0 or below, the button text resets and the button is re-enabled. Once
        // waitTime falls below 0, the timer cancels itself and clears xTimer, but only if xTimer
        // still refers to this timer, so a newer one is left alone.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                runUIThread(new Runnable() {

                    @Override
                    public void run() {
                        mButton.setText(ResourceUtil.getString(MLoginActivity.this, R.string.least_str).replace("[]", "" + waitTime));
                        if (waitTime <= 0) {
                            mButton.setText("获取验证码");
                            mButton.setEnabled(true);
                        }
                    }
                });
                waitTime--;
                if (waitTime < 0) {
                    timer.cancel();
                    if (xTimer == timer) {
                        xTimer = null;
                    }
                }
            }
        }, 1, 1000);

    }

    private void cancelTimer() {
        if (xTimer != null) {
            // Setting waitTime to 0 before cancelling makes any UI update already posted by the
            // old timer show the reset text and re-enable its button.
            waitTime = 0;
            xTimer.cancel();
            xTimer = null;
        }
    }

    private UMAuthListener umAuthListener = new UMAuthListener() {
        // The first Umeng step: OAuth. Its result map is stored per provider, and the second step,
        // fetching the platform profile, starts. On error or cancel only the progress bar is
        // hidden, and the flow stops.
        public void onComplete(SHARE_MEDIA media, int i, Map<String, String> map) {
            hiddenProgressBar();
            if (OPTLOGIN == OPT_QQ_LOGIN) {
                qqBindInfo = map;
                bindUserToService();
            } else if (OPTLOGIN == OPT_WEIXIN_LOGIN) {
                weiXinBindInfo = map;
                bindUserToServiceByWeiXin();
            }
        }

        public void onError(SHARE_MEDIA media, int i, Throwable throwable) {
            hiddenProgressBar();
        }

        public void onCancel(SHARE_MEDIA media, int i) {
            hiddenProgressBar();
        }
    };

    /**
     * 获取三方平台用户信息
     */
    private UMAuthListener uinfoAuthListener = new UMAuthListener() {

        @Override
        public void onCancel(SHARE_MEDIA media, int action) {
            // Errors and cancellation still continue the flow with a null profile. The bind check
            // needs only the openid from the OAuth map, not the profile.
            gotoBindUser(null);
        }

        @Override
        public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
            gotoBindUser(data);
        }

        @Override
        public void onError(SHARE_MEDIA media, int action, Throwable throwable) {
            gotoBindUser(null);
        }
    };

    private void bindUserToService() {
        showProgressBar();
        mShareAPI.getPlatformInfo(this, SHARE_MEDIA.QQ, uinfoAuthListener);
    }

    private void bindUserToServiceByWeiXin() {
        showProgressBar();
        mShareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, uinfoAuthListener);
    }

    /**
     * 查询第三方是否已绑定用户
     */
    private void queryThirdUserIsBind() {
        String current_qq_id = null, current_weixin_id = null;
        if (OPTLOGIN == OPT_QQ_LOGIN) {
            // Reads the openid from the stored OAuth map and keeps it in the field, for the bind
            // SMS and registration. Only the active provider's id is non-null in the login call,
            // so the server checks one binding. "userbind" means no account is linked yet and
            // opens the phone-binding page.
            current_qq_id = qqBindInfo.get("openid");
            qq_openid = (current_qq_id);
        } else if (OPTLOGIN == OPT_WEIXIN_LOGIN) {
            current_weixin_id = weixin_openid = weiXinBindInfo.get("openid");
        }

        LoginManager.loginUser(null, null, current_qq_id, current_weixin_id, new DefaultObserver<String>() {
            @Override
            public void onNext(String result) {
                if ("success".equals(result)) {
                    ToastUtils.show("登录成功！");
                    dealBack();
                } else if ("userbind".equals(result)) {
                    gotoBindPhoneUser();
                }
            }

            @Override
            public void onError(Throwable e) {
                hiddenProgressBar();
                if (e != null) {
                    ToastUtils.show(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
                hiddenProgressBar();
            }
        });
    }

    // 初始化ListView
    private void initQiuLing() {
        QiuLingView = inflater.inflate(R.layout.yuzu_alert_list_view, null);
        Qiuling_listView = (ListView) QiuLingView.findViewById(R.id.listView);
        mAdapter = new MyMoveConditionAdapter(this, qlList);
        Qiuling_listView.setAdapter(mAdapter);
        Qiuling_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single selection: only the tapped row is marked selected. Its name becomes
                // qiuLing and is shown in the text field; every other row is cleared.
                int len = qlList.size();
                for (int i = 0; i < len; i++) {
                    if (i == position) {
                        qlList.get(i).setSelected(true);
                        qiuLing = qlList.get(i).getName();
                        qiuling_Edit.setText(qiuLing);
                    } else {
                        qlList.get(i).setSelected(false);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initQiuLingData() {
        // Called once, when the dialog is first built in showQiuLingDialog, so the four entries
        // are not added twice.
        MyMoveMentConditionBean con1 = new MyMoveMentConditionBean();
        con1.setName("1年以下");
        MyMoveMentConditionBean con2 = new MyMoveMentConditionBean();
        con2.setName("1~3年");
        MyMoveMentConditionBean con3 = new MyMoveMentConditionBean();
        con3.setName("3~5年");
        MyMoveMentConditionBean con4 = new MyMoveMentConditionBean();
        con4.setName("5年以上");
        qlList.add(con1);
        qlList.add(con2);
        qlList.add(con3);
        qlList.add(con4);
        mAdapter.notifyDataSetChanged();
    }

    // 弹出球龄选择框
    private void showQiuLingDialog() {
        // The dialog, its list view and the data are created lazily on first use and then reused.
        // The confirm button only dismisses it, because the choice is stored when a row is tapped.
        if (yzMDialog == null) {
            yzMDialog = new YZMDialog(this);
            yzMDialog.setTitle("请选择您的球龄");
            yzMDialog.addView(QiuLingView);
            yzMDialog.setConfirm("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    yzMDialog.dismiss();
                }
            });
            initQiuLingData();
        }
        yzMDialog.show();
    }

    private void dealBack() {
        closeActivty();
    }

    private void dealAiYuKeLoginOrRegisterSuccess(final JSONObject json) {
        // The shared Constants handler receives the JSON together with a callback, and the
        // callback closes this activity through dealBack.
        Constants.dealAiYuKeLoginOrRegisterSuccess(json, this, true, new Runnable() {

            @Override
            public void run() {
                dealBack();
            }
        });
    }

    private String getAiYuKeLoginParams(BasicBSONObject bsonObject, String graphajax) {
        // Builds a form-encoded body from submit=1, the authcode, the base params, username and
        // password. Credentials come from bsonObject when one is given, otherwise from the
        // phoneNumber and pass fields.
        String postParams = "submit=1&" + "authcode=" + graphajax + "&" + ShareKeyUtils.getAiYuKeBaseParams();
        if (bsonObject != null) {
            postParams += "&username=" + bsonObject.getString("username") + "&password=" + bsonObject.getString("password");
        } else {
            postParams += "&username=" + phoneNumber + "&password=" + pass;
        }
        return postParams;
    }

    private void gotoBindUser(Map<String, String> infos) {
        // Stores the profile, which may be null, under the active provider before querying the
        // binding, so later pages such as gotoFinishView can read it.
        if (OPTLOGIN == OPT_QQ_LOGIN) {
            qqUserInfo = infos;
        } else if (OPTLOGIN == OPT_WEIXIN_LOGIN) {
            weiXinInfo = infos;
        }
        queryThirdUserIsBind();
    }

    private void requestAykShortMessgae(final String aiyuke_phone, String graphajax, final String shortMsg) {
        imgIdentfyNum = graphajax;
        runMultiThread(new XObservableListenerAdapter() {
            @Override
            public void onCall(ObservableEmitter e) {
                try {
                    String from = null, qq_openid = null, wei_openid = null;
                    // Only "binduser" codes carry the provider and openid; other templates send
                    // nulls. A server answer with ok > 0 passes its error text to onNext, which
                    // shows a fixed "sent" toast. Failures toast the server error or a network
                    // message.
                    if ("binduser".equals(shortMsg)) {
                        if (OPTLOGIN == OPT_QQ_LOGIN) {
                            qq_openid = MLoginActivity.this.qq_openid;
                            from = "qq";
                        } else if (OPTLOGIN == OPT_WEIXIN_LOGIN) {
                            wei_openid = weixin_openid;
                            from = "wx";
                        }
                    }
                    BasicBSONObject bsonObject = LoginManager.sendCode(aiyuke_phone, shortMsg, from, qq_openid,
                            wei_openid);
                    if (bsonObject != null) {
                        if (LogE.isLog) {
                            LogE.e("login_log", "发送验证码： " + bsonObject.toString());
                        }
                        if (bsonObject.getInt("ok") > 0) {
                            e.onNext(bsonObject.getString("error"));
                            e.onComplete();
                        } else {
                            ToastUtil.show(MLoginActivity.this, bsonObject.getString("error"));
                        }
                    } else {
                        ToastUtil.show(MLoginActivity.this, "网络加载失败");
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void onNext(Object o) {
                ToastUtils.show("短信已发送！");
            }

        });
    }

    private String dealSignPostAndHeadParams(String postParams, String headerParams) {
        // The body and header strings are each signed through ShareKeyUtils with different flags.
        // The two signatures are joined in that order, and the joined string is passed to
        // MD5Util.GetMD5Code.
        String postSign = ShareKeyUtils.getSignature(postParams, true);
        String headSign = ShareKeyUtils.getSignature(headerParams, false);
        String sign = postSign + headSign;
        return MD5Util.GetMD5Code(sign);
    }
}
