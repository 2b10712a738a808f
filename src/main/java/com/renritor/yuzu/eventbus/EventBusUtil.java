/*
 * Guards register and unregister with isRegistered so repeated calls are harmless, and posts only
 * NdefineEntity events.
 */
package com.renritor.yuzu.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's entry to the default EventBus.
 */
public class EventBusUtil {

    public static void register(Object subscriber) {
        // The check is needed because EventBus.register throws when the subscriber is already
        // registered.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void sendEvent(NdefineEntity event) {
        EventBus.getDefault().post(event);
    }
}
