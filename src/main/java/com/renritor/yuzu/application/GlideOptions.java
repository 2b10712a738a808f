package com.renritor.yuzu.application;

import com.bumptech.glide.request.RequestOptions;

/**
 * Request options of the app's Glide API (hand-written in place of the annotation processor's
 * output); adds nothing to RequestOptions.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
