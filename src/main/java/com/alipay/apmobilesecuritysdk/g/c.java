/*
 * Runs on the worker thread that b starts. It sets the default priority, polls b's tasks in
 * insertion order until the list is empty, then clears b's thread field.
 */
package com.alipay.apmobilesecuritysdk.g;

/**
 * 任务执行者
 * 负责setThreadPriority将新建线程优先级设为系统调度默认的优先级，并依次执行队列中的任务
 *
 */
final class c implements Runnable {
    final b a;

    c(b executor){
        this.a = executor;
    }

    public final void run() {
        try {
            Runnable r;

            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);

            while (!this.a.c.isEmpty()) {
                r = this.a.c.pollFirst();

                if (r != null) {
                    r.run();
                }
            }
        } catch (Exception localException) {
        } finally {
            // Clearing the field lets the next add start a fresh worker. This also runs after a
            // task throws, which ends the loop and leaves any remaining tasks queued until that
            // next add.
            this.a.b = null;
        }
    }
}
