/*
 * Stores six agreement values as constructed, and toBean converts them into an AgreementBean,
 * turning the confirm and readTheWhole texts into booleans.
 */
package com.fenretix.sdk.wepay.domain.entity;

import com.fenretix.sdk.wepay.domain.bean.AgreementBean;
import com.fenretix.utils.extentions.StringX;

import java.io.Serializable;
import java.util.Locale;

public class AgreementEntity implements Serializable {

    /**
     * Kept as text here; toBean counts only a case-insensitive "true" as set.
     */
    private final String confirm;
    private final String title;
    private final String tips;
    private final String id;
    private final String readTheWhole;
    private final String url;

    public AgreementEntity(String id, String url, String title, String tips, String confirm, String readTheWhole) {
        this.id = id;
        this.url = url;
        this.title = title;
        this.tips = tips;
        this.confirm = confirm;
        this.readTheWhole = readTheWhole;
    }

    /**
     * Null id, url, title and tips turn into empty strings. A null confirm or readTheWhole
     * counts as false.
     */
    public AgreementBean toBean() {
        // Lower-casing with Locale.ROOT keeps the match independent of the device locale, so
        // "TRUE" and "True" give true while "yes", "1" or "" give false.
        return new AgreementBean(
                StringX.or(id, StringX.empty()),
                StringX.or(url, StringX.empty()),
                StringX.or(title, StringX.empty()),
                StringX.or(tips, StringX.empty()),
                confirm != null && "true".equals(confirm.toLowerCase(Locale.ROOT)),
                readTheWhole != null && "true".equals(readTheWhole.toLowerCase(Locale.ROOT))
        );
    }
}
