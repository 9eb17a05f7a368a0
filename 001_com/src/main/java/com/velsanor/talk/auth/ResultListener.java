package com.velsanor.talk.auth;

import com.tencent.soter.wrapper.wrap_callback.SoterProcessKeyPreparationResult;

public interface ResultListener {
    /**
     * Delivers the outcome of preparing the fingerprint auth key for the (salted) pay password.
     */
    void onResult(String password, boolean result, SoterProcessKeyPreparationResult preparationResult);
}
