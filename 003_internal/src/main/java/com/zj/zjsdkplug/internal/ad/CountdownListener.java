/*
 * Bridges Intervalometer events to the splash's skip button. Each tick posts a
 * CountdownTextUpdater and the timeout posts a CountdownClearTask, both onto the button's UI
 * thread.
 */
package com.zj.zjsdkplug.internal.ad;

import com.zj.zjsdkplug.internal.loader.Intervalometer;

class CountdownListener implements Intervalometer.IntervalListener{
    final KsSplashAd ad;
    final boolean isVideo;
    CountdownListener(KsSplashAd ad,boolean isVideo){
        this.ad = ad;
        this.isVideo = isVideo;
    }
    @Override public void onStart() {}
    @Override
    public void onTick(long millis) {
        // skipButton is re-read on every event because the skip click sets it to null, after which
        // later ticks and the timeout are dropped.
        if(ad.skipButton!=null){
            ad.skipButton.post(new CountdownTextUpdater(this, millis));
        }
    }
    @Override
    public void onTimeout() {
        if(ad.skipButton!=null){
            ad.skipButton.post(new CountdownClearTask(this));
        }
    }
}
