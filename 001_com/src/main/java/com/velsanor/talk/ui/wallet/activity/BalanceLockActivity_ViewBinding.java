/*
 * Puts the views of the balance lock screen into fields of BalanceLockActivity and sends clicks on
 * the forget and modify buttons to its onViewClicked. The two-argument constructor finds each
 * required view under the given root, casts it, stores it in the activity and attaches debounced
 * click listeners. unbind later clears those fields and removes the listeners. The layout must be
 * inflated before construction, and unbind works only once per instance.
 */
package com.velsanor.talk.ui.wallet.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.MyToolbar;
import com.velsanor.talk.widget.PatternLockView.PatternLockView;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Holds the activity and the two clickable views so that unbind can clear the fields and remove
 * the listeners it set.
 */
public class BalanceLockActivity_ViewBinding implements Unbinder {
    private BalanceLockActivity activity;
    private View modifyLockView;
    private View forgetLockView;

    @UiThread
    public BalanceLockActivity_ViewBinding(BalanceLockActivity balanceLockActivity) {
        // Searches from the window's decor view, so the content view must already be set or the
        // required lookups throw.
        this(balanceLockActivity, balanceLockActivity.getWindow().getDecorView());
    }

    @UiThread
    public BalanceLockActivity_ViewBinding(final BalanceLockActivity balanceLockActivity, View view) {
        this.activity = balanceLockActivity;
        // Each findRequiredViewAsType throws if the id is missing or the view has another type,
        // and the quoted text names the field in that error.
        balanceLockActivity.title = Utils.findRequiredViewAsType(view, R.id.title, "field 'title'", TextView.class);
        balanceLockActivity.mToolbar = Utils.findRequiredViewAsType(view, com.xsf.zxing.R.id.mToolbar, "field 'mToolbar'", MyToolbar.class);
        balanceLockActivity.appBarLayout = Utils.findRequiredViewAsType(view, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
        balanceLockActivity.txtLockHint = Utils.findRequiredViewAsType(view, R.id.txt_lock_hint, "field 'txtLockHint'", TextView.class);
        balanceLockActivity.txtLockErrorHint = Utils.findRequiredViewAsType(view, R.id.txt_lock_error_hint, "field 'txtLockErrorHint'", TextView.class);
        // The button is first found as a plain View so the same reference can be cast into the
        // field and also kept here for detaching its listener in unbind.
        View forgetButton = Utils.findRequiredView(view, R.id.btn_forget_lock, "field 'btnForgetLock' and method 'onViewClicked'");
        balanceLockActivity.btnForgetLock = Utils.castView(forgetButton, R.id.btn_forget_lock, "field 'btnForgetLock'", TextView.class);
        this.forgetLockView = forgetButton;
        // The debouncing listener filters out repeated clicks that arrive before the previous one
        // is handled, so a fast double tap reaches onViewClicked once.
        forgetButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Both buttons call the same onViewClicked and pass the clicked view, so that
                // method receives either button.
                balanceLockActivity.onViewClicked(view);
            }
        });
        View modifyButton = Utils.findRequiredView(view, R.id.btn_modify_lock, "field 'btnModifyLock' and method 'onViewClicked'");
        balanceLockActivity.btnModifyLock = Utils.castView(modifyButton, R.id.btn_modify_lock, "field 'btnModifyLock'", TextView.class);
        this.modifyLockView = modifyButton;
        modifyButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                balanceLockActivity.onViewClicked(view);
            }
        });
        balanceLockActivity.linLockAction = Utils.findRequiredViewAsType(view, R.id.lin_lock_action, "field 'linLockAction'", LinearLayout.class);
        balanceLockActivity.patterLockView = Utils.findRequiredViewAsType(view, R.id.patter_lock_view, "field 'patterLockView'", PatternLockView.class);
        balanceLockActivity.activityBalanceLock = Utils.findRequiredViewAsType(view, R.id.activity_balance_lock, "field 'activityBalanceLock'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BalanceLockActivity balanceLockActivity = this.activity;
        // A null activity means unbind already ran, so a second call throws instead of repeating
        // the cleanup.
        if (balanceLockActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the activity first makes any later unbind call fail the check above.
        this.activity = null;
        balanceLockActivity.title = null;
        balanceLockActivity.mToolbar = null;
        balanceLockActivity.appBarLayout = null;
        balanceLockActivity.txtLockHint = null;
        balanceLockActivity.txtLockErrorHint = null;
        balanceLockActivity.btnForgetLock = null;
        balanceLockActivity.btnModifyLock = null;
        balanceLockActivity.linLockAction = null;
        balanceLockActivity.patterLockView = null;
        balanceLockActivity.activityBalanceLock = null;
        // Removing the listeners drops their references to the activity, so the buttons no longer
        // keep it reachable.
        this.forgetLockView.setOnClickListener(null);
        this.forgetLockView = null;
        this.modifyLockView.setOnClickListener(null);
        this.modifyLockView = null;
    }
}
