/*
 * A Parcelable holder of four strings: status, code, cause and error. Unlike the enum-typed beans,
 * status and code stay plain text here. The Parcel constructor and writeToParcel must keep the
 * same field order.
 */
package com.fenretix.sdk.wepay.domain.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BasePaycodeResultBean implements Parcelable {

	private final String status;
	private final String code;
	private final String cause;
	private final String error;

	public BasePaycodeResultBean(String status, String code, String cause, String error) {
		this.status = status;
		this.code = code;
		this.cause = cause;
		this.error = error;
	}

	/**
	 * Reads fields in the order writeToParcel writes them: status, code, cause, error.
	 */
	public BasePaycodeResultBean(Parcel in) {
		status = in.readString();
		code = in.readString();
		cause = in.readString();
		error = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getCause() {
		return cause;
	}

	public String getCode() {
		return code;
	}

	public String getError() {
		return error;
	}

	public String getStatus() {
		return status;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(status);
		dest.writeString(code);
		dest.writeString(cause);
		dest.writeString(error);
	}

	/**
	 * The class is not final, but this CREATOR always builds the base type, so a subclass that
	 * sends extra fields needs its own CREATOR.
	 */
	public static final Creator<BasePaycodeResultBean> CREATOR = new Creator<BasePaycodeResultBean>() {
		@Override
		public BasePaycodeResultBean createFromParcel(Parcel in) {
			return new BasePaycodeResultBean(in);
		}

		@Override
		public BasePaycodeResultBean[] newArray(int size) {
			return new BasePaycodeResultBean[size];
		}
	};
}
