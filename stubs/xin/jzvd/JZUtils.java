// Stand-in for the xin.jzvd video player fork (not served): time text and on-screen share of a view.
package xin.jzvd;

import android.graphics.Rect;
import android.view.View;

import java.util.Locale;

public class JZUtils {

    /** Milliseconds as "mm:ss", or "hh:mm:ss" from one hour on. */
    public static String stringForTime(long timeMs) {
        if (timeMs <= 0 || timeMs >= 24L * 60 * 60 * 1000) {
            return "00:00";
        }
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /** Share (0..1) of the view's height that is visible on screen. */
    public static float getViewVisiblePercent(View view) {
        if (view == null || view.getHeight() == 0) {
            return 0f;
        }
        Rect rect = new Rect();
        if (!view.getLocalVisibleRect(rect)) {
            return 0f;
        }
        return rect.height() / (float) view.getHeight();
    }
}
