/*
 * Shows and hides one loading dialog per activity, keeping it as a tag on the activity's decor
 * view so later calls find and reuse it. A single instance, created through the Helper holder,
 * registers with WbxContext as a top-context listener. onActivityStopped dismisses the dialog, and
 * onActivityDestroyed clears a stored Handler's pending work. The no-argument show and hide act on
 * the activity WbxContext reports as top; other overloads take an activity, activities found by
 * class, every non-SDK activity, or the top activity if it is an SDK one.
 */
package com.fenretix.sdk.wepay.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.WbxSdkConstants;
import com.fenretix.sdk.wepay.kernel.api.ServiceManager;
import com.fenretix.sdk.wepay.kernel.installer.OnTopContextListener;
import com.fenretix.sdk.wepay.kernel.installer.WbxContext;
import com.fenretix.utils.extentions.AndroidX;
import com.fenretix.utils.extentions.ListX;
import com.fenretix.utils.extentions.ObjectX;

public class LoadingTip implements ProtectedLoadingTip, OnTopContextListener {

    /**
     * Package-visible tag key whose value is the AlertDialog in use for that activity.
     */
    static final int KEY_LOADING_DIALOG = R.id.wbx_sdk_tag_page_loading_dialog;
    /**
     * Tag key for a Handler on a decor view; this class only reads and clears it.
     */
    private static final int KEY_UI_HANDLER = R.id.wbx_sdk_tag_ui_handler;

    /**
     * Private, so the only instance is Helper.INSTANCE and listener registration happens once,
     * when Helper is initialized.
     */
    private LoadingTip() {
        WbxContext.getInstance().registerTopContextListener(this);
    }

    public static ProtectedLoadingTip getInstance() {
        return Helper.INSTANCE;
    }

    private Activity peekActivity() {
        return WbxContext.getInstance().peekActivity();
    }

    @Override
    public void hide() {
        Activity activity = peekActivity();
        hide(activity);
    }

    /**
     * Both the activity lookup and the loop run on the UI thread; the list is copied to an array
     * before iterating.
     */
    @Override
    public void hide(int applyToActivityIgnoreCount, Class<? extends Activity>[] applyToActivityClass) {
        AndroidX.runOnUiThread(() -> {
            for (Activity activity :
                    WbxContext.getInstance().findActivityList(applyToActivityClass, applyToActivityIgnoreCount)
                            .toArray(new Activity[0])) {
                hide(activity);
            }
        });
    }

    @Override
    public void hide(Activity activity) {
        if (activity == null) {
            return;
        }
        AndroidX.runOnUiThread(() -> {
            if (activity.getWindow() == null) {
                return;
            }
            if (activity.getWindow().getDecorView() == null) {
                return;
            }

            View decorView = activity.getWindow().getDecorView();

            // The key listener and tag are cleared before dismissing, so a later show builds a new
            // dialog; an exception from dismiss is swallowed.
            AlertDialog alertDialog = (AlertDialog) decorView.getTag(KEY_LOADING_DIALOG);
            if (alertDialog != null) {
                alertDialog.setOnKeyListener(null);
                activity.getWindow().getDecorView().setTag(KEY_LOADING_DIALOG, null);
                try {
                    alertDialog.dismiss();
                } catch (Exception ignored) {
                }
            }
        });
    }

    @Override
    public void hide(Class<? extends Activity>[] applyToActivityClass) {
        hide(0, applyToActivityClass);
    }

    /**
     * The list is read on the calling thread; each hide(activity) then posts its own UI work.
     */
    @Override
    public void hideNonSdkActivity() {
        for (Activity activity :
                WbxContext.getInstance().getNonSdkActivityList()) {
            hide(activity);
        }
    }

    /**
     * True only when the tag holds an AlertDialog that reports it is showing; a dismissed dialog
     * still tagged gives false.
     */
    @Override
    public boolean isShowing(Activity activity) {
        if (activity == null || activity.getWindow() == null || activity.getWindow().getDecorView() == null) {
            return false;
        }
        Object loadingDialog = activity.getWindow().getDecorView().getTag(KEY_LOADING_DIALOG);
        if (loadingDialog instanceof AlertDialog && ((AlertDialog) loadingDialog).isShowing()) {
            return true;
        }
        return false;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity == null || activity.getWindow() == null || activity.getWindow().getDecorView() == null) {
            return;
        }

