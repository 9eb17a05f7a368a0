/*
 * Answers whether a runtime permission is granted, adding a hands-on probe on ROMs that RomTrait
 * reports as Oppo, Vivo or OnePlus. On those ROMs checkSelfPermission routes each listed
 * permission string to a probe that really touches the guarded resource: it opens the camera,
 * queries a content provider, reads a system service or writes a file. Most probes treat a thrown
 * exception as denied and otherwise defer to selfPermissionGranted, which wraps PermissionChecker.
 * On every other ROM, and for strings the switch does not list, only PermissionChecker decides.
 */
package com.fenretix.permissions;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.telephony.TelephonyManager;

import androidx.core.content.PermissionChecker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

/**
 * 各种权限方法的二次检验兼容方案
 */

public class CheckPermissionCompat {
    /**
     * Opens the default camera and writes its parameters back, so a blocked camera fails here. On
     * the listed ROMs at API 23 and above, the answer is the camera object's private
     * mHasPermission field, read by reflection; elsewhere PermissionChecker gives it. Unlike the
     * other probes, any exception falls back to PermissionChecker instead of returning false.
     */
    public static boolean checkCameraPermissions(Context context) {
        boolean granted = false;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters parameters = mCamera.getParameters();
            mCamera.setParameters(parameters);

            if (!permissionIsNormal() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Field field = mCamera.getClass().getDeclaredField("mHasPermission");
                field.setAccessible(true);
                granted = (boolean) field.get(mCamera);
            } else {
                granted = selfPermissionGranted(context, Permission.CAMERA.getFullName());
            }
        } catch (Exception e) {
            granted = selfPermissionGranted(context, Permission.CAMERA.getFullName());
            e.printStackTrace();
        } finally {
            // Releasing in finally frees the camera on every path, including a failed reflection
            // read.
            if (mCamera != null) {
                mCamera.release();
            }
        }
        return granted;
    }

    /**
     * Reading the audio mode is the probe. Any exception, including one from a null AudioManager,
     * returns false; otherwise PermissionChecker decides for RECORD_AUDIO.
     */
    public static boolean checkAudioPermission(Context context) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context
                    .AUDIO_SERVICE);
            audioManager.getMode();
        } catch (Exception e) {
            return false;
        }
        return selfPermissionGranted(context, Permission.RECORD_AUDIO.getFullName());
    }

    /**
     * Listing location providers is the probe, and after it the given permission string is
     * checked.
     */
    public static boolean checkLocationsPermission(Context context, String permission) {
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context
                    .LOCATION_SERVICE);
            locationManager.getAllProviders();
        } catch (Exception e) {
            return false;
        }
        return selfPermissionGranted(context, permission);
    }


    /**
     * The accelerometer lookup must not throw and BODY_SENSORS must be granted; a device without
     * that sensor returns null, which does not fail the probe.
     */
    public static boolean checkSensorsPermission(Context context) {
        boolean isSensorAvailable = true;
        try {
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context
                    .SENSOR_SERVICE);
            sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        } catch (Exception e) {
            isSensorAvailable = false;
        }
        return isSensorAvailable && selfPermissionGranted(context, Permission.BODY_SENSORS
                .getFullName());
    }

    /**
     * Queries the calendar events provider, and only a thrown exception means denied. A null
     * cursor is not treated as denial, and a non-null one is closed just to release it.
     */
    public static boolean checkCalanderPermission(Context context, String permission) {
        Cursor cursor;
        try {
            Uri calendarUri = Uri.parse("content://com.android.calendar/events");
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(calendarUri, null, null, null, null);
        } catch (Exception e) {
            return false;
        }
        if (cursor != null) {
            cursor.close();
        }
        return selfPermissionGranted(context, permission);
    }

    /**
     * The same provider probe, run against the failed-SMS box with a fixed projection sorted by
     * date descending.
     */
    public static boolean checkSMSPermission(Context context, String permission) {
        Cursor cursor;
        try {
            Uri smsUri = Uri.parse("content://sms/failed");
            String[] projection = new String[]{Telephony.Sms._ID, Telephony.Sms.ADDRESS,
                    Telephony.Sms.PERSON, Telephony.Sms.BODY, Telephony.Sms.DATE, Telephony
                    .Sms.TYPE};
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(smsUri, projection, null, null, "date desc");
        } catch (Exception e) {
            return false;
        }
        if (cursor != null) {
            cursor.close();
        }
        return selfPermissionGranted(context, permission);
    }


    /**
     * Queries phone contact data; this probe serves both contacts permissions and GET_ACCOUNTS.
     */
    public static boolean checkContactsPermission(Context context, String permission) {
        Cursor cursor;
        try {
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone
                            .CONTENT_URI,
                    null,
                    null, null,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (null != cursor) {
            cursor.close();
        }
        return selfPermissionGranted(context, permission);
    }

    @SuppressWarnings("MissingPermission")
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static boolean checkReadPhoneStatePermission(Context context, String permission) {
        boolean granted = true;
        TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context
                .TELEPHONY_SERVICE);
        // The device id read probes READ_PHONE_STATE alone, and only below Android 10, where it
        // needs no privileged permission. A null TelephonyManager there also ends up in the catch,
        // because the resulting NullPointerException is reported as not granted.
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && Permission.READ_PHONE_STATE.getFullName().equals(permission)) {
                phoneMgr.getDeviceId();
            }
            // Every other string routed here, and READ_PHONE_STATE from Android 10 on, arrives
            // with no probe run, so PermissionChecker alone decides.
            granted = selfPermissionGranted(context, permission);
        } catch (Exception e) {
            granted = false;
        }
        return granted;
    }

    /**
     * Creates and deletes an empty permission.ymt file, in the external cache dir from Android 11
     * on and in the external storage root before that. FileNotFoundException, thrown when the file
     * cannot be opened, returns false. Any other IOException is only logged, and PermissionChecker
     * decides. Serves both read and write storage.
     */
    public static boolean checkWritePermission(Context context, String permission) {
        try {
            File file = null;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                file = new File(context.getExternalCacheDir(),"permission.ymt");
            } else {
                file = new File(Environment.getExternalStorageDirectory(), "permission.ymt");
            }
            FileOutputStream stream = new FileOutputStream(file);
            stream.flush();
            stream.close();
            file.delete();
        } catch (FileNotFoundException e) {
            return false;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return selfPermissionGranted(context, permission);
    }

    /**
     * Case labels share a probe by falling through. permission must be non-null on the listed
     * ROMs, because switching on a null String throws NullPointerException. Unlisted strings such
     * as the Bluetooth ones leave the switch and reach PermissionChecker.
     */
    public static boolean checkSelfPermission(Context context, String permission) {
        //oppo、vivo、一加机型需要额外校验
        if (!permissionIsNormal()) {
            switch (permission) {
                case "android.permission.CAMERA":
                    return checkCameraPermissions(context);
                case "android.permission.READ_SMS":
                case "android.permission.SEND_SMS":
                case "android.permission.RECEIVE_SMS":
                case "android.permission.RECEIVE_MMS":
                case "android.permission.RECEIVE_WAP_PUSH":
                    return checkSMSPermission(context, permission);
                case "android.permission.READ_CALENDAR":
                case "android.permission.WRITE_CALENDAR": {
                    return checkCalanderPermission(context, permission);
                }
                case "android.permission.READ_CONTACTS":
                case "android.permission.WRITE_CONTACTS":
                case "android.permission.GET_ACCOUNTS": {
                    return checkContactsPermission(context, permission);
                }
                case "android.permission.READ_PHONE_STATE":
                case "android.permission.READ_CALL_LOG":
                case "android.permission.WRITE_CALL_LOG":
                case "android.permission.CALL_PHONE":
                case "android.permission.USE_SIP":
                case "android.permission.PROCESS_OUTGOING_CALLS":
                case "com.android.voicemail.permission.ADD_VOICEMAIL": {
                    return checkReadPhoneStatePermission(context, permission);
                }
                case "android.permission.ACCESS_FINE_LOCATION":
                case "android.permission.ACCESS_COARSE_LOCATION": {
                    return checkLocationsPermission(context, permission);
                }
                case "android.permission.WRITE_EXTERNAL_STORAGE":
                case "android.permission.READ_EXTERNAL_STORAGE":
                    return checkWritePermission(context, permission);
                case "android.permission.RECORD_AUDIO": {
                    return checkAudioPermission(context);
                }
                case "android.permission.BODY_SENSORS": {
                    return checkSensorsPermission(context);
                }
            }
        }
        return selfPermissionGranted(context, permission);
    }

    /**
     * True unless RomTrait reports Oppo, Vivo or OnePlus; this gates every probe above.
     */
    public static boolean permissionIsNormal() {
        return !(RomTrait.isOppo() || RomTrait.isVivo() || RomTrait.isOnePlus());
    }

    /**
     * Only PERMISSION_GRANTED counts. Every denied result from PermissionChecker, including a
     * permission that is allowed but blocked by its app op, gives false.
     */
    public static boolean selfPermissionGranted(Context context, String permissions) {
        if (!(PermissionChecker.checkSelfPermission(context, permissions) == PermissionChecker
                .PERMISSION_GRANTED)) {
            return false;
        }
        return true;
    }
}
