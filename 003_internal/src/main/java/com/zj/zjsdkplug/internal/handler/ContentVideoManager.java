/*
 * Runs content video ads in two forms: as a separate full-page activity (dispatcher action 4) or
 * embedded in a container on the host activity (action 5). The embedded form keeps one container
 * and one loaded ad in static fields. Depending on params and that state, toggleAd removes, hides,
 * creates and loads, or shows the ad again. showAdOnUiThread draws the ad by reflectively invoking
 * its onShowAd method with the container's id. Results go through sendResult under 4 or 5,
 * matching the action that started them.
 */
package com.zj.zjsdkplug.internal.handler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjContentVideo;
import com.zj.zjsdkplug.internal.action.ActionContext;
import com.zj.zjsdkplug.internal.action.ActionParams;
import com.zj.zjsdkplug.internal.activity.ActivityLauncher;
import com.zj.zjsdkplug.internal.activity.AdTypes;
import com.zj.zjsdkplug.internal.adapter.AdLoader;
import com.zj.zjsdkplug.internal.adapter.ContentVideoLoader;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.reflect.Method;

public class ContentVideoManager {

    /**
     * Together with contentAd, this decides in toggleAd whether to build a new container or show
     * the existing ad again.
     */
    @SuppressLint("StaticFieldLeak")
    public static FrameLayout contentContainer;

    /**
     * Set only when a load succeeds, and cleared together with the container on removal.
     */
    public static ZjContentVideo.ContentVideoAd contentAd;


    public static FrameLayout getContainer() {
        return contentContainer;
    }

    public static FrameLayout setContainer(FrameLayout container) {
        contentContainer = container;
        return container;
    }

    public static ZjContentVideo.ContentVideoAd getContentAd() {
        return contentAd;
    }

    public static ZjContentVideo.ContentVideoAd setContentAd(ZjContentVideo.ContentVideoAd contentAd) {
        ContentVideoManager.contentAd = contentAd;
        return contentAd;
    }

    /**
     * Installs the static callback before starting the activity, so events from its first frames
     * reach the host. Every what/arg1/msg triple is forwarded unchanged under code 4.
     */
    public static void setupAdCallbacks(final ActionContext actionContext, ActionParams actionParams) {
        ContentActivity.callback = new ContentActivity.ResultCallback() {
            @Override
            public void onResult(int what, int arg1, String msg) {
                actionContext.sendResult(4, ActionContext.buildResult(what, arg1, msg));
            }
        };
        ActivityLauncher.startSinglePage(actionContext.activity, actionParams.adId);
    }

    public static int showAd(Activity activity) {
        return showAdOnUiThread(activity);
    }

    /**
     * Returns 0 once the call is queued, not once the ad is shown. Returns 9 when the method
     * lookup fails, including when contentAd is null, since getClass then throws and the catch
     * handles it. Errors inside the queued call, such as a null container, are only logged.
     */
    public static int showAdOnUiThread(final Activity activity) {
        try {
            final Method method = contentAd.getClass().getDeclaredMethod("onShowAd", Activity.class, int.class, Object.class);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        method.setAccessible(true);
                        method.invoke(contentAd, activity, contentContainer.getId(), null);
                    } catch (Throwable e) {
                        ZjLogger.logWarnWithStack("ZJJSSdk", "invoke error", e);
                    }
                }
            });
        } catch (Throwable th) {
            return 9;
        }
        return 0;
    }

    public static int toggleAd(final ActionContext actionContext, final ActionParams actionParams) {
        // 只允许在主窗体打开
        if (!AdTypes.hostActivityClass.isInstance(actionContext.activity)) {
            return 6;
        }
        if (actionParams.remove) {
            // 如果要移除内容，需要判断父控件存在
            if (contentContainer == null || contentContainer.getParent() == null) {
                return 7;
            }
            // Removal runs later on the UI thread. The ad is dropped along with the container, so
            // the next show call loads a new one.
            contentContainer.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup parent = (ViewGroup) contentContainer.getParent();
                    parent.removeView(contentContainer);
                    contentContainer = null;
                    contentAd = null;
                }
            });
            return 0;
        }
        if (actionParams.hide) {
            // 如果要隐藏内容，需要判断内容已存在
            if (contentAd == null) {
                return 7;
            }
            // hideAd is called directly on the calling thread, not posted. The container and ad
            // stay in place.
            contentAd.hideAd();
            // 隐藏广告
            return 0;
        }
        // A null in either field means a full rebuild. A container whose load failed or is still
        // pending is replaced by a new one, and a second load starts.
        if (contentContainer == null || contentAd == null) {
            // 如果控件不存在，需要先创建
            contentContainer = new FrameLayout(actionContext.activity);
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(actionParams.width, actionParams.height);
            layoutParams.setMargins(actionParams.marginLeft, actionParams.marginTop, 0, 0);
            contentContainer.setLayoutParams(layoutParams);
            // 创建布局
            contentContainer.setId(View.generateViewId());
            actionContext.addView(contentContainer);
            // 增加布局后增加广告加载
            loadContentVideo(actionContext, actionParams.adId);
            return 0;
        }
        // 重新显示广告
        return showAdOnUiThread(actionContext.activity);
    }

    /**
     * On failure, sends 1 with the error. On success, sends 2, stores the ad, wires page enter and
     * leave as 8 and 9, then shows the ad.
     */
    public static void loadContentVideo(final ActionContext actionContext, String linkCode){
        AdLoader adLoader = new ContentVideoLoader(linkCode, new ZjContentVideo.LoadListener() {
            @Override
            public void onZjAdLoadError(ZjAdError zjAdError) {
                actionContext.sendResult(5, ActionContext.buildResult(1, zjAdError));
            }

            @Override
            public void onZjAdLoadSuccess(ZjContentVideo.ContentVideoAd contentVideoAd) {
                actionContext.sendResult(5, ActionContext.buildResult(2));
                // Must be stored before showAdOnUiThread, which reads the static field rather than
                // the parameter.
                contentAd = contentVideoAd;
                contentVideoAd.setInteractionListener(new ZjContentVideo.InteractionListener() {

                    @Override
                    public void onPageEnter() {
                        actionContext.sendResult(5, ActionContext.buildResult(8));
                    }

                    @Override
                    public void onPageLeave() {
                        actionContext.sendResult(5, ActionContext.buildResult(9));
                    }

                    @Override
                    public void onVideoCompleted(ZjContentVideo.ContentItem contentItem) {

                    }

                    @Override
                    public void onVideoError(ZjContentVideo.ContentItem contentItem, int errorCode, int extra) {

                    }

                    @Override
                    public void onVideoPaused(ZjContentVideo.ContentItem contentItem) {

                    }

                    @Override
                    public void onVideoResume(ZjContentVideo.ContentItem contentItem) {

                    }

                    @Override
                    public void onVideoStart(ZjContentVideo.ContentItem contentItem) {

                    }

                    @Override
                    public void onZjAdShowError(ZjAdError zjAdError) {

                    }
                });
                showAdOnUiThread(actionContext.activity);
            }
        });
        adLoader.resetAdState();
        adLoader.loadAd2();
    }
}
