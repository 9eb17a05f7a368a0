// Stand-in for the ZJ ad SDK host (com.zj.zjsdk), which is not served by any registry: it loads the ad
// plug-in's entry class by name, as the host does, and hands every ad request to it.
package com.zj.zjsdk;

import android.content.Context;

import com.zj.zjsdk.api.AdApi;

public class ZjSdk {

    /** The plug-in's entry class, looked up by name like a class the host does not link against. */
    public static final String PLUGIN_ENTRY = "com.zj.zjsdkplug.Api";

    public static final String SDK_VERSION = "2.4.17";

    private static AdApi adApi;

    public interface ZjSdkInitListener {
        void initSuccess();

        void initFail(int code, String msg);
    }

    /**
     * Loads the plug-in (once) and lets it initialise with the app id; the listener hears the plug-in's
     * answer, or 990001 when the plug-in cannot be loaded.
     */
    public static void init(Context context, String appId, ZjSdkInitListener listener) {
        AdApi api;
        try {
            api = loadPlugin();
        } catch (Throwable t) {
            if (listener != null) {
                listener.initFail(990001, "plug-in not loaded: " + t);
            }
            return;
        }
        api.init(context.getApplicationContext(), appId, listener);
    }

    static synchronized AdApi loadPlugin() throws ReflectiveOperationException {
        if (adApi == null) {
            adApi = (AdApi) Class.forName(PLUGIN_ENTRY).getDeclaredConstructor().newInstance();
        }
        return adApi;
    }

    /** The loaded plug-in, or null before init. */
    public static synchronized AdApi getAdApi() {
        return adApi;
    }

    public static void setUserId(Context context, String userId) {
        AdApi api = getAdApi();
        if (api != null) {
            api.setUserId(context, userId);
        }
    }

    public static String getSdkVersion(Context context) {
        return SDK_VERSION;
    }
}
