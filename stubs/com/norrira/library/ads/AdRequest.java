// Stand-in for the Norrira ad SDK's ad request. The ad service is not reachable: setting the handler
// starts the request, which answers a failure message (what 0, no ads).
package com.norrira.library.ads;

import android.os.Handler;

public class AdRequest {
    private static final int FAILED = 0;

    public void setType(int type) {
    }

    public void setKey(String key) {
    }

    public void setSize(int width, int height) {
    }

    public void setHandler(Handler handler) {
        handler.sendEmptyMessage(FAILED);
    }
}
