/*
 * Loads a native movie (draw video) ad for one placement through the bidding request controller
 * and forwards its lifecycle to a ZjNativeMovieAdListener on the main thread. loadAd stores mode
 * and autoPlay, which create later passes, with the container and eventCallback, to the platform
 * view chosen by source type. callback stores the winning AdContainer and posts message 1, or
 * posts message 2 with an error. eventCallback turns the adapter's page, progress, show and close
 * hooks into reports and messages 6, 5, 8 and 9. onDestroy releases the stored ad.
 */
package com.zj.zjsdkplug.internal.content2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.natives.ZjNativeMovieAdListener;
import com.zj.zjsdk.api.i.INativeMovie;
import com.zj.zjsdkplug.internal.base.BiddingCallback;
import com.zj.zjsdkplug.internal.base.BidAdapter;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.log.ErrorMessages;
import com.zj.zjsdkplug.internal.manager.AdConfigManager;
import com.zj.zjsdkplug.internal.nativead.AdContainer;
import com.zj.zjsdkplug.internal.nativead.GdtNativeDrawView;
import com.zj.zjsdkplug.internal.nativead.KsNativeDrawView;
import com.zj.zjsdkplug.internal.nativead.NativeMovieBannerAd;
import com.zj.zjsdkplug.internal.record.AdRecord;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;
import com.zj.zjsdkplug.internal.request.AdRequestController;

import java.lang.ref.WeakReference;

public class NativeMovieLoader extends AdLoader implements AdRequester.AdCreator, INativeMovie {
    /**
     * Set by loadAd before startLoad; create copies this and mode into each view it builds, so
     * later changes don't reach views already created.
     */
    private boolean autoPlay;
    private int mode;

    private final Handler handler;
    private final ViewGroup container;

    private boolean isLoading;

    /**
     * The winning adapter from onBidResult; used when message 1 is handled and by onDestroy.
     */
    private AdContainer movieAd;

    private final ZjNativeMovieAdListener listener;

    private final BiddingCallback callback;
    /**
     * Passed into every view built by create; it reports each event and posts the message the
     * handler maps to a listener call.
     */
    private final WebHookAdapter eventCallback;

