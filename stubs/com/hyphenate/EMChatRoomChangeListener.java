/*
 * Stand-in for the IM SDK's EMChatRoomChangeListener (com.hyphenate): chat room events. The
 * in-memory chat service has no chat rooms, so it only keeps the registered listeners.
 */
package com.hyphenate;

import java.util.List;

public interface EMChatRoomChangeListener {
    void onChatRoomDestroyed(String roomId, String roomName);

    void onMemberJoined(String roomId, String participant);

    void onMemberExited(String roomId, String roomName, String participant);

    void onRemovedFromChatRoom(int reason, String roomId, String roomName, String participant);

    void onMuteListAdded(String chatRoomId, List<String> mutes, long muteExpire);

    void onMuteListRemoved(String chatRoomId, List<String> mutes);

    void onWhiteListAdded(String chatRoomId, List<String> whitelist);

    void onWhiteListRemoved(String chatRoomId, List<String> whitelist);

    void onAllMemberMuteStateChanged(String chatRoomId, boolean isMuted);

    void onAdminAdded(String chatRoomId, String admin);

    void onAdminRemoved(String chatRoomId, String admin);

    void onOwnerChanged(String chatRoomId, String newOwner, String oldOwner);

    void onAnnouncementChanged(String chatRoomId, String announcement);
}
