/*
 * Keeps at most one MediaPlayer. playUrl releases any earlier player, then prepares the new URL in
 * the background and starts it once preparation ends; pause and stop act on whichever player is
 * current.
 */
package com.renritor.yuzu.util;

import android.media.AudioAttributes;
import android.media.MediaPlayer;

/**
 * Plays one piece of music from a URL at a time.
 */
public class MusicPlayerUtils {

    private MediaPlayer player;

    public void playUrl(String url) {
        // Releasing the previous player first is what keeps a single track playing at a time.
        stop();
        try {
            player = new MediaPlayer();
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
            player.setDataSource(url);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            // prepareAsync returns at once and playback begins in onPrepared above, so playUrl
            // returns before any sound starts.
            player.prepareAsync();
        } catch (Exception e) {
            LogE.e("MusicPlayerUtils", "play failed: " + e);
            stop();
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void stop() {
        if (player != null) {
            try {
                // stop throws IllegalStateException while the player is idle or still preparing;
                // it is swallowed so that release below still runs.
                player.stop();
            } catch (IllegalStateException e) {
                // not started yet
            }
            player.release();
            player = null;
        }
    }
}
