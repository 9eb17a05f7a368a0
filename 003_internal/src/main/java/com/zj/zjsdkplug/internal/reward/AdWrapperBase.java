// TODO
package com.zj.zjsdkplug.internal.reward;

import android.app.Activity;

public class AdWrapperBase {

    public int isReady() {
        return 0;
    }

    public void showOnActivity() {
    }

    public void show(Activity activity) {
    }

    public void loadAd() {
    }

    public void showAd(Activity activity) {
    }

    public int getAdStatus() {
        return 0;
    }

    public void show() {
    }

    public void showAdInActivity() {
    }

    public int getAdState() {
        return 0;
    }

    public void showWithCurrentActivity() {
    }
}
