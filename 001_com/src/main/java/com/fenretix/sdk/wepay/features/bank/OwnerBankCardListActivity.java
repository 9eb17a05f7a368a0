package com.fenretix.sdk.wepay.features.bank;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.interfaces.Status;
import com.fenretix.sdk.wepay.kernel.biz.EvokeCode;
import com.fenretix.sdk.wepay.platform.app.WbxBizBaseAppCompatActivity;
import com.fenretix.sdk.wepay.platform.app.delegate.ScanField;
import com.fenretix.sdk.wepay.platform.mvp.annotations.InjectPresenter;
import com.fenretix.sdk.wepay.platform.mvp.annotations.InjectPresenterFiled;
import com.fenretix.utils.extentions.AndroidX;
import com.fenretix.utils.extentions.ViewX;

/**
 * 我的银行卡: the bound cards of the wallet, an "add card" row that starts the add-card business,
 * and a placeholder when no card is bound. Opening the page reports success to the caller.
 */
@ScanField
@InjectPresenter(OwnerBankCardListPresenter.class)
public class OwnerBankCardListActivity extends WbxBizBaseAppCompatActivity
        implements OwnerBankCardListApi, ViewX.OnClickRestrictedListener {

    /**
     * Filled in by the presenter injection named in the class annotation.
     */
    @InjectPresenterFiled
    private OwnerBankCardListPresenterApi mOwnerBankCardListPresenterApi;

    private RecyclerView mCardListRv;
    private View mPlaceholderView;
    private View mAddBankCardBtn;

    @Override
    public int getLayoutResourcesId() {
        return R.layout.wbx_sdk_activity_owner_bank_card_list;
    }

    @Override
    public void onInitView() {
        super.onInitView();
        mCardListRv = findViewById(R.id.cardListRv);
        mPlaceholderView = findViewById(R.id.placeholderView);
        mAddBankCardBtn = findViewById(R.id.addBankCardBtn);
    }

    @Override
    public void onInitViewData(Bundle savedInstanceState) {
        super.onInitViewData(savedInstanceState);
        getWbxSupportBar().getLabelTextView().setText(R.string.wbx_sdk_title_my_bank_card);
        mCardListRv.setLayoutManager(new LinearLayoutManager(this));
        mCardListRv.setAdapter(mOwnerBankCardListPresenterApi.getAdapter());
        // The page is open: the card list business succeeded.
        getWindow().getDecorView().post(() -> {
            if (!isFinishing()) {
                getWbxBizActivityDelegate().onCallback(Status.SUCCESS, "");
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cards may have been bound or unbound on the pages above; the list is fetched each time.
        mOwnerBankCardListPresenterApi.onHttpFetchAllCardList();
    }

    @Override
    public void onResume() {
        super.onResume();
        ViewX.setOnClickRestrictedListener(this, mAddBankCardBtn);
    }

    @Override
    public void onPause() {
        super.onPause();
        ViewX.setOnClickRestrictedListener(null, mAddBankCardBtn);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // On back, the business controller is disposed before the caller receives CANCEL with the
        // user-cancelled message.
        getWbxController().disposeBusinessController();
        getWbxBizActivityDelegate().onCallback(Status.CANCEL, getString(R.string.wbx_sdk_biz_callback_result_user_cancelled));
    }

    @Override
    public void onClickRestricted(View view) {
        // Clicks do nothing while the support bar blocks business access.
        if (!getWbxSupportBar().isAllowBizAccessing()) {
            return;
        }
        if (view == mAddBankCardBtn) {
            // Loading is shown first, then the add-card business is pushed on top of the current
            // evoke and started.
            getWbxFailureHandler().handlerLoading(true);
            getWbxController().pushBusiness(EvokeCode.ADD_BANK_CARD, getWbxBundle().getEvoke()).nextBusiness();
        }
    }

    @Override
    public void onShowPlaceholderView(boolean empty) {
        // The presenter may call this from any thread, so the views are switched on the UI
        // handler; exactly one of placeholder and list is visible.
        AndroidX.runOnUiThread(getUIHandler(), () -> {
            ViewX.visibleOrGone(mPlaceholderView, empty);
            ViewX.visibleOrGone(mCardListRv, !empty);
        });
    }
}
