package com.fenretix.sdk.wepay.platform.app;

import android.os.Bundle;
import android.view.Window;

import androidx.annotation.Nullable;

import com.fenretix.sdk.wepay.platform.app.delegate.WbxInvisibleActivityDelegate;

/**
 * A business page shown as a dialog over the previous page: the same base as
 * {@link WbxBizBaseAppCompatActivity}, without a window title; the see-through window comes from
 * its theme in the manifest.
 */
public abstract class WbxBizDialogBaseAppCompatActivity extends WbxBizBaseAppCompatActivity {

    /**
     * The see-through window's shadow, when the page mixes in WbxInvisibleActivityDelegateImpl.
     */
    public WbxInvisibleActivityDelegate getWbxInvisibleActivityDelegate() {
        // The lookup is done by getDelegate for this type; the page must mix in a
        // WbxInvisibleActivityDelegate for it to find one.
        return getDelegate(WbxInvisibleActivityDelegate.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before content is added to the window, so this has to
        // come before super.onCreate, which may set the content view.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }
}
