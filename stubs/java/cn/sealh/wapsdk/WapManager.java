// Stand-in for the Sealh web-news SDK entry (cn.sealh.wapsdk.WapManager): opens the news page as a WapView in the activity's content.
package cn.sealh.wapsdk;

import android.app.Activity;
import android.view.ViewGroup;

import cn.sealh.wapsdk.listener.WapRewardListener;
import cn.sealh.wapsdk.listener.WapStatusListener;

public class WapManager {
    private static WapManager instance;
    private WapView view;

    public static synchronized WapManager getInstance() {
        if (instance == null) {
            instance = new WapManager();
        }
        return instance;
    }

    public static synchronized void detach() {
        if (instance != null && instance.view != null) {
            instance.view.onDestroy();
            instance.view = null;
        }
    }

    public void openWebView(Activity activity, String userId, String slotId, WapRewardListener rewardListener, WapStatusListener statusListener) {
        view = new WapView(activity, userId, slotId, rewardListener, statusListener);
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.requestData();
    }
}
