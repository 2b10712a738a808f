/*
 * Stand-in for the IM SDK's EMClient: the client of the in-memory chat service (ChatStore). It holds
 * who is logged in and hands out the managers. An account the app's backend would have registered
 * is created at its first login; later logins must give the same password.
 */
package com.hyphenate.chat;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;

public class EMClient {
    private static final EMClient instance = new EMClient();

    private final ChatStore store = ChatStore.INSTANCE;
    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMContactManager contactManager = new EMContactManager(this);
    private final EMGroupManager groupManager = new EMGroupManager(this);
    private final EMPushManager pushManager = new EMPushManager(this);
    private final EMChatRoomManager chatroomManager = new EMChatRoomManager();
    private volatile String currentUser;
    private Context context;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return instance;
    }

    /** Binds the client to the app; a new app (another context) starts logged out, with no listeners. */
    public synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        if (this.context != null && this.context != app) {
            currentUser = null;
            chatManager.removeAllListeners();
        }
        this.context = app;
    }

    public Context getContext() {
        return context;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMPushManager pushManager() {
        return pushManager;
    }

    public EMChatRoomManager chatroomManager() {
        return chatroomManager;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    /** The name of the logged-in user; throws when nobody is logged in. */
    String requireUser() throws HyphenateException {
        String user = currentUser;
        if (user == null) {
            throw new HyphenateException("not logged in");
        }
        return user;
    }

    public void createAccount(String username, String password) throws HyphenateException {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            throw new HyphenateException("invalid username or password");
        }
        synchronized (store) {
            if (store.passwords.containsKey(username)) {
                throw new HyphenateException("user already exist (conflict)");
            }
            store.passwords.put(username, password);
        }
    }

    public void login(String username, String password, EMCallBack callback) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            callback.onError(101, "invalid username or password");
            return;
        }
        String current = currentUser;
        if (current != null && !current.equals(username)) {
            callback.onError(200, "another user is logged in: " + current);
            return;
        }
        synchronized (store) {
            String known = store.passwords.get(username);
            if (known == null) {
                store.passwords.put(username, password);
            } else if (!known.equals(password)) {
                callback.onError(202, "wrong password");
                return;
            }
        }
        currentUser = username;
        callback.onSuccess();
        // Messages that arrived while logged out reach the listeners now.
        List<EMMessage> waiting = store.takeOffline(username);
        if (!waiting.isEmpty()) {
            chatManager.notifyReceived(waiting);
        }
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        currentUser = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
