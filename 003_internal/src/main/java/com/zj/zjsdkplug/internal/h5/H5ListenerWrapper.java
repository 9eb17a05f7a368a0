/*
 * Routes callbacks for an H5 page to whichever of two listener interfaces the host passed in. The
 * constructor picks exactly one target. Every notify method checks adListener first and
 * contentListener second, so each event reaches at most one of them. For the content listener,
 * string actions are converted into its dedicated callbacks, with null passed where that listener
 * expects an extra first argument.
 */
package com.zj.zjsdkplug.internal.h5;

import com.zj.zjsdk.ZjH5ContentListener;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjH5AdListener;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.util.Map;

public class H5ListenerWrapper {
    /**
     * 优先使用广告监听接口
     */
    public static final boolean PREFER_AD_LISTENER = true;

    public ZjH5AdListener adListener;
    public ZjH5ContentListener contentListener;

    /**
     * An object that implements both interfaces is stored only as adListener because
     * PREFER_AD_LISTENER is true. An object that implements neither, including null, throws. A
     * constructed wrapper therefore always has exactly one non-null field.
     */
    public H5ListenerWrapper(Object object) throws IllegalArgumentException {
        if (PREFER_AD_LISTENER && object instanceof ZjH5AdListener) {
            adListener = (ZjH5AdListener) object;
        } else if (object instanceof ZjH5ContentListener) {
            contentListener = (ZjH5ContentListener) object;
        } else {
            throw new IllegalArgumentException("instanceof error");
        }
    }

    /**
     * Load and error events have no counterpart on the content listener, so they are dropped when
     * only contentListener is set.
     */
    public void notifyAdLoad() {
        if (null != adListener) {
            adListener.onZjAdLoad();
        }
    }

    public void notifyAdError(int code, String error) {
        if (null != adListener) {
            adListener.onZjAdError(new ZjAdError(code, error));
        }
    }

    public void notifyAdReward(String user) {
        if (null != adListener) {
            adListener.onZjAdReward(user);
        } else if (null != contentListener) {
            // The content listener receives null and 0 in place of the user string.
            contentListener.onZjAdReward(null, 0);
        }
    }

    public void notifyAdEvent(String userId, String action, Map<String, Object> params) {
        if (null != adListener) {
            adListener.onZjAdEvent(userId, action, params);
        } else if (null != contentListener) {
            // The action string is first turned into an index from 0 to 8, and that index then
            // picks the callback. An unknown action leaves -1 and calls nothing. Example: action
            // "ExpendPoints" with params {points=30} calls onIntegralExpend(null, 30).
            int res = -1;
            try {
                switch (action) {
                    case "NoEnoughPoints":
                        res = 0;
                        break;
                    case "ExpendPoints":
                        res = 1;
                        break;
                    case "TaskFinished":
                        res = 2;
                        break;
                    case "PlayLottery":
                        res = 3;
                        break;
                    case "PlaySurvey":
                        res = 4;
                        break;
                    case "PlayIdioms":
                        res = 5;
                        break;
                    case "ReadNews":
                        res = 6;
                        break;
                    case "PlayGame":
                        res = 7;
                        break;
                    case "SignIn":
                        res = 8;
                        break;
                    default:
                        break;
                }
                switch (res) {
                    case 0:
                        // The (int) casts unbox the map value. A missing key, a null params map or
                        // a non-Integer value therefore throws here, and the catch below logs the
                        // error instead of calling the listener. A null action fails the same way
                        // in the first switch.
                        contentListener.onIntegralNotEnough(null, (int) params.get("points"));
                        break;
                    case 1:
                        contentListener.onIntegralExpend(null, (int) params.get("points"));
                        break;
                    case 2:
                        contentListener.onFinishTasks(null, (int) params.get("tasks"));
                        break;
                    case 3:
                        contentListener.onZjUserBehavior("joinLottery");
                        break;
                    case 4:
                        contentListener.onZjUserBehavior("joinSurvey");
                        break;
                    case 5:
                        contentListener.onZjUserBehavior("joinGuessingIdioms");
                        break;
                    case 6:
                        contentListener.onZjUserBehavior("stay60s");
                        break;
                    case 7:
                        contentListener.onZjUserBehavior("joinGame");
                        break;
                    case 8:
                        contentListener.onZjUserBehavior("taskSignIn");
                        break;
                    default:
                        break;
                }
            } catch (Throwable e) {
                ZjLogger.logWarnWithStack("ZjH5Ad", "onZjAdEvent.convert error", e);
            }
        }
    }

    public void notifyAdClose() {
        if (null != adListener) {
            adListener.onZjAdClose();
        } else if (null != contentListener) {
            // On the content path, closing is reported as a game exit.
            contentListener.onGameExit(null);
        }
    }
}
