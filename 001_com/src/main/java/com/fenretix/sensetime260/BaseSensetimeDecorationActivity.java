/*
 * Extends the liveness base activity with a portrait, edge-to-edge window and a
 * camera-plus-storage permission check that finishes the activity when any permission is missing.
 * Permissions are only checked here, never requested, and subclasses react through
 * onCheckPermissionFailure.
 */
package com.fenretix.sensetime260;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.annotation.Nullable;

import com.fenretix.sensetime260.camera.SenseCameraPreview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseSensetimeDecorationActivity extends BaseSensetimeActivity implements Camera.PreviewCallback, SenseCameraPreview.CameraListener {

    public boolean checkPermission(String... permissions) {
        // Before API 23 the check passes without asking the system; an empty argument list also
        // passes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate runs first, so file copying, camera building and SDK init happen before
        // the permission check.
        if (isFinishing()) {
            return;
        }
        onTopNavigationAdapter();
        List<String> permissions = new ArrayList<>(Collections.singletonList(Manifest.permission.CAMERA));
        // Example: API 30, or API 29 without legacy storage, needs READ_EXTERNAL_STORAGE; API 29
        // with legacy storage, or API 28, needs WRITE_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && (Build.VERSION.SDK_INT != Build.VERSION_CODES.Q || !Environment.isExternalStorageLegacy())) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        String[] permissionArr = permissions.toArray(new String[0]);
        if (!checkPermission(permissionArr)) {
            // The hook runs before finish() is requested, letting the subclass report the failure
            // first.
            onCheckPermissionFailure();
            finish();
        }
    }

    // Locks portrait orientation and draws the content under a transparent status bar
    public void onTopNavigationAdapter() {
        int androidVersionCode = Build.VERSION.SDK_INT;
        // Portrait is not requested on API 26 and 27.
        if (androidVersionCode != Build.VERSION_CODES.O && androidVersionCode != Build.VERSION_CODES.O_MR1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setFitsSystemWindows(true);
        // On API 23 and above the status bar also gets dark icons; older versions get a stable
        // layout instead.
        getWindow().getDecorView().setSystemUiVisibility(
                androidVersionCode >= Build.VERSION_CODES.M ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        );
    }

    public abstract void onCheckPermissionFailure();

}
