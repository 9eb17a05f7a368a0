/*
 * Runs on the skip button's UI thread when the countdown expires. It blanks the skip label and,
 * for image ads only, fires callback.onDownload. Any exception is swallowed, so a torn-down view
 * cannot crash the posted task.
 */
package com.zj.zjsdkplug.internal.ad;

class CountdownClearTask implements Runnable {
    private final CountdownListener listener;

    CountdownClearTask(CountdownListener listener){
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            if(listener.ad.skipButton!=null) {
                listener.ad.skipButton.setText("");
                if (listener.ad.callback != null && !listener.isVideo) {
                    listener.ad.callback.onDownload(listener.ad.config);
                }
            }
        } catch (Throwable error) {
            //ignore
        }
    }
}
