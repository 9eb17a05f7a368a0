package com.zj.zjsdkplug.internal.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.zj.zjdsp.ad.ZjDspFullVideoAd;
import com.zj.zjdsp.ad.ZjDspRewardVideoAdListener;
import com.zj.zjdsp.ad.assist.ZjDspAdError;
import com.zj.zjsdkplug.internal.util.StringUtils;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adcore.BiddingAd;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;

/**
 * ZjDsp full-screen video shown in a splash slot (platform 10, splash type 1, old DSP path): it
 * counts as loaded once the video is cached; the container is not used.
 */
public class DspFullScreenAdCompat extends SplashSlotAd implements BiddingAd, ZjDspRewardVideoAdListener {
    public static final String platformCode = "-117";

    public ZjDspFullVideoAd fullVideoAd;

    public DspFullScreenAdCompat(Activity activity, AdLoader loader, AdCallback callback, String posId, ItemConfig itemConfig) {
        super(activity, loader, callback, posId, itemConfig, platformCode);
    }

    @Override
    protected void load(Activity activity) {
        fullVideoAd = new ZjDspFullVideoAd(activity, itemConfig.name, this);
        String appId = itemConfig.config.getString("app_id");
        if (StringUtils.isNotBlank(appId)) fullVideoAd.setAppId(appId);
        // Volume is on only when "mute" is 0; a missing "mute" defaults to 1, so the video plays
        // muted.
        fullVideoAd.setVolumeOn(itemConfig.config.getInt("mute", 1) == 0);
        fullVideoAd.loadAd();
    }

    @Override
    protected boolean usesContainer() {
        return false;
    }

    @Override
    protected boolean canShow() {
        // showAd is only reached after isValid accepts the cached ad.
        return fullVideoAd != null && fullVideoAd.isValid();
    }

    @Override
    protected void showLoaded(ViewGroup container) {
        fullVideoAd.showAd();
    }

    @Override
    public int getEcpm() {
        // -2 when nothing was loaded, as for the other bidding ads.
        return fullVideoAd != null ? fullVideoAd.getEcpm() : -2;
    }

    @Override
    public void onRewardVideoAdLoaded(String adUnitId) {
        // the video is not cached yet; onRewardVideoAdVideoCached completes the load
    }

    @Override
    public void onRewardVideoAdVideoCached() {
        loaded();
    }

    @Override
    public void onRewardVideoAdShow() {
        shown();
    }

    @Override
    public void onRewardVideoAdClick() {
        clicked();
    }

    @Override
    public void onRewardVideoAdReward(String extra) {
    }

    @Override
    public void onRewardVideoAdClose() {
        closed();
    }

    @Override
    public void onRewardVideoAdVideoComplete() {
        if (callback != null) callback.onPlayEnd(itemConfig);
    }

    @Override
    public void onRewardVideoAdError(ZjDspAdError error) {
        // Every such error goes to the loader as a load failure with the network's code and
        // message.
        loadFailed(error.getErrorCode(), error.getErrorMsg());
    }

    @Override
    public void onRewardVideoAdShowError(ZjDspAdError error) {
        // Show errors bypass the loader and go to the callback with the network's own code.
        if (callback != null) callback.onError(itemConfig, error.getErrorCode(), error.getErrorMsg());
    }
}
