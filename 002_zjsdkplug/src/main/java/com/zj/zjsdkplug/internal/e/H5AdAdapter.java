/*
 * Routes H5 page events to the listener the host supplied, which is either an ad listener or a
 * content listener, and translates calls for the content one. The constructor keeps exactly one of
 * the two, so each notify method either forwards straight to the ad listener or converts its
 * arguments for the content listener's matching callback. Load and error have no content-listener
 * counterpart and are dropped for it. notifyEvent turns the string event names that H5Page
 * produces into the content listener's count-based and behavior callbacks.
 */
package com.zj.zjsdkplug.internal.e;

import com.zj.zjsdk.ZjH5ContentListener;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjH5AdListener;
import com.zj.zjsdkplug.internal.log.Logger;

import java.util.Map;

public class H5AdAdapter
{
        /**
         * Records whether the ad listener type can be loaded at runtime; Class.forName runs once
         * at class initialization, and the ad-listener path is reachable only when the type was
         * found.
         */
        private static final boolean hasZjAdSdk;

        static
        {
                boolean _hasZjAdSdk;
                try
                {
                        Class.forName("com.zj.zjsdk.ad.ZjH5AdListener");
                        _hasZjAdSdk = true;
                }
                catch (ClassNotFoundException _tr)
                {
                        _hasZjAdSdk = false;
                }
                hasZjAdSdk = _hasZjAdSdk;
        }

        private ZjH5ContentListener contentListener;
        private ZjH5AdListener adListener;

        /**
         * The ad listener wins when the object implements both interfaces. The flag is tested
         * first, so the instanceof check against the ad listener type is evaluated only when that
         * type was found. Any other object, null included, fails both tests and throws
         * IllegalArgumentException.
         */
        public H5AdAdapter(Object object) throws IllegalArgumentException
        {
                if (hasZjAdSdk && object instanceof ZjH5AdListener)
                {
                        adListener = (ZjH5AdListener) object;
                }
                else if (object instanceof ZjH5ContentListener)
                {
                        contentListener = (ZjH5ContentListener) object;
                }
                else
                {
                        throw new IllegalArgumentException("instanceof error");
                }
        }

        /**
         * Only an ad listener is told about loads; with a content listener this does nothing.
         */
        public void notifyLoad()
        {
                if (adListener != null)
                {
                        adListener.onZjAdLoad();
                }
        }

        /**
         * Wraps code and message in a ZjAdError for the ad listener; a content listener receives
         * nothing.
         */
        public void notifyError(int code, String msg)
        {
                if (adListener != null)
                {
                        adListener.onZjAdError(new ZjAdError(code, msg));
                }
        }

        /**
         * The content listener ignores userId and gets a fixed null and 0 instead.
         */
        public void notifyReward(String userId)
        {
                if (adListener != null)
                {
                        adListener.onZjAdReward(userId);
                }
                else if (contentListener != null)
                {
                        contentListener.onZjAdReward(null, 0);
                }
        }

        /**
         * An ad listener receives the name and map unchanged. For a content listener the name is
         * first mapped to an index and then to a callback: for example "ExpendPoints" with args
         * {points=20} becomes onIntegralExpend(null, 20), and "ReadNews" becomes
         * onZjUserBehavior("stay60s"). An unknown name leaves the index at -1, so nothing is
         * called.
         */
        public void notifyEvent(String userId, String eventName, Map<String, Object> args)
        {
                if (adListener != null)
                {
                        adListener.onZjAdEvent(userId, eventName, args);
                }
                else if (contentListener != null)
                {
                        int eventType = -1;
                        // Catches failures from a null eventName, a null args map or a value that
                        // is not an Integer, and logs them instead of passing them up to H5Page's
                        // event listener.
                        try
                        {
                                if (eventName.equals("NoEnoughPoints"))
                                {
                                        eventType = 0;
                                }
                                else if (eventName.equals("ExpendPoints"))
                                {
                                        eventType = 1;
                                }
                                else if (eventName.equals("TaskFinished"))
                                {
                                        eventType = 2;
                                }
                                else if (eventName.equals("PlayLottery"))
                                {
                                        eventType = 3;
                                }
                                else if (eventName.equals("PlaySurvey"))
                                {
                                        eventType = 4;
                                }
                                else if (eventName.equals("PlayIdioms"))
                                {
                                        eventType = 5;
                                }
                                else if (eventName.equals("ReadNews"))
                                {
                                        eventType = 6;
                                }
                                else if (eventName.equals("PlayGame"))
                                {
                                        eventType = 7;
                                }
                                else if (eventName.equals("SignIn"))
                                {
                                        eventType = 8;
                                }

                                // Cases 0 to 2 read a count from args under the key H5Page stores
                                // for that event ("points" or "tasks"); cases 3 to 8 ignore args
                                // and send a fixed behavior name.
                                switch (eventType)
                                {
                                        case 0:
                                        {
                                                contentListener.onIntegralNotEnough(null, (Integer) args.get("points"));
                                                break;
                                        }
                                        case 1:
                                        {
                                                contentListener.onIntegralExpend(null, (Integer) args.get("points"));
                                                break;
                                        }
                                        case 2:
                                        {
                                                contentListener.onFinishTasks(null, (Integer) args.get("tasks"));
                                                break;
                                        }
                                        case 3:
                                        {
                                                contentListener.onZjUserBehavior("joinLottery");
                                                break;
                                        }
                                        case 4:
                                        {
                                                contentListener.onZjUserBehavior("joinSurvey");
                                                break;
                                        }
                                        case 5:
                                        {
                                                contentListener.onZjUserBehavior("joinGuessingIdioms");
                                                break;
                                        }
                                        case 6:
                                        {
                                                contentListener.onZjUserBehavior("stay60s");
                                                break;
                                        }
                                        case 7:
                                        {
                                                contentListener.onZjUserBehavior("joinGame");
                                                break;
                                        }
                                        case 8:
                                        {
                                                contentListener.onZjUserBehavior("taskSignIn");
                                                break;
                                        }
                                        default:
                                        {
                                                break;
                                        }
                                }
                        }
                        catch (Throwable tr)
                        {
                                Logger.error("ZjH5Ad", "onZjAdEvent.convert error", tr);
                        }
                }

        }

        /**
         * A content listener is told the game exited, with a null argument.
         */
        public void notifyClose()
        {
                if (adListener != null)
                {
                        adListener.onZjAdClose();
                }
                else if (contentListener != null)
                {
                        contentListener.onGameExit(null);
                }
        }
}
