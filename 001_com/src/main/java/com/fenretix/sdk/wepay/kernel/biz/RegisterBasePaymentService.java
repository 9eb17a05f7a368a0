/*
 * Fetches the payer's card list and balance before opening the checkout counter page, and folds
 * the result into the node's evoke object. On success it also picks a default auth mode when none
 * was set, then stores the updated object back into the business node. On success or failure it
 * opens the checkout counter page on the main thread through uiHandler. On failure the node's
 * evoke object is left as it was.
 */
package com.fenretix.sdk.wepay.kernel.biz;

import android.util.Pair;

import com.fenretix.sdk.tracker.UserBehaviorTrackService;
import com.fenretix.sdk.wepay.domain.bean.CardBean;
import com.fenretix.sdk.wepay.domain.extentions.AmountX;
import com.fenretix.sdk.wepay.kernel.biz.bo.EvokeBO;
import com.fenretix.sdk.wepay.platform.app.Navigation;
import com.fenretix.utils.extentions.AndroidX;
import com.fenretix.utils.extentions.ListX;
import com.fenretix.utils.extentions.MapX;

public abstract class RegisterBasePaymentService extends RegisterBaseService {

    @Override
    public void handleBusiness() {
        super.handleBusiness();
        // A one-element array lets both lambdas replace the evoke object, because captured locals
        // must be effectively final.
        final EvokeBO[] bos = {businessNode.getEvoke()};
        // The balance passed in is the one already held in the evoke's payment account, so the
        // fetch starts from the caller's known value.
        final PaymentMethodImpl paymentV2 = new PaymentMethodImpl(bos[0].getToken(), bos[0].getPlusBO().getPaymentAccountBO().getBalance(), bos[0].getPayMode(), null, true, false);
        paymentV2.onFetch((cards, balance, supportCredit) -> {
            UserBehaviorTrackService.point(getEvokeCode().name(), getClass().getCanonicalName() + ":获取卡片列表成功");
            // Three nested copy calls rebuild the chain evoke → plusBO → paymentAccountBO, so the
            // card list, raw balance, its AmountX amount form and the credit flag all land at the
            // innermost level.
            bos[0] = bos[0].copy(MapX.toMap(
                    new Pair<>("plusBO", bos[0].getPlusBO().copy(MapX.toMap(
                            new Pair<>("paymentAccountBO", bos[0].getPlusBO().getPaymentAccountBO().copy(MapX.toMap(
                                    new Pair<>("cardList", cards),
                                    new Pair<>("balance", balance),
                                    new Pair<>("balanceValue", AmountX.toAmount(balance)),
                                    new Pair<>("supportCredit", supportCredit)
                            )))
                    )))
            ));

            // A mode is derived only when the caller left it UNKNOWN; for example, cards [unusable
            // A, usable B that needs kaptcha] in a cash-counter business give KAPTCHA_AUTH, the
            // same cards outside one give PAY_PASSWORD, and no usable card at all also gives
            // PAY_PASSWORD.
            if (bos[0] != null && bos[0].getOriginPayMode() == PayAuthTypeBizProxy.UNKNOWN) {
                final CardBean candidate = ListX.find(cards, CardBean::isUsable);
                final boolean isCheckoutCounterBiz = businessNode.getEvokeCode().isCashCounterBiz();
                final PayAuthTypeBizProxy payMode;
                if (candidate != null && candidate.isNeedKaptcha() && isCheckoutCounterBiz) {
                    payMode = PayAuthTypeBizProxy.KAPTCHA_AUTH;
                } else {
                    payMode = PayAuthTypeBizProxy.PAY_PASSWORD;
                }
                bos[0] = bos[0].copy(MapX.toMap(
                        new Pair<>("originPayMode", payMode),
                        new Pair<>("payMode", payMode)
                ));
            }
            // The node must hold the new evoke object before navigation, since the checkout page
            // is handed businessNode.
            businessNode.setEvoke(bos[0]);
            AndroidX.runOnUiThread(uiHandler, () -> Navigation.goCheckoutCounterPage(getTopActivity(), getOriginEvokeCode(), businessNode));
        }, failure -> {
            UserBehaviorTrackService.point(getEvokeCode().name(), getClass().getCanonicalName() + ":获取卡片列表失败",
                    null, null, MapX.toMap("cause", failure.getCause()));
            // The payment helper's alert dialog is dismissed before the page opens.
            paymentV2.disposeAlertDialog();
            // 获取卡片列表失败时仍在主线程打开收银台
            AndroidX.runOnUiThread(uiHandler, () -> Navigation.goCheckoutCounterPage(getTopActivity(), getOriginEvokeCode(), businessNode));
        });
    }
}
