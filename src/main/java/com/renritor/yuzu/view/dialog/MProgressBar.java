/*
 * Loading dialog with a single message line, set through setMessage after construction;
 * RedBackDialog shows it while its open request runs.
 */
package com.renritor.yuzu.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.renritor.yuzu.R;

public class MProgressBar extends Dialog {
    private TextView message;

    public MProgressBar(Context context) {
        super(context, R.style.theme_dialog_alert);
        setContentView(R.layout.yuzu_progressbar_dialog);
        message = (TextView) findViewById(R.id.message);
    }

    public void setMessage(String messageText) {
        message.setText(messageText);
    }
}
