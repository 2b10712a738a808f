/*
 * Narrows Glide's RequestManager so its request-building calls return the project's GlideRequest,
 * and the default-option setters return GlideRequests, which keeps chained calls on the project's
 * own types. Apart from as(), each override calls the superclass and casts the result. The casts
 * hold because the library builds its requests through as(), and here as() creates a GlideRequest.
 * setRequestOptions makes sure the defaults handed to the superclass are GlideOptions.
 */
package com.renritor.yuzu.application;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * Manages requests (starts requests, stops requests, restarts request) for a
 * given context or
 * activity, fragment, or host and provides an api to easily and efficiently
 * load Bitmaps and
 * Drawables from a variety of sources.
 * <p>
 * <p>
 * Class containing generated API implementations for custom additions to
 * RequestManager in the
 * generated API. Methods in this class will appear on RequestManager, but
 * custom API
 * implementations are recommended extending RequestManager directly.
 */
public class GlideRequests extends RequestManager {
    /**
     * Hands everything to the superclass, which uses the lifecycle to start and stop this
     * manager's requests together with its host.
     */
    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode node, @NonNull Context context) {
        super(glide, lifecycle, node, context);
    }

    @NonNull
    @Override
    @CheckResult
    public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // Creates every typed builder, bound to this manager, its Glide instance and its context.
        // resourceClass sets the result type; for example, Bitmap.class yields a
        // GlideRequest<Bitmap>.
        return new GlideRequest<>(this.glide, this, resourceClass, this.context);
    }

    /**
     * Merges options into the current defaults and returns this manager re-typed for chaining;
     * setDefaultRequestOptions below replaces the defaults instead.
     */
    @Override
    @NonNull
    public GlideRequests applyDefaultRequestOptions(@NonNull RequestOptions options) {
        return (GlideRequests) super.applyDefaultRequestOptions(options);
    }

    @Override
    @NonNull
    public GlideRequests setDefaultRequestOptions(@NonNull RequestOptions options) {
        return (GlideRequests) super.setDefaultRequestOptions(options);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest) super.asBitmap();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<GifDrawable> asGif() {
        return (GlideRequest) super.asGif();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest) super.asDrawable();
    }

    /**
     * Every load overload starts a Drawable request; the parameter type only selects how the model
     * is read.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
        return (GlideRequest) super.load(bitmap);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable Drawable drawable) {
        return (GlideRequest) super.load(drawable);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable String string) {
        return (GlideRequest) super.load(string);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable Uri uri) {
        return (GlideRequest) super.load(uri);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable File file) {
        return (GlideRequest) super.load(file);
    }

    /**
     * The annotations allow either a drawable resource id or a raw resource id.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable @DrawableRes @RawRes Integer resourceId) {
        return (GlideRequest) super.load(resourceId);
    }

    @Override
    @Deprecated
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable URL url) {
        return (GlideRequest) super.load(url);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable byte[] bytes) {
        return (GlideRequest) super.load(bytes);
    }

    /**
     * Fallback for models that have no overload of their own. Java picks it only when no more
     * specific signature matches the argument's static type, as with an instance of a custom model
     * class.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable Object model) {
        return (GlideRequest) super.load(model);
    }

    /**
     * Fetches the source into a File instead of decoding it; download(model) below does the same
     * for a given model.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<File> downloadOnly() {
        return (GlideRequest) super.downloadOnly();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<File> download(@Nullable Object model) {
        return (GlideRequest) super.download(model);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<File> asFile() {
        return (GlideRequest) super.asFile();
    }

    /**
     * GlideOptions are stored as given. Any other RequestOptions are first applied onto a fresh
     * GlideOptions, so the superclass keeps the generated option type in both cases.
     */
    @Override
    protected void setRequestOptions(@NonNull RequestOptions options) {
        if (options instanceof GlideOptions) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions((new GlideOptions()).apply(options));
        }
    }
}
