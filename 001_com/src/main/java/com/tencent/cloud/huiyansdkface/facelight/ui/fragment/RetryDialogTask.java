/*
 * Runnable that shows a retry dialog on the face page fragment, creating the dialog once and
 * reusing it afterwards. The first run closes any loading dialog and builds the dialog with the
 * try-again and quit wording. Later runs only swap in the new title and message and a listener
 * bound to this task's error details. The dialog is shown only while the Activity exists and is
 * not finishing.
 */
package com.tencent.cloud.huiyansdkface.facelight.ui.fragment;

import com.tencent.cloud.huiyansdkface.R;
import com.tencent.cloud.huiyansdkface.facelight.ui.widget.RetryDialog;
import com.tencent.cloud.huiyansdkface.util.log.Logger;

class RetryDialogTask implements Runnable {
    final String title;
    final String message;
    final String code;
    final String desc;
    final String extra;
    final FacePageFragment fragment;

    RetryDialogTask(FacePageFragment fragment, String title, String message, String code, String desc, String extra) {
        this.fragment = fragment;
        this.title = title;
        this.message = message;
        this.code = code;
        this.desc = desc;
        this.extra = extra;
    }

    @Override
    public void run() {
        if (fragment.retryDialog == null) {
            // With no Activity there is no context to build the dialog with, so nothing is created
            // or shown.
            if (fragment.getActivity() == null) {
                return;
            }

            if (fragment.loadingDialog != null) {
                fragment.loadingDialog.dismiss();
                fragment.loadingDialog = null;
            }

            // Title and message are set at creation and refreshed whenever the dialog is reused.
            fragment.retryDialog = new RetryDialog(fragment.getActivity()).setTitleText(this.title).setContentText(this.message).setPositiveText(fragment.wording.getKycWords().kyc_try_again).setNegativeText(fragment.wording.getKycWords().kyc_no_more);
            fragment.retryDialog.getWindow().setBackgroundDrawableResource(R.color.wbcf_translucent_background);
            fragment.retryDialog.setDialogListener(new RetryDialogListener(this));
        } else {
            fragment.retryDialog.setTitleText(this.title).setContentText(this.message);
            // A fresh listener is attached on reuse so that quitting reports this task's code and
            // message, not those of the task that first created the dialog.
            fragment.retryDialog.setDialogListener(new RetryDialogListener(this));
        }

        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            Logger.debug(FacePageFragment.TAG, "mDialog.show()");
            fragment.retryDialog.show();
        }
    }
}
