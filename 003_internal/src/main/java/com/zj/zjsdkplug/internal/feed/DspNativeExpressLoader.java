/*
 * Loads native express feed ads through the Dsp SDK and wraps each one as a ZjNativeAd for the
 * caller. loadAd builds a request from the item config and options. The SDK answers through
 * onNativeExpressAdLoad or onLoadError, and both report to the loader listener; getAds then
 * returns the wrapped list. Each DspExpressAdImpl passes SDK show, click, close and render-failure
 * events through its AdCallback. That callback reports them, then posts numbered messages to a
 * main-thread Handler, which forwards them to the caller's interaction listener. render must run
 * first, because it registers the wrapper as the SDK ad's interaction listener.
 */
package com.zj.zjsdkplug.internal.feed;

import com.zj.zjsdkplug.internal.loader.AdLoader;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.ipd.dsp.Dsp;
import com.ipd.dsp.ad.DspNativeExpressAd;
import com.ipd.dsp.api.DspLoadManager;
import com.ipd.dsp.request.DspNativeExpressAdRequest;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjNativeAd;
import com.zj.zjsdkplug.internal.adapter.BaseFeedAd;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adcore.AdContext;
import com.zj.zjsdkplug.internal.adconfig.AdConfig2;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.ecpm.AdEcpmProvider;
import com.zj.zjsdkplug.internal.feedfullvideo.ErrorReporter;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ErrorUtils;
import com.zj.zjsdkplug.internal.util.StringUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.util.LinkedList;
import java.util.List;

/**
 * dsp信息流
 */
public class DspNativeExpressLoader extends AdContext implements DspLoadManager.NativeExpressAdListener, com.zj.zjsdkplug.internal.base.AdLoader<List<ZjNativeAd>> {
    /**
     * Stays null until a non-empty SDK result arrives and is replaced on each load callback, so
     * getAds returns null before the first one.
     */
    public LinkedList<ZjNativeAd> ads;
    public static final String CHANNEL_CODE = "-505";
    /**
     * Its count field chooses single-ad mode when it is 0; otherwise it sets the batch size that
     * loadAd requests.
     */
    final public AdConfig2 options;


    /**
     * Nothing runs without a listener. With options.count of 0 the loop stops after the first ad
     * that wraps successfully, so a list of three yields one ad; otherwise every ad is wrapped. An
     * ad whose wrapper throws is logged and skipped. If the list is empty or no wrapper survives,
     * the listener gets failure 992008 instead of onLoaded.
     */
    @Override
    public void onNativeExpressAdLoad(@NonNull List<DspNativeExpressAd> list) {
        if (listener != null) {
            if (list.size() > 0) {
                ads = new LinkedList<ZjNativeAd>();
                for (DspNativeExpressAd ad : list) {
                    if (options.count == 0 && ads.size() > 0) {
                        break;
                    }
                    try {
                        ads.add(new DspExpressAdImpl(itemConfig, posId, ad));
                    } catch (Throwable tbl) {
                        ZjLogger.logErrorWithStack(CHANNEL_CODE, "unknown error", tbl);
                    }
                }
                if (ads != null && !ads.isEmpty()) {
                    listener.onLoaded(itemConfig, this);
                    return;
                }
            }
            listener.onFailure(itemConfig, 992008, "渠道返回为空");
        }

    }

    public DspNativeExpressLoader(AdLoader listener, String posId, ItemConfig itemConfig, AdConfig2 options) {
        super(listener, posId, itemConfig);
        this.options = options;
    }


