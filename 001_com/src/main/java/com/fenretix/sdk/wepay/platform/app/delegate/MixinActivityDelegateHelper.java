/*
 * Builds, for one activity, an ordered set of lifecycle delegates from the
 * @WbxMixinActivityDelegate annotations on the activity's class chain. It then fills
 * @InjectDelegate fields on the delegates and on the activity by reflection, and acts as a single
 * delegate that forwards each lifecycle callback to all of them. attach must run first: it clears
 * the previous state, creates the instances, merges the stacked append groups and injects the
 * fields, in that order. mDelegates is the state shared by getDelegate and every dispatch method,
 * and its insertion order is the order in which delegates are called.
 */
package com.fenretix.sdk.wepay.platform.app.delegate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.fenretix.sdk.wepay.utlis.PLogUtil;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Stack;

public final class MixinActivityDelegateHelper implements WbxActivityLifecycleDelegate {
    /**
     * Delegate instances keyed by their class, so there is at most one instance per class;
     * LinkedHashMap keeps the order in which attach added them, and callbacks reach them in that
     * order.
     */
    private final LinkedHashMap<Class<? extends WbxActivityLifecycleDelegate>, WbxActivityLifecycleDelegate> mDelegates;
    /**
     * Per-class groups from annotations with append() set, pushed while walking from the activity
     * class upward and popped in reverse by superimposeDelegate, so it is empty once attach
     * returns.
     */
    private final Stack<LinkedHashMap<Class<? extends WbxActivityLifecycleDelegate>, WbxActivityLifecycleDelegate>> mSuperimposeStack;

    public MixinActivityDelegateHelper() {
        mDelegates = new LinkedHashMap<>();
        mSuperimposeStack = new Stack<>();
    }

    private void injectDelegate(Object instance, Class<?> cls) {
        final Field[] fields = cls.getDeclaredFields();
        for (Field field : fields) {
            InjectDelegate delegate = field.getAnnotation(InjectDelegate.class);
            if (delegate == null) {
                continue;
            }

            WbxActivityLifecycleDelegate delegateInstance = mDelegates.get(delegate.value());
            if (delegateInstance == null) {
                continue;
            }

            try {
                field.setAccessible(true);
                field.set(instance, delegateInstance);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                field.setAccessible(false);
            }
        }
    }

    private void injectDelegateByActivity(Activity activity, Class<?> cls) {
        if (activity == null) {
            return;
        }

        if (cls == null
            || Activity.class == cls
            || FragmentActivity.class == cls
            || AppCompatActivity.class == cls) {
            return;
        }

        final ScanField scanField = activity.getClass().getAnnotation(ScanField.class);
        if (scanField == null) {
            return;
        }

        injectDelegate(activity, cls);
        injectDelegateByActivity(activity, cls.getSuperclass());
    }

    private void injectDelegateByDelegate() {
        for (Map.Entry<Class<? extends WbxActivityLifecycleDelegate>, WbxActivityLifecycleDelegate> item : mDelegates.entrySet()) {
            final WbxActivityLifecycleDelegate value = item.getValue();
            injectDelegate(value, value.getClass());
        }
    }

    private void injectInstance(Class<?> cls) {
        if (Activity.class == cls) {
            return;
        }

        final WbxMixinActivityDelegate mixinDelegate = cls.getAnnotation(WbxMixinActivityDelegate.class);
        if (mixinDelegate == null) {
            injectInstance(cls.getSuperclass());
            return;
        }

        LinkedHashMap<Class<? extends WbxActivityLifecycleDelegate>, WbxActivityLifecycleDelegate> superimpose = null;
        if (mixinDelegate.append()) {
            superimpose = new LinkedHashMap<>();
        }

        for (Class<? extends WbxActivityLifecycleDelegate> delegate : mixinDelegate.value()) {
            try {
                if (mixinDelegate.append()) {
                    // superimpose is non-null on this branch because it was created under the same
                    // append() test.
                    if (superimpose.containsKey(delegate)) continue;
                    superimpose.put(delegate, delegate.newInstance());
                } else {
                    if (mDelegates.containsKey(delegate)) continue;
                    mDelegates.put(delegate, delegate.newInstance());
                }
            } catch (Exception e) {
                PLogUtil.e("Cannot instance delegate class", e);
            }
        }

        // Example: activity A (append, {Z, X}) extends B (append, {Y}), which extends C (no
        // append, {X}). The walk pushes {Z, X}, then {Y}, then puts C's X into mDelegates and
        // stops. superimposeDelegate then produces the order X, Y, Z and keeps C's X.
        if (mixinDelegate.append()) {
            mSuperimposeStack.add(superimpose);
            injectInstance(cls.getSuperclass());
        }
    }

    /**
     * Pops groups last-pushed first, that is from the topmost annotated ancestor down to the
     * activity class, and adds only classes not yet present. Entries placed directly by a
     * non-append class therefore come first and win, and for the same class an ancestor's instance
     * wins over a subclass's.
     */
    private void superimposeDelegate() {
        while (!mSuperimposeStack.isEmpty()) {
            for (Map.Entry<Class<? extends WbxActivityLifecycleDelegate>, WbxActivityLifecycleDelegate> item : mSuperimposeStack.pop().entrySet()) {
                if (mDelegates.containsKey(item.getKey())) {
                    continue;
                }
                mDelegates.put(item.getKey(), item.getValue());
            }
        }
    }

