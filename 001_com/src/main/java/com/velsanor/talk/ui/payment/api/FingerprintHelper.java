/*
 * Checks whether fingerprint authentication can run, then creates an AES key in the Android
 * keystore that requires user authentication, initializes an encrypting cipher with it and hands
 * that cipher and the caller's callback to a FingerprintDialog shown in the given activity.
 * authenticate drives the whole sequence: availability check, key creation, cipher setup, dialog.
 * The keyStore field is set by createKey and read by initCipher, so key creation must come first.
 * A single shared instance is reached through getInstance.
 */
package com.velsanor.talk.ui.payment.api;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.core.content.ContextCompat;

import com.velsanor.common.baseapp.BaseApplication;
import com.velsanor.talk.ui.fingerprint.FingerprintDialog;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class FingerprintHelper {

    private static final String KEY_NAME = "default_key";
    /**
     * Lazily created shared instance; getInstance creates it on first use.
     */
    private static FingerprintHelper instance;
    /**
     * Null until createKey runs and replaced on every authenticate call; initCipher reads the key
     * from it.
     */
    private KeyStore keyStore;

    public static final FingerprintHelper getInstance(){
        if(instance == null){
            synchronized (FingerprintHelper.class){
                // Checked again inside the lock so two threads that both passed the outer check
                // still create only one instance.
                if(instance == null){
                    instance = new FingerprintHelper();
                }
            }
        }
        return instance;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void authenticate(Context context, FingerprintCallback fingerprintCallback) {
        // Returns without touching the callback, so the caller gets no signal when fingerprint is
        // unavailable unless it calls isFingerprintAvailable itself.
        if (!isFingerprintAvailable(context)) {
            return;
        }
        // A key is generated under the same alias on every call; initCipher then loads it back by
        // that alias.
        createKey();
        initCipher(context,fingerprintCallback);
    }

    /**
     * Returns true only when every check passes, in this order: API level M or higher,
     * USE_FINGERPRINT granted to the given context, hardware detected, secure lock screen set, at
     * least one fingerprint enrolled. The first failing check returns false.
     */
    public boolean isFingerprintAvailable(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Fingerprint API only available on from Android 6.0 (M)
            return false;
        } else {
            // Both system services come from the application context, while the permission check
            // uses the passed context.
            KeyguardManager keyguardManager =
                    BaseApplication.getAppContext().getSystemService(KeyguardManager.class);
            FingerprintManager fingerprintManager =
                    BaseApplication.getAppContext().getSystemService(FingerprintManager.class);
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            } else if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
                return false;
            } else if (!keyguardManager.isKeyguardSecure()) {
                return false;
            } else if (!fingerprintManager.hasEnrolledFingerprints()) {
                return false;
            }
            return true;
        }
    }



    private void initCipher(Context context,FingerprintCallback callback) {
        try {
            // The alias must match KEY_NAME used in createKey; the password is null because
            // keystore entries here have none.
            SecretKey key = (SecretKey) keyStore.getKey(KEY_NAME, null);
            // AES, CBC and PKCS7 here must match the block mode and padding the key was created
            // with, or init rejects the key.
            Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            showFingerprintDialog(context, cipher,callback);
        } catch (Exception e) {
            // Any keystore or cipher failure is rethrown unchecked, so it escapes authenticate to
            // its caller.
            throw new RuntimeException(e);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void createKey() {
        try {
            // Obtain a reference to the Keystore using the standard Android keystore container identifier (“AndroidKeystore”)//
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            // Loading with null initializes the keystore without an input stream; it must happen
            // before getKey can read entries.
            keyStore.load(null);

            KeyGenerator keyGenerator = KeyGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");

            // Set the alias of the entry in Android KeyStore where the key will appear
            // and the constrains (purposes) in the constructor of the Builder
            keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME,
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    // Require the user to authenticate with a fingerprint to authorize every use
                    // of the key
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            // The returned key is not kept; initCipher reads it back from the keystore by alias.
            keyGenerator.generateKey();

        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | CertificateException | IOException | NoSuchProviderException | KeyStoreException exc) {
            throw new RuntimeException(exc);
        }
    }


    /**
     * Show fingerprint dialog.
     */
    private void showFingerprintDialog(Context context,Cipher cipher,FingerprintCallback fingerprintCallback) {
        FingerprintDialog fragment = new FingerprintDialog();
        fragment.setCipher(cipher);
        fragment.setCallback(fingerprintCallback);
        // The context must be an Activity, or the cast throws ClassCastException.
        fragment.show(((Activity)context).getFragmentManager(), "fingerprint");
    }

    /**
     * Passed to the dialog unchanged; the dialog, not this class, invokes these methods.
     */
    public interface FingerprintCallback {

        void onSucceeded(FingerprintManager.AuthenticationResult result, String cryptedSecret);

        void onAuthenticationFailed();

        void onError(int errMsgId, CharSequence errString);

        void onHelp(int helpMsgId, CharSequence helpString);

    }
}
