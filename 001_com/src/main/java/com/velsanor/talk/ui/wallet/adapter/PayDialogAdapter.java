package com.velsanor.talk.ui.wallet.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.wallet.model.PayDialogBean;

import java.util.List;

/**
 * Rows of the pay dialog's order page ("订单信息", "支付方式" …); when the balance does not cover
 * the amount, the payment-mode row says so.
 */
public class PayDialogAdapter extends BaseQuickAdapter<PayDialogBean, BaseViewHolder> {

    /**
     * Starts as true, so nothing is appended until the dialog reports a shortfall.
     */
    private boolean mRemainingSumAdequate = true;

    public PayDialogAdapter(int layoutResId, List<PayDialogBean> data) {
        super(layoutResId, data);
    }

    /**
     * Only rows bound after this call show the change.
     */
    public void setmRemainingSumAdequate(boolean adequate) {
        this.mRemainingSumAdequate = adequate;
    }

    @Override
    protected void convert(BaseViewHolder helper, PayDialogBean item) {
        helper.setText(R.id.txt_name, item.getName());
        // The last row is taken to be the payment-mode row, so it must stay last in the data list.
        boolean modeRow = helper.getAdapterPosition() == getData().size() - 1;
        helper.setText(R.id.txt_value, item.getValue() + (modeRow && !mRemainingSumAdequate ? "（余额不足）" : ""));
    }
}
