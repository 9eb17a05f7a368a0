/*
 * Adapts a red packet ad. loadAd checks the user id and starts loadAd2, onAdLoaded builds a
 * RedAdLoader from the first slot item, and loadListener receives that loader's outcome. Load
 * outcomes are not passed to the listener directly. They are sent to a main-looper handler, so
 * onZjAdLoad and the matching onZjAdError run on the main thread: what 1 means loaded and what 2
 * means error. A loaded IRed is kept in redAd, and showAd delegates to it.
 */
package com.zj.zjsdkplug.internal.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjRedAdListener;
import com.zj.zjsdk.api.i.IRed;
import com.zj.zjsdkplug.internal.adcore.AdLoadListener2;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.config2.SlotConfig;
import com.zj.zjsdkplug.internal.red.RedAdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.sdk.SdkConfig;
import com.zj.zjsdkplug.internal.session.AdReport;
import com.zj.zjsdkplug.internal.util.StringUtils;
import com.zj.zjsdkplug.internal.util.TextHelper;

import java.lang.ref.WeakReference;

/**
 * 描述:红包广告适配器。
 */
public class RedAd extends AdLoader implements IRed {
    public final Handler handler;
    /**
     * Null until loadListener.onLoaded receives an IRed; showAd and the what 1 handler branch both
     * test it.
     */
    public IRed redAd;
    public final ZjRedAdListener listener;
    public String nickName;
    public final AdLoadListener2 loadListener;

    public RedAd(Activity activity, String posId, ZjRedAdListener zjRedAdListener) {
        super(posId);
        this.adType = 9;
        this.adSession = new AdReport(this.posId, this.adType, SdkConfig.getInstance().getUserId());
        this.listener = zjRedAdListener;
        this.activityRef = new WeakReference<>(activity);
        // Runs on the main looper; returning false lets the Handler's own handleMessage run
        // afterwards.
        this.handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message message) {
                int what = message.what;
                if (what != 1) {
                    if (what == 2) {
                        // If obj is neither a String nor a ZjAdError, these defaults give code
                        // 990001 with an empty message. A String obj keeps 990001 and uses the
                        // string as the message.
                        int errorCode = 990001;
                        String msg = "";
                        Object obj = message.obj;
                        if (obj instanceof String) {
                            msg = (String) obj;
                        } else if (obj instanceof ZjAdError) {
                            try {
                                errorCode = ((ZjAdError) obj).getErrorCode();
                                msg = ((ZjAdError) message.obj).getErrorMsg();
                            } catch (Throwable ignored) {
                            }
                        }
                        RedAd.this.listener.onZjAdError(new ZjAdError(errorCode, msg));
                    }
                } else if (RedAd.this.redAd != null) {
                    RedAd.this.listener.onZjAdLoad();
                } else {
                    RedAd.this.listener.onZjAdError(new ZjAdError(992003, ""));
                }
                return false;
            }
        });
        this.loadListener = new AdLoadListener2() {
            @Override
            public void onLoaded(ItemConfig itemConfig, com.zj.zjsdkplug.internal.base.AdLoader<?> adLoader) {
                // Channel type and name are recorded on the session before the ad object is read,
                // so they are set even if getAd throws.
                RedAd.this.adSession.channelType = itemConfig.type;
                RedAd.this.adSession.channelName = itemConfig.name;
                try {
                    Object ad = adLoader.getAd();
                    // Only an IRed ad is stored and signalled; any other object sends no message.
                    if (ad instanceof IRed) {
                        RedAd.this.redAd = (IRed) ad;
                        RedAd.this.sendMessage(RedAd.this.handler, 1);
                    }
                } catch (Throwable e) {
                    RedAd.this.sendMessage(RedAd.this.handler, 2, new ZjAdError(992010, ""));
                }
            }

            @Override
            public void onFailed(ItemConfig itemConfig, int code, String msg, boolean report) {
                if (report) {
                    RedAd.this.reportFailure(itemConfig, code, msg);
                }
                // A null message becomes an empty string before the error reaches the handler.
                RedAd.this.sendMessage(RedAd.this.handler, 2, new ZjAdError(code, TextHelper.nullToEmpty(msg)));
            }

            @Override
            public void onStart(ItemConfig itemConfig) {
                RedAd.this.reportDismiss(itemConfig);
                AdReporter.report(itemConfig, 0);
            }
        };
    }

    @Override
    public void onAdError(int code, String msg) {
        sendMessage(this.handler, 2, new ZjAdError(code, msg));
    }

    @Override
    public void onAdLoaded(SlotConfig slotConfig) {
        try {
            ItemConfig itemConfig = slotConfig.levels.get(0).items.get(0);
            // onStart runs before the loader is built, so its reports are sent even if the
            // loader's construction then throws.
            this.loadListener.onStart(itemConfig);
            RedAdLoader adLoader = new RedAdLoader(this.activityRef.get(), this.loadListener, this.posId, itemConfig, this.listener);
            adLoader.setUserInfo(this.adSession.userId, this.nickName);
            adLoader.load();
        } catch (Throwable e) {
            // report is false because there is no ItemConfig, so reportFailure is skipped and only
            // error 991004 is sent.
            this.loadListener.onFailed((ItemConfig) null, 991004, "", false);
        }
    }

    public void loadAd(String userId) {
        // An empty or null id is reported straight to the listener, not through the handler, and
        // no load starts.
        if (TextUtils.isEmpty(userId)) {
            this.listener.onZjAdError(new ZjAdError(992015, ""));
            return;
        }
        // A non-empty but blank id, for example three spaces, passes the empty check and falls
        // back to the user id from AppConfigHolder.
        if (StringUtils.isNotBlank(userId)) {
            this.adSession.userId = userId;
        } else {
            this.adSession.userId = SdkConfig.AppConfigHolder.getInstance().getUserId();
        }
        resetAdState();
        loadAd2();
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public void showAd() {
        IRed iRed = this.redAd;
        if (iRed != null) {
            iRed.showAd();
        } else {
            // Showing before a successful load gives error 993003 through the handler.
            sendMessage(this.handler, 2, new ZjAdError(993003, ""));
        }
    }
}
