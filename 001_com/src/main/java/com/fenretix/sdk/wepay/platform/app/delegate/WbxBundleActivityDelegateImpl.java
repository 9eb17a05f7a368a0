/*
 * Holds the evoke that launched an activity and keeps it across recreation. On creation it hands
 * bundleSaveInstance the saved bundle together with suppliers that read four intent extras, under
 * keys matching the @SaveInstance fields; the save and restore callbacks go to the same object,
 * and destroy disposes it. A new intent overwrites the four fields straight from its extras.
 * Unless allowNullEvoke was called first, a null evoke after either path finishes the activity.
 * The update methods forward evokes to the bound listeners.
 */
package com.fenretix.sdk.wepay.platform.app.delegate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenretix.sdk.wepay.kernel.biz.EvokeCode;
import com.fenretix.sdk.wepay.kernel.biz.bo.EvokeBO;
import com.fenretix.sdk.wepay.platform.bundle.BundleSaveInstance;
import com.fenretix.sdk.wepay.platform.bundle.SaveInstance;
import com.fenretix.sdk.wepay.utlis.DebugLogUtils;
import com.fenretix.sdk.wepay.utlis.PLogUtil;
import com.fenretix.utils.extentions.MapX;
import com.fenretix.utils.extentions.ObjectX;
import com.fenretix.utils.function.Consumer;
import com.fenretix.utils.function.Consumer1;
import com.fenretix.utils.function.Supplier;

import java.util.Locale;

public class WbxBundleActivityDelegateImpl extends WbxActivityLifecycleDelegateAdapter implements WbxBundleActivityDelegate {

    /**
     * Created in the instance initializer with this delegate, so it exists before any lifecycle
     * call arrives.
     */
    private final BundleSaveInstance bundleSaveInstance;

    @SaveInstance("EVOKE")
    private EvokeBO evoke;
    @SaveInstance("EVOKE_CODE")
    private EvokeCode evokeCode;
    /**
     * Not saved: allowNullEvoke must be called before onActivityCreated for the null-evoke check
     * to be skipped, and again on each instance that attach creates.
     */
    private boolean isAllowNullEvoke;

    @SaveInstance("HAS_AUTH_ITEM")
    private boolean isAuthItem;

    @SaveInstance("ORIGIN_EVOKE_CODE")
    private EvokeCode originEvokeCode;
    /**
     * Bound listeners; only updateEvokeListener is cleared on destroy.
     */
    private Consumer<EvokeBO> updateCheckoutCounterEvokeListener;
    private Consumer1<EvokeCode, EvokeBO> updateEvokeListener;
    private Consumer<EvokeBO> updateRootEvokeListener;

    {
        bundleSaveInstance = new BundleSaveInstance(this);
    }

    @Override
    public void allowNullEvoke() {
        isAllowNullEvoke = true;
    }

    @Override
    public void bindUpdateBranchEvoke(Consumer1<EvokeCode, EvokeBO> listener) {
        updateEvokeListener = listener;
    }

    @Override
    public void bindUpdateCheckoutCounterEvoke(Consumer<EvokeBO> listener) {
        updateCheckoutCounterEvokeListener = listener;
    }

    @Override
    public void bindUpdateRootEvoke(Consumer<EvokeBO> listener) {
        updateRootEvokeListener = listener;
    }

    @Override
    public EvokeBO getEvoke() {
        return evoke;
    }

    @Override
    public EvokeCode getEvokeCode() {
        return evokeCode;
    }

    @Override
    public EvokeCode getOriginEvokeCode() {
        return originEvokeCode;
    }

    @Override
    public boolean isAuthItem() {
        return isAuthItem;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // The suppliers close over this intent and read each extra only when they are called.
        final Intent intent = activity.getIntent();
        if (savedInstanceState != null) {
            // Logs a debug error naming the activity class when saved state shows the activity is
            // being recreated.
            DebugLogUtils.e(String.format(Locale.CHINA, "%s, 意外关闭,重新创建", activity.getClass().getCanonicalName()));
        }
        bundleSaveInstance.onCreate(savedInstanceState, MapX.toMap(
                new Pair<>("EVOKE", (Supplier<Object>) () -> intent.getParcelableExtra("EVOKE")),
                new Pair<>("EVOKE_CODE", (Supplier<Object>) () -> intent.getParcelableExtra("EVOKE_CODE")),
                new Pair<>("ORIGIN_EVOKE_CODE", (Supplier<Object>) () -> intent.getParcelableExtra("ORIGIN_EVOKE_CODE")),
                new Pair<>("HAS_AUTH_ITEM", (Supplier<Object>) () -> intent.getBooleanExtra("HAS_AUTH_ITEM", false))
        ));
        // The test runs after bundleSaveInstance.onCreate, so it sees the evoke from either saved
        // state or the intent. Finishing here does not stop the helper's loop, so delegates after
        // this one still receive onActivityCreated.
        if (isAllowNullEvoke == false && evoke == null) { // 该页面属于业务保护页面
            PLogUtil.e(String.format(Locale.CHINA, "%s#onActivityCreated, 该页面属于业务保护页面，不允许'Null-Evoke'的情况启动该页面", activity.getClass().getCanonicalName()));
            activity.finish();
        }
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        super.onActivityDestroyed(activity);
        // Releases the save helper; the checkout-counter and root listeners keep their references.
        bundleSaveInstance.dispose();
        updateEvokeListener = null;
    }

    @Override
    public void onActivityNewIntent(@NonNull Activity activity, Intent intent) {
        super.onActivityNewIntent(activity, intent);
        // Bypasses bundleSaveInstance: an absent extra leaves the field null, or false for the
        // flag.
        evoke = intent.getParcelableExtra("EVOKE");
        evokeCode = intent.getParcelableExtra("EVOKE_CODE");
        originEvokeCode = intent.getParcelableExtra("ORIGIN_EVOKE_CODE");
        isAuthItem = intent.getBooleanExtra("HAS_AUTH_ITEM", false);
        if (isAllowNullEvoke == false && evoke == null) { // 该页面属于业务保护页面
            PLogUtil.e(String.format(Locale.CHINA, "%s#onNewIntent, 该页面属于业务保护页面，不允许'Null-Evoke'的情况启动该页面", activity.getClass().getCanonicalName()));
            activity.finish();
        }
    }


    @Override
    public void onActivityRestoreInstanceState(@NonNull Activity activity, @NonNull Bundle savedInstanceState) {
        bundleSaveInstance.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @Nullable Bundle outState) {
        // outState may be null by signature, and saving is skipped in that case.
        if (outState != null) {
            bundleSaveInstance.onSaveInstanceState(outState);
        }
    }

    @Override
    public void updateCheckoutCounterEvoke(EvokeBO evoke) {
        ObjectX.safeRun(updateCheckoutCounterEvokeListener, listener -> {
            listener.accept(evoke);
        });
    }

    @Override
    public void updateEvoke(EvokeBO evoke) {
        // The field is updated before the listener runs, and the listener receives the unchanged
        // evokeCode with the new evoke. The checkout-counter and root variants only forward the
        // evoke and leave the stored one alone.
        this.evoke = evoke;
        ObjectX.safeRun(updateEvokeListener, listener -> {
            listener.accept(evokeCode, evoke);
        });
    }

    @Override
    public void updateRootEvoke(EvokeBO evoke) {
        ObjectX.safeRun(updateRootEvokeListener, listener -> {
            listener.accept(evoke);
        });
    }
}
