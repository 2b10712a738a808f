/*
 * Stand-in for the old (2.x) IM SDK's com.easemob.chat.EMContactManager, as the old screen uses
 * it: adds a contact in the same in-memory chat service as com.hyphenate.chat.EMClient.
 */
package com.easemob.chat;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

public class EMContactManager {
    private static final EMContactManager instance = new EMContactManager();

    public static EMContactManager getInstance() {
        return instance;
    }

    public void addContact(String username, String reason) throws HyphenateException {
        EMClient.getInstance().contactManager().addContact(username, reason);
    }
}
