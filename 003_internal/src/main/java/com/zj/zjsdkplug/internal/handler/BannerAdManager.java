/*
 * Shows, hides and removes one banner ad inside a FrameLayout kept in a static field that all
 * calls share. handleBanner checks the remove flag first, then hide, then treats the call as
 * create-or-show. It queues the view work with post and returns a status at once: 7 when there is
 * nothing to act on, otherwise 0. The ad is loaded only after a newly made container is attached.
 * Its events go back through sendResult under code 11, the code the dispatcher uses for this
 * handler.
 */
package com.zj.zjsdkplug.internal.handler;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zj.zjsdk.ZjUser;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjAdListener;
import com.zj.zjsdkplug.internal.action.ActionContext;
import com.zj.zjsdkplug.internal.action.ActionParams;
import com.zj.zjsdkplug.internal.adapter.AdLoader;
import com.zj.zjsdkplug.internal.adapter.SuspendAd;

public class BannerAdManager {

    /**
     * Holds one container at a time. The posted runnables read this field when they run on the UI
     * thread, not when they are queued.
     */
    @SuppressLint("StaticFieldLeak")
    public static FrameLayout bannerContainer;


    public static FrameLayout getBannerContainer() {
        return bannerContainer;
    }

    public static FrameLayout setBannerContainer(FrameLayout bannerContainer) {
        BannerAdManager.bannerContainer = bannerContainer;
        return bannerContainer;
    }

    public static int handleBanner(final ActionContext actionContext, final ActionParams actionParams) {
        // Remove is tested before hide, so params with both flags set cause a removal.
        if (actionParams.remove) {
            if (bannerContainer == null || bannerContainer.getParent() == null) {
                return 7;
            }
            // A return of 0 means the removal is queued, not done. The runnable checks for null
            // again because an earlier queued removal may already have cleared the field.
            bannerContainer.post(new Runnable() {
                @Override
                public void run() {
                    if (bannerContainer == null) {
                        return;
                    }
                    bannerContainer.removeAllViews();
                    ViewGroup viewGroup = (ViewGroup) bannerContainer.getParent();
                    viewGroup.removeView(bannerContainer);
                    // Clearing the field makes the next show call build a fresh container and load
                    // a new ad.
                    bannerContainer = null;
                }
            });
            return 0;
        }
        if (actionParams.hide) {
            if (bannerContainer == null) {
                return 7;
            }
            // Hide only sets GONE. The container stays attached with its ad, so a later show makes
            // it visible again without a reload.
            bannerContainer.post(new Runnable() {
                @Override
                public void run() {
                    if (bannerContainer != null) {
                        bannerContainer.setVisibility(View.GONE);
                    }
                }
            });
            return 0;
        }
        // The ad is loaded only when the container is first created in this activity. Later calls
        // only make it visible again.
        if (bannerContainer == null || bannerContainer.getContext() != actionContext.activity) {
            bannerContainer = new FrameLayout(actionContext.activity);
            // Width and height come straight from params. Only the left and top margins are set;
            // right and bottom stay 0.
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(actionParams.width, actionParams.height);
            layoutParams.setMargins(actionParams.marginLeft, actionParams.marginTop, 0, 0);
            bannerContainer.setLayoutParams(layoutParams);
            actionContext.addView(bannerContainer);
            // 容器增加到父容器里去后，再往里面加载广告
            bannerContainer.post(new Runnable() {
                @Override
                public void run() {
                    // loadBannerAd reads the static field when this runs. It therefore uses the
                    // container just made, unless another queued call has replaced or cleared it
                    // first.
                    loadBannerAd(actionContext, actionParams.adId, actionParams.userId);
                }
            });
        } else {
            // 要显示出来
            bannerContainer.post(new Runnable() {
                @Override
                public void run() {
                    if (bannerContainer != null) {
                        bannerContainer.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        return 0;
    }

    /**
     * Builds a ZjUser from the id plus two empty strings and a SuspendAd bound to the current
     * static container. Each listener callback sends a result under 11: 4 on click, 1 with the
     * error on failure, 2 on load, 3 on show.
     */
    public static void loadBannerAd(final ActionContext actionContext, String linkCode, String userId) {
        ZjUser user = new ZjUser(userId, "", "");
        AdLoader suspendAd = new SuspendAd(actionContext.activity, linkCode, bannerContainer, user, new ZjAdListener() {
            @Override
            public void onZjAdClicked() {
                actionContext.sendResult(11, ActionContext.buildResult(4));
            }

            @Override
            public void onZjAdError(ZjAdError zjAdError) {
                actionContext.sendResult(11, ActionContext.buildResult(1, zjAdError));
            }

            @Override
            public void onZjAdLoaded() {
                actionContext.sendResult(11, ActionContext.buildResult(2));
            }

            @Override
            public void onZjAdShow() {
                actionContext.sendResult(11, ActionContext.buildResult(3));
            }
        });
        suspendAd.loadAd2();
    }
}
