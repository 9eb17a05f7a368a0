/*
 * Fetches the bound-card list for a payment token and auth mode, merges the caller's balance into
 * each card, and hands the result to caller-supplied consumers. onFetch can first replay a
 * process-wide static cache keyed by token and mode. It then shows a loading tip, queries the
 * server, refreshes or clears the cache, and posts success or failure back to the calling thread's
 * looper. Failures can also raise a single tracked alert dialog on the current top activity.
 */
package com.fenretix.sdk.wepay.kernel.biz;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.fenretix.sdk.wepay.domain.bean.BindListBean;
import com.fenretix.sdk.wepay.domain.bean.CardBean;
import com.fenretix.sdk.wepay.domain.bean.MerchantStatus;
import com.fenretix.sdk.wepay.domain.bo.AllCardListBO;
import com.fenretix.sdk.wepay.kernel.installer.WbxContext;
import com.fenretix.sdk.wepay.network.WePayApi;
import com.fenretix.sdk.wepay.platform.Alert2ChooseDialog;
import com.fenretix.sdk.wepay.platform.exception.ErrorCode;
import com.fenretix.sdk.wepay.platform.exception.Failure;
import com.fenretix.sdk.wepay.platform.exception.FailureAction;
import com.fenretix.sdk.wepay.widget.LoadingTip;
import com.fenretix.utils.extentions.AndroidX;
import com.fenretix.utils.extentions.ListX;
import com.fenretix.utils.extentions.MapX;
import com.fenretix.utils.function.Consumer;
import com.fenretix.utils.function.Consumer2;
import com.fenretix.utils.property.Lazy;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Objects;

public final class PaymentMethodImpl implements PaymentMethod {

    private final String token;
    /**
     * Passed to each card's copyBeanByBalanceType when the server reply is reassembled; it is not
     * parsed here.
     */
    private final String balance;
    private final PayAuthTypeBizProxy paymentMode;
    /**
     * Held softly so this object does not keep the activity alive; null when no activity was
     * given, and getLoadingAttachActivity returns null once the referent is cleared.
     */
    private Reference<Activity> loadingAttachActivity;
    private final boolean enableLoading;
    private final boolean useCacheFirst;
    /**
     * Bound to the main looper so loading-tip and dialog work runs on the UI thread, whatever
     * thread onFetch or the network callback uses.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    /**
     * Tracks the last alert dialog so disposeAlertDialog can dismiss it before another is shown.
     */
    private Reference<Alert2ChooseDialog> mRefAlertDialog;
    /**
     * Built on the first getValue call and reused afterwards; it receives the soft reference
     * itself, or the class object when no activity was given.
     */
    private final Lazy<WePayApi> mWePayApiLazy = new Lazy<>(() -> new WePayApi(loadingAttachActivity == null ? PaymentMethodImpl.class : loadingAttachActivity));

    /**
     * The chained constructors default to pay-password mode, no attach activity, loading enabled
     * and cache-first enabled.
     */
    public PaymentMethodImpl(String token, String balance) {
        this(token, balance, PayAuthTypeBizProxy.PAY_PASSWORD);
    }

    public PaymentMethodImpl(String token, String balance, PayAuthTypeBizProxy paymentMode) {
        this(token, balance, paymentMode, null);
    }

    public PaymentMethodImpl(String token, String balance, PayAuthTypeBizProxy paymentMode, Activity loadingAttachActivity) {
        this(token, balance, paymentMode, loadingAttachActivity, true);
    }

    public PaymentMethodImpl(String token, String balance, PayAuthTypeBizProxy paymentMode, Activity loadingAttachActivity, boolean enableLoading) {
        this(token, balance, paymentMode, loadingAttachActivity, enableLoading, true);
    }

    public PaymentMethodImpl(String token, String balance, PayAuthTypeBizProxy paymentMode, Activity loadingAttachActivity, boolean enableLoading, boolean useCacheFirst) {
        this.token = token;
        this.balance = balance;
        this.paymentMode = paymentMode;
        // A null activity leaves the reference null rather than wrapping null, which
        // getLoadingAttachActivity and the lazy API both check.
        if (loadingAttachActivity != null) {
            this.loadingAttachActivity = new SoftReference<>(loadingAttachActivity);
        }
        this.enableLoading = enableLoading;
        this.useCacheFirst = useCacheFirst;
    }

