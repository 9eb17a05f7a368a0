package com.zj.zjsdkplug.internal.cache;

import android.app.Activity;

import com.zj.zjsdkplug.internal.activity.ActivityLauncher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps who the Yw task wall is for (user key, device id, the activity it was opened from) and
 * opens a task's page.
 */
public class AdCacheManager {
    private static String userKey;
    private static String deviceId;
    private static Activity activity;

    public static synchronized void start(Activity activity) {
        AdCacheManager.activity = activity;
    }

    public static synchronized void setUserKey(String userKey) {
        AdCacheManager.userKey = userKey;
    }

    public static synchronized void setDeviceId(String deviceId) {
        AdCacheManager.deviceId = deviceId;
    }

    /**
     * Opens the task's page (a light page with the task, the user key and the device id).
     */
    public static void openTask(Activity activity, String taskId, int taskType) {
        JSONObject json = new JSONObject();
        try {
            json.put("title", "任务");
            json.put("task_id", taskId);
            json.put("task_type", taskType);
            // Only the two stored fields are read under the class lock, pairing with the
            // synchronized setters; the rest of the JSON is built outside it.
            synchronized (AdCacheManager.class) {
                json.put("user_key", userKey);
                json.put("device_id", deviceId);
            }
        } catch (JSONException ignore) {
        }
        // A null activity argument falls back to the one kept by start().
        ActivityLauncher.startLightPage(activity != null ? activity : AdCacheManager.activity, json.toString());
    }
}
