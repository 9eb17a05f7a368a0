package com.velsanor.talk.ui.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.payment.api.WalletApi;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.wallet.bean.BillDetailsResponse;
import com.velsanor.talk.ui.wallet.model.WalletDetailsResponse;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.model.ToolBarOptions;

/**
 * 账单详情：一笔账单的类型、金额、状态、时间、单号和交易后的余额。
 */
public class BillDetailActivity extends BaseActivity {

    /**
     * Extra key for the bill. start and initPresenter must use the same key.
     */
    private static final String KEY_BILL = "bill";

    private WalletDetailsResponse.ResultDataEntity.DataListEntity bill;

    /**
     * The bill travels as a Serializable extra and is read back with getSerializableExtra.
     * DataListEntity therefore has to stay serializable.
     */
    public static void start(Context context, WalletDetailsResponse.ResultDataEntity.DataListEntity bill) {
        Intent intent = new Intent(context, BillDetailActivity.class);
        intent.putExtra(KEY_BILL, bill);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bill_detail;
    }

    @Override
    public void initPresenter() {
        bill = (WalletDetailsResponse.ResultDataEntity.DataListEntity) getIntent().getSerializableExtra(KEY_BILL);
    }

    @Override
    public void initView() {
        setToolBar((MyToolbar) findViewById(R.id.mToolbar), new ToolBarOptions());
        // Opened without a bill, the page shows only the toolbar and sends no request.
        if (bill == null) {
            return;
        }
        // The list entry supplies only the id and trade number. Every displayed field comes from
        // this detail request.
        WalletApi.getBillDetails(this, bill.getId(), bill.getTradeno(), new AccountApi.ResultCallback<BillDetailsResponse>() {
            @Override
            public void onSuccess(BillDetailsResponse response) {
                BillDetailsResponse.ResultDataEntity detail = response != null ? response.getResultData() : null;
                // With no result data, the fields keep whatever the layout set.
                if (detail == null) {
                    return;
                }
                setText(R.id.txt_type_name, detail.getTypeName());
                setText(R.id.txt_money, detail.getOperateMoney());
                setText(R.id.txt_status, detail.getTradeStatus());
                setText(R.id.txt_time, detail.getCreatetime());
                setText(R.id.txt_tradeno, detail.getTradeno());
                setText(R.id.txt_balance, detail.getBalance());
            }

            @Override
            public void onFailed(String code, String msg) {
                ToastUtils.show(msg);
            }
        });
    }

    /**
     * A null text shows as empty in a TextView.
     */
    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }
}
