/*
 * Stand-in for the IM SDK's EMPushManager: keeps the logged-in user's push nickname in the in-memory
 * chat service (there is no push service).
 */
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

public class EMPushManager {
    private final EMClient client;

    EMPushManager(EMClient client) {
        this.client = client;
    }

    public boolean updatePushNickname(String nickname) throws HyphenateException {
        String user = client.requireUser();
        synchronized (ChatStore.INSTANCE) {
            ChatStore.INSTANCE.nicknames.put(user, nickname);
        }
        return true;
    }
}
