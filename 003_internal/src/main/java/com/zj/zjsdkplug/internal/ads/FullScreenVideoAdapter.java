/*
 * Wraps a FullScreenVideoAd so it can be loaded, shown and bid on. loadAd builds the SDK ad with
 * this adapter as its listener. The SDK callbacks then report load results to the AdLoader and
 * show, click, close and play-end events to the AdCallback. The ad counts as loaded only after its
 * video download succeeds, not at onAdLoaded. The loaded and shown flags are reset on each load,
 * and getState reads them to let show either display the ad or send an error to the listener.
 */
package com.zj.zjsdkplug.internal.ads;

import com.zj.zjsdkplug.internal.bidding.BiddingCodes;
import android.app.Activity;

import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adcore.BiddingAd;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.StringUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;

public class FullScreenVideoAdapter extends ShowableAd
		implements FullScreenVideoAd.FullScreenVideoAdListener, BiddingAd {

	public static final String adCode = "-309";

	/**
	 * Replaced on each loadAd that passes the Activity check; while it is null, getState returns
	 * -1.
	 */
	public FullScreenVideoAd fullScreenAd;
	public final WeakReference<Activity> activityRef;

	/**
	 * Zero until reportBidding receives a win, then holds the localPrice it was given; getPrice
	 * returns it.
	 */
	public int bidPrice;

	public FullScreenVideoAdapter(Activity activity, AdLoader adLoader, AdCallback listener, String codeID,
			ItemConfig itemConfig) {
		super(adLoader, listener, codeID, itemConfig);
		this.activityRef = new WeakReference<>(activity);
	}

	@Override
	public void loadAd() {
		if (adLoader != null) {
			if (activityRef.get() == null || activityRef.get().isFinishing()) {
				adLoader.onFailure(itemConfig, 992012, "Activity为空或Finished");
				return;
			}

			// Cleared before the new request so that a ready or shown state from an earlier load
			// cannot carry over while this load is pending.
			loaded = false;
			shown = false;
			try {
				this.fullScreenAd = new FullScreenVideoAd(activityRef.get(), itemConfig.name, this, false);
				// The app_sid value is applied only when init_switch is 1 and the value is not
				// blank; any Throwable from building or configuring the ad goes to
				// ErrorCallbackReporter with code 992002.
				if (itemConfig.config.getInt("init_switch") == 1) {
					String appSid = itemConfig.config.getString("app_sid");
					if (StringUtils.isNotBlank(appSid)) {
						this.fullScreenAd.setAppSid(appSid);
					}
				}
				// The result arrives asynchronously through onVideoDownloadSuccess, onAdFailed or
				// onVideoDownloadFailed.
				this.fullScreenAd.load();
			} catch (Throwable e) {
				ZjLogger.logErrorWithStack(adCode, "load error", e);
				ErrorCallbackReporter.report(e, adCode + "_", adLoader, itemConfig, 992002);
			}
		}
	}

	@Override
	public void onAdLoaded() {

	}

	@Override
	public void onAdFailed(String s) {
		if (adLoader != null) {
			adLoader.onFailure(itemConfig, 12306, s);
			AdReporter.report(itemConfig, 4, 12306, s);
		}
	}

	@Override
	public void onVideoDownloadSuccess() {
		if (adLoader != null) {
			// Only here does the ad become loaded, so getState can return 1 only after the video
			// is cached.
			loaded = true;
			adLoader.onLoaded(itemConfig, this);
		}
	}

	@Override
	public void onVideoDownloadFailed() {
		if (adLoader != null) {
			adLoader.onFailure(itemConfig, 12306, "onVideoDownloadFailed");
			AdReporter.report(itemConfig, 4, 12306, "onVideoDownloadFailed");
		}
	}

	@Override
	public void playCompletion() {
		if (listener != null) {
			listener.onPlayEnd(itemConfig);
		}
	}

	/**
	 * Returns -1 when there is no ad or it is not loaded, 0 when it was already shown or the SDK
	 * reports it is not ready, and 1 when it can be shown. Example: loaded true, shown false and
	 * isReady false give 0, so show reports code 993004.
	 */
	public final int getState() {
		if (fullScreenAd == null || !loaded) {
			return -1;
		}

		if (shown) {
			return 0;
		}
		// A failing readiness check counts as ready
		try {
			return this.fullScreenAd.isReady() ? 1 : 0;
		} catch (Throwable ignored) {
			return 1;
		}
	}

	@Override
	public void show(Activity activity) {
		int state = getState();
		if (state == 1) {
			try {
				this.fullScreenAd.show();
				// Set only when show returns normally, so a throwing show leaves the ad showable.
				shown = true;
			} catch (Throwable e) {
				ZjLogger.logErrorWithStack(adCode, "show error", e);
				if (listener != null) {
					ErrorReporter.report(e, adCode + "_", listener, itemConfig, 993002);
				}
			}
		} else if (state == 0) {
			if (listener != null) {
				listener.onError(itemConfig, 993004, "广告已展示过，请重新请求");
			}
		} else {
			if (listener != null) {
				listener.onError(itemConfig, 993003, "广告过期，请重新请求");
			}
		}
	}

	@Override
	public void onAdShow() {
		if (listener != null) {
			listener.onShow(itemConfig);
		}
	}

	@Override
	public void onAdClick() {
		if (listener != null) {
			listener.onClick(itemConfig);
		}
	}

	@Override
	public void onAdSkip(float v) {

	}

	@Override
	public void onAdClose(float v) {
		if (listener != null) {
			// The listener gets onInfo with null before onClose.
			listener.onInfo(itemConfig, null);
			listener.onClose(itemConfig);
		}
	}

	@Override
	public int getPrice() {
		return this.bidPrice;
	}

	@Override
	public void reportBidding(boolean isWin, int localPrice, int highestLossPrice, int highestPrice, int errorCode) {
		try {
			if (isWin) {
				// After a win, getPrice reports localPrice while the SDK receives highestLossPrice
				// as a string. After a loss, the SDK receives the code mapped by
				// BiddingCodes.mapAdType. Any Throwable is only logged.
				this.bidPrice = localPrice;
				this.fullScreenAd.biddingSuccess(String.valueOf(highestLossPrice));
			} else {
				this.fullScreenAd.biddingFail(String.valueOf(BiddingCodes.mapAdType(errorCode)));
			}
		} catch (Throwable e) {
			ZjLogger.logWarnWithStack(adCode, "biddingReportError...", e);
		}
	}

	@Override
	public int getEcpmLevel() {
		try {
			// The SDK gives the level as a string, which is parsed here; when there is no ad or
			// parsing throws, the method returns -2.
			if (this.fullScreenAd != null) {
				return Integer.parseInt(this.fullScreenAd.getECPMLevel());
			}
		} catch (Throwable e) {
			ZjLogger.logErrorWithStack(adCode, "cast ECPMLevel error, lv = " + this.fullScreenAd.getECPMLevel(), e);
		}

		return -2;
	}

	@Override
	public String getCodeId() {
		return itemConfig != null ? itemConfig.name : "";
	}
}
