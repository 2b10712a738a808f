// Stand-in for the Seldenix SSP ad SDK's main-thread poster (obfuscated names kept): n.d.c is a handler on
// the main looper.
package com.seldenix.ssp.ad.o0;

import android.os.Handler;
import android.os.Looper;

public class n {
    public static final n d = new n();

    public final Handler c = new Handler(Looper.getMainLooper());
}
