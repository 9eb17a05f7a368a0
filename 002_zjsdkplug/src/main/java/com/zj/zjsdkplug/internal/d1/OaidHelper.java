/*
 * Looks up a device OAID and stores it in ConfigManager, and init never lets an exception escape.
 * When the SDK config enables lookup, init asks the first available of two support checkers for a
 * callback value and also starts loadOaidAsync. That method runs on a background thread, takes a
 * manufacturer-matched provider from getProvider or, if none matches, an MSA provider from
 * getFallbackProvider, and stores that provider's OAID. When lookup is disabled, init stores the
 * configured preset or a fixed default instead. The static flags sRunning and sDisabled keep the
 * background lookup from running twice at once, and they stop it after no provider is found.
 */
package com.zj.zjsdkplug.internal.d1;

import android.content.Context;
import android.os.Build;

import com.zj.zjsdkplug.internal.c1.SdkConfigManager;
import com.zj.zjsdkplug.internal.e1.OaidSupportCheckerA;
import com.zj.zjsdkplug.internal.e1.OaidSupportCheckerB;
import com.zj.zjsdkplug.internal.f1.OaidProvider;
import com.zj.zjsdkplug.internal.g1.VendorOaidProviderA;
import com.zj.zjsdkplug.internal.g1.VendorOaidProviderB;
import com.zj.zjsdkplug.internal.g1.VendorOaidProviderC;
import com.zj.zjsdkplug.internal.g1.VendorOaidProviderD;
import com.zj.zjsdkplug.internal.g1.VendorOaidProviderE;
import com.zj.zjsdkplug.internal.g1.VendorOaidProviderF;
import com.zj.zjsdkplug.internal.g1.VendorOaidProviderG;
import com.zj.zjsdkplug.internal.g1.VendorOaidProviderH;
import com.zj.zjsdkplug.internal.g1.VendorOaidProviderI;
import com.zj.zjsdkplug.internal.g1.VendorOaidProviderJ;
import com.zj.zjsdkplug.internal.g1.VendorOaidProviderK;
import com.zj.zjsdkplug.internal.g1.VendorOaidProviderL;
import com.zj.zjsdkplug.internal.g1.VendorOaidProviderM;
import com.zj.zjsdkplug.internal.g1.VendorOaidProviderN;
import com.zj.zjsdkplug.internal.i1.OaidVendorChecks;
import com.zj.zjsdkplug.internal.k1.ConfigManager;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.log.StringUtils;

/**
 *
 * 1、OAID判定优先级：vendor-->msa
 * 2、仅获取OAID，不抛出异常
 */
public class OaidHelper
{

        private static final String TAG = "OAIDHelper";

        /**
         * Set to true once a lookup finds no usable provider; while it is true, loadOaidAsync
         * returns at once until setDisabled(false) is called.
         */
        private static boolean sDisabled;
        /**
         * True while a lookup thread is alive; volatile so the worker's reset to false is visible
         * to the thread that next calls loadOaidAsync.
         */
        private static volatile boolean sRunning;

        /**
         * Returns the manufacturer-matched provider or null; isSupported is not checked here, and
         * the caller falls back to getFallbackProvider only on null.
         */
        public static OaidProvider getProvider(Context context)
        {
                return selectVendorProvider(context);
        }

        /**
         * Runs the vendor checks in a fixed order and builds the provider for the first match, so
         * a device that passes two checks gets the earlier one. Manufacturer and brand are
         * upper-cased once and shared by the checks that take them; checks B, C and D take other
         * arguments or none. Providers E and H are never chosen here, and the result is null when
         * nothing matches.
         */
        private static OaidProvider selectVendorProvider(Context context)
        {
                String oemMf = Build.MANUFACTURER.toUpperCase();
                String oemBd = Build.BRAND.toUpperCase();

                OaidProvider oaidProvider = null;

                if (OaidVendorChecks.matchesVendorA(oemMf, oemBd))
                {
                        oaidProvider = new VendorOaidProviderA(context);
                }
                else if (OaidVendorChecks.matchesVendorB(context))
                {
                        oaidProvider = new VendorOaidProviderB(context);
                }
                else if (OaidVendorChecks.matchesVendorC())
                {
                        oaidProvider = new VendorOaidProviderC(context);
                }
                else if (OaidVendorChecks.matchesVendorD())
                {
                        oaidProvider = new VendorOaidProviderD(context);
                }
                else if (OaidVendorChecks.matchesVendorF(oemMf, oemBd))
                {
                        oaidProvider = new VendorOaidProviderF(context);
                }
                else if (OaidVendorChecks.matchesVendorG(oemMf, oemBd))
                {
                        oaidProvider = new VendorOaidProviderG(context);
                }
                else if (OaidVendorChecks.matchesVendorI(oemMf, oemBd))
                {
                        oaidProvider = new VendorOaidProviderI(context);
                }
                else if (OaidVendorChecks.matchesVendorJ(oemMf, oemBd))
                {
                        oaidProvider = new VendorOaidProviderJ(context);
                }
                else if (OaidVendorChecks.matchesVendorK(oemMf, oemBd))
                {
                        oaidProvider = new VendorOaidProviderK(context);
                }
                else if (OaidVendorChecks.matchesVendorL(oemMf, oemBd))
                {
                        oaidProvider = new VendorOaidProviderL(context);
                }
                else if (OaidVendorChecks.matchesVendorM(oemMf, oemBd))
                {
                        oaidProvider = new VendorOaidProviderM(context);
                }
                else if (OaidVendorChecks.matchesVendorN(oemMf, oemBd))
                {
                        oaidProvider = new VendorOaidProviderN(context);
                }

                return oaidProvider;
        }

