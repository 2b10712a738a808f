/*
 * Handles a system notice delivered as a BSON object.
 */
package com.renritor.yuzu.inter;

import org.bson.BasicBSONObject;

/**
 * 系统通知监听
 */
public interface SysNoticeReceiverListener {

    void onReceiveMsgDeal(BasicBSONObject basicBSONObject);

}
