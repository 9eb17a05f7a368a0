/*
 * Runs one fingerprint scan in a dialog and reports each outcome to a FingerprintHelper callback.
 * The caller hands in an initialised Cipher and a callback through the setters before the dialog
 * resumes. Each onResume starts a scan bound to that cipher, and onPause or the cancel button
 * stops it through the shared CancellationSignal. Scan messages are shown in the error text. On
 * success the dialog closes, and the cipher unlocked by the scan encrypts a fixed message whose
 * Base64 form goes to the callback. The cancelled flag stops error text from being written once a
 * scan has been cancelled on purpose.
 */
package com.velsanor.talk.ui.fingerprint;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.DialogFragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.payment.api.FingerprintHelper;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

@TargetApi(Build.VERSION_CODES.M)
public class FingerprintDialog extends DialogFragment {

    public static final int REQUEST_FINGERPRINT_PERMISSION = 4353;

    /**
     * Set through setCipher. While it is null, onResume starts no scan and the dialog just waits.
     */
    private Cipher cipher;
    private FingerprintManager fingerprintManager;

    private TextView errorText;
    /**
     * Created for each scan attempt and cleared by cancelAuthentication. Being non-null is what
     * marks a scan as cancellable.
     */
    private CancellationSignal cancellationSignal;
    /**
     * Set only when this dialog cancels the scan itself. It tells the error that Android sends for
     * a cancelled scan apart from a real failure.
     */
    private boolean cancelled;

    private FingerprintHelper.FingerprintCallback callback;

    /**
     * The fixed plaintext that a successful scan encrypts. Only its ciphertext leaves this class.
     */
    private static final String SECRET_MESSAGE = "Very secret message";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fetched once in onCreate. startListening relies on it being set before the first
        // onResume.
        fingerprintManager = getContext().getSystemService(FingerprintManager.class);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.fingerprint_dialog, container, false);
        errorText = dialogView.findViewById(R.id.error_msg);
        TextView cancelButton = dialogView.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing may also pause the fragment and cancel the scan. The null check in
                // cancelAuthentication makes the second cancel do nothing.
                dismiss();
                cancelAuthentication();
            }
        });
        return dialogView;
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelAuthentication();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the super call runs here. A scan after a permission request starts only from a
        // later onResume.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        startListening(cipher);
    }

    private void startListening(Cipher cipher) {
        if (cipher == null) {
            return;
        }
        cancelled = false;
        // The signal is made before the permission check, so onPause can still cancel and mark it
        // even when no scan started.
        cancellationSignal = new CancellationSignal();
        if (needsFingerprintPermission()) {
            requestPermissions(new String[]{Manifest.permission.USE_FINGERPRINT}, REQUEST_FINGERPRINT_PERMISSION);
            return;
        }

        fingerprintManager
                .authenticate(new FingerprintManager.CryptoObject(cipher), cancellationSignal,
                        0 , new FingerprintManager.AuthenticationCallback() {

                            @Override
                            public void onAuthenticationError(int errMsgId, CharSequence errString) {

                                // After a deliberate cancel, the dialog text and the lockout toast
                                // are skipped, but the callback below still gets the error.
                                if (!cancelled) {
                                    errorText.setText(errString);
                                    // On lockout no further attempt can succeed here, so the
                                    // message is also toasted and the dialog closes.
                                    if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                                        ToastUtils.show(errString);
                                        dismiss();
                                    }
                                }
                                if (callback != null) {
                                    callback.onError(errMsgId, errString);
                                }
                            }

                            @Override
                            public void onAuthenticationFailed() {

                                if (errorText != null) {
                                    errorText.setText("指纹认证失败，请再试一次");
                                }
                                if (callback != null) {
                                    callback.onAuthenticationFailed();
                                }
                            }

                            @Override
                            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                                // Help code 1023 is kept out of the on-screen text, yet it is
                                // still passed to the callback.
                                if (errorText != null && helpMsgId != 1023) {
                                    errorText.setText(helpString);
                                }
                                if (callback != null) {
                                    callback.onHelp(helpMsgId, helpString);
                                }
                            }

                            @Override
                            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {

                                ToastUtils.show("指纹认证成功");
                                // The dialog closes before the callback runs. The secret stays
                                // null if the result has no CryptoObject or if encryption fails.
                                dismiss();
                                if (callback != null) {
                                    String cryptedSecret = null;
                                    if (result != null
                                            && result.getCryptoObject() != null) {
                                        cryptedSecret = encryptSecret(result.getCryptoObject()
                                                .getCipher());
                                    }
                                    callback.onSucceeded(result, cryptedSecret);
                                }
                            }
                        }, null);

    }


    /**
     * Calls doFinal on the cipher that the successful scan unlocked, then Base64-encodes the
     * bytes. Base64.DEFAULT wraps lines and adds a trailing newline. If encryption fails, a toast
     * is shown and null is returned.
     */
    private String encryptSecret(Cipher cipher) {
        String cryptedSecret = null;
        if (cipher != null) {
            try {
                byte[] bytes = cipher.doFinal(SECRET_MESSAGE.getBytes());
                cryptedSecret = Base64.encodeToString(bytes, Base64.DEFAULT);
            } catch (BadPaddingException | IllegalBlockSizeException e) {
                Toast.makeText(getActivity(),
                        "Failed to encrypt the data with the generated key. " + "Retry the purchase",
                        Toast.LENGTH_LONG).show();

                String message = "Failed to encrypt the data with the generated key." + e.getMessage();

            }
        }
        return cryptedSecret;
    }

    /**
     * Must be called before the dialog resumes, because onResume reads this field to start the
     * scan.
     */
    public void setCipher(Cipher cipher) {
        this.cipher = cipher;
    }


    /**
     * Optional. Every use of the callback is checked for null.
     */
    public void setCallback(FingerprintHelper.FingerprintCallback callback) {
        this.callback = callback;
    }

    private boolean needsFingerprintPermission() {
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.USE_FINGERPRINT)
                != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Does nothing once the signal is already cleared, so calling it again, as from onPause after
     * the cancel button, is harmless.
     */
    private void cancelAuthentication() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
            cancelled = true;
        }
    }
}
