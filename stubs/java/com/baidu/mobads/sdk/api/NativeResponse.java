// Stand-in for the Baidu mobile ads SDK self-rendered native ad (com.baidu.mobads.sdk.api.NativeResponse).
package com.baidu.mobads.sdk.api;

import android.view.View;

import java.util.List;

public interface NativeResponse {
    enum MaterialType {
        NORMAL, VIDEO, HTML
    }

    interface AdInteractionListener {
        void onADExposed();

        void onADExposureFailed(int reason);

        void onADStatusChanged();

        void onAdClick();

        void onAdUnionClick();
    }

    interface AdDislikeListener {
        void onDislikeClick();
    }

    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImageUrl();

    List<String> getMultiPicUrls();

    MaterialType getMaterialType();

    int getMainPicWidth();

    int getMainPicHeight();

    int getDuration();

    /** 1 opens a landing page, 2 downloads an app. */
    int getAdActionType();

    String getActButtonString();

    int getDownloadStatus();

    String getECPMLevel();

    String getBrandName();

    String getPublisher();

    String getBaiduLogoUrl();

    String getAppPackage();

    String getAppVersion();

    long getAppSize();

    String getAppPermissionLink();

    String getAppPrivacyLink();

    String getAppFunctionLink();

    void registerViewForInteraction(View container, List<View> clickViews, List<View> creativeViews, AdInteractionListener listener);

    View renderShakeView(int width, int height, AdDislikeListener listener);

    View renderSlideView(int width, int height, int direction, AdDislikeListener listener);

    void biddingSuccess(String secondInfo, BiddingListener listener);

    void biddingFail(String winInfo, BiddingListener listener);
}
