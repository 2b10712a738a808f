/*
 * Passes every broadcast it receives to one optional callback, so a screen can react to broadcasts
 * without subclassing. The callback is given at construction or replaced later through
 * setListener, and with none set the intent is dropped.
 */
package com.easemob.chatuidemo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 本地广播接受器
 *
 */
public class LocalBroadcastReceiver extends BroadcastReceiver {
	OnNewRecordingListener listener;
	public LocalBroadcastReceiver(OnNewRecordingListener l){
		listener = l;
	}
	public LocalBroadcastReceiver(){}
	public void setListener(OnNewRecordingListener listener){
		this.listener = listener;
	}
	public interface OnNewRecordingListener{
		void onBroadcastReceived(Intent intent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(listener!=null)
			listener.onBroadcastReceived(intent);
	}
}
