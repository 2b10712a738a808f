/*
 * onStartCommand turns each start intent into a TimerWork on one static Timer. When the task
 * fires, it posts a Message to handler, which builds the notification; tapping it opens goods
 * detail or web content. onCreate runs initNotiFicationManager, which also cancels any Timer left
 * by an earlier instance, so reminders that instance still had pending are dropped.
 */
package com.renritor.yuzu.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.core.app.NotificationCompat;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.shop.ShopGoodsDetailActivity;
import com.renritor.yuzu.activity.web.WebContentDetailActivity;
import com.renritor.yuzu.application.YZApplication;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.MLog;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Posts delayed one-shot notifications keyed by the mallSeckill extra. Both maps are static; the
 * schedule map is cleared when the timer is cancelled, while notify keys outlive the service
 * instance. A key that has notified never notifies again in this process.
 */
public class NotifySerivce extends Service {

    private static final String TAG = "NotifySerivce";
    /**
     * Maps a mallSeckill key to its delay in milliseconds, stored as a string; onStartCommand uses
     * it only to skip a repeat request with the same key and delay.
     */
    private final static HashMap<String, String> scheduleMap = new HashMap<>();
    private final static HashMap<String, String> notifyMap = new HashMap<>();
    /**
     * Every notification draws from this counter twice, once for the PendingIntent request code
     * and once for the notification id, e.g. 90898 and 90899, so later notifications never replace
     * earlier ones.
     */
    private static int notifyID = 90898;
    /**
     * Created on demand in onStartCommand; closeTimer cancels it and sets it back to null.
     */
    private static Timer NotifyTimer;
    private NotificationManager notificationManager = null;
    private NotificationCompat.Builder notifymBuilder = null;

    @Override
    public void onCreate() {
        initNotiFicationManager();
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With a null intent the key stays empty and the delay 0, so nothing is scheduled. A
        // missing string extra yields a null key, which HashMap accepts.
        String wared = "";
        String tick = "";
        String cont = "";
        int timetemp = 0;
        if (intent != null) {
            wared = intent.getStringExtra("mallSeckill");
            tick = intent.getStringExtra("notifyText");
            cont = intent.getStringExtra("summaryBody");
            timetemp = intent.getIntExtra("time", 0);
            // The "time" extra is in seconds, so 30 becomes 30000 ms. Values above 2147483 wrap in
            // int arithmetic.
            timetemp = timetemp * 1000;
        }
        if (NotifyTimer == null) {
            NotifyTimer = new Timer();
        }
        // A repeat with the same key but a different delay is scheduled again. Two tasks may then
        // be pending for one key; the handler's notifyMap check posts only the first to fire.
        if (scheduleMap.containsKey(wared) && Constants.getRealInt(scheduleMap.get(wared)) == timetemp) {
            return super.onStartCommand(intent, flags, startId);
        }
        // A zero or negative delay neither records the key nor schedules anything.
        if (timetemp > 0) {
            scheduleMap.put(wared, "" + timetemp);
            NotifyTimer.schedule(new TimerWork(wared, tick, cont, timetemp), timetemp);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        closeTimer();
    }

    /**
     * A cancelled Timer cannot take new tasks, so it is nulled for onStartCommand to recreate.
     * Clearing scheduleMap lets the same requests schedule again.
     */
    private void closeTimer() {
        if (NotifyTimer != null) {
            NotifyTimer.cancel();
            NotifyTimer = null;
            scheduleMap.clear();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 初始化通知
     */
    private void initNotiFicationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notifymBuilder = new NotificationCompat.Builder(YZApplication.getInstance())
                    .setSmallIcon(R.drawable.ic_launcher_notify)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true);
        }
        // Runs on every onCreate, so a new instance never inherits pending tasks from a previous
        // Timer.
        closeTimer();
    }

    /**
     * TimerWork runs on the Timer's background thread. This handler moves notification building to
     * the thread that created the service, which for a Service is the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Intent intent = new Intent();
                Bundle data = msg.getData();
                String wared = "";
                String cont = "";
                String tick = "";
                int notifyTime = 0;

                if (data != null) {
                    wared = data.getString("mallSeckill");
                    cont = data.getString("summaryBody");
                    tick = data.getString("notifyText");
                    notifyTime = data.getInt("notifyTime");
                }
                MLog.e("notify", "" + wared);

                // A null key, or one already notified, returns before anything is recorded or
                // shown.
                if (wared == null) {
                    return;
                } else {
                    if (notifyMap.containsKey(wared)) {
                        return;
                    }
                }
                notifyMap.put(wared, "" + notifyTime);
                // A key with more than one non-blank character opens ShopGoodsDetailActivity. A
                // shorter one, e.g. " 7 " trimming to "7", opens WebContentDetailActivity with
                // viewType 3.
                if (wared != null && wared.trim().length() > 1) {
                    intent.putExtra("webdetail", wared);
                    intent.setClass(YZApplication.getInstance(), ShopGoodsDetailActivity.class);
                } else {
                    intent.putExtra("webdetail", wared);
                    intent.putExtra("viewType", 3);
                    intent.setClass(YZApplication.getInstance(), WebContentDetailActivity.class);
                }

                // FLAG_UPDATE_CURRENT is paired with a fresh request code, so each notification
                // keeps its own extras.
                PendingIntent pi = PendingIntent.getActivity(YZApplication.getInstance(),
                        notifyID++, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                // The builder is shared across notifications, so each field is reset here before
                // build; ticker and text may be null if the extras were missing.
                notifymBuilder.setContentTitle("中羽联秒杀提醒");
                notifymBuilder.setTicker(tick);
                notifymBuilder.setContentText(cont);
                notifymBuilder.setContentIntent(pi);

                Notification notify = notifymBuilder.build();
                //添加铃声震动默认
                notify.defaults = notify.defaults
                        | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND;
                notificationManager.notify(notifyID++, notify);
            }
        }
    };

    /**
     * Holds one request's values until the timer fires; notifyTime is the delay in ms, later
     * stored in notifyMap.
     */
    class TimerWork extends TimerTask {
        private String mallSeckill;
        private String notifyText;
        private String summaryBody;
        private int notifyTime = 0;

        public TimerWork(String mallSeckill_, String notifyText_, String summaryBody_, int ts) {
            mallSeckill = mallSeckill_;
            notifyText = notifyText_;
            summaryBody = summaryBody_;
            notifyTime = ts;
        }

        @Override
        public void run() {
            Message msgr = new Message();
            msgr.what = 1;
            Bundle b = new Bundle();
            // These Bundle keys must match the ones handleMessage reads.
            b.putString("mallSeckill", mallSeckill);
            b.putString("notifyText", notifyText);
            b.putString("summaryBody", summaryBody);
            b.putInt("notifyTime", notifyTime);

            msgr.setData(b);
            handler.sendMessage(msgr);
        }

    }

}
