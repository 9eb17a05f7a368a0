/*
 * Presenter calls for face authentication: load the liveness image from a path, then upload it.
 */
package com.fenretix.sdk.wepay.features.auth;

import com.fenretix.sdk.wepay.platform.mvp.annotations.PresenterAPI;

@PresenterAPI
public interface AuthPersonPortraitPresenterApi {

    void onHttpAuthPerson();

    void setPortraitImageFile(String sensetimePath);
}
