// Stand-in for the Norrira ad SDK's request queue. The ad server is not reachable: tasks run on a
// background thread, and reports (impressions) are not sent.
package com.norrira.library.sdk.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    public interface Callback {
    }

    private static final RequestQueue INSTANCE = new RequestQueue();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static RequestQueue getInstance() {
        return INSTANCE;
    }

    public void post(Runnable task) {
        executor.execute(task);
    }

    public void send(String url, Callback callback) {
    }
}
