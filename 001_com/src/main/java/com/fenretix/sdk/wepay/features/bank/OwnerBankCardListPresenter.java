/*
 * Presenter for the list of the user's own bound bank cards. onCreate creates an image loader and
 * the adapter that uses it, then wires item clicks to a delete-confirm dialog. On confirm, the
 * evoke data is rebuilt with the card id and the business moves on to the password check.
 * onHttpFetchAllCardList loads every bound card into that adapter, or tells the view to show its
 * placeholder, and onDestroy cancels the image loader.
 */
package com.fenretix.sdk.wepay.features.bank;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.fenretix.sdk.tracker.UserBehaviorTrackService;
import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.domain.bo.EncryptionBO;
import com.fenretix.sdk.wepay.features.AbstractWbxMixinDelegatePresenter;
import com.fenretix.sdk.wepay.kernel.biz.EvokeCode;
import com.fenretix.sdk.wepay.kernel.biz.bo.CheckPasswordType;
import com.fenretix.sdk.wepay.kernel.biz.bo.CurrentPaymentBO;
import com.fenretix.sdk.wepay.kernel.biz.bo.EvokeBO;
import com.fenretix.sdk.wepay.kernel.biz.bo.EvokePlusBO;
import com.fenretix.sdk.wepay.network.WbxImageLoader;
import com.fenretix.utils.extentions.MapX;
import com.fenretix.utils.extentions.ObjectX;

public class OwnerBankCardListPresenter extends AbstractWbxMixinDelegatePresenter<OwnerBankCardListApi> implements OwnerBankCardListPresenterApi {

    /**
     * Assigned only in onCreate, so getAdapter returns null if the view asks before the presenter
     * has been created.
     */
    private OwnerBankCardListAdapter mAdapter;
    private WbxImageLoader mWbxImageLoader;

    @Override
    public RecyclerView.Adapter<?> getAdapter() {
        return mAdapter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWbxImageLoader = new WbxImageLoader(getContext());
        mAdapter = new OwnerBankCardListAdapter(mWbxImageLoader);
        // Clicking a card asks for confirmation, then unbinding goes through the password check
        mAdapter.setItemClickListener(bean ->
                postShowAlertDialog(getContext().getString(R.string.wbx_sdk_delete_card), getContext().getString(R.string.wbx_sdk_cancel), getContext().getString(R.string.wbx_sdk_confirm), dialog ->
                        dialog.setOnConfirmClickListener(v -> {
                            // A card without an id does nothing on confirm: no loading indicator
                            // and no password check.
                            if (!TextUtils.isEmpty(bean.getId())) {
                                handlerLoading(true);
                                EvokeBO evoke = wbxBundle.getEvoke();
                                // The evoke tree is rebuilt from the inside out through copy with
                                // a map of overrides. bindCardId goes on the current payment, that
                                // payment goes on the plus BO, and the plus BO plus the
                                // UNBIND_BANK_CARD check type go on the evoke.
                                CurrentPaymentBO currentPaymentBo = evoke.getPlusBO().getCurrentPaymentBO().copy(MapX.toMap(Pair.create("bindCardId", bean.getId())));
                                EvokePlusBO plusBo = evoke.getPlusBO().copy(MapX.toMap(Pair.create("currentPaymentBO", currentPaymentBo)));
                                EvokeBO evokeBo = evoke.copy(MapX.toMap(
                                        Pair.create("checkPwdType", CheckPasswordType.UNBIND_BANK_CARD),
                                        Pair.create("plusBO", plusBo)));
                                // The password-check business receives the rebuilt evoke, so it
                                // knows which card to unbind and why the password is asked for.
                                wbxController.pushBusiness(EvokeCode.CHECK_PASSWORD, evokeBo).nextBusiness();
                            }
                        })));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loader only exists after onCreate, so cancel is run through safeRun rather than
        // called directly.
        ObjectX.safeRun(mWbxImageLoader, WbxImageLoader::cancel);
    }

    @Override
    public void onHttpFetchAllCardList() {

        handlerLoading(true);

        // Tracking points are logged under the current evoke code: one before the request, one on
        // success with the card count as dataSize, and one on failure with its cause.
        UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "准备发起获取银行卡列表请求");

        getWePayApi().getAllBankCards(EncryptionBO.enable(), (bean) -> {

            UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "获取银行卡列表请求成功", MapX.toMap(Pair.create("dataSize", bean.getBindCards().size())));

            handlerLoading(false);
            // With an empty list the adapter is left untouched, so rows from an earlier fetch stay
            // in it while the placeholder is shown. With three cards, setData gets all three and
            // the placeholder is hidden.
            boolean empty = bean.getBindCards().isEmpty();
            if (!empty) {
                mAdapter.setData(bean.getBindCards());
            }
            mViewAPI.onShowPlaceholderView(empty);
        }, failure -> {

            UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "获取银行卡列表请求失败", null, null, MapX.toMap(Pair.create("cause", failure.getCause())));

            handleFailure(failure);
        });
    }
}
