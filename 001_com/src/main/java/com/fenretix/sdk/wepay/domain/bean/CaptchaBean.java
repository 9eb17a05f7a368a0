/*
 * An immutable result of a captcha request, holding the kaptchaId with its status and cause, read
 * through getters only.
 */
package com.fenretix.sdk.wepay.domain.bean;

public final class CaptchaBean {

	private final String kaptchaId;
	private final MerchantStatus status;
	private final String cause;

	public CaptchaBean(String kaptchaId, MerchantStatus status, String cause) {
		this.kaptchaId = kaptchaId;
		this.status = status;
		this.cause = cause;
	}

	public String getCause() {
		return cause;
	}

	public String getKaptchaId() {
		return kaptchaId;
	}

	public MerchantStatus getStatus() {
		return status;
	}
}
