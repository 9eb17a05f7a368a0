/*
 * Shows the user's current pay code as a barcode and a QR code next to the chosen bank card, and
 * replaces it on a timer. The injected display presenter drives the screen: it calls
 * postDisplayPaycode with an entity, the fragment renders both bitmaps off the main thread and
 * then schedules deletion of invalid codes and the next display after the entity's display time.
 * The card cached in WbxContext is shared state: the card delegate mirrors it into the label and
 * logo and asks the presenter for a fresh code, because the appended suffix depends on that card.
 * onCreate must hand the activity presenter to the display presenter, and views are bound in
 * onViewCreated before any display; onResume restarts order-token polling and onPause stops it
 * unless a full-screen code page was opened.
 */
package com.fenretix.sdk.wepay.features.paycode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.domain.bean.CardBean;
import com.fenretix.sdk.wepay.kernel.biz.EvokeCode;
import com.fenretix.sdk.wepay.kernel.biz.bo.CheckPasswordType;
import com.fenretix.sdk.wepay.kernel.biz.bo.EvokeBO;
import com.fenretix.sdk.wepay.kernel.biz.bo.EvokePlusBO;
import com.fenretix.sdk.wepay.kernel.biz.bo.PaymentAccountBO;
import com.fenretix.sdk.wepay.kernel.biz.paycode.PaycodeEntity;
import com.fenretix.sdk.wepay.kernel.installer.WbxContext;
import com.fenretix.sdk.wepay.network.WbxImageLoader;
import com.fenretix.sdk.wepay.platform.app.WbxBaseFragment;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxBundleActivityDelegate;
import com.fenretix.sdk.wepay.platform.mvp.annotations.InjectPresenter;
import com.fenretix.sdk.wepay.platform.mvp.annotations.InjectPresenterFiled;
import com.fenretix.sdk.wepay.utlis.PLogUtil;
import com.fenretix.utils.extentions.AndroidX;
import com.fenretix.utils.extentions.MapX;
import com.fenretix.utils.extentions.ObjectX;
import com.fenretix.utils.extentions.ViewX;
import com.fenretix.utils.function.Consumer;
import com.fenretix.utils.property.Delegates;
import com.fenretix.utils.property.Lazy;
import com.fenretix.zxing.wrapper.encode.CodeCreator2;

