// Stand-in for the Norrira ad SDK's ad loader. The ad service is not reachable: a load answers the
// handler with a failure message (what 0, no ads).
package com.norrira.library.core;

import android.os.Handler;

public class AdLoader {
    private static final int FAILED = 0;

    public void setMode(int mode) {
    }

    public void setApi(String api) {
    }

    public void setSize(int width, int height) {
    }

    public void setAdType(int type) {
    }

    public void setAppId(String appId) {
    }

    public void setAdSize(int width, int height) {
    }

    public void load(Handler handler) {
        handler.sendEmptyMessage(FAILED);
    }

    public void request(Handler handler) {
        load(handler);
    }
}
