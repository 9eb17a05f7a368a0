/*
 * Loads and shows a news ad embedded in a container on the host activity, keeping the container
 * and ad in static fields across calls. loadNews (dispatcher action 9) builds a separate NewsAd
 * and loads it without a container. handleNews (action 10) removes, hides, creates or reloads the
 * embedded ad based on params and state. Container work is posted to the UI thread, and the method
 * returns a status at once: 6 for a non-host activity, 7 when there is nothing to remove or hide,
 * otherwise 0. Results from both paths go out under code 9.
 */
package com.zj.zjsdkplug.internal.handler;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjNewsListener;
import com.zj.zjsdkplug.internal.action.ActionContext;
import com.zj.zjsdkplug.internal.action.ActionParams;
import com.zj.zjsdkplug.internal.activity.AdTypes;
import com.zj.zjsdkplug.internal.adapter.NewsAd;

public class NewsAdManager {

    /**
     * Together with newsAd, this decides whether handleNews builds a new container or reloads the
     * existing ad.
     */
    @SuppressLint("StaticFieldLeak")
    public static FrameLayout newsContainer;

    public static NewsAd newsAd;

    public static FrameLayout getNewsContainer() {
        return newsContainer;
    }

    public static FrameLayout setNewsContainer(FrameLayout newsContainer) {
        NewsAdManager.newsContainer = newsContainer;
        return newsContainer;
    }

    public static NewsAd getNewsAd() {
        return newsAd;
    }

    public static NewsAd setNewsAd(NewsAd newsAd) {
        NewsAdManager.newsAd = newsAd;
        return newsAd;
    }

    /**
     * The NewsAd made here is not stored in newsAd, so it has no effect on handleNews. Success
     * sends 6, failure sends 1 with the error, and clicks are ignored.
     */
    public static void loadNews(final ActionContext actionContext, final ActionParams actionParams) {
        NewsAd news = new NewsAd(actionContext.activity, actionParams.adId, new ZjNewsListener() {
            @Override
            public void onSuccess() {
                actionContext.sendResult(9, ActionContext.buildResult(6));
            }

            @Override
            public void onZjAdClicked(String s) {

            }

            @Override
            public void onZjAdError(ZjAdError zjAdError) {
                actionContext.sendResult(9, ActionContext.buildResult(1, zjAdError));
            }
        });
        news.setUserId(actionParams.userId);
        news.loadAd();
    }

    public static int handleNews(final ActionContext actionContext, final ActionParams actionParams) {
        if (!AdTypes.hostActivityClass.isInstance(actionContext.activity)) {
            return 6;
        }
        // Remove is checked before hide, so params with both flags set cause a removal.
        if (actionParams.remove) {
            // 要销毁对象，就要判断对象存在
            if (newsContainer == null || newsContainer.getParent() == null) {
                return 7;
            }
            // 销毁控件
            newsContainer.post(new Runnable() {
                @Override
                public void run() {
                    // Checks for null again because an earlier queued removal may already have
                    // cleared the field.
                    if (newsContainer == null) {
                        return;
                    }
                    newsContainer.removeAllViews();
                    ViewGroup parent = (ViewGroup) newsContainer.getParent();
                    parent.removeView(newsContainer);
                    newsContainer = null;
                    newsAd = null;
                }
            });
            return 0;
        }
        // Hide needs only the ad, not an attached container, and calls hideAd on the calling
        // thread.
        if (actionParams.hide) {
            if (newsAd == null) {
                return 7;
            }
            // 隐藏广告即可
            newsAd.hideAd();
            return 0;
        }
        // A new container is made when either field is missing or the container belongs to
        // another activity. The ad is created after the container is attached, so its id resolves.
        if (newsContainer == null || newsAd == null || newsContainer.getContext() != actionContext.activity) {
            newsContainer = new FrameLayout(actionContext.activity);
            ViewGroup.MarginLayoutParams p = new ViewGroup.MarginLayoutParams(actionParams.width, actionParams.height);
            p.setMargins(actionParams.marginLeft, actionParams.marginTop, 0, 0);
            newsContainer.setLayoutParams(p);
            // 创建布局
            newsContainer.setId(View.generateViewId());
            actionContext.addView(newsContainer);
            // createNews runs after the container is attached. It reads newsContainer.getId() from
            // the static field, so the ad loads into the id set above.
            newsContainer.post(new Runnable() {
                @Override
                public void run() {
                    createNews(actionContext, actionParams.adId, actionParams.userId);
                }
            });
        } else {
            // Reuses the stored ad and loads it again into the same container id. It returns early
            // if a removal has run before this runnable.
            newsContainer.post(new Runnable() {
                @Override
                public void run() {
                    // 重新加载广告
                    if (newsAd == null || newsContainer == null) {
                        return;
                    }
                    newsAd.loadAd(newsContainer.getId());
                }
            });
        }
        return 0;
    }

    /**
     * Overwrites newsAd with a new instance and then loads it into the current static container's
     * id. The container must already exist, or getId() is called on null.
     */
    public static void createNews(final ActionContext actionContext, String linkCode, String userId) {
        newsAd = new NewsAd(actionContext.activity, linkCode, new ZjNewsListener() {
            @Override
            public void onSuccess() {
                actionContext.sendResult(9, ActionContext.buildResult(6));
            }

            @Override
            public void onZjAdClicked(String s) {

            }

            @Override
            public void onZjAdError(ZjAdError zjAdError) {
                actionContext.sendResult(9, ActionContext.buildResult(1, zjAdError));
            }
        });
        newsAd.setUserId(userId);
        newsAd.loadAd(newsContainer.getId());
    }
}
