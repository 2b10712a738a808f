// Stand-in for the Norrira ad library's task counter: the callback runs once every entered task has left.
package com.norrira.library.util;

public class TaskGroup {
    public interface Callback {
        void onDone();
    }

    private int pending;
    private Callback callback;

    public synchronized void enter() {
        pending++;
    }

    public void leave() {
        Callback done = null;
        synchronized (this) {
            if (pending > 0) {
                pending--;
            }
            if (pending == 0) {
                done = callback;
                callback = null;
            }
        }
        if (done != null) {
            done.onDone();
        }
    }

    public void whenDone(Callback callback) {
        synchronized (this) {
            if (pending > 0) {
                this.callback = callback;
                return;
            }
        }
        callback.onDone();
    }
}
