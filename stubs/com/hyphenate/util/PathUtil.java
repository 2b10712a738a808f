/*
 * Stand-in for the IM SDK's PathUtil: the folder where chat images are stored (under the app's
 * files folder once the chat client is initialised, else the temp folder).
 */
package com.hyphenate.util;

import android.content.Context;

import com.hyphenate.chat.EMClient;

import java.io.File;

public class PathUtil {
    private static final PathUtil instance = new PathUtil();

    public static PathUtil getInstance() {
        return instance;
    }

    public File getImagePath() {
        Context context = EMClient.getInstance().getContext();
        File base = context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        File dir = new File(base, "chat/image");
        dir.mkdirs();
        return dir;
    }
}
