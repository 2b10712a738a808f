/*
 * A comment input dialog pinned to the bottom of the screen. It accepts at most 140 characters and
 * hands the text to a registered SendListener. Text can be sent from the send view or from the
 * keyboard's send action. Both paths check the length, hide the soft keyboard, dismiss the dialog
 * and then call the listener with the text. show() opens the keyboard half a second after the
 * dialog appears. The listener is read at send time, so it can be registered before or after
 * show().
 */
package com.renritor.yuzu.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renritor.yuzu.R;
import com.renritor.yuzu.util.ToastUtils;

public class CommentBoxDialog extends Dialog {
    private TextView mDialogCommentBoxSend;
    private EditText mDialogCommentBoxEt;
    /**
     * Receives the submitted text. If it is null, sending still hides the keyboard and dismisses
     * the dialog, and the text is dropped.
     */
    private SendListener listener;
    private Activity activity;
    /**
     * Hint for the empty input, set through the two-argument constructor, for example a reply
     * prefix plus a name.
     */
    private String replier;

    public interface SendListener {
        void onSendClickListener(View v, String content);
    }

    /**
     * The cast means this constructor needs an Activity context; any other Context throws
     * ClassCastException here.
     */
    public CommentBoxDialog(@NonNull Context context) {
        super(context);
        activity = (Activity) context;
    }

    /**
     * No cast happens here, so this constructor accepts any Context.
     */
    public CommentBoxDialog(@NonNull Context context, String replier) {
        super(context);
        this.replier = replier;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comment_box);

        mDialogCommentBoxEt = findViewById(R.id.dialog_comment_box_et);
        mDialogCommentBoxSend = findViewById(R.id.dialog_comment_box_send);

        if (replier != null) {
            mDialogCommentBoxEt.setHint(replier);
        }
        mDialogCommentBoxSend.setOnClickListener(
                v -> {
                    String content = mDialogCommentBoxEt.getText().toString();
                    // The length check runs before the empty check. With 141 characters the user
                    // sees a toast, and the dialog stays open with the text kept for editing.
                    if (content.length() > 140) {
                        ToastUtils.show("评论字数不能超过140个");
                        return;
                    }
                    if (content.length() > 0) {
                        InputMethodManager imm =
                                (InputMethodManager)
                                        getContext()
                                                .getSystemService(Context.INPUT_METHOD_SERVICE);

                        View view = null;
                        if (getWindow() != null) {
                            view = getWindow().peekDecorView();
                            if (v != null) {
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }
                        }

                        // The text was already captured into content, so dismissing before the
                        // callback still passes the full string to the listener.
                        dismiss();
                        if (listener != null) {
                            listener.onSendClickListener(v, content);
                        }
                    } else {
                        ToastUtils.show("评论不能为空。");
                    }
                });

        mDialogCommentBoxEt.setOnEditorActionListener(
                (v, actionId, event) -> {
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        String content = mDialogCommentBoxEt.getText().toString();
                        // An empty send from the keyboard is consumed silently, while the send
                        // view shows a toast for the same case.
                        if ("".equals(content)) {
                            return true;
                        }
                        if (content.length() > 140) {
                            ToastUtils.show("评论字数不能超过140个");
                            return true;
                        }
                        if (content.length() > 0) {
                            InputMethodManager imm =
                                    (InputMethodManager)
                                            v.getContext()
                                                    .getSystemService(Context.INPUT_METHOD_SERVICE);

                            if (imm != null) {
                                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            }
                            dismiss();
                            if (listener != null) {
                                listener.onSendClickListener(v, content);
                            }
                        } else {
                            ToastUtils.show("评论不能为空");
                        }
                        // Returning true consumes the send action so the editor does not run its
                        // default handling. Any other action id returns false.
                        return true;
                    }
                    return false;
                });

        // Makes the window full width and as tall as its content, anchors it to the bottom and
        // sets the black_50 color as its background.
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setWindowAnimations(R.style.buttom_dialog);
            WindowManager.LayoutParams wlp = getWindow().getAttributes();
            wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(wlp);
            getWindow().setBackgroundDrawableResource(R.color.black_50);
        }
    }

    @Override
    public void show() {
        super.show();
        // The 500 ms delay lets the window attach and lay out before the keyboard is requested.
        // The Handler posts to the Looper of the thread that calls show().
        new Handler().postDelayed(() -> showKeyboard(), 500);
    }

    public void showKeyboard() {
        // The field stays null until onCreate has run, so a call made before the dialog is first
        // shown does nothing.
        if (mDialogCommentBoxEt != null) {
            // The field must be focusable in touch mode, or requestFocus can fail while the user
            // touches the screen, and showSoftInput needs the field to hold focus.
            mDialogCommentBoxEt.setFocusable(true);
            mDialogCommentBoxEt.setFocusableInTouchMode(true);
            mDialogCommentBoxEt.requestFocus();
            InputMethodManager imm =
                    (InputMethodManager)
                            mDialogCommentBoxEt
                                    .getContext()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mDialogCommentBoxEt, 0);
        }
    }

    public void setOnSendClickListener(SendListener listener) {
        this.listener = listener;
    }
}
