/*
 * Lets the user confirm a phone number by requesting a code and then submitting it with the code
 * they type in. Tapping the get-code button checks the number and calls changeCodeButton, which
 * starts two threads: one asks the server for the code and stores the reply in registerCode and
 * auth_code, the other counts down on the button. When the countdown ends, the reply code decides
 * whether the button returns to plain requests or is rewired through voiceButtonCode to ask for a
 * voice call. Tapping confirm runs commitVeriftyPhone, which checks both inputs and, on a positive
 * "ok", refreshes the login and closes the screen.
 */
package com.renritor.yuzu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ResourceUtil;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.dialog.YZMDialog;
import com.renritor.yuzu.widget.XBackTextView;

import org.bson.BasicBSONObject;

public class VerifyPhoneActivity extends BaseActivity{
    Button confirm_button,getCode_button;
    EditText phoneNumber_Edit,identifyCode_Edit;
    /**
     * Length of the countdown in seconds; the loop in changeCodeButton shows 30, 29, … 1 with one
     * second between steps.
     */
    private int waitNextCodeTime = 30;//等待下一次得到验证码的时间
    /**
     * Last server reply for the code request, written on a background thread and read later on the
     * UI thread; it is null until the first request returns.
     */
    private BasicBSONObject registerCode;
    /**
     * Filled from the reply's "auth_code" field when present; commitVeriftyPhone declares a local
     * of the same name, so the code it submits is the one typed into identifyCode_Edit.
     */
    private String auth_code = "";
    /**
     * Set when the request reply has a negative "ok", which makes the countdown loop stop at its
     * next check.
     */
    private boolean endWaitTime=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yuzu_verifyphone_layout);
        initView();
    }

    @Override
    public void initView() {
        ivTitleName = (TextView)findViewById(R.id.ivTitleName);
        ivTitleBtnLeft = (XBackTextView)findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnRigh = (XBackTextView)findViewById(R.id.ivTitleBtnRigh);

        ivTitleName.setText("手机验证");
        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VerifyPhoneActivity.this.finish();
            }
        });

        ivTitleBtnRigh.setVisibility(View.GONE);
        ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
        // A view holds only one click listener, so this one replaces the listener set just above;
        // both close the activity.
        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        phoneNumber_Edit = (EditText)findViewById(R.id.phoneNumber_Edit);
        identifyCode_Edit = (EditText)findViewById(R.id.identifyCode_Edit);
        getCode_button = (Button)findViewById(R.id.getCode_button);
        confirm_button = (Button) findViewById(R.id.confirm_button);

        // Prefills the number from the cached user record only when it has a non-empty "phone"
        // field.
        if(Constants.userInfo!=null&&Constants.userInfo.containsField("phone")){
            String phonenumber = Constants.userInfo.getString("phone");
            if(phonenumber!=null&&phonenumber.length()>0)phoneNumber_Edit.setText(phonenumber);
        }

        getCode_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            String phonenumber = phoneNumber_Edit.getText().toString();
            // Numbers shorter than 2 characters are rejected before the Constants.isMobileNO check
            // runs.
            if(phonenumber.length()<2  || !Constants.isMobileNO(phonenumber)){
                ToastUtil.show(VerifyPhoneActivity.this, ResourceUtil.getString(VerifyPhoneActivity.this,R.string.telnumberwrongstr));
                return;
            }

            changeCodeButton(getCode_button,phonenumber);

            }
        });

        confirm_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commitVeriftyPhone();
            }
        });

    }

    private void changeCodeButton(final Button button, final String phonenumber) {
        // The button stays disabled for the whole countdown and is enabled again only at its end
        // on the UI thread.
        button.setEnabled(false);
        new Thread(){
            @Override
            public void run() {
                // The final false asks for the ordinary code; voiceButtonCode passes true for the
                // voice request.
                registerCode = DataBaseHelper.getVertifyPhoneCode(getCmdCode(), phonenumber, false);
                if(registerCode.getInt("ok")<0){
                    endWaitTime=true;
                }

                ToastUtil.show(VerifyPhoneActivity.this, registerCode.getString("error"));
                if(registerCode.containsField("auth_code"))auth_code = registerCode.getString("auth_code");
            }
        }.start();
        new Thread(){
            @Override
            public void run() {

                // Each pass posts the remaining seconds to the UI thread by replacing "[]" in
                // least_str, for example 30 on the first pass, then sleeps 1000 ms.
                for(int i=waitNextCodeTime;i>0;i--){
                if(endWaitTime)break;
                final  int wait = i;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            button.setText(ResourceUtil.getString(VerifyPhoneActivity.this,R.string.least_str).replace("[]",""+wait));
                        }
                    });
                    try {
                        Thread.sleep(1000);
                    }catch (Exception e){}

                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        button.setEnabled(true);
                        // A reply "ok" of -141 restores the plain get-code text and keeps the
                        // original listener; any other value, including a null reply when the
                        // countdown ends before the request returns, switches the button to voice
                        // requests.
                        if(registerCode!=null&&registerCode.getInt("ok")==-141){
                            button.setText("获取验证码");
                        }else {
                            button.setText("语音获取");
                            voiceButtonCode(button, phonenumber);
                        }
                    }
                });

            }
        }.start();
    }

    /**
     * Replaces the button's click listener, so from now on a tap asks the server for a voice call
     * instead of a text code.
     */
    private void voiceButtonCode(final Button button, final String phonenumber) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                button.setEnabled(false);
                showProgressBar();
                new Thread(){
                    @Override
                    public void run() {
                        BasicBSONObject bb = DataBaseHelper.getVertifyPhoneCode(getCmdCode(), phonenumber,true);
                        // The dialog appears only on a positive "ok"; the server's "error" text is
                        // shown as a toast either way.
                        if(bb.getInt("ok")>0) {
                            showVoiceDialog();
                        }
                        ToastUtil.show(VerifyPhoneActivity.this,bb.getString("error"));
                        hiddenProgressBar();
                    }
                }.start();
            }
        });
    }

    /**
     * Posted to the UI thread because it is called from the background thread in voiceButtonCode.
     */
    private void showVoiceDialog(){
        runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final YZMDialog dialog = new YZMDialog(VerifyPhoneActivity.this);
                    dialog.setTitle("获取语音验证码");
                    dialog.setMessage("语音拨打中，请注意接听");
                    dialog.setConfirm("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });

    }

    private void commitVeriftyPhone() {
    final String phoneNumber =phoneNumber_Edit.getText().toString();
    if(phoneNumber.length()<2  || !Constants.isMobileNO(phoneNumber)){
            ToastUtil.show(this,ResourceUtil.getString(this, R.string.telnumberwrongstr));
        return;
    }

    // This local shadows the auth_code field, and a value that is empty after trimming is rejected
    // with a toast.
    final String auth_code =identifyCode_Edit.getText().toString();
        if(auth_code==null||auth_code.trim().length()<1){
            ToastUtil.show(this,"请输入验证码");
            return;
        }

        new Thread(){
            @Override
            public void run() {

                showProgressBar();
                BasicBSONObject BB = DataBaseHelper.commitVertifyPhoneCode(phoneNumber, auth_code);

                hiddenProgressBar();
                // On success the login is refreshed before the toast, and the activity finishes
                // after it.
                if(BB.getInt("ok")>0){
                    Constants.userLoginByUserExistBYMain();
                }
                ToastUtil.show(VerifyPhoneActivity.this,BB.getString("error"));
                if(BB.getInt("ok")>0)closeActivity();
            }
        }.start();

    }

    /**
     * Finishing is posted to the UI thread because the caller runs on a background thread.
     */
    private void closeActivity() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VerifyPhoneActivity.this.finish();
            }
        });
    }

    private String getCmdCode(){
        return "check_auth_phone";
    }

}
