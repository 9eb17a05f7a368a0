/*
 * Confirms an agreement through the payment API and, on success, hands the confirmed bean back to
 * the calling activity. It also drives two entry animations: one slides a view back to its layout
 * position, and one fades a hint in, holds it, and fades it out. Each animator field is shared by
 * its builder method, the pause, resume and destroy hooks, and its own listener. The listener
 * clears the field when the animation ends or is cancelled, so a later call can build a fresh one.
 * While the activity is paused, a newly built animation is kept but not started; onActivityResume
 * starts it.
 */
package com.fenretix.sdk.wepay.features.agreement;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.util.Pair;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import com.fenretix.sdk.tracker.UserBehaviorTrackService;
import com.fenretix.sdk.wepay.domain.bean.AgreementBean;
import com.fenretix.sdk.wepay.domain.bean.MerchantStatus;
import com.fenretix.sdk.wepay.domain.bo.AgreementConfirmBO;
import com.fenretix.sdk.wepay.features.AbstractWbxMixinDelegatePresenter;
import com.fenretix.sdk.wepay.utlis.DebugLogUtils;
import com.fenretix.utils.extentions.MapX;
import com.fenretix.utils.extentions.ViewX;
import com.fenretix.utils.widget.ToastX;

public class AgreementPresenter extends AbstractWbxMixinDelegatePresenter<AgreementApi> implements AgreementPresenterApi {

    /**
     * True between onActivityPause and onActivityResume; while set, a newly built animation is
     * stored but not started, and onActivityResume later starts it.
     */
    private boolean isPauseAnimation;

    @Override
    public void agreementConfirm(AgreementBean bean) {
        // The response callback switches the loading indicator off; the failure path leaves that
        // to handleFailure.
        handlerLoading(true);
        DebugLogUtils.e(bean.toString());
        UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(),"准备发起证书确认请求");
        // Only the bean's id goes into the request; the full bean is what gets returned to the
        // caller on success.
        getWePayApi().agreementConfirm(new AgreementConfirmBO(bean.getId()), response -> {
            handlerLoading(false);
            String cause = response.getCause();
            UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(),"证书确认请求成功",
                    MapX.toMap(new Pair("status",response.getStatus())),
                    null,MapX.toMap(new Pair("cause",cause)));
            // On SUCCESS the activity result carries the bean under "KEY_BEAN" and the screen
            // closes; any other status shows the server's cause as a long toast and keeps the
            // screen open. Both branches assume the presenter's context is an Activity.
            if (MerchantStatus.SUCCESS == response.getStatus()){
                Activity activity = (Activity) getContext();
                activity.setResult(Activity.RESULT_OK,new Intent().putExtra("KEY_BEAN",bean));
                activity.finish();
                return;
            }
            ToastX.makeText((Activity) getContext(), response.getCause(), Toast.LENGTH_LONG).show();
        }, failure -> {
            UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(),"证书确认请求失败",null,null,
                    MapX.toMap(new Pair("cause",failure.getCause())));
            handleFailure(failure);
        });
    }

    @Override
    public void onActivityPause() {
        isPauseAnimation = true;
    }

    @Override
    public void onActivityResume() {
        isPauseAnimation = false;
        // Starts animations that were built while paused; the isStarted check keeps an already
        // running animation from being restarted.
        if (null != showCenterHintAnimation && !showCenterHintAnimation.isStarted()) {
            showCenterHintAnimation.start();
        }
        if (null != showBottomConfirmAnimation && !showBottomConfirmAnimation.isStarted()) {
            showBottomConfirmAnimation.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling a running animation goes through its listener, which removes the listeners
        // and clears the field.
        if (null != showBottomConfirmAnimation) {
            showBottomConfirmAnimation.cancel();
        }

        if (null != showCenterHintAnimation) {
            showCenterHintAnimation.cancel();
        }
    }

    /**
     * No-op; the activity passed in is not stored.
     */
    @Override
    public void setAttach(Activity activity) {

    }

    /**
     * Non-null from creation until its listener sees end or cancel; the null check below uses it
     * so that only one slide animation exists at a time.
     */
    private ObjectAnimator showBottomConfirmAnimation;

    @Override
    public void showBottomConfirmAnimation(View tvConfirm) {
        if (null == showBottomConfirmAnimation && null != tvConfirm) {
            // Animates translationY from the view's current offset back to 0, so the view must
            // already be displaced; with an offset of 200 px it slides 200 px to its layout
            // position.
            showBottomConfirmAnimation = ObjectAnimator
                    .ofFloat(tvConfirm, "translationY", tvConfirm.getTranslationY(), 0);
            showBottomConfirmAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    animation.removeAllListeners();
                    showBottomConfirmAnimation = null;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // End reuses the cancel cleanup, so the field is cleared whichever way the
                    // animation stops.
                    onAnimationCancel(animation);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    // The target becomes visible only as the slide begins, so it is not seen at
                    // its displaced position beforehand.
                    Object target = ((ObjectAnimator) animation).getTarget();
                    if (target instanceof View) {
                        ViewX.visible(((View) target));
                    }
                }
            });
            showBottomConfirmAnimation.setInterpolator(new DecelerateInterpolator());
            showBottomConfirmAnimation.setDuration(tvConfirm.getResources().getInteger(android.R.integer.config_longAnimTime));
            if (!isPauseAnimation){
                showBottomConfirmAnimation.start();
            }
        }
    }

    /**
     * Assigned only inside the delayed runnable, so it stays null from the call to
     * showCenterHintAnimation until that runnable runs.
     */
    AnimatorSet showCenterHintAnimation;

    @Override
    public void showCenterHintAnimation(View tvHint) {
        if (null == showCenterHintAnimation && null != tvHint) {
            // 开启动画
            long duration = tvHint.getResources().getInteger(android.R.integer.config_mediumAnimTime);
            tvHint.postDelayed(() -> {
                // Skips building the animation if the activity began finishing during the delay.
                if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
                    return;
                }
                // 延时后开始显示tvHint提示
                showCenterHintAnimation = new AnimatorSet();
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(tvHint, "alpha", 0, 1).setDuration(duration);//出现
                // Alpha from 1 to 1 does not change anything visible; it keeps the hint fully
                // shown for 2300 ms between the two fades.
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(tvHint, "alpha", 1, 1).setDuration(2300);//停留
                ObjectAnimator animator3 = ObjectAnimator.ofFloat(tvHint, "alpha", 1, 0).setDuration(duration);//消失
                showCenterHintAnimation.playSequentially(animator1, animator2, animator3);
                showCenterHintAnimation.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        animation.removeAllListeners();
                        showCenterHintAnimation = null;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        onAnimationCancel(animation);
                        // After clearing the field, the hint is hidden again once the fade-out
                        // completes.
                        ViewX.invisible(tvHint);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        ViewX.visible(tvHint);
                    }
                });
                // An interpolator set on the AnimatorSet is applied to each of its three child
                // animators.
                showCenterHintAnimation.setInterpolator(new DecelerateInterpolator());
                if (!isPauseAnimation){
                    showCenterHintAnimation.start();
                }
            }, duration);
        }
    }
}
