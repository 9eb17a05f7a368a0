/*
 * Countdown timer tied to a face page fragment: ticks are ignored, and when the full duration runs
 * out it logs and moves the fragment's flow controller to state 6.
 */
package com.tencent.cloud.huiyansdkface.facelight.ui.fragment;

import com.tencent.cloud.huiyansdkface.core.tools.timer.FaceCountDownTimer;
import com.tencent.cloud.huiyansdkface.util.log.Logger;

class FaceCountDownTimerTask extends FaceCountDownTimer {
    final FacePageFragment fragment;

    FaceCountDownTimerTask(FacePageFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        Logger.debug(FacePageFragment.TAG, "findface timeoutCdt end!");
        fragment.flowController.setState(6);
    }
}
