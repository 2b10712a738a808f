/*
 * Shows a red-packet dialog with the sender's avatar and name, and lets the user either open the
 * packet or go to its detail web page. A caller builds it with an Activity, fills sender data with
 * setRedBackParams, and calls showRedPackAge to choose the visible text and buttons from the
 * packet state. Opening calls DataBaseHelper.openRedPackage on a worker thread, with a progress
 * bar that is created and dismissed on the UI thread through the shared mBar field. On success it
 * tells the registered listener and then opens the detail page through gotoCheckOther.
 */
package com.renritor.yuzu.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.WebContentDetailActivity;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.widget.CircleImageView;

import org.bson.BasicBSONObject;

public class RedBackDialog extends Dialog {

    private ImageButton close_button;

    private CircleImageView headView;
    private TextView nameText;
    private TextView red_back_text1;
    private TextView red_back_text2;

    private Button open_red_back_button;
    private TextView check_other;

    private Activity mActivity;
    /**
     * Created lazily by showProgressBar and set back to null by hiddenProgressBar, so each show
     * after a hide builds a new bar.
     */
    private MProgressBar mBar = null;

    private String message_from = "";
    private String message_to = "";
    private String nick_name = "";
    private String headurl = "";
    /**
     * 0 selects the first headline text, and on a received packet it hides the open button; any
     * other value selects the second headline and keeps that button visible.
     */
    private int red_pack_type = 0;
    private int flagsex = 1;
    /**
     * Sent to openRedPackage and put into the detail page URL, so setRedBackParams must run before
     * either button is used, or the empty default is sent.
     */
    private String redpacket_id = "";

    public RedBackDialog(Activity context) {
        super(context, R.style.dialog);
        mActivity = context;
        setContentView(R.layout.yuzu_red_back_dialog);
        initView();
    }

    public void setRedBackParams(String redpacket_id, String message_from,String message_to,String nick_name,
                                 String headurl,int flagsex,int red_pack_type){

        this.redpacket_id = redpacket_id;
        this.message_from = message_from;
        this.message_to = message_to;
        this.nick_name = nick_name;
        this.red_pack_type = red_pack_type;
        this.flagsex = flagsex;
        this.headurl = headurl;

        // Only the avatar and name are drawn here; the headline and buttons are set by
        // showRedPackAge.
        ImageLoadUtils.loadImage(headurl,headView);
        nameText.setText(nick_name);
    }

