/*
 * Wraps FullScreenVideoAdManager so callers work through one object: construct, loadAd, check
 * isLoaded, then showAd in an Activity, and destroy when done; each method hands its arguments to
 * the same manager created in the constructor.
 */
package com.alratec.group;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.alratec.group.manager.FullScreenVideoAdManager;

public class FullScreenVideoAd {

    /**
     * Created once in the constructor and never reassigned here; the null checks below guard every
     * call against it being absent.
     */
    private FullScreenVideoAdManager adManager;

    /**
     * @param context container
     * @param placementId 广告位ID
     * @param adListener 全屏视频的事件监听器
     * @param timeout 超时时间
     */
    public FullScreenVideoAd(Context context, String placementId, FullScreenVideoAdListener adListener, long timeout) {
        adManager = new FullScreenVideoAdManager(context, placementId, adListener, timeout);
    }

    /**
     * 调用loadAd方法开始从服务器请求广告，然后调用{@link #showAd(Activity)}方法播放广告
     * @see #showAd(Activity)
     */
    public void loadAd() {
        if (adManager != null) adManager.loadAd();
    }

    /**
     * 设置自定义广告版本号
     * @param version 自定义版本号
     */
    public void setAdVersion(int version) {
        if (adManager != null) adManager.setAdVersion(version);
    }

    /**
     * 是否缓存成功，用这个方法来确定是否可以播放视频
     * @return true则缓存成功，false则缓存失败
     */
    public boolean isLoaded() {
        // Reports false rather than throwing when there is no manager, so callers can gate showAd
        // on this check.
        if (adManager != null) return adManager.isLoaded();
        return false;
    }

    /**
     * @param activity container
     */
    public void showAd(@NonNull Activity activity) {
        if (adManager != null) adManager.showAd(activity);
    }

    /**
     * 销毁全屏播放器，释放资源
     */
    public void destroy() {
        if (adManager != null) adManager.destroy();
    }

}
