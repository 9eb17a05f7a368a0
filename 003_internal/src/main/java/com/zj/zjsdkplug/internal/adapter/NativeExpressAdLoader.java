/*
 * Loads express (pre-rendered) native ads for one position through a waterfall of platform items,
 * then delivers them on the main thread. With count 0 the first ad is rendered into container and
 * its events are bridged to the single-ad listener; with count above 0 the whole list goes to a
 * ZjNativeExpressAdListListener. loadAd validates the request, writes size, rateType and count
 * into the shared params, and starts the inherited load. onAdLoaded(slot) runs a WaterfallLoader
 * that calls createAd for each item, and every platform loader receives the same params object.
 * requestCallback captures results in ads and posts what 1 or 2 to handler, while the loading flag
 * blocks overlapping loads.
 */
package com.zj.zjsdkplug.internal.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjNativeAd;
import com.zj.zjsdk.ad.ZjNativeExpressAdListListener;
import com.zj.zjsdk.ad.ZjNativeExpressAdListener;
import com.zj.zjsdk.ad.ZjSize;
import com.zj.zjsdk.api.i.INativeExpress;
import com.zj.zjsdkplug.internal.sdk.SdkConfig;
import com.zj.zjsdkplug.internal.adcore.AdContext;
import com.zj.zjsdkplug.internal.adcore.AdLoadListener;
import com.zj.zjsdkplug.internal.adconfig.AdConfig2;
import com.zj.zjsdkplug.internal.webconfig.WebViewConfig;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.config2.SlotConfig;
import com.zj.zjsdkplug.internal.loader.WaterfallLoader;
import com.zj.zjsdkplug.internal.feed.KsFeedAdLoader;
import com.zj.zjsdkplug.internal.feed.NativeExpressAdapter;
import com.zj.zjsdkplug.internal.feed.NativeFeedAd;
import com.zj.zjsdkplug.internal.feed.NativeFeedAdLoader;
import com.zj.zjsdkplug.internal.feed.BaiduFeedAdLoader;
import com.zj.zjsdkplug.internal.feed.DspNativeExpressLoader;
import com.zj.zjsdkplug.internal.feed.FeedAdLoader;
import com.zj.zjsdkplug.internal.session.AdReport;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ErrorUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;
import java.util.List;

public class NativeExpressAdLoader extends AdLoader implements com.zj.zjsdkplug.internal.loader.AdLoader.AdFactory, INativeExpress {
    public final AdLoadListener requestCallback;

    /**
     * A single instance is reused across loads: loadAd overwrites it before each request, and
     * createAd passes the same reference to every platform loader.
     */
    public final AdConfig2 params;
    public final ZjNativeExpressAdListener listener;
    /**
     * Null when the list-only constructor is used; single mode needs it, and loadAd checks for it.
     */
    public final ViewGroup container;
    public boolean loading;
    /**
     * Set in requestCallback.onLoaded from the platform loader's thread and read on the main
     * thread by handler.
     */
    public List<ZjNativeAd> ads;
    public final Handler handler;  //主线程

    public NativeExpressAdLoader(Activity context, String posId, ZjNativeExpressAdListListener listener){
        // Because container is null, an instance built this way fails single-mode loads with
        // 992011.
        this(context, posId, null, listener);
    }

