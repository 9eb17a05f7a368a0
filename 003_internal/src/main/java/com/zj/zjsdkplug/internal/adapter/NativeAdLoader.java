/*
 * Loads native ad data for one position through a waterfall of configured platform items and hands
 * the result to the caller's listener on the main thread. loadAdList checks the request, sets
 * loading and adCount, then starts the inherited load. onAdLoaded(slot) builds a WaterfallLoader
 * that uses this object as its factory: createAd reports the start and builds one platform loader
 * per item. requestCallback stores the loaded list in ads and posts message 1 (success) or 2
 * (error) to handler. The handler picks single or list delivery from adCount, and the shared
 * loading flag blocks overlapping requests until any outcome clears it.
 */
package com.zj.zjsdkplug.internal.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.natives.ZjNativeAdData;
import com.zj.zjsdk.ad.natives.ZjNativeAdListListener;
import com.zj.zjsdk.ad.natives.ZjNativeAdListener;
import com.zj.zjsdk.api.i.INative;
import com.zj.zjsdkplug.internal.sdk.SdkConfig;
import com.zj.zjsdkplug.internal.adcore.AdContext;
import com.zj.zjsdkplug.internal.adcore.AdLoadListener;
import com.zj.zjsdkplug.internal.webconfig.WebViewConfig;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.config2.SlotConfig;
import com.zj.zjsdkplug.internal.loader.WaterfallLoader;
import com.zj.zjsdkplug.internal.session.AdReport;
import com.zj.zjsdkplug.internal.nativead.BaiduNativeLoader;
import com.zj.zjsdkplug.internal.nativead.DspNativeAdLoader;
import com.zj.zjsdkplug.internal.nativead.GdtNativeAdLoader;
import com.zj.zjsdkplug.internal.nativead.KsNativeAdLoader;
import com.zj.zjsdkplug.internal.nativead.OctopusNativeAdLoader;
import com.zj.zjsdkplug.internal.nativead.PangleNativeAdLoader;
import com.zj.zjsdkplug.internal.nativead.WindmillNativeAdLoader;
import com.zj.zjsdkplug.internal.nativead.YmFeedListLoader705;
import com.zj.zjsdkplug.internal.nativead.YmFeedListLoader707;
import com.zj.zjsdkplug.internal.nativead.ZjDspNativeLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ErrorUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;
import java.util.List;

public class NativeAdLoader extends AdLoader implements com.zj.zjsdkplug.internal.loader.AdLoader.AdFactory, INative {
    /**
     * Shared outcome listener given to the waterfall: clears loading, records the winning platform
     * on adSession, captures results and forwards everything to handler.
     */
    public final AdLoadListener requestCallback;

    public final ZjNativeAdListener listener;
    /**
     * Set in loadAdList just before the load starts and cleared by onLoaded, onFailed and
     * onAdError; while true, loadAdList returns without calling the listener.
     */
    public boolean loading;
    /**
     * 0 means single mode, which delivers only the first ad through onZjNativeAdLoaded; above 0
     * the whole list goes to the list listener, and most platform loaders also receive this value.
     */
    public int adCount;
    /**
     * Written in requestCallback.onLoaded on whatever thread the platform loader reports from, and
     * read later by the main-thread handler.
     */
    public List<ZjNativeAdData> ads;
    public final Handler handler;  //主线程

