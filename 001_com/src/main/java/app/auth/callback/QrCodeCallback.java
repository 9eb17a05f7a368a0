/*
 * Callback for QR code results that adds an abstract handleQrCode hook.
 */
package app.auth.callback;

import app.auth.result.QrCodeResult;

/**
 *  二维码回调
 */
public abstract class QrCodeCallback implements ResultCallback<QrCodeResult> {

    public abstract void handleQrCode(QrCodeResult result);
}
