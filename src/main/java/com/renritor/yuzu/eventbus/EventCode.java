/*
 * Holds int codes that tell events apart; callers compare against these constants, so each value
 * must stay distinct.
 */
package com.renritor.yuzu.eventbus;

public class EventCode {
    public static final int THREADS_BRAND = 0x211120;
    public static final int THREADS_ORDER_UPDATE = 0x211122;
    public static final int LOGIN_SUCCESS = 0x111111;
    public static final int LOGIN_SUCCESS_VIDEO = 0x111112;
    public static final int VIP_PAY_SUCCESS  = 0x211114;
}
