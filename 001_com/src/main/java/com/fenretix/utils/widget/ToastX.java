package com.fenretix.utils.widget;

import android.app.Activity;
import android.widget.Toast;

/**
 * Toasts that are made on the activity's application context, so they outlive the page.
 */
public final class ToastX {

    private ToastX() {
    }

    public static Toast makeText(Activity activity, CharSequence text, int duration) {
        // A null text becomes an empty string, so the toast is still made.
        return Toast.makeText(activity.getApplicationContext(), text == null ? "" : text, duration);
    }
}
