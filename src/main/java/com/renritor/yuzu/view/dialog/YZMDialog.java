/*
 * Builds a general message dialog from a layout with a header, a body and a confirm and cancel
 * button pair. The header is either a plain title or a three-part secondary title. The body is
 * either message text or one caller-supplied view. The constructor inflates the layout and binds
 * every widget in initView. Callers then pick one header mode and one body mode through the
 * setters, and wire the buttons with setConfirm and setCancel. The close control in the secondary
 * title dismisses the dialog on its own.
 */
package com.renritor.yuzu.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.widget.XBackTextView;

public class YZMDialog extends Dialog {

    private TextView title, message_text, title_sec_title, title_sec_title1, title_sec_title2;
    private Button cancel_button, button;
    private View button_view, button_line;
    private RelativeLayout dialogView, title_sec;
    private XBackTextView title_sec_close;

    public YZMDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.yuzu_dialog);

        initView();
    }

    private void initView() {

        title = (TextView) findViewById(R.id.title);
        message_text = (TextView) findViewById(R.id.message_text);
        button = (Button) findViewById(R.id.button);
        cancel_button = (Button) findViewById(R.id.cancel_button);
        dialogView = (RelativeLayout) findViewById(R.id.dialogView);
        title_sec = (RelativeLayout) findViewById(R.id.title_sec);

        button_view = findViewById(R.id.button_view);
        button_line = findViewById(R.id.button_line);

        title_sec_title = (TextView) findViewById(R.id.title_sec_title);
        title_sec_title1 = (TextView) findViewById(R.id.title_sec_title1);
        title_sec_title2 = (TextView) findViewById(R.id.title_sec_title2);
        title_sec_close = (XBackTextView) findViewById(R.id.title_sec_close);

        // The close control needs no listener from the caller: tapping it simply dismisses the
        // dialog.
        title_sec_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setMessage(String str) {
        // Clearing dialogView first drops any view added by addView, so text and custom content
        // are not shown together. addView performs the reverse swap.
        dialogView.removeAllViews();
        this.message_text.setText(str);
        message_text.setVisibility(View.VISIBLE);
    }

    public void setMessageGravity(int gravity) {
        message_text.setGravity(gravity);
    }

    public void setMessage(Spanned str) {
        dialogView.removeAllViews();
        message_text.setText(str);
        message_text.setVisibility(View.VISIBLE);
    }

    /**
     * This selects the single-line header by hiding the secondary title block. setSecTitle does
     * the opposite, so whichever of the two was called last decides which header shows.
     */
    public void setTitle(String str) {
        title.setText(str);
        title_sec.setVisibility(View.GONE);
        title.setVisibility(View.VISIBLE);
    }

    public void setSecTitle(String title, String titlechild1, String titlechild2) {
        this.title_sec.setVisibility(View.VISIBLE);
        this.title.setVisibility(View.GONE);
        title_sec_title.setText(title);
        title_sec_title1.setText(titlechild1);
        title_sec_title2.setText(titlechild2);
    }


    public void addView(View view) {
        message_text.setVisibility(View.GONE);
        // dialogView holds at most one custom view, because earlier ones are removed before the
        // new one is added.
        dialogView.removeAllViews();
        dialogView.addView(view);
    }

    public void setButtonBackground(int background) {
        button.setBackgroundResource(background);
    }

    public void setCancelButtonBackground(int background) {
        cancel_button.setBackgroundResource(background);
    }

    public void setButtonColor(int color) {
        button.setTextColor(color);
    }

    public void setCancelButtonColor(int color) {
        cancel_button.setTextColor(color);
    }

    public void showButton(boolean show) {
        if (show) {
            button_view.setVisibility(View.VISIBLE);
        } else {
            button_view.setVisibility(View.GONE);
        }
    }

    public void setButtonText(String str) {
        button.setText(str);
    }

    /**
     * Unlike setCancel, this also makes button_view visible. The listener is set as given, so null
     * removes any earlier one.
     */
    public void setConfirm(String btnStr, View.OnClickListener confirm) {
        button.setText(btnStr);
        button.setOnClickListener(confirm);
        showButton(true);
    }

    public void showButtonLine(boolean show) {
        if (show) {
            button_line.setVisibility(View.VISIBLE);
        } else {
            button_line.setVisibility(View.GONE);
        }
    }

    /**
     * The cancel button is revealed directly, without the showButton(true) call that setConfirm
     * makes. Its listener is set as given, null included.
     */
    public void setCancel(String btnStr, View.OnClickListener confirm) {
        cancel_button.setVisibility(View.VISIBLE);
        cancel_button.setText(btnStr);
        cancel_button.setOnClickListener(confirm);
    }

}
