package com.fenretix.sdk.sms;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS inbox while a payment waits for its SMS code and hands the code of each new
 * message to the listener. Without the permission to read SMS it watches nothing.
 */
public class SmsObserveHelper extends ContentObserver {

    private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");
    /** A run of 4 to 8 digits standing alone. */
    private static final Pattern CODE_PATTERN = Pattern.compile("(?<!\\d)(\\d{4,8})(?!\\d)");

    private final Activity mActivity;
    private OnSmsObserveListener mListener;

    public SmsObserveHelper(Activity activity, OnSmsObserveListener listener) {
        // A handler on the main looper makes onChange, and so the listener, run on the main
        // thread.
        super(new Handler(Looper.getMainLooper()));
        this.mActivity = activity;
        this.mListener = listener;
        // Without READ_SMS the observer is never registered, so no code ever arrives.
        if (activity.checkCallingOrSelfPermission(Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED) {
            activity.getContentResolver().registerContentObserver(SMS_INBOX, true, this);
        }
    }

    /**
     * The verification code in a message text, or "" when it has none.
     */
    public static CharSequence matcherBody(String body) {
        if (TextUtils.isEmpty(body)) return "";
        Matcher matcher = CODE_PATTERN.matcher(body);
        // Only the first run of digits in the text counts.
        return matcher.find() ? matcher.group(1) : "";
    }

    @Override
    public void onChange(boolean selfChange) {
        if (mListener == null) return;
        // Only the newest inbox message is read, by date; older ones are never looked at.
        try (Cursor cursor = mActivity.getContentResolver().query(SMS_INBOX, new String[]{"body"}, null, null, "date desc")) {
            if (cursor != null && cursor.moveToFirst()) {
                CharSequence code = matcherBody(cursor.getString(0));
                if (!TextUtils.isEmpty(code)) {
                    mListener.onSmsResult(code);
                }
            }
        } catch (SecurityException ignored) {
            // the permission was taken back
        }
    }

    public void dispose() {
        // The listener is cleared first, so a change already queued reports nothing.
        mListener = null;
        mActivity.getContentResolver().unregisterContentObserver(this);
    }
}