    private Activity getLoadingAttachActivity() {
        return loadingAttachActivity == null ? null : loadingAttachActivity.get();
    }

    /**
     * Collapses the forced variants onto their base mode name, so FORCE_FACE_SCAN sends FACE_SCAN
     * and FORCE_PAY_PASSWORD sends PAY_PASSWORD; other modes send their own name, and a null mode
     * throws NullPointerException at name().
     */
    private String toReqParam(PayAuthTypeBizProxy selectPayMode) {
        if (PayAuthTypeBizProxy.FACE_SCAN == selectPayMode || PayAuthTypeBizProxy.FORCE_FACE_SCAN == selectPayMode) {
            return PayAuthTypeBizProxy.FACE_SCAN.name();
        } else if (PayAuthTypeBizProxy.PAY_PASSWORD == selectPayMode || PayAuthTypeBizProxy.FORCE_PAY_PASSWORD == selectPayMode) {
            return PayAuthTypeBizProxy.PAY_PASSWORD.name();
        }
        return selectPayMode.name();
    }

    /**
     * Dismisses the tracked dialog if it still exists; a dismiss failure is only printed, and the
     * reference is cleared in finally either way.
     */
    public void disposeAlertDialog() {
        if (this.mRefAlertDialog != null && this.mRefAlertDialog.get() != null) {
            try {
                this.mRefAlertDialog.get().dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                this.mRefAlertDialog.clear();
            }
        }
    }

