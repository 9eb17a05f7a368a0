/*
 * View contract a presenter drives for the payment-code screen: showing or clearing the code
 * image, setting the default bound card, finishing the activity, and checking whether it was
 * destroyed.
 */
package com.fenretix.sdk.wepay.features.paycode;

import com.fenretix.sdk.wepay.domain.bean.CardBean;
import com.fenretix.sdk.wepay.features.AbstractWbxViewApi;
import com.fenretix.sdk.wepay.kernel.biz.paycode.PaycodeEntity;
import com.fenretix.sdk.wepay.platform.mvp.annotations.ViewAPI;

/**
 * 【微包】
 * 产品名称：自有包
 * 付款码Activity
 */
@ViewAPI
public interface OwnPaycodeDisplayApi extends AbstractWbxViewApi {
    boolean isDestroy();
    void    postClearCodeImage();
    void    postDisplayPaycode(PaycodeEntity item);
    void    setDefaultBindCard(CardBean item);
    void finishOwnPaycodeActivity();
}
