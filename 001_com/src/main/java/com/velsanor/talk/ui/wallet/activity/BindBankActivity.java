package com.velsanor.talk.ui.wallet.activity;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.bean.BankCardBean;
import com.velsanor.talk.ui.payment.api.WalletApi;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.model.ToolBarOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的银行卡：已绑定的卡（长按解绑）和添加银行卡入口。
 */
public class BindBankActivity extends BaseActivity {

    /**
     * Backing list of the adapter. It is cleared and refilled in place, so the adapter keeps the
     * same list.
     */
    private final List<BankCardBean.ResultDataEntity.ListEntity> cards = new ArrayList<>();
    private BaseQuickAdapter<BankCardBean.ResultDataEntity.ListEntity, BaseViewHolder> adapter;
    /**
     * Holder info from the last card query, passed to the add-card page. It is null until a query
     * succeeds.
     */
    private BankCardBean.ResultDataEntity.UserEntity userEntity;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_bank;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        setToolBar((MyToolbar) findViewById(R.id.mToolbar), new ToolBarOptions());
        RecyclerView recyclerView = findViewById(R.id.mRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<BankCardBean.ResultDataEntity.ListEntity, BaseViewHolder>(R.layout.item_bank_card, cards) {
            @Override
            protected void convert(BaseViewHolder helper, BankCardBean.ResultDataEntity.ListEntity item) {
                // A null card number counts as empty, so the mask is followed by nothing.
                String number = item.getCardNumber() == null ? "" : item.getCardNumber();
                helper.setText(R.id.txt_bank_name, item.getBankName());
                // Only the last four characters are shown; four or fewer are shown whole. Example:
                // "6222000011112222" shows as "**** **** **** 2222".
                helper.setText(R.id.txt_card_number, "**** **** **** " + (number.length() > 4 ? number.substring(number.length() - 4) : number));
            }
        };
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter a, View view, int position) {
                // The card is captured now, so the dialog unbinds this card even if the list
                // reloads before the user confirms.
                final BankCardBean.ResultDataEntity.ListEntity card = cards.get(position);
                showHintDialog("提示", "确定解绑该银行卡？", "取消", null, "解绑", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        unbind(card);
                    }
                });
                // Returning true marks the long press as handled.
                return true;
            }
        });
        recyclerView.setAdapter(adapter);
        findViewById(R.id.btn_add_bank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddBankCardActivity.start(BindBankActivity.this, userEntity);
            }
        });
    }

    /**
     * Reloads on every resume, so a card added on the add-card page shows on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadCards();
    }

    private void loadCards() {
        WalletApi.queryBankCard(this, new AccountApi.ResultCallback<BankCardBean>() {
            @Override
            public void onSuccess(BankCardBean result) {
                // Cleared first, so a result without data or without a list leaves the page empty
                // rather than showing the old cards.
                cards.clear();
                if (result != null && result.getResultData() != null) {
                    if (result.getResultData().getList() != null) {
                        cards.addAll(result.getResultData().getList());
                    }
                    // userEntity is replaced only when result data is present. A failed query
                    // keeps the previous value.
                    userEntity = result.getResultData().getUser();
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String code, String msg) {
                ToastUtils.show(msg);
            }
        });
    }

    private void unbind(BankCardBean.ResultDataEntity.ListEntity card) {
        // A card without an id is never sent for unbinding.
        if (TextUtils.isEmpty(card.getId())) {
            return;
        }
        WalletApi.unbindBankCard(card.getId(), new AccountApi.ResultCallback<Void>() {
            @Override
            public void onSuccess(Void v) {
                ToastUtils.show("解绑成功");
                // Reloads from the server instead of removing the card locally, so the list
                // matches the server.
                loadCards();
            }

            @Override
            public void onFailed(String code, String msg) {
                ToastUtils.show(msg);
            }
        });
    }
}
