/*
 * Routes a numeric action code from the host bridge to a static ad handler and returns an int
 * status. Codes 1, 5, 8, 10, 11, 12 and 13 return the handler's own value. Codes 2, 3, 4, 6, 7 and
 * 9 call their handler and then fall through to 0, as does any unknown code. One shared instance
 * is reached through the nested holder class.
 */
package com.zj.zjsdkplug.internal.handler;

import com.zj.zjsdkplug.internal.action.ActionContext;
import com.zj.zjsdkplug.internal.action.ActionHandler;
import com.zj.zjsdkplug.internal.action.ActionParams;

public class ActionDispatcher implements ActionHandler {

    /**
     * The JVM initializes SingletonHolder once, on first use and thread-safely, so every caller
     * gets the same dispatcher.
     */
    public static ActionDispatcher getInstance() {
        return SingletonHolder.getInstance();
    }

    @Override
    public int handle(ActionContext actionContext, int action, ActionParams actionParams) {
        // Codes 2 and 3 call the same method and differ only in the flag. That method turns the
        // flag back into 2 or 3, and the resulting ad events are reported under that number.
        switch (action) {
            case 1:
                return RewardVideoHandler.handle(actionContext, actionParams);
            case 2:
                InterstitialAdHandler.showInterstitial(actionContext, actionParams, true);
                break;
            case 3:
                InterstitialAdHandler.showInterstitial(actionContext, actionParams, false);
                break;
            case 4:
                ContentVideoManager.setupAdCallbacks(actionContext, actionParams);
                break;
            case 5:
                return ContentVideoManager.toggleAd(actionContext, actionParams);
            case 6:
                H5AdHandler.openH5Ad(actionContext, actionParams);
                break;
            case 7:
                SplashAdHandler.handle(actionContext, actionParams);
                break;
            case 8:
                return ExpressAdManager.handle(actionContext, actionParams);
            case 9:
                NewsAdManager.loadNews(actionContext, actionParams);
                break;
            case 10:
                return NewsAdManager.handleNews(actionContext, actionParams);
            case 11:
                return BannerAdManager.handleBanner(actionContext, actionParams);
            case 12:
                return DrawAdManager.handle(actionContext, actionParams);
            case 13:
                return DrawAdManager.handleInView(actionContext, actionParams);
        }
        return 0;
    }

    public static class SingletonHolder {
        public static ActionDispatcher getInstance() {
            return SingletonHolder.INSTANCE;
        }

        public static final ActionDispatcher INSTANCE = new ActionDispatcher();
    }
}
