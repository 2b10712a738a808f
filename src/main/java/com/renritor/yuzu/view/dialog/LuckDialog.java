/*
 * Lucky-draw dialog that wires only its close icon and hands its container views and share button
 * to callers, who fill and bind them. The close icon dismisses by default; setCloseListener
 * replaces that behavior and forces the icon visible.
 */
package com.renritor.yuzu.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;

public class LuckDialog extends Dialog {
    private ImageView close;
    private LinearLayout luckView;
    private ImageButton shareluck;
    private LinearLayout giftView;
    private TextView lucktext;

    public LuckDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.yuzu_luckdraw_dialog);
        initView();
    }

    private void initView() {
        close = (ImageView) findViewById(R.id.close);
        luckView = (LinearLayout) findViewById(R.id.luckView);
        shareluck = (ImageButton) findViewById(R.id.shareluck);
        giftView = (LinearLayout) findViewById(R.id.giftView);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void showCloseView(boolean isShow) {
        if (isShow)
            close.setVisibility(View.VISIBLE);
        else
            close.setVisibility(View.GONE);
    }

    public void setCloseListener(View.OnClickListener listener) {
        // Replaces the default dismiss listener, so the new listener must dismiss the dialog
        // itself if that is wanted.
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(listener);
    }

    /**
     * These getters return views inside this dialog's own layout, so callers add children or
     * listeners to them directly.
     */
    public LinearLayout getLuckView() {
        return luckView;
    }

    public ImageButton getShareButton() {
        return shareluck;
    }

    public View getGiftView() {
        return giftView;
    }
}
