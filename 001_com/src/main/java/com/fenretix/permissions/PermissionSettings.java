/*
 * Checks runtime permissions, starts a request through PermissionRequestActivity when any is
 * missing, and keeps two marks in one private SharedPreferences file: the full names of
 * permissions the user refused for good, and whether the extra SMS grant step for
 * RomTrait.isMiui() devices was done. requestPermission first checks the list and the SMS mark,
 * and hands over to the request screen only when either fails; the screen's three outcomes go to
 * the caller's grant, denied or never-ask callbacks. Every check and request writes its boolean
 * outcome through recordCheckResult and recordRequestResult into two volatile fields. The two
 * dialogs let the caller explain a refusal and either retry or open this app's page in the system
 * settings.
 */
package com.fenretix.permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;

import com.fenretix.utils.function.Blocker;
import com.fenretix.utils.function.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Checks and requests runtime permissions, and remembers which ones the user refused for good
 * (so they are not asked again but sent to the system settings instead).
 */
public final class PermissionSettings {

    /**
     * Single shared instance; the constructor is private, so all state lives in this object and in
     * the preferences file.
     */
    public static final PermissionSettings INSTANCE = new PermissionSettings();

    private static final String SP_NAME = "FENRETIX_PERMISSIONS";
    /**
     * Holds a string set of full permission names, written by saveUserRefusePermissions and
     * removeUserRefusePermissions and read by shouldShowRequestPermissionRationale.
     */
    private static final String KEY_REFUSED = "USER_REFUSE_PERMISSIONS";
    /**
     * Stays false until putMiuiSmsPermissionMark sets it; while false, a list holding RECEIVE_SMS
     * always goes to the request screen when RomTrait.isMiui() is true.
     */
    private static final String KEY_MIUI_SMS = "MIUI_SMS_PERMISSION_MARK";

    /**
     * Latest outcomes, written only through the two functions below; volatile so a write on one
     * thread is seen by reads on another.
     */
    private volatile Boolean lastCheckResult;
    private volatile Boolean lastGrantResult;

    /** Records the outcome of the latest permission check. */
    public final Function1<Boolean, Unit> recordCheckResult = value -> {
        lastCheckResult = value;
        return Unit.INSTANCE;
    };

    /** Records the outcome of the latest permission request. */
    public final Function1<Boolean, Unit> recordRequestResult = value -> {
        lastGrantResult = value;
        return Unit.INSTANCE;
    };

    private PermissionSettings() {
    }

