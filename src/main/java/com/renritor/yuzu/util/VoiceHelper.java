/*
 * Keeps one shared SoundPool that holds a single sound and plays it. LoadVoice must run before
 * Play, because the pool stays null until then, and repeated loads are ignored.
 */
package com.renritor.yuzu.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.renritor.yuzu.R;

public class VoiceHelper {

    private static SoundPool soundPool;

    public static void LoadVoice(Context context) {
        if (soundPool == null) {
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
            soundPool.load(context, R.raw.egg_sound, 1);

        }
    }

    public static void Play(int id, int flag) {
        // flag is the loop count: 0 plays once and -1 loops forever.
        soundPool.play(getVoiceOrder(id), 1, 1, 0, flag, 1);
    }

    // Only one sound is loaded, so every id maps to sound 1
    private static int getVoiceOrder(int id) {
        return 1;
    }
}
