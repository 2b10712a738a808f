/*
 * Stand-in for the IM SDK's EMChatManager: the logged-in user's conversations in the in-memory chat
 * service, sending (the message is filed in the receiver's conversation as unread) and the message
 * listeners, which hear of each message that reaches the logged-in user.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.util.PathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final EMClient client;
    private final ChatStore store = ChatStore.INSTANCE;
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<EMMessageListener>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    void removeAllListeners() {
        listeners.clear();
    }

    void notifyReceived(List<EMMessage> messages) {
        for (EMMessageListener listener : listeners) {
            listener.onMessageReceived(new ArrayList<EMMessage>(messages));
        }
    }

    /** The conversation of the logged-in user with this user or group id, or null if there is none. */
    public EMConversation getConversation(String id) {
        String user = client.getCurrentUser();
        if (user == null) {
            return null;
        }
        synchronized (store) {
            return store.conversationsOf(user).get(id);
        }
    }

    public Map<String, EMConversation> getAllConversations() {
        String user = client.getCurrentUser();
        synchronized (store) {
            return user == null ? Collections.<String, EMConversation>emptyMap()
                    : new LinkedHashMap<String, EMConversation>(store.conversationsOf(user));
        }
    }

    /** Conversations live in memory the whole time, so there is nothing left to load. */
    public void loadAllConversations() {
    }

    public EMMessage getMessage(String msgId) {
        for (EMConversation conversation : getAllConversations().values()) {
            EMMessage message = conversation.find(msgId);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    public int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    /** Files the message in the logged-in user's own conversation without sending it. */
    public void saveMessage(EMMessage message) {
        String user = client.getCurrentUser();
        if (user != null) {
            store.file(user, message.conversationId(), message);
        }
    }

    /**
     * Sends from the logged-in user: the message goes to his own conversation and a copy, unread, to
     * each receiver's (the user, or every other member of the group; a group is set up by its first
     * message and each sender joins it). A logged-in receiver's listeners are called at once, others
     * get the message at their next login. A user who blacklisted the sender gets nothing.
     */
    public void sendMessage(EMMessage message) {
        EMCallBack callback = message.getMessageStatusCallback();
        String from = client.getCurrentUser();
        if (from == null) {
            if (callback != null) {
                callback.onError(201, "not logged in");
            }
            return;
        }
        message.setFrom(from);
        List<String> receivers = new ArrayList<String>();
        boolean blocked = false;
        synchronized (store) {
            if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                EMGroup group = store.groups.get(message.getTo());
                if (group == null) {
                    group = new EMGroup(message.getTo(), from);
                    store.groups.put(message.getTo(), group);
                }
                group.join(from);
                for (String member : group.getMembers()) {
                    if (!member.equals(from)) {
                        receivers.add(member);
                    }
                }
            } else if (ChatStore.setOf(store.blacklists, message.getTo()).contains(from)) {
                blocked = true;
            } else {
                receivers.add(message.getTo());
            }
        }
        store.file(from, message.conversationId(), message);
        if (blocked) {
            if (callback != null) {
                callback.onError(210, "the receiver blocked this user");
            }
            return;
        }
        for (String receiver : receivers) {
            EMMessage copy = message.receivedCopy();
            store.file(receiver, copy.conversationId(), copy);
            if (receiver.equals(client.getCurrentUser())) {
                notifyReceived(Collections.singletonList(copy));
            } else {
                store.queueOffline(receiver, copy);
            }
        }
        message.setDelivered(true);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** Fetches an image message's remote file into the image folder, then reports to its callback. */
    public void downloadAttachment(final EMMessage message) {
        final EMCallBack callback = message.getMessageStatusCallback();
        if (!(message.getBody() instanceof EMImageMessageBody)) {
            if (callback != null) {
                callback.onError(400, "no attachment");
            }
            return;
        }
        final EMImageMessageBody body = (EMImageMessageBody) message.getBody();
        new Thread() {
            @Override
            public void run() {
                String name = body.getFileName() != null ? body.getFileName() : body.getRemoteUrl();
                File out = new File(PathUtil.getInstance().getImagePath(), new File(name).getName());
                try (InputStream in = new URL(body.getRemoteUrl()).openStream();
                     OutputStream os = new FileOutputStream(out)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError(400, String.valueOf(e.getMessage()));
                    }
                    return;
                }
                body.setLocalUrl(out.getPath());
                if (callback != null) {
                    callback.onProgress(100, null);
                    callback.onSuccess();
                }
            }
        }.start();
    }
}