        public static OaidProvider getFallbackProvider(Context context)
        {
                return selectMsaProvider(context);
        }

        /**
         * Tries provider H, then E, keeping the first whose isSupported is true; if both report
         * false the result is null.
         */
        private static OaidProvider selectMsaProvider(Context context)
        {
                OaidProvider oaidProvider = new VendorOaidProviderH(context);

                if (!oaidProvider.isSupported())
                {
                        oaidProvider = new VendorOaidProviderE(context);

                        if (!oaidProvider.isSupported())
                        {
                                oaidProvider = null;
                        }
                }

                return oaidProvider;
        }

        /**
         * A null context returns without effect. Any Throwable from the config lookup or the calls
         * below is caught and dropped, so init always returns normally.
         */
        public static void init(Context context)
        {
                if (null == context)
                {
                        return;
                }

                try
                {
                        SdkConfigManager.SdkConfig config = SdkConfigManager.getInstance().getConfig();
                        if (config.isOaidEnabled())
                        {
                                // Only the first available checker is asked. Its callback and the
                                // background lookup both write through ConfigManager.setOaid, so
                                // the stored OAID is whichever write happens last.
                                if (OaidSupportCheckerA.isAvailable())
                                {
                                        OaidSupportCheckerA.requestOaid(context, new OaidCallback()
                                        {
                                                @Override
                                                public void onOaid(String oaid)
                                                {
                                                        ConfigManager.getInstance().setOaid(oaid);
                                                }

                                        });
                                }
                                else if (OaidSupportCheckerB.isAvailable())
                                {
                                        OaidSupportCheckerB.requestOaid(context, new OaidCallback()
                                        {
                                                @Override
                                                public void onOaid(String oaid)
                                                {
                                                        ConfigManager.getInstance().setOaid(oaid);
                                                }

                                        });
                                }

                                // Started whether or not a checker was available, so the vendor
                                // and MSA providers are consulted as well.
                                loadOaidAsync(context);
                        }
                        else
                        {
                                // Lookup is off, so the configured preset is stored if it has
                                // text and is not the forbidden marker.
                                String finalOaid = config.getPresetOaid();
                                // Worked cases: a preset "abc" is stored as it is; "FORBIDDEN"
                                // stores nothing and leaves any earlier value in ConfigManager; a
                                // null or blank preset stores the fixed zero-filled default below.
                                if (StringUtils.isNotBlank(finalOaid) && !"FORBIDDEN".equals(finalOaid))
                                {
                                        ConfigManager.getInstance().setOaid(finalOaid);
                                }
                                else
                                {
                                        boolean isForbidden = "FORBIDDEN".equals(finalOaid);
                                        if (!isForbidden)
                                        {
                                                ConfigManager.getInstance().setOaid("00000000-0000-0000-0000-000000000000");
                                        }
                                }
                        }
                }
                catch (Throwable ignore)
                {
                }
        }

        /**
         * Allows at most one lookup thread at a time. sRunning is set before the thread starts and
         * is cleared by that thread when it ends. A call made while a lookup runs is dropped, not
         * queued.
         */
        private static void loadOaidAsync(final Context context)
        {
                if (sRunning)
                {
                        return;
                }

                if (sDisabled)
                {
                        return;
                }

                // Set before start() so that a second call arriving before the worker is scheduled
                // already sees a lookup in progress.
                sRunning = true;

                new Thread(new Runnable()
                {

                        @Override
                        public void run()
                        {
                                try
                                {
                                        // A matched vendor provider is kept even if it is
                                        // unsupported. The MSA fallback is tried only when no
                                        // vendor matched, so an unsupported vendor provider leads
                                        // straight to disabling.
                                        OaidProvider provider = getProvider(context);
                                        if (provider == null)
                                        {
                                                provider = getFallbackProvider(context);
                                        }

                                        // Disabling here turns later loadOaidAsync calls into
                                        // no-ops, so a device without a usable provider is not
                                        // probed again.
                                        if (provider == null || !provider.isSupported())
                                        {
                                                setDisabled(true);
                                                Logger.info(TAG, "MSA device class not found");
                                        }
                                        else
                                        {
                                                Logger.info(TAG, "MSA device: " + provider.getName());
                                                ConfigManager.getInstance().setOaid(provider.getOaid());

                                        }
                                }
                                catch (Throwable tr)
                                {
                                        // Failures from provider setup or getOaid are logged but
                                        // do not set sDisabled, so a later call can retry.
                                        Logger.error(TAG, "getOAID error", tr);
                                }

                                // Placed after the try/catch so the flag clears on both success
                                // and failure; if it stayed true, every later call would return
                                // early.
                                setRunning(false);
                        }

                }).start();
        }

        /**
         * Assigns the flag and returns the new value; the worker sets it on failure, and passing
         * false re-enables lookup.
         */
        public static boolean setDisabled(boolean flag)
        {
                return sDisabled = flag;
        }

        public static boolean setRunning(boolean flag)
        {
                return sRunning = flag;
        }

        /**
         * Delivers an OAID from a support checker; the implementations in init store it unchanged.
         */
        public interface OaidCallback
        {
                void onOaid(String oaid);
        }
}
