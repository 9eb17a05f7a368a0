/*
 * Logs the context of a PaycodeAuthItemsResultBean at verbose level and returns the same object
 * unchanged, so it can sit in a chain of functions without altering the data. A null argument
 * passes through and is logged as null, and the private constructor leaves INSTANCE as the only
 * instance.
 */
package com.fenretix.sdk.wepay.kernel.biz;

import com.fenretix.sdk.wepay.domain.bean.PaycodeAuthItemsResultBean;
import com.fenretix.sdk.wepay.utlis.PLogUtil;
import com.fenretix.utils.function.Function;

/**
 * <p>获取免密协议待开通列表</p>
 */
public final class PaycodeAuthItemsFunction implements Function {
    public static final PaycodeAuthItemsFunction INSTANCE = new PaycodeAuthItemsFunction();

    private PaycodeAuthItemsFunction(){
    }

    @Override
    public Object apply(Object arg) {
        PaycodeAuthItemsResultBean r = (PaycodeAuthItemsResultBean) arg;
        PLogUtil.vv("进行免密协议预开通：", r == null ? null : r.getContext());
        return r;
    }
}
