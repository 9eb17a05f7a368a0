/*
 * QR code login result: a public status meant to hold one of the four STATUS constants, plus the
 * QR code and token strings set by their setters.
 */
package app.auth.result;

public class QrCodeResult extends ResultBase {

    public static final int STATUS_PENDING = 0;

    public static final int STATUS_CONFIRMED = 1;

    public static final int STATUS_CANCELLED = 2;

    public static final int STATUS_SCANNED = 3;

    public static final int QR_EXPIRED_CODE = -208;

    public static final String QR_EXPIRED_MESSAGE = "二维码过期";

    /**
     * Each new instance adds the expired-QR message under code -208 to the msgMap inherited from
     * ResultBase.
     */
    public QrCodeResult (){
        msgMap.put(QR_EXPIRED_CODE, QR_EXPIRED_MESSAGE);
    }

    public int status;

    private String qrCode;

    private String qrToken;

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getQrToken() {
        return qrToken;
    }

    public void setQrToken(String qrToken) {
        this.qrToken = qrToken;
    }
}
