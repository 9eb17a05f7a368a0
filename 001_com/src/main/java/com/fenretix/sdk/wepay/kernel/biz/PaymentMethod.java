/*
 * Declares one fetch operation that reports through two callbacks: a success consumer over a
 * CardBean list, a String and a Boolean, and a Failure consumer.
 */
package com.fenretix.sdk.wepay.kernel.biz;

import com.fenretix.sdk.wepay.domain.bean.CardBean;
import com.fenretix.sdk.wepay.platform.exception.Failure;
import com.fenretix.utils.function.Consumer;
import com.fenretix.utils.function.Consumer2;

import java.util.List;

public interface PaymentMethod{
    void onFetch(Consumer2<List<CardBean>, String, Boolean> onSuccess, Consumer<Failure> onFailure);
}
