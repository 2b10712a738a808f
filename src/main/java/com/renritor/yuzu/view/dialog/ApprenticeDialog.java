/*
 * Dialog showing an avatar, a title and a message, with a close icon that dismisses it and two
 * buttons that stay hidden until a caller sets them up. The constructor inflates the layout and
 * looks up every view once, so the setters can be called any time after construction. A button
 * becomes visible only through setConfirm or setCancel, which also attach the caller's click
 * listener.
 */
package com.renritor.yuzu.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.widget.CircleImageView;

public class ApprenticeDialog extends Dialog {
    private CircleImageView headView;
    private TextView title;
    private TextView content;
    private Button confirm_button;
    private Button cancel_button;
    private ImageView close;

    public ApprenticeDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.yuzu_apprentice_dialog);
        initView();
    }

    private void initView() {
        headView = (CircleImageView)findViewById(R.id.headView);
        title = (TextView)findViewById(R.id.nameText);
        content = (TextView)findViewById(R.id.content);
        confirm_button = (Button)findViewById(R.id.confirm_button);
        cancel_button = (Button)findViewById(R.id.cancel_button);
        close = (ImageView)findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Both buttons start hidden, so a dialog that never gets setConfirm or setCancel shows
        // only the close icon.
        cancel_button.setVisibility(View.GONE);
        confirm_button.setVisibility(View.GONE);
    }

    public void setHeadView(String url) {
        ImageLoadUtils.loadImage(url, headView);
    }

    public void setTitle(String s) {
        title.setText(s);
    }

    public void setContent(String s) {
        content.setText(s);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden title gives up its space in the layout.
     */
    public void setTitleVisible(boolean isVisible) {
        if (isVisible)
            title.setVisibility(View.VISIBLE);
        else
            title.setVisibility(View.GONE);
    }

    public void setConfirm(String s, View.OnClickListener mOnClickListener) {
        confirm_button.setText(s);
        confirm_button.setVisibility(View.VISIBLE);
        // A null listener still shows the button but keeps whatever listener was attached earlier;
        // nothing here dismisses the dialog on a button click, so the passed listener must do that
        // if wanted.
        if (mOnClickListener != null)
            confirm_button.setOnClickListener(mOnClickListener);
    }

    public void setCancel(String s, View.OnClickListener mOnClickListener) {
        cancel_button.setText(s);
        cancel_button.setVisibility(View.VISIBLE);
        if (mOnClickListener != null)
            cancel_button.setOnClickListener(mOnClickListener);
    }
}