    /**
     * Without a listener no request is made. A null load manager fails with 992006 before any
     * request is built.
     */
    @Override
    public void loadAd() {
        if (listener != null) {

            try {
                DspLoadManager loadManager = Dsp.getLoadManager();
                if (loadManager == null) {
                    if (listener != null) {
                        listener.onFailure(itemConfig, 992006, "渠道初始化未完成");
                    }
                    return;
                }
                // The item config's name is used as the placement id. An app id is set only when
                // init_switch is 1 and the id is not blank. An exception while reading these keys
                // falls to the outer catch and is reported as 992002.
                DspNativeExpressAdRequest request = new DspNativeExpressAdRequest(itemConfig.name);
                if (itemConfig.config.getInt("init_switch") == 1) {
                    String appId = itemConfig.config.getString("app_id");
                    if (StringUtils.isNotBlank(appId)) {
                        request.setAppId(appId);
                    }
                }
                // The download-confirm key is optional: a missing key defaults to 0 (off), and any
                // failure here is swallowed so the request still goes out.
                try {
                    int downloadConfirm = itemConfig.config.optInt("download_confirm", 0);
                    request.isDownloadConfirm(downloadConfirm == 1);
                } catch (Throwable tbl) {
                }
                // Count 0 asks for one ad and any other count asks for at least three. For
                // example, count 2 requests 3 and count 7 requests 7. onNativeExpressAdLoad
                // decides how many of them are kept.
                int adNum = this.options.count == 0 ? 1 : Math.max(this.options.count, 3);
                request.setAdNum(adNum);
                loadManager.loadNativeExpressAd(request, this);
            } catch (Throwable tbl) {
                ZjLogger.logErrorWithStack(CHANNEL_CODE, "loadConfigFeedAd error", tbl);
                ErrorCallbackReporter.report(tbl, CHANNEL_CODE + "_", listener, itemConfig, 992002);
            }
        }
    }

    /**
     * Returns the live field itself, which is null until a load succeeds.
     */
    @Override
    public List<ZjNativeAd> getAds() {
        return ads;
    }

    /**
     * Wraps one SDK express ad and acts as its SDK interaction listener. Every event reaches
     * interactionListener on the main thread through messageHandler.
     */
    public static class DspExpressAdImpl extends BaseFeedAd implements ZjNativeAd, DspNativeExpressAd.InteractionListener {
        public final DspNativeExpressAd expressAd;
        public FeedFullVideoAdInteractionListener interactionListener;
        public final ItemConfig adInfo;

        public DspExpressAdImpl(final ItemConfig itemConfig, final String posId, final @NonNull DspNativeExpressAd ad) {
            super(posId, 5);
            this.adInfo = itemConfig;
            this.expressAd = ad;
            // Posting to a main-looper Handler runs listener calls on the UI thread whichever
            // thread sends the message. The null check on interactionListener happens at delivery,
            // so a listener set after a message is posted still receives it.
            messageHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    // 3: error, 4: render success, 5: show, 6: click, 10: close
                    switch (msg.what) {
                        case 3:
                            if (interactionListener != null) {
                                int errorCode = 993001;
                                String errorMsg;
                                try {
                                    // If the payload is not a ZjAdError, the code stays 993001 and
                                    // the message becomes the exception's class name.
                                    ZjAdError adError = (ZjAdError) msg.obj;
                                    errorCode = adError.getErrorCode();
                                    errorMsg = adError.getErrorMsg();
                                } catch (Throwable tbl) {
                                    errorMsg = tbl.getClass().getSimpleName();
                                }
                                interactionListener.onRenderFail(null, new ZjAdError(errorCode, errorMsg));
                            }
                            break;
                        case 4:
                            if (interactionListener != null) {
                                interactionListener.onRenderSuccess((View) msg.obj, 0f, 0f);
                            }
                            break;
                        case 5:
                            if (interactionListener != null) {
                                interactionListener.onAdShow(null, 0);
                            }
                            break;
                        case 6:
                            if (interactionListener != null) {
                                interactionListener.onAdClicked(null, 0);
                            }
                            break;
                        case 10:
                            if (interactionListener != null) {
                                interactionListener.onZjAdClose();
                            }
                            break;


                    }
                    super.handleMessage(msg);
                }
            };

