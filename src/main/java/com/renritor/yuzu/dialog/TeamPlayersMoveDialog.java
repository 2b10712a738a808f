/*
 * Shows a full-screen dialog offering move, delete and cancel actions over a backdrop that also
 * closes it. onCreate inflates the layout, wires each view and stretches the window to the screen.
 * Move and delete first dismiss the dialog, then call the listener set through setMovelListener or
 * setDeleteListener; cancel and the backdrop only dismiss.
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
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renritor.yuzu.R;

public class TeamPlayersMoveDialog extends Dialog {
    private Activity activity;
    /**
     * Holds the DeleteListener passed to setDeleteListener, while cancelListener holds the
     * MoveListener; the move button calls cancelListener.
     */
    private DeleteListener confirmListener;
    private MoveListener cancelListener;
    private TextView mDelete,mMove,mCancel;

    public TeamPlayersMoveDialog(@NonNull Context context) {
        super(context);
        // A non-Activity Context makes this cast throw ClassCastException.
        activity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 透明背景
        }
        setContentView(R.layout.dialog_team_play_move);
        FrameLayout bg = findViewById(R.id.bg);
        mMove = findViewById(R.id.move);
        mDelete = findViewById(R.id.delete);
        mCancel = findViewById(R.id.cancel);

        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mMove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismiss runs before the callback, so the dialog closes even when no listener is
                // set.
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onMoveClickListener(view);
                }
            }
        });

        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onDeleteClickListener(view);
                }
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        // MATCH_PARENT on both axes lets the layout, including the bg frame, cover the whole
        // screen.
        if (this.getWindow() != null) {
            this.getWindow().setGravity(Gravity.CENTER);
            WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.getWindow().setAttributes(attributes);
        }


    }
    /**
     * These setters return void, so they cannot be chained; listeners are read at click time, so
     * they can be set any time before a tap.
     */
    public void setDeleteListener(DeleteListener deleteListener) {
        this.confirmListener = deleteListener;
    }

    public void setMovelListener(MoveListener moveListener) {
        this.cancelListener = moveListener;
    }
    public interface DeleteListener {
        void onDeleteClickListener(View view);
    }
    public interface MoveListener {
        void onMoveClickListener(View view);
    }

}
