package com.fenretix.sdk.wepay.platform.app;

import android.os.Handler;

import com.fenretix.sdk.wepay.platform.app.delegate.WbxBizActivityDelegate;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxBundleActivityDelegate;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxControllerActivityDelegate;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxFailureHandlerActivityDelegate;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxSupportBarActivityDelegate;

/**
 * A business page that hosts the mixed-in delegates: its evoke data, the business controller,
 * the result callback, the support bar and failure handling.
 */
public interface WbxMixinDelegate {

    /**
     * Each getter returns one delegate the page mixes in, so shared code can reach it through this
     * interface without knowing the concrete activity.
     */
    WbxBundleActivityDelegate getWbxBundle();

    WbxControllerActivityDelegate getWbxController();

    WbxBizActivityDelegate getWbxBizActivityDelegate();

    WbxSupportBarActivityDelegate getWbxSupportBar();

    WbxFailureHandlerActivityDelegate getWbxFailureHandler();

    /**
     * The handler the page hands out to its delegates for posting work.
     */
    Handler getUIHandler();
}
