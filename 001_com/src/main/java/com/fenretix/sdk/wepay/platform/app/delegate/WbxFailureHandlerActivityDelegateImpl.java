/*
 * Handles failures, the loading tip, alert dialogs and result forwarding for one activity, and
 * tracks that activity from create to destroy in an atomic reference. UI work goes through a
 * lazily created main-looper Handler, and each posted task reads the reference again, so it does
 * nothing if the activity was destroyed in the meantime. A failure first stops the loading tip,
 * then goes to a lazily created BaseFailureHandler, and finally shows a toast with the failure's
 * cause. On destroy, pending Handler messages are removed and both lazies are disposed.
 */
package com.fenretix.sdk.wepay.platform.app.delegate;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenretix.sdk.wepay.platform.Alert2ChooseDialog;
import com.fenretix.sdk.wepay.platform.exception.Failure;
import com.fenretix.sdk.wepay.platform.exception.FailureHandler;
import com.fenretix.sdk.wepay.widget.LoadingTip;
import com.fenretix.sdk.wepay.widget.ProtectedLoadingTip;
import com.fenretix.utils.extentions.AndroidX;
import com.fenretix.utils.extentions.ObjectX;
import com.fenretix.utils.function.Consumer;
import com.fenretix.utils.property.Lazy;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class WbxFailureHandlerActivityDelegateImpl extends WbxActivityLifecycleDelegateAdapter implements WbxFailureHandlerActivityDelegate {

    /**
     * Created on first use only, so onActivityDestroyed checks isInitialized before clearing its
     * queue instead of building a Handler just to empty it.
     */
    private final Lazy<Handler> mUIHandlerLazy = new Lazy<>(() -> new Handler(Looper.getMainLooper()));
    private final Lazy<FailureHandler> mFailureHandlerLazy = new Lazy<>(() -> new FailureHandler.BaseFailureHandler());
    private final AtomicReference<Activity> mAtomicActivity = new AtomicReference<>(null);

    /**
     * Defaults to true; it is read once in onActivityCreated, so changes after creation have no
     * effect.
     */
    private boolean screenOrientationPortrait = true;

    @Override
    public void handleFailure(Failure failure) {

        // The loading tip is hidden even for a null failure, because this runs before the early
        // return.
        handlerLoading(false);

        if (failure == null) return;

        if (!mFailureHandlerLazy.isDispose()) {

            mFailureHandlerLazy.getValue().handleFailure(failure);
        }

        renderFailure(failure);
    }

    @Override
    public void handlerLoading(boolean isLoading) {

        if (mAtomicActivity.get() == null) return;

        AndroidX.runOnUiThread(mUIHandlerLazy.getValue(), () -> {

            // Checked again inside the task, since the activity can be destroyed between posting
            // and running.
            if (mAtomicActivity.get() == null) return;

            ProtectedLoadingTip currLoadingTip = LoadingTip.getInstance();
            if (isLoading) {

                currLoadingTip.show(mAtomicActivity.get());
            } else {

                currLoadingTip.hide(mAtomicActivity.get());
            }

        });
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

        mAtomicActivity.set(activity);

        // Portrait is requested only when enabled and the device is not on API 26 or 27 (Android
        // 8.0 and 8.1).
        if (screenOrientationPortrait && Build.VERSION.SDK_INT != Build.VERSION_CODES.O && Build.VERSION.SDK_INT != Build.VERSION_CODES.O_MR1) {

            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

        if (mUIHandlerLazy.isInitialized()) {

            mUIHandlerLazy.getValue().removeCallbacksAndMessages(null);
        }
        mUIHandlerLazy.dispose();
        mFailureHandlerLazy.dispose();
        mAtomicActivity.set(null);
    }

    @Override
    public void onActivityResult(@NonNull Activity activity, int requestCode, int resultCode, @Nullable Intent data) {

        // Results are passed to every fragment known to the activity's fragment manager: the
        // support manager for a FragmentActivity, otherwise the platform manager.
        boolean isFragmentActivity = activity instanceof FragmentActivity;
        if (isFragmentActivity) {

            final List<Fragment> fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments) {

                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }

        if (!isFragmentActivity) {

            // android.app.FragmentManager.getFragments exists only from API 26, so below that a
            // plain activity forwards nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                final List<android.app.Fragment> fragments = activity.getFragmentManager().getFragments();
                for (android.app.Fragment fragment : fragments) {

                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void postShowAlertDialog(CharSequence desc, String title, String color) {

        postShowAlertDialog(desc, title, color, null);
    }

    @Override
    public void postShowAlertDialog(CharSequence desc, String title, String color, Consumer<Alert2ChooseDialog> listener) {

        Activity activity = mAtomicActivity.get();
        if (activity == null) return;
        // A finishing activity gets no dialog, and the task checks the reference again before
        // showing it.
        if (activity.isFinishing()) return;

        AndroidX.runOnUiThread(mUIHandlerLazy.getValue(), () -> {

            Activity current = mAtomicActivity.get();
            if (current == null) return;

            Alert2ChooseDialog message = new Alert2ChooseDialog();
            message.showMessage(current, desc, title, color);
            ObjectX.safeRun(listener, l -> { l.accept(message); });
        });
    }

    @Override
    public void renderFailure(Failure failure) {

        if (!mFailureHandlerLazy.isDispose()) {

            mFailureHandlerLazy.getValue().renderFailure(failure);
        }

        // The toast is shown whether or not the failure handler has already been disposed.
        AndroidX.showToast(mAtomicActivity.get(), failure.getCause());
    }

    @Override
    public void setScreenOrientationPortraitBeforeCreated(boolean screenOrientationPortrait) {

        this.screenOrientationPortrait = screenOrientationPortrait;
    }

}
