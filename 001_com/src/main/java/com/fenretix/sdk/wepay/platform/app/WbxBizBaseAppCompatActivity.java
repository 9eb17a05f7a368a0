/*
 * Forwards each Activity lifecycle callback to the mixed-in business delegates held by
 * MixinActivityDelegateHelper. Alongside them, a BundleSaveInstance saves and restores the
 * subclass's value pool and an MVPHelper runs the presenters. The helpers are attached in
 * attachBaseContext, before onCreate, so the delegates exist by the time any lifecycle callback
 * reaches them. onCreate fixes the order: delegates, saved pool, presenters, a behaviour-tracking
 * point, then layout, view setup and view data. The typed getters look delegates up by interface
 * through getDelegate.
 */
package com.fenretix.sdk.wepay.platform.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.fenretix.sdk.tracker.UserBehaviorTrackService;
import com.fenretix.sdk.wepay.platform.app.delegate.MixinActivityDelegateHelper;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxBizActivityDelegate;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxBizActivityDelegateImpl;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxBundleActivityDelegate;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxBundleActivityDelegateImpl;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxControllerActivityDelegate;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxControllerActivityDelegateImpl;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxFailureHandlerActivityDelegate;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxFailureHandlerActivityDelegateImpl;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxMixinActivityDelegate;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxSupportBarActivityDelegate;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxSupportBarActivityDelegateImpl;
import com.fenretix.sdk.wepay.platform.bundle.BundleSaveInstance;
import com.fenretix.sdk.wepay.platform.mvp.MVPHelper;
import com.fenretix.utils.function.Supplier;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The AppCompat base of the SDK's business pages, in the pattern of {@link WbxBaseActivity}: it
 * mixes in the business delegates (evoke data, business controller, result callback, support bar,
 * failure handling), runs the presenters through MVPHelper, saves the pool of
 * {@link #saveInstancePool()} and lays out {@link #getLayoutResourcesId()} (unless 0) before
 * {@link #onInitView()} and {@link #onInitViewData(Bundle)}.
 */
@WbxMixinActivityDelegate({
        WbxBundleActivityDelegateImpl.class,
        WbxControllerActivityDelegateImpl.class,
        WbxBizActivityDelegateImpl.class,
        WbxSupportBarActivityDelegateImpl.class,
        WbxFailureHandlerActivityDelegateImpl.class
})
public abstract class WbxBizBaseAppCompatActivity extends AppCompatActivity implements WbxMixinDelegate {

    // Holds the delegate instances. Its lookup by interface class backs every typed getter below,
    // and onSupportNavigateUp allows that lookup to yield null.
    private final MixinActivityDelegateHelper mMixinActivityDelegateHelper = new MixinActivityDelegateHelper();
    // Created with this activity at construction. It reads the pool from saveInstancePool in
    // onCreate and is the first thing released in onDestroy.
    private final BundleSaveInstance bundleSaveInstance = new BundleSaveInstance(this);
    private final MVPHelper mMvpHelper = new MVPHelper();
    // Bound to the main looper, so anything posted through getUIHandler runs on the UI thread
    // whichever thread posts it.
    private final Handler mUIHandler = new Handler(Looper.getMainLooper());

    public <T> T getDelegate(Class<T> delegateClass) {
        return mMixinActivityDelegateHelper.getDelegate(delegateClass);
    }

    // Called once per onCreate and handed to the saved-instance helper. The default empty map
    // means nothing of the subclass is saved, so a subclass overrides this to name the values it
    // keeps, each given as a Supplier.
    public Map<String, Supplier<?>> saveInstancePool() {
        return new HashMap<>();
    }

    /**
     * 关联布局文件
     *
     * @return Activity关联的Layout id
     */
    public abstract int getLayoutResourcesId();

    @Override
    public WbxBundleActivityDelegate getWbxBundle() {
        return getDelegate(WbxBundleActivityDelegate.class);
    }

    @Override
    public WbxControllerActivityDelegate getWbxController() {
        return getDelegate(WbxControllerActivityDelegate.class);
    }

    @Override
    public WbxBizActivityDelegate getWbxBizActivityDelegate() {
        return getDelegate(WbxBizActivityDelegate.class);
    }

    @Override
    public WbxSupportBarActivityDelegate getWbxSupportBar() {
        return getDelegate(WbxSupportBarActivityDelegate.class);
    }

    @Override
    public WbxFailureHandlerActivityDelegate getWbxFailureHandler() {
        return getDelegate(WbxFailureHandlerActivityDelegate.class);
    }

    @Override
    public Handler getUIHandler() {
        return mUIHandler;
    }

    // The helpers are attached here, right after the base context, so the delegates and presenters
    // are in place before onCreate and every callback after it.
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        mMixinActivityDelegateHelper.attach(this);
        mMvpHelper.attach(this);
    }

    public void onInitView() {
        mMixinActivityDelegateHelper.onActivityInitView(this);
    }

    public void onInitViewData(Bundle savedInstanceState) {
        mMixinActivityDelegateHelper.onActivityInitViewData(this, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // super.onCreate runs first so the AppCompat machinery is ready before the delegates get
        // their onActivityCreated call.
        super.onCreate(savedInstanceState);
        mMixinActivityDelegateHelper.onActivityCreated(this, savedInstanceState);
        // Restores the subclass's pooled values from savedInstanceState, which is null on a first
        // start.
        bundleSaveInstance.onCreate(savedInstanceState, saveInstancePool());
        mMvpHelper.onCreate(savedInstanceState);
        // The page name comes from getCanonicalName, which is null for anonymous and local
        // classes, so such a page logs the text "null".
        UserBehaviorTrackService.point(null, String.format(Locale.CHINA, "%s, 页面创建", this.getClass().getCanonicalName()));

        // 0 stands for no layout (a page that only hosts other pages and dialogs).
        if (getLayoutResourcesId() != 0) {
            // getLayoutResourcesId is called twice and must return the same value both times.
            // setContentView runs before onInitView so views can be found there.
            setContentView(getLayoutResourcesId());
        }
        // onInitView runs even when no layout was set, so the delegates get their view hook in
        // every case.
        onInitView();
        // A page that finished itself while being created (a protected page without its evoke) skips
        // binding its data.
        if (!isFinishing()) {
            onInitViewData(savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mMixinActivityDelegateHelper.onActivityStarted(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mMixinActivityDelegateHelper.onActivityResumed(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mMixinActivityDelegateHelper.onActivityPaused(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        mMixinActivityDelegateHelper.onActivityStopped(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        WbxSupportBarActivityDelegate bar = getWbxSupportBar();
        if (bar == null) {
            return super.onSupportNavigateUp();
        }
        // The bar delegate gets the base implementation as a fallback it may call, and its answer
        // is returned as it is.
        return bar.onSupportNavigateUp(this, super::onSupportNavigateUp);
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(enterAnim, exitAnim);
        // Delegates are told only after the base call has applied the transition.
        mMixinActivityDelegateHelper.onActivityOverridePendingTransition(this, enterAnim, exitAnim);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mMixinActivityDelegateHelper.onActivityNewIntent(this, intent);
        // setIntent runs after the delegates, so while they handle the new intent getIntent still
        // returns the previous one.
        setIntent(intent);
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Delegates restore their state before the pooled values are restored.
        mMixinActivityDelegateHelper.onActivityRestoreInstanceState(this, savedInstanceState);
        bundleSaveInstance.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Delegates and the pool write into outState before super.onSaveInstanceState, so their
        // entries are in the bundle by the time the base class saves it.
        mMixinActivityDelegateHelper.onActivitySaveInstanceState(this, outState);
        bundleSaveInstance.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mMixinActivityDelegateHelper.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // The own helpers are released before super.onDestroy: the pool is disposed first, then
        // the delegates are told, then the presenters are detached.
        bundleSaveInstance.dispose();
        mMixinActivityDelegateHelper.onActivityDestroyed(this);
        mMvpHelper.detach();
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Delegates are told after super.finish, so isFinishing already returns true when they
        // run.
        mMixinActivityDelegateHelper.onActivityFinish(this);
    }
}
