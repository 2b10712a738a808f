/*
 * Shows a centered confirmation dialog, 311dp wide, with a title, a cancel button and a confirm
 * button. The chained setters only store text, listeners and the hide flag in fields; onCreate
 * copies them into the views, so they take effect only when set before the dialog is first shown.
 * Each button dismisses the dialog and then calls its listener if one was given.
 */
package com.renritor.yuzu.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renritor.yuzu.R;
import com.renritor.yuzu.util.DensityUtil;

public class TipDialog extends Dialog {
    private Activity activity;
    private ConfirmListener confirmListener;
    private CancelListener cancelListener;

    private TextView mTipTitle,mTipCancel,mTipConfirm;
    /**
     * Null means keep the text from the dialog_tip layout, since onCreate overrides only non-null
     * values.
     */
    private String title, cancel, confirm;
    /**
     * When true the cancel button is set to GONE, leaving only confirm.
     */
    private boolean isCancelHide = false;

    public TipDialog(@NonNull Context context) {
        super(context);
        activity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 透明背景
        }
        setContentView(R.layout.dialog_tip);
        mTipTitle = findViewById(R.id.tip_title);
        mTipCancel = findViewById(R.id.tip_cancel);
        mTipConfirm = findViewById(R.id.tip_confirm);
        if (title != null) {
            mTipTitle.setText(title);
        }
        if (cancel != null) {
            mTipCancel.setText(cancel);
        }
        if (confirm != null) {
            mTipConfirm.setText(confirm);
        }
        if (isCancelHide) {
            mTipCancel.setVisibility(View.GONE);
        }
        mTipCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancelClickListener(view);
                }
            }
        });
        mTipConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirmClickListener(view);
                }
            }
        });


        if (this.getWindow() != null) {
            this.getWindow().setGravity(Gravity.CENTER);
            WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // dp2px turns 311dp into pixels for the screen density, while the height wraps the
            // content.
            attributes.width = DensityUtil.dp2px(311);
            this.getWindow().setAttributes(attributes);
        }


    }

    public TipDialog setOnConfirmClickListener(String confirm, ConfirmListener confirmListener) {
        this.confirm = confirm;
        this.confirmListener = confirmListener;
        return this;
    }

    /**
     * Writes the same cancel field as setCancelText, so whichever of the two runs last supplies
     * the text.
     */
    public TipDialog setOnCancelClickListener(String content, CancelListener cancelListener) {
        this.cancel = content;
        this.cancelListener = cancelListener;
        return this;
    }


    /**
     * With a String argument Java picks this overload over Dialog.setTitle(CharSequence), so it
     * stores the text for mTipTitle rather than setting a window title.
     */
    public TipDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public TipDialog setCancelText(String cancel) {
        this.cancel = cancel;
        return this;
    }
    public TipDialog setConfirmText(String confirm) {
        this.confirm = confirm;
        return this;
    }

    public TipDialog setCancelViewHide() {
        isCancelHide = true;
        return this;
    }


    public interface ConfirmListener {
        void onConfirmClickListener(View view);
    }
    public interface CancelListener {
        void onCancelClickListener(View view);
    }

}
