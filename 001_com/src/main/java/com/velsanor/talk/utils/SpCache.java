package com.velsanor.talk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.velsanor.common.baseapp.BaseApplication;

/**
 * Small values kept across starts, each in a named preferences file (the cache) under a key.
 */
public class SpCache {

    public interface SpCallback<T> {
        void onCall(T value);
    }

    /**
     * The cache name is the file name. Each distinct name is its own file.
     */
    private static SharedPreferences prefs(String cacheName) {
        return BaseApplication.getAppContext().getSharedPreferences(cacheName, Context.MODE_PRIVATE);
    }

    public static void putString(String cacheName, String key, String value) {
        // apply writes in the background. A getString right after already sees the new value.
        prefs(cacheName).edit().putString(key, value).apply();
    }

    /** The stored value, null when there is none. */
    public static String getString(String cacheName, String key) {
        return prefs(cacheName).getString(key, null);
    }

    /** Reads the value off the main thread and hands it to the callback on the main thread. */
    public static void getStringAsync(final String cacheName, final String key, final SpCallback<String> callback) {
        // Bound to the main looper, so this may be called from any thread.
        final Handler main = new Handler(Looper.getMainLooper());
        // Starts a new thread for every call.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String value = getString(cacheName, key);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback is allowed; the value is still read and then dropped.
                        if (callback != null) {
                            callback.onCall(value);
                        }
                    }
                });
            }
        }, "SpCache").start();
    }
}
