/*
 * Static helpers that read the device brand, model, OS release and default language, and derive a
 * device identifier. On API 28 and below, getDeviceId uses the telephony device ID when
 * READ_PHONE_STATE is granted; otherwise it falls back to getAndroidId. Both methods share one
 * preference key, so whatever value is stored there first is reused by later getAndroidId calls.
 */
package com.velsanor.talk.utils;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class DeviceUtils {

	public static String getBrand(){
		return android.os.Build.BRAND;
	}

	public static String getLanguage(){
		Locale locale = Locale.getDefault();
		return locale.getLanguage();
	}

	public static Locale[] getAvailableLocales(){
		return Locale.getAvailableLocales();
	}

	public static String getModel(){
		return android.os.Build.MODEL;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * android ID
	 */
	public static String getAndroidId(Context context){
		String androidId = "";
		// Once the key holds a non-empty value, settings are never queried again, even if
		// getDeviceId wrote a telephony ID there.
		if (TextUtils.isEmpty(PreferenceUtils.getString(context, "android_imei_oaid"))){
			androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			PreferenceUtils.put(context, "android_imei_oaid", androidId);
		} else {
			androidId = PreferenceUtils.getString(context, "android_imei_oaid");
		}
		return androidId;
	}

	/**
	 *    getDeviceId()方法的功能
	 *    返回手机的IEMI号码;对于CDMA手机，返回的是MEID ESN的IEMI码。需要READ_PHONE_STATE权限；
	 *    也就是如果你要使用getDeviceId方法，你就要在权限中添加<uses-permission android:name="android.permission.READ_PHONE_STATE"
	 *    取不到时使用 android ID
	 */
	public static String getDeviceId(Context context){
		String uuid = "";
		if (context == null) {
			return "";
		}
		// Above API 28 no telephony lookup is attempted.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
			if (TextUtils.isEmpty(uuid)) {
				uuid = getAndroidId(context);
			}
		}else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// 0 equals PackageManager.PERMISSION_GRANTED, so any other result sends the lookup
				// to the Android ID.
				if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != 0)
				{
					uuid = getAndroidId(context);
				} else {
					TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
					if (tm != null){
						uuid = tm.getDeviceId();
					}
				}
			} else {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm !=null){
					uuid = tm.getDeviceId();
				}
			}
			// Only this branch stores its result, possibly empty, under the shared key.
			PreferenceUtils.put(context,"android_imei_oaid",uuid);

		}
		// Covers a null TelephonyManager or an empty device ID.
		if (TextUtils.isEmpty(uuid)){
			uuid = getAndroidId(context);
		}
		return uuid;
	}

}
