/*
 * Wraps a TTRewardVideoAd so it can be loaded and shown as a rewarded video. loadAd builds an
 * AdSlot, adds a mediation slot carrying the mute and bid-notify settings when one can be built,
 * and requests the ad with this adapter as the load listener. The ad object is stored and marked
 * loaded only when onRewardVideoCached delivers it. show attaches this adapter as the interaction
 * listener and plays the ad in an Activity, and the playback callbacks are then forwarded to the
 * AdCallback. onAdClose releases the mediation resources and drops the Activity reference.
 */
package com.zj.zjsdkplug.internal.ads;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adconfig.AdConfig;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;

public class RewardVideoAdapter extends ShowableAd
		implements TTAdNative.RewardVideoAdListener, TTRewardVideoAd.RewardAdInteractionListener {

	public static final String adCode = "-307";

	/**
	 * Not final because onAdClose sets it to null.
	 */
	public WeakReference<Activity> activityRef;
	public TTRewardVideoAd rewardVideoAd;

	/**
	 * Taken from AdConfig once, in the constructor, and passed to the mediation slot on every
	 * load.
	 */
	public final boolean muted;

	public RewardVideoAdapter(Activity activity, AdLoader adLoader, AdCallback listener, String codeID,
			ItemConfig itemConfig, AdConfig adConfig) {
		super(adLoader, listener, codeID, itemConfig);
		this.activityRef = new WeakReference<>(activity);
		this.muted = adConfig.mute;
	}

	@Override
	public void loadAd() {
		if (adLoader != null) {
			if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
				adLoader.onFailure(itemConfig, 992012, "Activity为空或Finished");
				return;
			}

			shown = false;
			loaded = false;
			try {
				TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activityRef.get());
				// If createAdNative returns null, no request is made and the loader gets failure
				// 992006.
				if (ttAdNative != null) {
					AdSlot.Builder build = new AdSlot.Builder().setCodeId(itemConfig.name).setSupportDeepLink(true)
							.setOrientation(1).setExpressViewAcceptedSize(1, 1);
					// Built in its own try, and any Throwable is swallowed, so the request still
					// goes out with the plain slot.
					try {
						com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot mediationAdSlot = new com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot.Builder()
								.setMuted(this.muted).setBidNotify(true).build();
						build.setMediationAdSlot(mediationAdSlot);
					} catch (Throwable ignored) {}
					// Results come back through onError or onRewardVideoCached;
					// onRewardVideoAdLoad ignores its ad, so getState stays -1 until caching
					// completes.
					ttAdNative.loadRewardVideoAd(build.build(), this);
				} else {
					if (adLoader != null) {
						adLoader.onFailure(itemConfig, 992006, "渠道初始化未完成");
					}
				}
			} catch (Throwable e) {
				ZjLogger.logErrorWithStack(adCode, "loadRewardVideoAd error", e);
				if (adLoader != null) {
					ErrorCallbackReporter.report(e, adCode + "_", adLoader, itemConfig, 992002);
				}
			}
		}
	}

	@Override
	public void onError(int i, String s) {
		if (adLoader != null) {
			// The SDK's own code and message are passed unchanged to both the loader and
			// AdReporter.
			adLoader.onFailure(itemConfig, i, s);
			AdReporter.report(itemConfig, 4, i, s);
		}
	}

	@Override
	public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
	}

	@Override
	public void onRewardVideoCached() {

	}

	@Override
	public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
		if (adLoader != null) {
			if (ttRewardVideoAd != null) {
				rewardVideoAd = ttRewardVideoAd;
				loaded = true;
				adLoader.onLoaded(itemConfig, this);
			} else {
				adLoader.onFailure(itemConfig, 992008, "渠道返回为空");
				AdReporter.report(itemConfig, 4, 992008, "渠道返回为空");
			}
		}
	}

	/**
	 * Returns -1 when no cached ad is loaded, 0 once it has been shown, and 1 when it is ready;
	 * unlike the full-screen adapter, no SDK readiness check is made.
	 */
	public final int getState() {
		if (rewardVideoAd == null || !loaded) {
			return -1;
		}

		return shown ? 0 : 1;
	}

	@Override
	public void show(Activity activityParam) {
		int state = getState();
		if (state == 1) {
			Activity activity = null;
			try {
				// The Activity passed in takes precedence and the stored one is the fallback; a
				// null or finishing Activity sends 992012 to the listener and leaves shown
				// unchanged.
				activity = activityParam != null ? activityParam : activityRef.get();
				if (activity != null && !activity.isFinishing()) {
					// The interaction listener is attached just before showing, so the show,
					// click, close, completion and reward callbacks reach this adapter.
					rewardVideoAd.setRewardAdInteractionListener(this);
					rewardVideoAd.showRewardVideoAd(activity);
					// Set only after showRewardVideoAd returns, so any later show call gets state
					// 0 and error 993004.
					shown = true;
				} else {
					if (listener != null) {
						listener.onError(itemConfig, 992012, "Activity为空或Finished");
					}
				}
			} catch (Throwable e) {
				ZjLogger.logErrorWithStack(adCode, "showRewardVideoAd error", e);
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
	public void onAdVideoBarClick() {
		if (listener != null) {
			listener.onClick(itemConfig);
		}
	}

	@Override
	public void onAdClose() {
		if (listener != null) {
			listener.onClose(itemConfig);
		}

		// 广告关闭后，释放广告资源
		try {
			// Runs after the listener has been told of the close; because any Throwable is
			// swallowed, the method still reaches the line that clears activityRef.
			if (this.rewardVideoAd != null && this.rewardVideoAd.getMediationManager() != null) {
				this.rewardVideoAd.getMediationManager().destroy();
			}
		} catch (Throwable ignored) {}

		// After close the adapter drops its activity, so loadAd on the same instance reports
		// failure 992012.
		activityRef = null;
	}

	@Override
	public void onVideoComplete() {
		if (listener != null) {
			listener.onPlayEnd(itemConfig);
		}
	}

	@Override
	public void onVideoError() {
		if (listener != null) {
			listener.onError(itemConfig, 993006, "onVideoError");
			// Only the listener and AdReporter are told; the loader is not called.
			AdReporter.report(itemConfig, 4, 993006, "onVideoError");
		}
	}

	@Override
	public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {

	}

	@Override
	public void onSkippedVideo() {

	}

	@Override
	public void onRewardArrived(boolean b, int i, Bundle bundle) {
		if (listener != null) {
			// onInfo is sent on every reward arrival, whether or not the reward is valid; an
			// invalid reward is only logged.
			listener.onInfo(itemConfig, null);
		}

		if (!b) {
			ZjLogger.logError(adCode, "isRewardValid == false");
		}
	}
}
