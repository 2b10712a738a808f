/*
 * Runs each given task on its own newly created thread, with no pooling and no handle returned to
 * the caller.
 */
package com.renritor.yuzu.util;

public class ThreadUtils {

    public static void newThreadExe(Runnable runnable){
        new Thread(runnable).start();
    }

}