    private void initView(){
        open_red_back_button = (Button)findViewById(R.id.open_red_back_button);
        check_other = (TextView)findViewById(R.id.check_other);

        headView = (CircleImageView) findViewById(R.id.headView);
        nameText = (TextView) findViewById(R.id.nameText);

        red_back_text1 = (TextView) findViewById(R.id.red_back_text1);
        red_back_text2 = (TextView) findViewById(R.id.red_back_text2);

        close_button = (ImageButton)findViewById(R.id.close_button);

        close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        check_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoCheckOther();
            }
        });

        open_red_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoOpenRedPack();
            }
        });
    }

    public void showProgressBar(){
        // Posts to the UI thread, so the worker thread in gotoOpenRedPack can call it.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mBar == null)
                    mBar = new MProgressBar(mActivity);

                // A finishing Activity cannot host a new window, so the bar is not shown then.
                if(!mActivity.isFinishing() &&  !mBar.isShowing())
                    mBar.show();
            }
        });
    }

    public void setRedBackDialogListener(RedBackDialogListener listener){
        mRedBackDialogListener = listener;
    }

    public void hiddenProgressBar(){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the Activity is finishing, the bar is left alone and mBar keeps its value.
                if(!mActivity.isFinishing() && mBar != null){
                    mBar.dismiss();
                    mBar = null;
                }
            }
        });
    }

    /**
     * last is a state code: 1 means the packet can still be taken, 2 and 3 set a matching
     * red_back_text2 message, and any other value leaves red_back_text2 with its earlier text. For
     * example, last 1, isReceive true and type 0 hides the open button and shows check_other; with
     * type 1 both are shown.
     */
    public void showRedPackAge(boolean isReceive,int last){
        red_back_text2.setVisibility(View.VISIBLE);

        if(red_pack_type == 0)
            red_back_text1.setText("发了一个红包");
        else
            red_back_text1.setText("发了一个红包，金额随机");

        if(last==1) {
            red_back_text1.setVisibility(View.VISIBLE);
            if(isReceive){
                if(red_pack_type == 0){
                    open_red_back_button.setVisibility(View.GONE);
                }else{
                    open_red_back_button.setVisibility(View.VISIBLE);
                }
                check_other.setVisibility(View.VISIBLE);
            }else{
                // When not yet received, check_other keeps whatever visibility it already had.
                open_red_back_button.setVisibility(View.VISIBLE);
            }
        }else{
            red_back_text1.setVisibility(View.GONE);
            open_red_back_button.setVisibility(View.GONE);
            open_red_back_button.setVisibility(View.GONE);
            check_other.setVisibility(View.VISIBLE);
            if(last==2){//已领完
                red_back_text2.setText("手慢了，红包派完了");
            }else if(last==3){//已过期
                red_back_text2.setText("该红包已过期");
            }
        }
    }

    public void gotoCheckOther(){
        // Closes the dialog before any navigation, even when the user is not logged in and nothing
        // else happens.
        if(isShowing())
            dismiss();

        if(Constants.IsUserLogin()){
            if(mActivity != null && !mActivity.isFinishing()) {
                Intent intent = new Intent();
                // Appends the query to the base URL, so the base must already end in a way that
                // takes parameters; redpacket_id "42" and user_id "7" give base +
                // "redpacket_id=42&user_id=7".
                intent.putExtra("webdetail", Constants.red_package_url +
                        "redpacket_id=" + redpacket_id + "&user_id=" + Constants.userInfo.getString("user_id"));
                intent.setClass(mActivity, WebContentDetailActivity.class);
                intent.putExtra("viewType", 3);
                intent.putExtra("topBarColor","#D65645");
                mActivity.startActivity(intent);
            }
        }
    }

    private void gotoOpenRedPack() {

        showProgressBar();

        new Thread(){
            public void run(){
                // Blocking request, kept off the UI thread; message_to is passed with the packet
                // id.
                final BasicBSONObject item = DataBaseHelper.openRedPackage(redpacket_id,message_to);

                // Hidden before the result is checked, so the bar goes away on both success and
                // failure.
                hiddenProgressBar();

                if(item.getInt("ok") > 0){

                    if(mActivity != null && !mActivity.isFinishing()){
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The listener is only told when it is set and the logged-in
                                // user's name is known, because that name is put into the message.
                                if(mRedBackDialogListener != null && Constants.userInfo != null && Constants.userInfo.containsField("name")){
                                    final BasicBSONObject items = (BasicBSONObject)item.get("list");
                                    String partner = items.getString("from");
                                    int last = items.getInt("last");
                                    int type = items.getInt("type");
                                    // The message gets an extra clause when the returned last
                                    // equals 1; type is passed through unchanged.
                                    mRedBackDialogListener.openRedPackSuccess(partner,
                                    Constants.userInfo.getString("name")+"领取了您的红包"+(last == 1?"，您的红包被领完。":""),type);
                                }

                                // Runs even when the listener was skipped, so a successful open
                                // always leads to the detail page when logged in.
                                gotoCheckOther();
                            }
                        });

                    }
                }else{
                    // Shows the server's error text when "ok" is 0 or less.
                    ToastUtil.show(mActivity,item.getString("error"));
                }
            }
        }.start();
    }

    /**
     * May stay null; every use checks it first.
     */
    private RedBackDialogListener mRedBackDialogListener;

    public interface RedBackDialogListener{
        void openRedPackSuccess(String message_to,String message,int type);
    }
}
