/*
 * Shows short toasts through the application context and ignores null text.
 */
package com.renritor.yuzu.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.renritor.yuzu.application.YZApplication;

public class ToastUtils {

    /**
     * The toast is made and shown directly on the calling thread, so the caller needs a Looper,
     * normally the main thread.
     */
    public static void show(String str){
        if (null!=str){
            Toast.makeText(YZApplication.getInstance(),str,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Callable from background threads, because the toast is built and shown later on the main
     * looper.
     */
    public static void showSync(String str){
        if (null!=str){
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(YZApplication.getInstance(),str,
                    Toast.LENGTH_SHORT).show());
        }
    }

}
