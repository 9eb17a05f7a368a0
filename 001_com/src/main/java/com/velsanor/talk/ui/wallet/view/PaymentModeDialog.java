/*
 * Shows a bottom-anchored dialog with an amount header, a close button and a non-scrolling list of
 * payment modes. The constructor inflates the layout, binds the views and builds the adapter over
 * the shared modes list, so the chainable setters work right after construction. setPaymentModes
 * refills that list in place and refreshes the adapter. show only displays the dialog for a
 * non-finishing Activity context.
 */
package com.velsanor.talk.ui.wallet.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.wallet.adapter.PaymentModeAdapter;
import com.velsanor.talk.ui.wallet.model.PaymentModeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 支付方式选择弹框。
 */
public class PaymentModeDialog extends Dialog {
    /**
     * Kept for the layout manager and for the Activity check in show.
     */
    Context context;
    ImageView closeButton;
    TextView amountText;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, never replaced,
     * so the adapter sees each change.
     */
    List<PaymentModeBean> modes = new ArrayList<>();
    RecyclerView modeList;
    PaymentModeAdapter modeAdapter;

    public PaymentModeDialog(Context context) {
        this(context, R.style.Theme_Design_Light_BottomSheetDialog);
    }

    public PaymentModeDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        // With a null context no views are bound, and every setter then does nothing.
        setupDialog(context);
    }

    // 定义弹框
    private void setupDialog(Context context) {
        if (context == null) {
            return;
        }
        // The cast needs the layout's root to be a LinearLayout. Inflated without a parent, so the
        // size comes from the window attributes set below.
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_payment_mode, null);
        if (view != null) {
            bindViews(view);
            setContentView(view);
            // Outside taps do not dismiss it; the close button cancels it.
            setCanceledOnTouchOutside(false);
            Window window = getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.PaymentModeDialogStyle);
                WindowManager.LayoutParams lp = window.getAttributes();
                if (lp != null) {
                    lp.x = 0;
                    // Because gravity is BOTTOM, this offset is measured from the bottom edge.
                    lp.y = -20;
                    // Full screen width in pixels, with the height wrapping the content.
                    lp.width = context.getResources().getDisplayMetrics().widthPixels;
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    view.measure(0, 0);
                    lp.alpha = 9f;
                    window.setAttributes(lp);
                }
            }
        }
    }

    private void bindViews(View view) {
        amountText = (TextView) view.findViewById(R.id.txt_crash);
        closeButton = (ImageView) view.findViewById(R.id.img_close);
        modeList = (RecyclerView) view.findViewById(R.id.rcy_mode);

        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//关闭dialog
                    if (PaymentModeDialog.this != null && PaymentModeDialog.this.isShowing()) {
                        cancel();
                    }
                }
            });
        }

        if (context != null && modeList != null) {

            modeList.setHasFixedSize(true);
            // Vertical scrolling is disabled, so every row is laid out inside the dialog.
            modeList.setLayoutManager(new LinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            modeAdapter = new PaymentModeAdapter(R.layout.item_payment_mode, modes);
            modeList.setAdapter(modeAdapter);
        }
    }

    // 设置支付金额。
    public PaymentModeDialog setAmount(String amount) {

        if (amountText != null) {

            // Null or empty shows "￥0.00"; "12.5" shows "￥12.5" with no formatting.
            amountText.setText("￥" + (TextUtils.isEmpty(amount) ? "0.00" : amount));
        }
        return this;
    }

    // 设置支付方式。
    public PaymentModeDialog setPaymentModes(List<PaymentModeBean> list, boolean isWithdrawalPage) {

        // A null list leaves the current modes unchanged.
        if (list == null) {
            return this;
        }
        if (modes != null && !modes.isEmpty()) {
            modes.clear();
        }
        //统计类型为 "2" 的支付方式数量。
        int pos = 0;
        for (PaymentModeBean paymentModeBean : list) {
            // Null entries are not counted but are still copied into modes.
            if (paymentModeBean != null && TextUtils.equals("2", paymentModeBean.getMode())) {
                pos++;
            }
        }
        // Example: two mode "2" entries on the withdrawal page, last mode "1": a mode "3" item is
        // appended. An empty list uses a blank bean, so the item is still added.
        if (pos < 3) {
            //不足 3 个时，在末尾追加“添加银行卡”项。
            PaymentModeBean lastPaymentModeBean = null;

            if (!list.isEmpty()) {
                lastPaymentModeBean = list.get(list.size() - 1);
            } else {
                lastPaymentModeBean = new PaymentModeBean();
            }
            if (isWithdrawalPage && !TextUtils.equals(lastPaymentModeBean.getMode(), "3")) {

                PaymentModeBean addBtn = new PaymentModeBean();
                addBtn.setMode("3");//添加按钮
                addBtn.setModeName("添加银行卡");
                // Appended to the caller's list, so that list grows as well.
                list.add(list.size(), addBtn);
            }
        }
        if (modes != null) {
            modes.addAll(list);
        }
        if (modeAdapter != null) {

            // Full refresh, since the whole list was replaced.
            modeAdapter.notifyDataSetChanged();
        }
        return this;
    }

    // 设置点击监听器。
    public PaymentModeDialog setOnItemClickListener(BaseQuickAdapter.OnItemClickListener listener) {

        // A null listener keeps any earlier one.
        if (modeAdapter != null && listener != null) {

            modeAdapter.setOnItemClickListener (listener);
        }
        return this;
    }

    @Override
    public void show() {

        if (context!=null && context instanceof Activity) {

            // Skips a finishing Activity and a second show while visible; non-Activity contexts
            // never show.
            if (!((Activity) context).isFinishing()&&!isShowing()) {

                super.show();
            }
        }
    }
}
