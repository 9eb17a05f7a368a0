/*
 * Immutable pairing of a personal authentication status with a merchant status and a flag for
 * whether face authentication is enabled; all three are set once in the constructor and exposed
 * through getters.
 */
package com.fenretix.sdk.wepay.domain.bean;

public final class PersonAuthBean {

    private final PersonAuthStatus personAuthStatus;
    private final MerchantStatus status;
    private final boolean enableFaceAuth;

    public PersonAuthBean(PersonAuthStatus personAuthStatus, MerchantStatus status, boolean enableFaceAuth) {
        this.personAuthStatus = personAuthStatus;
        this.status = status;
        this.enableFaceAuth = enableFaceAuth;
    }

    public PersonAuthStatus getPersonAuthStatus() {
        return personAuthStatus;
    }

    public MerchantStatus getStatus() {
        return status;
    }

    public boolean isEnableFaceAuth() {
        return enableFaceAuth;
    }
}
