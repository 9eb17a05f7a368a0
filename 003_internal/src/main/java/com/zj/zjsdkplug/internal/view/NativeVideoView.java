/*
 * Presents a Baidu patch video ad inside a container view and passes its events to the ad loader
 * and the ad callback. loadAd inflates the layout once on the UI thread, cancels any running
 * countdown and requests an ad sized to the screen; the SDK then calls onAdLoad or onAdFailed on
 * this listener. show starts a countdown whose label turns into a skip button, and the tick,
 * finish and click handlers share the timer, the skip view and isVideo.
 */
package com.zj.zjsdkplug.internal.view;

import android.app.Activity;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.sdk.api.PatchVideoNative;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.zj.zjsdk.R;
import com.zj.zjsdk.ad.natives.ZjMediaView;
import com.zj.zjsdk.ad.natives.ZjNativeAdContainer;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.CountDownTimer;
import com.zj.zjsdkplug.internal.util.DisplayUtils;
import com.zj.zjsdkplug.internal.util.StringUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;

public class NativeVideoView extends BaseAdPresenter implements PatchVideoNative.IPatchVideoNativeListener {

	public final static String TAG = "-1503";

	/**
	 * Set in onAdLoad, where any type other than "video" counts as non-video; non-video ads get
	 * the early skip button and a play-end report when the countdown finishes.
	 */
	public boolean isVideo;
	public TextView skipView;
	public CountDownTimer countDownTimer;

	public ZjNativeAdContainer adContainer;
	public RelativeLayout mediaContainer;

	public NativeVideoView(Activity activity, AdLoader adLoader, String appId, ItemConfig config, AdCallback adInfo, ViewGroup container, boolean f,
			int style) {
		super(activity, adLoader, appId, config, adInfo, container, f, style);
	}

	@Override
	public void show() {
		try {
			// adStyle is taken as seconds here; e.g. 5 gives a 5000 ms countdown that ticks each
			// second.
			startCountdown(adStyle * 1000L);
		} catch (Throwable t) {
			ZjLogger.logErrorWithStack(TAG, "show error", t);
			if (null != adInfo)
				ErrorReporter.report(t, TAG + "_", adInfo, itemConfig, 993002);
		}
	}

	public final void startCountdown(long time) {
		try {
			if (null != skipView) {
				skipView.setVisibility(View.VISIBLE);
			}
			countDownTimer = new CountDownTimer(time, 1000L) {
				@Override
				public void onTick(long millisUntilFinished) {
					try {
						// Whole seconds left: e.g. 3999 ms gives 3, which for adStyle 5 is below 5
						// and above 0, so for a non-video ad the skip text at once replaces "3S".
						long l = millisUntilFinished / 1000L;
						skipView.setText(l + "S");
						if (!isVideo && l < adStyle) {
							if (l > 0)
								onTimeout();
						}
					} catch (Throwable t) {
						ZjLogger.logErrorWithStack(TAG, "tick error", t);
					}
				}

				@Override
				public void onFinish() {
					try {
						// For video ads only the skip button is set up here; their play end comes
						// from playCompletion instead.
						onTimeout();
						if (!isVideo && null != adInfo) {
							adInfo.onPlayEnd(itemConfig);
						}
					} catch (Throwable t) {
						ZjLogger.logErrorWithStack(TAG, "finish error", t);
					}
				}
			};
			countDownTimer.start();
		} catch (Throwable t) {
			ZjLogger.logErrorWithStack(TAG, "start error", t);
		}
	}

	@Override
	public void onShow() {
		// Cancels the countdown and empties the host container, ignoring a failure in either step
		// so the other still runs.
		if (null != countDownTimer)
			try {
				countDownTimer.cancel();
			} catch (Throwable ignore) {
			}
		if (null != container)
			try {
				container.removeAllViews();
			} catch (Throwable ignore) {
			}
	}

