/*
 * Shows a full-screen dialog with a phone entry, a weixin entry and a cancel button. It fills both
 * entries from the first record that ContactUsManager.getelKefuData delivers. onCreate inflates
 * the layout, wires the clicks and stretches the window, and only then calls initData, whose
 * callbacks write the phone and weixin fields and the two labels. The phone and weixin clicks do
 * nothing until those fields are set; after that they dismiss the dialog and pass the value to the
 * listener given through the chained setters. The progress bar is hidden when the request
 * completes or fails.
 */
package com.renritor.yuzu.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.setting.ContactUsInfo;
import com.renritor.yuzu.manager.setting.ContactUsManager;
import com.renritor.yuzu.util.ToastUtils;

import io.reactivex.observers.DefaultObserver;

import java.util.ArrayList;

public class ServiceButtonDialog extends Dialog {
    private Activity activity;
    private PhoneListener phoneListener;
    private TextView mPhone,mWeixin,mCancel;
    private ProgressBar progressbar;
    private String phone, weixin;

    public ServiceButtonDialog(@NonNull Context context) {
        super(context);
        // The cast means the dialog must be built with an Activity context; any other Context
        // throws ClassCastException here.
        activity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            // Only the layout's own background is visible.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 透明背景
        }
        setContentView(R.layout.dialog_button);
        FrameLayout bg = findViewById(R.id.bg);
        mPhone = findViewById(R.id.phone);
        mWeixin = findViewById(R.id.weixin);
        mCancel = findViewById(R.id.cancel);
        progressbar = findViewById(R.id.progressbar);

        // Tapping the backdrop frame closes the dialog the same way the cancel button does.
        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before data arrives the click is ignored and the dialog stays open. The listener
                // is read at click time, so it may be set before or after show.
                if (phone != null) {
                    dismiss();
                    if (phoneListener != null) {
                        phoneListener.onPhoneClickListener(view, phone);
                    }
                }
            }
        });
        mWeixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (weixin != null) {
                    dismiss();
                    if (weixinListener != null) {
                        weixinListener.onWeixinClickListener(view, weixin);
                    }
                }
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        // MATCH_PARENT in both directions lets the layout, with its bg frame, span the screen
        // instead of taking a default dialog size.
        if (this.getWindow() != null) {
            this.getWindow().setGravity(Gravity.CENTER);
            WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.getWindow().setAttributes(attributes);
        }
        // Runs last because its callbacks write to mPhone and mWeixin, which must already be
        // found.
        initData();


    }

    private void initData(){
        ContactUsManager.getelKefuData(new DefaultObserver<ArrayList<ContactUsInfo>>() {
            @Override
            public void onNext(ArrayList<ContactUsInfo> contactUsInfo) {
                // A null or empty list leaves the labels with their layout text and both fields
                // null, and only index 0 is ever read.
                if(contactUsInfo != null && contactUsInfo.size() > 0){
                    ContactUsInfo contactUsInfo1 = contactUsInfo.get(0);
                    if(contactUsInfo1 != null){
                        phone = contactUsInfo1.getPhone();
                        weixin = contactUsInfo1.getWx();
                        // The phone is wrapped in a font tag so Html.fromHtml colors it; for phone
                        // "123" the label shows 电话： followed by 123 in #1A64E5, while the weixin
                        // label stays plain text.
                        String colorPhone = "电话： <font color= '#1A64E5'>" + phone + "</font> ";
                        mPhone.setText(Html.fromHtml(colorPhone));
                        String colorWeixin = "微信： " + weixin;
                        mWeixin.setText(colorWeixin);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if(e != null){
                    ToastUtils.show(e.getMessage());
                }

                // RxJava ends a stream with either onError or onComplete, so both hide the
                // spinner; onNext leaves it visible.
                progressbar.setVisibility(View.GONE);
            }

            @Override
            public void onComplete() {
                progressbar.setVisibility(View.GONE);
            }
        });
    }



    public interface PhoneListener {
        void onPhoneClickListener(View view, String phone);
    }

    public interface WeixinListener {
        void onWeixinClickListener(View view, String content);
    }

    private WeixinListener weixinListener;


    public ServiceButtonDialog setWeixinListener(WeixinListener weixinListener) {
        this.weixinListener = weixinListener;
        return this;
    }
    public ServiceButtonDialog setPhoneListener(PhoneListener phoneListener) {
        this.phoneListener = phoneListener;
        return this;
    }


}
