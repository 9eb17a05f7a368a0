/*
 * Base for SDK pages that passes each lifecycle callback to a MixinActivityDelegateHelper, runs an
 * MVPHelper alongside, and saves and restores values from saveInstancePool through
 * BundleSaveInstance. Both helpers are attached in attachBaseContext, before onCreate, so they are
 * ready when the first callback arrives. onCreate also records a tracking point with the page's
 * class name. Subclasses supply the layout id, and they can override saveInstancePool to choose
 * what survives recreation.
 */
package com.fenretix.sdk.wepay.platform.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenretix.sdk.tracker.UserBehaviorTrackService;
import com.fenretix.sdk.wepay.platform.app.delegate.MixinActivityDelegateHelper;
import com.fenretix.sdk.wepay.platform.bundle.BundleSaveInstance;
import com.fenretix.sdk.wepay.platform.mvp.MVPHelper;
import com.fenretix.utils.function.Supplier;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 主要用于做几件事：
 * 1. 自动配置和管理MVPHelper
 * 2. 将生命周期分发给 MixinActivityDelegateHelper
 * 3. 通过 BundleSaveInstance 保存与恢复实例状态
 * 4. 页面创建时记录用户行为
 */
public abstract class WbxBaseActivity extends Activity {

  /**
   * Field initializers run at construction, before attachBaseContext, so the helpers exist by the
   * time attach is called.
   */
  private final MixinActivityDelegateHelper mMixinActivityDelegateHelper = new MixinActivityDelegateHelper();

  /**
   * Returns whichever delegate of that type the mixin helper registered when it was attached.
   */
  public <T> T getDelegate(Class<T> delegateClass) {
    return mMixinActivityDelegateHelper.getDelegate(delegateClass);
  }

  /**
   * Holds a reference to this activity; it is released through dispose in onDestroy.
   */
  private final BundleSaveInstance bundleSaveInstance = new BundleSaveInstance(this);

  private final MVPHelper mMvpHelper = new MVPHelper();

  /**
   * save instance pool
   *
   * @return see {@link BundleSaveInstance}
   */
  public Map<String, Supplier<?>> saveInstancePool() {
    // The default pool is empty, so nothing extra is saved unless a subclass overrides this. It is
    // read once, in onCreate.
    return new HashMap<>();
  }

  @Override
  public void attachBaseContext(Context newBase) {
    super.attachBaseContext(newBase);

    // Delegates are attached before the MVP helper.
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
    super.onCreate(savedInstanceState);
    // Delegates see onCreate before the saved values are restored and before the MVP helper's
    // onCreate runs.
    mMixinActivityDelegateHelper.onActivityCreated(this, savedInstanceState);

    bundleSaveInstance.onCreate(savedInstanceState, saveInstancePool());
    mMvpHelper.onCreate(savedInstanceState);

    // Formats with Locale.CHINA and passes null as the first tracking argument; this runs on every
    // creation, recreation included.
    UserBehaviorTrackService.point(null, String.format(Locale.CHINA, "%s, 页面创建", this.getClass().getCanonicalName()));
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
  public void overridePendingTransition(int enterAnim, int exitAnim) {
    super.overridePendingTransition(enterAnim, exitAnim);
    mMixinActivityDelegateHelper.onActivityOverridePendingTransition(this, enterAnim, exitAnim);
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    mMixinActivityDelegateHelper.onActivityNewIntent(this, intent);
    // Delegates get the new intent as a parameter while getIntent() still returns the old one;
    // after setIntent, later getIntent() calls see the new intent.
    setIntent(intent);
  }

  @Override
  public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    mMixinActivityDelegateHelper.onActivityRestoreInstanceState(this, savedInstanceState);
    bundleSaveInstance.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Delegates and the bundle helper write into outState before super saves the view state.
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
    // Teardown runs before super.onDestroy: the saved-state pool is released first and the MVP
    // helper is detached last.
    bundleSaveInstance.dispose();
    mMixinActivityDelegateHelper.onActivityDestroyed(this);
    mMvpHelper.detach();
    super.onDestroy();
  }

  @Override
  public void finish() {
    super.finish();
    // Delegates are notified after super.finish(), and again on each repeated call to finish.
    mMixinActivityDelegateHelper.onActivityFinish(this);
  }

  /**
   * 关联布局文件
   *
   * @return Activity关联的Layout id
   */
  public abstract int getLayoutResourcesId();
}
