/*
 * Keeps one shared FIFO list of Runnables and starts a worker thread that runs c only when no
 * worker is recorded. c drains the list and then clears the worker field.
 */
package com.alipay.apmobilesecuritysdk.g;

import java.util.LinkedList;

/**
 * 提供全局唯一的任务队列，任务按加入队列的顺序在单个工作线程上依次执行。
 */
public final class b {
    private static b a = new b();
    Thread                        b;
    LinkedList<Runnable>          c;

    public b(){
        this.b = null;
        this.c = new LinkedList<Runnable>();
    }

    public static b a() {
        return a;
    }

    /**
     * Synchronized so that adding a task and checking the worker happen together. A task added
     * while a worker is running is picked up by that worker's loop.
     */
    public final synchronized void a(Runnable r) {
        this.c.add(r);

        if (this.b == null) {
            this.b = new Thread(new c(this));
            this.b.start();
        }
    }
}
