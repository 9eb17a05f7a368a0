/*
 * An immutable, Serializable result of confirming agreements, holding a merchant status, a code
 * string and a cause string, read back through getters only.
 */
package com.fenretix.sdk.wepay.domain.bean;

import java.io.Serializable;

public class AgreementConfirmBean implements Serializable {

	private final MerchantStatus status;
	private final String code;
	private final String cause;

	public AgreementConfirmBean(MerchantStatus status, String code, String cause) {
		this.status = status;
		this.code = code;
		this.cause = cause;
	}

	public String getCause() {
		return cause;
	}

	public String getCode() {
		return code;
	}

	public MerchantStatus getStatus() {
		return status;
	}
}
