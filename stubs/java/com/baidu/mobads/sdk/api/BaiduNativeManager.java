// Stand-in for the Baidu mobile ads SDK native ad loader (com.baidu.mobads.sdk.api.BaiduNativeManager): each load answers one ad for a
// non-empty placement id and "no ad" for an empty one.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Collections;

public class BaiduNativeManager {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    static final int NO_AD = 3040;

    private final Context context;
    private final String placeId;
    private String appSid;

    public interface FeedAdListener {
        void onNativeLoad(java.util.List<NativeResponse> ads);

        default void onNativeFail(int code, String message) {
        }

        default void onNativeFail(int code, String message, NativeResponse response) {
            onNativeFail(code, message);
        }

        default void onNoAd(int code, String message) {
        }

        default void onNoAd(int code, String message, NativeResponse response) {
            onNoAd(code, message);
        }

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }

    public interface ExpressAdListener {
        void onNativeLoad(java.util.List<ExpressResponse> ads);

        void onNativeFail(int code, String message);

        void onNoAd(int code, String message);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }

    public BaiduNativeManager(Context context, String placeId) {
        this.context = context;
        this.placeId = placeId;
    }

    public void setAppSid(String appSid) {
        this.appSid = appSid;
    }

    public void loadFeedAd(RequestParameters parameters, FeedAdListener listener) {
        loadNative(listener, false);
    }

    public void loadPortraitVideoAd(RequestParameters parameters, FeedAdListener listener) {
        loadNative(listener, true);
    }

    private void loadNative(final FeedAdListener listener, final boolean video) {
        // Answered with one local response and no network request, whereas the real manager
        // requests ads from Baidu's servers.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placeId)) {
                    listener.onNoAd(NO_AD, "no ad for an empty placement id", null);
                    return;
                }
                listener.onNativeLoad(Collections.<NativeResponse>singletonList(new XAdNativeResponse(context, placeId, 0, video)));
                if (video) {
                    listener.onVideoDownloadSuccess();
                }
            }
        });
    }

    public void loadExpressAd(RequestParameters parameters, final ExpressAdListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placeId)) {
                    listener.onNoAd(NO_AD, "no ad for an empty placement id");
                    return;
                }
                listener.onNativeLoad(Collections.singletonList(new ExpressResponse(context, placeId)));
            }
        });
    }
}
