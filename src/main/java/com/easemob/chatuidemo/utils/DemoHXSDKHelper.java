/*
 * Extends the base SDK helper to route incoming chat events and to build this app's notifications.
 * Screens call onResume and onStop, which stack them in activityList and attach or detach their
 * own message listener. The global listener installed by initListener reads that stack to choose
 * between an in-app ordered broadcast, when some screen is showing, and the notifier, which is
 * limited by hour of day and by a minimum gap. Command messages are rewritten from their "to" and
 * "type" attributes, saved locally, then announced by broadcast. The notification provider maps
 * sender names to titles, texts and launch screens, and logout clears the cached contacts and
 * closes the model database only after the base logout succeeds.
 */
package com.easemob.chatuidemo.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.notification.NotificationActivity;
import com.renritor.yuzu.activity.web.WebContentDetailActivity;
import com.renritor.yuzu.application.YZApplication;
import com.renritor.yuzu.util.LogE;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.applib.model.HXNotifier;
import com.easemob.applib.model.HXSDKModel;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.SystemNoticeActivity;
import com.easemob.chatuidemo.domain.User;
import com.easemob.chatuidemo.receiver.LocalBroadcastActions;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMChatRoomChangeListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.util.EasyUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DemoHXSDKHelper extends HXSDKHelper {
    private static final String TAG = "DemoHXSDKHelper";

    /**
     * contact list in cache
     */
    private Map<String, User> contactList;


    /**
     * EventListener for commonsdk
     */
    protected com.hyphenate.EMMessageListener eventListener = null;


    /**
     * Screens currently between onResume and onStop, newest first at index 0. An empty list is
     * read as "no chat screen visible" both by onMessageReceived and by the notifier's foreground
     * check.
     */
    private List<Activity> activityList = new ArrayList<Activity>();

    /**
     * Formats only the hour of day, "00" to "23", so sendMessageNotify can parse it straight into
     * an int.
     */
    private SimpleDateFormat format = new SimpleDateFormat("HH");//时间格式
    //上次消息通知的时间。
    private long nowTime = 0;
    /**
     * Minimum gap in milliseconds between two notifications, 25 * 1000 = 25000. It is compared
     * against nowTime, which starts at 0, so the first notification of the process always passes
     * the gap check.
     */
    private int timespec = 25 * 1000;//消息通知25秒

    /**
     * The contains check keeps a screen from being stacked twice when it resumes again without
     * stopping in between.
     */
    public void pushActivity(Activity activity) {
        if (LogE.isLog) {
            LogE.e("wbb", "pushActivity...");
        }
        if (!activityList.contains(activity)) {
            activityList.add(0, activity);
            if (LogE.isLog) {
                LogE.e("wbb", "添加后..." + activityList.size());
            }
        }
    }

    /**
     * Removing a screen that is not in the list leaves the list unchanged, so an extra onStop does
     * not shrink it.
     */
    public void popActivity(Activity activity) {
        try {
            activityList.remove(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (LogE.isLog) {
            LogE.e("wbb", "减去后: " + activityList.size());
        }
    }

    @Override
    protected void initListener() {
        // Base listener setup runs first, then this class adds its own message and chat-room
        // listeners.
        super.initListener();
        initEventListener();
    }

    /**
     * 用于接收新消息、透传消息和聊天室事件的监听器
     */
    protected void initEventListener() {
        // Global SDK message listener. It stays registered next to any per-screen listeners added
        // in onResume, so both receive the same messages.
        eventListener = new com.hyphenate.EMMessageListener() {

            @Override
            public void onMessageReceived(List<EMMessage> messages) {

                if (messages != null && messages.size() > 0) {
                    for (EMMessage message : messages) {
                        if (LogE.isLog) {
                            LogE.e("wbb", "来新消息了：" + message.toString());
                            LogE.e("wbb", "activityList.size：" + activityList.size());
                        }
                        // With no screen stacked, the message goes to the time-limited notifier.
                        // Otherwise an ordered broadcast carrying the sender and message id lets
                        // the visible screen react instead of showing a notification.
                        if (activityList.size() <= 0) {
                            //正在聊天的界面不提示通知消息
                            sendMessageNotify(message);
                        } else {
                            Intent intent = new Intent(LocalBroadcastActions.NewMessageBroadcastAction);
                            intent.putExtra("from", message.getFrom());
                            intent.putExtra("msgid", message.getMsgId());
                            // Restricting the broadcast to this package keeps it inside the app.
                            intent.setPackage(appContext.getPackageName());
                            appContext.sendOrderedBroadcast(intent, null);
                        }
                    }
                }
            }


            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
                if (messages != null && messages.size() > 0) {
                    for (EMMessage message : messages) {
                        // The intent carries no extras, so receivers learn only that some command
                        // message arrived.
                        Intent intent = new Intent(LocalBroadcastActions.CmdMessageBroadcastAction);
                        try {
                            // This getStringAttribute call has no default and throws when "to" is
                            // absent. The empty catch then skips the rewrite and the save, but the
                            // broadcast below is still sent.
                            String targetId = message.getStringAttribute("to");
                            //进行扩展字段to的转换
                            int chatType = message.getIntAttribute("type", 1);
                            message.setTo(targetId);
                            // Type values 2 through 10000 mark a group chat. The default 1, zero,
                            // negatives and 10001 or more are one-to-one. For example, type 5
                            // becomes GroupChat and type 1 becomes Chat.
                            if (chatType > 1 && chatType < 10001) {
                                message.setChatType(EMMessage.ChatType.GroupChat);
                            } else {
                                message.setChatType(EMMessage.ChatType.Chat);
                            }
                            // Marked read before saving, so the stored command message does not
                            // add to the unread count.
                            message.setUnread(false);
                            EMClient.getInstance().chatManager().saveMessage(message);
                        } catch (Exception e) {
                        }
                        intent.setPackage(appContext.getPackageName());
                        appContext.sendOrderedBroadcast(intent, null);
                    }
                }
            }

            @Override
            public void onMessageRead(List<EMMessage> messages) {
                if (messages != null && messages.size() > 0) {
                    for (EMMessage message : messages) {
                        // Read and delivery receipts only flip flags on the given message objects;
                        // nothing is broadcast or saved here.
                        message.setAcked(true);
                    }
                }
            }

            @Override
            public void onMessageDelivered(List<EMMessage> messages) {
                if (messages != null && messages.size() > 0) {
                    for (EMMessage message : messages) {
                        message.setDelivered(true);
                    }
                }
            }

            @Override
            public void onMessageRecalled(List<EMMessage> list) {

            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {
            }

        };
        // Added once for each initListener call, and this class never removes it.
        EMClient.getInstance().chatManager().addMessageListener(eventListener);
        // Chat-room events become toasts through a broadcast that this listener sends to itself.
        EMClient.getInstance().chatroomManager().addChatRoomChangeListener(new EMChatRoomChangeListener() {
            private static final String ROOM_CHANGE_BROADCAST = "easemob.demo.chatroom.changeevent.toast";
            // Makes the toast receiver register lazily on the first room event and only once; it
            // is never unregistered here.
            private boolean registered = false;
            private final IntentFilter filter;

            {
                filter = new IntentFilter(ROOM_CHANGE_BROADCAST);
            }

            private void showToast(String msg) {
                if (!registered) {
                    appContext.registerReceiver(new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            // Shows the "value" extra put by showToast as a short toast on the
                            // application context.
                            Toast.makeText(appContext, intent.getStringExtra("value"), Toast.LENGTH_SHORT).show();
                        }
                    }, filter);
                    registered = true;
                }
                Intent intent = new Intent(ROOM_CHANGE_BROADCAST);
                intent.putExtra("value", msg);
                intent.setPackage(appContext.getPackageName());
                appContext.sendOrderedBroadcast(intent, null);
            }

            @Override
            public void onChatRoomDestroyed(String roomId, String roomName) {
                // Each membership event builds a readable message from the room id, name and
                // member, then also logs it under the tag "info".
                showToast(" room : " + roomId + " with room name : " + roomName + " was destroyed");
                Log.i("info", "onChatRoomDestroyed=" + roomName);
            }

            @Override
            public void onMemberJoined(String roomId, String participant) {
                showToast("member : " + participant + " join the room : " + roomId);
                Log.i("info", "onmemberjoined=" + participant);
            }

            @Override
            public void onMemberExited(String roomId, String roomName, String participant) {
                showToast("member : " + participant + " leave the room : " + roomId + " room name : " + roomName);
                Log.i("info", "onMemberExited=" + participant);
            }

            @Override
            public void onRemovedFromChatRoom(int reason, String roomId, String roomName, String participant) {
                showToast("member : " + participant + " was kicked from the room : " + roomId + " room name : " + roomName);
                Log.i("info", "onRemovedFromChatRoom=" + participant);
            }

            // Mute, whitelist, admin, owner and announcement changes are accepted and ignored.
            @Override
            public void onMuteListAdded(String chatRoomId, List<String> mutes, long muteExpire) {

            }

            @Override
            public void onMuteListRemoved(String chatRoomId, List<String> mutes) {

            }

            @Override
            public void onWhiteListAdded(String chatRoomId, List<String> whitelist) {

            }

            @Override
            public void onWhiteListRemoved(String chatRoomId, List<String> whitelist) {

            }

            @Override
            public void onAllMemberMuteStateChanged(String chatRoomId, boolean isMuted) {

            }

            @Override
            public void onAdminAdded(String chatRoomId, String admin) {

            }

            @Override
            public void onAdminRemoved(String chatRoomId, String admin) {

            }

            @Override
            public void onOwnerChanged(String chatRoomId, String newOwner, String oldOwner) {

            }

            @Override
            public void onAnnouncementChanged(String chatRoomId, String announcement) {

            }
        });

    }

    //只在8点到23点之间且间隔超过timespec时下发消息通知
    private void sendMessageNotify(EMMessage message) {
        // The hour test is strict on both ends, so only hours 9 through 22 pass. At 08:30 the hour
        // is 8 and at 23:10 it is 23, and both are rejected.
        int time = Integer.parseInt(format.format(new Date()));
        if (time > 8 && time < 23) {
            //超过短间隔则发通知
            long diff = System.currentTimeMillis();
            // nowTime is updated before the chat-type check, so a group message that is then
            // filtered out still starts a new 25-second window. Example: notify at t=0, then a
            // message at t=30000 passes because 30000 - 0 > 25000.
            if (diff - nowTime > timespec) {
                nowTime = diff;
                if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                    // A group message reaches onNewMsg only when isBlockGroupNotify returns true
                    // for its sender id. A one-to-one message always does once the time checks
                    // pass.
                    if (EaseMobUtils.isBlockGroupNotify(message.getFrom())) {
                        HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
                    }
                } else {
                    HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
                }
            }
        }
    }

    /**
     * Batch form of the same hour and gap checks. The chat type of the first message decides for
     * the whole list, and get(0) requires a non-empty list.
     */
    private void sendMessageNotify(List<EMMessage> messages) {
        int time = Integer.parseInt(format.format(new Date()));
        if (time > 8 && time < 23) {
            //超过短间隔则发通知
            long diff = System.currentTimeMillis();
            if (diff - nowTime > timespec) {
                nowTime = diff;
                EMMessage message = messages.get(0);
                if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                    if (EaseMobUtils.isBlockGroupNotify(message.getFrom())) {
                        HXSDKHelper.getInstance().getNotifier().onNewMesg(messages);
                    }
                } else {
                    HXSDKHelper.getInstance().getNotifier().onNewMesg(messages);
                }
            }
        }
    }

    /**
     * 自定义通知栏的标题、内容、图标和点击跳转
     *
     * @return
     */
    @Override
    protected HXNotifier.HXNotificationInfoProvider getNotificationListener() {
        return new HXNotifier.HXNotificationInfoProvider() {

            @Override
            public String getTitle(EMMessage message) {
                // equals is called on the user name, so a null user name throws here. The same
                // holds in getDisplayedText, getLatestText and getLaunchIntent.
                String userid = message.getUserName();
                String text = "系统通知";
                // The "系统通知" sender gets the "好友动态" title, "dazhaohu" gets its greeting title, and
                // every other sender gets the default.
                if (userid.equals("系统通知")) {
                    text = "好友动态";
                } else if ("dazhaohu".equals(userid)) {
                    text = "有人给你打招呼啦!";
                }
                return text;
            }


            @Override
            public String getDisplayedText(EMMessage message) {
                String userid = message.getUserName();
                String text = "中羽联羽信消息";
                // For "xitong", a message whose "type" is "tuwen" gets the title of the first
                // entry of its "list" JSON array appended. Any parse error leaves the plain "系统通知"
                // text.
                if (userid.equals("xitong")) {
                    text = "系统通知";
                    try {
                        String type = message.getStringAttribute("type", null);
                        if (type != null && type.equals("tuwen")) {
                            JSONArray jsonArray = message.getJSONArrayAttribute("list");
                            if (jsonArray != null) {
                                JSONObject json = (JSONObject) jsonArray.get(0);
                                if (json.has("title") && json.getString("title") != null) {
                                    text += ":" + json.getString("title");
                                }
                            }

                        }
                    } catch (Exception e) {
                    }
                } else if ("dazhaohu".equals(userid)) {
                    text = "有人给你打招呼";
                }
                return text;
            }

            @Override
            public String getLatestText(EMMessage message, int fromUsersNum, int messageNum) {
                String userid = message.getUserName();
                String text = "";
                // The three special senders show their own text body, which is cast to
                // EMTextMessageBody. Every other sender gets a count summary in which zero counts
                // show as 1. For example, fromUsersNum 0 and messageNum 3 give "1个好友，发来了3条消息".
                if (userid.equals("系统通知") || userid.equals("xitong") || userid.equals("dazhaohu")) {
                    text = ((EMTextMessageBody) message.getBody()).getMessage();
                } else {
                    text = (fromUsersNum == 0 ? 1 : fromUsersNum) + "个好友，发来了" + (messageNum == 0 ? 1 : messageNum) + "条消息";
                }
                return text;
            }

            @Override
            public Intent getLaunchIntent(EMMessage message) {
                if (LogE.isLog) {
                    LogE.e("wbb", "EMMessage: " + message);
                }
                Intent intent;
                String username = message.getFrom();

                EMMessage.ChatType chatType = message.getChatType();
                String userId = message.getUserName();

                // The "em_apns_ext" string attribute is null when absent, and TextUtils.isEmpty
                // below treats null and "" alike.
                String webdetail = message.getStringAttribute("em_apns_ext", null);
                if (chatType == EMMessage.ChatType.Chat) {
                    if (userId.equals("系统通知") || userId.equals("xitong")) {
                        // An empty webdetail opens SystemNoticeActivity with the user name.
                        // Otherwise WebContentDetailActivity opens with the web detail and
                        // viewType 3.
                        if (TextUtils.isEmpty(webdetail)) {
                            intent = new Intent();
                            intent.putExtra("userId", userId);
                            intent.setClass(YZApplication.getInstance(), SystemNoticeActivity.class);
                        } else {
                            intent = new Intent();
                            intent.putExtra("webdetail", webdetail);
                            intent.putExtra("viewType", 3);
                            intent.setClass(YZApplication.getInstance(), WebContentDetailActivity.class);
                        }
                    } else {
                        if ("dazhaohu".equals(userId)) {
                            intent = new Intent(YZApplication.getInstance(), NotificationActivity.class);
                            // Only this branch adds FLAG_ACTIVITY_NEW_TASK.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        } else {
                            intent = new Intent();
                            intent.setClass(YZApplication.getInstance(), ChatActivity.class);
                            intent.putExtra("userId", username);
                            // The chatType extra is 1 for one-to-one chats. The group branch below
                            // sends 2 and uses getTo as the group id.
                            intent.putExtra("chatType", 1);
                        }
                    }
                } else { // 群聊
                    // message.getTo()为群聊id
                    intent = new Intent();
                    intent.putExtra("groupId", message.getTo());
                    intent.putExtra("chatType", 2);
                    intent.setClass(YZApplication.getInstance(), ChatActivity.class);
                }

                return intent;
            }

            @Override
            public int getSmallIcon(EMMessage message) {
                return R.drawable.ic_launcher_notify;
            }
        };
    }

    @Override
    protected HXSDKModel createModel() {
        return new DemoHXSDKModel(appContext);
    }

    @Override
    public HXNotifier createNotifier() {
        return new HXNotifier() {
            @Override
            public synchronized void onNewMsg(final EMMessage message) {
                // A message whose "em_ignore_notification" flag is true returns before any
                // notification, sound or vibration.
                if (message.getBooleanAttribute("em_ignore_notification", false)) {
                    return;
                }

                String chatUsename = null;
                if (message.getChatType() == EMMessage.ChatType.Chat) {
                    chatUsename = message.getFrom();
                } else {
                    chatUsename = message.getTo();
                }
                // In the background, sendNotification is called with true. In the foreground it is
                // called with false, and only when no screen is stacked. viberateAndPlayTone runs
                // in every case that passes the ignore check.
                if (!EasyUtils.isAppRunningForeground(appContext)) { //应用程序在后台时
                    sendNotification(message, true);
                } else {
                    if (activityList.size() <= 0) {
                        sendNotification(message, false);
                    }
                }
                viberateAndPlayTone(message);
            }
        };
    }

    @Override
    public DemoHXSDKModel getModel() {
        // The cast holds as long as hxModel was built by createModel above.
        return (DemoHXSDKModel) hxModel;
    }

    /**
     * 获取内存中好友user list
     *
     * @return
     */
    public Map<String, User> getContactList() {
        // Contacts load lazily, only after an id exists and only while nothing is cached. Before
        // login this returns null, and setContactList(null) forces a reload on the next call.
        if (getHXId() != null && contactList == null) {
            contactList = getModel().getContactList();
        }
        return contactList;
    }

    /**
     * 设置好友user list到内存中
     *
     * @param contactList
     */
    public void setContactList(Map<String, User> contactList) {
        this.contactList = contactList;
    }

    /**
     * 退出登录,清空数据
     */
    @Override
    public void logout(final boolean unbindDeviceToken, final EMCallBack callback) {
        // endCall runs before the base logout starts.
        endCall();
        super.logout(unbindDeviceToken, new EMCallBack() {

            @Override
            public void onSuccess() {
                // Contacts are cleared and the database closed only on success. Errors and
                // progress pass through unchanged, and a null callback is allowed.
                setContactList(null);
                getModel().closeDB();
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }

        });
    }

    void endCall() {
    }

    /**
     * Holds the listener from the latest onResume. Removal in onStop goes through mChatListeners
     * instead.
     */
    private EMMessageListener mChatEMEventListener;

    /**
     * Maps each screen to its own listener, so onStop removes the right one even after other
     * screens have resumed.
     */
    private Map<Activity, EMMessageListener> mChatListeners = new HashMap<Activity, EMMessageListener>();

    /**
     * Listeners are kept per activity, and onStop removes only the listener of the activity it is
     * given.
     */
    public void onResume(Activity activity, EMMessageListener EventListener) {
        mChatEMEventListener = EventListener;
        mChatListeners.put(activity, EventListener);
        // The screen is stacked before its listener is added to the SDK, so the global listener
        // already sees it as visible.
        pushActivity(activity);
        // 注册消息事件监听
        EMClient.getInstance().chatManager().addMessageListener(mChatEMEventListener);


    }

    /**
     * 移除消息监听
     */
    public void onStop(Activity activity) {

        // remove returns the listener stored for this activity, or null if the activity never
        // resumed, and it is dropped from the map at the same time.
        EMClient.getInstance().chatManager().removeMessageListener(mChatListeners.remove(activity));
        popActivity(activity);
    }

    /**
     * A connection conflict and removal of the current account are handled as no-ops here.
     */
    @Override
    protected void onConnectionConflict() {
    }

    @Override
    protected void onCurrentAccountRemoved() {
    }


}
