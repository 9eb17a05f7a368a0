/*
 * Binds ChangePhonePhysicalAuthActivity's single toolbar field, taken from the window's decor view
 * when no root is given. unbind clears that field and may run only once.
 */
package com.velsanor.talk.ui.member.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.MyToolbar;

public class ChangePhonePhysicalAuthActivity_ViewBinding implements Unbinder {

    /**
     * Null after unbind; a second unbind call throws IllegalStateException.
     */
    private ChangePhonePhysicalAuthActivity target;

    @UiThread
    public ChangePhonePhysicalAuthActivity_ViewBinding(ChangePhonePhysicalAuthActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChangePhonePhysicalAuthActivity_ViewBinding(ChangePhonePhysicalAuthActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.myToolbar, "field 'mToolbar'", MyToolbar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChangePhonePhysicalAuthActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.mToolbar = null;
    }
}
