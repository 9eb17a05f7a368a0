package com.fenretix.sdk.wepay.kernel.storage;

import android.os.Environment;

/**
 * Each constant maps to the matching Environment directory name; getEnv is used both as the
 * sub-directory name and as the suffix of the saved-path preference key.
 */
public enum WbxStorageType {

    /**
     * Type constant for the primary shared storage directory for
     * all users. See {@link Environment#DIRECTORY_MUSIC}.
     */
    DIRECTORY_MUSIC(Environment.DIRECTORY_MUSIC),

    /**
     * Type constant for the primary shared storage directory for
     * all users. See {@link Environment#DIRECTORY_PODCASTS}.
     */
    DIRECTORY_PODCASTS(Environment.DIRECTORY_PODCASTS),

    /**
     * Type constant for the primary shared storage directory for
     * all users. See {@link Environment#DIRECTORY_RINGTONES}.
     */
    DIRECTORY_RINGTONES(Environment.DIRECTORY_RINGTONES),

    /**
     * Type constant for the primary shared storage directory for
     * all users. See {@link Environment#DIRECTORY_ALARMS}.
     */
    DIRECTORY_ALARMS(Environment.DIRECTORY_ALARMS),

    /**
     * Type constant for the primary shared storage directory for
     * all users. See {@link Environment#DIRECTORY_NOTIFICATIONS}.
     */
    DIRECTORY_NOTIFICATIONS(Environment.DIRECTORY_NOTIFICATIONS),

    /**
     * Type constant for the primary shared storage directory for
     * all users. See {@link Environment#DIRECTORY_PICTURES}.
     */
    DIRECTORY_PICTURES(Environment.DIRECTORY_PICTURES),

    /**
     * Type constant for the primary shared storage directory for
     * all users. See {@link Environment#DIRECTORY_MOVIES}.
     */
    DIRECTORY_MOVIES(Environment.DIRECTORY_MOVIES),

    /**
     * Type constant for the primary shared storage directory for
     * all users. See {@link Environment#DIRECTORY_DOWNLOADS}.
     */
    DIRECTORY_DOWNLOADS(Environment.DIRECTORY_DOWNLOADS),

    /**
     * Type constant for the primary shared storage directory for
     * all users. See {@link Environment#DIRECTORY_DCIM}.
     */
    DIRECTORY_DCIM(Environment.DIRECTORY_DCIM),

    /**
     * Type constant for the primary shared storage directory for
     * all users. See {@link Environment#DIRECTORY_DOCUMENTS}.
     */
    DIRECTORY_DOCUMENTS(Environment.DIRECTORY_DOCUMENTS),

    /**
     * Type constant for the primary shared storage directory for
     * all users. See {@link Environment#DIRECTORY_AUDIOBOOKS}.
     */
    DIRECTORY_AUDIOBOOKS(Environment.DIRECTORY_AUDIOBOOKS);

    /**
     * env is the Environment directory constant the type was declared with.
     */
    WbxStorageType(String env) {
        this.env = env;
    }

    /**
     * Never changes after construction; storage keys depend on it staying stable.
     */
    private final String env;

    public String getEnv() {
        return env;
    }

}