    public NativeMovieLoader(Activity activity, String posId, ViewGroup container, ZjNativeMovieAdListener listener) {
        super(posId);
        // adType must be set before the AdRecord on the next line is built, since the record reads
        // it.
        super.adType = 7;
        super.request = new AdRecord(posId, adType, AdConfigManager.getInstance().getSessionId());
        this.container = container;
        this.listener = listener;
        this.activityRef = new WeakReference<Activity>(activity);
        this.handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1: // 广告加载成功
                        // onZjAdLoad fires before detachView is called on the stored ad; with no
                        // stored ad the load ends with 992003.
                        if (movieAd != null) {
                            listener.onZjAdLoad();
                            movieAd.detachView();
                        } else {
                            listener.onZjAdError(new ZjAdError(992003, "未匹配到合适广告，请稍后重试"));
                        }
                        break;
                    case 2: //广告请求失败
                    // Messages 2 and 3 share the error path; a payload that is not a ZjAdError
                    // becomes the generic error 990001.
                    case 3:
                        if (listener != null) {
                            Object object = msg.obj;
                            ZjAdError adError;
                            if (object instanceof ZjAdError) {
                                adError = (ZjAdError) object;
                            } else {
                                adError = new ZjAdError(990001, "未知错误");
                            }
                            listener.onZjAdError(adError);
                        }
                        break;
                    // Messages 5, 6, 8 and 9 come from eventCallback and map to shown, clicked,
                    // skipped and completed.
                    case 5:
                        if (listener != null) {
                            listener.onZjAdShown();
                        }
                        break;
                    case 6:
                        if (listener != null) {
                            listener.onZjAdClicked();
                        }
                        break;
                    case 8:
                        if (listener != null) {
                            listener.onZjVideoSkip();
                        }
                        break;
                    case 9:
                        if (listener != null) {
                            listener.onZjVideoCompleted();
                        }
                        break;
                }
                // Returning false also lets Handler.handleMessage run, which does nothing for a
                // plain Handler.
                return false;
            }
        });


        this.callback = new BiddingCallback() {
            @Override
            public void onBidSuccess(AdSourceConfig config) {
                // create calls this for each source before building its view, so every attempted
                // source is reported and recorded with event 0.
                reportExpose(config);
                ImpressionLimiter.recordEvent(config, 0);
            }

            @Override
            public void onBidFailure(AdSourceConfig config, int error, String errorMessage, boolean contextError) {
                isLoading = false;
                if (contextError) {
                    reportFailure(config, error, errorMessage);//上报失败
                }
                ZjAdError adError = new ZjAdError(error, ErrorMessages.format(errorMessage));
                postMessageWithPayload(handler, 2, adError);
            }

            @Override
            public void onBidResult(AdSourceConfig config, BidAdapter adapter) {
                isLoading = false;
                // Only an AdContainer adapter can be stored; any other adapter ends the load with
                // error 992010.
                if (adapter instanceof AdContainer) {
                    request.state = config.type;
                    request.title = config.platform;
                    movieAd = (AdContainer) adapter;
                    postMessage(handler, 1);
                } else {
                    postMessageWithPayload(handler, 2,
                            new ZjAdError(992010, "回调类型异常"));
                }
            }
        };

        this.eventCallback = new WebHookAdapter() {
            @Override
            public void onPageStart(AdSourceConfig config) {
                // A page start is reported as success and reaches the listener as a click (message
                // 6).
                reportSuccess(config);
                postMessage(handler, 6);
            }

            @Override
            public void onProgressChanged(AdSourceConfig config) {
                // A progress change is reported as close, reaches the listener as shown (message
                // 5), and records events 2 and 3.
                reportClose(config);
                postMessage(handler, 5);
                ImpressionLimiter.recordEvent(config, 2);
                ImpressionLimiter.recordEvent(config, 3);
            }

            @Override
            public void onReceiveError(AdSourceConfig config, int error, String errorMessage) {
                // Clears isLoading, so an adapter error also lets a new loadAd call through.
                isLoading = false;
                reportFailure(config, error, errorMessage);//上报失败
                ZjAdError adError = new ZjAdError(error, ErrorMessages.format(errorMessage));
                postMessageWithPayload(handler, 2, adError);
            }

            @Override
            public void onShow(AdSourceConfig config) {
                // onShow posts message 8, which the handler delivers as onZjVideoSkip; onClose
                // posts 9, delivered as onZjVideoCompleted.
                postMessage(handler, 8);
            }

            @Override
            public void onClose(AdSourceConfig config) {
                postMessage(handler, 9);
            }
        };
    }

    @Override
    public BidAdapter create(AdSourceConfig config, AdRequester requester) {
        initAdapter(config);
        // Reported before the switch, so a source with type 3 or any other unmatched type is still
        // reported and gets a null adapter.
        callback.onBidSuccess(config);
        switch (config.type) {
            case 1:
                // Each view gets the container, the eventCallback, and the autoPlay and mode from
                // the latest loadAd call.
                return new GdtNativeDrawView(activityRef.get(), requester, posId, config, eventCallback, container, autoPlay, mode);
            case 2:
                return new NativeMovieBannerAd(activityRef.get(), requester, posId, config, eventCallback, container, autoPlay, mode);
            case 4:
                return new KsNativeDrawView(activityRef.get(), requester, posId, config, eventCallback, container, autoPlay, mode);
        }
        return null;
    }

    @Override
    public void onLoadError(int error, String errorMessage) {
        // Clears isLoading so a later loadAd call is accepted after this failure.
        isLoading = false;
        postMessageWithPayload(handler, 2, new ZjAdError(error, errorMessage));
    }

    @Override
    public void loadConfig(AdSlotConfig data) {
        // A fresh controller per load: this instance builds the views, and callback receives the
        // bid result or failure.
        AdRequestController controller = new AdRequestController(posId, this, callback);
        controller.setCallback(new AdRequester.EventListener() {

            @Override
            public void onLoaded(final AdSourceConfig config) {
                // Records event 1 for each loaded source and reports failures per source; the
                // final result still comes through callback.
                ImpressionLimiter.recordEvent(config, 1);
            }

            @Override
            public void onFailed(AdSourceConfig config, int error, String errorMessage) {
                reportFailure(config, error, errorMessage);
            }
        });
        controller.loadAll(data.sources, data.groups);
    }

    /**
     * @param mode     布局类型
     * @param autoPlay 是否自动播放视频
     */
    public void loadAd(int mode, boolean autoPlay) {
        // While a load is in flight, further calls return with no callback; isLoading is cleared
        // only by the bid result or failure callbacks, by onReceiveError and by onLoadError.
        if (isLoading) {
            return;
        }
        // The container is not checked here; it is passed as is to whichever view create builds.
        resetState();
        isLoading = true;
        this.autoPlay = autoPlay;
        this.mode = mode;
        super.startLoad();
    }

    /**
     * Has no effect; nothing is forwarded to the stored ad.
     */
    public void onResume() {
    }

    public void onDestroy() {
        // Only a won bid leaves an ad to release; the reference stays set after onDestroy.
        if (movieAd != null) {
            movieAd.onDestroy();
        }

    }


}
