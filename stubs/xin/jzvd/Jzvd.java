// Stand-in for the xin.jzvd video player fork (not served): the player state shared by all players.
// Nothing is decoded; the player keeps its URL, title, state and play position, and one player at a
// time is the current one.
package xin.jzvd;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class Jzvd extends FrameLayout {
    static final int STATE_NORMAL = 0;
    static final int STATE_PREPARING = 1;
    static final int STATE_PLAYING = 4;
    static final int STATE_PAUSE = 5;
    static final int STATE_AUTO_COMPLETE = 6;
    static final int SCREEN_NORMAL = 0;
    static final int SCREEN_FULLSCREEN = 1;

    /** The player that is playing or paused, or null. */
    public static Jzvd CURRENT_JZVD;

    public JZDataSource jzDataSource;
    public int screen = SCREEN_NORMAL;
    public int state = STATE_NORMAL;

    public Jzvd(Context context) {
        super(context);
    }

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Stops the current player and returns it to its first state. */
    public static void releaseAllVideos() {
        Jzvd current = CURRENT_JZVD;
        if (current != null) {
            current.reset();
            CURRENT_JZVD = null;
        }
    }

    public void reset() {
        state = STATE_NORMAL;
        if (CURRENT_JZVD == this) {
            CURRENT_JZVD = null;
        }
    }
}
