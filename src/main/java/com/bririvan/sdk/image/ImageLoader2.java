/*
 * Static helpers that load images into an ImageView through Glide from a URL, path or resource id,
 * preload a URL into Glide's caches, and clear Glide's memory cache. Each request is built the
 * same way: validate the inputs, create RequestOptions with caching of both source data and
 * decoded results, bind the request to the application context, then either preload it or send it
 * into the view. Callback variants route Glide's success and failure reports to a LoadCallback,
 * and every method catches any Throwable so that a failed load never reaches the caller as an
 * exception.
 */
package com.bririvan.sdk.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bririvan.sdk.ads.R;
import com.bririvan.sdk.platform.utils.OpenUtils;
import com.bririvan.sdk.thread.MainThreadHelper;

/**
 * Holds no state; each method builds its own RequestOptions and hands all lifecycle handling to
 * Glide.
 */
public class ImageLoader2
{

    public static void preload2(Context context, String imageUrl)
    {
        try
        {
            if (context == null || TextUtils.isEmpty(imageUrl)) return;
            // The null placeholder, error and fallback mean nothing is shown while loading or
            // after a failure, and DiskCacheStrategy.ALL keeps the raw download on disk so later
            // loads of the same URL can skip the network.
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder((Drawable) null)
                    .error((Drawable) null)
                    .fallback((Drawable) null)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            // preload() decodes into Glide's caches without any view, and the application context
            // keeps the request alive independently of any Activity lifecycle.
            Glide.with(context.getApplicationContext())
                    .load(imageUrl)
                    .apply(requestOptions)
                    .preload();
        } catch (Throwable t)
        {
            // A missing context or empty URL returns silently, so this log covers only exceptions
            // thrown while the request is being built.
            Logger.error("\u56fe\u7247\u9884\u52a0\u8f7d\u5f02\u5e38 : " + t + " , ImageUrl : " + imageUrl);
        }
    }

    public static void loadResourceId(Context context, int imageResourceId, ImageView imageView)
    {
        if (context == null || imageView == null) return;
        try
        {
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder((Drawable) null)
                    .error((Drawable) null)
                    .fallback((Drawable) null)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            // into() must run on the main thread; Glide throws otherwise, and that exception ends
            // up in the catch below as a log entry rather than reaching the caller.
            Glide.with(context.getApplicationContext())
                    .load(imageResourceId)
                    .apply(requestOptions)
                    .into(imageView);
        } catch (Throwable t)
        {
            Logger.error("\u56fe\u7247\u52a0\u8f7d\u5f02\u5e38 : " + t + " , ImageResourceId : " + imageResourceId);
        }
    }

