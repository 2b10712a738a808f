/*
 * Forwards each received broadcast Intent, unchanged, to one OnNewRecordingListener. The listener
 * is given in the constructor or later through setListener. Broadcasts that arrive while no
 * listener is set are dropped.
 */
package com.renritor.yuzu.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LocalBroadcastReceiver extends BroadcastReceiver {

    OnNewRecordingListener listener;
    public LocalBroadcastReceiver(OnNewRecordingListener listener) {
        this.listener = listener;
    }
    public LocalBroadcastReceiver() {

    }

    public void setListener(OnNewRecordingListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Registration decides which actions arrive here. This method does no filtering of its
        // own.
        if(listener!=null){
            listener.onBroadcastReceived(intent);
        }
    }
    public interface OnNewRecordingListener {
        void onBroadcastReceived(Intent intent);
    }
}
