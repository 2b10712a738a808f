/*
 * Wraps a styled dialog layout that has a title, body text, optional confirm and cancel buttons, a
 * divider and a check box. The constructor inflates the layout and looks up every widget once. The
 * setters then fill in text and reveal the buttons. The getters hand the confirm button, divider
 * and check box to callers for further changes.
 */
package com.renritor.yuzu.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renritor.yuzu.R;

public class YZCompetitionDialog extends Dialog {

    private TextView title, content;
    private Button confirm_button, cancel_button;
    private View line;

    private CheckBox protect_button;

    public YZCompetitionDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.yuzu_competition_dialog);

        initView();
    }

    private void initView() {

        title = (TextView) findViewById(R.id.title);
        content = (TextView) findViewById(R.id.content);
        confirm_button = (Button) findViewById(R.id.confirm_button);
        cancel_button = (Button) findViewById(R.id.cancel_button);
        protect_button = (CheckBox) findViewById(R.id.protect_button);

        // Both buttons start hidden, so a button appears only after setConfirm or setCancel has
        // been called for it.
        cancel_button.setVisibility(View.GONE);
        confirm_button.setVisibility(View.GONE);

        line = findViewById(R.id.line);
    }

    /**
     * These overload Dialog.setTitle(CharSequence) rather than override it. A String or Spanned
     * argument resolves to these versions, which write into the layout's title view instead of the
     * window title.
     */
    public void setTitle(String titleStr) {
        this.title.setText(titleStr);
    }

    public void setTitle(Spanned titleStr) {
        this.title.setText(titleStr);
    }

    public void setContent(String titleStr) {
        this.content.setText(titleStr);
    }

    public void setContent(Spanned titleStr) {
        this.content.setText(titleStr);
    }

    public void setTitleVisible(boolean visible) {
        if (visible) {
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }
    }

    public void setConfirm(String btnString, View.OnClickListener onClickListener) {
        this.confirm_button.setText(btnString);
        this.confirm_button.setVisibility(View.VISIBLE);
        // A null listener leaves any earlier listener in place, so a caller can relabel the button
        // without dropping its action.
        if (onClickListener != null)
            confirm_button.setOnClickListener(onClickListener);
    }

    public void setCancel(String btnString, View.OnClickListener onClickListener) {
        this.cancel_button.setText(btnString);
        this.cancel_button.setVisibility(View.VISIBLE);
        if (onClickListener != null)
            cancel_button.setOnClickListener(onClickListener);
    }

    public Button getConfirm_button() {
        return confirm_button;
    }

    public View getLine() {
        return line;
    }

    public CheckBox getProtect_button() {
        return protect_button;
    }
}
