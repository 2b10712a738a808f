/*
 * Stand-in for the IM SDK's EMGroupManager: the groups of the in-memory chat service. A group is set
 * up by the first message sent to its id, and each sender joins it.
 */
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

public class EMGroupManager {
    private final EMClient client;
    private final ChatStore store = ChatStore.INSTANCE;

    EMGroupManager(EMClient client) {
        this.client = client;
    }

    public EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        client.requireUser();
        synchronized (store) {
            EMGroup group = store.groups.get(groupId);
            if (group == null) {
                throw new HyphenateException("group " + groupId + " not found");
            }
            return group;
        }
    }

    public List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        client.requireUser();
        return getAllGroups();
    }

    /** Groups live in memory the whole time, so there is nothing left to load. */
    public void loadAllGroups() {
    }

    /** The groups the logged-in user belongs to. */
    public List<EMGroup> getAllGroups() {
        String user = client.getCurrentUser();
        List<EMGroup> joined = new ArrayList<EMGroup>();
        synchronized (store) {
            for (EMGroup group : store.groups.values()) {
                if (user != null && group.isMember(user)) {
                    joined.add(group);
                }
            }
        }
        return joined;
    }
}
