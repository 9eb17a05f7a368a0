/*
 * Wraps the MBridge splash SDK as an ad adapter. loadAd builds and preloads an MBSplashHandler on
 * the main thread, and its load callbacks report success or failure to the loader. showAd needs
 * that handler: it sets this object as show listener, then shows at once or loads and shows. Show,
 * click and dismiss events go to the AdCallback, and failures also go to AdReporter.
 */
package com.zj.zjsdkplug.internal.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.mbridge.msdk.out.MBSplashHandler;
import com.mbridge.msdk.out.MBSplashLoadListener;
import com.mbridge.msdk.out.MBSplashShowListener;
import com.mbridge.msdk.out.MBridgeIds;

import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ZjLogger;

public class MbSplashAd extends AdAdapter implements MBSplashLoadListener, MBSplashShowListener {

    public static final String CHANNEL_TAG = "-111";

    /**
     * Created in loadAd; while it is null, showAd's call throws, and that failure is reported with
     * 993002.
     */
    public MBSplashHandler splashHandler;

    @Override
    public void loadAd() {
        // Creation and preload always run on the main looper, whatever thread calls, so this
        // method returns before loading starts.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(loader!=null) {
                    //当前页面为空或者Finshed，回调失败
                    Activity currentActivity = activityRef.get();
                    if (activityRef.get() == null || activityRef.get().isFinishing()) {
                        loader.onFailure(config, 992012, "Activity为空或Finished");
                        return;
                    }
                    try{
                        // Any exception from creating or configuring the handler reaches the
                        // loader with 992002 and the channel tag as prefix.
                        splashHandler = new MBSplashHandler(currentActivity, config.name, config.config.getString("unitID"), true, 5);
                        //广告请求超时时间，单位是毫秒
                        splashHandler.setLoadTimeOut(4000);
                        //设置开屏监听(本对象)
                        splashHandler.setSplashLoadListener(MbSplashAd.this);
                        //预加载
                        splashHandler.preLoad();
                    }catch (Throwable e){
                        ZjLogger.logErrorWithStack(CHANNEL_TAG, "preLoad error", e);
                        ErrorCallbackReporter.report(e, CHANNEL_TAG+"_", loader,config,  992002);
                    }
                }
            }
        });
    }

    @Override
    public void showAd(ViewGroup viewGroup) {
        if(viewGroup==null){
            if(callback!=null){
                callback.onError(config, 992011,"容器不能为空");
            }
            return;
        }
        // Both paths set the show listener before showing, so onShowSuccessed and onShowFailed
        // reach this object.
        try {
            //判断广告是否已经准备好
            if (splashHandler.isReady()) {
                //返回true 调用show进行显示
                splashHandler.setSplashShowListener(this);
                splashHandler.show(viewGroup);
            } else {
                //返回false 调用loadAndShow进行加载并展示
                splashHandler.setSplashShowListener(this);
                splashHandler.loadAndShow(viewGroup);
            }
        } catch (Throwable error) {
            ZjLogger.logErrorWithStack(CHANNEL_TAG, "show error", error);
            if(callback!=null){
                ErrorReporter.report(error,"",callback, config, 993002);
            }
        }
    }

    public MbSplashAd(Activity activity, AdLoader loader, AdCallback callback, String resId, ItemConfig config) {
        super(activity, loader, callback, resId, config);
    }

    @Override
    public void onLoadSuccessed(MBridgeIds mBridgeIds, int reqType) {
        if (loader != null) {
            loader.onLoaded(config, this);
        }
    }

    @Override
    public void onLoadFailed(MBridgeIds mBridgeIds, String errorMsg, int errorCode) {
        if (loader != null) {
            // The SDK's code and message are joined for the loader, e.g. code 5 and "timeout" give
            // "5-timeout"; the report gets them without the dash.
            loader.onFailure(config, 12306, errorCode + "-" + errorMsg);
            AdReporter.report(config,4,12306,errorCode+""+errorMsg);
        }
    }

    @Override
    public void onShowSuccessed(MBridgeIds mBridgeIds) {
        if (callback != null) {
            callback.onShow(config);
        }
    }

    @Override
    public void onShowFailed(MBridgeIds mBridgeIds, String errorMsg) {
        if (callback != null) {
            callback.onError(config, 993006, errorMsg);
        }
        // Unlike the load path, a show failure is reported even when there is no callback.
        AdReporter.report(config,4,12306,errorMsg);
    }

    @Override
    public void onAdClicked(MBridgeIds mBridgeIds) {
        if (callback != null) {
            callback.onClick(config);
        }
    }

    @Override
    public void onDismiss(MBridgeIds mBridgeIds, int i) {
        // Dismiss closes the splash whatever the int argument holds.
        if (callback != null) {
            callback.onClose(config);
        }
    }

    /**
     * Tick and zoom-out events are ignored and produce no callback.
     */
    @Override
    public void onAdTick(MBridgeIds mBridgeIds, long l) {

    }

    @Override
    public void onZoomOutPlayStart(MBridgeIds mBridgeIds) {

    }

    @Override
    public void onZoomOutPlayFinish(MBridgeIds mBridgeIds) {

    }

    @Override
    public void isSupportZoomOut(MBridgeIds mBridgeIds, boolean b) {

    }
}
