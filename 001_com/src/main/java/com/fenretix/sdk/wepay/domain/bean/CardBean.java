/*
 * Holds one bound payment card and converts it between storage forms: a Cursor row read by column
 * name, ContentValues for a new insert, a Parcel written and read in one fixed field order, and a
 * property map applied through CopyUtils. Enum fields are stored as ordinals in the database, so
 * the order of the CardType and AvailBankCardType constants is part of the stored format. Every
 * field except cardName is final. cardName is filled as a side effect of getLabelName or by
 * setCardName, is absent from the database columns and the copy name list, and is written to the
 * Parcel. getLabelName builds user-facing text from the card type, the usable flag, the network
 * state and string resources.
 */
package com.fenretix.sdk.wepay.domain.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.domain.extentions.AmountX;
import com.fenretix.sdk.wepay.kernel.biz.KeyStorage;
import com.fenretix.sdk.wepay.kernel.biz.paycode.CardColumns;
import com.fenretix.sdk.wepay.network.WbxNetwork;
import com.fenretix.utils.clone.Copy;
import com.fenretix.utils.clone.CopyUtils;
import com.fenretix.utils.extentions.MapX;

import java.io.Serializable;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Card record that moves between a database row, a Parcel, Java serialization and map-based
 * copies. Equality and hashCode are by id only.
 */
public final class CardBean implements Parcelable, Serializable, Copy<CardBean> {

	/**
	 * Parcelable entry point; each parcel is rebuilt through the Parcel constructor, so that
	 * constructor's read order is what this creator relies on.
	 */
	public static final Creator<CardBean> CREATOR = new Creator<CardBean>() {
		@Override
		public CardBean createFromParcel(Parcel source) {
			return new CardBean(source);
		}

		@Override
		public CardBean[] newArray(int size) {
			return new CardBean[size];
		}
	};
	private final String id;
	private final String bankCardNumberDesc;
	private final String bankCode;
	private final String nameDesc;
	private final CardType bankCardType;
	private final String bankName;
	private final String bindStatus;
	private final String bankLogo;
	private final String bankLogoUrl;
	private final String memberId;
	private final String phoneNumber;
	private final String usableMessage;
	private final String balance;
	private final AvailBankCardType availBankCardType;
	private final long createDateTime;
	private final boolean active;
	private final boolean defaultCard;
	private final boolean isBalanceFoot;
	private final boolean isSupportCredit;
	private final boolean usable;
	private final boolean needKaptcha;
	private final String idCardNum;
	private final String lastUseTime;
	private final String walletBindNumber;

	/**
	 * The only mutable field. The Cursor and all-argument constructors leave it null, so it stays
	 * null until getLabelName or setCardName runs, or a Parcel carrying it is read.
	 */
	private String cardName;

