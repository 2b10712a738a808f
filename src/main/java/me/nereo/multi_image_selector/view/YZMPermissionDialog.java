/*
 * A full-width dialog anchored at the top of the screen, holding a title and a message text view,
 * used to explain a permission while its request is pending. The constructor sets the layout
 * before initView looks up the views, and the setters fill those views and make them visible.
 */
package me.nereo.multi_image_selector.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import me.nereo.multi_image_selector.R;

/**
 * 权限说明对话框，包含一个标题和一段文本内容
 */
public class YZMPermissionDialog extends Dialog {
    private TextView title,message_text;
    public YZMPermissionDialog(Context context) {
        super(context, R.style.dialog);
        // The layout must be set before initView, otherwise findViewById finds no views and every
        // setter below would fail.
        setContentView(R.layout.yuzu_permission_dialog);
        initView();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        message_text = (TextView) findViewById(R.id.message_text);
        Window window = getWindow();
        if (window != null){
            WindowManager.LayoutParams params = window.getAttributes();
            // Pins the dialog to the top of the screen at full width and content height rather
            // than centring it.
            params.gravity = Gravity.TOP;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }


    /**
     * 设置内容
     *
     * @param message
     */
    public void setMessage(String message) {
        message_text.setText(message);
        message_text.setVisibility(View.VISIBLE);
    }


    public void setMessageGravity(int gravity) {
        message_text.setGravity(gravity);
    }

    /**
     * 设置内容
     *
     * @param message
     */
    public void setMessage(Spanned message) {
        message_text.setText(message);
        message_text.setVisibility(View.VISIBLE);
    }

    public void setTitle(String titleStr) {
        title.setText(titleStr);
        title.setVisibility(View.VISIBLE);
    }


    /**
     * Only hides the title; the text and colour arguments are not read.
     */
    public void setSecTitle(String secTitle, String textColor, String bkColor) {
        title.setVisibility(View.GONE);
    }

    /**
     * 隐藏文本内容
     */
    public void addView(View v) {
        // Only hides the message text; the passed view is not added anywhere.
        message_text.setVisibility(View.GONE);
    }

}
