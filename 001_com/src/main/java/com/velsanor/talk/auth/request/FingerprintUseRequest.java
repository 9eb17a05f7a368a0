package com.velsanor.talk.auth.request;

import com.tencent.soter.wrapper.wrap_net.IWrapUploadSignature;
import com.velsanor.talk.soter.model.FingerprintPaymentRequestBean;
import com.velsanor.talk.ui.payment.api.WalletApi;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.AppPreferences;

/**
 * A payment by fingerprint: the upload of the signature with the payment it pays (flag and
 * request), or, after a new auth key was made, the check of the pay password that lets the
 * fingerprint be used again. The server's refusal is kept in errorCode/errorMessage.
 */
public class FingerprintUseRequest implements IWrapUploadSignature {

    public interface Callback {
        void onResult(boolean success, int errorCode, String message);
    }

    /**
     * True for the password check. The first constructor takes it as given.
     */
    public final boolean withPassword;
    public final int payFlag;
    public final FingerprintPaymentRequestBean paymentRequest;
    private final String password;
    private final Callback callback;
    public String errorCode;
    public String errorMessage;

    public FingerprintUseRequest(boolean withPassword, int payFlag, FingerprintPaymentRequestBean paymentRequest) {
        this.withPassword = withPassword;
        this.payFlag = payFlag;
        this.paymentRequest = paymentRequest;
        // Without a password or callback, this form is not meant for execute().
        this.password = null;
        this.callback = null;
    }

    /**
     * The password check after a new auth key. payFlag 0 and no payment request.
     */
    public FingerprintUseRequest(String password, Callback callback) {
        this.withPassword = true;
        this.payFlag = 0;
        this.paymentRequest = null;
        this.password = password;
        this.callback = callback;
    }

    /** Checks the pay password with the server and reports to the callback. */
    public void execute() {
        String account = AppPreferences.getAccount();
        // The account is passed twice, in two argument positions, along with the saved token.
        WalletApi.verifyPayPassword(account, password, account, AppPreferences.getToken(), new AccountApi.ResultCallback<Void>() {
            @Override
            public void onSuccess(Void v) {
                if (callback != null) {
                    callback.onResult(true, 0, null);
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                // Kept on the object as well, so a caller can read the refusal after the callback.
                errorCode = code;
                errorMessage = msg;
                int number;
                // The server's code is text. A non-numeric code is reported as -1; for example
                // "E12" gives -1 and "403" gives 403.
                try {
                    number = Integer.parseInt(code);
                } catch (NumberFormatException e) {
                    number = -1;
                }
                // A missing callback still leaves errorCode and errorMessage set.
                if (callback != null) {
                    callback.onResult(false, number, msg);
                }
            }
        });
    }
}
