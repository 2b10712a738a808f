/*
 * Shows a message in a dialog that the user cannot cancel, closes it after timeOut seconds, then
 * calls the refresh listener. setShowText fills the text and listener; onShow then starts the
 * delayed close.
 */
package com.renritor.yuzu.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.renritor.yuzu.R;

public class RefreshDialog extends Dialog implements DialogInterface.OnShowListener {

    /**
     * Seconds; used both for the hint text and the delay.
     */
    private final int timeOut =  3;
    private TextView textView1,textView2;
    private RefreshListener mRefreshListener;

    private Context mContext;

    public RefreshDialog(Context context) {
        super(context, R.style.dialog);
        mContext = context;
        setContentView(R.layout.yuzu_refresh_dialog_layout);
        setCancelable(false);
        setOnShowListener(this);
        initView();
    }

    private void initView(){
        textView1 = (TextView)findViewById(R.id.textview1);
        textView2 = (TextView)findViewById(R.id.textView2);
    }

    public void setShowText(String msg,RefreshListener listener){
        textView1.setText(msg);

        String temp = mContext.getResources().getString(R.string.refreshtips);
        // Puts the seconds into the "[]" placeholder of the string resource, giving "3" with the
        // current value.
        temp = temp.replace("[]", ""+timeOut);
        textView2.setText(temp);
        mRefreshListener = listener;
    }

    /**
     * Registered as the show listener in the constructor.
     */
    @Override
    public void onShow(DialogInterface dialog) {
        // Posted on a view so it runs on the UI thread; 3 * 1000 gives a 3000 ms delay. Without a
        // listener the dialog only closes.
        textView1.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
                if(mRefreshListener != null)
                    mRefreshListener.onRefresh();
            }
        },timeOut * (1000));
    }

    public interface RefreshListener{
        public void onRefresh();
    }
}
