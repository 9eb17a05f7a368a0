/*
 * Holds the parameters of one ad request and, on launch, hands them to the task class matching its
 * integer type. Every constructor ends in assignFields. The constructors that take a string type
 * parse it through AdTypeParser, while those that take a count fix the type at 1, the rewarded
 * path. launch reads the callback field when it runs, so setCallback has to be called before
 * launch.
 */
package com.zj.zjsdkplug.internal.adlaunch;

import android.app.Activity;

import com.zj.zjsdkplug.internal.callback.AdCallback;
import com.zj.zjsdkplug.internal.adtype.AdTypeParser;

import java.lang.ref.WeakReference;

import org.json.JSONException;

public class AdLaunchRequest {
    /**
     * Held weakly, so this request does not by itself keep the activity from being collected.
     */
    public WeakReference<Activity> activityRef;
    /**
     * Branch selector for launch; -1 when the string type could not be parsed.
     */
    public int type;
    public String unitId;
    public String appId;
    public String param;
    public String extra;
    /**
     * Passed only to the rewarded task; it is 1 unless the seven-argument constructor supplies
     * another value.
     */
    public int count;
    public AdCallback callback;

    public AdLaunchRequest(
            WeakReference<Activity> weakRefActivity,
            String type,
            String unitId
    ) {
        // Delegates to the string-type constructor with no appId or extra and an orientation of
        // 999, which assignFields then drops.
        this(weakRefActivity, type, unitId, null, null, 999);
    }

    public AdLaunchRequest(
            WeakReference<Activity> weakRefActivity,
            String unitId,
            String appId,
            String extra,
            int orientation,
            String param
    ) {
        // The count defaults to 1.
        this(weakRefActivity, unitId, appId, extra, orientation, param, 1);
    }

    public AdLaunchRequest(
            WeakReference<Activity> weakRefActivity,
            String unitId,
            String appId,
            String extra,
            int orientation,
            String param,
            int count
    ) {
        // The type is fixed at 1 here whatever the ids are, so requests built this way always take
        // the rewarded branch.
        assignFields(weakRefActivity, 1, unitId, appId, extra, orientation, param, count);
    }

    public AdLaunchRequest(
            WeakReference<Activity> weakRefActivity,
            String type,
            String unitId,
            String appId,
            String extra,
            int orientation
    ) {
        // -1 matches no case in launch, so the request falls through to the default branch.
        int adType = -1;
        try {
            adType = AdTypeParser.parse(type);
        } catch (JSONException e) {
            // an unparsable type stays -1 and is reported as a type error on launch
        }
        assignFields(weakRefActivity, adType, unitId, appId, extra, orientation, null, 1);
    }

    // orientation is accepted but not stored
    public final void assignFields(WeakReference<Activity> weakRefActivity,
                              int type,
                              String unitId,
                              String appId,
                              String extra,
                              int orientation,
                              String param,
                              int count) {
        this.activityRef = weakRefActivity;
        this.type = type;
        this.unitId = unitId;
        this.appId = appId;
        this.extra = extra;
        this.param = param;
        this.count = count;
    }

    /**
     * Returns this so a call can be chained, as in new
     * AdLaunchRequest(...).setCallback(cb).launch().
     */
    public AdLaunchRequest setCallback(AdCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Each branch builds a new task from the current fields and starts it at once, and the request
     * keeps no reference to it. Arguments bind by position. For type 1, appId fills
     * RewardedAdTask's slotId, extra fills its appId and param fills its extraData.
     */
    public void launch() {
        switch (type) {
            case 1: {
                new RewardedAdTask(activityRef, unitId, appId, extra, param, count, callback).showRewarded();
                break;
            }
            // Types 2 and 3 share the interstitial path, and param, extra and count are not passed
            // on.
            case 2:
            case 3: {
                new InterstitialAdTask(activityRef, unitId, appId, callback).showInterstitial();
                break;
            }
            case 8: {
                new FullScreenAdTask(activityRef, unitId, appId, param, callback).launch();
                break;
            }
            case 9: {
                // RedPacketAdTask receives appId as its slotId; it does not keep the extra and
                // param arguments.
                new RedPacketAdTask(activityRef, unitId, appId, extra, param, callback).launch();
                break;
            }
            case 10: {
                new FeedAdTask(activityRef, unitId, appId, param, callback).launch();
                break;
            }
            case 11: {
                // H5AdTask uses param as its userId.
                new H5AdTask(activityRef, unitId, appId, param, callback).launch();
                break;
            }
            case 12: {
                new MiniProgramAdTask(activityRef, unitId, appId, callback).launch();
                break;
            }
            case 15: {
                new DrawAdTask(activityRef, unitId, appId, param, callback).launch();
                break;
            }
            // Covers -1 and any code not listed above, for example 4 or 13.
            default: {
                callback.onEvent("onZjAdError", "类型错误");
                break;
            }
        }
    }
}
