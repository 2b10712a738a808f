/*
 * Shows a drop-down menu in a PopupWindow over an activity, dims the activity window while the
 * menu is open, and turns row taps into activity launches or a share callback. The constructor
 * inflates the menu once. Each showPopMenuView call refreshes the unread-message badge and which
 * rows are visible, then anchors the popup below a view. Taps on rows and touches outside the
 * popup dismiss it, and its dismiss listener restores the window alpha to 1. The order and home
 * rows open the login screen when no user is logged in.
 */
package com.renritor.yuzu.view.secondhand;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.secondhand.SecondCommodityListActivity;
import com.renritor.yuzu.activity.secondhand.SecondOrderListActivity;
import com.renritor.yuzu.util.Constants;
import com.easemob.chatuidemo.activity.EaseMainActivity;
import com.easemob.chatuidemo.utils.EaseMobUtils;

public class SecondPopMenuView {
    private PopupWindow mPopupWindow;
    private Activity XActivity;
    private TextView messageView,firstpageView,shareView,mypageView,shop_tip_view;
    /**
     * Pixel values converted from 102dp and 5dp. They are passed negated to showAsDropDown, which
     * moves the popup left and up from the anchor's bottom-left corner.
     */
    private int popWindowOffX, popWindowOffY;
    private ImageView mypage_line,share_line;
    private SecondPopMenuViewListener xSecondPopMenuViewListener = null;
    /**
     * Alpha given to the activity window while the menu is showing, so the content behind it
     * appears dimmed.
     */
    private float alpha = .8f;

    public SecondPopMenuView(Activity activity) {
        XActivity = activity;
        initView();
    }

    private void initView() {
        // The constructor is the only caller, so this check is true only on that single call.
        if (mPopupWindow == null) {
            popWindowOffX = Constants.dip2px(XActivity, 102);
            popWindowOffY = Constants.dip2px(XActivity, 5);
            initPopupWindow();
        }
    }

    public void setSecondPopMenuViewListener(SecondPopMenuViewListener listener) {
        xSecondPopMenuViewListener = listener;
    }

    /**
     * Unlike the two-argument overload, this one also shows or hides the my-page row and its
     * divider. The two-argument overload leaves those rows as the last call here set them.
     */
    public void showPopMenuView(View view,boolean isShare,boolean isExtra) {
        showTipView();
        shareView.setVisibility(isShare?View.VISIBLE:View.GONE);
        share_line.setVisibility(isShare?View.VISIBLE:View.GONE);
        mypage_line.setVisibility(isShare?View.VISIBLE:View.GONE);
        mypageView.setVisibility(isShare?View.VISIBLE:View.GONE);
        // When the popup is already showing, the visibility changes above still apply, but it is
        // not shown or dimmed a second time.
        if (null != mPopupWindow && !mPopupWindow.isShowing()) {
            mPopupWindow.setTouchable(true);
            mPopupWindow.setFocusable(true);
            backgroundAlpha(alpha);
            // For example, at a density of 2 the popup shifts 204 px left and 10 px up from the
            // anchor.
            mPopupWindow.showAsDropDown(view, -popWindowOffX, -popWindowOffY);
        }
    }
    public void showPopMenuView(View view,boolean isShare) {
        showTipView();
        shareView.setVisibility(isShare?View.VISIBLE:View.GONE);
        share_line.setVisibility(isShare?View.VISIBLE:View.GONE);
        if (null != mPopupWindow && !mPopupWindow.isShowing()) {
            mPopupWindow.setTouchable(true);
            mPopupWindow.setFocusable(true);
            backgroundAlpha(alpha);
            mPopupWindow.showAsDropDown(view, -popWindowOffX, -popWindowOffY);
        }
    }

    /**
     * Shows the total unread chat count as text on the badge, so 3 unread messages display as "3".
     * A count of zero, or no logged-in user, hides the badge.
     */
    private void showTipView() {
        if (Constants.IsUserLogin()) {
            int unreadMsgCountTotal = EaseMobUtils.getUnreadMsgCountTotal();
            if (unreadMsgCountTotal > 0) {
                shop_tip_view.setVisibility(View.VISIBLE);
                shop_tip_view.setText(unreadMsgCountTotal+"");
            } else {
                shop_tip_view.setVisibility(View.GONE);
            }
        } else {
            shop_tip_view.setVisibility(View.GONE);
        }
    }

