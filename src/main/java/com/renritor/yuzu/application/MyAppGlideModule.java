package com.renritor.yuzu.application;

import com.bumptech.glide.module.AppGlideModule;

/**
 * The AppGlideModule implementation used in this project.
 *
 * <p>See {@link AppGlideModule} for more information.
 */
public final class MyAppGlideModule extends AppGlideModule {}
