/*
 * Stand-in for the IM demo library's HXNotifier: shows a system notification for new chat messages
 * (title, text, icon and tap target from the app's HXNotificationInfoProvider), and rings and
 * vibrates as the app's chat settings allow.
 */
package com.easemob.applib.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Vibrator;

import com.easemob.applib.controller.HXSDKHelper;
import com.hyphenate.chat.EMMessage;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HXNotifier {
    private static final int NOTIFY_ID = 341;
    private static final String CHANNEL_ID = "chat";

    public interface HXNotificationInfoProvider {
        String getDisplayedText(EMMessage message);

        String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

        String getTitle(EMMessage message);

        int getSmallIcon(EMMessage message);

        Intent getLaunchIntent(EMMessage message);
    }

    protected Context appContext;
    protected HXNotificationInfoProvider notificationInfoProvider;
    private final Set<String> fromUsers = new HashSet<String>();
    private int notificationNum;

    public void init(Context context) {
        appContext = context;
    }

    public void setNotificationInfoProvider(HXNotificationInfoProvider provider) {
        notificationInfoProvider = provider;
    }

    /**
     * Always posts the notification as if the app were in the background, and rings for every
     * message; the library's notifier first checks whether the app is in the foreground.
     */
    public synchronized void onNewMsg(EMMessage message) {
        sendNotification(message, false);
        viberateAndPlayTone(message);
    }

    public synchronized void onNewMesg(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            sendNotification(message, true);
        }
        viberateAndPlayTone(messages.get(messages.size() - 1));
    }

    /** Counts the message and its sender, then shows (or updates) the one chat notification. */
    protected void sendNotification(EMMessage message, boolean isForeground) {
        // The isForeground flag is ignored here, so foreground and background messages get the
        // same notification.
        if (appContext == null || notificationInfoProvider == null) {
            return;
        }
        notificationNum++;
        fromUsers.add(message.getFrom());
        NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "chat", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(appContext, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(appContext);
        }
        Intent intent = notificationInfoProvider.getLaunchIntent(message);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        builder.setSmallIcon(notificationInfoProvider.getSmallIcon(message))
                .setContentTitle(notificationInfoProvider.getTitle(message))
                .setTicker(notificationInfoProvider.getDisplayedText(message))
                .setContentText(notificationInfoProvider.getLatestText(message, fromUsers.size(), notificationNum))
                .setContentIntent(PendingIntent.getActivity(appContext, NOTIFY_ID, intent, flags))
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        manager.notify(NOTIFY_ID, builder.build());
    }

    /**
     * Vibrates and rings on every call, even in silent ringer mode; the library's notifier skips
     * both in silent mode and within a second of the last alert.
     */
    public void viberateAndPlayTone(EMMessage message) {
        if (appContext == null) {
            return;
        }
        HXSDKModel model = HXSDKHelper.getInstance() != null ? HXSDKHelper.getInstance().getModel() : null;
        if (model == null || model.getSettingMsgVibrate()) {
            Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(new long[]{0, 180, 80, 120}, -1);
            }
        }
        if (model == null || model.getSettingMsgSound()) {
            Ringtone ringtone = RingtoneManager.getRingtone(appContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            if (ringtone != null) {
                ringtone.play();
            }
        }
    }

    /** Forgets the counted messages and removes the chat notification. */
    public synchronized void reset() {
        notificationNum = 0;
        fromUsers.clear();
        if (appContext != null) {
            ((NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFY_ID);
        }
    }
}
