/*
 * Screen for writing one greeting to the user named in the launching intent. initIntent reads the
 * name and user_id extras, initView shows that name and wires the controls, and sending can start
 * from the send button or from the keyboard's send action. Both paths hide the keyboard, show the
 * progress bar, call SayHelloManager.sendSayHello with user_id and the text, toast any message
 * that comes back, and close the screen on completion. The keyboard is opened 300 ms after the
 * view is built.
 */
package com.renritor.yuzu.activity.sayhello;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.base.BaseActivity;
import com.renritor.yuzu.manager.sayhello.SayHelloManager;
import com.renritor.yuzu.util.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class SayHelloActivity extends BaseActivity {

    private ImageView mSayHelloBack;
    private TextView mSayHelloSeed;
    private TextView mSayHelloName;
    private EditText mSayHelloEt;
    /**
     * Filled by initIntent from the "name" and "user_id" extras; null when the intent is null or
     * the extra is missing.
     */
    private String name;
    private String user_id;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_say_hello);
        mSayHelloBack = (ImageView) findViewById(R.id.say_hello_back);
        mSayHelloName = (TextView) findViewById(R.id.say_hello_name);
        mSayHelloSeed = (TextView) findViewById(R.id.say_hello_seed);
        mSayHelloEt = (EditText) findViewById(R.id.say_hello_et);

        // Relies on initIntent having already read name.
        mSayHelloName.setText(name);

        mSayHelloBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mSayHelloSeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String sayHelloString = mSayHelloEt.getText().toString();
                // Text of length 0 is not sent; a toast is shown instead. Whitespace-only text
                // counts as content here.
                if (sayHelloString.length() > 0) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The window token comes from the decor view. peekDecorView can return null
                    // before the decor exists, hence the check.
                    if (getWindow() != null) {
                        View currentFocus_view = getWindow().peekDecorView();
                        if (currentFocus_view != null) {
                            imm.hideSoftInputFromWindow(currentFocus_view.getWindowToken(),
                                    0);
                        }
                    }
                    // Each progress bar shown here is hidden again in onError or in onComplete.
                    showProgressBar();
                    SayHelloManager.sendSayHello(user_id, sayHelloString, new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String s) {
                            // The returned string is only toasted; the screen closes in
                            // onComplete, not here.
                            ToastUtils.show(s);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure the screen stays open with the text kept, so the user can
                            // send again.
                            hiddenProgressBar();
                            ToastUtils.show(e.getMessage());
                        }

                        @Override
                        public void onComplete() {
                            hiddenProgressBar();
                            // Closing happens only after the request stream completes.
                            finish();
                        }
                    });
                } else {
                    Toast.makeText(SayHelloActivity.this, "内容不能为空。", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mSayHelloEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME send action is handled; any other action returns false below and
                // keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String sayHelloString = mSayHelloEt.getText().toString();
                    // An empty field consumes the send action without sending or showing a
                    // message.
                    if ("".equals(sayHelloString)) {

                        return true;
                    }
                    if (sayHelloString.length() <= 0) {
                        ToastUtils.show("内容不能为空");
                        return true;
                    }
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        // The token is taken from the TextView that raised the action.
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    showProgressBar();
                    SayHelloManager.sendSayHello(user_id, sayHelloString, new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String s) {
                            ToastUtils.show(s);
                        }

                        @Override
                        public void onError(Throwable e) {
                            hiddenProgressBar();
                            ToastUtils.show(e.getMessage());
                        }

                        @Override
                        public void onComplete() {
                            hiddenProgressBar();
                            finish();
                        }
                    });
                    // Returning true marks the send action as consumed.
                    return true;
                }
                return false;
            }
        });
        // The keyboard request is posted on the EditText's queue with a 300 ms delay instead of
        // being made directly inside initView.
        mSayHelloEt.postDelayed(new Runnable() {

            @Override
            public void run() {
                showKeyboard();
            }

        }, 300);
    }

    @Override
    protected void initIntent() {
        super.initIntent();
        // When there is no intent both fields stay null, and the name view shows no text.
        if (getIntent() != null) {
            name = getIntent().getStringExtra("name");
            user_id = getIntent().getStringExtra("user_id");
        }
    }

    /**
     * 软键盘显示
     */
    public void showKeyboard() {
        // showKeyboard does nothing until initView has assigned the EditText.
        if (mSayHelloEt != null) {
            //设置可获得焦点
            mSayHelloEt.setFocusable(true);
            // Focus is enabled and requested before showSoftInput, because the input method is
            // opened for the focused view.
            mSayHelloEt.setFocusableInTouchMode(true);
            //请求获得焦点
            mSayHelloEt.requestFocus();
            //调用系统输入法
            InputMethodManager inputManager = (InputMethodManager) mSayHelloEt
                    .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // A flags value of 0 requests the keyboard with no extra options.
            inputManager.showSoftInput(mSayHelloEt, 0);
        }
    }
}
