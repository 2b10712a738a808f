/*
 * Controller, not a View, for a date-time picker overlay. It inflates the overlay into a given
 * parent and hides it on a tap on the overlay, or when the picker reports a choice, in which case
 * it then tells its own listener. getLongTime and getTimeStr pass through the picker's current
 * value.
 */
package com.renritor.yuzu.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.renritor.yuzu.R;
import com.renritor.yuzu.util.window.WindowDispalyUtils;

public class CheckedTimeView {
    private Activity activity;
    private View showView = null;
    private DateTimePicker timePicker = null;

    private CheckedTimeViewListener mCheckedTimeViewListener;


    public CheckedTimeView(Activity activity, ViewGroup parent){
        this.activity = activity;
        // Inflating with a null root ignores the root's own layout attributes; addView then
        // applies the parent's default layout params.
        showView = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.zyl_time_date_view_layout,null);
        parent.addView(showView);
        timePicker = (DateTimePicker) showView.findViewById(R.id.timePicker);

        showView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showView.setVisibility(View.GONE);
            }
        });
        timePicker.setDateTimePickerListener(new DateTimePicker.DateTimePickerListener() {
            @Override
            public void callBack() {
                // The overlay is hidden first, then the listener is told; it can read the choice
                // through getLongTime or getTimeStr.
                showView.setVisibility(View.GONE);
                if( mCheckedTimeViewListener!=null ){
                    mCheckedTimeViewListener.checkedTime();
                }
            }
        });


    }

    public long getLongTime() {
        if (timePicker != null) {
            return timePicker.getLongTime();
        }
        // Without a picker, 0 and an empty string are returned.
        return 0;
    }

    public String getTimeStr() {
        if (timePicker != null) {
            return timePicker.getDateTimeStr();
        }
        return "";
    }

    public void setVisibility(boolean show){
        if (showView != null) {
            if (show) {
                showView.setVisibility(View.VISIBLE);
                // Bottom padding equal to the navigation bar height, or 0 when no bar is judged
                // visible, keeps the picker above the bar; it is recomputed on each show.
                int navigationBarHeight = WindowDispalyUtils.getNavigationBarHeight(activity);
                showView.setPadding(0, 0, 0, navigationBarHeight);
            } else {
                showView.setVisibility(View.GONE);
            }
        }
    }

    public void setCheckedTimeViewListener(CheckedTimeViewListener listener){
        this.mCheckedTimeViewListener = listener;
    }


    public interface CheckedTimeViewListener{
        public void checkedTime();
    }
}
