/*
 * Runs the own-paycode screen. On the task-loader handler it expires old codes, takes the first
 * paycode the local wallet database returns, marks that code and its batch as displayed, and hands
 * the code to the view. While a code is shown it polls the server for an order token on a
 * main-thread handler. Polling reschedules itself until a payment order arrives, the paycode
 * switch is off, or authorization is required. It also requests batch regeneration when few codes
 * remain and refreshes the bound cards. The handlers and listeners registered in onCreate are
 * released in onDestroy.
 */
package com.fenretix.sdk.wepay.features.paycode;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.activity.ComponentActivity;
import androidx.annotation.Nullable;

import com.fenretix.sdk.wepay.domain.bean.CardBean;
import com.fenretix.sdk.wepay.domain.bo.EncryptionBO;
import com.fenretix.sdk.wepay.domain.bo.PaycodeQueryOrderTokenBO;
import com.fenretix.sdk.wepay.features.AbstractWbxPresenter;
import com.fenretix.sdk.wepay.interfaces.OnEvokeResultListenerAdapter;
import com.fenretix.sdk.wepay.interfaces.Status;
import com.fenretix.sdk.wepay.kernel.biz.EvokeCode;
import com.fenretix.sdk.wepay.kernel.biz.EvokeResultMonitor;
import com.fenretix.sdk.wepay.kernel.biz.KeyStorage;
import com.fenretix.sdk.wepay.kernel.biz.paycode.BatchStatus;
import com.fenretix.sdk.wepay.kernel.biz.paycode.PaycodeEntity;
import com.fenretix.sdk.wepay.kernel.biz.paycode.PaycodeSQLit;
import com.fenretix.sdk.wepay.kernel.biz.paycode.PaycodeStatus;
import com.fenretix.sdk.wepay.kernel.biz.paycode.PaycodeStatusWhere;
import com.fenretix.sdk.wepay.kernel.installer.OnAppRunListener;
import com.fenretix.sdk.wepay.kernel.installer.OnTopContextListener;
import com.fenretix.sdk.wepay.kernel.installer.WbxContext;
import com.fenretix.sdk.wepay.network.WbxNetwork;
import com.fenretix.sdk.wepay.platform.exception.ErrorCode;
import com.fenretix.sdk.wepay.utlis.NetUtils;
import com.fenretix.sdk.wepay.widget.LoadingTip;
import com.fenretix.utils.extentions.AndroidX;
import com.fenretix.utils.extentions.ListX;
import com.fenretix.utils.extentions.ObjectX;
import com.fenretix.utils.function.Blocker;
import com.fenretix.utils.property.Delegates;
import com.fenretix.utils.property.Lazy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class OwnPaycodeDisplayPresenter extends AbstractWbxPresenter<OwnPaycodeDisplayApi> implements OwnPaycodeDisplayPresenterApi, OnTopContextListener, OnAppRunListener {

    /**
     * The database is opened for the wallet id read from KeyStorage on the first getValue, so the
     * wallet must be set before any database call runs.
     */
    private final Lazy<PaycodeSQLit> mSqliteLazy = new Lazy<>(() -> PaycodeSQLit.getInstance(KeyStorage.getInstance().getWallet().getWalletId()));
    private final Lazy<Handler> mUIHandlerLazy = new Lazy<>(() -> new Handler(Looper.getMainLooper()));
    /**
     * Token polling has its own handler, so removeCallbacksAndMessages(null) on it cancels only
     * pending token queries and leaves UI posts alone.
     */
    private final Lazy<Handler> mQueryTokenHandlerLazy = new Lazy<>(() -> new Handler(Looper.getMainLooper()));
    /**
     * Delay between token queries, starting at 5000 ms; an unresolved query result replaces it
     * with the server's nextInterval, subject to the newValue > 1000 check.
     */
    private final Delegates<Long> mNextIntervalDelegates = new Delegates<Long>(5000L, (oldValue, newValue) -> newValue > 1000);
    private static final long INTERVAL = TimeUnit.MINUTES.toMillis(1);
    /**
     * Static, so the one-minute throttle on generation requests (INTERVAL = 60,000 ms) holds
     * across presenter instances.
     */
    private static long lastRequest = 0;

    private OwnPaycodePresenterApi mOwnPaycodePresenterApi;
    private PaycodeEntity mPaycodeEntity;
    /**
     * Volatile because it is written from the task-loader thread (postDisplayPaycode, fetch) and
     * read from whichever thread restarts polling.
     */
    private volatile boolean enableQuery = false;
    /**
     * Batch id recorded when a regeneration request is sent; postDeleteInvalidPaycode uses it and
     * clears it once that batch is deleted.
     */
    private String lastBatchId;

    @Override
    public void injectOwnPaycodePresenterApi(OwnPaycodePresenterApi ownPaycodePresenterApi) {
        this.mOwnPaycodePresenterApi = ownPaycodePresenterApi;
    }

    @Override
    public void restartQueryPaycodeOrderTokenHandlerMessages() {
        // Polling resumes only after a code has started it; after postDisplayPaycode finds no
        // code, enableQuery is false and nothing is scheduled.
        if (enableQuery) {
            if (!mQueryTokenHandlerLazy.isDispose()) {
                mQueryTokenHandlerLazy.getValue().removeCallbacksAndMessages(null);
                mQueryTokenHandlerLazy.getValue().postDelayed(this::fetchQueryPaycodeOrderToken, mNextIntervalDelegates.getValue());
            }
        }
    }

    @Override
    public void stopQueryPaycodeOrderTokenHandlerMessages() {
        if (!mQueryTokenHandlerLazy.isDispose()) {
            mQueryTokenHandlerLazy.getValue().removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void postUpdateDisplayPaycode() {
        // Both tasks go to the task-loader handler with the invalidation queued first, so the
        // display query that follows sees the shown codes already invalidated.
        WbxContext.getInstance().getEhkTaskLoaderHandler().post(() -> ObjectX.get(mSqliteLazy.getValue().paycodeUpdateDisplayToInvalid(), 0));
        postDisplayPaycode();
    }

    @Override
    public void onAppForeground() {
        postUpdateDisplayPaycode();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three registrations are undone in onDestroy; mListener also removes itself on its
        // first app-pay result.
        EvokeResultMonitor.getInstance().addOnEvokeResultListener(mListener);
        WbxContext.getInstance().registerTopContextListener(this);
        WbxContext.getInstance().registerAppRunListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!mUIHandlerLazy.isDispose()) {
            mUIHandlerLazy.getValue().removeCallbacksAndMessages(null);
            mUIHandlerLazy.dispose();
        }
        if (!mQueryTokenHandlerLazy.isDispose()) {
            mQueryTokenHandlerLazy.getValue().removeCallbacksAndMessages(null);
            mQueryTokenHandlerLazy.dispose();
        }
        EvokeResultMonitor.getInstance().removeOnEvokeResultListener(mListener);
        WbxContext.getInstance().unregisterTopContextListener(this);
        WbxContext.getInstance().unregisterAppRunListener(this);
    }

    @Override
    public void postDeleteInvalidPaycode() {
        WbxContext.getInstance().getEhkTaskLoaderHandler().post(() -> {
            // Example: the batch last sent for regeneration holds 1 code, and the USAGE-filtered
            // count is also 1. The batch rows and its codes are then deleted, and lastBatchId is
            // cleared so the check is not repeated.
            if (!TextUtils.isEmpty(lastBatchId)) {
                Integer total = ObjectX.get(mSqliteLazy.getValue().paycodeCountByBatchId(lastBatchId), 0);
                if (total == 1) { // 只有一个码时
                    Integer invalid = ObjectX.get(mSqliteLazy.getValue().paycodeCountByBatchIdWithStatus(lastBatchId, PaycodeStatus.USAGE, false), 0);
                    if (total.equals(invalid)) { // 还未使用过前，全部删除
                        ObjectX.get(mSqliteLazy.getValue().batchDeleteInvalid(lastBatchId), 0);
                        ObjectX.get(mSqliteLazy.getValue().paycodeDeleteInvalid(new String[]{lastBatchId}), 0);
                        lastBatchId = "";
                    }
                }
            }
            // Runs on every call and marks the currently shown code as used, so mPaycodeEntity
            // must be set by the time this task runs.
            ObjectX.get(mSqliteLazy.getValue().paycodeUpdateById(PaycodeStatus.USAGE, mPaycodeEntity.getId()), 0);
        });
    }

    @Override
    public void fetchQueryPaycodeOrderToken() {
        if (getViewAPI().isDestroy()) return;
        // Set before the certificate check so restartQueryPaycodeOrderTokenHandlerMessages also
        // works while the certificate is still missing.
        enableQuery = true;
        // Without a certificate no request is made; the query is simply retried after the current
        // interval.
        if (!KeyStorage.getInstance().enableCert()) {
            if (!mQueryTokenHandlerLazy.isDispose()) {
                mQueryTokenHandlerLazy.getValue().removeCallbacksAndMessages(null);
                mQueryTokenHandlerLazy.getValue().postDelayed(this::fetchQueryPaycodeOrderToken, mNextIntervalDelegates.getValue());
            }
            return;
        }
        // With no code on screen it returns without scheduling another query.
        if (mPaycodeEntity == null) return;

        getWePayApi().paycodeQueryOrderToken(new PaycodeQueryOrderTokenBO(mPaycodeEntity.getWalletId()), paycodeQueryOrderTokenBean -> {
            // Branches are tested in order: password-free orders, then token, then switch off.
            // Each needs status SUCCESS. The error-code branch follows, and anything else falls
            // through to a retry.
            if ("SUCCESS".equalsIgnoreCase(paycodeQueryOrderTokenBean.getStatus()) && !paycodeQueryOrderTokenBean.getPasswordFreeOrderList().isEmpty()) {
                mQueryTokenHandlerLazy.getValue().removeCallbacksAndMessages(null);
                WbxContext.getInstance().setResultObject(paycodeQueryOrderTokenBean.getJsonStringForPasswordFreeOrderList());
                getViewAPI().finishOwnPaycodeActivity();
            } else if ("SUCCESS".equalsIgnoreCase(paycodeQueryOrderTokenBean.getStatus()) && !TextUtils.isEmpty(paycodeQueryOrderTokenBean.getToken())) {
                mQueryTokenHandlerLazy.getValue().removeCallbacksAndMessages(null);
                WbxContext.getInstance().setResultObject(paycodeQueryOrderTokenBean.getJsonStringForMerchantOrderId());
                mOwnPaycodePresenterApi.launchAppPayBusiness(paycodeQueryOrderTokenBean.getToken());
                postUpdateDisplayPaycode();
            } else if ("SUCCESS".equalsIgnoreCase(paycodeQueryOrderTokenBean.getStatus()) && !paycodeQueryOrderTokenBean.isPayCodeSwitch()) {
                mOwnPaycodePresenterApi.deleteTableWithRefreshOwnPaycode(() -> mOwnPaycodePresenterApi.postPaycodeGenerate());
            } else if (ErrorCode.EJ0000020.name().equalsIgnoreCase(paycodeQueryOrderTokenBean.getCode())) {
                mOwnPaycodePresenterApi.deleteTableWithRefreshOwnPaycode(() -> mOwnPaycodePresenterApi.getViewAPI().replaceFragment(new OwnPaycodeAuthFragment()));
            } else {
                // Unresolved result: adopt the server's suggested interval and poll again after
                // it.
                mNextIntervalDelegates.setValue(paycodeQueryOrderTokenBean.getNextInterval());
                if (!mQueryTokenHandlerLazy.isDispose()) {
                    mQueryTokenHandlerLazy.getValue().removeCallbacksAndMessages(null);
                    mQueryTokenHandlerLazy.getValue().postDelayed(this::fetchQueryPaycodeOrderToken, mNextIntervalDelegates.getValue());
                }
            }

        }, failure -> {
            // A transport failure keeps the current interval and retries.
            if (!mQueryTokenHandlerLazy.isDispose()) {
                mQueryTokenHandlerLazy.getValue().removeCallbacksAndMessages(null);
                mQueryTokenHandlerLazy.getValue().postDelayed(this::fetchQueryPaycodeOrderToken, mNextIntervalDelegates.getValue());
            }

        });
    }

    @Override
    public void postDisplayPaycode() {
        WbxContext.getInstance().getEhkTaskLoaderHandler().post(() -> {
            if (getViewAPI().isDestroy()) return;
            // Expired codes are handled first so the following list query does not return them.
            ObjectX.get(mSqliteLazy.getValue().paycodeCheckExpireTime(), 0);
            Handler handler;
            List<PaycodeEntity> list = ObjectX.get(mSqliteLazy.getValue().paycodeListByOrderAesWithNonUsageWithNonInvalid(1), new ArrayList<>());

            Blocker blocker;
            // The assignment inside the test makes mPaycodeEntity either the first listed code or
            // null.
            if ((mPaycodeEntity = ListX.first(list)) == null) {
                // No usable code: polling is flagged off and the code image is cleared on the UI
                // thread.
                enableQuery = false;
                handler = mUIHandlerLazy.getValue();
                blocker = () -> getViewAPI().postClearCodeImage();
            } else {
                // Only the first displayed code starts the polling loop; afterwards the loop
                // reschedules itself.
                if (!enableQuery) fetchQueryPaycodeOrderToken();
                ObjectX.get(mSqliteLazy.getValue().batchUpdateStatus(BatchStatus.DISPLAY, mPaycodeEntity.getBatchId()), 0);
                ObjectX.get(mSqliteLazy.getValue().paycodeUpdateByIdWithStatus(PaycodeStatus.DISPLAY, mPaycodeEntity.getId()), 0);
                boolean has5MinLastExpireTime = ObjectX.get(mSqliteLazy.getValue().batchTableHas5MinLastExpireTime(), false);
                Integer count = ObjectX.get(mSqliteLazy.getValue().paycodeCountByBatchIdWithStatus(mPaycodeEntity.getBatchId(), new PaycodeStatusWhere(PaycodeStatus.INVALID, true), new PaycodeStatusWhere(PaycodeStatus.USAGE, true), true), 0);
                long currentTimeMillis = System.currentTimeMillis();
                // Example: the network is up, count is 4 (below 6), and the last request was 90 s
                // ago (at least 60,000 ms), so a generation request is sent and lastRequest is
                // reset. A call 30 s later is skipped even if count stays low.
                if (NetUtils.isNetworkAvailable(getContext()) && (count < 6 || has5MinLastExpireTime) && currentTimeMillis - lastRequest >= INTERVAL) {
                    lastBatchId = mPaycodeEntity.getBatchId();
                    lastRequest = currentTimeMillis;
                    mOwnPaycodePresenterApi.postPaycodeGenerate(true);
                }
                getViewAPI().postDisplayPaycode(mPaycodeEntity);
                handler = mUIHandlerLazy.getValue();
                // The non-empty case still goes through runOnUiThread, with a no-op blocker.
                blocker = () -> {
                };
            }
            AndroidX.runOnUiThread(handler, blocker);

        });
    }

    @Override
    public void httpRequestPaycodeQueryPaymentModelList() {
        ConnectivityManager connectivityManager = WbxNetwork.getInstance().getConnectivityManager();
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // When a network is connected, cards come from the server behind a loading tip; otherwise
        // the stored card list is used.
        if (info != null && info.isConnected()) {
            LoadingTip.getInstance().show((Activity) getContext());
            getWePayApi().paycodeQueryPaymentModelList(
                    EncryptionBO.enable(), paycodeQueryPaymentModelListBean -> {
                        LoadingTip.getInstance().hide((Activity) getContext());
                        if ("SUCCESS".equals(paycodeQueryPaymentModelListBean.getStatus())) {
                            List<CardBean> cards = paycodeQueryPaymentModelListBean.getBindCards();
                            Future<Integer> clearResult = mSqliteLazy.getValue().cardClearRecord();
                            Future<List<Long>> insertResult = mSqliteLazy.getValue().cardInsert(cards, null);
                            // The clear and insert futures are waited on from the task-loader
                            // handler, up to 200 ms each, so the response callback does not block;
                            // their results are discarded.
                            WbxContext.getInstance().getEhkTaskLoaderHandler().post(() -> {
                                ObjectX.get(clearResult, 0, 200L, TimeUnit.MILLISECONDS);
                                ObjectX.get(insertResult, null, 200L, TimeUnit.MILLISECONDS);
                            });
                            // A cached card that no longer equals any returned bound card is
                            // dropped.
                            CardBean cardBean = WbxContext.getInstance().getCacheCardBean();
                            if (cardBean != null) {
                                CardBean find = ListX.find(cards, item -> item.equals(cardBean));
                                if (find == null)
                                    WbxContext.getInstance().setCacheCardBean(null);
                            }

                            // The first returned card becomes the default; an empty list leaves
                            // the default unchanged.
                            if (!cards.isEmpty()) {
                                getViewAPI().setDefaultBindCard(cards.get(0));
                            }
                        } else {
                            AndroidX.showToast(getContext(), paycodeQueryPaymentModelListBean.getSimpleMsg());
                        }


                    }, failure -> {
                        LoadingTip.getInstance().hide((Activity) getContext());
                        AndroidX.showToast(getContext(), failure.getCause());
                    });
            return;
        }
        Future<List<CardBean>> listResult = mSqliteLazy.getValue().getCardList();
        WbxContext.getInstance().getEhkTaskLoaderHandler().post(() -> {
            // Waits up to 200 ms for the stored cards, with an empty list as the fallback value.
            List<CardBean> cardBeanList = ObjectX.get(listResult, Collections.emptyList(), 200L, TimeUnit.MILLISECONDS);
            if (!cardBeanList.isEmpty()) {
                getViewAPI().setDefaultBindCard(cardBeanList.get(0));
            }
        });
    }

    @Override
    public PaycodeEntity getCurrentPaycode() {
        return mPaycodeEntity;
    }

    /**
     * On an app-pay result it unregisters itself and backs out of the barcode and QR activities if
     * they are found. It then cancels token polling, finishes the app-pay activities and closes
     * this screen.
     */
    private final OnEvokeResultListenerAdapter mListener = new OnEvokeResultListenerAdapter() {
        @Override
        public void onAppPayResult(Status status, String code) {
            EvokeResultMonitor.getInstance().removeOnEvokeResultListener(mListener);
            ObjectX.safeRun(WbxContext.getInstance().findActivity(PayBarcodeLandActivity.class), ComponentActivity::onBackPressed);
            ObjectX.safeRun(WbxContext.getInstance().findActivity(PayQrcodeActivity.class), ComponentActivity::onBackPressed);
            mQueryTokenHandlerLazy.getValue().removeCallbacksAndMessages(null);
            WbxContext.getInstance().finishActivity(EvokeCode.APP_PAY.getClasses());
            getViewAPI().finishOwnPaycodeActivity();
        }
    };

}