import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@InjectPresenter(OwnPaycodeDisplayPresenter.class)
public class OwnPaycodeDisplayFragment extends WbxBaseFragment
        implements OwnPaycodeDisplayApi, ViewX.OnClickRestrictedListener {

    /**
     * Request code for the card picker; onActivityResult acts only on results that carry it, with
     * RESULT_OK and non-null data.
     */
    private static final int REQUEST_CODE = 6775;
    /**
     * Set when a full-screen barcode or QR page is opened, so the next onPause keeps order-token
     * polling running; onPause then resets it to false.
     */
    private boolean isPauseTimerQueryPaycodeToken;
    private ImageView mBarcodeImg;
    private TextView mOwnBankCardTv;
    private ImageView mCardImg;
    private RelativeLayout mPayOrderRL;
    private ImageView mQrcodeImg;

    @InjectPresenterFiled
    private OwnPaycodeDisplayPresenterApi mOwnPaycodeDisplayPresenterApi;

    /**
     * Resolved on first use by casting the host to OwnPaycodeActivity, so the fragment must be
     * hosted by that activity; disposed in onDestroyView.
     */
    private final Lazy<OwnPaycodePresenterApi> mPresenterLazy = new Lazy<>(
            () -> ((OwnPaycodeActivity) getActivity()).getOwnPaycodePresenterApi());
    /**
     * Main-thread handler that holds the pending redisplay job; it is cleared before each new
     * schedule, in onDestroyView, and in onStop when the screen is off.
     */
    private final Lazy<Handler> mUIHandlerLazy = new Lazy<>(() -> new Handler(Looper.getMainLooper()));
    private final Lazy<WbxImageLoader> mWbxImageLoader = new Lazy<>(() -> new WbxImageLoader(getContext()));

    /**
     * Time when the last code display was scheduled; 0 means nothing has been shown yet, so
     * onStart skips its expiry check.
     */
    private long startTimestamp = 0;

    /**
     * Starts from the card cached in WbxContext; its listener writes to the label and logo views,
     * so values must only be set once onViewCreated has bound them.
     */
    private final Delegates<CardBean> mLastCardDelegate = new Delegates<CardBean>(
            WbxContext.getInstance().getCacheCardBean(), (CardBean oldVal, CardBean newVal) -> {
                mOwnBankCardTv.setText(newVal != null ? newVal.getLabelName(getContext(), false)
                        : getString(R.string.wbx_sdk_title_my_bank_card));
                // A non-null card asks the presenter to redisplay, because getNewPayCode derives
                // the suffix from the cached card's wallet bind number; a null card only resets
                // the title and icon.
                if (newVal != null) {
                    mOwnPaycodeDisplayPresenterApi.postUpdateDisplayPaycode();
                    mWbxImageLoader.getValue().load(mCardImg, newVal.getBankLogoUrl(),
                            R.drawable.wbx_sdk_ic_paycard);
                } else {
                    mCardImg.setImageResource(R.drawable.wbx_sdk_ic_paycard);
                }
            });

    /**
     * 在付款码后追加由钱包绑定号与付款码倒数第3、4位异或得到的两位尾缀
     */
    private String getNewPayCode(PaycodeEntity paycodeEntity) {
        // A null entity yields an empty string, which is then rendered and pushed to the
        // full-screen pages.
        if (paycodeEntity == null) {
            return "";
        }
        String paycode = paycodeEntity.getPaycode();
        // Codes shorter than 4 characters cannot supply the 3rd and 4th digits from the end, so
        // they are returned without a suffix.
        if (TextUtils.isEmpty(paycode) || paycode.length() < 4) {
            return paycode;
        }
        CardBean cacheCardBean = WbxContext.getInstance().getCacheCardBean();
        if (cacheCardBean == null) {
            return paycode;
        }
        // Without a wallet bind number no suffix is added.
        String walletNumber = cacheCardBean.getWalletBindNumber();
        if (!TextUtils.isEmpty(walletNumber)) {
            try {
                char[] paycodeCharArr = paycode.toCharArray();
                // Example: code "12345678" with wallet "1" gives third-last 7 and fourth-last 6,
                // so 1^7^6 = 0, which is padded to "00", giving "1234567800"; with wallet "2",
                // 2^7^6 = 3, giving "1234567803".
                int thirdLastDigit = Integer.parseInt(paycodeCharArr[paycodeCharArr.length - 3] + "");
                int fourthLastDigit = Integer.parseInt(paycodeCharArr[paycodeCharArr.length - 4] + "");
                String suffix = (Integer.parseInt(walletNumber) ^ thirdLastDigit ^ fourthLastDigit) + "";
                // Only single-digit results are zero-padded; a result of 10 or more is appended
                // with all of its digits.
                suffix = (suffix.length() == 1) ? ("0" + suffix) : suffix;
                paycode = paycode + suffix;
            } catch (Exception e) {
                PLogUtil.e("生成付款码尾缀号失败", e);
            }
        }
        return paycode;
    }

    private OwnPaycodePresenterApi getPresenter() {
        return mPresenterLazy.getValue();
    }

    private void postDisplayPaycode(PaycodeEntity paycodeEntity,
                                    Consumer<PaycodeEntity> onCreateCallback) {
        // The views and the context used below need both the view and the host activity.
        if (getView() == null || getActivity() == null) {
            return;
        }
        final String paycode = getNewPayCode(paycodeEntity);

        // The suffixed code is pushed to any open full-screen page so it stays in step: the top
        // activity first, otherwise every live barcode or QR page found in the activity list.
        Activity activity = WbxContext.getInstance().peekActivity();
        if (activity instanceof PayBarcodeLandActivity) {
            ((PayBarcodeLandActivity) activity).postBarcode(paycode);
        } else if (activity instanceof PayQrcodeActivity) {
            ((PayQrcodeActivity) activity).postQrcode(paycode);
        } else {
            Class<? extends Activity>[] cs = new Class[]{PayBarcodeLandActivity.class, PayQrcodeActivity.class};
            for (Activity it : WbxContext.getInstance().findActivityList(cs)) {
                if (it.isDestroyed()) {
                    continue;
                }
                if (it instanceof PayBarcodeLandActivity) {
                    ((PayBarcodeLandActivity) it).postBarcode(paycode);
                } else if (it instanceof PayQrcodeActivity) {
                    ((PayQrcodeActivity) it).postQrcode(paycode);
                }
            }
        }

        // Barcode of 320x90 dp; the task is only built here and does no work until it is posted to
        // the task handler.
        FutureTask<Bitmap> bitmapBarCodeTask = new FutureTask<>(() ->
                CodeCreator2.createBarCode(paycode,
                        (int) AndroidX.dp2px(getContext(), 320),
                        (int) AndroidX.dp2px(getContext(), 90))
        );

        // With a measured width of 0 the job goes through runOnUiThread, which posts it when
        // called off the main thread and runs it at once on the main thread; the QR task reads the
        // width again when it executes.
        int measuredWidth = mQrcodeImg.getMeasuredWidth();
        Runnable scheduleLoadQRCodeAndBarCodeTask = () -> {
            FutureTask<Bitmap> bitmapQrCodeTask = new FutureTask<>(() ->
                    CodeCreator2.createQRCode(paycode, mQrcodeImg.getMeasuredWidth())
            );
            // Both bitmaps are generated on the task handler while the loader handler waits for
            // each result, with null as the fallback and a 3-second limit, keeping that wait off
            // the UI thread.
            WbxContext.getInstance().getEhkTaskHandler()
                    .post(bitmapBarCodeTask);
            WbxContext.getInstance().getEhkTaskHandler()
                    .post(bitmapQrCodeTask);

            WbxContext.getInstance().getEhkTaskLoaderHandler().post(() -> {
                Bitmap barCode = ObjectX.get(bitmapBarCodeTask,
                        null, 3, TimeUnit.SECONDS);
                // Each bitmap is set on the UI thread only if the host is still attached when its
                // result arrives.
                if (barCode != null && getActivity() != null) {
                    getActivity().runOnUiThread(() -> mBarcodeImg.setImageBitmap(barCode));
                }
                Bitmap qrCode = ObjectX.get(bitmapQrCodeTask,
                        null, 3, TimeUnit.SECONDS);
                if (qrCode != null && getActivity() != null) {
                    getActivity().runOnUiThread(() -> mQrcodeImg.setImageBitmap(qrCode));
                }
            });

            // The callback runs right after the tasks are posted, not after the bitmaps are ready,
            // so the display timer counts from scheduling.
            ObjectX.safeRun(onCreateCallback, it -> { it.accept(paycodeEntity); });
        };
        if (measuredWidth == 0) {
            getActivity().runOnUiThread(scheduleLoadQRCodeAndBarCodeTask);
        } else {
            scheduleLoadQRCodeAndBarCodeTask.run();
        }
    }

    @Override
    public void finishOwnPaycodeActivity() {
        // safeRun is given the possibly null activity, and leaves the screen through the
        // back-press path.
        ObjectX.safeRun(getActivity(), ComponentActivity::onBackPressed);
    }

    /**
     * 判断当前页面是否被销毁 Activity可能不存在 View可能为空
     *
     * @return false：页面存在 true：页面不存在
     */
    @Override
    public boolean isDestroy() {
        return getView() == null || getActivity() == null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        if (view != null) {
            OwnPaycodeActivity activity = ((OwnPaycodeActivity) getActivity());
            // The host checks its password-free delegate on the UI thread, then the presenter is
            // asked for a code and for the payment-model list; none of this happens without a
            // view.
            activity.runOnUiThread(activity::checkAuthFreePasswordDelegate);
            mOwnPaycodeDisplayPresenterApi.postUpdateDisplayPaycode();
            mOwnPaycodeDisplayPresenterApi.httpRequestPaycodeQueryPaymentModelList();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (OwnPaycodeDisplayFragment.REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode && data != null) {
            // A picked card is stored globally first, then set on the delegate, whose listener
            // relabels the card and requests a code carrying the new suffix.
            CardBean cacheCardBean2 = data.getParcelableExtra(PayCardListDialogActivity.KEY_DEF_CARDBEAN);
            if (cacheCardBean2 != null) {
                WbxContext.getInstance().setCacheCardBean(cacheCardBean2);
                mLastCardDelegate.setValue(cacheCardBean2);
            }
            // No card in the result starts the bind-card flow instead.
            if (cacheCardBean2 == null) {
                OwnPaycodeActivity activity = ((OwnPaycodeActivity) getActivity());
                WbxBundleActivityDelegate bundle = activity.getWbxBundle();
                // The evoke bundle is copied with supportCredit set to true, nested into a copy of
                // the plus bundle, and then into a copy of the evoke with password type
                // BIND_BANK_CARD and request id "6775".
                PaymentAccountBO vBO = bundle.getEvoke().getPlusBO().getPaymentAccountBO().copy(
                        MapX.toMap(new Pair<>("supportCredit", true))
                );
                EvokePlusBO plusBO = bundle.getEvoke().getPlusBO().copy(
                        MapX.toMap(new Pair<>("paymentAccountBO", vBO))
                );
                EvokeBO evoke = bundle.getEvoke().copy(MapX.toMap(
                        new Pair<>("checkPwdType", CheckPasswordType.BIND_BANK_CARD),
                        new Pair<>("requestId", String.valueOf(requestCode)),
                        new Pair<>("plusBO", plusBO)
                ));
                // Password check, add card, SMS check and the evoke result run in this order,
                // starting with nextBusiness.
                activity.getWbxController()
                        .pushBusiness(
                                Arrays.asList(
                                        EvokeCode.CHECK_PASSWORD,
                                        EvokeCode.ADD_BANK_CARD,
                                        EvokeCode.CHECK_SMS,
                                        EvokeCode.ACCESS_EVOKE_RESULT
                                ), evoke
                        ).nextBusiness();
            }
        }
    }

    @Override
    public void onClickRestricted(View v) {
        if (getView() == null || getActivity() == null) {
            return;
        }
        // Clicks are ignored until the presenter holds a current code.
        PaycodeEntity paycodeEntity = mOwnPaycodeDisplayPresenterApi.getCurrentPaycode();
        if (paycodeEntity == null) {
            return;
        }
        if (v == mBarcodeImg) {
            // The flag keeps polling alive through the onPause that opening this page causes.
            this.isPauseTimerQueryPaycodeToken = true;
            PayBarcodeLandActivity.toHere(getActivity(), getNewPayCode(paycodeEntity));
        } else if (v == mQrcodeImg) {
            this.isPauseTimerQueryPaycodeToken = true;
            PayQrcodeActivity.toHere(getActivity(), getNewPayCode(paycodeEntity));
        } else if (v == mPayOrderRL) {
            // The picker is opened with the current card and returns through onActivityResult
            // under REQUEST_CODE.
            PayCardListDialogActivity.toHere(getActivity(), REQUEST_CODE, mLastCardDelegate.getValue());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The display presenter gets the activity presenter before super.onCreate; this also
        // resolves the lazy cast of the host.
        mOwnPaycodeDisplayPresenterApi.injectOwnPaycodePresenterApi(getPresenter());
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The code layout is inflated only when the presenter's count is above 0; otherwise the
        // base class supplies the view.
        long paycodeCountByNonUsageWithNonInvalid = getPresenter().getPaycodeCountByNonUsageWithNonInvalid();
        if (paycodeCountByNonUsageWithNonInvalid > 0) {
            return inflater.inflate(R.layout.wbx_sdk_fragment_own_paycode, container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenterLazy.dispose();
        // Removing the pending redisplay job before disposing means it cannot fire after the views
        // are gone.
        mUIHandlerLazy.getValue().removeCallbacksAndMessages(null);
        mUIHandlerLazy.dispose();
        mWbxImageLoader.dispose();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Click listeners are detached while paused and reattached in onResume.
        ViewX.setOnClickRestrictedListener(null, mBarcodeImg, mQrcodeImg, mPayOrderRL);
        if (!isPauseTimerQueryPaycodeToken) {
            mOwnPaycodeDisplayPresenterApi.stopQueryPaycodeOrderTokenHandlerMessages();
        }
        isPauseTimerQueryPaycodeToken = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        ViewX.setOnClickRestrictedListener(this, mBarcodeImg, mQrcodeImg, mPayOrderRL);
        // Polling restarts on every resume, whether or not onPause stopped it.
        mOwnPaycodeDisplayPresenterApi.restartQueryPaycodeOrderTokenHandlerMessages();
    }

    @Override
    public void onStart() {
        super.onStart();
        long now = System.currentTimeMillis();
        PaycodeEntity paycodeEntity = mOwnPaycodeDisplayPresenterApi.getCurrentPaycode();
        // Example: with a display time of 60000 ms and a return 61 s after the last schedule, the
        // code has outlived its display time and is refreshed at once.
        if (paycodeEntity != null && startTimestamp > 0 && now - startTimestamp > paycodeEntity.getDisplayTime()) {
            mOwnPaycodeDisplayPresenterApi.postUpdateDisplayPaycode();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // 只有在息屏的情况下才将其取消，否则屏幕常亮的情况下就自己下架了。
        if (!AndroidX.isScreenOn(getContext())) {
            // With the job removed, the elapsed-time check in onStart is what refreshes the code
            // when the user returns.
            mUIHandlerLazy.getValue().removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.mBarcodeImg = view.findViewById(R.id.barcode_img);
        this.mQrcodeImg = view.findViewById(R.id.qrcode_img);
        this.mPayOrderRL = view.findViewById(R.id.rl_pay_order);
        this.mOwnBankCardTv = view.findViewById(R.id.own_bank_card_tv);
        this.mCardImg = view.findViewById(R.id.card_img);
    }

    @Override
    public void postClearCodeImage() {
        // Resource 0 clears both images before the refresh fragment replaces this one.
        mBarcodeImg.setImageResource(0);
        mQrcodeImg.setImageResource(0);
        // 切换到付款码刷新页面
        getPresenter().getViewAPI().replaceFragment(new OwnPaycodeRefreshFragment());
    }

    @Override
    public void postDisplayPaycode(PaycodeEntity paycodeEntity) {
        // 展示付款码后，在 getDisplayTime() 毫秒后删除失效付款码并重新展示
        this.postDisplayPaycode(paycodeEntity, (PaycodeEntity entity) -> {
            startTimestamp = System.currentTimeMillis();
            long paycodeDisplayJobDelayTime = entity.getDisplayTime();
            // Removing every queued message keeps a single redisplay job pending, even when
            // displays come in quick succession.
            mUIHandlerLazy.getValue().removeCallbacksAndMessages(null);
            mUIHandlerLazy.getValue().postDelayed(() -> {
                mOwnPaycodeDisplayPresenterApi.postDeleteInvalidPaycode();
                mOwnPaycodeDisplayPresenterApi.postDisplayPaycode();
            }, paycodeDisplayJobDelayTime);
        });
    }

    public void reHttpRequestPaycodeQueryPaymentModelList() {
        // Clearing the cached card lets setDefaultBindCard adopt the card from the new
        // payment-model list instead of keeping the old one.
        WbxContext.getInstance().setCacheCardBean(null);
        mOwnPaycodeDisplayPresenterApi.httpRequestPaycodeQueryPaymentModelList();
    }

    /**
     * 设置默认绑定卡；已有缓存卡时沿用缓存卡
     */
    @Override
    public void setDefaultBindCard(CardBean bindBankCard) {
        // Runs on the UI thread because the delegate's listener writes to views; an existing
        // cached card wins over the passed card and is reapplied to the delegate.
        getActivity().runOnUiThread(() -> {
            CardBean defaultCardBean = WbxContext.getInstance().getCacheCardBean();
            if (defaultCardBean == null) {
                WbxContext.getInstance().setCacheCardBean(bindBankCard);
                mLastCardDelegate.setValue(bindBankCard);
            } else {
                mLastCardDelegate.setValue(WbxContext.getInstance().getCacheCardBean());
            }
        });
    }
}
