/*
 * Stores the chat message switches (notification, sound, vibrate, speaker) as booleans in one
 * private preferences file. A single shared instance wraps that file, and each switch has a getter
 * that falls back to true when the key was never written, plus a setter that saves the new value.
 */
package com.easemob.chatuidemo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The chat message settings (notification, sound, vibrate, speaker), all on until changed.
 */
public class PreferenceUtils {
	private static final String PREFERENCE_NAME = "saveInfo";
	private static final String SHARED_KEY_SETTING_NOTIFICATION = "shared_key_setting_notification";
	private static final String SHARED_KEY_SETTING_SOUND = "shared_key_setting_sound";
	private static final String SHARED_KEY_SETTING_VIBRATE = "shared_key_setting_vibrate";
	private static final String SHARED_KEY_SETTING_SPEAKER = "shared_key_setting_speaker";

	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	private static PreferenceUtils instance;
	private final SharedPreferences preferences;

	private PreferenceUtils(Context context) {
		preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized so that two threads calling at once cannot each build an instance. Only the
	 * application context is kept, so the instance never holds on to the activity that first asked
	 * for it; any later context argument is ignored.
	 */
	public static synchronized PreferenceUtils getInstance(Context context) {
		if (instance == null) {
			instance = new PreferenceUtils(context.getApplicationContext());
		}
		return instance;
	}

	public boolean getSettingMsgNotification() {
		// True when the key is missing, so a fresh install starts with every switch on.
		return preferences.getBoolean(SHARED_KEY_SETTING_NOTIFICATION, true);
	}

	public void setSettingMsgNotification(boolean on) {
		// apply saves to disk in the background, but the next getter already reads the new value
		// from memory.
		preferences.edit().putBoolean(SHARED_KEY_SETTING_NOTIFICATION, on).apply();
	}

	public boolean getSettingMsgSound() {
		return preferences.getBoolean(SHARED_KEY_SETTING_SOUND, true);
	}

	public void setSettingMsgSound(boolean on) {
		preferences.edit().putBoolean(SHARED_KEY_SETTING_SOUND, on).apply();
	}

	public boolean getSettingMsgVibrate() {
		return preferences.getBoolean(SHARED_KEY_SETTING_VIBRATE, true);
	}

	public void setSettingMsgVibrate(boolean on) {
		preferences.edit().putBoolean(SHARED_KEY_SETTING_VIBRATE, on).apply();
	}

	public boolean getSettingMsgSpeaker() {
		return preferences.getBoolean(SHARED_KEY_SETTING_SPEAKER, true);
	}

	public void setSettingMsgSpeaker(boolean on) {
		preferences.edit().putBoolean(SHARED_KEY_SETTING_SPEAKER, on).apply();
	}
}
