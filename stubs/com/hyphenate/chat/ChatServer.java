/*
 * Stand-in for the IM service's server-side send (not part of the SDK's API): the backend stand-in
 * sends a text (with attributes) from one of its system accounts (such as "dazhaohu") to a user through it, as a real
 * backend does through the IM service's server interface. The user gets it unread, at once when he
 * is logged in, else at his next login. It also makes two users each other's contacts, as the backend
 * does through the service's friend interface.
 */
package com.hyphenate.chat;

import java.util.Collections;

public final class ChatServer {

    private ChatServer() {
    }

    /** attributes: the message's string attributes as key, value pairs (a system notice's "type" and its ids). */
    public static void sendText(String from, String to, String text, String... attributes) {
        EMMessage message = EMMessage.createTxtSendMessage(text, to);
        message.setFrom(from);
        for (int i = 0; i + 1 < attributes.length; i += 2) {
            message.setAttribute(attributes[i], attributes[i + 1]);
        }
        EMMessage copy = message.receivedCopy();
        ChatStore.INSTANCE.file(to, copy.conversationId(), copy);
        EMClient client = EMClient.getInstance();
        if (to.equals(client.getCurrentUser())) {
            client.chatManager().notifyReceived(Collections.singletonList(copy));
        } else {
            ChatStore.INSTANCE.queueOffline(to, copy);
        }
    }

    public static void addContacts(String a, String b) {
        synchronized (ChatStore.INSTANCE) {
            ChatStore.setOf(ChatStore.INSTANCE.contacts, a).add(b);
            ChatStore.setOf(ChatStore.INSTANCE.contacts, b).add(a);
        }
    }
}
