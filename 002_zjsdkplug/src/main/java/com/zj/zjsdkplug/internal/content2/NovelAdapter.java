/*
 * Wraps a novel-content ad slot whose loading starts only when loadAd(String) is called with an ad
 * id. The response handler builds a NovelAdImpl for source type 4 only, passing that id along. Its
 * bidding callback stores the View the loader produces and signals the listener through a
 * main-looper handler. Load and error callbacks both reach the listener on the main thread as
 * messages 1 and 2.
 */
package com.zj.zjsdkplug.internal.content2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjNovelTraceListener;
import com.zj.zjsdk.api.i.INovel;
import com.zj.zjsdkplug.internal.base.BaseBiddingCallback;
import com.zj.zjsdkplug.internal.base.PlatformLoader;
import com.zj.zjsdkplug.internal.base.ValueSupplier;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.core.AdConfigManager;
import com.zj.zjsdkplug.internal.log.ErrorMessages;
import com.zj.zjsdkplug.internal.novel.NovelAdImpl;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;
import com.zj.zjsdkplug.internal.record.AdRecord;

import java.lang.ref.WeakReference;

public class NovelAdapter extends AdLoader implements INovel {

    /**
     * Assigned in onBidComplete before message 1 is posted, so the handler delivers the new view.
     */
    private View adView;
    private final ZjNovelTraceListener listener;
    private final Handler handler;
    private final BaseBiddingCallback adCallback;
    /**
     * Kept from loadAd(String) until onAdResponse so it can be handed to NovelAdImpl.
     */
    private String adId;

    public NovelAdapter(Activity activity, String posId, ZjNovelTraceListener zjListener) {
        super(posId);
        this.activityRef = new WeakReference<>(activity);
        this.adType = 15;
        this.request = new AdRecord(posId, 15, AdConfigManager.getInstance().getAppId());
        this.listener = zjListener;
        this.handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                // Message 1 delivers adView as a successful load, and message 2 expects a
                // ZjAdError in obj, which every poster in this class supplies.
                switch (msg.what) {
                    case 1:
                        listener.onZjAdLoad(adView);
                        break;
                    case 2:
                        listener.onZjAdError((ZjAdError) msg.obj);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        adCallback = new BaseBiddingCallback() {
            @Override
            public void onBidSuccess(AdSourceConfig config) {
                NovelAdapter.this.reportExpose(config);
                ImpressionLimiter.recordEvent(config, 0);
            }

            @Override
            public void onBidFailure(AdSourceConfig config, int code, String codeDesc, boolean reported) {
                if (reported) {
                    NovelAdapter.this.reportFailure(config, code, codeDesc);
                }
                NovelAdapter.this.postMessageWithPayload(handler, 2, new ZjAdError(code, ErrorMessages.normalize(codeDesc)));
            }

            @Override
            public void onBidComplete(AdSourceConfig config, ValueSupplier<?> loader) {
                request.state = config.type;
                request.title = config.platform;
                try {
                    Object adObj = loader.get();
                    // A result that is not a View is ignored: neither a load nor an error message
                    // is posted.
                    if (adObj instanceof View) {
                        adView = (View) adObj;
                        NovelAdapter.this.postMessage(handler, 1);
                    }
                } catch (Throwable throwable) {
                    // Any throw from loader.get() becomes a 992010 error for the listener.
                    NovelAdapter.this.postMessageWithPayload(handler, 2, new ZjAdError(992010, "回调类型异常"));
                }
            }
        };
    }

    @Override
    public void onLoadError(int code, String codeDesc) {
        postMessageWithPayload(handler, 2, new ZjAdError(code, codeDesc));
    }

    @Override
    public void onAdResponse(AdSlotConfig config) {
        try {
            AdSourceConfig ad = config.groups.get(0).sources.get(0);
            PlatformLoader loader = null;
            // Only type 4 is handled; any other type fails with 992005 and a message naming it,
            // for example type 1 gives "unknown novel plat 1".
            switch (ad.type) {
                case 4:
                    loader = new NovelAdImpl(activityRef.get(), adCallback, posId, adId, ad, listener);
                    break;
                default:
                    break;
            }
            if (loader != null) {
                // The exposure is reported and the impression recorded before loadAd starts on the
                // platform loader.
                initAdapter(ad);
                adCallback.onBidSuccess(ad);
                loader.loadAd();
            } else {
                adCallback.onBidFailure(ad, 992005, "unknown novel plat " + ad.type, false);
            }
        } catch (Throwable e) {
            // Any exception, such as having no groups, fails with 991004 and a null config;
            // reported is false, so reportFailure is skipped.
            adCallback.onBidFailure(null, 991004, "广告配置异常", false);
        }
    }

    public void loadAd(String adId) {
        this.adId = adId;
        // resetState runs before load2 on every call, including repeat calls with a different id.
        resetState();
        load2();
    }

}
