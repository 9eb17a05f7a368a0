package com.zj.zjsdkplug.internal.banner;

import android.app.Activity;
import android.view.ViewGroup;

import com.ipd.dsp.Dsp;
import com.ipd.dsp.ad.DspNativeExpressAd;
import com.ipd.dsp.api.DspLoadManager;
import com.ipd.dsp.request.DspNativeExpressAdRequest;
import com.zj.zjsdkplug.internal.adcore.BiddingAd;
import com.zj.zjsdkplug.internal.bidding.BiddingCodes;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adconfig.AdParams;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;

import java.util.List;

/**
 * IPD DSP banner (platform 10 when the remote config selects the IPD DSP): one native express ad
 * of the banner's width stands in the container.
 */
public class BannerSourceType10B extends ViewBannerAd implements BiddingAd, DspLoadManager.NativeExpressAdListener, DspNativeExpressAd.InteractionListener {
    public static final String PLATFORM_CODE = "-410";
    public DspNativeExpressAd expressAd;

    @Override
    public int getEcpm() {
        // -2 while no ad has loaded, which is below any real price.
        return expressAd != null ? expressAd.getEcpm() : -2;
    }

    @Override
    public void sendBidResult(boolean isWin, int secPrice, int winPrice, int adn, int reason) {
        // Results that arrive before a load or after destroyView are dropped.
        if (expressAd == null) return;
        // A win reports the second price; a loss reports the winning price and the reason mapped
        // by BiddingCodes.
        if (isWin) expressAd.biddingSuccess(secPrice);
        else expressAd.biddingFail(winPrice, BiddingCodes.mapBiddingType(reason));
    }

    public BannerSourceType10B(AdLoader loader, Activity activity, String posId, ItemConfig item, AdCallback listener, ViewGroup container, AdParams adParams) {
        super(loader, activity, posId, item, listener, container, adParams, PLATFORM_CODE);
    }

    @Override
    protected void load() {
        DspLoadManager manager = Dsp.getLoadManager();
        if (manager == null) {
            loader.onFailure(itemConfig, 992006, "渠道初始化未完成");
            return;
        }
        // Only the item name is sent; unlike the other banners, no width is passed.
        DspNativeExpressAdRequest request = new DspNativeExpressAdRequest(itemConfig.name);
        manager.loadNativeExpressAd(request, this);
    }

    @Override
    public void destroyView() {
        expressAd = null;
        bannerView = null;
    }

    @Override
    public void onLoadError(int code, String msg) {
        failed(code, msg);
    }

    @Override
    public void onNativeExpressAdLoad(List<DspNativeExpressAd> ads) {
        // An empty answer counts as a load failure (992008).
        if (ads == null || ads.isEmpty()) {
            failed(992008, "渠道返回为空");
            return;
        }
        expressAd = ads.get(0);
        expressAd.setInteractionListener(this);
        loaded(expressAd.getNativeExpressView(activity));
    }

    @Override
    public void onNativeExpressAdShow() {
        onShown();
    }

    @Override
    public void onNativeExpressAdClick() {
        onClicked();
    }

    @Override
    public void onNativeExpressAdClose() {
        onClosed();
    }

    @Override
    public void onNativeExpressAdRenderFail(int code, String msg) {
        // The view was already handed over as loaded, so a render failure reaches the app's
        // listener, not the loader.
        if (listener != null) listener.onError(itemConfig, code, msg);
    }
}
