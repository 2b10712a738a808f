/*
 * Stand-in IM server (not part of the SDK's API): the store shared by everyone in this JVM.
 * Accounts, contacts, blacklists, groups, each user's conversations, and the messages that reached a
 * user while he was logged out (handed to the message listeners at his next login).
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ChatStore {
    static final ChatStore INSTANCE = new ChatStore();

    final Map<String, String> passwords = new HashMap<String, String>();
    final Map<String, String> nicknames = new HashMap<String, String>();
    final Map<String, Set<String>> contacts = new HashMap<String, Set<String>>();
    final Map<String, Set<String>> blacklists = new HashMap<String, Set<String>>();
    final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
    private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
    private final Map<String, List<EMMessage>> offline = new HashMap<String, List<EMMessage>>();

    private ChatStore() {
    }

    static Set<String> setOf(Map<String, Set<String>> map, String user) {
        Set<String> set = map.get(user);
        if (set == null) {
            set = new LinkedHashSet<String>();
            map.put(user, set);
        }
        return set;
    }

    synchronized Map<String, EMConversation> conversationsOf(String user) {
        Map<String, EMConversation> map = conversations.get(user);
        if (map == null) {
            map = new LinkedHashMap<String, EMConversation>();
            conversations.put(user, map);
        }
        return map;
    }

    /** Files the message in the owner's conversation with the given id, creating it on first use. */
    synchronized void file(String owner, String conversationId, EMMessage message) {
        Map<String, EMConversation> map = conversationsOf(owner);
        EMConversation conversation = map.get(conversationId);
        if (conversation == null) {
            conversation = new EMConversation(conversationId);
            map.put(conversationId, conversation);
        }
        conversation.add(message);
    }

    synchronized void queueOffline(String user, EMMessage message) {
        List<EMMessage> list = offline.get(user);
        if (list == null) {
            list = new ArrayList<EMMessage>();
            offline.put(user, list);
        }
        list.add(message);
    }

    synchronized List<EMMessage> takeOffline(String user) {
        List<EMMessage> list = offline.remove(user);
        return list == null ? new ArrayList<EMMessage>() : list;
    }
}
