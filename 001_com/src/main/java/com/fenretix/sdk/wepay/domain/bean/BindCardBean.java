/*
 * An immutable result of binding a bank card. It holds two statuses, the bind status and the
 * overall status, plus a captcha id, the bound card id, an ErrorCode, a card type, a bank name, a
 * token, a redirect flag and a redirect url. The values are exposed only through getters.
 */
package com.fenretix.sdk.wepay.domain.bean;

import com.fenretix.sdk.wepay.platform.exception.ErrorCode;

public final class BindCardBean {

	private final String cause;
	private final MerchantStatus bindStatus;
	private final String kaptchaId;
	private final String bindCardId;
	private final MerchantStatus status;
	/**
	 * Held as an ErrorCode enum already, unlike beans that keep the code as text and convert it on
	 * read.
	 */
	private final ErrorCode code;
	private final CardType cardType;
	private final String bankName;
	private final String token;
	/**
	 * The redirect flag stays a String and is not parsed into a boolean here.
	 */
	private final String needRedirect;
	private final String bindCardRedirectUrl;

	public BindCardBean(String cause, MerchantStatus bindStatus, String kaptchaId, String bindCardId, MerchantStatus status, ErrorCode code, CardType cardType, String bankName, String token, String needRedirect, String bindCardRedirectUrl) {
		this.cause = cause;
		this.bindStatus = bindStatus;
		this.kaptchaId = kaptchaId;
		this.bindCardId = bindCardId;
		this.status = status;
		this.code = code;
		this.cardType = cardType;
		this.bankName = bankName;
		this.token = token;
		this.needRedirect = needRedirect;
		this.bindCardRedirectUrl = bindCardRedirectUrl;
	}

	public String getBankName() {
		return bankName;
	}

	public String getBindCardId() {
		return bindCardId;
	}

	public String getBindCardRedirectUrl() {
		return bindCardRedirectUrl;
	}

	public MerchantStatus getBindStatus() {
		return bindStatus;
	}

	public CardType getCardType() {
		return cardType;
	}

	public String getCause() {
		return cause;
	}

	public ErrorCode getCode() {
		return code;
	}

	public String getKaptchaId() {
		return kaptchaId;
	}

	public String getNeedRedirect() {
		return needRedirect;
	}

	public MerchantStatus getStatus() {
		return status;
	}

	public String getToken() {
		return token;
	}
}
