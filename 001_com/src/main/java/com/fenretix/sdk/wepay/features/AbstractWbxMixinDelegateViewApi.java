/*
 * Joins the base view contract with the delegate getters presenters read in onCreate.
 */
package com.fenretix.sdk.wepay.features;

import com.fenretix.sdk.wepay.platform.app.WbxMixinDelegate;
import com.fenretix.sdk.wepay.platform.mvp.annotations.ViewAPI;

@ViewAPI
public interface AbstractWbxMixinDelegateViewApi extends AbstractWbxViewApi, WbxMixinDelegate {
}
