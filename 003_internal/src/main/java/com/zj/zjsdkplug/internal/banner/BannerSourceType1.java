package com.zj.zjsdkplug.internal.banner;

import android.app.Activity;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adconfig.AdParams;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;

import java.util.List;

/**
 * Kuaishou banner (platform 1): Kuaishou has no banner format, so one template feed ad of the
 * banner's width stands in the container.
 */
public class BannerSourceType1 extends ViewBannerAd implements KsLoadManager.FeedAdListener, KsFeedAd.AdInteractionListener {
    public static final String PLATFORM_CODE = "-401";
    public KsFeedAd feedAd;

    public BannerSourceType1(AdLoader loader, Activity activity, String posId, ItemConfig item, AdCallback listener, ViewGroup container, AdParams adParams) {
        super(loader, activity, posId, item, listener, container, adParams, PLATFORM_CODE);
    }

    @Override
    protected void load() {
        KsLoadManager manager = KsAdSDK.getLoadManager();
        if (manager == null) {
            loader.onFailure(itemConfig, 992006, "渠道初始化未完成");
            return;
        }
        // The item name must be a numeric Kuaishou position id. Otherwise parseLong throws, and
        // ViewBannerAd.loadAd reports 992002.
        KsScene scene = new KsScene.Builder(Long.parseLong(itemConfig.name.trim())).adNum(1).width(widthDp()).build();
        manager.loadConfigFeedAd(scene, this);
    }

    @Override
    public void destroyView() {
        feedAd = null;
        bannerView = null;
    }

    @Override
    public void onError(int code, String msg) {
        failed(code, msg);
    }

    @Override
    public void onFeedAdLoad(List<KsFeedAd> ads) {
        // An empty answer counts as a load failure (992008).
        if (ads == null || ads.isEmpty()) {
            failed(992008, "渠道返回为空");
            return;
        }
        // Only one ad is asked for, and only the first is used.
        feedAd = ads.get(0);
        feedAd.setAdInteractionListener(this);
        loaded(feedAd.getFeedView(activity));
    }

    @Override
    public void onAdClicked() {
        onClicked();
    }

    @Override
    public void onAdShow() {
        onShown();
    }

    @Override
    public void onDislikeClicked() {
        // A dislike is handled as a close: the view leaves the container and onClose is sent.
        onClosed();
    }

    @Override
    public void onDownloadTipsDialogShow() {
    }

    @Override
    public void onDownloadTipsDialogDismiss() {
    }
}
