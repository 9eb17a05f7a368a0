/*
 * Models an operation failure as an immutable value with a status, a readable cause and a
 * follow-up FailureAction. The constructors chain down to the three-argument form, so an omitted
 * cause becomes "" and an omitted action becomes NULL_ACTION. The nested subclasses all report
 * Status.FAIL. Most of them fix a preset cause, while others add raw detail from the source of the
 * failure: a server code, a Volley error, or a code taken from a WbxResultException.
 */
package com.fenretix.sdk.wepay.platform.exception;

import com.fenretix.sdk.wepay.interfaces.Status;
import com.fenretix.sdk.wepay.network.WbxResultException;
import com.fenretix.utils.extentions.StringX;
import com.android.volley.VolleyError;

public abstract class Failure {
    private final FailureAction mAction;

    private final String mCause;

    private final Status mStatus;

    public Failure(Status status) {
        this(status, "");
    }

    public Failure(Status status, String cause) {
        this(status, cause, FailureAction.NULL_ACTION);
    }

    /**
     * Stores the values as given without null checks, so the getters return whatever the caller
     * passed.
     */
    public Failure(Status status, String cause, FailureAction action) {
        mStatus = status;
        mCause = cause;
        mAction = action;
    }

    public FailureAction getAction() {
        return mAction;
    }

    public String getCause() {
        return mCause;
    }

    public Status getStatus() {
        return mStatus;
    }

    public static class CreatePrivateKeyFileError extends Failure {

        public CreatePrivateKeyFileError() {
            super(Status.FAIL, "生成密钥文件失败");
        }
    }

    public static class FetchPrivateKeyError extends Failure {

        public FetchPrivateKeyError() {
            super(Status.FAIL, "获取密钥失败");
        }
    }

    /**
     * The no-argument form uses the preset "no network connection" text, and the other form lets
     * the caller replace it.
     */
    public static class NetworkConnectionError extends Failure {
        public NetworkConnectionError() {
            super(Status.FAIL, "网络未连接，请连接网络后重试");
        }

        public NetworkConnectionError(String cause) {
            super(Status.FAIL, cause);
        }
    }

    /**
     * The one-argument form is the same as passing NULL_ACTION to the two-argument form.
     */
    public static class NetworkFailure extends Failure {
        public NetworkFailure(String cause) {
            super(Status.FAIL, cause, FailureAction.NULL_ACTION);
        }

        public NetworkFailure(String cause, FailureAction action) {
            super(Status.FAIL, cause, action);
        }
    }

    public static class NotFoundBusinessIDError extends Failure {
        public NotFoundBusinessIDError() {
            super(Status.FAIL, "未找到相关业务");
        }
    }

    public static class NotFoundMerchantIdError extends Failure {
        public NotFoundMerchantIdError() {
            super(Status.FAIL, "未找到商户ID");
        }
    }

    public static class NotFoundPrivateKeyError extends Failure {
        public NotFoundPrivateKeyError() {
            super(Status.FAIL, "未找到钱包密钥");
        }
    }

    public static class NotFoundWalletIdError extends Failure {
        public NotFoundWalletIdError() {
            super(Status.FAIL, "未找到钱包ID");
        }
    }

    /**
     * The private constructor means getInstance is the only way to get one, and it always carries
     * an empty cause and NULL_ACTION.
     */
    public static class NullFailure extends Failure {
        private NullFailure() {
            super(Status.FAIL);
        }

        /**
         * Returns the same object on every call, because Helper.INSTANCE is created once when the
         * JVM first initialises Helper, and that first step is thread-safe.
         */
        public static NullFailure getInstance() {
            return Helper.INSTANCE;
        }

        // Lazy holder for the shared instance.
        public static final class Helper {
            private static final NullFailure INSTANCE = new NullFailure();

            private Helper() {
            }
        }
    }

    public static class SavePrivateKeyPathError extends Failure {
        public SavePrivateKeyPathError() {
            super(Status.FAIL, "存储密钥失败");
        }
    }

    /**
     * Keeps the server code as a raw string, and unlike WbxResultError it offers no ErrorCode
     * conversion.
     */
    public static class ServerError extends Failure {

        private final String mCode;

        public ServerError(String code, String cause) {
            super(Status.FAIL, cause);
            mCode = code;
        }

        public String getCode() {
            return mCode;
        }
    }

    /**
     * Holds on to the Volley error so callers can inspect the network response behind the cause
     * text.
     */
    public static class ServerError2 extends Failure {
        private final VolleyError mVolleyError;

        public ServerError2(VolleyError volleyError, String cause) {
            super(Status.FAIL, cause);
            mVolleyError = volleyError;
        }

        public VolleyError getVolleyError() {
            return mVolleyError;
        }
    }


    public static class UnknownError extends Failure {
        public UnknownError(String cause) {
            super(Status.FAIL, cause);
        }
    }

    public static class WbxResultError extends Failure {
        private final String errorCode;

        public WbxResultError(WbxResultException e) {
            super(Status.FAIL, StringX.orEmpty(e.getMessage()));
            // Reads the code once here, so later changes to the exception do not affect this
            // failure.
            errorCode = e.getErrorCode();
        }

        public String getErrorCode() {
            return errorCode;
        }

        /**
         * Converts again on every call, and a null or unknown code yields ErrorCode.NONE after
         * logging a warning.
         */
        public ErrorCode getErrorEnum() {
            return ErrorCode.toEnum(errorCode);
        }
    }
}
