// Stand-in for the Norrira ad SDK's click-URL resolver. The ad server is not reachable, so the URL is not
// followed: it is handed back unchanged on the main thread.
package com.norrira.library.sdk.net;

import android.os.Handler;
import android.os.Looper;

public class UrlResolver {
    public interface Callback {
        void onResolved(String url);
    }

    public static void resolve(final String url, final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResolved(url);
            }
        });
    }
}
