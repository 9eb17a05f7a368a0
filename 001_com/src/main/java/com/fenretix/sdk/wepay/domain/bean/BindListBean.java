/*
 * An immutable result of listing bound cards. It holds the balance, a query status, a cause, an
 * overall status, the available card type, the bound CardBean list and whether credit cards are
 * supported. It is Parcelable, with nested enum and CardBean parcelling, and it supports Copy by
 * merging a property map over this instance through CopyUtils.
 */
package com.fenretix.sdk.wepay.domain.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenretix.utils.clone.Copy;
import com.fenretix.utils.clone.CopyUtils;

import java.util.List;
import java.util.Map;

public final class BindListBean implements Parcelable, Copy<BindListBean> {

	/**
	 * The balance is kept as text, exactly as received.
	 */
	private final String balance;
	private final MerchantStatus queryStatus;
	private final String cause;
	private final MerchantStatus status;
	private final AvailBankCardType availBankCardType;
	private final List<CardBean> bindCards;
	private final boolean supportCredit;

	public BindListBean(String balance, MerchantStatus queryStatus, String cause, MerchantStatus status, AvailBankCardType availBankCardType, List<CardBean> bindCards, boolean supportCredit) {
		this.balance = balance;
		this.queryStatus = queryStatus;
		this.cause = cause;
		this.status = status;
		this.availBankCardType = availBankCardType;
		this.bindCards = bindCards;
		this.supportCredit = supportCredit;
	}

	/**
	 * Read order mirrors writeToParcel. Each enum is read with its own class loader, so its
	 * CREATOR can be found.
	 */
	public BindListBean(Parcel in) {
		this.balance = in.readString();
		this.queryStatus = in.readParcelable(MerchantStatus.class.getClassLoader());
		this.cause = in.readString();
		this.status = in.readParcelable(MerchantStatus.class.getClassLoader());
		this.availBankCardType = in.readParcelable(AvailBankCardType.class.getClassLoader());
		// Rebuilds the list with CardBean.CREATOR, pairing with writeTypedList on the write side.
		this.bindCards = in.createTypedArrayList(CardBean.CREATOR);
		this.supportCredit = in.readByte() != 0;
	}

	@Override
	public BindListBean copy(BindListBean copy) {
		try {
			return copy(CopyUtils.toProperties(copy));
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public BindListBean copy(Map<String, ?> properties) {
		try {
			// All seven field names are listed; keep this array in step with the declared fields.
			return CopyUtils.copy(this, properties, new String[]{"balance", "queryStatus", "cause", "status", "availBankCardType", "bindCards", "supportCredit"});
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public AvailBankCardType getAvailBankCardType() {
		return availBankCardType;
	}

	public String getBalance() {
		return balance;
	}

	public List<CardBean> getBindCards() {
		return bindCards;
	}

	public String getCause() {
		return cause;
	}

	public MerchantStatus getQueryStatus() {
		return queryStatus;
	}

	public MerchantStatus getStatus() {
		return status;
	}

	public boolean isSupportCredit() {
		return supportCredit;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.balance);
		dest.writeParcelable(this.queryStatus, flags);
		dest.writeString(this.cause);
		dest.writeParcelable(this.status, flags);
		dest.writeParcelable(this.availBankCardType, flags);
		dest.writeTypedList(this.bindCards);
		// supportCredit goes out as one byte, 1 or 0, read back with readByte() != 0.
		dest.writeByte((byte) (this.supportCredit ? 1 : 0));
	}

	public static final Creator<BindListBean> CREATOR = new Creator<BindListBean>() {
		@Override
		public BindListBean createFromParcel(Parcel source) {
			return new BindListBean(source);
		}

		@Override
		public BindListBean[] newArray(int size) {
			return new BindListBean[size];
		}
	};
}
