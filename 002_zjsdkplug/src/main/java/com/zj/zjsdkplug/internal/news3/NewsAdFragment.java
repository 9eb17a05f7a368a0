/*
 * Shows one feed channel in a CpuAdView and passes its content events to the countdown view that
 * NewsChannelFragment shares. readArguments fills the placement, channel and sub-channel. onCreate
 * builds the ad view from them, and onCreateView wraps that view in a container, asking for data
 * only when the container is first built. Pause, resume, destroy and the back key are passed on to
 * the ad view. The status callbacks turn content impressions, clicks, scrolls and landing-page
 * exits into taskView.onEvent codes.
 */
package com.zj.zjsdkplug.internal.news3;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mobads.sdk.api.CPUWebAdRequestParam;
import com.baidu.mobads.sdk.api.CpuAdView;
import com.baidu.mobads.sdk.api.CpuLpFontSize;
import com.zj.zjsdkplug.internal.base.BaseFragment2;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.manager.ConfigManager;

import java.util.Map;

public class NewsAdFragment extends BaseFragment2 implements CpuAdView.CpuAdViewInternalStatusListener {
    private String placementId;
    private int channelId;
    private String subChannelId;

    private CpuAdView cpuAdView;
    private FrameLayout container;

    public NewsAdFragment() {
    }

    @Override
    public boolean onKeyDown(int keyCode) {
        // Only the back key goes to the ad view, which decides whether it consumed the key. Any
        // other key, or a missing ad view, returns false so the host can handle it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cpuAdView != null) {
                return cpuAdView.onKeyBackDown(keyCode, null);
            }
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call builds the container, attaches the ad view and makes the one data
        // request. A later call, after onDestroyView has emptied the container, only re-attaches
        // the same view, so the content is not loaded again.
        if (this.container == null) {
            this.container = new FrameLayout(getHostContext());
            this.container.addView(cpuAdView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (cpuAdView != null) {
                cpuAdView.requestData();
            }
        } else if (cpuAdView != null && cpuAdView.getParent() == null) {
            this.container.addView(cpuAdView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return this.container;
    }

    /**
     * readArguments must have run first, because placementId, channelId and subChannelId feed the
     * request. The custom user ID is read from ConfigManager at this moment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 设置请求参数
        CPUWebAdRequestParam requestParam =
                new CPUWebAdRequestParam.Builder()
                        .setLpFontSize(CpuLpFontSize.REGULAR)   // 详情页字体
                        .setLpDarkMode(false)   // 详情页夜间模式
                        .setCustomUserId(ConfigManager.getInstance().getUserId()) // 自定义用户ID
                        .setSubChannelId(subChannelId)
                        .build();
        // 实例化信息流广告
        cpuAdView = new CpuAdView(getHostContext(), placementId, channelId, requestParam, this);
    }

    @Override
    public void readArguments(Bundle args) {
        // Keys are read the way NewsChannelFragment writes them. Its channelId arrives under
        // KEY_CHANNEL_ID and becomes the placement here, while the per-tab channel number arrives
        // under KEY_CHANNEL_LIST.
        placementId = args.getString(NewsChannelFragment.KEY_CHANNEL_ID, "");
        try {
            channelId = Integer.parseInt(args.getString(NewsChannelFragment.KEY_CHANNEL_LIST, ""));
        } catch (NumberFormatException e) {
            // A missing or non-numeric value, including the empty default, ends here. For example,
            // "" throws NumberFormatException and channelId becomes 1022.
            channelId = 1022;
        }
        subChannelId = args.getString(NewsChannelFragment.KEY_SUB_CHANNEL_ID, "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cpuAdView != null) {
            cpuAdView.onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the container clears the ad view's parent, which is what the getParent() check
        // in onCreateView relies on to re-attach it. Removing the container from its own parent
        // lets the same container be returned again.
        if (container != null) {
            this.container.removeAllViews();
            if (container.getParent() != null) {
                ((ViewGroup) container.getParent()).removeView(container);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (cpuAdView != null) {
            cpuAdView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (cpuAdView != null) {
            cpuAdView.onResume();
        }
    }

    @Override
    public void loadDataError(String s) {
        Logger.error("NewsAd", "loadDataError: " + s);
    }

    @Override
    public void onAdImpression(String s) {

    }

    @Override
    public void onAdClick() {

    }

    @Override
    public void onContentImpression(String s) {
        // Content impressions, landing-page exits and scrolls all send event 0, and content clicks
        // send 1. The counter view is static, so these reach whichever NewsChannelFragment created
        // it; when it is null the events are dropped.
        if (NewsChannelFragment.taskView != null) {
            NewsChannelFragment.taskView.onEvent(0);
        }
    }

    @Override
    public void onContentClick() {
        if (NewsChannelFragment.taskView != null) {
            NewsChannelFragment.taskView.onEvent(1);
        }
    }

    @Override
    public void onExitLp() {
        if (NewsChannelFragment.taskView != null) {
            NewsChannelFragment.taskView.onEvent(0);
        }
    }

    @Override
    public void onLpContentStatus(Map<String, Object> map) {
        if (NewsChannelFragment.taskView != null) {
            // 页面滑动/广告区域滑动
            try {
                // The value is cast to String. A non-string value would throw ClassCastException,
                // which the catch below logs instead of letting it escape the callback.
                if (map.containsKey("act") && "scroll".equals((String) map.get("act"))) {
                    NewsChannelFragment.taskView.onEvent(0);
                }
            } catch (Throwable e) {
                Log.w("IPD", e);
            }
        }
    }
}
