/*
 * An immutable result of an agreement query that holds a status, a code, a cause, the list of
 * AgreementBean entries and an allConfirmed flag. The flag is derived from the list when the
 * object is built in code, and read back as stored when it comes from a Parcel. The nested list is
 * parcelled through AgreementBean.CREATOR. nullable() gives a placeholder with no agreements.
 */
package com.fenretix.sdk.wepay.domain.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenretix.sdk.wepay.platform.exception.ErrorCode;
import com.fenretix.utils.clone.Copy;
import com.fenretix.utils.clone.CopyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AgreementResultBean implements Parcelable, Copy<AgreementResultBean> {

	private final MerchantStatus status;
	private final String code;
	private final String cause;
	private final List<AgreementBean> agreementList;
	private final boolean allConfirmed;

	public AgreementResultBean(MerchantStatus status, String code, String cause, List<AgreementBean> agreementList) {
		this.status = status;
		this.code = code;
		this.cause = cause;
		this.agreementList = agreementList;
		// allConfirmed is true only when every entry is confirmed; once an entry is not, the flag
		// stays false. For example, flags [true, false, true] give false, and an empty list gives
		// true. agreementList must not be null here.
		boolean confirmed = true;
		for (AgreementBean agreementBean : agreementList) {
			if (confirmed && agreementBean.isConfirm()) continue;
			confirmed = false;
		}
		this.allConfirmed = confirmed;
	}

	public AgreementResultBean(Parcel dest) {
		// Read order mirrors writeToParcel; allConfirmed is taken from the parcel, not recomputed
		// from the list.
		this.status = dest.readParcelable(MerchantStatus.class.getClassLoader());
		this.code = dest.readString();
		this.cause = dest.readString();
		this.agreementList = dest.createTypedArrayList(AgreementBean.CREATOR);
		this.allConfirmed = dest.readByte() != 0;
	}

	/**
	 * A placeholder with status UNKNOWN, empty code and cause, and an empty list, so its
	 * allConfirmed is true.
	 */
	public static AgreementResultBean nullable() {
		return new AgreementResultBean(MerchantStatus.UNKNOWN, "", "", new ArrayList<>());
	}

	@Override
	public AgreementResultBean copy(AgreementResultBean copy) {
		try {
			return copy(CopyUtils.toProperties(copy));
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public AgreementResultBean copy(Map<String, ?> properties) {
		try {
			return CopyUtils.copy(this, properties, new String[]{"status", "code", "cause", "agreementList"});
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public List<AgreementBean> getAgreementList() {
		return agreementList;
	}

	public String getCause() {
		return cause;
	}

	/**
	 * code is stored as raw text and converted through ErrorCode.toEnum on every call.
	 */
	public ErrorCode getCode() {
		return ErrorCode.toEnum(code);
	}

	public MerchantStatus getStatus() {
		return status;
	}

	public boolean isAllConfirmed() {
		return allConfirmed;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(this.status, flags);
		dest.writeString(this.code);
		dest.writeString(this.cause);
		// Each AgreementBean is written by its own writeToParcel; the reader rebuilds the list
		// with AgreementBean.CREATOR.
		dest.writeTypedList(this.agreementList);
		dest.writeByte((byte) (this.allConfirmed ? 1 : 0));
	}

	public static final Creator<AgreementResultBean> CREATOR = new Creator<AgreementResultBean>() {
		@Override
		public AgreementResultBean createFromParcel(Parcel source) {
			return new AgreementResultBean(source);
		}

		@Override
		public AgreementResultBean[] newArray(int size) {
			return new AgreementResultBean[size];
		}
	};
}
