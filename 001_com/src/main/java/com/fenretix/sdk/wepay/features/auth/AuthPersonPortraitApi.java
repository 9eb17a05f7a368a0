/*
 * View callbacks used by the portrait-auth presenter: show a status hint, show the captured photo,
 * and finish after a successful authentication.
 */
package com.fenretix.sdk.wepay.features.auth;

import android.graphics.Bitmap;

import com.fenretix.sdk.wepay.features.AbstractWbxMixinDelegateViewApi;
import com.fenretix.sdk.wepay.platform.mvp.annotations.ViewAPI;

@ViewAPI
public interface AuthPersonPortraitApi extends AbstractWbxMixinDelegateViewApi {

    void setStateHint(String s);

    void setPhotoImage(Bitmap bitmap);

    void onSuccessAuthWithCallback();
}
