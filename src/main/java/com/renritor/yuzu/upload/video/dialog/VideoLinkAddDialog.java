/*
 * A full-width dialog anchored to the bottom of the screen collects a video link and hands the
 * text to a ConfirmListener. The text can be submitted with the confirm view or with the
 * keyboard's Done action. Both paths ignore empty text, dismiss the dialog first and then call the
 * listener. show() opens the soft keyboard 100 ms after the dialog appears, and dismiss() hides it
 * before closing. The listener is read only at submit time, so it can be set before or after
 * show().
 */
package com.renritor.yuzu.upload.video.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renritor.yuzu.R;

/**
 * 视频链接添加Dialog
 */
public class VideoLinkAddDialog extends Dialog {
    private Activity activity;

    private ImageView mVideoLinkAddClose;
    private TextView mVideoLinkAddConfirm;
    private EditText mVideoLinkAddEt;

    private ConfirmListener listener;

    public VideoLinkAddDialog(@NonNull Context context) {
        super(context);
        // The cast throws ClassCastException unless the context is an Activity.
        this.activity = ((Activity)context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_video_link_add);

        mVideoLinkAddClose = findViewById(R.id.video_link_add_close);
        mVideoLinkAddConfirm = findViewById(R.id.video_link_add_confirm);
        mVideoLinkAddEt = findViewById(R.id.video_link_add_et);

        mVideoLinkAddEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true for Done consumes the action even when the text is empty, so the
                // default Done handling does not run. Other actions return false and go to the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String content = mVideoLinkAddEt.getText().toString();
                    // Only the exact empty string is rejected; text made only of spaces is still
                    // passed on.
                    if (!"".equals(content)) {
                        // Dismissing before the callback hides the keyboard first. On this path
                        // the listener receives the TextView that raised the action.
                        dismiss();
                        if (listener != null) {
                            listener.onConfirmClickListener(v, content);
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        mVideoLinkAddClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mVideoLinkAddConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mVideoLinkAddEt.getText().toString();
                if (!"".equals(content)) {
                    dismiss();
                    if (listener != null) {
                        listener.onConfirmClickListener(v, content);
                    }
                }
            }
        });

        // Gravity BOTTOM with MATCH_PARENT width spreads the dialog across the bottom edge of the
        // screen, and WRAP_CONTENT height sizes it to its layout.
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setWindowAnimations(R.style.buttom_dialog);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(lp);
            getWindow().setBackgroundDrawableResource(R.color.black_50);
        }
    }

    @Override
    public void show() {
        super.show();
        // Handler() binds to the Looper of the calling thread. The 100 ms delay gives the shown
        // window time to gain focus before the keyboard is requested.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        }, 100);
    }

    @Override
    public void dismiss() {
        // Every dismissal path runs through here, including the close view and both submit paths,
        // so the keyboard is always hidden using the field's window token. The field is
        // dereferenced here, so this relies on onCreate having run.
        InputMethodManager imm = (InputMethodManager) mVideoLinkAddEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mVideoLinkAddEt.getWindowToken(), 0); //隐藏键盘
        }
        super.dismiss();
    }

    public void showKeyboard() {
        // Does nothing if onCreate has not built the views yet. Both focusable flags are set so
        // that requestFocus can succeed before the input method is asked to show.
        if (mVideoLinkAddEt != null) {
            //设置可获得焦点
            mVideoLinkAddEt.setFocusable(true);
            mVideoLinkAddEt.setFocusableInTouchMode(true);
            //请求获得焦点
            mVideoLinkAddEt.requestFocus();
            //调用系统输入法
            InputMethodManager inputManager = (InputMethodManager)mVideoLinkAddEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(mVideoLinkAddEt, 0);
        }
    }

    /**
     * Returns this dialog so the call can be chained. The return type is Dialog, so only Dialog
     * methods can follow in the chain.
     */
    public Dialog setOnConfirmClickListener(ConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    public interface ConfirmListener{
        void onConfirmClickListener(View v, String content);
    }
}
