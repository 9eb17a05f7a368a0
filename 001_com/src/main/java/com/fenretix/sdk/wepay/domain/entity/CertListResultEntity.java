/*
 * Pairs a list of CertItemEntity items with a total count, and toBean converts each item with
 * CertItemEntity.toBean into a CertListResultBean.
 */
package com.fenretix.sdk.wepay.domain.entity;

import com.fenretix.sdk.wepay.domain.bean.CertListResultBean;
import com.fenretix.utils.extentions.ListX;

import java.io.Serializable;
import java.util.List;

public class CertListResultEntity implements Serializable {

    private final List<CertItemEntity> certItems;
    /**
     * Stored separately from the list; nothing here ties it to certItems.size().
     */
    private final int totalCount;

    public CertListResultEntity(List<CertItemEntity> certItems, int totalCount) {
        this.certItems = certItems;
        this.totalCount = totalCount;
    }

    public List<CertItemEntity> getCertItems() {
        return certItems;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public CertListResultBean toBean() {
        return new CertListResultBean(ListX.map(certItems, CertItemEntity::toBean), this.totalCount);
    }
}
