/*
 * Each loader starts from the same options, a grey drawable shown while loading and on error, adds
 * one sizing or shape option and hands the URL to Glide for the ImageView. The blur loader plugs
 * in BlurTransformation, whose equals, hashCode and disk-cache key all include the sampling
 * factor, so Glide caches results separately per factor.
 */
package com.renritor.yuzu.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

import java.security.MessageDigest;

/**
 * Image loading with Glide: original size, circles, center-crop to a size, and a blurred
 * background. A grey placeholder shows while loading and on failure.
 */
public class GlideUtil {

    private static final ColorDrawable PLACEHOLDER = new ColorDrawable(Color.LTGRAY);

    private static RequestOptions base() {
        // One shared drawable serves as both placeholder and error image, so a failed load looks
        // the same as one still in progress.
        return new RequestOptions().placeholder(PLACEHOLDER).error(PLACEHOLDER);
    }

    public static void glideOriginalImage(Context context, String url, ImageView view) {
        // dontTransform stops Glide from scaling or cropping to the view, so the picture keeps its
        // decoded shape.
        Glide.with(context).load(url).apply(base().dontTransform()).into(view);
    }

    public static void loadImageCircle(Context context, String url, ImageView view) {
        Glide.with(context).load(url).apply(base().circleCrop()).into(view);
    }

    /** A circle, with a grey circle while loading or when there is no picture. */
    public static void loadImageCircleDefaule(Context context, String url, ImageView view) {
        // fallback covers a null URL, which would otherwise show the error drawable.
        Glide.with(context).load(url).apply(base().circleCrop().fallback(PLACEHOLDER)).into(view);
    }

    public static void loadImageCenterCrop(Context context, String url, int width, int height, ImageView view) {
        // override makes Glide decode at width x height; CenterCrop then fills that box and trims
        // the overflow.
        Glide.with(context).load(url).apply(base().override(width, height).transform(new CenterCrop())).into(view);
    }

    /** Fits the picture inside width x height. */
    public static void loadImage(Context context, String url, int width, int height, ImageView view) {
        Glide.with(context).load(url).apply(base().override(width, height).fitCenter()).into(view);
    }

    public static void loadImageBlurTrans(Context context, String url, ImageView view) {
        Glide.with(context).load(url).apply(base().transform(new BlurTransformation(8))).into(view);
    }

    /** Blurs by shrinking the picture by a factor and scaling it up again with filtering. */
    static class BlurTransformation extends BitmapTransformation {

        private static final String ID = "com.renritor.yuzu.util.glide.BlurTransformation";
        private final int sampling;

        BlurTransformation(int sampling) {
            this.sampling = sampling;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // Sampling 8 turns 800x600 into 100x75; Math.max keeps at least one pixel, so a
            // picture 5 pixels wide becomes 1 wide rather than 0.
            int w = Math.max(1, toTransform.getWidth() / sampling);
            int h = Math.max(1, toTransform.getHeight() / sampling);
            Bitmap small = Bitmap.createScaledBitmap(toTransform, w, h, true);
            // Scaling back up to the source size with filtering smears the detail lost above,
            // which gives the blur; outWidth and outHeight are not used.
            return Bitmap.createScaledBitmap(small, toTransform.getWidth(), toTransform.getHeight(), true);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof BlurTransformation && ((BlurTransformation) o).sampling == sampling;
        }

        @Override
        public int hashCode() {
            return ID.hashCode() + sampling;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // CHARSET comes from Glide's Key interface; two factors give two disk-cache entries
            // for the same URL.
            messageDigest.update((ID + sampling).getBytes(CHARSET));
        }
    }
}
