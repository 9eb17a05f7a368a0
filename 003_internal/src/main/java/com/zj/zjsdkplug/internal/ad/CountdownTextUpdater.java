/*
 * Shows the remaining whole seconds on the skip button; integer division truncates, so 4500 ms
 * shows "4" and 999 ms shows "0".
 */
package com.zj.zjsdkplug.internal.ad;

class CountdownTextUpdater implements Runnable {
    private final CountdownListener listener;
    private final long millis;

    CountdownTextUpdater(CountdownListener listener, long millis){
        this.listener = listener;
        this.millis = millis;
    }

    @Override
    public void run() {
        try {
            if (listener.ad.skipButton != null) {
                listener.ad.skipButton.setText("" + (millis / 1000) + "");
            }
        } catch (Throwable error) {
            //ignore
        }
    }
}