    /**
     * The calling thread must have a Looper, because results are posted back through a Handler on
     * it. With cache-first on and a cached entry for the same token and mode, the consumer is
     * called at once on the caller's thread and again after the network reply, so it may receive
     * two results.
     */
    @Override
    public void onFetch(Consumer2<List<CardBean>, String, Boolean> cardFetchConsumer, Consumer<Failure> failureConsumer) {
        final Handler handler = new Handler(Looper.myLooper());
        if (useCacheFirst) {
            final Key key = new Key(token, paymentMode);
            // A match needs both equal token text and the same mode; a cached entry with a null
            // response is skipped.
            if (allCardListCache != null && allCardListCache.first.equals(key) && allCardListCache.second != null) {
                cardFetchConsumer.accept(allCardListCache.second.getBindCards(), allCardListCache.second.getBalance(), allCardListCache.second.isSupportCredit());
            }
        }
        // The tip is shown on the attach activity while it is still reachable, otherwise on the
        // SDK's own activity.
        if (enableLoading) {
            AndroidX.runOnUiThread(mUiHandler, () -> {
                if (getLoadingAttachActivity() != null) {
                    LoadingTip.getInstance().show(getLoadingAttachActivity());
                } else {
                    LoadingTip.getInstance().showForSdkActivity();
                }
            });
        }
        // The server gets the token plus the collapsed mode string from toReqParam.
        mWePayApiLazy.getValue()
                .queryPaymentModelList(new AllCardListBO(token, toReqParam(paymentMode)), bindCardResp -> {
                    //已绑卡列表 与 余额拼装
                    BindListBean bindCardRespClone = bindCardResp.copy(MapX.toMap(
                            new Pair<>("bindCards", ListX.map(bindCardResp.getBindCards(), cardBean -> cardBean.copyBeanByBalanceType(balance)))
                    ));
                    // The cache is replaced before the status check, so the stored entry reflects
                    // the latest reply for this token and mode, whatever its statuses.
                    allCardListCache = new Pair<>(new Key(token, paymentMode), bindCardRespClone);
                    AndroidX.runOnUiThread(mUiHandler, () -> {
                        if (enableLoading) {
                            if (getLoadingAttachActivity() != null) {
                                LoadingTip.getInstance().hide(getLoadingAttachActivity());
                            } else {
                                LoadingTip.getInstance().hide();
                            }
                        }
                    });
                    // Both query status and status must be SUCCESS; otherwise the reply's cause,
                    // or a fixed fallback text when the cause is empty, becomes both the dialog
                    // message and the failure reason.
                    if (bindCardRespClone == null
                            || MerchantStatus.SUCCESS != bindCardRespClone.getQueryStatus()
                            || MerchantStatus.SUCCESS != bindCardRespClone.getStatus()) {
                        final String reason;
                        if (bindCardRespClone == null || TextUtils.isEmpty(bindCardRespClone.getCause())) {
                            reason = "未知异常";
                        } else {
                            reason = bindCardRespClone.getCause();
                        }
                        // The dialog is skipped when there is no live top activity, but the
                        // failure consumer is still notified below.
                        AndroidX.runOnUiThread(mUiHandler, () -> {
                            Activity activity = WbxContext.getInstance().peekActivity();
                            if (null == activity || activity.isDestroyed()) {
                                return;
                            }
                            // Dismissing the previous dialog first keeps at most one dialog
                            // tracked by this instance.
                            disposeAlertDialog();
                            Alert2ChooseDialog alert2ChooseDialog = new Alert2ChooseDialog();
                            mRefAlertDialog = new SoftReference<>(alert2ChooseDialog);
                            alert2ChooseDialog.showMessage(activity, reason, "", "确定");
                        });
                        handler.post(() -> failureConsumer.accept(new Failure.NetworkFailure(reason, FailureAction.NULL_ACTION)));
                        return;
                    }

                    // Success reads cards, balance and credit support from the reassembled copy,
                    // not from the raw reply.
                    handler.post(() -> cardFetchConsumer.accept(bindCardRespClone.getBindCards(), bindCardRespClone.getBalance(), bindCardRespClone.isSupportCredit()));

                }, e -> {
                    // This hide runs on the error callback's own thread rather than through
                    // mUiHandler.
                    if (enableLoading) {
                        if (getLoadingAttachActivity() != null) {
                            LoadingTip.getInstance().hide(getLoadingAttachActivity());
                        } else {
                            LoadingTip.getInstance().hide();
                        }
                    }

                    // For these two error codes the method returns here: no dialog is shown, the
                    // cache is kept, and the failure consumer is never called.
                    if (e instanceof Failure.WbxResultError) {
                        ErrorCode errorEnum = ((Failure.WbxResultError) e).getErrorEnum();
                        if (ErrorCode.EJ0000998 == errorEnum || ErrorCode.EM0000998 == errorEnum) {
                            return;
                        }
                    }
                    AndroidX.runOnUiThread(mUiHandler, () -> {
                        Activity activity = WbxContext.getInstance().peekActivity();
                        if (null == activity || activity.isDestroyed()) {
                            return;
                        }
                        disposeAlertDialog();
                        Alert2ChooseDialog alert2ChooseDialog = new Alert2ChooseDialog();
                        mRefAlertDialog = new SoftReference<>(alert2ChooseDialog);
                        alert2ChooseDialog.showMessage(activity, "未知异常", "", "确定");
                    });
                    // Any other error drops the shared cache, so a later cache-first fetch for any
                    // token replays nothing until a new reply arrives.
                    allCardListCache = null;
                    handler.post(() -> failureConsumer.accept(new Failure.NetworkFailure("未知异常", FailureAction.NULL_ACTION)));
                });
    }

    /**
     * Static, so it is shared by every instance and holds only the most recent token and mode
     * pair; a fetch for another pair overwrites it.
     */
    private static Pair<Key, BindListBean> allCardListCache;

    /**
     * Cache key. equals and hashCode both use token and mode, so two keys with equal token text
     * and the same mode match even when the token objects differ.
     */
    public static final class Key {
        private final String token;
        private final PayAuthTypeBizProxy paymentMode;

        public Key(String token, PayAuthTypeBizProxy paymentMode) {
            this.token = token;
            this.paymentMode = paymentMode;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) return true;
            if (obj == null || Key.class != obj.getClass()) return false;
            Key key = (Key) obj;
            return Objects.equals(this.token, key.token) &&
                    this.paymentMode == key.paymentMode;
        }

        public PayAuthTypeBizProxy getPaymentMode() {
            return paymentMode;
        }

        public String getToken() {
            return token;
        }

        @Override
        public int hashCode() {
            return Objects.hash(token, paymentMode);
        }
    }
}