	/**
	 * The cursor must already be positioned on a row. Each column is looked up by its CardColumns
	 * constant name with getColumnIndexOrThrow, so a missing column throws
	 * IllegalArgumentException instead of yielding a default.
	 */
	public CardBean(final Cursor cursor) {
		this.id = cursor.getString(cursor.getColumnIndexOrThrow(CardColumns.CARD_ID.name()));
		this.bankCardNumberDesc = cursor.getString(cursor.getColumnIndexOrThrow(CardColumns.BANK_CARD_NUMBER_DESC.name()));
		this.bankCode = cursor.getString(cursor.getColumnIndexOrThrow(CardColumns.BANK_CODE.name()));
		this.nameDesc = cursor.getString(cursor.getColumnIndexOrThrow(CardColumns.NAME_DESC.name()));
		// The stored int indexes values() directly: 2 gives BALANCE, while a negative or too-large
		// value throws ArrayIndexOutOfBoundsException.
		this.bankCardType = CardType.values()[cursor.getInt(cursor.getColumnIndexOrThrow(CardColumns.BANK_CARD_TYPE.name()))];
		this.bankName = cursor.getString(cursor.getColumnIndexOrThrow(CardColumns.BANK_NAME.name()));
		this.bindStatus = cursor.getString(cursor.getColumnIndexOrThrow(CardColumns.BIND_STATUS.name()));
		this.bankLogo = cursor.getString(cursor.getColumnIndexOrThrow(CardColumns.BANK_LOGO.name()));
		this.bankLogoUrl = cursor.getString(cursor.getColumnIndexOrThrow(CardColumns.BANK_LOGO_URL.name()));
		this.memberId = cursor.getString(cursor.getColumnIndexOrThrow(CardColumns.MEMBER_ID.name()));
		this.phoneNumber = cursor.getString(cursor.getColumnIndexOrThrow(CardColumns.PHONE_NUMBER.name()));
		this.usableMessage = cursor.getString(cursor.getColumnIndexOrThrow(CardColumns.USABLE_MESSAGE.name()));
		this.balance = cursor.getString(cursor.getColumnIndexOrThrow(CardColumns.BALANCE.name()));
		this.availBankCardType = AvailBankCardType.values()[cursor.getInt(cursor.getColumnIndexOrThrow(CardColumns.AVAIL_BANK_CARD_TYPE.name()))];
		this.createDateTime = cursor.getLong(cursor.getColumnIndexOrThrow(CardColumns.CREATE_DATE_TIME.name()));
		// Any non-zero int counts as true, which matches the 1/0 written by
		// toContentValuesForNewInsert.
		this.active = cursor.getInt(cursor.getColumnIndexOrThrow(CardColumns.IS_ACTIVE.name())) != 0;
		this.defaultCard = cursor.getInt(cursor.getColumnIndexOrThrow(CardColumns.IS_DEFAULT_CARD.name())) != 0;
		this.isBalanceFoot = cursor.getInt(cursor.getColumnIndexOrThrow(CardColumns.IS_BALANCE_FOOT.name())) != 0;
		this.isSupportCredit = cursor.getInt(cursor.getColumnIndexOrThrow(CardColumns.IS_SUPPORT_CREDIT.name())) != 0;
		this.usable = cursor.getInt(cursor.getColumnIndexOrThrow(CardColumns.IS_USABLE.name())) != 0;
		this.needKaptcha = cursor.getInt(cursor.getColumnIndexOrThrow(CardColumns.IS_NEED_KAPTCHA.name())) != 0;
		this.idCardNum = cursor.getString(cursor.getColumnIndexOrThrow(CardColumns.ID_CARD_NUM.name()));
		this.lastUseTime = cursor.getString(cursor.getColumnIndexOrThrow(CardColumns.LAST_USE_TIME.name()));
		this.walletBindNumber = cursor.getString(cursor.getColumnIndexOrThrow(CardColumns.WALLET_BIND_NUMBER.name()));
	}

	/**
	 * Reads must follow writeToParcel field for field. Adding or moving a field on only one side
	 * shifts every later read and corrupts the rest of the object.
	 */
	public CardBean(final Parcel source) {
		this.id = source.readString();
		this.bankCardNumberDesc = source.readString();
		this.bankCode = source.readString();
		this.nameDesc = source.readString();
		this.bankCardType = source.readParcelable(CardType.class.getClassLoader());
		this.bankName = source.readString();
		this.bindStatus = source.readString();
		this.bankLogo = source.readString();
		this.bankLogoUrl = source.readString();
		this.memberId = source.readString();
		this.phoneNumber = source.readString();
		this.usableMessage = source.readString();
		this.balance = source.readString();
		this.availBankCardType = source.readParcelable(AvailBankCardType.class.getClassLoader());
		this.createDateTime = source.readLong();
		this.active = source.readByte() != 0;
		this.defaultCard = source.readByte() != 0;
		this.isBalanceFoot = source.readByte() != 0;
		this.isSupportCredit = source.readByte() != 0;
		this.usable = source.readByte() != 0;
		this.needKaptcha = source.readByte() != 0;
		// cardName sits between needKaptcha and idCardNum here, exactly where writeToParcel writes
		// it.
		this.cardName = source.readString();
		this.idCardNum = source.readString();
		this.lastUseTime = source.readString();
		this.walletBindNumber = source.readString();
	}

	/**
	 * cardName is not a parameter and starts null. Passing a null bankCardType or
	 * availBankCardType makes toContentValuesForNewInsert throw when it calls ordinal().
	 */
	public CardBean(String id, String bankCardNumberDesc, String bankCode, String nameDesc,
					CardType bankCardType, String bankName, String bindStatus,
					String bankLogo, String bankLogoUrl, String memberId, String phoneNumber,
					String usableMessage, String balance, AvailBankCardType availBankCardType,
					long createDateTime, boolean active, boolean defaultCard,
					boolean isBalanceFoot, boolean isSupportCredit, boolean usable, boolean needKaptcha,
					String idCardNum, String lastUseTime, String walletBindNumber) {
		this.id = id;
		this.bankCardNumberDesc = bankCardNumberDesc;
		this.bankCode = bankCode;
		this.nameDesc = nameDesc;
		this.bankCardType = bankCardType;
		this.bankName = bankName;
		this.bindStatus = bindStatus;
		this.bankLogo = bankLogo;
		this.bankLogoUrl = bankLogoUrl;
		this.memberId = memberId;
		this.phoneNumber = phoneNumber;
		this.usableMessage = usableMessage;
		this.balance = balance;
		this.availBankCardType = availBankCardType;
		this.createDateTime = createDateTime;
		this.active = active;
		this.defaultCard = defaultCard;
		this.isBalanceFoot = isBalanceFoot;
		this.isSupportCredit = isSupportCredit;
		this.usable = usable;
		this.needKaptcha = needKaptcha;
		this.idCardNum = idCardNum;
		this.lastUseTime = lastUseTime;
		this.walletBindNumber = walletBindNumber;
	}

