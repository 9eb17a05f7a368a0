/*
 * Declares a show, hide and query contract for a loading tip bound to activities, with overloads
 * taking no target, an explicit activity, or a view index plus activity classes to skip.
 */
package com.fenretix.sdk.wepay.widget;

import android.app.Activity;

public interface ProtectedLoadingTip {

    void showForSdkActivity();

    void hideNonSdkActivity();

    void show();

    void show(Class<? extends Activity>[] skipLargeFlagFreeActivities);

    void show(int protectedViewIndex, Class<? extends Activity>[] skipLargeFlagFreeActivities);

    void show(Activity targetActivity);

    void hide();

    void hide(Class<? extends Activity>[] skipLargeFlagFreeActivities);

    void hide(int protectedViewIndex, Class<? extends Activity>[] skipLargeFlagFreeActivities);

    void hide(Activity targetActivity);

    boolean isShowing(Activity targetActivity);

}