    public void dismiss() {
        if (null != mPopupWindow) {
            // Restores the alpha before dismissing; the dismiss listener then sets it to 1 again.
            backgroundAlpha(1f);
            mPopupWindow.dismiss();
        }
    }

    private void initPopupWindow() {
        LayoutInflater mLayoutInflater = XActivity.getLayoutInflater();
        View view = mLayoutInflater.inflate(R.layout.zyl_secondpopmenu_view_layout, null);
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.setBackgroundDrawable(XActivity.getResources().getDrawable(R.drawable.icon_tran));
        messageView = (TextView) view.findViewById(R.id.messageView);
        shop_tip_view = (TextView)view.findViewById(R.id.shop_tip_view);
        mypageView = (TextView)view.findViewById(R.id.mypageView);
        firstpageView = (TextView)view.findViewById(R.id.firstpageView);
        shareView = (TextView) view.findViewById(R.id.shareView);
        share_line = (ImageView)view.findViewById(R.id.share_line);
        mypage_line = (ImageView)view.findViewById(R.id.mypage_line);
        // Runs for every way the popup closes, so the activity is never left dimmed after the menu
        // goes away.
        mPopupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        // The indices 0 to 3 passed by these listeners select the cases in menuOnItemClick.
        messageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                menuOnItemClick(0);
            }
        });
        mypageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                menuOnItemClick(1);
            }
        });
        firstpageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                menuOnItemClick(2);
            }
        });
        shareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                menuOnItemClick(3);
            }
        });
        mPopupWindow.setOutsideTouchable(true);
        // Outside-touchable mode lets ACTION_OUTSIDE events reach this interceptor. Returning true
        // consumes that touch after closing the popup.
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popDismiss();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    private void backgroundAlpha(float bgAlpha) {
        // The alpha applies to the whole activity window. FLAG_DIM_BEHIND is added on every call
        // and is never cleared in this class.
        WindowManager.LayoutParams lp = XActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        XActivity.getWindow().setAttributes(lp);
        XActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void popDismiss() {
        if (null != mPopupWindow && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    private void menuOnItemClick(int index) {
        // Dismissing first lifts the dimming through the dismiss listener before another screen is
        // started.
        popDismiss();
        switch (index) {
            case 0:
                // Unlike cases 1 and 2, the login check here is delegated: the launch is wrapped
                // in a Runnable and handed to Constants.checkUserLoginedExecmd.
                Constants.checkUserLoginedExecmd(XActivity, new Runnable() {
                    @Override
                    public void run() {
                        gotoOpenEaseMain();
                    }
                });
                break;
            case 1:
                if (!Constants.IsUserLogin()) {
                    Constants.gotoLogin(XActivity);
                } else {
                    gotoOrderList();
                }
                break;
            case 2:
                if (!Constants.IsUserLogin()) {
                    Constants.gotoLogin(XActivity);
                } else {
                    gotoSecond();
                }
                break;
            case 3:
                // The share row does nothing when no listener has been registered.
                if(xSecondPopMenuViewListener != null){
                    xSecondPopMenuViewListener.gotoShare();
                }
                break;
        }
    }

    private void gotoOpenEaseMain() {
        Intent intent = new Intent();
        intent.setClass(XActivity, EaseMainActivity.class);
        XActivity.startActivity(intent);

    }
    public void gotoSecond() {
        Intent intent = new Intent();
        intent.setClass(XActivity, SecondCommodityListActivity.class);
        XActivity.startActivity(intent);
    }
    private void gotoOrderList() {
        // Returns without launching if the host activity is null or already finishing.
        if (XActivity == null || XActivity.isFinishing())
            return;
        Intent intent = new Intent();
        intent.setClass(XActivity, SecondOrderListActivity.class);
        // Adds the boolean extra "isOrder" set to true to the launch intent.
        intent.putExtra("isOrder",true);
        XActivity.startActivity(intent);
    }

    /**
     * Implemented by the host to handle the share row, the only row that does not start an
     * activity here.
     */
    public interface SecondPopMenuViewListener {
        void gotoShare();
    }
}
