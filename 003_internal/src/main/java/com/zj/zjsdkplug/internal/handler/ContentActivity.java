/*
 * Activity body that shows a full-page content video ad in a container built at runtime.
 * onActivityCreate installs a FrameLayout with a generated id as the content view and posts the
 * load so it runs after layout. When the load succeeds, the ad is drawn into that container id
 * through a reflective call. When it fails, the activity finishes. Progress goes to the static
 * callback, which ContentVideoManager sets before launch: page enter and leave as events 8 and 9,
 * and failures as what 1 with a code and message. The callback is cleared after a failure report
 * and on destroy, so each launch must set it again.
 */
package com.zj.zjsdkplug.internal.handler;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjContentVideo;
import com.zj.zjsdkplug.internal.activity.BaseActivity;
import com.zj.zjsdkplug.internal.adapter.AdLoader;
import com.zj.zjsdkplug.internal.adapter.ContentVideoLoader;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.reflect.Method;

public class ContentActivity extends BaseActivity {

    public static final String TAG = "ContentActivity";

    /**
     * Static so the launcher can set it before the activity exists. While it is null, events are
     * dropped.
     */
    public static ResultCallback callback;
    /**
     * Generated id of the root container. showContent passes it to the ad as the view to draw
     * into.
     */
    public int viewId;

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        // 创建结果布局
        FrameLayout container = new FrameLayout(getActivity());
        viewId = View.generateViewId();
        container.setId(viewId);
        getActivity().setContentView(container);
        // This catch covers only creating the container and queueing the load, and it reports
        // error code 1. Errors thrown later while loading are caught inside the runnable and
        // reported with code 2.
        try {
            container.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        loadContentFromIntent();
                    } catch (Throwable th) {
                        ZjLogger.logErrorWithStack(TAG, "show fragment error", th);
                        finishWithResult(2, th.getClass().getSimpleName());
                    }
                }
            });
        } catch (Throwable th) {
            ZjLogger.logErrorWithStack(TAG, "create activity error", th);
            finishWithResult(1, th.getClass().getSimpleName());
        }
    }

    /**
     * Reads the ad id from intent extra "a". If the intent has no extras, getExtras() returns null
     * and the next call throws. The runnable's catch then finishes with code 2.
     */
    public final void loadContentFromIntent() {
        String linkCode = getActivity().getIntent().getExtras().getString("a");
        AdLoader adLoader = new ContentVideoLoader(linkCode, new ZjContentVideo.LoadListener() {
            @Override
            public void onZjAdLoadSuccess(ZjContentVideo.ContentVideoAd contentVideoAd) {
                // Only page enter and leave are forwarded. The video and show-error callbacks are
                // left empty.
                contentVideoAd.setInteractionListener(new ZjContentVideo.InteractionListener() {

                    @Override
                    public void onPageEnter() {
                        notifyEvent(8);
                    }

                    @Override
                    public void onPageLeave() {
                        notifyEvent(9);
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
                showContent(contentVideoAd);
            }

            @Override
            public void onZjAdLoadError(ZjAdError zjAdError) {
                reportError(zjAdError);
            }
        });
        adLoader.resetAdState();
        adLoader.loadAd2();
    }

    /**
     * Starts from -1 and a fixed fallback message, so a failure to read the error still ends in a
     * report and a finish.
     */
    public final void reportError(ZjAdError zjAdError) {
        int errorCode = -1;
        String errorMessage = "未知错误";
        try {
            errorCode = zjAdError.getErrorCode();
            errorMessage = zjAdError.getErrorMsg();
        } catch (Throwable th) {

        }
        finishWithResult(errorCode, errorMessage);
    }

    /**
     * Looks up onShowAd(Activity, int, Object) on the ad's own class. getDeclaredMethod does not
     * search superclasses. If the lookup or the call fails, only a warning is logged and the
     * activity stays open with an empty container.
     */
    public final void showContent(ZjContentVideo.ContentVideoAd contentVideoAd) {
        try {
            Method method = contentVideoAd.getClass().getDeclaredMethod("onShowAd", Activity.class, Integer.TYPE, Object.class);
            method.setAccessible(true);
            method.invoke(contentVideoAd, getActivity(), viewId, null);
        } catch (Throwable th) {
            ZjLogger.logWarnWithStack(TAG, "reflect error", th);
        }
    }

    /**
     * Back closes the activity without sending a result. onActivityDestroy then clears the
     * callback.
     */
    @Override
    public boolean onKeyPressed(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            getActivity().finish();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityDestroy() {
        callback = null;
    }

    public final void notifyEvent(int ev) {
        if (callback != null) {
            callback.onResult(ev, 0, null);
        }
    }

    /**
     * Reports at most once, because the callback is nulled after use. A second call only finishes
     * the activity.
     */
    public final void finishWithResult(int errorC, String msg) {
        if (callback != null) {
            callback.onResult(1, errorC, msg);
            callback = null;
        }
        getActivity().finish();
    }

    /**
     * what is 1 for a finish report and otherwise the event code. arg1 carries the error code and
     * msg the text.
     */
    public interface ResultCallback {
        void onResult(int what, int arg1, String msg);
    }
}