    /**
     * A null context, empty URL or null view fails through the callback, if one is given, before
     * any request starts.
     */
    public static void loadWithCallback(Context context, String imageUrl, ImageView imageView, LoadCallback callback)
    {
        try
        {
            if (context == null || TextUtils.isEmpty(imageUrl) || imageView == null)
            {
                if (callback != null)
                {
                    callback.onFailure("\u5bf9\u8c61\u4e3a\u7a7a");
                }
                return;
            }
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder((Drawable) null)
                    .error((Drawable) null)
                    .fallback((Drawable) null)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            // Using the application context means the load is not paused or cancelled when the
            // hosting Activity stops, so the callback can fire after the screen has gone.
            Glide.with(context.getApplicationContext())
                    .load(imageUrl)
                    .apply(requestOptions)
                    .listener(
                            new RequestListener() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException
                                                                    glideException, Object model, Target target, boolean isFirstResource)
                                {
                                    // Returning true tells Glide the failure was handled and skips
                                    // the target's own error handling; with no callback it returns
                                    // false and Glide applies the null error drawable to the view.
                                    return callback != null && callback.onFailure(glideException.toString());
                                }

                                @Override
                                public boolean onResourceReady(
                                        Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource)
                                {
                                    Drawable drawable = (Drawable) resource;
                                    // Whatever the callback returns decides whether Glide sets the
                                    // image: true means Glide does not put the resource into the
                                    // view, so a callback that wants the image displayed must
                                    // return false.
                                    return handleReady();
                                }

                                public boolean handleReady()
                                {
                                    return callback != null && callback.onSuccess();
                                }
                            })
                    .into(imageView);
        } catch (Throwable t)
        {
            // This catches failures thrown while the request is set up, such as calling into() off
            // the main thread; asynchronous load errors go through onLoadFailed instead.
            if (callback != null) callback.onFailure("\u56fe\u7247\u52a0\u8f7d\u5f02\u5e38 : " + t + " , ImageUrl : " + imageUrl);
        }
    }

    public static void loadRoundedCornersDefault(Context context, String imagePath, ImageView imageView, LoadCallback callback)
    {
        // Uses a fixed radius of 6, which loadRoundedCorners converts with dp2px before rounding.
        loadRoundedCorners(context, imagePath, imageView, 6, callback);
    }

    public static void loadRoundedCorners(Context context, String imagePath, ImageView imageView, int radiusDp, LoadCallback callback)
    {
        try
        {
            if (context == null || TextUtils.isEmpty(imagePath) || imageView == null)
            {
                if (callback != null)
                {
                    callback.onFailure("\u5bf9\u8c61\u4e3a\u7a7a");
                }
                return;
            }
            // Switching to the application context here means both the radius conversion and
            // Glide.with below use it, so the request is not tied to an Activity.
            context = context.getApplicationContext();
            // HIGH priority makes Glide run this request ahead of normal-priority loads that are
            // waiting in its queue. The transforms apply in order: the bitmap is first
            // center-cropped to the view's size, and the rounded-corner radius in pixels is then
            // applied to that cropped result.
            RequestOptions requestOptions =
                    new RequestOptions()
                            .placeholder((Drawable) null)
                            .error((Drawable) null)
                            .fallback((Drawable) null)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .priority(Priority.HIGH)
                            .transform(
                                    new CenterCrop(), new RoundedCorners(OpenUtils.dp2px(context, radiusDp))
                            );
            Glide.with(context).load(imagePath).apply(requestOptions).listener(
                    new RequestListener()
                    {
                        @Override
                        public boolean onLoadFailed(GlideException glideException, Object model, Target target, boolean isFirstResource)
                        {
                            // Follows the same rule as the other listeners: true from onFailure
                            // suppresses Glide's own error handling on the target.
                            return callback != null && callback.onFailure(glideException.toString());
                        }

                        @Override
                        public boolean onResourceReady(
                                Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource)
                        {
                            Drawable drawable = (Drawable) resource;
                            // A true result from onSuccess stops Glide from setting the rounded
                            // bitmap into the view.
                            return handleReady();
                        }

                        public boolean handleReady()
                        {
                            return callback != null && callback.onSuccess();
                        }
                    })
                    .into(imageView);
        } catch (Throwable t)
        {
            if (callback != null) callback.onFailure("\u52a0\u8f7d\u5706\u89d2\u56fe\u7247\u5f02\u5e38 : " + t + " , ImagePath : " + imagePath);
        }
    }

    public static void loadCircle(Context context, String imagePath, ImageView imageView, LoadCallback callback)
    {
        try
        {
            if (context == null || TextUtils.isEmpty(imagePath) || imageView == null)
            {
                if (callback != null)
                {
                    callback.onFailure("\u5bf9\u8c61\u4e3a\u7a7a");
                }
                return;
            }
            RequestOptions requestOptions =
                    new RequestOptions()
                            .placeholder((Drawable) null)
                            .error((Drawable) null)
                            .fallback((Drawable) null)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .circleCrop();
            // The circle crop produces a round bitmap, and DiskCacheStrategy.ALL also stores that
            // transformed result under a key that includes these options.
            Glide.with(context.getApplicationContext())
                    .load(imagePath)
                    .apply(requestOptions)
                    .listener(
                            new RequestListener() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException
                                                                    glideException, Object model, Target target, boolean isFirstResource)
                                {
                                    return callback != null && callback.onFailure(glideException.toString());
                                }

                                @Override
                                public boolean onResourceReady(
                                        Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource)
                                {
                                    // Resource readiness is reported without passing the drawable
                                    // on; the callback only learns that the load succeeded.
                                    Drawable drawable = (Drawable) resource;
                                    return handleReady();
                                }

                                public boolean handleReady()
                                {
                                    return callback != null && callback.onSuccess();
                                }
                            })
                    .into(imageView);
        } catch (Throwable t)
        {
            if (callback != null) callback.onFailure("\u52a0\u8f7d\u5706\u5f62\u56fe\u7247\u5f02\u5e38 : " + t + " , ImagePath : " + imagePath);
        }
    }

    public static void loadShakeGif(Context context, ImageView imageView)
    {
        try
        {
            // A null context or view is logged but not reported to anyone, because this method has
            // no callback.
            if (context != null && imageView != null)
            {
                // Unlike the other loaders, a static shake drawable is shown while the GIF loads,
                // if it fails, and if the model is null.
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.dm_ads_img_shake)
                        .error(R.drawable.dm_ads_img_shake)
                        .fallback(R.drawable.dm_ads_img_shake)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                // asGif() makes Glide decode the resource as an animated GIF, so a resource that
                // is not a GIF fails to decode and the error drawable is shown.
                Glide.with(context.getApplicationContext())
                        .asGif()
                        .load(R.drawable.dm_ads_shake_gif)
                        .apply(requestOptions)
                        .into(imageView);
            } else
            {
                Logger.error("\u52a0\u8f7d\u6447\u4e00\u6447\u52a8\u56fe\u5931\u8d25,ImageView\u4e3a\u7a7a");
            }
        } catch (Throwable t)
        {
            Logger.error("\u52a0\u8f7d\u6447\u4e00\u6447\u52a8\u56fe\u5f02\u5e38 : " + t);
        }
    }

    public static void clearMemory2(final Context context)
    {
        if (context == null)
        {
            return;
        }
        try
        {
            // Glide's memory cache must be cleared on the main thread
            Runnable runnable = () -> {
                try
                {
                    // Glide.get is looked up through the application context, so whichever context
                    // is passed in, the single app-wide Glide instance is cleared.
                    Glide.get(context.getApplicationContext()).clearMemory();
                } catch (Throwable t)
                {
                    Logger.error("Glide\u6e05\u7406\u5185\u5b58\u7f13\u5b58\u51fa\u73b0\u5f02\u5e38: " + t);
                }
            };
            // runOnUiThread runs the Runnable at once when already on the UI thread and otherwise
            // posts it, while the handler branch always queues it for later.
            if (context instanceof Activity)
            {
                Activity activity = (Activity) context;
                activity.runOnUiThread(runnable);
            } else if (MainThreadHelper.getHandler() != null)
            {
                MainThreadHelper.getHandler().post(runnable);
            } else
            {
                // With neither an Activity nor a main-thread handler the memory cache stays as it
                // is, and this log entry is the only sign of that.
                Logger.error("Glide\u6e05\u7406\u5185\u5b58\u7f13\u5b58\u5931\u8d25,\u65e0\u6cd5\u5207\u6362\u4e3b\u7ebf\u7a0b");
            }
        } catch (Throwable t)
        {
            Logger.error("Glide\u6e05\u7406\u5185\u5b58\u7f13\u5b58\u5f02\u5e38: " + t);
        }
    }

    /**
     * The boolean results are returned straight to Glide's RequestListener, so true means the
     * caller has consumed the event and Glide leaves the target untouched.
     */
    public interface LoadCallback
    {
        boolean onSuccess();

        boolean onFailure(String s);
    }
}
