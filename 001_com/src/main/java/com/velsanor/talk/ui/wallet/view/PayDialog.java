/*
 * A bottom-sheet payment dialog that moves the user through three screens inside one content
 * container: a list of payment modes, an order confirmation page, and a password entry view.
 * Callers configure it through chained setters for the amount, order info, modes and listeners.
 * Picking a mode builds two order rows and slides to the confirmation page, where the pay button
 * either hands the chosen mode to a listener or moves on to fingerprint opening or password entry.
 * The fields passwordShown and orderInfoShown record which screen is visible; each switch method
 * flips its flag after swapping the container's child, and the back key reads them to step back
 * one screen before offering to exit.
 */
package com.velsanor.talk.ui.wallet.view;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velsanor.common.commonutils.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.bean.BankCardBean;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.wallet.activity.AddBankCardActivity;
import com.velsanor.talk.ui.wallet.activity.BindBankActivity;
import com.velsanor.talk.ui.wallet.adapter.PayDialogAdapter;
import com.velsanor.talk.ui.wallet.adapter.PaymentModeAdapter;
import com.velsanor.talk.ui.wallet.model.PayDialogBean;
import com.velsanor.talk.ui.wallet.model.PaymentModeBean;
import com.velsanor.talk.utils.AmountUtils;
import com.velsanor.talk.widget.PayPsdInputView;
import com.velsanor.talk.utils.DialogUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付弹窗
 */
public class PayDialog extends Dialog {

    /**
     * Used to inflate views, start activities and build the exit prompt; show() only displays the
     * dialog when this is an Activity that is not finishing.
     */
    private Context context;

    /**
     * orderInfoView is re-inflated on every switchOrderInfoView call, so it points at the most
     * recently built confirmation page, and that page is the one switchPasswordView returns to.
     */
    private View rootView, orderInfoView;
    /**
     * After a switch this holds only the screen just added, because both switch methods remove all
     * children before adding the next one.
     */
    private FrameLayout contentContainer;//内容容器
    private LinearLayout paymentModeLayout;
    private TextView titleText, amountText, payAmountText;
    private ImageView closeImage;
    /**
     * Both lists use a LinearLayoutManager with vertical scrolling turned off, so rows cannot be
     * scrolled inside them.
     */
    private RecyclerView paymentModeRecycler, payModeRecycler;
    private PaymentModeAdapter paymentModeAdapter;
    /**
     * dialogAdapter, payButton and payAmountText are set whenever a confirmation page is inflated;
     * before the first mode is chosen they are null, so refreshPayButton changes nothing until
     * then.
     */
    private PayDialogAdapter dialogAdapter;
    private Button payButton;
    //支付密码输入框
    private PayPasswordView passwordView;

    /**
     * The mode adapter is built on this same list, so setPaymentModes clears and refills it in
     * place rather than replacing it.
     */
    private List<PaymentModeBean> paymentModes = new ArrayList<>();
    /**
     * Refilled with two rows, order info and chosen mode name, on each mode click, then passed to
     * a new PayDialogAdapter by switchOrderInfoView.
     */
    private List<PayDialogBean> dialogItems = new ArrayList<>();
    /**
     * Handed to the password view each time the dialog moves forward to password entry.
     */
    private PayPsdInputView.PasswordInputCallback passwordInputListener;
    /**
     * openListener is called from show() and from the pay button; confirmListener and
     * fallbackListener receive the pay click for other modes, and the dialog dismisses after each.
     */
    private OpenListener openListener;
    private ConfirmListener confirmListener;
    private FallbackListener fallbackListener;

    /**
     * Called only after the exit prompt is confirmed while the dialog is still showing.
     */
    private ExitListener exitListener;

    //金额
    private String amount;
    //订单信息
    private String orderInfo;
    //银行卡用户信息
    private BankCardBean.ResultDataEntity.UserEntity bankUser;
    //是否显示输入密码的界面、订单信息的界面
    private boolean passwordShown, orderInfoShown;


