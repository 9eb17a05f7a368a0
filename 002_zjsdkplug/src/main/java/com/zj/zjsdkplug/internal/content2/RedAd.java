/*
 * Loads one ad of type 9 for a given user and passes the outcome to a ZjRedAdListener. loadAd
 * stores the user id and extra, resets state and calls load2, and the base class answers through
 * onLoadError or onAdResponse. onAdResponse does no bidding: it takes the first source of the
 * first group and hands it to a RewardAdLoader together with adCallback. adCallback's
 * onBidComplete then stores the winning IRed in redAd. Listener calls go through a main-looper
 * Handler, with message 1 for load and 2 for error, so they reach the app on the UI thread; showAd
 * only delegates once redAd is set.
 */
package com.zj.zjsdkplug.internal.content2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjRedAdListener;
import com.zj.zjsdk.api.i.IRed;
import com.zj.zjsdkplug.internal.base.BaseBiddingCallback;
import com.zj.zjsdkplug.internal.base.ValueSupplier;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.core.AdConfigManager;
import com.zj.zjsdkplug.internal.log.ErrorMessages;
import com.zj.zjsdkplug.internal.log.StringUtils;
import com.zj.zjsdkplug.internal.record.AdRecord;
import com.zj.zjsdkplug.internal.voice.RewardAdLoader;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;

import java.lang.ref.WeakReference;

public class RedAd extends AdLoader implements IRed {
    private IRed redAd;
    /**
     * Bound to the main looper so that callbacks posted from loader threads reach the listener on
     * the UI thread.
     */
    private final Handler handler;
    /**
     * Set by loadAd and, with nickName, passed to RewardAdLoader.setUserInfo when the response
     * arrives, so setNickName must be called before that point to take effect.
     */
    private String extra;
    private String nickName;
    private final ZjRedAdListener listener;
    private final BaseBiddingCallback adCallback;

    public RedAd(Activity act, String posId, ZjRedAdListener rewardVideoAdListener) {
        super(posId);
        super.adType = 9;
        this.request = new AdRecord(posId, 9, AdConfigManager.getInstance().getUserId());
        this.listener = rewardVideoAdListener;
        this.activityRef = new WeakReference<>(act);
        this.handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                // Message 1 reports a load only if onBidComplete has stored an IRed; otherwise it
                // turns into error 992003.
                switch (msg.what) {
                    case 1:
                        if (redAd != null) {
                            listener.onZjAdLoad();
                        } else {
                            listener.onZjAdError(new ZjAdError(992003, "未匹配到合适广告，请稍后重试"));
                        }
                        break;
                    case 2:
                        // Defaults for a payload that is neither a String nor a ZjAdError; a
                        // String payload replaces only the message and keeps code 990001.
                        int code = 990001;
                        String msgStr = "未知错误";
                        if (msg.obj instanceof String) {
                            msgStr = (String) msg.obj;
                        } else if (msg.obj instanceof ZjAdError) {
                            try {
                                code = ((ZjAdError) msg.obj).getErrorCode();
                                msgStr = ((ZjAdError) msg.obj).getErrorMsg();
                            } catch (Throwable t) {
                                msgStr = "未知错误";
                            }
                        }
                        listener.onZjAdError(new ZjAdError(code, msgStr));
                        break;
                    default:
                        break;
                }
                // Returning false lets Handler.handleMessage run as well, which does nothing on a
                // plain Handler.
                return false;
            }
        });
        this.adCallback = new BaseBiddingCallback() {

            @Override
            public void onBidSuccess(AdSourceConfig source) {
                reportExpose(source);
                ImpressionLimiter.recordEvent(source, 0);
            }

            @Override
            public void onBidFailure(AdSourceConfig currentSource, int errorType, String errorMessage, boolean isServerFail) {
                // Only server-side failures are reported, but the app receives the error with the
                // translated message either way.
                if (isServerFail) {
                    reportFailure(currentSource, errorType, errorMessage);
                }
                postMessageWithPayload(handler, 2, new ZjAdError(errorType, ErrorMessages.translate(errorMessage)));
            }

            @Override
            public void onBidComplete(AdSourceConfig source, ValueSupplier<?> winAdapter) {
                request.state = source.type;
                request.title = source.platform;
                try {
                    // If winAdapter.get throws, or anything after it does, the app gets error
                    // 992010; a result that is not an IRed posts no message.
                    Object o = winAdapter.get();
                    if (o instanceof IRed) {
                        redAd = (IRed) o;
                        postMessage(handler, 1);
                    }
                } catch (Throwable t) {
                    postMessageWithPayload(handler, 2, new ZjAdError(992010, "回调类型异常"));
                }
            }
        };
    }

    @Override
    public void onLoadError(int errorType, String errorMessage) {
        postMessageWithPayload(handler, 2, new ZjAdError(errorType, errorMessage));
    }

    @Override
    public void onAdResponse(AdSlotConfig slot) {
        try {
            // Only the first source of the first group is used; an empty list throws here and
            // lands in the catch below.
            AdSourceConfig firstSource = slot.groups.get(0).sources.get(0);
            // Exposure is reported and event 0 recorded before the load starts, so they are
            // counted even if RewardAdLoader later fails.
            adCallback.onBidSuccess(firstSource);
            RewardAdLoader loader = new RewardAdLoader(activityRef.get(), adCallback, posId, firstSource, listener);
            loader.setUserInfo(request.label, extra, nickName);
            loader.loadAd2();
        } catch (Throwable t) {
            // A null source with isServerFail false means nothing is reported; the app just gets
            // error 991004 through the handler.
            adCallback.onBidFailure(null, 991004, "广告配置异常", false);
        }
    }

    @Override
    public void showAd() {
        if (redAd != null) {
            redAd.showAd();
        } else {
            postMessageWithPayload(handler, 1, new ZjAdError(993003, "广告过期，请重新请求"));
        }
    }

    public void loadAd(String userId, String extra) {
        // A null or empty id is rejected at once, without going through the handler. A
        // whitespace-only id passes this check but fails isNotBlank, so the configured user id is
        // used instead.
        if (TextUtils.isEmpty(userId)) {
            listener.onZjAdError(new ZjAdError(992015, "UserId不能为空"));
        } else {
            if (StringUtils.isNotBlank(userId)) {
                request.label = userId;
            } else {
                request.label = AdConfigManager.getInstance().getUserId();
            }
            this.extra = extra;
            resetState();
            load2();
        }
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
