package com.velsanor.talk.helper;

import com.velsanor.common.baseapp.BaseApplication;
import com.velsanor.talk.utils.ErrorCodeMessages;

/**
 * The app's own message for a result code (the codes ErrorCodeMessages knows), or "" when the code
 * is not one of them, so that callers fall back to the IM SDK's messages (ErrorMessages).
 */
public class ErrorCodeHelper {

    private static final ErrorCodeHelper instance = new ErrorCodeHelper();
    /** What ErrorCodeMessages answers for a code it has no message for. */
    private static final String UNKNOWN = "code invalid";

    public static ErrorCodeHelper getInstance() {
        return instance;
    }

    public String getMessage(String code) {
        int value;
        try {
            // Surrounding spaces are ignored. A blank, non-numeric or null code throws while
            // parsing and yields "".
            value = Integer.parseInt(code.trim());
        } catch (RuntimeException e) {
            return "";
        }
        String message = ErrorCodeMessages.getInstance(BaseApplication.getAppContext()).getMessageForCode(value);
        // Both null and the UNKNOWN placeholder mean the app has no message of its own.
        return message == null || UNKNOWN.equals(message) ? "" : message;
    }
}