	public final void inflateView() {
		// Inflates with the container as parent for layout params, but attaches the view only
		// after clearing the container.
		View view = LayoutInflater.from(activityRef.get()).inflate(R.layout.zj_native_movie_draw, container, false);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		adContainer = view.findViewById(R.id.zj_nativeAdContainer);
		ZjMediaView mediaView = view.findViewById(R.id.zj_ad_mediaView);
		mediaContainer = new RelativeLayout(activityRef.get());
		mediaView.addView(mediaContainer, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		skipView = view.findViewById(R.id.zj_skip_view);
		container.removeAllViews();
		container.addView(view);
	}

	@Override
	public void loadAd() {
		// With no loader nothing happens, not even a failure report.
		if (null != adLoader)
			if (null == activityRef.get() || activityRef.get().isFinishing()) {
				adLoader.onFailure(itemConfig, 992012, "Activity为空或Finished");
			} else {
				// View work and the SDK request run on the UI thread; the mediaContainer null
				// check means only the first load inflates the layout.
				activityRef.get().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (null == mediaContainer) {
							inflateView();
						}
						// Cancels a countdown left over from an earlier show before the new
						// request.
						if (null != countDownTimer)
							try {
								countDownTimer.cancel();
							} catch (Throwable tt) {
								ZjLogger.logErrorWithStack(TAG, "cancel error", tt);
							}
						try {
							// itemConfig.name is passed as the ad id; the extra app sid is applied
							// only when init_switch is 1 and the sid is not blank.
							PatchVideoNative sdk = new PatchVideoNative(activityRef.get(), itemConfig.name, mediaContainer, NativeVideoView.this);
							if (itemConfig.config.getInt("init_switch") == 1) {
								String sid = itemConfig.config.getText("app_sid");
								if (StringUtils.isNotBlank(sid))
									sdk.setAppSid(sid);
							}
							sdk.setVideoMute(!fullScreen);

							Pair<Integer, Integer> size = DisplayUtils.getScreenSize(activityRef.get());
							// A confirm_dialog setting of 1 selects download policy 2, any other
							// value 3; the ad is muted unless full screen.
							sdk.requestAd(new RequestParameters.Builder()
									.setWidth(size.first)
									.setHeight(size.second)
									.downloadAppConfirmPolicy(
											itemConfig.config.isConfirmDialog() ? 2 : 3)
									.build());
						} catch (Throwable t) {
							ZjLogger.logErrorWithStack(TAG, "requestAd error", t);
							ErrorCallbackReporter.report(t, TAG + "_", adLoader, itemConfig, 992002);
						}
					}
				});
			}
	}

	@Override
	public void onAdFailed(int errorCode, String reason) {
		// Passes the SDK's code and reason to the loader, then reports them with 4.
		if (null != adLoader) {
			adLoader.onFailure(itemConfig, errorCode, reason);
			AdReporter.report(itemConfig, 4, errorCode, reason);
		}
	}

	@Override
	public void onAdLoad(String mType) {
		isVideo = "video".equals(mType);
		if (null != adLoader) {
			adLoader.onLoaded(itemConfig, this);
		}
	}

	@Override
	public void onAdShow() {
		if (null != adInfo) {
			adInfo.onShow(itemConfig);
		}
	}

	@Override
	public void onAdClick() {
		if (null != adInfo) {
			adInfo.onClick(itemConfig);
		}
	}

	public final void onTimeout() {
		try {
			if (null != skipView) {
				skipView.setText("跳过");
				// The label becomes clickable only after timeout; a click removes the ad views,
				// hides the label, stops the countdown and calls onDownload.
				skipView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							adContainer.removeAllViews();
							skipView.setVisibility(View.GONE);
							skipView.setText("");
						} catch (Throwable ignore) {
						}
						// Kept in its own try, so a failure while hiding views still cancels the
						// timer and notifies the callback.
						try {
							if (null != countDownTimer)
								try {
									countDownTimer.cancel();
								} catch (Throwable tt) {
									ZjLogger.logErrorWithStack(TAG, "cancel error", tt);
								}
							if (null != adInfo) {
								adInfo.onDownload(itemConfig);
							}
						} catch (Throwable t) {
							ZjLogger.logErrorWithStack(TAG, "click error", t);
						}
					}
				});
			}
		} catch (Throwable t) {
			ZjLogger.logErrorWithStack(TAG, "timeout error", t);
		}
	}

	@Override
	public void playCompletion() {
		if (null != adInfo) {
			adInfo.onPlayEnd(itemConfig);
		}
	}

	@Override
	public void playError() {
		// Reports code 12306 to both the callback and AdReporter with 4, as onAdFailed does with
		// the SDK's code.
		if (null != adInfo) {
			adInfo.onError(itemConfig, 12306, "playError");
			AdReporter.report(itemConfig, 4, 12306, "playError");
		}
	}
}
