/*
 * Web dialog asking the user to agree to password-free payment: it loads the agreement page from
 * the configured environment's URL, shows a title and a checkbox hint, and reports the user's
 * choice through two consumers.
 */
package com.fenretix.sdk.wepay.features.paycode;

import android.content.Context;
import android.net.Uri;

import androidx.fragment.app.DialogFragment;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.WbxSdkConstants;
import com.fenretix.sdk.wepay.platform.app.impl.WbxWebAuthDialogFragment;
import com.fenretix.utils.function.Consumer1;

public class AuthFreePasswordWebDialog extends WbxWebAuthDialogFragment {

    /**
     * Both consumers receive the dialog and the checkbox state; the cancel button gets the
     * think-again label and the submit button the agree-to-open label.
     */
    public static DialogFragment getInstance(Context ctx,
                                             Consumer1<DialogFragment, Boolean> submitConsumer,
                                             Consumer1<DialogFragment, Boolean> cancelConsumer) {
        final WbxWebAuthDialogFragment webDialog = new AuthFreePasswordWebDialog();
        webDialog.setCancelListener(ctx.getString(R.string.wbx_sdk_tip_let_me_think_again), cancelConsumer)
                .setSubmitListener(ctx.getString(R.string.wbx_sdk_tip_agree_to_open), submitConsumer);
        return webDialog;
    }

    @Override
    public String getCheckboxHint() {
        return getResources().getString(R.string.wbx_sdk_tip_no_reminder_for_30_days);
    }

    @Override
    public String getTitle() {
        return getString(R.string.wbx_sdk_title_tip_pwd_free_auth_description);
    }

    @Override
    public Uri getUri() {
        return Uri.parse(WbxSdkConstants.INSTANCE.getEnvironment().getFreePasswordAgreementUrl());
    }
}