    public NativeExpressAdLoader(Activity context, String posId, ViewGroup container, ZjNativeExpressAdListener listener) {
        super(posId);
        this.adType = 5;
        this.adSession = new AdReport(this.posId, this.adType, SdkConfig.getInstance().getReportSetting());
        this.params = new AdConfig2();

        this.listener = listener;
        this.activityRef = new WeakReference<>(context);
        this.container = container;

        // Callbacks run on the main thread; a null listener makes both messages no-ops, but
        // loading has already been cleared.
        this.handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        if(listener == null){
                            break;
                        }
                        // Single mode needs a non-null first element; the listener hears
                        // onZjAdLoaded first, then the bridge is attached before render so show,
                        // click, close and render-failure events from rendering reach it.
                        if(params.count==0){
                            if(ads!=null && !ads.isEmpty() && ads.get(0) != null){
                                listener.onZjAdLoaded();
                                ads.get(0).setExpressInteractionListener(new ZjNativeAd.FeedFullVideoAdInteractionListener() {
                                    @Override
                                    public void onAdClicked(View view, int type) {
                                        listener.onZjAdClicked();
                                    }

                                    @Override
                                    public void onAdShow(View view, int type) {
                                        listener.onZjAdShow();
                                    }

                                    @Override
                                    public void onRenderSuccess(View view, float width, float height) {
                                    }

                                    @Override
                                    public void onRenderFail(View view, ZjAdError error) {
                                        listener.onZjAdError(error);
                                    }

                                    @Override
                                    public void onZjAdClose() {
                                        listener.onZjAdClosed();
                                    }
                                });
                                // Only the first ad is rendered; any further results are ignored
                                // in single mode.
                                ads.get(0).render(container);
                            }else{
                                listener.onZjAdError(new ZjAdError(992003, "未匹配到合适广告，请稍后重试"));
                            }
                        }else{
                            // loadAd rejects non-list listeners when count is above 0, so the cast
                            // normally holds; a throw here, including from the caller's callback,
                            // is logged with the count and reported as 992003.
                            try{
                                ((ZjNativeExpressAdListListener)listener).onZjAdLoaded(ads);
                            }catch (Throwable e){
                                ZjLogger.logErrorWithStack("NativeAd", "loaded error " + params.count, e);
                                listener.onZjAdError(new ZjAdError(992003, "未匹配到合适广告，请稍后重试"));
                            }
                        }
                        break;
                    case 2:
                        if(listener != null){
                            ZjAdError error = msg.obj instanceof ZjAdError ? (ZjAdError) msg.obj : new ZjAdError(990001, "未知错误");
                            listener.onZjAdError(error);
                        }
                        break;
                }
                return false;
            }
        });

        //默认实现一个回调 提供给每个具体类别使用
        this.requestCallback = new AdLoadListener() {
            @Override
            public void onLoaded(ItemConfig item, AdContext loader) {
                // Cleared before the cast so that a failed conversion does not block later loads.
                loading = false;
                try{
                    //记录代码位图层信息
                    adSession.platformType = item.type;
                    adSession.platformName = item.name;
                    //回调转换
                    ads = (List<ZjNativeAd>) ((com.zj.zjsdkplug.internal.base.AdLoader<?>) loader).getResult();
                    sendMessage(handler,1);
                }catch (Throwable e){
                    sendMessage(handler, 2, new ZjAdError(992010, "回调类型异常"));
                }
            }

            @Override
            public void onFailed(ItemConfig item, int code, String msg, boolean next) {
                loading = false;
                // Validation failures from loadAd pass next as false, so their null item never
                // reaches reportFailure.
                if(next) reportFailure(item, code, msg);
                ZjAdError error = new ZjAdError(code, ErrorUtils.getErrorMessage(msg));
                sendMessage(handler, 2, error);
            }

            @Override
            public void onStart(ItemConfig item) {
                // Invoked from createAd before the platform loader is built; AdReporter code 0 is
                // sent here and code 1 from the waterfall callback once an item loads.
                reportDismiss(item);
                AdReporter.report(item, 0);
            }
        };
    }

    @Override
    public AdContext createAd(ItemConfig item, com.zj.zjsdkplug.internal.loader.AdLoader loader) {
        super.initPlatform(item);

        requestCallback.onStart(item);
        // Each listed type maps to one loader, and any other type returns null; type 10 chooses
        // between two loaders by the WebViewConfig remote flag.
        switch (item.type) {
            case 2:
                return new KsFeedAdLoader(this.activityRef.get(), loader, posId, item, this.params);
            case 1:
                return new NativeExpressAdapter(this.activityRef.get(), loader, posId, item, this.params);
            case 4:
                //根据云控返回的express_type选择实现
                int tp = item.config.getInt("express_type", 2);
                if(tp == 2)
                    return new NativeFeedAd(this.activityRef.get(), loader, posId, item, this.params);
                else if(tp == 1)
                    return new BaiduFeedAdLoader(this.activityRef.get(), loader, posId, item, this.params);
                return null;
            case 3:
                    // Fully qualified because this feed class shares its simple name with the
                    // adapter class declared here.
                    return new com.zj.zjsdkplug.internal.feed.NativeExpressAdLoader(this.activityRef.get(), loader, posId, item, this.params);
            case 21:
                // Fully qualified for the same reason: the feed NativeAdLoader would clash with
                // the adapter NativeAdLoader in this package.
                return new com.zj.zjsdkplug.internal.feed.NativeAdLoader(activityRef.get(), loader, posId, item, this.params);
            case 16:
                return new NativeFeedAdLoader(this.activityRef.get(), loader, posId, item, this.params);
            case 10:
                if(WebViewConfig.Companion.getCfg().isRemoteEnabled()) {
                    return new DspNativeExpressLoader(loader, posId, item, this.params);
                }
                return new FeedAdLoader(this.activityRef.get(), loader, posId, item, this.params);
        }
        return null;
    }

    @Override
    public void onAdLoaded(SlotConfig slot) {
        // This object acts as the factory, requestCallback receives per-item outcomes, and the
        // callback below only reports success or failure per item.
        WaterfallLoader waterfall = new WaterfallLoader(this.posId, this, this.requestCallback);
        waterfall.callback = new com.zj.zjsdkplug.internal.loader.AdLoader.AdLoadListener() {
            @Override
            public void onAdLoaded(ItemConfig item) {
                AdReporter.report(item, 1);
            }

            @Override
            public void onAdFailed(ItemConfig item, int code, String msg) {
                reportFailure(item, code, msg);
            }
        };
        waterfall.load(slot.items, slot.levels);
    }

    @Override
    public void onAdError(int code, String msg) {
        // A slot-level error clears loading and is delivered through handler like any other
        // failure.
        this.loading = false;
        sendMessage(this.handler, 2, new ZjAdError(code, msg));
    }

    /**
     * count为0时加载单条并渲染到容器，大于0时通过ZjNativeExpressAdListListener返回列表
     * */
    public void loadAd(ZjSize size, boolean rateType, int count){
        // An in-flight request makes this call return with no callback at all.
        if(this.loading){
            return;
        }

        //容错区分 单个和多个
        if(count<=0){
            if(this.container == null){
                // Unlike NativeAdLoader, validation errors go through requestCallback, so they
                // reach the listener later, on the main thread, and also clear loading.
                this.requestCallback.onFailed(null, 992011, "容器不能为空", false);
                return;
            }
        }else{
            if(!(this.listener instanceof ZjNativeExpressAdListListener)){
                this.requestCallback.onFailed(null, 992019, "请求多条时需要传入ZjNativeExpressAdListListener", false);
                return;
            }
        }

        // Reset first, then loading and params are set before loadAd2 so that platform loaders
        // built during the load see this request's size, rateType and count.
        resetAdState();
        this.loading = true;
        this.params.rateType = rateType;
        this.params.size = size;
        // A negative count is clamped to 0. It has already passed the container check above,
        // and it then loads as a single ad.
        this.params.count = Math.max(0, count);
        this.loadAd2();
    }
}
