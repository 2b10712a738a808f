/*
 * Stand-in for the old (2.x) IM SDK's com.easemob.chat.EMChatManager, as the old screen uses it:
 * the contact names of the logged-in user, read from the same in-memory chat service as
 * com.hyphenate.chat.EMClient.
 */
package com.easemob.chat;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;

public class EMChatManager {
    private static final EMChatManager instance = new EMChatManager();

    public static EMChatManager getInstance() {
        return instance;
    }

    public List<String> getContactUserNames() throws HyphenateException {
        return EMClient.getInstance().contactManager().getAllContactsFromServer();
    }
}
