/*
 * Logs the context of a ValidateAndQueryInfoResultBean at verbose level and returns the argument
 * unchanged, null included; the private constructor leaves INSTANCE as the only instance.
 */
package com.fenretix.sdk.wepay.kernel.biz;

import com.fenretix.sdk.wepay.domain.bean.ValidateAndQueryInfoResultBean;
import com.fenretix.sdk.wepay.utlis.PLogUtil;
import com.fenretix.utils.function.Function;

/**
 * <p>根据支付序号查询订单+钱包校验</p>
 */
public final class ValidateAndQueryInfoFunction implements Function {
    public static final ValidateAndQueryInfoFunction INSTANCE = new ValidateAndQueryInfoFunction();

    private ValidateAndQueryInfoFunction(){
    }

    @Override
    public Object apply(Object arg) {
        // An argument that is neither null nor this bean type throws ClassCastException here,
        // before anything is logged.
        ValidateAndQueryInfoResultBean r = (ValidateAndQueryInfoResultBean) arg;
        PLogUtil.vv("进行订单信息查询并进行钱包查询：", r == null ? null : r.getContext());
        return r;
    }
}
