/*
 * Stand-in for the IM SDK's EMContactManager: the logged-in user's contacts and blacklist in the
 * in-memory chat service. The app has no screen to accept a friend request, so addContact makes the
 * two users contacts of each other at once.
 */
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {
    private final EMClient client;
    private final ChatStore store = ChatStore.INSTANCE;

    EMContactManager(EMClient client) {
        this.client = client;
    }

    public List<String> getAllContactsFromServer() throws HyphenateException {
        String user = client.requireUser();
        synchronized (store) {
            return new ArrayList<String>(ChatStore.setOf(store.contacts, user));
        }
    }

    public void addContact(String username, String reason) throws HyphenateException {
        String user = client.requireUser();
        if (username == null || username.equals(user)) {
            throw new HyphenateException("cannot add " + username + " as a contact");
        }
        synchronized (store) {
            ChatStore.setOf(store.contacts, user).add(username);
            ChatStore.setOf(store.contacts, username).add(user);
        }
    }

    public List<String> getBlackListUsernames() {
        String user = client.getCurrentUser();
        synchronized (store) {
            return user == null ? new ArrayList<String>() : new ArrayList<String>(ChatStore.setOf(store.blacklists, user));
        }
    }

    public void removeUserFromBlackList(String username) throws HyphenateException {
        String user = client.requireUser();
        synchronized (store) {
            ChatStore.setOf(store.blacklists, user).remove(username);
        }
    }
}
