/*
 * Holds one H5 page session, and its constructor does all the setup. It copies the app credentials
 * and user fields, resolves an optional theme, registers an event listener with EventDispatcher
 * and starts the page activity. The anonymous listener translates events coming back from the page
 * into calls on the H5ListenerWrapper. Type 1 closes and type 2 rewards. Type 3 carries an action
 * code that becomes a named action plus a small data map. The listener must be registered before
 * the activity starts, and launchPage makes sure of that.
 */
package com.zj.zjsdkplug.internal.h5;

import android.app.Activity;

import com.zj.zjsdk.ZjUser;
import com.zj.zjsdkplug.internal.activity.ActivityLauncher;
import com.zj.zjsdkplug.internal.events.EventDispatcher;
import com.zj.zjsdkplug.internal.util.StringUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class H5PageController {
    public final String appId;
    public final String secretKey;
    public final String userId;
    public final String userName;
    public final String userAvatar;
    public final String userExt;
    public final H5ListenerWrapper callback;
    public final boolean debugMode;
    public final String extraConfig;
    public EventDispatcher.EventListener eventListener;

    /**
     * Stays null unless the user ext JSON names a style resource that exists in the activity's
     * package. In that case ActivityLauncher receives null.
     */
    public String themeName = null;

    public H5PageController(Activity activity, String appId, String secretKey,
                            ZjUser userInfo, boolean debug, String config,
                            H5ListenerWrapper wrapper) {
        this.appId = appId;
        this.secretKey = secretKey;
        userId = userInfo.userID;
        userName = userInfo.userName;
        userAvatar = userInfo.userAvatar;
        userExt = userInfo.ext;
        callback = wrapper;
        debugMode = debug;
        extraConfig = config;
        // ext must be a JSON object with a string theme_name. Invalid JSON or a missing key
        // throws, and the catch leaves themeName null without stopping construction. Example: ext
        // {"theme_name":"X"} sets themeName to "X" only if getIdentifier finds a style named X,
        // meaning an id above 0.
        if (null != userExt) {
            try {
                JSONObject jsonObject = new JSONObject(userInfo.ext);
                String theme = jsonObject.getString("theme_name");
                if (StringUtils.isNotBlank(theme) && null != activity &&
                        activity.getResources().getIdentifier(theme, "style", activity.getPackageName()) > 0) {
                    themeName = theme;
                }
            } catch (Throwable e) {
                // ignore
            }
        }
        // Creating the controller shows the page at once, so every field, themeName included, must
        // be set before this call.
        launchPage(activity);
    }

    public void launchPage(Activity activity) {
        // 展示H5页面
        ensureEventListener();
        ActivityLauncher.startAdPage(
                activity,
                secretKey,
                appId,
                userId,
                userName,
                userAvatar,
                userExt,
                themeName,
                debugMode,
                extraConfig);
    }

    /**
     * 注册事件监听器
     */
    public final void ensureEventListener() {
        // Registers at most once per controller, as long as eventListener is non-null.
        // clearEventListener detaches the listener from the dispatcher but leaves this field set.
        if (null == eventListener) {
            registerEventListener();
        }
    }

    public final void registerEventListener() {
        eventListener = new EventDispatcher.EventListener() {
            @Override
            public void onEvent(int type, Map<Integer, Object> params) {
                // Types 0 and below, and any type other than 1, 2 or 3, are ignored.
                if (type > 0) {
                    ZjLogger.logInfo("H5Page", "onEvent[" + type + "]-[" + params + "]");
                    if (1 == type) {
                        // The listener is detached before close is reported, so no later page
                        // event reaches the callback.
                        clearEventListener();
                        if (null != callback) {
                            callback.notifyAdClose();
                        }
                    } else if (2 == type) {
                        if (null != callback) {
                            callback.notifyAdReward(userId);
                        }
                    } else if (3 == type) {
                        if (null != callback && null != params) {
                            // Key 51 holds the action code, and only Integer values are handled.
                            // Codes 101 to 110 are mapped, and any other code returns without a
                            // callback.
                            Object tmpAct = params.get(51);
                            if (tmpAct instanceof Integer) {
                                String action;
                                HashMap<String, Object> data = new HashMap<>();
                                switch ((int) tmpAct) {
                                    case 109:
                                        action = "SignIn";
                                        break;
                                    case 107:
                                        action = "ReadNews";
                                        break;
                                    case 108:
                                        action = "PlayGame";
                                        break;
                                    case 105:
                                        action = "PlaySurvey";
                                        break;
                                    case 104:
                                        action = "PlayLottery";
                                        break;
                                    case 106:
                                        action = "PlayIdioms";
                                        break;
                                    case 103:
                                        action = "TaskFinished";
                                        // For 101 to 103 the count is copied as-is from key 52 or
                                        // 53. It may be null, in which case the unboxing in
                                        // H5ListenerWrapper fails and is logged there. Example:
                                        // {51=102, 52=20} becomes notifyAdEvent(userId,
                                        // "ExpendPoints", {points=20}).
                                        data.put("tasks", params.get(53));
                                        break;
                                    case 102:
                                        action = "ExpendPoints";
                                        data.put("points", params.get(52));
                                        break;
                                    case 101:
                                        action = "NoEnoughPoints";
                                        data.put("points", params.get(52));
                                        break;
                                    case 110:
                                        // Code 110 passes a free-form action name from key 54. A
                                        // non-String value drops the event, and the content
                                        // listener ignores names it does not know.
                                        Object tmp = params.get(54);
                                        if (tmp instanceof String) {
                                            action = (String) tmp;
                                        } else {
                                            return;
                                        }
                                        break;
                                    default:
                                        return;
                                }
                                callback.notifyAdEvent(userId, action, data);
                            }
                        }
                    }
                }
            }
        };
        EventDispatcher.InstanceHolder.getInstance().setListener(eventListener);
    }

    public final void clearEventListener() {
        EventDispatcher.InstanceHolder.getInstance().setListener(null);
    }
}
