/*
 * Handles the two buttons of the retry dialog built by a RetryDialogTask, reaching the fragment
 * and the error details through that task.
 */
package com.tencent.cloud.huiyansdkface.facelight.ui.fragment;

import com.tencent.cloud.huiyansdkface.core.tools.StatTracker;
import com.tencent.cloud.huiyansdkface.facelight.ui.widget.RetryDialog;
import com.tencent.cloud.huiyansdkface.util.log.Logger;

class RetryDialogListener implements RetryDialog.DialogListener {
    final RetryDialogTask task;

    RetryDialogListener(RetryDialogTask task) {
        this.task = task;
    }

    @Override
    public void onTryAgain() {
        // Retry dismisses the dialog if one exists, records a tracking event, sets the retry flag,
        // moves the flow controller to state 2, then restarts verification.
        Logger.debug(FacePageFragment.TAG, "click try again");
        if (this.task.fragment.retryDialog != null) {
            this.task.fragment.retryDialog.dismiss();
        }

        StatTracker.getInstance().trackEvent(this.task.fragment.getActivity(), "facepage_get_flash_res_retry", null, null);
        this.task.fragment.isTryAgain = true;
        this.task.fragment.flowController.setState(2);
        this.task.fragment.restartVerify();
    }

    @Override
    public void onQuit() {
        // Quit passes the code, description, message and extra stored in the task to
        // quitWithFailure, so the failure reported carries the same message the dialog showed.
        StatTracker.getInstance().trackEvent(this.task.fragment.getActivity(), "facepage_get_flash_res_quit", null, null);
        this.task.fragment.quitWithFailure(this.task.code, this.task.desc, this.task.message, this.task.extra);
    }
}