	/**
	 * Flattens the given bean with CopyUtils.toProperties and hands the map to copy(Map). Any
	 * exception is printed and null is returned, so callers must check for null.
	 */
	@Override
	public CardBean copy(CardBean bean) {
		try {
			return copy(CopyUtils.toProperties(bean));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public CardBean copy(Map<String, ?> properties) {
		try {
			// The 24 names match the final fields; cardName is not among them.
			return CopyUtils.copy(this, properties, new String[]{"id", "bankCardNumberDesc", "bankCode", "nameDesc",
					"bankCardType", "bankName", "bindStatus",
					"bankLogo", "bankLogoUrl", "memberId", "phoneNumber",
					"usableMessage", "balance", "availBankCardType",
					"createDateTime", "active", "defaultCard",
					"isBalanceFoot", "isSupportCredit", "usable", "needKaptcha",
					"idCardNum", "lastUseTime", "walletBindNumber"});
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Non-BALANCE cards come back as the same instance. For BALANCE, the argument is used only
	 * when the card's own balance is empty: an own balance of "" with argument "12.50" yields
	 * "12.50", while an own balance of "3.00" stays "3.00" whatever is passed.
	 */
	public CardBean copyBeanByBalanceType(final String balance) {
		if (this.bankCardType != CardType.BALANCE) {
			return this;
		}

		final Pair<String, String> balanceValue = new Pair<>("balance", !TextUtils.isEmpty(this.balance) ? this.balance : balance);
		// Builds a one-entry map and goes through copy(Map), so the result can be null if the copy
		// fails.
		return copy(MapX.toMap(new Pair[]{balanceValue}));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (!(o instanceof CardBean)) {
			return false;
		}

		final CardBean other = (CardBean) o;
		// Objects.equals makes two cards whose ids are both null equal.
		return Objects.equals(this.id, other.id);
	}

	public AvailBankCardType getAvailBankCardType() {
		return this.availBankCardType;
	}

	public String getBalance() {
		return this.balance;
	}

	public String getBankCardNumberDesc() {
		return this.bankCardNumberDesc;
	}

	public CardType getBankCardType() {
		return this.bankCardType;
	}

	public String getBankCode() {
		return this.bankCode;
	}

	public String getBankLogo() {
		return this.bankLogo;
	}

	public String getBankLogoUrl() {
		return bankLogoUrl;
	}

	public String getBankName() {
		return this.bankName;
	}

	public String getBindStatus() {
		return this.bindStatus;
	}

	public String getCardName() {
		return this.cardName;
	}

	public long getCreateDateTime() {
		return this.createDateTime;
	}

	public String getId() {
		return this.id;
	}

	public String getIdCardNum() {
		return this.idCardNum;
	}

	/**
	 * Shows the balance amount by default for usable balance cards.
	 */
	public String getLabelName(Context context) {
		return this.getLabelName(context, true);
	}

	/**
	 * Chooses text by card type; a type other than the three handled, including null, falls
	 * through and returns bankName alone. For BALANCE, CREDIT_CARD and DEBIT_CARD, bankName must
	 * be non-null, because it seeds a StringBuilder.
	 */
	public String getLabelName(Context context, boolean displayBalance) {
		if (this.bankCardType == CardType.BALANCE) {
			final StringBuilder nameBuilder = new StringBuilder(this.bankName);
			// Network state is read on every call from the WbxNetwork singleton; a null
			// NetworkInfo means there is no active network.
			final NetworkInfo networkInfo = WbxNetwork.getInstance().getConnectivityManager().getActiveNetworkInfo();

			if (networkInfo == null || !networkInfo.isConnected()) {
				// Offline: only the bank name is shown.
			} else if (this.usable) {
				// With displayBalance false the usable branch still runs, so cardName becomes the
				// plain bank name.
				if (displayBalance) {
					nameBuilder.append('\t')
							.append('(')
							.append(context.getString(R.string.wbx_sdk_surplus))
							.append("\t¥")
							.append(AmountX.toAmount(this.balance))
							.append(')');
				}
				// Among balance cards, cardName is updated only here, when online and usable; the
				// offline and unusable paths leave it unchanged.
				this.cardName = nameBuilder.toString();
			} else {
				// An unusable balance card gets a second line made of the insufficient-balance
				// tip, a comma, the surplus label and the formatted amount.
				nameBuilder.append('\n');
				nameBuilder.append(context.getString(R.string.wbx_sdk_tip_cardbean_insufficient_balance))
						.append(',')
						.append(context.getString(R.string.wbx_sdk_surplus))
						.append(AmountX.toAmount(this.balance));
			}

			return nameBuilder.toString();
		} else if (this.bankCardType == CardType.CREDIT_CARD) {
			// A null or empty number description counts as length 0, so no suffix is added.
			final int numberLength = !TextUtils.isEmpty(this.bankCardNumberDesc) ? this.bankCardNumberDesc.length() : 0;
			final StringBuilder nameBuilder = new StringBuilder(this.bankName)
					.append(context.getString(R.string.wbx_sdk_credit_card));

			// Only descriptions longer than four characters get a suffix of their last four:
			// "6222****1234" (length 12) gives substring(8), "(1234)". A description of exactly
			// four characters gets no suffix.
			if (numberLength > 4) {
				nameBuilder.append('(')
						.append(this.bankCardNumberDesc.substring(numberLength - 4))
						.append(')');
			}
			// cardName is stored before the usable check, so it holds the one-line name even when
			// the returned text adds a reason line.
			this.cardName = nameBuilder.toString();

			if (this.usable) {
				return this.cardName;
			}

			// The builder is reset and refilled from cardName, so the reason line always follows
			// the stored name.
			nameBuilder.setLength(0);
			nameBuilder.append(this.cardName);

			// A non-empty usableMessage takes priority; null or empty falls back to the generic
			// credit-card tip.
			if (TextUtils.isEmpty(this.usableMessage)) {
				nameBuilder.append('\n')
						.append(context.getString(R.string.wbx_sdk_tip_cardbean_credit_card_not_supported));
			} else {
				nameBuilder.append('\n').append(this.usableMessage);
			}
			return nameBuilder.toString();
		} else if (this.bankCardType == CardType.DEBIT_CARD) {
			// Same steps as the credit branch, using the debit-card label and tip.
			final int numberLength = !TextUtils.isEmpty(this.bankCardNumberDesc) ? this.bankCardNumberDesc.length() : 0;
			final StringBuilder nameBuilder = new StringBuilder(this.bankName)
					.append(context.getString(R.string.wbx_sdk_debit_card));

			if (numberLength > 4) {
				nameBuilder.append('(')
						.append(this.bankCardNumberDesc.substring(numberLength - 4))
						.append(')');
			}
			this.cardName = nameBuilder.toString();

			if (this.usable) {
				return this.cardName;
			}

			nameBuilder.setLength(0);
			nameBuilder.append(this.cardName);

			if (TextUtils.isEmpty(this.usableMessage)) {
				nameBuilder.append('\n')
						.append(context.getString(R.string.wbx_sdk_tip_cardbean_debit_card_not_supported));
			} else {
				nameBuilder.append('\n').append(this.usableMessage);
			}
			return nameBuilder.toString();
		}
		// This path does not touch cardName.
		return this.bankName;
	}

	public String getLastUseTime() {
		return this.lastUseTime;
	}

	public String getMemberId() {
		return this.memberId;
	}

	public String getNameDesc() {
		return this.nameDesc;
	}

	public String getPhoneNumber() {
		return this.phoneNumber;
	}

	public String getUsableMessage() {
		return this.usableMessage;
	}

	public String getWalletBindNumber() {
		return walletBindNumber;
	}

	@Override
	public int hashCode() {
		// Uses id only, matching equals. Keep any new change to equals
		// consistent with this.
		return Objects.hashCode(this.id);
	}

	public boolean isActive() {
		return this.active;
	}

	public boolean isBalanceFoot() {
		return this.isBalanceFoot;
	}

	public boolean isDefaultCard() {
		return this.defaultCard;
	}

	public boolean isNeedKaptcha() {
		return this.needKaptcha;
	}

	public boolean isSupportCredit() {
		return this.isSupportCredit;
	}

	public boolean isUsable() {
		return this.usable;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	/**
	 * wepayId fills WALLET_ID. Enums are written as ordinals and booleans as 1/0, which is the
	 * form the Cursor constructor decodes.
	 */
	public ContentValues toContentValuesForNewInsert(final String wepayId) {
		final ContentValues contentValues = new ContentValues();

		contentValues.put(CardColumns.WALLET_ID.name(), wepayId);
		// WALLET_ID and ANDROID_ID are written here, but the Cursor constructor never reads them
		// back, and cardName is not written at all.
		contentValues.put(CardColumns.ANDROID_ID.name(), KeyStorage.getInstance().getDeviceNumber());
		contentValues.put(CardColumns.CARD_ID.name(), this.id);
		contentValues.put(CardColumns.BANK_CARD_NUMBER_DESC.name(), this.bankCardNumberDesc);
		contentValues.put(CardColumns.BANK_CODE.name(), this.bankCode);
		contentValues.put(CardColumns.NAME_DESC.name(), this.nameDesc);
		// Both enum fields must be non-null, since ordinal() is called on them.
		contentValues.put(CardColumns.BANK_CARD_TYPE.name(), this.bankCardType.ordinal());
		contentValues.put(CardColumns.BANK_NAME.name(), this.bankName);
		contentValues.put(CardColumns.BIND_STATUS.name(), this.bindStatus);
		contentValues.put(CardColumns.BANK_LOGO.name(), this.bankLogo);
		contentValues.put(CardColumns.BANK_LOGO_URL.name(), this.bankLogoUrl);
		contentValues.put(CardColumns.MEMBER_ID.name(), this.memberId);
		contentValues.put(CardColumns.PHONE_NUMBER.name(), this.phoneNumber);
		contentValues.put(CardColumns.USABLE_MESSAGE.name(), this.usableMessage);
		contentValues.put(CardColumns.BALANCE.name(), this.balance);
		contentValues.put(CardColumns.AVAIL_BANK_CARD_TYPE.name(), this.availBankCardType.ordinal());
		contentValues.put(CardColumns.CREATE_DATE_TIME.name(), this.createDateTime);
		contentValues.put(CardColumns.IS_ACTIVE.name(), this.active ? 1 : 0);
		contentValues.put(CardColumns.IS_DEFAULT_CARD.name(), this.defaultCard ? 1 : 0);
		contentValues.put(CardColumns.IS_BALANCE_FOOT.name(), this.isBalanceFoot ? 1 : 0);
		contentValues.put(CardColumns.IS_SUPPORT_CREDIT.name(), this.isSupportCredit ? 1 : 0);
		contentValues.put(CardColumns.IS_USABLE.name(), this.usable ? 1 : 0);
		contentValues.put(CardColumns.IS_NEED_KAPTCHA.name(), this.needKaptcha ? 1 : 0);
		contentValues.put(CardColumns.ID_CARD_NUM.name(), this.idCardNum);
		contentValues.put(CardColumns.LAST_USE_TIME.name(), this.lastUseTime);
		contentValues.put(CardColumns.WALLET_BIND_NUMBER.name(), this.walletBindNumber);

		return contentValues;
	}

	@Override
	public String toString() {
		// Locale.CHINA fixes the formatting locale; the output shows only the bank name, number
		// description and usable flag.
		return String.format(Locale.CHINA, "CardBean{ bankName : %s (%s), usable = %b }", this.bankName, this.bankCardNumberDesc, this.usable);
	}

	@Override
	public void writeToParcel(Parcel dest, int flagType) {
		dest.writeString(this.id);
		dest.writeString(this.bankCardNumberDesc);
		dest.writeString(this.bankCode);
		dest.writeString(this.nameDesc);
		dest.writeParcelable(this.bankCardType, flagType);
		dest.writeString(this.bankName);
		dest.writeString(this.bindStatus);
		dest.writeString(this.bankLogo);
		dest.writeString(this.bankLogoUrl);
		dest.writeString(this.memberId);
		dest.writeString(this.phoneNumber);
		dest.writeString(this.usableMessage);
		dest.writeString(this.balance);
		dest.writeParcelable(this.availBankCardType, flagType);
		dest.writeLong(this.createDateTime);
		dest.writeByte((byte) (this.active ? 1 : 0));
		dest.writeByte((byte) (this.defaultCard ? 1 : 0));
		dest.writeByte((byte) (this.isBalanceFoot ? 1 : 0));
		dest.writeByte((byte) (this.isSupportCredit ? 1 : 0));
		dest.writeByte((byte) (this.usable ? 1 : 0));
		dest.writeByte((byte) (this.needKaptcha ? 1 : 0));
		// cardName is written even when null; Parcel strings carry null through.
		dest.writeString(this.cardName);
		dest.writeString(this.idCardNum);
		dest.writeString(this.lastUseTime);
		dest.writeString(this.walletBindNumber);
	}
}
