/*
 * An immutable result of an SMS authentication request. It holds a status, the kaptchaId, a cause
 * and three description strings for the id card number, the name and the mobile number. It only
 * carries values through its getters and is neither Parcelable nor Serializable.
 */
package com.fenretix.sdk.wepay.domain.bean;

public final class AuthSmsResultBean {

	private final MerchantStatus status;
	private final String kaptchaId;
	private final String cause;
	private final String idCardNoDesc;
	private final String nameDesc;
	private final String mobileDesc;

	public AuthSmsResultBean(MerchantStatus status, String kaptchaId, String cause, String idCardNoDesc, String nameDesc, String mobileDesc) {
		this.status = status;
		this.kaptchaId = kaptchaId;
		this.cause = cause;
		this.idCardNoDesc = idCardNoDesc;
		this.nameDesc = nameDesc;
		this.mobileDesc = mobileDesc;
	}

	public String getCause() {
		return cause;
	}

	public String getIdCardNoDesc() {
		return idCardNoDesc;
	}

	public String getKaptchaId() {
		return kaptchaId;
	}

	public String getMobileDesc() {
		return mobileDesc;
	}

	public String getNameDesc() {
		return nameDesc;
	}

	public MerchantStatus getStatus() {
		return status;
	}
}
