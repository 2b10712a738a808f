/*
 * Thin lookups of string, colour and dimension resources through a Context.
 */
package com.renritor.yuzu.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Reads values from the app resources.
 */
public class ResourceUtil {

    public static String getString(Context context, int id) {
        return context.getResources().getString(id);
    }

    public static int getColor(Context context, int id) {
        // ContextCompat resolves the colour the same way on old and new API levels.
        return ContextCompat.getColor(context, id);
    }

    public static float getDimension(Context context, int id) {
        // The dimension comes back in pixels, e.g. 10dp at density 2 gives 20.0.
        return context.getResources().getDimension(id);
    }
}
