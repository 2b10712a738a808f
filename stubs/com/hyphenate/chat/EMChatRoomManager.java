/*
 * Stand-in for the IM SDK's EMChatRoomManager: the in-memory chat service has no chat rooms, so it
 * only keeps the listeners registered for their events.
 */
package com.hyphenate.chat;

import com.hyphenate.EMChatRoomChangeListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatRoomManager {
    private final List<EMChatRoomChangeListener> listeners = new CopyOnWriteArrayList<EMChatRoomChangeListener>();

    EMChatRoomManager() {
    }

    public void addChatRoomChangeListener(EMChatRoomChangeListener listener) {
        listeners.add(listener);
    }
}
