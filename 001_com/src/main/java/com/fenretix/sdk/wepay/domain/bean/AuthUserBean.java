/*
 * An immutable authentication result holding a token, a cause and two separate MerchantStatus
 * values, status and authStatus, which are stored and returned independently.
 */
package com.fenretix.sdk.wepay.domain.bean;

public final class AuthUserBean {
	private final String token;
	private final MerchantStatus status;
	private final String cause;
	private final MerchantStatus authStatus;

	public AuthUserBean(String token, MerchantStatus status, String cause, MerchantStatus authStatus) {
		this.token = token;
		this.status = status;
		this.cause = cause;
		this.authStatus = authStatus;
	}

	public MerchantStatus getAuthStatus() {
		return authStatus;
	}

	public String getCause() {
		return cause;
	}

	public MerchantStatus getStatus() {
		return status;
	}

	public String getToken() {
		return token;
	}
}