        // Cancels everything the stored Handler still has queued and drops the tag, locking on the
        // class as onActivityStopped does.
        synchronized (LoadingTip.class) {
            View decorView = activity.getWindow().getDecorView();

            ObjectX.safeConvert(
                    decorView.getTag(KEY_UI_HANDLER),
                    o -> o instanceof Handler ? (Handler) o : null,
                    uiHandler -> { uiHandler.removeCallbacksAndMessages(null); }
            );

            decorView.setTag(KEY_UI_HANDLER, null);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity == null || activity.getWindow() == null || activity.getWindow().getDecorView() == null) {
            return;
        }

        // Dismisses any dialog of the stopped activity and clears the tag, so the next show builds
        // a fresh one; this runs on the calling thread, not through runOnUiThread.
        synchronized (LoadingTip.class) {
            View decorView = activity.getWindow().getDecorView();

            ObjectX.safeConvert(
                    decorView.getTag(KEY_LOADING_DIALOG),
                    o -> o instanceof AlertDialog ? (AlertDialog) o : null,
                    AlertDialog::dismiss
            );

            decorView.setTag(KEY_LOADING_DIALOG, null);
        }
    }

    @Override
    public void show() {
        Activity activity = peekActivity();
        show(activity);
    }

    /**
     * Lookup runs on the calling thread, unlike hide with the same arguments; each show(activity)
     * posts its own UI work.
     */
    @Override
    public void show(int applyToActivityIgnoreCount, Class<? extends Activity>[] applyToActivityClass) {
        for (Activity activity :
                WbxContext.getInstance().findActivityList(applyToActivityClass, applyToActivityIgnoreCount)
                        .toArray(new Activity[0])) {
            show(activity);
        }
    }

    @Override
    public void show(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        AndroidX.runOnUiThread(() -> {
            View decorView = activity.getWindow().getDecorView();
            AlertDialog alertDialog = (AlertDialog) decorView.getTag(KEY_LOADING_DIALOG);
            // A dialog is created only when none is stored, then tagged; an existing one is reused
            // and shown again.
            if (alertDialog == null) {
                alertDialog = ServiceManager.getStyleApi().getCustomLoading(activity);
                if (!WbxSdkConstants.GlobalConfig.isDisableBackKeyOnLoadingTip()) {
                    alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        private final Activity obj = activity;
                        private int limitCount = WbxSdkConstants.GlobalConfig.getBackKeyLimitCountOnLoadingTip();

                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // limitCount is set once per dialog. Back-key releases while it is
                            // positive only decrement it and return false, leaving the event
                            // unconsumed; at 0 the next release clears the tag, dismisses the
                            // dialog and consumes the event. E.g. with a limit of 2, the third
                            // release dismisses.
                            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                                if (limitCount > 0) {
                                    limitCount--;
                                    return false;
                                } else {
                                    if (obj != null) {
                                        obj.getWindow().getDecorView().setTag(KEY_LOADING_DIALOG, null);
                                    }
                                    dialog.dismiss();
                                    return true;
                                }
                            }
                            return false;
                        }
                    });
                }
                activity.getWindow().getDecorView().setTag(KEY_LOADING_DIALOG, alertDialog);
            }

            if (alertDialog != null) {
                try {
                    // The animation style is reapplied on every show; any failure while showing is
                    // printed and ignored.
                    alertDialog.getWindow().setWindowAnimations(R.style.WbxSdkAnimation_Dialog_Loading);
                    alertDialog.show();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    @Override
    public void show(Class<? extends Activity>[] applyToActivityClass) {
        show(0, applyToActivityClass);
    }

    /**
     * Shows the dialog only if the top activity instance appears in the SDK activity list; show
     * returns at once when handed null.
     */
    @Override
    public void showForSdkActivity() {
        Activity top = peekActivity();
        Activity sdkActivity = ListX.find(
                WbxContext.getInstance().getSdkActivityList(),
                activity -> activity == top
        );
        show(sdkActivity);
    }

    public static final class Helper {
        /**
         * Built when Helper is first used, which happens through getInstance.
         */
        private static final LoadingTip INSTANCE = new LoadingTip();

        private Helper() {
        }
    }
}
