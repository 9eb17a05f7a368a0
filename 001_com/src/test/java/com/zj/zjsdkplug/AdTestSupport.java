package com.zj.zjsdkplug;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.velsanor.server.AdEndpoints;
import com.velsanor.server.LocalServers;
import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdkplug.internal.config.ConfigManager;
import com.zj.zjsdkplug.internal.sdk.SdkConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * What the ad tests share: the ad plug-in's config as a previous config download leaves it in the
 * app (the HZ_ZJ_CONF preferences and the stored platform and slot files; the remote config itself
 * cannot be read, see README), the local ad server's version of it, and the host's init.
 */
public final class AdTestSupport {

    public static final String APP_ID = "zj-local-app";
    public static final String VERSION = "local-1";

    /** Platforms (stored form): 1 Kuaishou, 2 GDT, 3 Pangle, 4 Baidu, 10 ZjDsp, 16 Windmill, 21 Octopus. */
    public static final String PLATFORMS = "[{\"a\":\"ks-app\",\"b\":1},{\"a\":\"gdt-app\",\"b\":2},{\"a\":\"csj-app\",\"b\":3},"
            + "{\"a\":\"bd-app\",\"b\":4},{\"a\":\"zjdsp-app\",\"b\":10},{\"a\":\"wm-app\",\"b\":16},{\"a\":\"oct-app\",\"b\":21}]";

    private AdTestSupport() {
    }

    /** A slot (stored form) with one waterfall level holding one item of the given platform. */
    public static String slot(String slotId, int adType, String itemName, int platform, String itemConfig) {
        // itemConfig goes in raw and must be JSON text: slot("s", 4, "n", 3, "{}") gives
        // {"a":"s","b":4,"c":[{"a":100,"b":2,"c":[{"a":"n","b":3,"c":100,"h":{}}]}],"d":[]}.
        return "{\"a\":\"" + slotId + "\",\"b\":" + adType + ",\"c\":[{\"a\":100,\"b\":2,\"c\":[{\"a\":\"" + itemName
                + "\",\"b\":" + platform + ",\"c\":100,\"h\":" + itemConfig + "}]}],\"d\":[]}";
    }

    /**
     * Leaves the config of the given slots in the app as a download would, has the local ad server
     * answer the same version, and initialises the host (which loads the plug-in); returns once the
     * host heard initSuccess.
     */
    public static void initWithSlots(Context context, String... slots) throws IOException {
        cacheConfig(context, APP_ID, slots);
        final AtomicReference<String> answer = new AtomicReference<>();
        ZjSdk.init(context, APP_ID, new ZjSdk.ZjSdkInitListener() {
            @Override
            public void initSuccess() {
                answer.set("ok");
            }

            @Override
            public void initFail(int code, String msg) {
                answer.set(code + " " + msg);
            }
        });
        // On initFail the answer holds "code msg", which the assertion message then shows.
        await(() -> answer.get() != null, 15000);
        assertTrue("init: " + answer.get(), "ok".equals(answer.get()));
    }

    /** Leaves the config of the given slots for appId in the app, and the same version on the local ad server. */
    public static void cacheConfig(Context context, String appId, String... slots) throws IOException {
        // The local servers must run before AdEndpoints takes the slots.
        LocalServers.start();
        // The slots joined into one JSON array: two slots give "[slotA,slotB]", none gives "[]".
        StringBuilder beta = new StringBuilder("[");
        for (int i = 0; i < slots.length; i++) {
            if (i > 0) beta.append(',');
            beta.append(slots[i]);
            AdEndpoints.putSlot(appId, slots[i]);
        }
        beta.append(']');
        AdEndpoints.setVersion(appId, VERSION);
        // the plug-in reads the preferences of the first app it started in (each test has a new app)
        SharedPreferences prefs = SdkConfig.getInstance().getContext() == null
                ? context.getSharedPreferences("HZ_ZJ_CONF", Context.MODE_PRIVATE) : ConfigManager.ConfigStore.getInstance().prefs;
        // commit writes synchronously, so the values are in place before the plug-in reads them.
        prefs.edit()
                .putLong("conf", 2041300L)
                .putString("app_id", appId)
                .putString("conf_ver", VERSION)
                .putLong("init_ts", System.currentTimeMillis())
                .commit();
        // The stored config lives under files/zjsdk: HZ_ZJ_ALPHA holds the platforms, HZ_ZJ_BETA
        // the slots.
        File dir = new File(context.getFilesDir(), "zjsdk");
        dir.mkdirs();
        write(new File(dir, "HZ_ZJ_ALPHA"), PLATFORMS);
        write(new File(dir, "HZ_ZJ_BETA"), beta.toString());
    }

    private static void write(File f, String text) throws IOException {
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Runs the main looper until the condition holds (the plug-in answers through it). */
    public static void await(BooleanSupplier condition, long timeoutMs) {
        // The timeout is wall-clock time; idleFor moves only Robolectric's clock, 50 ms per round.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // The short real sleep gives background threads time to post their answers.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // On interrupt the flag is restored and it returns with the condition possibly
                // false, leaving the caller's own asserts to decide.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