            // Each callback reports through the base class or AdReporter before posting its
            // message, so reporting happens even when no interaction listener is set.
            callback = new AdCallback() {
                @Override
                public void onView(View view) {
                    sendMessage(messageHandler, 4, view);
                }

                @Override
                public void onShow(ItemConfig info) {

                    reportClose(info);

                    sendMessage(messageHandler, 5);
                    AdReporter.report(info, 2);
                    AdReporter.report(info, 3);

                }

                @Override
                public void onClick(ItemConfig info) {

                    reportSuccess(info);

                    sendMessage(messageHandler, 6);
                }

                @Override
                public void onError(ItemConfig info, int code, String message) {

                    reportFailure(info, code, message);

                    sendMessage(messageHandler, 3, new ZjAdError(code, ErrorUtils.getErrorMessage(message)));
                }

                @Override
                public void onClose(ItemConfig info) {

                    sendMessage(messageHandler, 10);
                }
            };
        }

        /**
         * Registers this object with the SDK ad and then places the SDK view in the container. If
         * that view is already the container's first child, it is left in place and only onView
         * fires again. Otherwise the container is emptied and the view is detached from any old
         * parent first, because Android rejects a child that already has a parent. A null view
         * throws on purpose, so the catch reports 993006 through callback.
         */
        @Override
        public void render(ViewGroup container) {
            try {
                expressAd.setInteractionListener(this);
                View view = expressAd.getNativeExpressView(container.getContext());
                if (container.getChildCount() > 0 && container.getChildAt(0) == view) {
                    callback.onView(container);
                } else {
                    if (view == null) {
                        throw new NullPointerException();
                    }
                    container.removeAllViews();
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    container.addView(view);
                    callback.onView(container);
                }
            } catch (Throwable tbl) {
                ZjLogger.logNonSdkException(tbl);
                ErrorReporter.reportError(tbl, callback, adInfo, 993006);
            }
        }

        /**
         * Passes a null context to the SDK, whereas render passes the container's context.
         */
        @Override
        public View getExpressAdView() {
            return expressAd.getNativeExpressView(null);
        }

        /**
         * Negative values from the eCPM provider are clamped, so -1 becomes 0.
         */
        @Override
        public int getECPM() {
            return Math.max(0, AdEcpmProvider.getEcpm(null, adInfo).get());
        }

        @Override
        public void onZjAdError(ZjAdError adError) {

        }

        @Override
        public void onZjAdLoaded() {

        }

        @Override
        public void onZjAdShow() {

        }

        @Override
        public void onZjVideoPlayListener(FeedVideoPlayListener videoPlayListener) {

        }

        @Override
        public void setCanInterruptVideoPlay(boolean canInterruptVideoPlay) {

        }

        @Override
        public void onZjAdClicked() {

        }

        @Override
        public void onResume() {

        }

        /**
         * The listener set here receives every message that messageHandler delivers, including
         * those already queued.
         */
        @Override
        public void setExpressInteractionListener(FeedFullVideoAdInteractionListener listener) {
            interactionListener = listener;
        }

        @Override
        public void onNativeExpressAdShow() {
            if (callback != null) {
                callback.onShow(adInfo);
            }
        }

        @Override
        public void onNativeExpressAdClick() {
            if (callback != null) {
                callback.onClick(adInfo);
            }
        }

        /**
         * Unlike the other SDK callbacks this one has no null check, which relies on the
         * constructor always setting callback. After the error is posted it is also reported to
         * AdReporter as type 4.
         */
        @Override
        public void onNativeExpressAdRenderFail(int errCode, String errMsg) {
            callback.onError(adInfo, errCode, errMsg);
            AdReporter.report(adInfo, 4, errCode, errMsg);
        }

        @Override
        public void onNativeExpressAdClose() {
            if (callback != null) {
                callback.onClose(adInfo);
            }

        }
    }

    /**
     * Forwards the SDK's own code and message, then reports them as type 4. Nothing happens
     * without a listener.
     */
    @Override
    public void onLoadError(int errCode, String errMsg) {
        if (listener != null) {
            listener.onFailure(itemConfig, errCode, errMsg);
            // 上报错误
            AdReporter.report(itemConfig, 4, errCode, errMsg);
        }
    }
}
