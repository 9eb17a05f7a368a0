/*
 * An immutable snapshot of a bind query. It holds card details (number, bank name, bind id, card
 * type), the bind status and overall status, and device, merchant, user, token and wallet
 * identifiers. The values are exposed only through getters.
 */
package com.fenretix.sdk.wepay.domain.bean;

public final class BindQueryResultInfoBean {

	private final String bankCardNumber;
	private final String bankName;
	private final String bindCardId;
	private final MerchantStatus bindStatus;
	private final CardType cardType;
	private final String deviceNo;
	/**
	 * isRoot is stored as a String, not a boolean, and is returned unchanged by getIsRoot.
	 */
	private final String isRoot;
	private final String merchantId;
	private final String name;
	private final MerchantStatus status;
	private final String token;
	private final String walletId;

	public BindQueryResultInfoBean(String bankCardNumber, String bankName, String bindCardId, MerchantStatus bindStatus, CardType cardType, String deviceNo, String isRoot, String merchantId, String name, MerchantStatus status, String token, String walletId) {
		this.bankCardNumber = bankCardNumber;
		this.bankName = bankName;
		this.bindCardId = bindCardId;
		this.bindStatus = bindStatus;
		this.cardType = cardType;
		this.deviceNo = deviceNo;
		this.isRoot = isRoot;
		this.merchantId = merchantId;
		this.name = name;
		this.status = status;
		this.token = token;
		this.walletId = walletId;
	}

	public String getBankCardNumber() {
		return bankCardNumber;
	}

	public String getBankName() {
		return bankName;
	}

	public String getBindCardId() {
		return bindCardId;
	}

	public MerchantStatus getBindStatus() {
		return bindStatus;
	}

	public CardType getCardType() {
		return cardType;
	}

	public String getDeviceNo() {
		return deviceNo;
	}

	public String getIsRoot() {
		return isRoot;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public String getName() {
		return name;
	}

	public MerchantStatus getStatus() {
		return status;
	}

	public String getToken() {
		return token;
	}

	public String getWalletId() {
		return walletId;
	}
}
