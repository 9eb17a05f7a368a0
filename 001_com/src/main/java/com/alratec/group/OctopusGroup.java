/*
 * Static entry point that initializes the SDK and holds process-wide settings. The init and
 * asyncInit variants that take a controller store it, the async ones clear the syncInit flag, and
 * those given an OAID persist it under the __OAID__ key and copy it into the shared RequestInfo's
 * device info before handing the app ID and OAID to the SdkInitializer singleton. The other
 * setters either keep a value in a static field or forward it to SdkInitializer or
 * PersonalizedAdsHelper.
 */
package com.alratec.group;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.RequiresPermission;

import com.alratec.group.manager.SdkInitializer;
import com.alratec.group.model.DevInfo;
import com.alratec.group.model.RequestInfo;
import com.alratec.group.tool.PersonalizedAdsHelper;
import com.alratec.group.tool.SpStorage;

public class OctopusGroup {

    private static String oaidVersion = "1.0.25";

    private static OctopusCustomController customController = null;
    /**
     * Starts true and is only ever set false, by the asyncInit variants; calling init afterwards
     * does not set it back.
     */
    private static boolean syncInit = true;
    private static boolean limitPersonalAds = false;

    /**
     * Empty or null OAIDs are ignored, so a value stored earlier is not overwritten. Otherwise the
     * value is saved first, then RequestInfo is initialized if it has not been, and its device
     * info, when present, gets the new OAID.
     */
    private static void saveOaid(Context context, String oaid) {
        if (!TextUtils.isEmpty(oaid)) {
            SpStorage.put(context, "__OAID__", oaid);
            RequestInfo instance = RequestInfo.getInstance(context.getApplicationContext());
            if (!instance.isInit)
                instance.init();
            DevInfo devInfo = instance.getDevInfo();
            if (devInfo != null) {
                devInfo.setOaid(oaid);
            }
        }
    }

    @RequiresPermission(Manifest.permission.INTERNET)
    public static void asyncInit(Context context, String appId) {
        // The flag is cleared before init is called, so isIsSyncInit already returns false while
        // initialization runs.
        syncInit = false;
        SdkInitializer.getInstance().init(context, appId, null);
    }

    @RequiresPermission(Manifest.permission.INTERNET)
    public static void asyncInit(Context context, String appId, OctopusCustomController controller) {
        // Stored before init is called, so getCustomController already returns it when init runs.
        customController = controller;
        syncInit = false;
        SdkInitializer.getInstance().init(context, appId, null);
    }

    @RequiresPermission(Manifest.permission.INTERNET)
    public static void asyncInit(Context context, String appId, OctopusCustomController controller, String oaid) {
        customController = controller;
        syncInit = false;
        // Saving first means getOaid returns the value before SdkInitializer is called.
        saveOaid(context, oaid);
        SdkInitializer.getInstance().init(context, appId, oaid);
    }

    @RequiresPermission(Manifest.permission.INTERNET)
    public static void init(Context context, String appId) {
        // Leaves customController untouched, so a controller set by an earlier call stays in
        // place.
        SdkInitializer.getInstance().init(context, appId, null);
    }

    @RequiresPermission(Manifest.permission.INTERNET)
    public static void init(Context context, String appId, OctopusCustomController controller) {
        customController = controller;
        SdkInitializer.getInstance().init(context, appId, null);
    }

    @RequiresPermission(Manifest.permission.INTERNET)
    public static void init(Context context, String appId, OctopusCustomController controller,
                            String oaid) {
        customController = controller;
        saveOaid(context, oaid);
        SdkInitializer.getInstance().init(context, appId, oaid);
    }

    /**
     * 获取开发者设置的自定义控制器
     */
    public static OctopusCustomController getCustomController() {
        return customController;
    }

    /**
     * 获取 OAID
     * @param context container
     * @return oaid，未设置时返回空字符串
     */
    public static String getOaid(Context context) {
        return (String) SpStorage.get(context.getApplicationContext(), "__OAID__", "");
    }

    public static String getOaidVersion() {
        return oaidVersion;
    }

    public static String getSdkVersion() {
        return "3.2.13.0";
    }

    public static boolean isIsSyncInit() {
        return syncInit;
    }

    public static boolean isLimitPersonalAds() {
        return limitPersonalAds;
    }

    public static void setDownloadDirect(boolean downloadDirect) {
        SdkInitializer.getInstance().setDownloadDirect(downloadDirect);
    }

    /**
     * Only this static flag is set; nothing here forwards it elsewhere, unlike
     * setSupportPersonalized.
     */
    public static void setLimitPersonalAds(boolean limit) {
        limitPersonalAds = limit;
    }

    /**
     * 设置OAID版本号
     * 如果不设置，默认oaid版本是1.0.25
     */
    public static void setOaidVersion(String oaidVer) {
        oaidVersion = oaidVer;
    }

    public static void setSupportPersonalized(boolean personalized) {
        PersonalizedAdsHelper.setSupportPersonalized(personalized);
    }

}
