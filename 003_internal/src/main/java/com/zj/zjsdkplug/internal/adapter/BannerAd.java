/*
 * Loads and shows a banner ad for one placement by trying ad platforms in order and passing the
 * result to a ZjBannerAdListener. loadAd stores the container and sizing into params and starts
 * loading; onAdLoaded then runs a WaterfallLoader, which calls createAd for each configured item
 * to build a platform-specific banner. Results come back through loadCallback, and display events
 * come back through internalListener. Both hand numbered events to a handler on the main looper,
 * and that handler calls the app listener. The loading flag, bannerAd, container and params are
 * shared between these paths.
 */
package com.zj.zjsdkplug.internal.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjBannerAdListener;
import com.zj.zjsdk.ad.ZjSize;
import com.zj.zjsdk.api.i.IBanner;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adconfig.AdParams;
import com.zj.zjsdkplug.internal.adcore.AdContext;
import com.zj.zjsdkplug.internal.adcore.AdLoadListener;
import com.zj.zjsdkplug.internal.banner.BannerAdBase;
import com.zj.zjsdkplug.internal.banner.BaiduBannerAd;
import com.zj.zjsdkplug.internal.banner.BannerSourceType1;
import com.zj.zjsdkplug.internal.banner.BannerSourceType3;
import com.zj.zjsdkplug.internal.banner.BannerSourceType10B;
import com.zj.zjsdkplug.internal.banner.ZjDspBannerWrapper;
import com.zj.zjsdkplug.internal.banner.UnifiedBannerWrapper;
import com.zj.zjsdkplug.internal.banner.AdMobBannerWrapper;
import com.zj.zjsdkplug.internal.banner.PangleBannerAdapter;
import com.zj.zjsdkplug.internal.banner.WindmillBannerAdapter;
import com.zj.zjsdkplug.internal.sdk.SdkConfig;
import com.zj.zjsdkplug.internal.config.AdConfigManager;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.config2.SlotConfig;
import com.zj.zjsdkplug.internal.ecpm.AdEcpmProvider;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.loader.WaterfallLoader;
import com.zj.zjsdkplug.internal.session.AdReport;
import com.zj.zjsdkplug.internal.util.ErrorUtils;

import java.lang.ref.WeakReference;

public class BannerAd extends com.zj.zjsdkplug.internal.adapter.AdLoader implements AdLoader.AdFactory, IBanner {

    /**
     * Runs on the main looper, so every app-listener call below happens on the main thread,
     * whatever thread sent the event.
     */
    public final Handler handler;

    public final ZjBannerAdListener listener;

    public BannerAdBase bannerAd;

    /**
     * Guards loadAd against a second load. It is cleared by every load outcome (loaded, failed or
     * onAdError), but not when the container is null, because it was never set in that case.
     */
    public volatile boolean loading;
    public final AdParams params;

    public ViewGroup container;

    public final AdLoadListener loadCallback;

    public final AdCallback internalListener;

    @Override
    public AdContext createAd(ItemConfig item, AdLoader adLoader) {
        // The item counts as started before the adapter is built, so an unknown type still
        // triggers the onStart reports before null is returned.
        initPlatform(item);
        loadCallback.onStart(item);
        // Picks the banner class from the item's platform type. Any type without a case returns
        // null.
        int from = item.type;
        switch (from) {
            case 1:
                return new BannerSourceType1(adLoader, activityRef.get(), posId, item, internalListener, container, params);
            case 2:
                return new UnifiedBannerWrapper(adLoader, activityRef.get(), posId, item, internalListener, container, params);
            case 3:
                return new BannerSourceType3(adLoader, activityRef.get(), posId, item, internalListener, container, params);
            case 4:
                return new BaiduBannerAd(adLoader, activityRef.get(), posId, item, internalListener, container, params);
            case 10:
                // Type 10 has two implementations, chosen per call by a flag on the global config
                // manager.
                boolean zjGroMoreEnable = AdConfigManager.Companion.getInstance().isGroMoreEnabled();
                if (zjGroMoreEnable) {
                    return new BannerSourceType10B(adLoader, activityRef.get(), posId, item, internalListener, container, params);
                } else {
                    return new ZjDspBannerWrapper(adLoader, activityRef.get(), posId, item, internalListener, container, params);
                }
            case 14:
                return new AdMobBannerWrapper(adLoader, activityRef.get(), posId, item, internalListener, container, params);
            case 16:
                return new WindmillBannerAdapter(adLoader, activityRef.get(), posId, item, internalListener, container, params);
            case 20:
                return new PangleBannerAdapter(adLoader, activityRef.get(), posId, item, internalListener, container, params);
            default:
                return null;
        }
    }

