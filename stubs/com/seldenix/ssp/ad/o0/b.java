// Stand-in for the Seldenix SSP ad SDK's context helper (obfuscated names kept). The SDK's activity
// tracking is not here, so there is no current activity.
package com.seldenix.ssp.ad.o0;

import android.app.Activity;
import android.content.Context;

public class b {
    public static Activity b() {
        return null;
    }

    public static Context a(Context context) {
        return context;
    }
}
