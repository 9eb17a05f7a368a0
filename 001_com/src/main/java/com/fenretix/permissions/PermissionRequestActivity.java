/*
 * Asks the user for a set of runtime permissions and reports the outcome to callbacks supplied by
 * the caller. goRequestPermission stores the callbacks in static fields and starts this activity
 * with the permissions in an intent extra. onCreate either reports a grant at once or issues the
 * system request, and onRequestPermissionsResult sorts each permission into granted, denied or
 * never-ask-again, updates the records kept by PermissionSettings and runs at most one callback.
 * finish clears the static callbacks, so each goRequestPermission call replaces whatever callbacks
 * were stored before.
 */
package com.fenretix.permissions;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.fenretix.utils.extentions.ListX;
import com.fenretix.utils.extentions.MapX;
import com.fenretix.utils.extentions.ObjectX;
import com.fenretix.utils.function.Blocker;
import com.fenretix.utils.function.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class PermissionRequestActivity extends AppCompatActivity {
    private static final String KEY_INPUT_PERMISSION = "KEY_INPUT_PERMISSION";
    /**
     * onRequestPermissionsResult ignores results that carry any other request code.
     */
    private static final int REQUEST_CODE = 7854;
    private ObjectAnimator argbAnimator;

    /**
     * Shared by all instances: written by goRequestPermission, read by the result handling and
     * cleared in finish.
     */
    private static Blocker onGrant;
    private static Consumer<List<PermissionGroup>> onPermissionDenied;
    private static Consumer<List<PermissionGroup>> onNeverAskAgain;

    /**
     * Yields an empty list when there is no intent or the extra is missing, so later steps never
     * see null.
     */
    private List<Permission> getPermissionList() {
        Intent intent = getIntent();
        if (intent == null) {
            return Collections.emptyList();
        }
        List<Permission> permissions = intent.getParcelableArrayListExtra(KEY_INPUT_PERMISSION);
        return permissions == null ? Collections.emptyList() : permissions;
    }

    public static void goRequestPermission(
            Activity context, List<Permission> permissions,
            Blocker onGrant,
            Consumer<List<PermissionGroup>> onPermissionDenied,
            Consumer<List<PermissionGroup>> onNeverAskAgain
    ) {
        PermissionRequestActivity.onGrant = onGrant;
        PermissionRequestActivity.onPermissionDenied = onPermissionDenied;
        PermissionRequestActivity.onNeverAskAgain = onNeverAskAgain;
        Intent intent = new Intent(context, PermissionRequestActivity.class);
        // Copied into an ArrayList because putParcelableArrayListExtra accepts only that type.
        intent.putParcelableArrayListExtra(KEY_INPUT_PERMISSION, new ArrayList<>(permissions));
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        // Clearing the static fields drops the references to the caller's callbacks, so their
        // captured objects are not held after this activity is done.
        super.finish();
        PermissionRequestActivity.onGrant = null;
        PermissionRequestActivity.onNeverAskAgain = null;
        PermissionRequestActivity.onPermissionDenied = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runtime permissions start at API level 23, so on older versions the activity simply
        // closes and no callback is run.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            finish();
            return;
        }

        // Fades the window background to transparent over 100 ms; ArgbEvaluator interpolates each
        // colour channel instead of the raw int.
        this.argbAnimator = ObjectAnimator.ofInt(getWindow().getDecorView(), "backgroundColor", 0/*透明颜色*/);
        this.argbAnimator.setDuration(100);
        this.argbAnimator.setEvaluator(new ArgbEvaluator());
        this.argbAnimator.start();

        List<Permission> permissionList = getPermissionList();

        // When every permission is already held and the extra SMS check raises no need, onGrant
        // runs without showing any system dialog.
        if (PermissionSettings.INSTANCE.checkPermission(this, permissionList) &&
                !PermissionSettings.INSTANCE.isNeedMiuiSmsPermission(this, ListX.find(permissionList, permission -> permission == Permission.RECEIVE_SMS))
        ) {
            ObjectX.safeRun(onGrant, Blocker::block);
            finish();
        } else {
            // The platform request takes the permission strings, so each enum is mapped to its
            // full name.
            ActivityCompat.requestPermissions(this, ListX.map(permissionList, Permission::getFullName).toArray(new String[0]), REQUEST_CODE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.argbAnimator != null && this.argbAnimator.isStarted()) {
            this.argbAnimator.cancel();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Android reports an empty grantResults array when the request is interrupted; that case
        // skips straight to finish with no callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && REQUEST_CODE == requestCode && grantResults.length > 0) {
            // Pairs each requested permission string with a flag for PERMISSION_GRANTED, then
            // converts the keys to Permission through Permission::toEnum.
            Map<Permission, Boolean> grantMap =
                    MapX.toMapKey(
                            MapX.toMap(permissions, ListX.map(ListX.toNumber(grantResults), i -> i.equals(PackageManager.PERMISSION_GRANTED)).toArray(new Boolean[0])),
                            Permission::toEnum);
            Set<Permission> permissionSet = grantMap.keySet();
            if (
                    ListX.none(new ArrayList<>(grantMap.values()), granted -> !granted) &&
                            !PermissionSettings.INSTANCE.isNeedMiuiSmsPermission(this, grantMap.containsKey(Permission.RECEIVE_SMS) ? Permission.RECEIVE_SMS : null)
            ) {
                // A full grant clears any stored refusal records for these permissions before
                // onGrant runs.
                PermissionSettings.INSTANCE.removeUserRefusePermissions(this, new ArrayList<>(permissionSet));
                ObjectX.safeRun(onGrant, Blocker::block);
            } else {
                // TreeSet orders enums by declaration order and removes duplicates, so denying
                // both READ_CALENDAR and WRITE_CALENDAR produces a single CALENDAR entry.
                Set<PermissionGroup> deniedPermGroups = new TreeSet<>();
                Set<PermissionGroup> neverAskagainPermGroups = new TreeSet<>();
                List<Permission> deniedPermissions = new ArrayList<>();
                List<Permission> neverAskagainPermissions = new ArrayList<>();
                for (Permission perm : permissionSet) {
                    // RECEIVE_SMS can be granted by the system yet still fail the extra SMS check;
                    // such a permission is marked and treated as never-ask-again.
                    boolean isRefusing = Permission.RECEIVE_SMS == perm
                            && PermissionSettings.INSTANCE.isNeedMiuiSmsPermission(this, perm);
                    if (isRefusing) {
                        PermissionSettings.INSTANCE.putMiuiSmsPermissionMark(this);
                    }
                    if (!isRefusing && Boolean.TRUE.equals(grantMap.get(perm))) {
                        continue;
                    }
                    // When no rationale should be shown after a denial, the user chose "never ask
                    // again". Granted permissions are skipped above.
                    if (isRefusing || !ActivityCompat.shouldShowRequestPermissionRationale(this, perm.getFullName())) {
                        neverAskagainPermGroups.add(PermissionGroup.toEnum(perm));
                        neverAskagainPermissions.add(perm);
                    } else {
                        deniedPermGroups.add(PermissionGroup.toEnum(perm));
                        deniedPermissions.add(perm);
                    }
                }
                // An ordinary denial takes precedence: if any permission lands here, only
                // onPermissionDenied runs, and never-ask-again permissions from the same request
                // are not saved.
                if (!deniedPermGroups.isEmpty()) {
                    // 移除被拒绝权限的记录
                    PermissionSettings.INSTANCE.removeUserRefusePermissions(this, deniedPermissions);
                    // 调用回调
                    ObjectX.safeRun(onPermissionDenied, denied -> { denied.accept(new ArrayList<>(deniedPermGroups)); });
                    finish();
                    return;
                } else if (!neverAskagainPermGroups.isEmpty()) {
                    // 记录被拒绝的权限对象
                    PermissionSettings.INSTANCE.saveUserRefusePermissions(this, neverAskagainPermissions);
                    // 调用回调
                    ObjectX.safeRun(onNeverAskAgain, neverAskAgain -> { neverAskAgain.accept(new ArrayList<>(neverAskagainPermGroups)); });
                } else {
                    // Reached when the loop put nothing in either set.
                    ObjectX.safeRun(onGrant, Blocker::block);
                }
            }
        }
        // Every path ends here except the denied branch, which has already called finish and
        // returned.
        finish();
    }
}
