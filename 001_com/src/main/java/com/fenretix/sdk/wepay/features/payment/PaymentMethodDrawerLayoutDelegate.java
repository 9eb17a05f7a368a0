/*
 * Contract for the side drawer that lists payment methods: enter and leave animations with start
 * and end callbacks, access to its list adapter, and marking the selected card.
 */
package com.fenretix.sdk.wepay.features.payment;

import com.fenretix.sdk.wepay.domain.bean.CardBean;
import com.fenretix.utils.function.Blocker;

/**
 * 支付方式的选择界面
 */
public interface PaymentMethodDrawerLayoutDelegate {

    void startDrawerLayoutEnterPageAnimate(Blocker onStartRunnable, Blocker onEndRunnable);

    void startDrawerLayoutLeavePageAnimate(Blocker onStartRunnable, Blocker onEndRunnable);

    PaymentMethodListAdapter getAdapter();

    void setLastPosition(CardBean cardBean);

}
