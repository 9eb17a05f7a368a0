/*
 * Binds the four rows of the safety-settings screen into LlBalanceSafeSettingActivity's fields and
 * clears them on unbind. Each view is found by id under a root view and cast to RelativeLayout. A
 * lookup throws naming the field if the view is missing or has another type. Unbind must come once
 * after binding; a second call throws.
 */
package com.velsanor.talk.ui.llbalancewallet.activity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsanor.talk.R;

public class LlBalanceSafeSettingActivity_ViewBinding implements Unbinder {
    private LlBalanceSafeSettingActivity target;

    @UiThread
    public LlBalanceSafeSettingActivity_ViewBinding(LlBalanceSafeSettingActivity target) {
        // Uses the window's decor view as root, so the content view must be set already.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LlBalanceSafeSettingActivity_ViewBinding(LlBalanceSafeSettingActivity target, View source) {
        this.target = target;

        // All four ids come from this app's R class, so the layout must declare every one of them.
        target.rl_real_name_info = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.rl_real_name_info, "field 'rl_real_name_info'", RelativeLayout.class);
        target.rl_face_authen = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.rl_face_authen, "field 'rl_face_authen'", RelativeLayout.class);
        target.rl_change_pwd = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.rl_change_pwd, "field 'rl_change_pwd'", RelativeLayout.class);
        target.rl_find_pwd = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.rl_find_pwd, "field 'rl_find_pwd'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LlBalanceSafeSettingActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling the binding's own reference first makes any later unbind fail the check above.
        this.target = null;

        target.rl_real_name_info = null;
        target.rl_face_authen = null;
        target.rl_change_pwd = null;
        target.rl_find_pwd = null;
    }
}