    /**
     * Uses the bottom sheet theme; all view setup happens in the two-argument constructor.
     */
    public PayDialog(Context context) {
        this(context, R.style.Theme_Design_Light_BottomSheetDialog);
    }


    /**
     * Back steps one screen back: password entry to the confirmation page, confirmation page to
     * the mode list, and the mode list to the exit prompt. Any other key also opens the exit
     * prompt.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (passwordShown || orderInfoShown) {
                if (passwordShown) {
                    // Passing true makes switchPasswordView put the confirmation page back.
                    switchPasswordView(passwordShown);
                } else if (orderInfoShown) {
                    // true with a null mode returns to the mode list; the page inflated along the
                    // way is not attached.
                    switchOrderInfoView(orderInfoShown, null);
                }
            } else {
                showExitConfirm();
            }
        } else {
            showExitConfirm();
        }

        // super.onKeyDown is never called, and every key is reported as handled.
        return true;
    }

    @Override
    public void show() {
        //在dialog show之前判断当前activity是否结束
        if (context != null && context instanceof Activity) {
            // Skips showing when the Activity is finishing or the dialog is already showing.
            if (!((Activity) context).isFinishing() && !isShowing()) {
                super.show();

            }
        }
        // Runs whether or not super.show() was called above: when AppPreferences reports Soter
        // support but the fingerprint payment switch is off, the listener is told to offer opening
        // it.
        if (openListener != null && AppPreferences.isCxSupportSoter()){
            if (!AppPreferences.isCxFingerprintPaymentSwitch()) {
                openListener.onNeedOpen();
            }
        }
    }

    public PayDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        // Views are built here, so setters called before show() already find them.
        setupDialog(context);
    }

    /**
     * 初始化支付方式列表
     */
    private void initPaymentModeList() {
        // paymentModeLayout is the view switchOrderInfoView puts back when returning to the mode
        // list.
        amountText = rootView.findViewById(R.id.txt_crash);
        paymentModeRecycler = rootView.findViewById(R.id.rcy_mode);
        paymentModeLayout = rootView.findViewById(R.id.lin_payment_mode);

        if (context != null && paymentModeRecycler != null) {
            paymentModeRecycler.setHasFixedSize(true);
            paymentModeRecycler.setLayoutManager(new LinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            paymentModeAdapter = new PaymentModeAdapter(R.layout.item_payment_mode, paymentModes);
            paymentModeRecycler.setAdapter(paymentModeAdapter);
            paymentModeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // A position outside the current list or a null entry, which setPaymentModes
                    // can copy in, only shows a toast.
                    if (paymentModes == null || paymentModes.size() <= position) {
                        ToastUtils.showShort("操作失败，请稍后重试");
                        return;
                    }

                    final PaymentModeBean bean = paymentModes.get(position);
                    if (bean == null) {
                        ToastUtils.showShort("操作失败，请稍后重试");
                        return;
                    }

                    //跳转添加银行卡
                    if (TextUtils.equals(bean.getMode(), "3")) {
                        // Mode "3" is the add-card entry appended by setPaymentModes. With a known
                        // real name it opens AddBankCardActivity for that user, otherwise the bind
                        // flow, and the dialog stays on the mode list.
                        if (bankUser != null && !TextUtils.isEmpty(bankUser.getRealName()) && context instanceof Activity) {
                            AddBankCardActivity.start((Activity) context, bankUser);
                        } else {//跳转绑定银行卡
                            ActivityUtils.startActivity(BindBankActivity.class);
                        }
                        return;
                    }

                    // Reused in place, so each click replaces the previous two rows instead of
                    // adding to them.
                    if (dialogItems == null) {
                        dialogItems = new ArrayList<>();
                    } else {
                        dialogItems.clear();
                    }


                    // The rows are ready before switchOrderInfoView builds its adapter.
                    // orderInfoShown is false on this screen, which sends the switch forward to
                    // the confirmation page.
                    PayDialogBean dialogBean = new PayDialogBean();
                    dialogBean.setName("订单信息：");
                    dialogBean.setValue(orderInfo);
                    dialogItems.add(dialogBean);


                    PayDialogBean dialogBean2 = new PayDialogBean();
                    dialogBean2.setName("支付方式：");
                    dialogBean2.setValue(bean.getModeName());
                    dialogItems.add(dialogBean2);

                    //订单信息view
                    switchOrderInfoView(orderInfoShown, bean);

                }
            });
        }
    }

    private void initViews() {
        contentContainer = rootView.findViewById(R.id.frl_content);
        closeImage = rootView.findViewById(R.id.img_close);
        titleText = rootView.findViewById(R.id.txt_title);

        // The close icon goes through the same exit prompt as the back key.
        if (closeImage != null) {
            closeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showExitConfirm();
                }
            });
        }
        if (titleText != null) {
            titleText.setText("选择支付方式");
        }

        initPaymentModeList();
    }


    /**
     * 退出支付弹窗确认
     */
    private void showExitConfirm() {
        // The listener passed here dismisses this dialog and then calls exitListener; nothing
        // happens if the dialog is no longer showing.
        DialogUtils2.showDualButtonDialog(context, "提醒", "确定退出本次支付？", "", "", null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (PayDialog.this != null && isShowing()) {
                    PayDialog.this.dismiss();
                    if (exitListener != null) {
                        exitListener.onExit();
                    }
                }
            }
        });
    }

    /**
     * 设置订单信息
     *
     * @param orderInfo
     * @return
     */
    public PayDialog setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
        return this;
    }


    /**
     * 更新支付弹窗里的数据操作
     * 余额是否充足，按钮是否可点击
     *
     * @return
     */
    public PayDialog refreshPayButton() {
        // The result depends on whatever balance AppPreferences holds at call time, and the check
        // ignores the selected mode, while switchOrderInfoView applies it only to mode "7" or a
        // null mode.
        String sumStr = AppPreferences.getBalance();
        // The button's state is the result of AmountUtils.isLessOrEqual(amount, balance).
        boolean sumIsEnough = AmountUtils.isLessOrEqual(amount, sumStr);
        if (dialogAdapter != null) {
            dialogAdapter.setmRemainingSumAdequate(sumIsEnough);
            dialogAdapter.notifyDataSetChanged();
        }
        if (payButton != null) {
            payButton.setEnabled(sumIsEnough);
        }
        return this;
    }

    /**
     * 初始化支付弹窗基本信息
     *
     * @param context
     */
    private void setupDialog(Context context) {
        // With a null context nothing is inflated and every view field stays null, which is why
        // most methods check their views for null.
        if (context == null) {
            return;
        }

        rootView = LayoutInflater.from(context).inflate(R.layout.layout_pay_dialog, null);
        if (rootView != null) {
            initViews();
            setContentView(rootView);
            // Outside touches do not dismiss it; leaving goes through the exit prompt.
            setCanceledOnTouchOutside(false);
            Window window = this.getWindow();
            if (window == null) {
                return;
            }
            window.setGravity(Gravity.BOTTOM);//位置显示在底部
            window.setWindowAnimations(R.style.PaymentModeDialogStyle);//加入动画
            WindowManager.LayoutParams lp = window.getAttributes();
            if (lp == null) {
                return;
            }
            lp.x = 0;
            lp.y = -20;
            lp.width = context.getResources().getDisplayMetrics().widthPixels;//宽度等于屏幕的宽度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            rootView.measure(0, 0);
            lp.alpha = (float) 9;//背景的透明度
            window.setAttributes(lp);
        }
    }


    /**
     * 设置支付金额
     *
     * @param amount
     * @return
     */
    public PayDialog setAmount(String amount) {
        // Only the header amount is updated here; the confirmation page copies amount when it is
        // built, so it must be set before a mode is picked. Null or empty shows ￥0.00.
        this.amount = amount;
        if (amountText != null) {
            amountText.setText("￥" + (TextUtils.isEmpty(amount) ? "0.00" : amount));
        }
        return this;
    }

    /**
     * @param modes           设置可用的支付方式
     * @param bankAdded       是否追加添加银行卡入口
     * @param bankUserEntity  银行卡用户信息
     * @return
     */
    public PayDialog setPaymentModes(List<PaymentModeBean> modes, boolean bankAdded, BankCardBean.ResultDataEntity.UserEntity bankUserEntity) {
        // A null list leaves the modes, bankUser and the adapter unchanged.
        if (modes == null) {
            return this;
        }

        bankUser = bankUserEntity;

        if (paymentModes != null && !paymentModes.isEmpty()) {
            paymentModes.clear();
        }
        // Counts mode "2" entries and skips nulls; for example modes 7, 2, 2 give 2, below the
        // limit of 3, so an add-card entry may follow.
        int bankCardSize = 0;
        for (PaymentModeBean temp : modes) {
            if (temp == null) {
                continue;
            }
            if (TextUtils.equals("2", temp.getMode())) {
                bankCardSize += 1;
            }
        }

        //银行卡少于3张时追加添加银行卡入口
        if (bankCardSize < 3) {
            // The entry is appended to the caller's own list, which is then copied into
            // paymentModes. It is skipped when the last element is already mode "3", so passing
            // the same list again does not add a second one.
            PaymentModeBean lastBean = modes.isEmpty() ? new PaymentModeBean() : modes.get(modes.size() - 1);
            if (bankAdded) {
                if (!TextUtils.equals(lastBean.getMode(), "3")) {
                    PaymentModeBean addBankBean = new PaymentModeBean();
                    addBankBean.setMode("3");
                    addBankBean.setModeName("添加银行卡");
                    modes.add(modes.size(), addBankBean);
                }
            }
        }
        if (paymentModes != null) {
            paymentModes.addAll(modes);
        }
        // The adapter is bound to paymentModes, so notifying it is enough to show the new rows.
        if (paymentModeAdapter != null) {
            paymentModeAdapter.notifyDataSetChanged();
        }

        return this;
    }

    /**
     * 设置输入密码回调
     *
     * @param passwordInputListener
     * @return
     */
    public PayDialog setPasswordInputListener(PayPsdInputView.PasswordInputCallback passwordInputListener) {
        this.passwordInputListener = passwordInputListener;
        return this;
    }


    /**
     * 清空密码输入框内容
     *
     * @return
     */
    public PayDialog clearPasswordInput() {
        // The password view is created lazily, so before password entry has been opened once there
        // is nothing to clear.
        if (passwordView != null) {
            passwordView.clearPassword();
        }
        return this;
    }

    /**
     * Notified after the user confirms leaving the payment.
     */
    public interface ExitListener {
        void onExit();
    }

    /**
     * 设置开通监听器
     *
     * @param openListener
     * @return
     */
    public PayDialog setOpenListener(OpenListener openListener) {
        this.openListener = openListener;
        return this;
    }

    /**
     * onNeedOpen comes from show() when Soter is supported but fingerprint payment is off; onOpen
     * comes from the pay button for mode "7" when it is on, in place of the password view.
     */
    public interface OpenListener {
        void onNeedOpen();

        void onOpen();
    }

    /**
     * 设置确认支付回调
     *
     * @param confirmListener
     * @return
     */
    public PayDialog setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    /**
     * Receives the chosen mode for any mode other than "7" and "8", just before the dialog
     * dismisses.
     */
    public interface ConfirmListener {
        void onModeSelected(PaymentModeBean bean);
    }

    public PayDialog setFallbackListener(FallbackListener fallbackListener) {
        this.fallbackListener = fallbackListener;
        return this;
    }

    /**
     * Called for mode "8" just before the dialog dismisses.
     */
    public interface FallbackListener {
        void onFallback();
    }

    /**
     * 切换到订单信息的界面
     */
    private void switchOrderInfoView(boolean orderInfoShown, PaymentModeBean bean) {
        // The parameter hides the field and gives the direction: false moves forward from the mode
        // list to a new page for bean, true goes back to the mode list. The field is flipped at
        // the end.
        if (contentContainer == null) return;

        if (titleText != null) {
            String orderInfoTitle = orderInfoShown ? "选择支付方式" : "确认付款";
            titleText.setText(orderInfoTitle);
        }

        // A new page is inflated on every call, even when going back, and payButton,
        // payModeRecycler and payAmountText are rebound to it.
        orderInfoView = LayoutInflater.from(context).inflate(R.layout.layout_web_pay_order_info, null);

        payButton = orderInfoView.findViewById(R.id.btn_pay);
        payModeRecycler = orderInfoView.findViewById(R.id.rcy_pay_mode);
        payAmountText = orderInfoView.findViewById(R.id.txt_pay_amount);
        if (context != null && payModeRecycler != null) {
            payModeRecycler.setHasFixedSize(true);
            payModeRecycler.setLayoutManager(new LinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            dialogAdapter = new PayDialogAdapter(R.layout.item_pay_dialog, dialogItems);
            payModeRecycler.setAdapter(dialogAdapter);
        }

        if (payButton != null) {
            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null bean, as on the page built when going back, makes the button do
                    // nothing.
                    if (bean == null) return;

                    //其他支付方式直接回调确认
                    if (bean != null && !TextUtils.equals(bean.getMode(), "7")
                            && (bean != null
                            && !TextUtils.equals(bean.getMode(), "8"))) {
                        // Any mode other than "7" and "8" is handed to the caller and the dialog
                        // closes.
                        if (confirmListener != null) {
                            confirmListener.onModeSelected(bean);
                        }
                        if (PayDialog.this != null && isShowing()) {
                            PayDialog.this.dismiss();
                        }
                        return;
                    }

                    // Mode "8" goes to fallbackListener, then the dialog closes.
                    if (bean != null
                            && TextUtils.equals(bean.getMode(), "8")) {
                        if (fallbackListener != null) {
                            fallbackListener.onFallback();
                        }
                        if (PayDialog.this != null && isShowing()) {
                            PayDialog.this.dismiss();
                        }
                        return;
                    }


                    // Only mode "7" gets here: with Soter support and the fingerprint switch on,
                    // onOpen takes over and the dialog stays on this page.
                    if (openListener != null && AppPreferences.isCxSupportSoter() && AppPreferences.isCxFingerprintPaymentSwitch()) {
                        openListener.onOpen();
                        return;
                    }

                    // passwordShown is false on this page, so this moves forward to password
                    // entry.
                    switchPasswordView(PayDialog.this.passwordShown);

                }
            });
        }
        if (payAmountText != null) payAmountText.setText("￥" + (TextUtils.isEmpty(amount) ? "0.00" : amount));

        //余额支付需要判断后，改掉按钮是否可用
        if (bean != null && !TextUtils.equals(bean.getMode(), "7")) {
            // Modes other than "7" are always payable; mode "7" and a null bean are enabled only
            // when AmountUtils.isLessOrEqual(amount, balance) holds.
            if (payButton != null) {
                payButton.setEnabled(true);

            }
        } else {
            String sumStr = AppPreferences.getBalance();
            boolean sumIsEnough = AmountUtils.isLessOrEqual(amount, sumStr);
            if (dialogAdapter != null) {
                dialogAdapter.setmRemainingSumAdequate(sumIsEnough);
            }
            if (payButton != null) {
                payButton.setEnabled(sumIsEnough);
            }
        }

        // The container's current width sets how far screens slide, for example 1080 pixels for a
        // 1080-wide container.
        int currentWidth = contentContainer.getMeasuredWidth();
        // The field, not the parameter, picks the direction; as called here both hold the same
        // value.
        LayoutTransition transition = createTransition(currentWidth, PayDialog.this.orderInfoShown);
        contentContainer.setLayoutTransition(transition);
        // Removing the old child and adding the new one under the transition animates one out and
        // the other in.
        contentContainer.removeAllViews();
        contentContainer.addView(orderInfoShown ? paymentModeLayout : orderInfoView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        PayDialog.this.orderInfoShown = !PayDialog.this.orderInfoShown;
    }

    /**
     * 动画切换到密码输入界面
     */
    private void switchPasswordView(boolean passwordShown) {

        // Works like switchOrderInfoView: the argument is the current passwordShown value and the
        // field is flipped at the end.
        if (contentContainer == null) return;

        // true means returning to the confirmation page with a white background; false means
        // entering password entry with _efeff3.
        if (rootView != null) {
            //输入密码时刻，处理弹窗背景色
            rootView.setBackgroundResource(passwordShown ? R.color.white : R.color._efeff3);
        }


        // The password view is created once and reused, so typed digits remain until
        // clearPasswordInput; the callback is set again on each forward switch.
        if (!passwordShown && passwordView == null) {
            passwordView = new PayPasswordView(context);
        }
        if (!passwordShown) {
            passwordView.setPasswordInputCallback(passwordInputListener);
        }

        int currentWidth = contentContainer.getMeasuredWidth();
        LayoutTransition transition = createTransition(currentWidth, PayDialog.this.passwordShown);
        contentContainer.setLayoutTransition(transition);
        // Read before removeAllViews so the incoming view gets the height the container had, and
        // the password view takes the size of the page it replaces.
        int height = contentContainer.getMeasuredHeight();
        contentContainer.removeAllViews();
        contentContainer.addView(passwordShown ? orderInfoView : passwordView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                height));
        PayDialog.this.passwordShown = !PayDialog.this.passwordShown;
    }


    /**
     * 添加动画
     *
     * @param width
     * @param back  向左过度-动画添加
     */
    private LayoutTransition createTransition(int width, boolean back) {
        // Appearing runs 200 ms and disappearing 100 ms, so the outgoing screen fades out before
        // the incoming one finishes sliding in.
        LayoutTransition transition = new LayoutTransition();
        transition.setDuration(LayoutTransition.APPEARING, 200);
        transition.setDuration(LayoutTransition.CHANGE_APPEARING, 100);
        transition.setDuration(LayoutTransition.CHANGE_DISAPPEARING, 200);
        transition.setDuration(LayoutTransition.DISAPPEARING, 100);

        // The incoming screen fades in and slides from width to 0 going forward, or from -width to
        // 0 going back; with width 1080 that is 1080 to 0 or -1080 to 0. translationY stays 0.
        PropertyValuesHolder pvhtlx = PropertyValuesHolder.ofFloat("translationX", back ? -width : width, 0);
        PropertyValuesHolder pvhbty = PropertyValuesHolder.ofFloat("translationY", 0, 0);
        PropertyValuesHolder pvhta = PropertyValuesHolder.ofFloat("alpha", 0, 1);

        // The outgoing screen fades out while moving from 1080 to 0 going forward, or from 0 to
        // 1080 going back, for width 1080.
        PropertyValuesHolder pvhtlx1 = PropertyValuesHolder.ofFloat("translationX", back ? 0 : width, back ? width : 0);
        PropertyValuesHolder pvhbty1 = PropertyValuesHolder.ofFloat("translationY", 0, 0);
        PropertyValuesHolder pvhta1 = PropertyValuesHolder.ofFloat("alpha", 1, 0);

        // The animators have no target; LayoutTransition applies them to each view being added or
        // removed.
        ObjectAnimator changeIn = ObjectAnimator.ofPropertyValuesHolder((Object) null, pvhbty, pvhta, pvhtlx);
        ObjectAnimator changeOut = ObjectAnimator.ofPropertyValuesHolder((Object) null, pvhbty1, pvhta1, pvhtlx1);
        transition.setAnimator(LayoutTransition.APPEARING, changeIn);
        transition.setAnimator(LayoutTransition.DISAPPEARING, changeOut);

        // Zero delays make the appearing and disappearing animations start together instead of one
        // after the other.
        transition.setStartDelay(LayoutTransition.APPEARING, 0);
        transition.setStartDelay(LayoutTransition.CHANGE_APPEARING, 0);
        transition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
        transition.setStartDelay(LayoutTransition.DISAPPEARING, 0);

        return transition;
    }


    /**
     * Returns nothing, unlike the other setters, so it cannot be chained.
     */
    public void setExitListener(ExitListener exitListener) {
        this.exitListener = exitListener;
    }

}
