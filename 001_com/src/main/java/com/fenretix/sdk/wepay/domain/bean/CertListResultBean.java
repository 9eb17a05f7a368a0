/*
 * Pairs a list of certificate entries with a total count; the count is passed in, not derived from
 * the list size.
 */
package com.fenretix.sdk.wepay.domain.bean;

import java.io.Serializable;
import java.util.List;

public class CertListResultBean implements Serializable {
	private final List<CertItemBean> certItems;
	private final int totalCount;

	public CertListResultBean(List<CertItemBean> certItems, int totalCount) {
		this.certItems = certItems;
		this.totalCount = totalCount;
	}

	public List<CertItemBean> getCertItems() {
		return certItems;
	}

	public int getTotalCount() {
		return totalCount;
	}

}
