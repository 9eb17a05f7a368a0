/*
 * Carries the raw strings of a person-authentication response and maps them in toBean to a
 * PersonAuthBean: the two status strings become enums and the face-auth flag becomes a boolean.
 */
package com.fenretix.sdk.wepay.domain.entity;

import com.fenretix.sdk.wepay.domain.bean.MerchantStatus;
import com.fenretix.sdk.wepay.domain.bean.PersonAuthBean;
import com.fenretix.sdk.wepay.domain.bean.PersonAuthStatus;
import com.fenretix.utils.extentions.StringX;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class PersonAuthEntity implements Serializable {
    private final String personRzStatus;
    /**
     * Filled from "enableFaceAuth" or, failing that, from "needPersonRz", so either reply shape
     * lands here.
     */
    @SerializedName(value = "enableFaceAuth", alternate = "needPersonRz")
    private final String enableFaceAuth;
    private final String status;

    public PersonAuthEntity(final String personRzStatus, final String enableFaceAuth, final String status) {
        this.personRzStatus = personRzStatus;
        this.enableFaceAuth = enableFaceAuth;
        this.status = status;
    }

    public String getEnableFaceAuth() {
        return enableFaceAuth;
    }

    public String getPersonRzStatus() {
        return personRzStatus;
    }

    public String getStatus() {
        return status;
    }

    public PersonAuthBean toBean() {
        // The bean takes personRzStatus first, then status, then the flag, an order that differs
        // from the field order.
        return new PersonAuthBean(
                PersonAuthStatus.toEnum(personRzStatus),
                MerchantStatus.toEnum(status),
                StringX.yesOrNoToBool(enableFaceAuth)
        );
    }
}
