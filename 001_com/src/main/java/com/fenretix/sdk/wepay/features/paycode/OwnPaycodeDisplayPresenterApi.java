/*
 * Commands the own-paycode screen sends its presenter: show or rotate the current paycode, start,
 * resume or stop order-token polling, load bound cards, mark the shown code used, and link the
 * parent paycode presenter.
 */
package com.fenretix.sdk.wepay.features.paycode;

import com.fenretix.sdk.wepay.kernel.biz.paycode.PaycodeEntity;
import com.fenretix.sdk.wepay.platform.mvp.annotations.PresenterAPI;

@PresenterAPI
public interface OwnPaycodeDisplayPresenterApi {

    void postDisplayPaycode();

    void postUpdateDisplayPaycode();

    void fetchQueryPaycodeOrderToken();

    void httpRequestPaycodeQueryPaymentModelList();

    PaycodeEntity getCurrentPaycode();

    void injectOwnPaycodePresenterApi(OwnPaycodePresenterApi ownPaycodePresenterApi);

    void postDeleteInvalidPaycode();

    void restartQueryPaycodeOrderTokenHandlerMessages();

    void stopQueryPaycodeOrderTokenHandlerMessages();
}
