/*
 * Gets the device's OAID and stores it through SdkSettings.setOaid. loadOaid reads the ad config:
 * when the config asks for fetching, the first available of two vendor suppliers is asked and
 * fetchOaid then runs as well; otherwise a configured value is stored directly. fetchOaid works on
 * a new thread, picks a provider from the manufacturer and brand through getProvider, falls back
 * to getFallbackProvider, and records the result. The static flags initializing and disabled are
 * shared across calls, so a fetch is skipped while one runs or after no provider was supported.
 */
package com.zj.zjsdkplug.internal.oaid;

import android.content.Context;
import android.os.Build;

import com.zj.zjsdkplug.internal.config.AdConfigManager;
import com.zj.zjsdkplug.internal.device.DeviceChecker;
import com.zj.zjsdkplug.internal.provider.OaidProvider;
import com.zj.zjsdkplug.internal.storage.SdkSettings;
import com.zj.zjsdkplug.internal.supplier.OaidSupplierHuawei;
import com.zj.zjsdkplug.internal.supplier.OaidSupplierXiaomi;
import com.zj.zjsdkplug.internal.util.StringUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;
import com.zj.zjsdkplug.internal.vendor.OaidVendorA;
import com.zj.zjsdkplug.internal.vendor.OaidVendorB;
import com.zj.zjsdkplug.internal.vendor.OaidVendorC;
import com.zj.zjsdkplug.internal.vendor.OaidVendorD;
import com.zj.zjsdkplug.internal.vendor.OaidVendorE;
import com.zj.zjsdkplug.internal.vendor.OaidVendorF;
import com.zj.zjsdkplug.internal.vendor.OaidVendorG;
import com.zj.zjsdkplug.internal.vendor.OaidVendorH;
import com.zj.zjsdkplug.internal.vendor.OaidVendorI;
import com.zj.zjsdkplug.internal.vendor.OaidVendorJ;
import com.zj.zjsdkplug.internal.vendor.OaidVendorK;
import com.zj.zjsdkplug.internal.vendor.OaidVendorL;
import com.zj.zjsdkplug.internal.vendor.OaidVendorM;
import com.zj.zjsdkplug.internal.vendor.OaidVendorN;
import com.zj.zjsdkplug.internal.vendor.OaidVendorO;

public class OaidHelper {

    public static final String TAG = "OAIDHelper";

    /**
     * Set before the worker thread starts and cleared at its end, so fetchOaid does not start
     * another thread while one is running; volatile makes the worker's reset visible to callers on
     * other threads.
     */
    public static volatile boolean initializing = false;
    /**
     * Set when no provider is supported and not cleared by this class, so later fetchOaid calls do
     * nothing.
     */
    public static boolean disabled = false;

    /**
     * A null context does nothing, and any exception from the config read or the supplier calls is
     * swallowed.
     */
    public static void loadOaid(final Context context) {
        if (context != null) {
            try {
                AdConfigManager.AdConfig adConfig = AdConfigManager.getInstance().getConfig();
                if (adConfig.shouldFetchOaid()) {
                    // Only one supplier is asked. Its callback and the fetchOaid thread below may
                    // both call setOaid, so whichever finishes later leaves its value.
                    if (OaidSupplierHuawei.isAvailable()) {
                        OaidSupplierHuawei.requestOaid(context, new OaidCallback() {
                            @Override
                            public void onOaid(String s) {
                                SdkSettings.InstanceHolder.getInstance().setOaid(s);
                            }
                        });
                    } else if (OaidSupplierXiaomi.isAvailable()) {
                        OaidSupplierXiaomi.requestOaid(context, new OaidCallback() {
                            @Override
                            public void onOaid(String s) {
                                SdkSettings.InstanceHolder.getInstance().setOaid(s);
                            }
                        });
                    }
                    fetchOaid(context);
                } else {
                    // A value that is non-blank and not FORBIDDEN is stored as the OAID. FORBIDDEN
                    // leaves the stored value untouched, and a blank value stores an empty string.
                    String oaidGetUrl = adConfig.getOaid();
                    if (StringUtils.isNotBlank(oaidGetUrl) && !"FORBIDDEN".equals(oaidGetUrl)) {
                        SdkSettings.InstanceHolder.getInstance().setOaid(oaidGetUrl);
                    } else if (oaidGetUrl.equals("FORBIDDEN")) {
                        // 禁止 配置 oaid
                    } else {
                        SdkSettings.InstanceHolder.getInstance().setOaid("");
                    }
                }
            } catch (Throwable tr) {

            }
        }
    }

