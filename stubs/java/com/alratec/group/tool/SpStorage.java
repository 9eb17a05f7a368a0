// Stand-in for the Octopus ad SDK preference store (file "octopus_sp"); values are kept as strings.
package com.alratec.group.tool;

import android.content.Context;

public class SpStorage {
    private static final String FILE = "octopus_sp";

    public static void put(Context context, String key, Object value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, String.valueOf(value)).apply();
    }

    public static Object get(Context context, String key, Object def) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, def == null ? null : String.valueOf(def));
    }
}
