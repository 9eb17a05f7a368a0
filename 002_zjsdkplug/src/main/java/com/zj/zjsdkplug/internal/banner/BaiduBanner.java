/*
 * Wraps a Baidu AdView as a banner: loadAd builds the view and starts its request, the SDK answers
 * through the AdViewListener callbacks, and show places the ready view into the shared container.
 * loadAd clears the inherited loaded and shown flags, onAdReady sets loaded and show sets shown,
 * so each successful load can be shown once. Load results go to adConfig, while display, click and
 * close events go to adListener.
 */
package com.zj.zjsdkplug.internal.banner;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.baidu.mobads.sdk.api.AdSettings;
import com.baidu.mobads.sdk.api.AdView;
import com.baidu.mobads.sdk.api.AdViewListener;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.layout.AdLayoutConfig;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.log.DisplayUtils;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.log.StringUtils;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class BaiduBanner extends BaseBanner implements AdViewListener {
    private static final String LOG_TAG = "-404";

    private AdView adView;

    public BaiduBanner(
            AdRequester requester,
            Activity activity,
            String posId,
            AdSourceConfig config,
            WebHookAdapter adListener,
            ViewGroup viewGroup,
            AdLayoutConfig layoutConfig) {
        super(requester, activity, posId, config, adListener, viewGroup, layoutConfig);
    }

    /** 广告尺寸创建 */
    private ViewGroup.LayoutParams createLayoutParams(Context context) {
        // Uses the configured width in dp when it is positive, else the screen width in pixels;
        // the height is always 3/20 of the width, so a 1080 px width gives 1080 / 20.0 * 3 = 162
        // px.
        int width;
        if (layoutConfig.size != null && layoutConfig.size.getWidth() > 0) {
            width = DisplayUtils.dp2px(context, layoutConfig.size.getWidth());
        } else {
            width = context.getResources().getDisplayMetrics().widthPixels;
        }
        return new ViewGroup
                .LayoutParams(width, (int) (width / 20.0f * 3));
    }

    @Override
    public void release() {
        if (adView != null) {
            // Detaching and destroying are caught separately, so a failed removal still lets
            // destroy run.
            try {
                ViewParent parent = adView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(adView);
                }
            } catch (Throwable t) {
                Logger.printStackTrace(t);
            }
            try {
                adView.destroy();
            } catch (Throwable t) {
                Logger.error(LOG_TAG, "destroy error", t);
            }
        }
        // With the reference cleared, a later show reports 993003 instead of reusing a destroyed
        // view.
        adView = null;
    }

    @Override
    public void show() {
        if (adListener != null) {
            try {
                if (adView != null && loaded) {
                    if (shown) {
                        adListener.onShowFail(adSource, 993004, "广告已展示过，请重新请求");
                    } else {
                        // shown is set before attaching, so if addView throws, the catch reports
                        // 993002 and any retry gets 993004.
                        shown = true;
                        container.removeAllViews();
                        ViewGroup.LayoutParams vlp = layoutConfig.layoutParams;
                        if (vlp != null) {
                            container.addView(adView, vlp);
                        } else {
                            // Without explicit params the view keeps the ones createLayoutParams
                            // gave it in loadAd.
                            container.addView(adView);
                        }
                    }
                } else {
                    adListener.onShowFail(adSource, 993003, "广告过期，请重新请求");
                }
            } catch (Throwable t) {
                Logger.error(LOG_TAG, "addView error", t);
                adListener.onShowFail(adSource, 993002, BaiduBanner.LOG_TAG + "_" + t.getClass().getSimpleName());
            }
        }
    }

    @Override
    public void loadAd() {
        if (adConfig == null) {
            return;
        }
        // Both flags are reset first, so an earlier load cannot be shown until onAdReady fires
        // again.
        loaded = false;
        shown = false;
        if (activity == null || activity.isFinishing()) {
            adConfig.onFail(adSource, 992012, "Activity为空或Finished");
            return;
        }
        try {
            adView = new AdView(activity, adSource.platform);
            // The app id is overridden only when pm_appid is non-blank, and the value then used is
            // app_id.
            if (StringUtils.isNotBlank(adSource.params.getString("pm_appid"))) {
                String pid = adSource.params.getString("app_id");
                if (StringUtils.isNotBlank(pid)) {
                    adView.setAppSid(pid);
                }
            }
            adView.setListener(this);
            adView.setLayoutParams(createLayoutParams(activity));
            try {
                // 通过反射触发广告请求
                Class<? extends AdView> aClass = adView.getClass();
                // If callRequest cannot be found or invoked, 992002 is reported with the SDK
                // version appended, and adView stays assigned.
                final Method declaredMethod = aClass.getDeclaredMethod("callRequest");
                declaredMethod.setAccessible(true);
                declaredMethod.invoke(adView);
            } catch (Throwable t) {
                Logger.error(LOG_TAG, "callRequest error", t);
                adConfig.onFail(adSource, 992002, LOG_TAG + "_callRequest error, sdkVer = " + AdSettings.getSDKVersion());
            }
        } catch (Throwable t) {
            Logger.error(LOG_TAG, "load error", t);
            // Any other build failure shares code 992002 but carries only the exception's simple
            // class name.
            adConfig.onFail(adSource, 992002, LOG_TAG + "_" + t.getClass().getSimpleName());
        }
    }

    // ** ******************** 广告监听 **************************

    public void onAdFailed(String reason) {
        // A blank reason is replaced so onFail never receives an empty message.
        if(TextUtils.isEmpty(reason)) {
            reason = "onAdFailed...reason is empty";
        }
        if(adConfig != null) {
            adConfig.onFail(
                    adSource,
                    992008,
                    reason
            );
            // The failure is also recorded with ImpressionLimiter under the same code and reason.
            com.zj.zjsdkplug.internal.report.ImpressionLimiter.record(
                    adSource,
                    4,
                    992008,
                    reason
            );
        }
    }

    public void onAdSwitch() {}

    @Override
    public void onAdReady(AdView view) {
        if(adConfig != null) {
            // loaded is set only when adConfig exists, so without a requester show keeps failing
            // with 993003.
            loaded = true;
            adConfig.onLoad(adSource, this);
        }
    }

    @Override
    public void onAdShow(JSONObject data) {
        // shown is already true after show(), so this callback forwards onShow regardless of it.
        if(adListener != null) {
            adListener.onShow(adSource);
        }
    }

    @Override
    public void onAdClick(JSONObject data) {
        if(adListener != null) {
            adListener.onClick(adSource);
        }
    }

    @Override
    public void onAdClose(JSONObject data) {
        if(adListener != null) {
            adListener.onClose(adSource);
        }
        // release follows the close callback, so listeners are told before the view is detached
        // and destroyed.
        release();
    }
}
