/*
 * Lists the card kinds, each with a display label and a mutable temp string. toEnum maps text by
 * constant name and falls back to UNKNOWN. Parceling writes and reads the ordinal, so reordering
 * the constants changes the meaning of any parcel that has already been written.
 */
package com.fenretix.sdk.wepay.domain.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenretix.sdk.wepay.utlis.PLogUtil;
import com.fenretix.utils.extentions.StringX;

public enum CardType implements Parcelable {
	DEBIT_CARD("借记卡"),
	CREDIT_CARD("信用卡"),
	BALANCE("余额"),
	UNKNOWN("");

	private final String label;
	/**
	 * Enum constants are process-wide singletons, so this value is shared by every user of that
	 * constant.
	 */
	private String temp;

	CardType(final String cardName) {
		this(cardName, StringX.empty());
	}

	CardType(final String cardName, final String serial) {
		this.label = cardName;
		this.temp = serial;
	}

	/**
	 * Both a null and a non-matching value are caught here. Each such call overwrites UNKNOWN's
	 * temp with the raw value, so only the last unmatched input is kept.
	 */
	public static CardType toEnum(final String value) {
		try {
			return CardType.valueOf(value);
		} catch (Throwable throwable) {
			PLogUtil.w(String.format("Cannot be convert '%s' to %s enum", value, CardType.class.getSimpleName()));
			UNKNOWN.setTemp(value);
			return UNKNOWN;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getLabel() {
		return label;
	}

	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.ordinal());
	}

	public static final Parcelable.Creator<CardType> CREATOR = new Parcelable.Creator<CardType>() {
		@Override
		public CardType createFromParcel(Parcel source) {
			// An out-of-range ordinal throws ArrayIndexOutOfBoundsException.
			return CardType.values()[source.readInt()];
		}

		@Override
		public CardType[] newArray(int size) {
			return new CardType[size];
		}
	};
}
