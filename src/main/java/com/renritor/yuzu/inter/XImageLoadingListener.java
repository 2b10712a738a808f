/*
 * Each of the four ImageLoadingListener callbacks has an empty body, so a subclass that overrides
 * only onLoadingComplete ignores starts, cancels and failures, including the FailReason.
 */
package com.renritor.yuzu.inter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * ImageLoadingListener with empty callbacks, so users override only what they need.
 */
public class XImageLoadingListener implements ImageLoadingListener {

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    /**
     * Nothing is logged here, so a failed load stays silent unless a subclass overrides this
     * method.
     */
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
