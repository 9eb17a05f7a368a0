/*
 * An abstract base for authentication results that holds the wallet result, the list of auth item
 * names and whether a password is set. toBalance and toBalanceValue both read the wallet balance,
 * so wallet must be non-null before either is called.
 */
package com.fenretix.sdk.wepay.domain.bean;

import com.fenretix.sdk.wepay.domain.extentions.AmountX;
import com.fenretix.utils.extentions.StringX;

import java.util.List;

public abstract class BaseAuthResultBean {

	private final WalletResultBean wallet;
	private final List<String> authItems;
	private final boolean hasPassword;

	public BaseAuthResultBean(WalletResultBean wallet, List<String> authItems, boolean hasPassword) {
		this.wallet = wallet;
		this.authItems = authItems;
		this.hasPassword = hasPassword;
	}

	public List<String> getAuthItems() {
		return authItems;
	}

	public WalletResultBean getWallet() {
		return wallet;
	}

	public boolean isHasPassword() {
		return hasPassword;
	}

	public String toBalance() {
		// Passes the raw wallet balance through StringX.or with "0.00" as the fallback value.
		return StringX.or(wallet.getBalance(), "0.00");
	}

	public String toBalanceValue() {
		// Unlike toBalance, this passes the balance through AmountX.toAmount and supplies no
		// fallback of its own.
		return AmountX.toAmount(wallet.getBalance());
	}

	/**
	 * What the auth result holds, for the log lines of the biz functions.
	 */
	public String getContext() {
		return "wallet=" + wallet + ", authItems=" + authItems + ", hasPassword=" + hasPassword;
	}
}