    public void attach(Activity activity) {
        mDelegates.clear();
        mSuperimposeStack.clear();

        injectInstance(activity.getClass());
        superimposeDelegate();
        injectDelegateByDelegate();
        injectDelegateByActivity(activity, activity.getClass());
    }

    /**
     * Returns the first delegate, in mDelegates order, whose runtime class directly lists cls in
     * its implements clause, or null if none does. Interfaces inherited through a superclass or a
     * super-interface are not seen, and asking for WbxActivityLifecycleDelegate itself always
     * returns null. The cast is unchecked.
     */
    public <T> T getDelegate(Class<T> cls) {
        for (Map.Entry<Class<? extends WbxActivityLifecycleDelegate>, WbxActivityLifecycleDelegate> item : mDelegates.entrySet()) {
            final WbxActivityLifecycleDelegate instance = item.getValue();
            final Class<?>[] interfaces = instance.getClass().getInterfaces();
            for (Class<?> interfaceClass : interfaces) {
                if (WbxActivityLifecycleDelegate.class == interfaceClass) continue;
                if (cls != interfaceClass) continue;
                return (T) instance;
            }
        }
        return null;
    }

    /**
     * Skipped entirely when the activity is already finishing. The check runs once before the
     * loop, so if one delegate finishes the activity here, the delegates after it are still
     * called. The init-view, init-view-data, new-intent, resume and start callbacks use the same
     * check.
     */
    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        if (activity.isFinishing()) {
            return;
        }
        for (Map.Entry<Class<? extends WbxActivityLifecycleDelegate>, WbxActivityLifecycleDelegate> item : mDelegates.entrySet()) {
            item.getValue().onActivityCreated(activity, savedInstanceState);
        }
    }

    /**
     * Teardown, finish, transition, pause, stop, result and state callbacks have no finishing
     * check and reach every delegate.
     */
    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        for (Map.Entry<Class<? extends WbxActivityLifecycleDelegate>, WbxActivityLifecycleDelegate> item : mDelegates.entrySet()) {
            item.getValue().onActivityDestroyed(activity);
        }
    }

    @Override
    public void onActivityFinish(@NonNull Activity activity) {
        for (Map.Entry<Class<? extends WbxActivityLifecycleDelegate>, WbxActivityLifecycleDelegate> item : mDelegates.entrySet()) {
            item.getValue().onActivityFinish(activity);
        }
    }

    @Override
    public void onActivityInitView(@NonNull Activity activity) {
        if (activity.isFinishing()) {
            return;
        }
        for (Map.Entry<Class<? extends WbxActivityLifecycleDelegate>, WbxActivityLifecycleDelegate> item : mDelegates.entrySet()) {
            item.getValue().onActivityInitView(activity);
        }
    }

    @Override
    public void onActivityInitViewData(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        if (activity.isFinishing()) {
            return;
        }
        for (Map.Entry<Class<? extends WbxActivityLifecycleDelegate>, WbxActivityLifecycleDelegate> item : mDelegates.entrySet()) {
            item.getValue().onActivityInitViewData(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityNewIntent(@NonNull Activity activity, Intent intent) {
        if (activity.isFinishing()) {
            return;
        }
        for (Map.Entry<Class<? extends WbxActivityLifecycleDelegate>, WbxActivityLifecycleDelegate> item : mDelegates.entrySet()) {
            item.getValue().onActivityNewIntent(activity, intent);
        }
    }

    @Override
    public void onActivityOverridePendingTransition(@NonNull Activity activity, int enterAnim, int exitAnim) {
        for (Map.Entry<Class<? extends WbxActivityLifecycleDelegate>, WbxActivityLifecycleDelegate> item : mDelegates.entrySet()) {
            item.getValue().onActivityOverridePendingTransition(activity, enterAnim, exitAnim);
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        for (Map.Entry<Class<? extends WbxActivityLifecycleDelegate>, WbxActivityLifecycleDelegate> item : mDelegates.entrySet()) {
            item.getValue().onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityRestoreInstanceState(@NonNull Activity activity, @NonNull Bundle savedInstanceState) {
        for (Map.Entry<Class<? extends WbxActivityLifecycleDelegate>, WbxActivityLifecycleDelegate> item : mDelegates.entrySet()) {
            item.getValue().onActivityRestoreInstanceState(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityResult(@NonNull Activity activity, int requestCode, int resultCode, @Nullable Intent data) {
        for (Map.Entry<Class<? extends WbxActivityLifecycleDelegate>, WbxActivityLifecycleDelegate> item : mDelegates.entrySet()) {
            item.getValue().onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        if (activity.isFinishing()) {
            return;
        }
        for (Map.Entry<Class<? extends WbxActivityLifecycleDelegate>, WbxActivityLifecycleDelegate> item : mDelegates.entrySet()) {
            item.getValue().onActivityResumed(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @Nullable Bundle outState) {
        for (Map.Entry<Class<? extends WbxActivityLifecycleDelegate>, WbxActivityLifecycleDelegate> item : mDelegates.entrySet()) {
            item.getValue().onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        if (activity.isFinishing()) {
            return;
        }
        for (Map.Entry<Class<? extends WbxActivityLifecycleDelegate>, WbxActivityLifecycleDelegate> item : mDelegates.entrySet()) {
            item.getValue().onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        for (Map.Entry<Class<? extends WbxActivityLifecycleDelegate>, WbxActivityLifecycleDelegate> item : mDelegates.entrySet()) {
            item.getValue().onActivityStopped(activity);
        }
    }
}
