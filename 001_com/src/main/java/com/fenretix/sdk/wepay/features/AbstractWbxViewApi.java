/*
 * Empty base view interface that bounds the presenters' type parameter.
 */
package com.fenretix.sdk.wepay.features;

import com.fenretix.sdk.wepay.platform.mvp.annotations.ViewAPI;

@ViewAPI
public interface AbstractWbxViewApi {

}
