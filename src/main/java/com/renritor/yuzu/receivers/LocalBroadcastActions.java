/*
 * Holds three broadcast action strings, each prefixed with the app package, that are used to send
 * and filter local broadcast intents.
 */
package com.renritor.yuzu.receivers;

public final class LocalBroadcastActions {
    public static String ORDER_DATE_UPDATA = "com.renritor.yuzu.ORDER_DATE_UPDATA";
    public static String EVENTS_DATE_UPDATA = "com.renritor.yuzu.EVENTS_DATE_UPDATA";
    public static String COMPETITION_DATE_UPDATA = "com.renritor.yuzu.COMPETITION_DATE_UPDATA";
}
