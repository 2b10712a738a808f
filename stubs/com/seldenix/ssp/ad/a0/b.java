// Stand-in for the Seldenix SSP ad SDK's express ad view controller (obfuscated names kept), holding the
// fields and calls its listeners in this package (c, e, f, g, h) use. It is never made here, as no ad is
// served; its reports go nowhere.
package com.seldenix.ssp.ad.a0;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.seldenix.ssp.ad.bean.Material;

public class b {
    public Callbacks L0;
    public String Q0;
    public CompoundButton G0;
    public final Handler S0 = new Handler(Looper.getMainLooper());
    public Context f_3;
    public View F0;
    public View I0;
    public View J0;
    public ViewGroup.LayoutParams K0;
    public Slot g;

    /** The ad's event listener, as handed in by the app. */
    public interface Listener {
        void onAdShow();

        void onAdClick();

        void onAdSkip();
    }

    public static class Callbacks {
        public Listener c;
    }

    /** The requested slot size. */
    public static class Slot {
        private int width;
        private int height;

        public int getExpressViewAcceptedWidth() {
            return width;
        }

        public int getExpressViewAcceptedHeight() {
            return height;
        }
    }

    public static void a(b owner, String key) {
    }

    public static void a(b owner) {
    }

    public void C() {
    }

    public void t(String a, String b, String key) {
    }

    /** Handles a click on the material; false means it was not taken. */
    public boolean a(Material material, String key, boolean byUser, Object x, Object y) {
        return false;
    }
}
