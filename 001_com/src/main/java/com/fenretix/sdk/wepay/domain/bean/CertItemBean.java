/*
 * Holds one certificate entry made of a device number, a device description and an OS version, and
 * supports both Java serialization and Parcel transport.
 */
package com.fenretix.sdk.wepay.domain.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CertItemBean implements Serializable, Parcelable {

	private final String deviceNo;
	private final String deviceDesc;
	private final String osVersion;

	/**
	 * Reads the three strings in the same order writeToParcel writes them; changing either order
	 * alone swaps the fields.
	 */
	public CertItemBean(Parcel sources) {
		this.deviceNo = sources.readString();
		this.deviceDesc = sources.readString();
		this.osVersion = sources.readString();
	}

	public CertItemBean(String deviceNo, String deviceDesc, String osVersion) {
		this.deviceNo = deviceNo;
		this.deviceDesc = deviceDesc;
		this.osVersion = osVersion;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getDeviceDesc() {
		return deviceDesc;
	}

	public String getDeviceNo() {
		return deviceNo;
	}

	public String getOsVersion() {
		return osVersion;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.deviceNo);
		dest.writeString(this.deviceDesc);
		dest.writeString(this.osVersion);
	}

	public static final Creator<CertItemBean> CREATOR = new Creator<CertItemBean>() {
		@Override
		public CertItemBean createFromParcel(Parcel source) {
			return new CertItemBean(source);
		}

		@Override
		public CertItemBean[] newArray(int size) {
			return new CertItemBean[size];
		}
	};
}
