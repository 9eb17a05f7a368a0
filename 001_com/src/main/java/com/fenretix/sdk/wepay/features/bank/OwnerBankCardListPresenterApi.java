/*
 * Presenter contract for the bank card list: fetching cards and exposing the list's adapter.
 */
package com.fenretix.sdk.wepay.features.bank;

import androidx.recyclerview.widget.RecyclerView;

import com.fenretix.sdk.wepay.platform.mvp.annotations.PresenterAPI;

@PresenterAPI
public interface OwnerBankCardListPresenterApi {

    void onHttpFetchAllCardList();

    RecyclerView.Adapter<?> getAdapter();
}
