/*
 * Presenter contract for the checkout counter: it holds the last used card and an initialized
 * flag, exposes a UI Handler, and starts the network calls that sync the payment method list,
 * confirm checkout (plain or with a kaptch), validate the payment password, query a bound card by
 * token, check paycode payment status and post a face photo. Several calls take a nullable Blocker
 * or Consumer callback.
 */
package com.fenretix.sdk.wepay.features.payment;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenretix.sdk.wepay.domain.bean.CardBean;
import com.fenretix.sdk.wepay.domain.bean.QueryBindCardByTokenBean;
import com.fenretix.sdk.wepay.kernel.biz.PayAuthTypeBizProxy;
import com.fenretix.sdk.wepay.platform.mvp.annotations.PresenterAPI;
import com.fenretix.utils.function.Blocker;
import com.fenretix.utils.function.Consumer;

/**
 * 收银台页
 */
@PresenterAPI
public interface CheckoutCounterPresenterApi {

    CardBean getLastUsedCardBean();

    void setLastUsedCardBean(CardBean lastUsedCardBean);

    void postBindNewBankCard(boolean recreate);

    Handler getUIHandler();

    boolean checkPreCheckoutCounterConfirm();

    void onHttpSyncPaymentMethodListData(
            @NonNull PayAuthTypeBizProxy bizProxy,
            boolean noDefaultSelectCard,
            boolean postUpdatePaymentMethodLabel,
            @Nullable Blocker finishRunnable
    );

    void onHttpCheckoutCounterConfirm(@Nullable Blocker finishRunnable);

    void onHttpCheckoutCounterKaptchConfirm(@Nullable Blocker finishRunnable);

    void onHttpValidatePaymentPassword(@Nullable Blocker finishRunnable);

    void checkOwnPaycodePaymentStatus(@Nullable Consumer<CardBean> consumer);

    boolean isInitialized();

    void setInitialized(boolean initialized);

    void onHttpQueryBindCardByTokenApi(@NonNull CardBean cardBean, @Nullable Blocker finishRunnable);

    /**
     * Differs from the overload above only in its callback, which receives a
     * QueryBindCardByTokenBean rather than taking no argument.
     */
    void onHttpQueryBindCardByTokenApi(@NonNull CardBean cardBean, @Nullable Consumer<QueryBindCardByTokenBean> consumer);


    void postScanFacePaymentPhoto(String base64ImageString);
}
