/*
 * Fans out the result of a finished business operation to registered OnEvokeResultListener objects
 * through one process-wide instance. Listeners are held by SoftReference in a list guarded by the
 * instance lock, and add and remove prune cleared entries as they run. Triggering a result records
 * a tracking point, shows a toast when the debug flag is set, snapshots the live listeners
 * newest-first and hands each one to the per-listener overload. That overload calls onEvokeResult
 * and then the AuthType-specific callback on the UI thread.
 */
package com.fenretix.sdk.wepay.kernel.biz;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.fenretix.sdk.tracker.UserBehaviorTrackService;
import com.fenretix.sdk.wepay.WbxSdkConstants;
import com.fenretix.sdk.wepay.interfaces.AuthType;
import com.fenretix.sdk.wepay.interfaces.OnEvokeResultListener;
import com.fenretix.sdk.wepay.interfaces.Status;
import com.fenretix.sdk.wepay.kernel.installer.WbxContext;
import com.fenretix.utils.extentions.AndroidX;
import com.fenretix.utils.extentions.ListX;
import com.fenretix.utils.extentions.MapX;
import com.fenretix.utils.extentions.ObjectX;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 业务执行状态回调
 */
public final class EvokeResultMonitor {

    /**
     * Soft references do not keep a listener alive. A listener held only here can be collected
     * under memory pressure and silently stop receiving results, so callers need their own strong
     * reference.
     */
    private final List<Reference<OnEvokeResultListener>> mListenerReferenceList;

    private EvokeResultMonitor() {
        mListenerReferenceList = new ArrayList<>();
    }

    private Context getApplicationContext() {
        return WbxContext.getInstance().getApplicationContext();
    }

    public static EvokeResultMonitor getInstance() {
        return Helper.INSTANCE;
    }

    public synchronized void addOnEvokeResultListener(OnEvokeResultListener listener) {
        if (listener == null) return;
        // The rebuilt list drops cleared references and any reference already holding this
        // listener, compared by identity, and then appends the listener. A listener added twice is
        // therefore notified once, and re-adding moves it to the end, which makes it the first one
        // notified.
        List<Reference<OnEvokeResultListener>> useingReference = ListX.mapNotNull(
                mListenerReferenceList,
                p -> p.get() == null || p.get() == listener ? null : p);
        mListenerReferenceList.clear();
        mListenerReferenceList.addAll(useingReference);
        mListenerReferenceList.add(new SoftReference<>(listener));
    }

    public synchronized void removeOnEvokeResultListener(OnEvokeResultListener listener) {
        if (listener == null) return;
        // Applies the same pruning without appending. Removing a listener that was never added
        // only clears collected entries.
        List<Reference<OnEvokeResultListener>> useingReference = ListX.mapNotNull(
                mListenerReferenceList,
                p -> p.get() == null || p.get() == listener ? null : p);
        mListenerReferenceList.clear();
        mListenerReferenceList.addAll(useingReference);
    }

    public synchronized void triggerOnEvokeResult(AuthType authType, Status result, String cause) {
        if (authType == null) return;

        UserBehaviorTrackService.point(
                authType.name(),
                "业务执行回调",
                MapX.toMap(new Pair<>("status", result)),
                null,
                MapX.toMap(new Pair<>("cause", cause)));

        if (WbxSdkConstants.GlobalConfig.isDebug()) {
            AndroidX.runOnUiThread(() -> {
                // A non-empty cause adds the cause to the toast text. Otherwise the toast shows
                // only the label and the status.
                if (!TextUtils.isEmpty(cause)) {
                    AndroidX.showToast(getApplicationContext(), authType.getLabel() + ", " + result.name() + ", cause:" + cause);
                    return;
                }
                if (TextUtils.isEmpty(cause)) {
                    AndroidX.showToast(getApplicationContext(), authType.getLabel() + ", " +result.name());
                }
            });
        }
        // The snapshot is taken under the lock and reversed, so the most recently added listener
        // is called first. Adds or removes made after this point do not change this dispatch.
        List<Reference<OnEvokeResultListener>> references = ListX.reversed(
                ListX.mapNotNull(
                        mListenerReferenceList,
                        p -> p.get() == null ? null : p));

        AndroidX.runOnUiThread(() -> {
            for (Reference<OnEvokeResultListener> reference : references) {
                // A soft reference can be cleared between the snapshot and this UI-thread run. The
                // listener is then null, and the overload ignores it.
                OnEvokeResultListener listener = ObjectX.safeRun(reference, Reference<OnEvokeResultListener>::get);
                triggerOnEvokeResult(listener, authType, result, cause);
            }
        });
    }

    /**
     * Not synchronized and can be called directly for a single listener. A null listener or null
     * authType does nothing. The callbacks are posted through runOnUiThread again.
     */
    public void triggerOnEvokeResult(OnEvokeResultListener listener, AuthType authType, Status result, String cause) {
        if (listener == null) return;
        if (authType == null) return;

        AndroidX.runOnUiThread(() -> {
            // onEvokeResult always runs first, followed by at most one specific callback. For
            // example, VERIFY_CERT calls onEvokeResult and then onVerifyCertResult, while an
            // AuthType missing from this chain gets only onEvokeResult.
            listener.onEvokeResult(authType, result, cause);
            if (authType == AuthType.VERIFY_CERT) {
                listener.onVerifyCertResult(result, cause);
            } else if (authType == AuthType.FIRSTSET_PASSWORD) {
                listener.onFirstPasswordResult(result, cause);
            } else if (authType == AuthType.ACCESS_SAFETY) {
                listener.onAccessSafetyResult(result, cause);
            } else if (authType == AuthType.ACCESS_CARDlIST) {
                listener.onAccessCardListResult(result, cause);
            } else if (authType == AuthType.VALUE_ADDED) {
                listener.onValueAddedResult(result, cause);
            } else if (authType == AuthType.VALIDATE_PASSWORD) {
                listener.onValidatePasswordResult(result, cause);
            } else if (authType == AuthType.INSTALL_CERT) {
                listener.onInstallCerResult(result, cause);
            } else if (authType == AuthType.MANUAL_CHECK_CER) {
                listener.onManualCheckCerResult(result, cause);
            } else if (authType == AuthType.AUTO_CHECK_CER) {
                listener.onAutoCheckCerResult(result, cause);
            } else if (authType == AuthType.RECHARGE) {
                listener.onRechargeResult(result, cause);
            } else if (authType == AuthType.TRANSFER) {
                listener.onTransferResult(result, cause);
            } else if (authType == AuthType.WITHHOLDING) {
                listener.onWithholdingResult(result, cause);
            } else if (authType == AuthType.REDPACKET) {
                listener.onRedPacketResult(result, cause);
            } else if (authType == AuthType.APP_PAY) {
                listener.onAppPayResult(result, cause);
            } else if (authType == AuthType.AUTH_PERSON) {
                listener.onAuthPersonResult(result, cause);
            } else if (authType == AuthType.ACCESS_OWN_PAYCODE) {
                listener.onAccessOwnPaycodeResult(result, cause);
            } else if (authType == AuthType.WEB_PAY) {
                listener.onWebPayResult(result, cause);
            }
        });
    }

    /**
     * Holder class: INSTANCE is created when Helper is first initialized, which happens on the
     * first getInstance call. JVM class initialization then yields a single instance across
     * threads.
     */
    public static final class Helper {
        private static final EvokeResultMonitor INSTANCE = new EvokeResultMonitor();

        private Helper() {
        }
    }
}
