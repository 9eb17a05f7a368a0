/*
 * Gives presenters one set of entry points for the bundle, business-flow controller and failure
 * handling that the view supplies. onCreate copies the three delegates from the view into private
 * fields. The public wbxBundle and wbxController objects, and the failure, loading, alert and
 * callback methods, then forward each call to whichever delegate is stored, always through
 * ObjectX.safeRun. Callers keep the stable wrapper objects, while the real delegates are read only
 * once the view is attached.
 */
package com.fenretix.sdk.wepay.features;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.fenretix.sdk.wepay.interfaces.Status;
import com.fenretix.sdk.wepay.kernel.biz.EvokeCode;
import com.fenretix.sdk.wepay.kernel.biz.bo.EvokeBO;
import com.fenretix.sdk.wepay.platform.Alert2ChooseDialog;
import com.fenretix.sdk.wepay.platform.app.HandlerLoading;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxBundleActivityDelegate;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxControllerActivityDelegate;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxFailureHandlerActivityDelegate;
import com.fenretix.sdk.wepay.platform.exception.Failure;
import com.fenretix.sdk.wepay.platform.exception.FailureHandler;
import com.fenretix.utils.extentions.ObjectX;
import com.fenretix.utils.function.Consumer;

import java.util.Collection;

public abstract class AbstractWbxMixinDelegatePresenter<T extends AbstractWbxMixinDelegateViewApi> extends AbstractWbxPresenter<T>
        implements HandlerLoading, FailureHandler {
    /**
     * Source of evoke data for wbxBundle; null until onCreate runs.
     */
    private WbxBundleActivityDelegate mBizBundleDelegate;
    /**
     * One delegate serves failure handling, loading state and alert dialogs, so all of those go to
     * the same view-provided object.
     */
    private WbxFailureHandlerActivityDelegate mFailureHandlerDelegate;
    /**
     * Target of every wbxController call; set in onCreate from the view.
     */
    private WbxControllerActivityDelegate mWbxBizController;

    /**
     * Wrapper handed to callers in place of the view's bundle delegate; it reads
     * mBizBundleDelegate on each call, so it sees the value set in onCreate even if a caller took
     * it earlier.
     */
    public final WbxBundleActivityDelegate wbxBundle = new WbxBundleActivityDelegate() {

        @Override
        public EvokeBO getEvoke() {
            // Each getter reads the field at call time and returns whatever safeRun yields for it.
            return ObjectX.safeRun(mBizBundleDelegate, WbxBundleActivityDelegate::getEvoke);
        }

        @Override
        public void updateEvoke(EvokeBO evokeBO) {
            ObjectX.safeRun(mBizBundleDelegate, delegate -> { delegate.updateEvoke(evokeBO); });
        }

        @Override
        public void updateRootEvoke(EvokeBO evokeBO) {
            ObjectX.safeRun(mBizBundleDelegate, delegate -> { delegate.updateRootEvoke(evokeBO); });
        }

        @Override
        public void updateCheckoutCounterEvoke(EvokeBO evokeBO) {
            ObjectX.safeRun(mBizBundleDelegate, delegate -> { delegate.updateCheckoutCounterEvoke(evokeBO); });
        }

        @Override
        public EvokeCode getOriginEvokeCode() {
            return ObjectX.safeRun(mBizBundleDelegate, WbxBundleActivityDelegate::getOriginEvokeCode);
        }

        @Override
        public EvokeCode getEvokeCode() {
            return ObjectX.safeRun(mBizBundleDelegate, WbxBundleActivityDelegate::getEvokeCode);
        }

        @Override
        public boolean isAuthItem() {
            return ObjectX.safeRun(mBizBundleDelegate, WbxBundleActivityDelegate::isAuthItem);
        }
    };


    /**
     * Forwarding controller whose mutators return the wrapper itself, so chained calls such as
     * removeBusiness(a).nextBusiness() keep going through the wrapper.
     */
    public final WbxControllerActivityDelegate wbxController = new WbxControllerActivityDelegate() {
        @Override
        public WbxControllerActivityDelegate pushBusiness(EvokeCode evokeCode, EvokeBO evokeBO) {
            ObjectX.safeRun(mWbxBizController, delegate -> { delegate.pushBusiness(evokeCode, evokeBO); });
            // Returns this wrapper rather than anything the inner pushBusiness returns.
            return this;
        }

        @Override
        public WbxControllerActivityDelegate pushBusiness(EvokeCode evokeCode, EvokeBO evokeBO, EvokeCode insertPoint) {
            ObjectX.safeRun(mWbxBizController, delegate -> { delegate.pushBusiness(evokeCode, evokeBO, insertPoint); });
            return this;
        }

        @Override
        public WbxControllerActivityDelegate pushBusiness(Collection<EvokeCode> evokeCode, EvokeBO evokeBO) {
            ObjectX.safeRun(mWbxBizController, delegate -> { delegate.pushBusiness(evokeCode, evokeBO); });
            return this;
        }

        @Override
        public WbxControllerActivityDelegate pushBusiness(Collection<EvokeCode> evokeCode, EvokeBO evokeBO, EvokeCode insertPoint) {
            ObjectX.safeRun(mWbxBizController, delegate -> { delegate.pushBusiness(evokeCode, evokeBO, insertPoint); });
            return this;
        }

        @Override
        public WbxControllerActivityDelegate removeLeftLinkedQueueWithBusiness(EvokeCode evokeCode) {
            ObjectX.safeRun(mWbxBizController, delegate -> { delegate.removeLeftLinkedQueueWithBusiness(evokeCode); });
            return this;
        }

        @Override
        public WbxControllerActivityDelegate removeBusiness(EvokeCode evokeCode) {
            ObjectX.safeRun(mWbxBizController, delegate -> { delegate.removeBusiness(evokeCode); });
            return this;
        }

        @Override
        public void nextBusiness() {
            ObjectX.safeRun(mWbxBizController, WbxControllerActivityDelegate::nextBusiness);
        }

        @Override
        public void prevBusiness() {
            // The Consumer cast pins the method reference's functional type, since prevBusiness is
            // overloaded.
            ObjectX.safeRun(mWbxBizController, (Consumer<WbxControllerActivityDelegate>) WbxControllerActivityDelegate::prevBusiness);
        }

        @Override
        public void prevBusiness(boolean option) {
            ObjectX.safeRun(mWbxBizController, delegate -> { delegate.prevBusiness(option); });
        }

        @Override
        public void disposeBusinessController() {
            ObjectX.safeRun(mWbxBizController, WbxControllerActivityDelegate::disposeBusinessController);
        }

        @Override
        public boolean hasNextBusiness() {
            return ObjectX.safeRun(mWbxBizController, WbxControllerActivityDelegate::hasNextBusiness);
        }

        @Override
        public boolean hasPrevBusiness() {
            return ObjectX.safeRun(mWbxBizController, WbxControllerActivityDelegate::hasPrevBusiness);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Must come first: the parent's onCreate assigns mViewAPI, which the next three lines
        // dereference.
        super.onCreate(savedInstanceState);
        mBizBundleDelegate = mViewAPI.getWbxBundle();
        mFailureHandlerDelegate = mViewAPI.getWbxFailureHandler();
        mWbxBizController = mViewAPI.getWbxController();
    }


    @Override
    public void handleFailure(Failure failure) {
        ObjectX.safeRun(mFailureHandlerDelegate, delegate -> { delegate.handleFailure(failure); });
    }

    @Override
    public void renderFailure(Failure failure) {
        ObjectX.safeRun(mFailureHandlerDelegate, delegate -> { delegate.renderFailure(failure); });
    }

    /**
     * Loading show and hide go to the failure handler delegate, not to a separate loading
     * delegate.
     */
    @Override
    public void handlerLoading(boolean show) {
        ObjectX.safeRun(mFailureHandlerDelegate, delegate -> { delegate.handlerLoading(show); });
    }

    /**
     * The activity delegate is fetched from the view on each call instead of being cached in
     * onCreate.
     */
    public void onCallback(Status status, String reason) {
        ObjectX.safeRun(mViewAPI.getWbxBizActivityDelegate(), delegate -> { delegate.onCallback(status, reason); });
    }


    /**
     * Shows a two-button alert through the failure handler delegate; the overload below also
     * passes a Consumer that receives the Alert2ChooseDialog.
     */
    public void postShowAlertDialog(CharSequence content, String leftBtn, String rightBtn) {
        ObjectX.safeRun(mFailureHandlerDelegate, delegate -> { delegate.postShowAlertDialog(content, leftBtn, rightBtn); });
    }

    public void postShowAlertDialog(CharSequence content, String leftBtn, String rightBtn, Consumer<Alert2ChooseDialog> creator) {
        ObjectX.safeRun(mFailureHandlerDelegate, delegate -> { delegate.postShowAlertDialog(content, leftBtn, rightBtn, creator); });
    }
}
