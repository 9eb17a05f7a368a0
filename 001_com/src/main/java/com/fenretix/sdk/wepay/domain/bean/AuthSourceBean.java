/*
 * An immutable result holding a status, a cause and the list of authentication item names, exposed
 * through getters with no copying or parcelling.
 */
package com.fenretix.sdk.wepay.domain.bean;

import java.util.List;

public final class AuthSourceBean {

	private final MerchantStatus status;
	private final String cause;
	private final List<String> authItems;

	public AuthSourceBean(MerchantStatus status,String cause,List<String> authItems) {
		this.status = status;
		this.cause = cause;
		this.authItems = authItems;
	}

	public List<String> getAuthItems() {
		return authItems;
	}

	public String getCause() {
		return cause;
	}

	public MerchantStatus getStatus() {
		return status;
	}
}
