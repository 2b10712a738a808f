/*
 * Shows a small popup above its anchor with copy and delete actions for a comment, and hides
 * delete unless the logged-in user's id equals the id passed in. Callers construct it, call
 * setUserId to set delete visibility, then call setClickListener so that both buttons route to one
 * listener, which receives the tapped view.
 */
package com.renritor.yuzu.popuwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renritor.yuzu.R;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.LogE;

import razerdp.basepopup.BasePopupWindow;

public class CommentItemPopup extends BasePopupWindow {

    private TextView mPopupVideoItemCopy;
    private TextView mPopupVideoItemDel;

    private View.OnClickListener listener;

    public CommentItemPopup(Context context) {
        super(context);
        mPopupVideoItemCopy = findViewById(R.id.popup_video_item_copy);
        mPopupVideoItemDel = findViewById(R.id.popup_video_item_del);
        setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        setPopupGravity(Gravity.TOP);
    }

    @Override

    public View onCreateContentView() {
        return createPopupById(R.layout.popup_video_item);
    }

    public CommentItemPopup setUserId(String operatorUserId){
        // The comparison needs a non-null myUserId, so delete stays hidden when no id is stored,
        // even if operatorUserId is null too.
        String myUserId = Constants.userInfo.getString("user_id");
        if(LogE.isLog) {
            LogE.e("wbb", "myUserId: " + myUserId);
            LogE.e("wbb", "userId: " +operatorUserId);
        }

        //显示删除
            if (myUserId != null && myUserId.equals(operatorUserId)) {
                if(LogE.isLog) {
                    LogE.e("wbb", "展示删除");
                }
                mPopupVideoItemDel.setVisibility(View.VISIBLE);
            } else {
                mPopupVideoItemDel.setVisibility(View.GONE);
            }
        // Returns this so setUserId and setClickListener can be chained before the popup is shown.
        return this;
    }

    /**
     * Both buttons forward to the same listener, so it must tell them apart by the clicked view's
     * id. Each tap dismisses the popup before the listener runs.
     */
    public CommentItemPopup setClickListener(View.OnClickListener listener) {
        mPopupVideoItemCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onClick(v);
            }
        });
        mPopupVideoItemDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onClick(v);
            }
        });
        return this;
    }
}
