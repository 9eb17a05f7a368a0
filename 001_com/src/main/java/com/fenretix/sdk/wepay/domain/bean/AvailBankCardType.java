/*
 * Enumerates which kinds of bank card are available, each with a Chinese display label; UNKNOWN,
 * with an empty label, is the fallback. Values are parcelled by ordinal.
 */
package com.fenretix.sdk.wepay.domain.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenretix.sdk.wepay.utlis.PLogUtil;

public enum AvailBankCardType implements Parcelable {

	ALL("全部"),
	DEBIT_CARD("借记卡"),
	UNKNOWN("");

	private final String label;

	AvailBankCardType(String label) {
		this.label = label;
	}

	public static AvailBankCardType toEnum(String name) {
		try {
			// valueOf throws for a null or unmatched name; the catch logs a warning and falls
			// through to UNKNOWN, so an input such as "CREDIT" yields UNKNOWN instead of an
			// exception.
			return valueOf(name);
		} catch (final Throwable e) {
			PLogUtil.w(String.format("Cannot be convert '%s' to %s enum", name, AvailBankCardType.class.getSimpleName()));
		}
		return UNKNOWN;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getLabel() {
		return label;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the ordinal is written and createFromParcel indexes values() with it, so reordering
		// or inserting constants changes what parcelled data decodes to.
		dest.writeInt(this.ordinal());
	}

	public static final Creator<AvailBankCardType> CREATOR = new Creator<AvailBankCardType>() {
		@Override
		public AvailBankCardType createFromParcel(Parcel source) {
			return AvailBankCardType.values()[source.readInt()];
		}

		@Override
		public AvailBankCardType[] newArray(int size) {
			return new AvailBankCardType[size];
		}
	};
}
