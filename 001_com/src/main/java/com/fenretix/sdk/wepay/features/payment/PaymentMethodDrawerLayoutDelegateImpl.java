/*
 * Manages the side drawer that lists payment methods, driven by activity lifecycle callbacks.
 * onActivityCreated builds the image loader, onActivityInitView finds the drawer views, and
 * onActivityInitViewData hides the drawer off-screen to the right and builds the list adapter with
 * that loader, so these must run in that order. The enter and leave methods slide the drawer along
 * X between the screen width and zero, and a translationX of zero is taken to mean the drawer is
 * shown. onActivityDestroyed cancels image loading and any running slide and drops the activity.
 */
package com.fenretix.sdk.wepay.features.payment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.domain.bean.CardBean;
import com.fenretix.sdk.wepay.kernel.biz.EvokeCode;
import com.fenretix.sdk.wepay.network.WbxImageLoader;
import com.fenretix.sdk.wepay.platform.app.delegate.InjectDelegate;
import com.fenretix.sdk.wepay.platform.app.delegate.ScanField;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxActivityLifecycleDelegateAdapter;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxBundleActivityDelegate;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxBundleActivityDelegateImpl;
import com.fenretix.utils.extentions.AndroidX;
import com.fenretix.utils.extentions.ObjectX;
import com.fenretix.utils.extentions.ViewX;
import com.fenretix.utils.function.Blocker;
import com.fenretix.utils.staruct.Size;

/**
 * 支付列表页管理类
 */
@ScanField
@SuppressWarnings("all")
public class PaymentMethodDrawerLayoutDelegateImpl extends WbxActivityLifecycleDelegateAdapter implements PaymentMethodDrawerLayoutDelegate {

    /**
     * Injected bundle delegate; its evoke code picks the drawer title.
     */
    @InjectDelegate(WbxBundleActivityDelegateImpl.class)
    private WbxBundleActivityDelegate mWbxBundle;

    private Activity mActivity;
    /**
     * Slide currently running; it is set when the slide starts and cleared when it ends, and while
     * it is running no new slide can begin.
     */
    private Animator mBottomPaymentDrawerLayoutTransitionXAnimate;
    private ViewGroup mParentLayout;
    private TextView mBottomPaymentTitleTV;
    private RecyclerView mRecyclerView;
    private PaymentMethodListAdapter mAdapter;
    private WbxImageLoader mWbxImageLoader;

    @Override
    @CallSuper
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        mActivity = activity;
        mWbxImageLoader = new WbxImageLoader(mActivity);
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @Nullable Bundle outState) {
    }

    @Override
    public void onActivityRestoreInstanceState(@NonNull Activity activity, @NonNull Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResult(@NonNull Activity activity, int requestCode, int resultCode, @Nullable Intent data) {
    }

    @Override
    @CallSuper
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Cancels in-flight image loads and the slide so that neither acts on views after the
        // activity is gone.
        ObjectX.safeRun(mWbxImageLoader, WbxImageLoader::cancel);
        ObjectX.safeRun(mBottomPaymentDrawerLayoutTransitionXAnimate, Animator::cancel);
        mActivity = null;
    }

    @Override
    public void onActivityInitView(@NonNull Activity activity) {
        mParentLayout = activity.findViewById(R.id.paymentCardListLayout);
        mBottomPaymentTitleTV = activity.findViewById(R.id.listTitle);
        mRecyclerView = activity.findViewById(R.id.paymentCardRecyclerView);
    }

    @Override
    public void onActivityInitViewData(@NonNull Activity activity, @Nullable Bundle intentBundle) {
        ViewX.invisible(mParentLayout); // 需要设置隐藏
        Size screenSize = AndroidX.getScreenSize(activity);
        // Starting at a translationX equal to the screen width puts the drawer just past the right
        // edge, so the first enter call sees a non-zero offset and slides it in.
        mParentLayout.setTranslationX(screenSize.getWidth());
        // Withholding flows title the list as the receiving bank card; every other evoke code
        // shows the pay-type title.
        mBottomPaymentTitleTV.setText(activity.getString(mWbxBundle.getEvokeCode() == EvokeCode.WITHHOLDING ? R.string.wbx_sdk_receiving_bank_card : R.string.wbx_sdk_pay_type));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        // The list height is 48% of the screen height, truncated to int; a 2000 px tall screen
        // gives 960 px.
        mRecyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (screenSize.getHeight() * 0.48F)));
        mRecyclerView.setAdapter(mAdapter = new PaymentMethodListAdapter(mWbxImageLoader));
    }

    @Override
    public PaymentMethodListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void startDrawerLayoutEnterPageAnimate(Blocker onStartRunnable, Blocker onEndRunnable) {
        // A non-zero offset means the drawer is hidden, so it slides in; if it is already at zero,
        // both callbacks run at once, start before end, with no animation.
        if (mParentLayout.getTranslationX() != 0F) {
            startBottomPaymentDrawerLayoutTransitionXAnimator(true, onStartRunnable, onEndRunnable);
        } else {
            ObjectX.safeRun(onStartRunnable, Blocker::block);
            ObjectX.safeRun(onEndRunnable, Blocker::block);
        }
    }

    @Override
    public void startDrawerLayoutLeavePageAnimate(Blocker onStartRunnable, Blocker onEndRunnable) {
        // Mirror of the enter check: only a drawer resting at zero slides out, otherwise both
        // callbacks run immediately.
        if (mParentLayout.getTranslationX() == 0F) {
            startBottomPaymentDrawerLayoutTransitionXAnimator(false, onStartRunnable, onEndRunnable);
        } else {
            ObjectX.safeRun(onStartRunnable, Blocker::block);
            ObjectX.safeRun(onEndRunnable, Blocker::block);
        }
    }

    private void startBottomPaymentDrawerLayoutTransitionXAnimator(boolean isShow, Blocker onAnimatorStartRunnable, Blocker onAnimatorEndRunnable) {
        // While a slide is running the call returns at once and neither callback is run.
        if (mBottomPaymentDrawerLayoutTransitionXAnimate != null && mBottomPaymentDrawerLayoutTransitionXAnimate.isRunning()) return;

        Size screenSize = AndroidX.getScreenSize(mActivity);
        // Show animates from the screen width to 0 and hide from 0 to the screen width; on a 1080
        // px wide screen the drawer travels 1080 px either way, over 150 ms with ease-in-out.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mParentLayout, "translationX", isShow ? new float[]{screenSize.getWidth(), 0f} : new float[]{0f, screenSize.getWidth()});
        animator.setDuration(150L);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                ObjectX.safeRun(onAnimatorStartRunnable, Blocker::block);
                // The running slide is recorded here, and the drawer is made visible so it can be
                // seen while it enters.
                mBottomPaymentDrawerLayoutTransitionXAnimate = animation;
                ViewX.visible(mParentLayout);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Listeners are removed before the end callback runs, then the field is cleared so
                // the next slide may start.
                ObjectX.safeRun(animation, Animator::removeAllListeners);
                ObjectX.safeRun(onAnimatorEndRunnable, Blocker::block);
                mBottomPaymentDrawerLayoutTransitionXAnimate = null;
            }
        });
        animator.start();
    }

    /**
     * Forwards to the adapter, so it needs onActivityInitViewData to have run first.
     */
    public void setLastPosition(CardBean paymentMethodCardBean) {
        mAdapter.setLastPosition(paymentMethodCardBean);
    }
}
