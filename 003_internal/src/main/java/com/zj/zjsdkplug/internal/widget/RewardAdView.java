// TODO
package com.zj.zjsdkplug.internal.widget;

public class RewardAdView {

    public interface InteractionListener {

    void onFailure(int errorCode, String message);

    void onPlayStart(int currentPosition);

    void onPlayProgress(int currentPosition);

    void onVideoEnd();

    void onAdDismiss();

    void onAdClick();

    void onClose();
}
}
