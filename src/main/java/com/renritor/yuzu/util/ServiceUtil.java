/*
 * Copies a reminder's fields out of a BSON object into intent extras and starts NotifySerivce with
 * them.
 */
package com.renritor.yuzu.util;

import android.content.Context;
import android.content.Intent;

import com.renritor.yuzu.service.NotifySerivce;

import org.bson.BasicBSONObject;

/**
 * Starts the local reminder service with one reminder (time in seconds from now).
 */
public class ServiceUtil {

    public static void invokeTimerPOIService(Context context, BasicBSONObject obj) {
        Intent intent = new Intent(context, NotifySerivce.class);
        intent.putExtra("mallSeckill", obj.getString("mallSeckill"));
        intent.putExtra("notifyText", obj.getString("notifyText"));
        intent.putExtra("summaryBody", obj.getString("summaryBody"));
        // time arrives as a string and is converted by Constants.getRealInt, so the service
        // receives it as an int extra.
        intent.putExtra("time", Constants.getRealInt(obj.getString("time")));
        context.startService(intent);
    }
}
