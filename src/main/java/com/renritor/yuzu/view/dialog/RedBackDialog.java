/*
 * Shows a received red packet with the sender's avatar and name and lets the user open it or view
 * its detail page. setRedBackParams stores the packet id and the values the open request and texts
 * need, and showRedPackAge then picks which texts and buttons show for the packet's state. Opening
 * runs DataBaseHelper.openRedPackage on a new thread while an MProgressBar is shown and hidden
 * through the activity's UI thread. On success the listener is told and the detail page, a
 * WebContentDetailActivity loading a URL built from the packet id and the user's id, opens.
 */
package com.renritor.yuzu.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.web.WebContentDetailActivity;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.widget.CircleImageView;

import org.bson.BasicBSONObject;

public class RedBackDialog extends Dialog {
    private Button open_red_back_button;
    private TextView check_other;
    private CircleImageView headView;
    private TextView nameText;
    private TextView red_back_text1;
    private TextView red_back_text2;
    private ImageButton close_button;

    private Activity mActivity;// 主Activity

    private String message_from = "";
    private String message_to = "";
    private String nick_name = "";
    /**
     * 0 picks the plain headline and any other value the random-amount one, and it decides whether
     * the open button shows in the chat-object case.
     */
    private int red_pack_type = 0;
    private int flagsex = 1;
    private String headurl = "";
    /**
     * Created lazily and set back to null on hide, so each show after a hide builds a new progress
     * dialog.
     */
    private MProgressBar mBar = null;
    private String redpacket_id = "";

    private RedBackDialogListener mRedBackDialogListener;

    public RedBackDialog(Activity context) {
        super(context, R.style.dialog);
        this.mActivity = context;
        setContentView(R.layout.yuzu_red_back_dialog);
        initView();
    }

    public void setRedBackParams(String redpacket_id, String message_from, String message_to, String nick_name, String headurl, int flagsex, int red_pack_type) {
        this.redpacket_id = redpacket_id;
        this.message_from = message_from;
        this.message_to = message_to;
        this.nick_name = nick_name;
        this.red_pack_type = red_pack_type;
        this.flagsex = flagsex;
        this.headurl = headurl;

        ImageLoadUtils.loadImage(headurl, headView);
        nameText.setText(nick_name);
    }

    private void initView() {
        open_red_back_button = (Button) findViewById(R.id.open_red_back_button);
        check_other = (TextView) findViewById(R.id.check_other);
        headView = (CircleImageView) findViewById(R.id.headView);
        nameText = (TextView) findViewById(R.id.nameText);
        red_back_text1 = (TextView) findViewById(R.id.red_back_text1);
        red_back_text2 = (TextView) findViewById(R.id.red_back_text2);
        close_button = (ImageButton) findViewById(R.id.close_button);
        close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        check_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoCheckOther();
            }
        });
        open_red_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoOpenRedPack();
            }
        });
    }

    public void showProgressBar() {
        // Posted to the UI thread since dialogs must be shown there; the isShowing check keeps a
        // second call from showing it twice.
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mBar == null)
                    mBar = new MProgressBar(mActivity);
                if (mActivity.isFinishing() || mBar.isShowing())
                    return;
                mBar.show();
            }
        });

    }

    public void setRedBackDialogListener(RedBackDialogListener redBackDialogListener) {
        this.mRedBackDialogListener = redBackDialogListener;
    }

    public void hiddenProgressBar() {
        // This is called from the worker thread in gotoOpenRedPack, so the dismiss is posted to
        // the UI thread.
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mActivity.isFinishing() || mBar == null)
                    return;
                mBar.dismiss();
                mBar = null;
            }
        });
    }

    // state: 1 = can open, 2 = all taken, 3 = expired
    public void showRedPackAge(boolean byChatObject, int v) {

        // With v 1 and byChatObject, a type 0 packet hides the open button while any other type
        // keeps it and also offers the detail link; for example v 2 hides the open button and
        // headline and shows the all-taken text.
        red_back_text2.setVisibility(View.VISIBLE);

        if (red_pack_type == 0) {
            red_back_text1.setText("发了一个红包");
        } else
            red_back_text1.setText("发了一个红包，金额随机");
        if (v == 1) {
            red_back_text1.setVisibility(View.VISIBLE);
            if (byChatObject) {
                if (red_pack_type == 0) {
                    open_red_back_button.setVisibility(View.GONE);
                } else {
                    open_red_back_button.setVisibility(View.VISIBLE);
                }
                check_other.setVisibility(View.VISIBLE);
            } else {
                open_red_back_button.setVisibility(View.VISIBLE);
            }
        } else {
            red_back_text1.setVisibility(View.GONE);
            open_red_back_button.setVisibility(View.GONE);
            open_red_back_button.setVisibility(View.GONE);
            check_other.setVisibility(View.VISIBLE);

            // A v other than 2 or 3 leaves red_back_text2 with whatever text it had before.
            if(v == 2)
                red_back_text2.setText("手慢了，红包派完了");
            else if(v == 3)
                red_back_text2.setText("该红包已过期");
        }
    }

    public interface RedBackDialogListener {//回调方法
        void openRedPackSuccess(String from, String message, int type);
    }

    // opens the red packet detail page
    public void gotoCheckOther() {
        // Dismisses first, so the dialog closes even when the checks below stop the page from
        // opening.
        if (this.isShowing())
            dismiss();

        if (!Constants.IsUserLogin())
            return;

        if (mActivity == null || mActivity.isFinishing())
            return;


        Intent intent = new Intent();
        // The base URL is followed directly by the redpacket_id and user_id parameters, so packet
        // 42 and user 7 append redpacket_id=42&user_id=7.
        intent.putExtra("webdetail", Constants.red_package_url + "redpacket_id=" + redpacket_id + "&user_id=" + Constants.userInfo.getString("user_id"));
        intent.setClass(mActivity, WebContentDetailActivity.class);
        intent.putExtra("viewType", 3);
        intent.putExtra("topBarColor", "#D65645");
        mActivity.startActivity(intent);
    }

    private void gotoOpenRedPack() {
        showProgressBar();
        new Thread() {
            public void run() {
                // The request returns its result directly, so it runs on this worker thread rather
                // than the UI thread.
                final BasicBSONObject item = DataBaseHelper.openRedPackage(redpacket_id, message_to);
                hiddenProgressBar();
                // An ok value above zero means the packet was opened; otherwise the error text
                // from the response is shown.
                if (item.getInt("ok") > 0) {

                    if (mActivity == null || mActivity.isFinishing())
                        return;

                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // The listener is only told when a user name is known, since its
                            // message is built from it; the detail page opens either way.
                            if (mRedBackDialogListener != null && Constants.userInfo != null && Constants.userInfo.containsField("name")) {
                                BasicBSONObject recvObj = (BasicBSONObject) item.get("list");
                                String from = recvObj.getString("from");

                                int last = recvObj.getInt("last");
                                int type = recvObj.getInt("type");

                                // last equal to 1 appends the note that the packet has now been
                                // fully taken.
                                mRedBackDialogListener.openRedPackSuccess(from, "" + Constants.userInfo.getString("name") + "领取了您的红包" + (last == 1 ? "，您的红包被领完。":""), type);
                            }
                            gotoCheckOther();
                        }
                    });
                } else {
                    ToastUtil.show(mActivity, item.getString("error"));
                }
            }
        }.start();

    }
}
