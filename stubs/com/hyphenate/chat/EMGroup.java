/*
 * Stand-in for the IM SDK's EMGroup: a group of the in-memory chat service and its members.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class EMGroup {
    private final String groupId;
    private final Set<String> members = new LinkedHashSet<String>();

    EMGroup(String groupId, String firstMember) {
        this.groupId = groupId;
        members.add(firstMember);
    }

    public String getGroupId() {
        return groupId;
    }

    /** A group here is begun by its first message and given no name, so its id stands for its name. */
    public String getGroupName() {
        return groupId;
    }

    synchronized void join(String user) {
        members.add(user);
    }

    synchronized boolean isMember(String user) {
        return members.contains(user);
    }

    synchronized List<String> getMembers() {
        return new ArrayList<String>(members);
    }

    public synchronized int getMemberCount() {
        return members.size();
    }
}
