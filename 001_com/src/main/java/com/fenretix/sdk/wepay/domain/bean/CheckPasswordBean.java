/*
 * Carries the outcome of a password check: a status, an error code, a cause text, a second safety
 * status and an error count. Values are stored as given with no validation, so any of the object
 * fields may be null.
 */
package com.fenretix.sdk.wepay.domain.bean;

import com.fenretix.sdk.wepay.platform.exception.ErrorCode;

public final class CheckPasswordBean {
	private final MerchantStatus status;
	private final ErrorCode code;
	private final String cause;
	private final MerchantStatus safeStatus;
	private final int errorCount;

	public CheckPasswordBean(MerchantStatus status, ErrorCode code, String cause, MerchantStatus safeStatus, int errorCount) {
		this.status = status;
		this.code = code;
		this.cause = cause;
		this.safeStatus = safeStatus;
		this.errorCount = errorCount;

	}

	public String getCause() {
		return cause;
	}

	public ErrorCode getCode() {
		return code;
	}

	public int getErrorCount() {
		return errorCount;
	}

	public MerchantStatus getSafeStatus() {
		return safeStatus;
	}

	public MerchantStatus getStatus() {
		return status;
	}
}
