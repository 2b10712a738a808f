/*
 * Makes a span of text open DefaultWebActivity on click, passing the span's url and, when one was
 * given, a title as Intent extras.
 */
package com.renritor.yuzu.util;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.renritor.yuzu.activity.web.DefaultWebActivity;

/**
 * Custom spannable for urls
 *
 */
public class UrlClickableSpan extends ClickableSpan {
    /**
     * Set only by the three-argument constructor; it otherwise stays null, and then no title extra
     * is sent.
     */
    private String title;
    private final String url;
    private final Context mContext;

    public UrlClickableSpan(Context context, String url) {
        this.url = url;
        mContext = context;
    }

    public UrlClickableSpan(Context context, String title, String url) {
        this.title = title;
        this.url = url;
        mContext = context;
    }

    /**
     * Starts the activity from the context given at construction, not from the clicked view's
     * context.
     */
    @Override
    public void onClick(@NonNull View widget) {

        Intent intent = new Intent(mContext, DefaultWebActivity.class);
        if (null != title) {
            intent.putExtra("title", title);
        }
        intent.putExtra("url", url);
        mContext.startActivity(intent);

    }
}
