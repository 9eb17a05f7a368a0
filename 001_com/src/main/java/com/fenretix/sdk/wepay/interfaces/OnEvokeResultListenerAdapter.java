/*
 * Gives an empty body to every OnEvokeResultListener method, so a caller can subclass it and
 * override only the results it cares about, including the general onEvokeResult. Because it is
 * concrete, any method added to the interface must also get a body here or this class stops
 * compiling.
 */
package com.fenretix.sdk.wepay.interfaces;

/**
 * Non-abstract, so it can also be instantiated directly as a listener that ignores every result.
 */
public class OnEvokeResultListenerAdapter implements OnEvokeResultListener {
    @Override
    public void onVerifyCertResult(Status status, String msg) {

    }

    @Override
    public void onAuthPersonResult(Status status, String msg) {

    }

    @Override
    public void onFirstPasswordResult(Status status, String msg) {

    }

    @Override
    public void onValidatePasswordResult(Status status, String msg) {

    }

    @Override
    public void onAppPayResult(Status status, String msg) {

    }

    @Override
    public void onWebPayResult(Status status, String msg) {

    }

    @Override
    public void onTransferResult(Status status, String msg) {

    }

    @Override
    public void onRechargeResult(Status status, String msg) {

    }

    @Override
    public void onWithholdingResult(Status status, String msg) {

    }

    @Override
    public void onRedPacketResult(Status status, String msg) {

    }

    @Override
    public void onAccessCardListResult(Status status, String msg) {

    }

    @Override
    public void onAccessOwnPaycodeResult(Status status, String msg) {

    }

    @Override
    public void onAccessSafetyResult(Status status, String msg) {

    }

    @Override
    public void onValueAddedResult(Status status, String msg) {

    }

    @Override
    public void onInstallCerResult(Status status, String msg) {

    }

    @Override
    public void onManualCheckCerResult(Status status, String msg) {

    }

    @Override
    public void onAutoCheckCerResult(Status status, String msg) {

    }

    @Override
    public void onOnlinePayResult(Status status, String msg) {

    }

    /**
     * Also empty, so overriding it is optional; results delivered here are dropped unless a
     * subclass handles them.
     */
    @Override
    public void onEvokeResult(AuthType type, Status status, String msg) {

    }
}
