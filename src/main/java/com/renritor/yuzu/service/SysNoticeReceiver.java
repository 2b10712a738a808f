/*
 * Decodes the "msg" byte-array extra as BSON and hands the result to the single registered
 * listener. It then aborts the broadcast so lower-priority receivers of an ordered broadcast never
 * get it.
 */
package com.renritor.yuzu.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renritor.yuzu.inter.SysNoticeReceiverListener;

import org.bson.BSON;
import org.bson.BasicBSONObject;

/**
 * 系统公告消息接收
 */

public class SysNoticeReceiver extends BroadcastReceiver {
    private SysNoticeReceiverListener xSysNoticeReceiverListener = null;

    @Override
    public void onReceive(Context context, Intent intent) {

        byte[] data = intent.getByteArrayExtra("msg");
        BasicBSONObject tempSetting = null;
        if (data != null) {
            try {
                // The cast sits inside the try. Decode errors, a wrong result type and running out
                // of memory are all swallowed and leave tempSetting null. The listener is still
                // called with null, as when the extra is missing.
                tempSetting = (BasicBSONObject) BSON.decode(data);
            } catch (OutOfMemoryError e) {
                //内存溢出，保护
            } catch (Exception e) {

            }
        }
        if (xSysNoticeReceiverListener != null) {
            xSysNoticeReceiverListener.onReceiveMsgDeal(tempSetting);
        }
        abortBroadcast();
    }

    /**
     * Replaces any earlier listener; only one is held at a time.
     */
    public void addSysNoticeReceiverListener(SysNoticeReceiverListener xSysNoticeReceiverListener) {
        this.xSysNoticeReceiverListener = xSysNoticeReceiverListener;
    }
}
