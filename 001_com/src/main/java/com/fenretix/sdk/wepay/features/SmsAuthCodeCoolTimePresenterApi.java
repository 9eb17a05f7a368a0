/*
 * Presenter contract for the SMS code cooldown: start a per-second countdown, stop it, and ask
 * whether one is running.
 */
package com.fenretix.sdk.wepay.features;

import com.fenretix.sdk.wepay.platform.mvp.annotations.PresenterAPI;
import com.fenretix.utils.function.Consumer;

@PresenterAPI
public interface SmsAuthCodeCoolTimePresenterApi {

    void startSmsCodeCoolTimer(Consumer<Integer> callback);

    void disposeTimer();

    boolean isCooling();
}