    private SharedPreferences sp(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * True when every permission in the list is granted.
     */
    public boolean checkPermission(Context context, List<Permission> permissions) {
        boolean granted = true;
        // A null entry is skipped and counts as granted, so an empty or all-null list yields true;
        // the loop stops at the first missing permission.
        for (Permission permission : permissions) {
            if (permission != null && !CheckPermissionCompat.checkSelfPermission(context, permission.getFullName())) {
                granted = false;
                break;
            }
        }
        // Recorded on every call, including the ones made from requestPermission.
        recordCheckResult.invoke(granted);
        return granted;
    }

    /**
     * Runs onGrant at once when the permissions are held; otherwise asks for them and runs onGrant once granted.
     */
    public void checkPermission(Activity activity, List<Permission> permissions, Blocker onGrant) {
        // No denied or never-ask callback is passed, so a refusal only records false and the
        // caller hears nothing.
        requestPermission(activity, permissions, onGrant, null, null);
    }

    public void checkPermission(Activity activity, Permission permission, Blocker onGrant) {
        checkPermission(activity, Collections.singletonList(permission), onGrant);
    }

    public void requestPermission(Activity activity, Permission permission, Blocker onGrant,
                                  Consumer<List<PermissionGroup>> onDenied, Consumer<List<PermissionGroup>> onNeverAskAgain) {
        requestPermission(activity, Collections.singletonList(permission), onGrant, onDenied, onNeverAskAgain);
    }

    /**
     * Asks for the permissions that are not yet held (through {@link PermissionRequestActivity}) and reports
     * the outcome to one of the three callbacks, any of which may be null.
     */
    public void requestPermission(Activity activity, List<Permission> permissions, Blocker onGrant,
                                  Consumer<List<PermissionGroup>> onDenied, Consumer<List<PermissionGroup>> onNeverAskAgain) {
        // RECEIVE_SMS is passed on only when the list holds it, so the SMS mark check below is
        // false for every other list.
        Permission sms = permissions.contains(Permission.RECEIVE_SMS) ? Permission.RECEIVE_SMS : null;
        // Both the runtime grant and the SMS mark must hold to skip the screen; for example
        // RECEIVE_SMS granted but the mark unset, with RomTrait.isMiui() true, still opens it.
        if (checkPermission(activity, permissions) && !isNeedMiuiSmsPermission(activity, sms)) {
            recordRequestResult.invoke(true);
            if (onGrant != null) onGrant.block();
            return;
        }
        // Each outcome records its result before calling back, so lastGrantResult is set even when
        // that callback is null.
        PermissionRequestActivity.goRequestPermission(activity, permissions,
                () -> {
                    recordRequestResult.invoke(true);
                    if (onGrant != null) onGrant.block();
                },
                groups -> {
                    recordRequestResult.invoke(false);
                    if (onDenied != null) onDenied.accept(groups);
                },
                groups -> {
                    recordRequestResult.invoke(false);
                    if (onNeverAskAgain != null) onNeverAskAgain.accept(groups);
                });
    }

    /**
     * True when some of the permissions is not held and the user has not refused it for good, so asking makes sense.
     */
    public boolean shouldShowRequestPermissionRationale(Context context, List<Permission> permissions) {
        // A missing key reads as an empty set, so nothing counts as refused.
        Set<String> refused = sp(context).getStringSet(KEY_REFUSED, Collections.emptySet());
        for (Permission permission : permissions) {
            // Nulls and permissions refused for good never make the answer true. Example: CAMERA
            // refused for good and not held, storage held, gives false.
            if (permission == null || refused.contains(permission.getFullName())) continue;
            if (!CheckPermissionCompat.checkSelfPermission(context, permission.getFullName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * On MIUI, reading SMS codes needs a second, vendor-side grant; true until the user has been sent to grant it once.
     */
    public boolean isNeedMiuiSmsPermission(Context context, Permission permission) {
        return permission == Permission.RECEIVE_SMS
                && RomTrait.isMiui()
                && !sp(context).getBoolean(KEY_MIUI_SMS, false);
    }

    public void putMiuiSmsPermissionMark(Context context) {
        sp(context).edit().putBoolean(KEY_MIUI_SMS, true).apply();
    }

    public void saveUserRefusePermissions(Context context, List<Permission> permissions) {
        // The set from getStringSet is copied before it is changed, since the instance returned by
        // SharedPreferences must not be modified; adding a name already present leaves the set as
        // it was.
        Set<String> refused = new HashSet<>(sp(context).getStringSet(KEY_REFUSED, Collections.emptySet()));
        for (Permission permission : permissions) refused.add(permission.getFullName());
        sp(context).edit().putStringSet(KEY_REFUSED, refused).apply();
    }

    public void removeUserRefusePermissions(Context context, List<Permission> permissions) {
        Set<String> refused = new HashSet<>(sp(context).getStringSet(KEY_REFUSED, Collections.emptySet()));
        List<String> names = new ArrayList<>();
        for (Permission permission : permissions) names.add(permission.getFullName());
        // Names not in the set are ignored; removing them lets
        // shouldShowRequestPermissionRationale report those permissions again.
        refused.removeAll(names);
        sp(context).edit().putStringSet(KEY_REFUSED, refused).apply();
    }

    /**
     * Explains a refusal; the confirm button runs onRetry (when given).
     */
    public void showAlertDialog(Activity activity, CharSequence message, Blocker onRetry) {
        // Nothing is shown for a null or finishing activity, so a late callback does not build a
        // dialog on a closing screen.
        if (activity == null || activity.isFinishing()) return;
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    if (onRetry != null) onRetry.block();
                })
                .show();
    }

    /**
     * Explains a permanent refusal and offers to open this app's page in the system settings.
     */
    public void goGrant(Activity activity, CharSequence message) {
        if (activity == null || activity.isFinishing()) return;
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    // Opens the application details screen for this package, where the user can
                    // grant what the system no longer asks for; this dialog stays cancelable,
                    // unlike showAlertDialog.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent);
                })
                .show();
    }
}
