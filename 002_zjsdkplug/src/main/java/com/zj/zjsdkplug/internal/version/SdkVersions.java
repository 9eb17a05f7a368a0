/*
 * Detects at runtime which third-party ad and content SDKs are on the classpath, records a numeric
 * id for each one found, and logs its version. collectVersions probes each SDK with Class.forName
 * inside its own try block, so one missing SDK never stops the others, and fills supportedIds on
 * top of the default ids. update later narrows that set to the ids a caller lists, and isSupported
 * answers lookups against it. Some detections are kept in separate fields rather than ids: the wap
 * reader, the X5 web view and the Sigmob variant.
 */
package com.zj.zjsdkplug.internal.version;

import cn.sealh.wapsdk.network.base.utils.NetUtils;

import com.baidu.mobads.sdk.api.AdSettings;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.android.gms.ads.MobileAds;
import com.fenneLin.views.YmConfig;
import com.kwad.sdk.KsAdSDKImpl;
import com.qq.e.comm.managers.status.SDKStatus;
import com.sigmob.windad.WindAds;
import com.tencent.smtt.sdk.QbSdk;
import com.xlx.speech.voicereadsdk.bean.req.AdStatusParams;
import com.zj.task.ZJTaskSDK;
import com.zj.zjdsp.ZjDspSdk;
import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdkplug.internal.core.AdConfigManager;
import com.zj.zjsdkplug.internal.log.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SdkVersions {

    private static final String TAG = "SF";

    // 所有支持的SDK id
    private final ArrayList<Integer> supportedIds = new ArrayList<>();
    /**
     * Set when the WapManager class loads; it has no id in supportedIds and is read only through
     * isWapAvailable.
     */
    private boolean wapAvailable;

    // 恒支持的id
    private final List<Integer> defaultIds = Arrays.asList(0, 9, 11);

    /**
     * Set to 3 when the Constants class is found and to 4 when only the Sigmob class is; it stays
     * 0 before detection or when neither class exists.
     */
    private int sigmobType;
    /**
     * Set as soon as the X5 WebView class loads, before initX5Environment runs, so it stays true
     * even if that call throws.
     */
    private boolean x5Available;

    /**
     * INSTANCE is built when Holder is first loaded, which happens on the first getInstance call;
     * the JVM runs that initialization only once.
     */
    public static class Holder {
        private static final SdkVersions INSTANCE = new SdkVersions();

        private Holder() {
        }

        public static SdkVersions getInstance() {
            return  INSTANCE;
        }
    }

    public static SdkVersions getInstance() {
        return Holder.getInstance();
    }

    private SdkVersions(){
        // 私有构造函数
    }

    /**
     * Reads the static SDK_VERSION field by reflection; any failure, including a missing class or
     * field, yields the string error.
     */
    private String getMbVersion() {
        Class<?> clazz;
        try {
            clazz = Class.forName("com.mbridge.msdk.out.MBConfiguration");
            Field SDK_VERSION = clazz.getDeclaredField("SDK_VERSION");
            SDK_VERSION.setAccessible(true);
            return (String) SDK_VERSION.get(null);
        } catch (Throwable e) {
            // Nothing
        }
        return "error";
    }

    private String getSigmobVersion() {
        String sdkVersionName = "error";
        try {
            sdkVersionName =  WindAds.getVersion();
        } catch (Throwable e) {
            // Nothing
        }

        return sdkVersionName;
    }

    /**
     * Builds a throwaway AdStatusParams with blank and zero arguments just to read its appVersion
     * field, and returns error if that fails.
     */
    private String getSpeechVersion() {
        String version = "error";
        try{
            AdStatusParams adStatusParams=new AdStatusParams("","","","","",0,0,0,"","","");
            version = adStatusParams.appVersion;
        } catch (Throwable e) {
            // Nothing
        }
        return version;
    }

    /**
     * Passes an empty map to NetUtils.a and then reads its version entry, which is null if the
     * entry is absent. On failure, the result is the exception's simple class name, e.g.
     * NoSuchMethodError, rather than error.
     */
    private String getWapVersion() {
        String version = "error";
        try {
            HashMap eventMap = new HashMap<>();
            NetUtils.a(eventMap);
            version = (String) eventMap.get("version");
        } catch (Throwable e) {
            version = e.getClass().getSimpleName();
        }
        return version;
    }

    private String getYwVersion() {
        Class<?> clazz;
        try {
            clazz = Class.forName("com.component.dly.xzzq_ywsdk.BuildConfig");
            Field VERSION_NAME = clazz.getDeclaredField("VERSION_NAME");
            VERSION_NAME.setAccessible(true);
            return (String) VERSION_NAME.get(null);
        } catch (Throwable e) {
            // Nothing
        }
        return "error";
    }

    /**
     * Only membership counts, so duplicate entries do not matter; misses are logged at debug
     * level. Before collectVersions or update has run, every lookup returns false.
     */
    public boolean isSupported(Integer id) {
        try {
            if (supportedIds.contains(id)) {
                return true;
            }
        } catch (Throwable e) {
            // Nothing
        }
        Logger.debug(TAG, id + " not support");
        return false;
    }

    public int getSigmobType() {
        return sigmobType;
    }

    /**
     * Defaults go in first, and each later block adds its id only after its class lookup succeeds.
     * Each id is added before its version is read, so a version call that throws leaves the id in
     * place while the not-exist message is logged.
     */
    public void collectVersions() {
        Logger.info(TAG, "SDK-Version = " + ZjSdk.getSdkVersion(null));
        supportedIds.addAll(defaultIds);
        /*
         * KS-平台
         */
        /*
         * KS-广告
         */
        try {
            Class.forName("com.kwad.sdk.api.KsAdSDK");
            supportedIds.add(1);
            String t = "ad";
            // The id is 1 either way; finding KsContentPage only switches the logged tag from ad
            // to ct.
            try {
                // 广告功能存在时才会进这里
                Class.forName("com.kwad.sdk.api.KsContentPage");
                t = "ct";
            } catch (Throwable e) {
                // Nothing
            }
            Logger.info(TAG, "KsAdSDK-" + t + ": " + KsAdSDKImpl.get().getSDKVersion());
        } catch (Throwable e) {
            Logger.info(TAG, "KsAdSDK not exist");
        }

        /*
         * GDT-平台
         */
        try {
            // Either manager class is enough to add id 2; the outer catch runs only when both are
            // missing.
            try {
                Class.forName("com.qq.e.comm.managers.GDTADManager");
            } catch (Throwable e) {
                Class.forName("com.qq.e.comm.managers.GDTAdSdk");
            }
            supportedIds.add(2);
            String integrationSDKVersion = SDKStatus.getIntegrationSDKVersion();
            Logger.info(TAG, "GDTAdSdk: " + integrationSDKVersion);
        } catch (Throwable e) {
            Logger.warn(TAG, "GDTAdSdk not exist");
        }

        /*
         * TT-平台
         */
        try {
            Class.forName("com.bytedance.sdk.openadsdk.TTAdSdk");
            supportedIds.add(3);
            Logger.info(TAG, "TTAdSdk: " + TTAdSdk.getAdManager().getSDKVersion());
        } catch (Throwable e) {
            Logger.warn(TAG, "TTAdSdk not exist");
        }

        /*
         * BD-平台
         */
        try {
            // 先检测是否存在，再读取版本
            Class.forName("com.baidu.mobads.sdk.api.BDAdConfig");
            supportedIds.add(4);
            Logger.info(TAG, "BDAdConfig: " + AdSettings.getSDKVersion());
        } catch (Throwable e) {
            Logger.warn(TAG, "BDAdConfig not exist");
        }

        /*
         * MB-平台
         */
        try {
            Class.forName("com.mbridge.msdk.MBridgeSDK");
            supportedIds.add(5);
            String sdk_version = getMbVersion();
            Logger.info(TAG, "MBridgeSDK: " + sdk_version);
        } catch (Throwable e) {
            Logger.warn(TAG, "MBridgeSDK not exist");
        }

        /*
         * WM
         */
        try {
            // Only ClassNotFoundException triggers the fallback probe; if neither class exists, id
            // 6 is not added and sigmobType keeps its previous value.
            try {
                Class.forName("com.sigmob.sdk.common.Constants");
                sigmobType = 3;
            } catch (ClassNotFoundException e) {
                Class.forName("com.sigmob.sdk.Sigmob");
                sigmobType = 4;
            }
            supportedIds.add(6);
            String sdkVersionName = getSigmobVersion();
            Logger.info(TAG, "Sigmob: " + sdkVersionName);
        } catch (Throwable e) {
            Logger.warn(TAG, "sigmob not exist");
        }

        /*
         * 得到阅读sdk版本
         */
        try{
            Class.forName("com.xlx.speech.voicereadsdk.entrance.SpeechVoiceSdk");
            supportedIds.add(7);
            String version = getSpeechVersion();
            Logger.info(TAG, "SpeechVoiceSdk: " + version);
        } catch (Throwable e) {
            Logger.warn(TAG, "SpeechVoiceSdk not exist");
        }

        /*
         * 幺蛾
         */
        try{
            Class.forName("com.component.dly.xzzq_ywsdk.YwSDK");
            supportedIds.add(13);
            Logger.info(TAG, "YwSDK: "+ getYwVersion());
        }catch (Throwable e){
            Logger.warn(TAG, "YwSDK not exist");
        }

        /*
         * 看天下阅读 - wap
         */
        try{
            // The outer catch covers only ClassNotFoundException; getWapVersion handles its own
            // errors, so once the class loads, the flag stays set.
            Class.forName("cn.sealh.wapsdk.WapManager");
            wapAvailable = true;
            String wapVersion = getWapVersion();
            Logger.info(TAG, "WapManager: "+wapVersion);
        } catch (ClassNotFoundException e) {
            Logger.warn(TAG, "WapManage not exist");
        }

        // 看天下
        boolean ktxOk = false;
        // X5 is initialized with the context from AdConfigManager as soon as its WebView class is
        // found, whether or not id 8 is added below.
        try {
            Class.forName("com.tencent.smtt.sdk.WebView");
            ktxOk = true;
            x5Available = true;
            QbSdk.initX5Environment(AdConfigManager.getInstance().getContext(), null);
        } catch (Throwable e) {
            // Nothing
        }

        boolean ymOk = false;
        try {
            Class.forName("com.fenneLin.views.YmConfig");
            ymOk = true;
        } catch (Throwable e) {
            // Nothing
        }
        // Id 8 needs both classes. For example, with only the X5 WebView present, x5Available is
        // true but 8 is not added.
        if (ktxOk && ymOk) {
            // 都存在一起使用
            supportedIds.add(8);
            String v = YmConfig.getSDKVersion();
            try {
                // Appends the static field b of com.fenneLin.b.a to the version after a dash; a
                // failed lookup keeps the plain version.
                Object suffix = Class.forName("com.fenneLin.b.a").getField("b").get(null);
                v = v + "-" + suffix;
            } catch (Throwable e) {
                // Nothing
            }
            Logger.info(TAG, "YmConfig: " + v);
        } else {
            if (!ktxOk) {
                Logger.info(TAG, "smtt.WebView not exist");
            }
            if (!ymOk) {
                Logger.info(TAG, "YmConfig not exist");
            }
        }

        /*
         * ZjDsp
         */
        try {
            Class.forName("com.zj.zjdsp.ZjDspSdk");
            supportedIds.add(10);
            Logger.info(TAG, "ZjDspSdk: " + ZjDspSdk.getVer());
        } catch (Throwable e) {
            Logger.warn(TAG, "ZjDspSdk not exist");
        }

        /*
         * ZjTaskAd
         */
        try {
            Class.forName("com.zj.task.ZJTaskSDK");
            supportedIds.add(12);
            Logger.info(TAG, "ZJTaskSDK: " + ZJTaskSDK.getSDKVersion());
        } catch (Throwable e) {
            Logger.warn(TAG, "ZjTask not exist");
        }

        /*
         * 打印wechat
         */
        try {
            // The mm.opensdk build class is only logged; finding it adds no id.
            Class<?> clazz = Class.forName("com.tencent.mm.opensdk.constants.Build");
            Field SDK_VERSION_NAME = clazz.getDeclaredField("SDK_VERSION_NAME");
            Object o = SDK_VERSION_NAME.get(null);
            Logger.info(TAG, "mm.opensdk:  " +o);
        } catch (Throwable e) {
            Logger.warn(TAG, "mm.opensdk not exist");
        }

        /*
         * MobileAds
         */

        try {
            Class.forName("com.google.android.gms.ads.MobileAds");
            supportedIds.add(14);

            Logger.info(TAG, "MobileAds: " + MobileAds.getVersion());
        } catch (Throwable e) {
            Logger.warn(TAG, "MobileAds not exist");
        }

    }

    public boolean isWapAvailable() {
        return wapAvailable;
    }

    public boolean isX5Available() {
        return x5Available;
    }

    /**
     * Keeps the supported ids that also appear in list, in their detected order, then re-adds the
     * defaults. For example, supported [0,9,11,1,3] with list [3,5] becomes [3,0,9,11]; ids in
     * list that were never detected, like 5, are not added.
     */
    public void update(ArrayList<Integer> list) {
        ArrayList<Integer> kept = new ArrayList<>();
        for (Integer id : supportedIds) {
            if (id == null) {
                continue;
            }
            if (list.contains(id)) {
                kept.add(id);
            }
        }
        kept.addAll(defaultIds);
        // The final field is cleared and refilled in place rather than replaced.
        supportedIds.clear();
        supportedIds.addAll(kept);
    }
}
