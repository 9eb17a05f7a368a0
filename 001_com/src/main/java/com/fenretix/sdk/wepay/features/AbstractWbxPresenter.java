/*
 * Base presenter that stores the typed view on create and owns a lazily built WePayApi, which it
 * disposes on destroy and stops handing out afterward.
 */
package com.fenretix.sdk.wepay.features;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.fenretix.sdk.wepay.network.WePayApi;
import com.fenretix.sdk.wepay.platform.mvp.BasePresenter;
import com.fenretix.utils.extentions.ObjectX;
import com.fenretix.utils.function.Blocker;
import com.fenretix.utils.function.Consumer;
import com.fenretix.utils.property.Lazy;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

public class AbstractWbxPresenter<T extends AbstractWbxViewApi> extends BasePresenter<T> {
    /**
     * Soft reference to this presenter, given to the WePayApi when it is first built.
     */
    private Reference<? extends BasePresenter> ref;
    public T mViewAPI;
    private final Lazy<WePayApi> mWePayApiLazy = new Lazy<>(() -> new WePayApi(ref));

    public WePayApi getWePayApi() {
        return mWePayApiLazy.getValue();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before anything can build the API, because the lazy factory reads ref when it is
        // first evaluated.
        ref = new SoftReference<>(this);
        super.onCreate(savedInstanceState);
        mViewAPI = getViewAPI();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mWePayApiLazy.getValue().dispose();
        mWePayApiLazy.dispose();
    }

    public void postWePayApi(Consumer<WePayApi> action) {
        postWePayApi(action, null);
    }

    public void postWePayApi(Consumer<WePayApi> action, Blocker exceptionAction) {
        ObjectX.safeRun(action, a -> {
            // After onDestroy disposes the lazy, the action is skipped and exceptionAction runs
            // instead; the one-argument overload passes null for it.
            if (!mWePayApiLazy.isDispose()) {
                a.accept(mWePayApiLazy.getValue());
            } else {
                ObjectX.safeRun(exceptionAction, Blocker::block);
            }
        });
    }
}