    public NativeAdLoader(Activity context, String posId, ZjNativeAdListener listener){
        super(posId);
        this.adType = 7;
        this.adSession = new AdReport(this.posId, this.adType, SdkConfig.getInstance().getReportSetting());

        this.listener = listener;
        this.activityRef = new WeakReference<>(context);

        // Bound to the main looper so every listener callback runs on the UI thread; what 1 reads
        // ads, what 2 expects a ZjAdError in obj.
        this.handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // The list-listener cast normally holds because loadAdList rejects other
                        // listener types when count is not 0; a throw from the cast or from the
                        // caller's callback becomes error 992003.
                        if(adCount>0){
                            if(ads==null || ads.isEmpty()){
                                listener.onZjAdError(new ZjAdError(992003, "未匹配到合适广告，请稍后重试"));
                                return false;
                            }
                            try{
                                ((ZjNativeAdListListener)listener).onZjAdLoaded(ads);
                            }catch (Throwable e){
                                ZjLogger.logErrorWithStack("NativeAd", "onZjAdLoaded error", e);
                                listener.onZjAdError(new ZjAdError(992003, "未匹配到合适广告，请稍后重试"));
                            }
                        }else{
                            if(ads==null || ads.isEmpty()){
                                listener.onZjAdError(new ZjAdError(992003, "未匹配到合适广告，请稍后重试"));
                            }else{
                                // For example, three results with adCount 0 deliver only
                                // ads.get(0), and the other two are dropped.
                                listener.onZjNativeAdLoaded(ads.get(0));
                            }
                        }
                        break;
                    case 2:
                        // Any message without a ZjAdError payload is reported as 990001.
                        ZjAdError error = msg.obj instanceof ZjAdError ? (ZjAdError) msg.obj : new ZjAdError(990001, "未知错误");
                        listener.onZjAdError(error);
                        break;
                }
                return false;
            }
        });

        //默认实现一个回调 提供给每个具体类别使用
        this.requestCallback = new AdLoadListener() {
            @Override
            public void onLoaded(ItemConfig item, AdContext loader) {
                // Cleared before the cast so that a bad result still lets the next request start.
                loading = false;
                try{
                    //记录代码位图层信息
                    adSession.platformType = item.type;
                    adSession.platformName = item.name;
                    //回调转换
                    ads = (List<ZjNativeAdData>) ((com.zj.zjsdkplug.internal.base.AdLoader<?>) loader).getResult();
                    sendMessage(handler, 1);
                }catch (Throwable e){
                    sendMessage(handler, 2, new ZjAdError(992010, "回调类型异常"));
                }
            }

            @Override
            public void onFailed(ItemConfig item, int code, String msg, boolean next) {
                loading = false;
                // The failure is reported only when next is true; the error is posted to the
                // listener either way.
                if(next) reportFailure(item, code, msg);
                ZjAdError error = new ZjAdError(code, ErrorUtils.getErrorMessage(msg));
                sendMessage(handler, 2, error);
            }

            @Override
            public void onStart(ItemConfig item) {
                // Runs from createAd before each platform loader is built; AdReporter code 0 marks
                // the start, and code 1 comes later from the waterfall callback.
                reportDismiss(item);
                AdReporter.report(item, 0);
            }
        };
    }

    @Override
    public AdContext createAd(ItemConfig item, com.zj.zjsdkplug.internal.loader.AdLoader loader) {
        super.initPlatform(item);

        requestCallback.onStart(item);
        // Each listed type maps to its own loader, and any other type falls through to return
        // null; types 8 and 10 choose between two loaders by a WebViewConfig flag, and types 20
        // and 21 are not given adCount.
        switch (item.type) {
            case 1:
                return new GdtNativeAdLoader(activityRef.get(), loader, posId, item, adCount);
            case 2:
                return new KsNativeAdLoader(activityRef.get(), loader, posId, item, adCount);
            case 4:
                return new BaiduNativeLoader(activityRef.get(), loader, posId, item, adCount);
            case 8:
                if(WebViewConfig.Companion.getCfg().isListModeEnabled())
                    return new YmFeedListLoader705(activityRef.get(), loader, posId, item, adCount);
                else
                    return new YmFeedListLoader707(activityRef.get(), loader, posId, item, adCount);
            case 21:
                return new OctopusNativeAdLoader(this.activityRef.get(), loader, posId, item);
            case 10:
                if(WebViewConfig.Companion.getCfg().isRemoteEnabled()){
                    return new DspNativeAdLoader(loader, posId, item, adCount);
                }
                return new ZjDspNativeLoader(this.activityRef.get(), loader, posId, item, adCount);
            case 16:
                return new WindmillNativeAdLoader(this.activityRef.get(), loader, posId, item, adCount);
            case 20:
                return new PangleNativeAdLoader(loader, posId, item);
        }
        return null;
    }

    @Override
    public void onAdLoaded(SlotConfig slot) {
        // The waterfall calls createAd for each item and routes outcomes through requestCallback;
        // the callback set below is used only for reporting.
        WaterfallLoader waterfall = new WaterfallLoader(posId, this, this.requestCallback);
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
        // A slot-level failure clears loading so that a later request can start.
        this.loading = false;
        sendMessage(this.handler, 2, new ZjAdError(code, msg));
    }

    public void loadAd(boolean rateType){
        // Passes count 0, so results arrive through onZjNativeAdLoaded.
        loadAdList(0, rateType);
    }

    public void loadAdList(int count, boolean rateType) {
        //未加载完成时 不重复发起
        if (this.loading){
            return;
        }

        // Both list checks report straight to the listener and return before loading is set; a
        // missing list-listener class gives 992013.
        if(count != 0){
            try { //列表请求时 上层未查询到类时返回明确错误码
                Class.forName("com.zj.zjsdk.ad.natives.ZjNativeAdListListener");
            } catch (Throwable e) {
                ZjLogger.logWarnWithStack("NativeAd", "SDK版本错误", e);
                this.listener.onZjAdError(new ZjAdError(992013, "SDK版本过低，不支持当前样式"));
                return;
            }
            if(!(listener instanceof ZjNativeAdListListener)){
                listener.onZjAdError(new ZjAdError(992019, "请求多条时需要传入ZjNativeAdListListener"));
                return;
            }
        }

        // State is reset and loading set before loadAd2 so that a reentrant call is rejected by
        // the guard above.
        resetAdState();
        loading = true;
        // For example, count -2 is not 0, so it still needs a list listener, yet it is clamped to
        // 0 here and loads in single mode.
        adCount = Math.max(0, count);
        loadAd2();
    }
}
