/*
 * Shows the Baidu content feed (CpuAdView) as a fragment and forwards its events to the SDK's
 * content-video listener and ad callback. The host must first supply the placement, channel and
 * sub-channel through restoreState, and the listeners through setListener. onCreateView then
 * builds the view once, and onViewCreated requests data. Lifecycle calls are passed on to the
 * view. Small-video playback status is turned into start, pause, resume and complete events.
 */
package com.zj.zjsdkplug.internal.contentvideo2;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.CPUWebAdRequestParam;
import com.baidu.mobads.sdk.api.CpuAdView;
import com.baidu.mobads.sdk.api.CpuLpFontSize;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjContentVideo;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.fragment.BaseFragment;
import com.zj.zjsdkplug.internal.storage.SdkSettings;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;

import java.util.Map;

public class ContentVideoFragment extends BaseFragment implements CpuAdView.CpuAdViewInternalStatusListener {
    public static final String EMPTY_PARAM = "";
    public static final String EMPTY_SUB = "";
    public static final String KEY_CHANNEL = "bb";

    public CpuAdView cpuAdView;

    /**
     * Builds the item from untyped map values. A non-String id becomes EMPTY_PARAM, a non-Integer
     * duration becomes 0, and the type is always 1.
     */
    public static ZjContentVideo.ContentItem buildContentItem(Object contentId, Object duration) {
        ZjContentVideo.ContentItem contentItem = new ZjContentVideo.ContentItem();
        contentItem.id = contentId instanceof String ? (String) contentId : EMPTY_PARAM;
        contentItem.type = 1;
        try {
            contentItem.videoDuration = duration instanceof Integer ? (int) duration : 0;
        } catch (Throwable ignore) {
        }
        return contentItem;
    }

    public String placementId;
    public int channelId;
    public String subChannelId;

    public ZjContentVideo.InteractionListener interactionListener;
    public AdCallback adCallback;
    public ItemConfig itemConfig;

    public static final int MSG_SET_LISTENER = 9527;
    public static final int MSG_SET_CALLBACK = 9528;

    @Override
    public void setListener(int type, Object data) {
        if (type == MSG_SET_LISTENER) {
            if (data instanceof ZjContentVideo.InteractionListener) {
                interactionListener = (ZjContentVideo.InteractionListener) data;
            } else if (data instanceof AdCallback) {
                adCallback = (AdCallback) data;
            }
        }

        if (type == MSG_SET_CALLBACK) {
            if (data instanceof ItemConfig) {
                itemConfig = (ItemConfig) data;
            }
        }
    }

    @Override
    public boolean onBackPressed(int keyCode) {
        // Reports the key as handled only when it is the back key, the view exists and the view
        // consumed it. Otherwise the host handles it.
        return keyCode == KeyEvent.KEYCODE_BACK && cpuAdView != null && cpuAdView.onKeyBackDown(keyCode, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is created once and reused. Later calls return the same instance, which
        // onDestroyView has detached from its old parent.
        if (null == cpuAdView) {

            CPUWebAdRequestParam cpuWebAdRequestParam = new CPUWebAdRequestParam.Builder()
                    .setLpFontSize(CpuLpFontSize.REGULAR)
                    .setLpDarkMode(false)
                    .setCustomUserId(SdkSettings.getInstance().getUuid())
                    .setSubChannelId(subChannelId)
                    .addExtra("locknews", SdkSettings.getInstance().isPersonalRecEnabled() ? "1" : "0")
                    .build();
            // placementId, channelId and subChannelId must already be set by restoreState, because
            // they are read only here.
            cpuAdView = new CpuAdView(getHostActivity(), placementId, channelId, cpuWebAdRequestParam, this);
        }
        return cpuAdView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Relies on onCreateView having created cpuAdView first.
        cpuAdView.requestData();
        if (interactionListener != null) interactionListener.onPageEnter();
    }

    @Override
    public void restoreState(Bundle bundle) {
        // The bundle keys are the class constants, so the host has to write the values under the
        // same keys.
        placementId = bundle.getString(EMPTY_PARAM);
        channelId = bundle.getInt(KEY_CHANNEL);
        subChannelId = bundle.getString(EMPTY_SUB);
    }

    @Override
    public void onDestroy() {
        if (null != cpuAdView) {
            cpuAdView.onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        if (null != interactionListener) {
            interactionListener.onPageLeave();
        }
        // A View can have only one parent, so the reused view is removed from its old parent here.
        // Otherwise adding it again in the next onCreateView would fail.
        if (null != cpuAdView && cpuAdView.getParent() != null) {
            ((ViewGroup) cpuAdView.getParent()).removeView(cpuAdView);
        }
    }

    @Override
    public void onPause() {
        if (null != cpuAdView) {
            cpuAdView.onPause();
        }
    }

    @Override
    public void onResume() {
        if (null != cpuAdView) {
            cpuAdView.onResume();
        }
    }

    @Override
    public void loadDataError(String msg) {
        if (null != interactionListener) {
            // A load failure reaches both receivers with code 993006: the app listener as a show
            // error, and the internal callback with the stored itemConfig.
            interactionListener.onZjAdShowError(new ZjAdError(993006, msg));
        }
        if (adCallback != null) {
            adCallback.onError(itemConfig, 993006, msg);
        }
    }

    @Override
    public void onAdImpression(String adVersion) {

    }

    @Override
    public void onAdClick() {

    }

    @Override
    public void onContentImpression(String contentVersion) {

    }

    @Override
    public void onContentClick() {

    }

    @Override
    public void onLpContentStatus(Map<String, Object> map) {
        //当用户进入小视频播放页时，在onLpContentStatus 回调里 返回的参数是map，map里取act的值判断用户的操作行为
        if (interactionListener == null) return;
        // Only "smallvideo" statuses are handled, and only the four listed act values trigger
        // events. Other acts are ignored.
        if (map != null && "smallvideo".equals(map.get("type"))) {
            Object contentId = map.get("contentId");
            Object act = map.get("act");
            Object vduration = map.get("vduration");
            if (act instanceof String) {
                switch ((String) act) {
                    case "vstart":
                        interactionListener.onVideoStart(buildContentItem(contentId, vduration));
                        break;
                    case "vpause":
                        interactionListener.onVideoPaused(buildContentItem(contentId, vduration));
                        break;
                    case "vresume":
                        interactionListener.onVideoResume(buildContentItem(contentId, vduration));
                        break;
                    case "vcomplete":
                        interactionListener.onVideoCompleted(buildContentItem(contentId, vduration));
                        break;
                }
            }
        }
    }

    @Override
    public void onExitLp() {

    }
}