    @Override
    public void onAdLoaded(SlotConfig slotConfig) {
        // The waterfall uses this object as its factory, so createAd runs for each item it tries.
        // Final success or failure reaches loadCallback.
        WaterfallLoader loader = new WaterfallLoader(posId, this, loadCallback);
        // The per-item hooks only report: code 1 on load, or the failure details.
        loader.callback = new AdLoader.AdLoadListener() {
            @Override
            public void onAdLoaded(ItemConfig item) {
                AdReporter.report(item, 1);
            }

            @Override
            public void onAdFailed(ItemConfig item, int code, String msg) {
                reportFailure(item, code, msg);
            }
        };
        loader.load(slotConfig.items, slotConfig.levels);
    }

    @Override
    public int getECPM() {
        // Negative values are clamped, so an eCPM of -1 is returned as 0.
        return Math.max(0, (Integer) AdEcpmProvider.getEcpm(bannerAd, null).get());
    }

    public BannerAd(Activity activity, String posId, ZjBannerAdListener listener) {
        super(posId);
        activityRef = new WeakReference<>(activity);
        adType = 4;
        adSession = new AdReport(posId, adType, SdkConfig.getInstance().getUserId());
        this.params = new AdParams();
        this.listener = listener;
        // Event codes sent by the callbacks below are 1 loaded, 2 load error, 3 show error, 5
        // shown, 6 clicked and 10 closed. With a null listener every code is dropped, including
        // code 1, so show() is never called in that case.
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (listener != null) {
                    switch (msg.what) {
                        // The app is told the ad loaded before show() is called on the stored
                        // banner. If bannerAd is null here, error 992003 is sent instead.
                        case 1:
                            if (bannerAd != null) {
                                listener.onZjAdLoaded();
                                bannerAd.show();
                            } else {
                                listener.onZjAdError(new ZjAdError(992003, ""));
                            }
                            break;
                        case 2:
                            // A String payload keeps code 990001 with that text. A ZjAdError
                            // payload passes its own code and message through. Any other payload
                            // gives 990001 with an empty message.
                            int code = 990001;
                            String message = "";
                            if (msg.obj instanceof String) {
                                message = (String) msg.obj;
                            } else if (msg.obj instanceof ZjAdError) {
                                try {
                                    code = ((ZjAdError) msg.obj).getErrorCode();
                                    message = ((ZjAdError) msg.obj).getErrorMsg();
                                } catch (Throwable ignore) {
                                }
                            }
                            listener.onZjAdError(new ZjAdError(code, message));
                            break;
                        case 3:
                            // Same unpacking for display-time errors, with default 993001. If
                            // reading the error throws, the exception's class name becomes the
                            // message.
                            code = 993001;
                            message = "";
                            if (msg.obj instanceof ZjAdError) {
                                try {
                                    code = ((ZjAdError) msg.obj).getErrorCode();
                                    message = ((ZjAdError) msg.obj).getErrorMsg();
                                } catch (Throwable th) {
                                    message = th.getClass().getSimpleName();
                                }
                            }
                            BannerAd.this.listener.onZjAdError(new ZjAdError(code, message));
                            break;
                        case 5:
                            listener.onZjAdShow();
                            break;
                        case 10:
                            listener.onZjAdClosed();
                            break;
                        case 6:
                            listener.onZjAdClicked();
                            break;
                        default:
                            break;
                    }
                }
                // Returning false lets the Handler also call its own handleMessage, which this
                // plain Handler leaves empty.
                return false;
            }
        });
        this.loadCallback = new AdLoadListener() {
            @Override
            public void onLoaded(ItemConfig item, AdContext adapter) {
                loading = false;
                // Only a BannerAdBase can be stored and shown. Any other adapter is reported as
                // error 992010.
                if (adapter instanceof BannerAdBase) {
                    adSession.platform = item.type;
                    adSession.pmId = item.name;
                    bannerAd = (BannerAdBase) adapter;
                    sendMessage(handler, 1);
                } else {
                    sendMessage(handler, 2, new ZjAdError(992010, ""));
                }
            }

            @Override
            public void onFailed(ItemConfig item, int code, String msg, boolean isLast) {
                loading = false;
                // Only the last failure of the waterfall is reported, but the app gets an error
                // message for every failure.
                if (isLast) reportFailure(item, code, msg);
                sendMessage(handler, 2, toAdError(code, msg));
            }

            // Keeps 992011 (the null-container code used in loadAd) as is. Any other code is
            // folded into 992003, with the original code put in front of the text. For example,
            // code 4001 with "timeout" becomes 992003 with the message built from "4001timeout".
            public final ZjAdError toAdError(int code, String msg) {
                if (code != 992011) {
                    msg = code + "" + msg;
                    code = 992003;
                }
                return new ZjAdError(code, ErrorUtils.getErrorMessage(msg));
            }

            @Override
            public void onStart(ItemConfig config) {
                reportDismiss(config);
                AdReporter.report(config, 0);
            }
        };
        this.internalListener = new AdCallback() {
            @Override
            public void onShow(ItemConfig item) {
                reportClose(item);
                sendMessage(handler, 5);
                AdReporter.report(item, 2);
                AdReporter.report(item, 3);
            }

            @Override
            public void onResult(ItemConfig item, String networkPlacementId, int networkId, String networkName) {
                reportLoadFailure(networkPlacementId, networkId, networkName);
                sendMessage(handler, 5);
                AdReporter.report(item, 2);
                AdReporter.report(item, 3);
            }

            @Override
            public void onClick(ItemConfig item) {
                reportSuccess(item);
                sendMessage(handler, 6);
            }

            @Override
            public void onClose(ItemConfig item) {
                sendMessage(handler, 10);
            }

            @Override
            public void onError(ItemConfig item, int code, String msg) {
                // Display errors keep their own code, unlike load failures, and reach the app as
                // code 3.
                ZjAdError error = new ZjAdError(code, ErrorUtils.getErrorMessage(msg));
                reportFailure(item, code, msg);
                sendMessage(handler, 3, error);
            }
        };
    }


    @Override
    public void onAdError(int code, String message) {
        loading = false;
        sendMessage(handler, 2, new ZjAdError(code, message));
    }

    @Override
    public void destroy() {
        // Calls nothing if no banner has loaded yet. bannerAd is not cleared, so a later call
        // destroys the same view again.
        if (bannerAd != null) bannerAd.destroyView();
    }

    @Override
    public void loadAd(int time, ViewGroup container, ZjSize expectSize) {
        loadAd(time, container, expectSize, null);
    }

    @Override
    public void loadAd(int time, ViewGroup container, ZjSize expectSize, ViewGroup.LayoutParams layoutParams) {
        // Calls made while a load is running are ignored silently, with no callback.
        if (!loading) {
            resetAdState();
            if (container == null) {
                // A null container fails at once with code 992011, which toAdError keeps. isLast
                // is false, so this failure is not reported.
                loadCallback.onFailed(null, 992011, "", false);
            } else {
                loading = true;
                this.container = container;
                // Negative refresh times are clamped, so -5 becomes 0.
                params.refreshTime = Math.max(0, time);
                params.size = expectSize;
                params.layoutParams = layoutParams;
                loadAd2();
            }
        }
    }

}
