// Stand-in for the AMPS ad mediation SDK error (xyz.calretra.amps.common.AMPSError): a code and a message.
package xyz.calretra.amps.common;

public class AMPSError {
    private final String code;
    private final String message;

    public AMPSError(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
