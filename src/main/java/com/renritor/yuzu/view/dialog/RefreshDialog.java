/*
 * Non-cancelable notice that closes itself timeOut seconds after it is shown and then calls the
 * RefreshListener given to setShowText. setShowText fills the message and replaces the []
 * placeholder in the refreshtips string with the timeout.
 */
package com.renritor.yuzu.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.renritor.yuzu.R;

public class RefreshDialog extends Dialog implements DialogInterface.OnShowListener {
    private TextView textView1, textView2;
    private RefreshListener mRefreshListener;
    private Context mContext;
    /**
     * Seconds: 3 gives a 3000 ms delay and the hint text shows 3.
     */
    private final int timeOut = 3;

    public RefreshDialog(Context context) {
        super(context, R.style.dialog);
        this.mContext = context;
        setContentView(R.layout.yuzu_refresh_dialog_layout);
        setCancelable(false);
        setOnShowListener(this);
        initView();
    }

    private void initView() {
        textView1 = (TextView) findViewById(R.id.textview1);
        textView2 = (TextView) findViewById(R.id.textView2);
    }

    public void setShowText(String text, final RefreshListener mRefreshListener) {
        textView1.setText(text);
        String str = mContext.getResources().getString(R.string.refreshtips);
        textView2.setText(str.replace("[]", "" + timeOut));
        this.mRefreshListener = mRefreshListener;
    }

    @Override
    public void onShow(DialogInterface arg0) {
        // The delay is scheduled on every show, so showing the dialog again schedules another
        // dismiss and callback.
        textView1.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
                // Without a listener the dialog still closes and nothing else happens.
                if(mRefreshListener != null)
                    mRefreshListener.onRefresh();
            }
        }, timeOut * 1000);
    }

    public interface RefreshListener {
        void onRefresh();
    }

}
