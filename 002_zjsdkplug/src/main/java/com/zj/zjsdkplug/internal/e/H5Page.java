/*
 * Opens the web activity for an H5 page and turns its numeric events into H5AdAdapter callbacks.
 * The constructor copies the app and user fields, picks an optional theme from the user's ext
 * JSON, and then calls start. start registers a listener with the EventDispatcher singleton and
 * launches the activity. The listener handles three events: close clears the registration and
 * calls notifyClose, reward calls notifyReward with the user id, and task events are mapped from a
 * type code to the event names that H5AdAdapter.notifyEvent understands.
 */
package com.zj.zjsdkplug.internal.e;

import android.app.Activity;

import com.zj.zjsdk.ZjUser;
import com.zj.zjsdkplug.internal.a0.EventDispatcher;
import com.zj.zjsdkplug.internal.activity.ActivityLauncher;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.log.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class H5Page
{

        private final String appId;
        private final String appKey;

        private final String userId;
        private final String userName;
        private final String userAvatar;
        /**
         * The raw ext string from the user; it is passed to the web activity unchanged and is also
         * parsed for theme_name.
         */
        private final String userExt;

        /**
         * Receives every event this page translates; it may be null, in which case the listener
         * ignores close, reward and task callbacks.
         */
        private final H5AdAdapter callback;
        /**
         * The listener this page registered, or null when none is held; ensureListener checks for
         * null to decide whether to register.
         */
        private EventDispatcher.H5PageEventListener taskListener;

        /**
         * Style resource name passed to the web activity; it stays null unless ext names a style
         * that exists in the activity's package.
         */
        private String themeName = null;

        /**
         * A null user throws NullPointerException because its fields are read directly. The
         * constructor ends by calling start, so building a page also launches it; that call comes
         * last because the launch reads the fields set above.
         */
        public H5Page(Activity activity, String appId, String appKey, ZjUser user, H5AdAdapter callback)
        {
                this.appId = appId;
                this.appKey = appKey;

                this.userId = user.userID;
                this.userName = user.userName;
                this.userAvatar = user.userAvatar;
                this.userExt = user.ext;

                this.callback = callback;

                // If ext is not JSON or lacks theme_name, JSONObject or getString throws; the
                // empty catch keeps themeName null and construction goes on.
                if (userExt != null)
                {
                        try
                        {
                                JSONObject obj = new JSONObject(user.ext);
                                String temp = obj.getString("theme_name");
                                // getIdentifier returns 0 for an unknown name, so the theme is
                                // kept only when a style of that name exists; for example,
                                // theme_name "MyTheme" with no such style leaves themeName null.
                                if (StringUtils.isNotBlank(temp) && activity != null && activity.getResources().getIdentifier(temp, "style", activity.getPackageName()) > 0)
                                {
                                        this.themeName = temp;
                                }
                        }
                        catch (Throwable tr)
                        {

                        }
                }

                start(activity);
        }

        /**
         * EventDispatcher holds one listener. Clearing it here also removes any listener another
         * H5Page registered later. taskListener is reset as well, so a later start registers this
         * instance again through ensureListener.
         */
        private void clearListener()
        {
                //任务监听
                EventDispatcher.getInstance().setListener((EventDispatcher.H5PageEventListener) null);
                taskListener = null;
        }

        /**
         * Registers only while no listener is held, so calling start again does not create a second
         * listener.
         */
        private void ensureListener()
        {
                //任务监听
                if (taskListener == null)
                {
                        registerListener();
                }
        }

        /**
         * Builds a listener bound to this page and hands it to the dispatcher; the listener
         * receives an event id and a map of values keyed by integers.
         */
        private void registerListener()
        {
                taskListener = new EventDispatcher.H5PageEventListener()
                {
                        @Override
                        public void onEvent(int eventId, Map<Integer, Object> arg)
                        {
                                // Non-positive ids are dropped before logging.
                                if (eventId <= 0)
                                {
                                        return;
                                }

                                Logger.info("H5Page", "onEvent[" + eventId + "]-[" + arg + "]");
                                //关闭WEB回调
                                if (eventId == 1)
                                {
                                        // Cleared before the close callback runs, so if
                                        // notifyClose starts another page that registers its own
                                        // listener, this release does not remove it.
                                        release(H5Page.this);

                                        if (getCallback(H5Page.this) != null)
                                        {
                                                getCallback(H5Page.this).notifyClose();
                                        }
                                }
                                //奖励回调
                                else if (eventId == 2)
                                {
                                        if (getCallback(H5Page.this) != null)
                                        {
                                                // Sends the user id captured at construction.
                                                getCallback(H5Page.this).notifyReward(H5Page.getUserId(H5Page.this));
                                        }
                                }
                                //任务回调
                                else if (eventId == 3)
                                {
                                        // Task events need both a callback and a map; key 51 holds
                                        // the task type code, and a non-Integer value is ignored.
                                        if (getCallback(H5Page.this) == null || arg == null)
                                        {
                                                return;
                                        }

                                        Object taskType = arg.get(51);
                                        if (taskType instanceof Integer)
                                        {
                                                String taskName;
                                                HashMap<String, Object> taskParams = new HashMap<String, Object>();
                                                // Maps type codes to the names
                                                // H5AdAdapter.notifyEvent expects. Codes 101 and 102
                                                // carry points from key 52, 103 carries tasks from
                                                // key 53, and 104 to 109 carry no parameters. For
                                                // example, type 102 with key 52 = 20 sends
                                                // "ExpendPoints" with {points=20}.
                                                switch ((Integer) taskType)
                                                {
                                                        case 109:
                                                        {
                                                                taskName = "SignIn";
                                                                break;
                                                        }
                                                        case 104:
                                                        {
                                                                taskName = "PlayLottery";
                                                                break;
                                                        }
                                                        case 105:
                                                        {
                                                                taskName = "PlaySurvey";
                                                                break;
                                                        }
                                                        case 106:
                                                        {
                                                                taskName = "PlayIdioms";
                                                                break;
                                                        }
                                                        case 107:
                                                        {
                                                                taskName = "ReadNews";
                                                                break;
                                                        }
                                                        case 108:
                                                        {
                                                                taskName = "PlayGame";
                                                                break;
                                                        }
                                                        case 102:
                                                        {
                                                                taskName = "ExpendPoints";
                                                                taskParams.put("points", arg.get(52));
                                                                break;
                                                        }
                                                        case 103:
                                                        {
                                                                taskName = "TaskFinished";
                                                                taskParams.put("tasks", arg.get(53));
                                                                break;
                                                        }
                                                        case 101:
                                                        {
                                                                taskName = "NoEnoughPoints";
                                                                taskParams.put("points", arg.get(52));
                                                                break;
                                                        }
                                                        case 110:
                                                        {
                                                                // Type 110 uses the name stored under key 54 as it
                                                                // stands; a non-String value drops the event. Any
                                                                // code not listed returns without a callback.
                                                                Object obj = arg.get(54);
                                                                if (obj instanceof String)
                                                                {
                                                                        taskName = (String) obj;
                                                                }
                                                                else
                                                                {
                                                                        return;
                                                                }
                                                                break;
                                                        }
                                                        default:
                                                        {
                                                                return;
                                                        }
                                                }
                                                // taskParams stays empty for the types that carry no
                                                // parameters; the adapter's content-listener path
                                                // reads a count only for the three types that set
                                                // one.
                                                getCallback(H5Page.this).notifyEvent(H5Page.getUserId(H5Page.this), taskName, taskParams);
                                        }
                                }
                        }
                };
                EventDispatcher.getInstance().setListener(taskListener);
        }

        /**
         * Each call launches the web activity again, while the listener is registered only when none is held.
         */
        public void start(Activity activity)
        {
                ensureListener();

                //启动WEB
                ActivityLauncher.launchWebActivity(activity, appKey, appId, userId, userName, userAvatar, userExt, themeName);
        }

        /**
         * Static entry point that clears the page's registration; a null page throws
         * NullPointerException.
         */
        public static void release(H5Page page)
        {
                page.clearListener();
        }

        /**
         * Returns the adapter given at construction, possibly null; the listener reads it through
         * here on every event.
         */
        public static H5AdAdapter getCallback(H5Page page)
        {
                return page.callback;
        }

        public static String getUserId(H5Page page)
        {
                return page.userId;
        }
}
