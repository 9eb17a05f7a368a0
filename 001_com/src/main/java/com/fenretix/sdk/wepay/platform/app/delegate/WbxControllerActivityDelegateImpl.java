/*
 * Implements the controller delegate as a thin relay: each bind method stores a callback in its
 * own field, and each operation forwards its arguments to that callback through ObjectX.safeRun or
 * a null check. When nothing is bound, the void operations do nothing, the has methods fall back
 * to false, and push and remove still return this for chaining. All four pushBusiness overloads
 * funnel into the collection form with an explicit peek code, so the push callback sees one shape
 * of call. Once the activity is destroyed, the action callbacks are dropped, so later calls reach
 * no bound code.
 */
package com.fenretix.sdk.wepay.platform.app.delegate;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.fenretix.sdk.wepay.kernel.biz.EvokeCode;
import com.fenretix.sdk.wepay.kernel.biz.bo.EvokeBO;
import com.fenretix.utils.extentions.ObjectX;
import com.fenretix.utils.function.Blocker;
import com.fenretix.utils.function.Consumer;
import com.fenretix.utils.function.Consumer2;
import com.fenretix.utils.function.Supplier;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;

@ScanField
@SuppressWarnings("unchecked")
public class WbxControllerActivityDelegateImpl extends WbxActivityLifecycleDelegateAdapter implements WbxControllerActivityDelegate {

    /**
     * Not assigned anywhere in this class; it is marked for injection, and the push overloads
     * without a peek code read the current EvokeCode from it, so it has to be filled before they
     * run.
     */
    @InjectDelegate(WbxBundleActivityDelegateImpl.class)
    private WbxBundleActivityDelegate mWbxBundle;
    /**
     * Receives the code collection, the EvokeBO and the peek code, in that order.
     */
    private Consumer2<Collection<EvokeCode>, EvokeBO, EvokeCode> onPushBusinessListener;
    private Blocker onNextBusinessListener;
    private Consumer<Boolean> onPrevBusinessListener;
    private Consumer<EvokeCode> onRemoveBusinessListener;
    private Consumer<EvokeCode> onRemoveLeftLinkedQueueWithBusinessListener;
    private Blocker onDisposeBusinessControllerListener;
    private Supplier<Boolean> onHasNextBusinessListener;
    private Supplier<Boolean> onHasPrevBusinessListener;

    @Override
    public void bindDisposeBusinessController(Blocker listener) {

        onDisposeBusinessControllerListener = listener;
    }

    @Override
    public void bindHasNextBusiness(Supplier<Boolean> has) {

        onHasNextBusinessListener = has;
    }

    @Override
    public void bindHasPrevBusiness(Supplier<Boolean> has) {

        onHasPrevBusinessListener = has;
    }

    @Override
    public void bindNextBusiness(Blocker listener) {

        onNextBusinessListener = listener;
    }

    @Override
    public void bindPrevBusiness(Consumer<Boolean> listener) {

        onPrevBusinessListener = listener;
    }

    @Override
    public void bindPushBusiness(Consumer2<Collection<EvokeCode>, EvokeBO, EvokeCode> listener) {

        onPushBusinessListener = listener;
    }

    @Override
    public void bindRemoveBusiness(Consumer<EvokeCode> listener) {

        onRemoveBusinessListener = listener;
    }

    @Override
    public void bindRemoveLeftLinkedQueueWithBusiness(Consumer<EvokeCode> listener) {

        onRemoveLeftLinkedQueueWithBusinessListener = listener;
    }

    @Override
    public void disposeBusinessController() {

        ObjectX.safeRun(onDisposeBusinessControllerListener, Blocker::block);
    }

    @Override
    public boolean hasNextBusiness() {

        // false is the fallback result used when no supplier has been bound.
        return ObjectX.safeRun(onHasNextBusinessListener, Supplier::get, false);
    }

    @Override
    public boolean hasPrevBusiness() {

        return ObjectX.safeRun(onHasPrevBusinessListener, Supplier::get, false);
    }

    @Override
    public void nextBusiness() {

        ObjectX.safeRun(onNextBusinessListener, Blocker::block);
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

        super.onActivityDestroyed(activity);

        // After these are cleared, push, next, prev, remove and dispose calls do nothing until
        // something binds again.
        onPushBusinessListener = null;
        onNextBusinessListener = null;
        onPrevBusinessListener = null;
        onRemoveBusinessListener = null;
        onRemoveLeftLinkedQueueWithBusinessListener = null;
        onDisposeBusinessControllerListener = null;
    }

    @Override
    public void prevBusiness() {

        // The no-argument form behaves the same as prevBusiness(true).
        ObjectX.safeRun(onPrevBusinessListener, b -> { b.accept(true); });
    }

    @Override
    public void prevBusiness(boolean resultFirst) {

        ObjectX.safeRun(onPrevBusinessListener, b -> { b.accept(resultFirst); });
    }

    @Override
    public WbxControllerActivityDelegate pushBusiness(EvokeCode code, EvokeBO evokeBO) {

        // A single code is wrapped in a new LinkedList rather than passed as the immutable
        // singleton list, so the callback gets a collection it can modify; the peek code defaults
        // to the bundle delegate's current EvokeCode.
        return pushBusiness(new LinkedList<>(Collections.singletonList(code)), evokeBO, mWbxBundle.getEvokeCode());
    }

    @Override
    public WbxControllerActivityDelegate pushBusiness(EvokeCode code, EvokeBO evokeBO, EvokeCode peekEvokeCode) {

        // Same wrapping as the two-argument form, but here the caller chooses the peek code.
        return pushBusiness(new LinkedList<>(Collections.singletonList(code)), evokeBO, peekEvokeCode);
    }

    @Override
    public WbxControllerActivityDelegate pushBusiness(Collection<EvokeCode> codeList, EvokeBO evokeBO) {

        return pushBusiness(codeList, evokeBO, mWbxBundle.getEvokeCode());
    }

    @Override
    public WbxControllerActivityDelegate pushBusiness(Collection<EvokeCode> codeList, EvokeBO evokeBO, EvokeCode peekEvokeCode) {

        if (onPushBusinessListener != null) {

            onPushBusinessListener.accept(codeList, evokeBO, peekEvokeCode);
        }

        return this;
    }

    @Override
    public WbxControllerActivityDelegate removeBusiness(EvokeCode code) {

        ObjectX.safeRun(onRemoveBusinessListener, b -> { b.accept(code); });

        return this;
    }

    @Override
    public WbxControllerActivityDelegate removeLeftLinkedQueueWithBusiness(EvokeCode code) {

        ObjectX.safeRun(onRemoveLeftLinkedQueueWithBusinessListener, b -> { b.accept(code); });

        return this;
    }

}
