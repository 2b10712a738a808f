// Stand-in for the xin.jzvd video player fork (not served): keeps a player per owner (an activity
// or a tag) so another screen can take it over.
package xin.jzvd;

import java.util.HashMap;
import java.util.Map;

public class JzManager {
    private static final JzManager INSTANCE = new JzManager();

    private final Map<Object, JzvdStd> players = new HashMap<>();

    private JzManager() {
    }

    public static JzManager getInstance() {
        return INSTANCE;
    }

    public void setJzvdStd(Object key, JzvdStd player) {
        players.put(key, player);
    }

    public JzvdStd getJzvdStd(Object key) {
        return players.get(key);
    }

    public void release(Object key) {
        players.remove(key);
    }
}
