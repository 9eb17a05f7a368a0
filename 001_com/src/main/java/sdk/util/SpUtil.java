/*
 * Wraps a private SharedPreferences file behind static typed get and put methods. init must run
 * first: it builds the single instance, whose constructor stores the preferences and the
 * application context in static fields. get and put pick the typed accessor from the runtime class
 * of the value or default passed in, and both swallow failures.
 */
package sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import sdk.core.SdkComponent;

/**
 * SharedPreference 封装
 *
 */

public class SpUtil implements SdkComponent {
    private static final String prefsName = "sapi_system";
    private static SpUtil instance;
    /**
     * This is assigned only by the constructor through init. Until then, get and put throw
     * NullPointerException.
     */
    private static SharedPreferences preferences;
    private static String cachedKey;
    private static Context appContext;


    private SpUtil(Context context, String prefsName) {
        preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        appContext = context.getApplicationContext();
    }


    public static synchronized void init(Context context) {
        // Only the first init builds the instance, so later calls with another context are
        // ignored.
        if (instance == null) {
            instance = new SpUtil(context, prefsName);
        }
    }

    public static <T> T get(String key, T t) {

        Object object = null;
        // Dispatch is on the simple class name of the default, which must not be null. get("k",
        // 0L) takes the "Long" branch and calls getLong.
        String s = t.getClass().getSimpleName();
        try {
            switch (s) {
                case "String":
                default:
                    // Types outside the five fall here. The String cast then throws, and null is
                    // returned. A stored value of a different type also makes the getter throw,
                    // which gives null rather than the default.
                    object = preferences.getString(key, (String) t);
                    break;
                case "Integer":
                    object = preferences.getInt(key, (int) t);
                    break;
                case "Boolean":
                    object = preferences.getBoolean(key, (boolean) t);
                    break;
                case "Float":
                    object = preferences.getFloat(key, (float) t);
                    break;
                case "Long":
                    object = preferences.getLong(key, (long) t);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (T) object;
    }

    public static boolean put(String key, Object t) {
        SharedPreferences.Editor editor = preferences.edit();
        boolean isSuccess = false;
        // A null value throws here, outside the try. Unsupported types fail the String cast in the
        // default branch.
        String s = t.getClass().getSimpleName();
        try {
            switch (s) {
                case "String":
                default:
                    editor.putString(key, (String) t);
                    break;
                case "Integer":
                    editor.putInt(key, (int) t);
                    break;
                case "Boolean":
                    editor.putBoolean(key, (boolean) t);
                    break;
                case "Float":
                    editor.putFloat(key, (float) t);
                    break;
                case "Long":
                    editor.putLong(key, (long) t);
                    break;
            }
            // This is reached only if the typed put did not throw.
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // apply runs even after a failure and writes asynchronously, so true means the change was
        // queued, not that it is already on disk.
        editor.apply();

        return isSuccess;
    }
}
