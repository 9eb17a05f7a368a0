package com.velsanor.talk.ui.setting.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.velsanor.common.baseapp.BaseApplication;

/**
 * Whether a new-message notification rings and vibrates, kept in the "velsanorNotification"
 * preference file; both are on until switched off.
 */
public class NotificationSettings {

    private static final String PREFS_NAME = "velsanorNotification";
    private static final String SOUND_KEY = "sound";
    private static final String VIBRATE_KEY = "vibrate";

    /**
     * Defaults to true, so the sound plays until false is stored under "sound".
     */
    public static boolean isSoundEnabled() {
        return prefs().getBoolean(SOUND_KEY, true);
    }

    public static boolean isVibrateEnabled() {
        return prefs().getBoolean(VIBRATE_KEY, true);
    }

    /**
     * The file is looked up on every call instead of being kept in a field, so the class needs no
     * setup and keeps no state.
     */
    private static SharedPreferences prefs() {
        return BaseApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
