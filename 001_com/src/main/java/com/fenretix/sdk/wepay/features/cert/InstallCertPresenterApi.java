/*
 * Presenter operations called by the certificate page: reading and advancing paging state,
 * requesting the enabling SMS, and running the paged certificate list query.
 */
package com.fenretix.sdk.wepay.features.cert;

import com.fenretix.sdk.wepay.domain.bean.CertListResultBean;
import com.fenretix.sdk.wepay.domain.bo.PageRequestBO;
import com.fenretix.sdk.wepay.platform.mvp.annotations.PresenterAPI;
import com.fenretix.utils.function.Consumer;

@PresenterAPI
public interface InstallCertPresenterApi {
    PageRequestBO getPageRequest();

    int getTotalCount();

    void increasePageIndex();

    void onHttpAuthSms();

    void onHttpQueryCertList(Consumer<CertListResultBean> consumer);
}