    public interface OaidCallback {
        void onOaid(String oaid);
    }

    /**
     * Checks DeviceChecker matches in a fixed order on the upper-cased manufacturer and brand;
     * some checks take the context or no arguments. The first match wins, so the order matters
     * where checks overlap, and null means nothing matched.
     */
    public static OaidProvider getProvider(Context context) {
        String manufacturer = Build.MANUFACTURER.toUpperCase();
        String brand = Build.BRAND.toUpperCase();
        if (DeviceChecker.matchesVendorA(manufacturer, brand)) {
            return new OaidVendorA(context);
        } else if (DeviceChecker.matchesVendorB(context)) {
            return new OaidVendorB(context);
        } else if (DeviceChecker.matchesVendorC()) {
            return new OaidVendorC(context);
        } else if (DeviceChecker.matchesVendorD()) {
            return new OaidVendorD(context);
        } else if (DeviceChecker.matchesVendorF(manufacturer, brand)) {
            return new OaidVendorF(context);
        } else if (brand.equals("HONOR")) {
            return new OaidVendorG(context);
        } else if (DeviceChecker.matchesVendorH(manufacturer, brand)) {
            return new OaidVendorH(context);
        } else if (DeviceChecker.matchesVendorJ(manufacturer, brand)) {
            return new OaidVendorJ(context);
        } else if (DeviceChecker.matchesVendorK(manufacturer, brand)) {
            return new OaidVendorK(context);
        } else if (DeviceChecker.matchesVendorL(manufacturer, brand)) {
            return new OaidVendorL(context);
        } else if (DeviceChecker.matchesVendorM(manufacturer, brand)) {
            return new OaidVendorM(context);
        } else if (DeviceChecker.matchesVendorN(manufacturer, brand)) {
            return new OaidVendorN(context);
        } else if (DeviceChecker.matchesVendorO(manufacturer, brand)) {
            return new OaidVendorO(context);
        } else {
            return null;
        }
    }

    /**
     * Returns at once; the OAID arrives later through SdkSettings.
     */
    public static void fetchOaid(final Context context) {
        if (!initializing && !disabled) {
            initializing = true;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        OaidProvider supplier = getProvider(context);
                        if (supplier == null) {
                            supplier = getFallbackProvider(context);
                        }
                        if (supplier != null && supplier.isSupported()) {
                            ZjLogger.logInfo(TAG, "MSA device: " + supplier.getName());
                            SdkSettings.InstanceHolder.getInstance().setOaid(supplier.getOAID());
                        } else {
                            // Once this is set, later fetchOaid calls stop retrying.
                            disabled = true;
                            ZjLogger.logInfo(TAG, "MSA device class not found");
                        }
                    } catch (Throwable tr) {
                        ZjLogger.logWarnWithStack(TAG, "getOAID error", tr);
                    }
                    // The reset comes after the try, so a caught error still allows a later retry.
                    initializing = false;
                }
            }).start();
        }
    }

    public static OaidProvider getFallbackProvider(Context context) {
        OaidProvider fallback = new OaidVendorI(context);
        if (fallback.isSupported()) {
            return fallback;
        }
        OaidProvider basicProvider = new OaidVendorE(context);
        if (basicProvider.isSupported()) {
            return basicProvider;
        }
        return null;
    }
}
