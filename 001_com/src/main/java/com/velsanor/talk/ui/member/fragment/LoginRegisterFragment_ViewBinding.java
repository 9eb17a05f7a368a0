/*
 * Binds LoginRegisterFragment's view fields from an inflated layout and routes clicks on
 * tv_account_login to the fragment's onClick, then undoes both in unbind. The constructor must run
 * before the fields are used, and unbind may be called only once.
 */
package com.velsanor.talk.ui.member.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velsanor.talk.R;

public class LoginRegisterFragment_ViewBinding implements Unbinder {
    private LoginRegisterFragment target;

    /**
     * Kept so unbind can detach the listener set on it.
     */
    private View accountLoginView;

    @UiThread
    public LoginRegisterFragment_ViewBinding(final LoginRegisterFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup throws an exception naming the field if the view is missing or has the wrong
        // type.
        target.tv_area = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'tv_area'", TextView.class);
        target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
        target.et_verify_code = Utils.findRequiredViewAsType(source, R.id.et_verify_code, "field 'et_verify_code'", EditText.class);
        target.tv_normal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tv_normal'", TextView.class);
        target.tv_error = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tv_error'", TextView.class);
        target.img_captcha = Utils.findRequiredViewAsType(source, R.id.img_captcha, "field 'img_captcha'", ImageView.class);
        target.bt_get_code = Utils.findRequiredViewAsType(source, R.id.bt_get_code, "field 'bt_get_code'", Button.class);
        target.cl_verfy_code = Utils.findRequiredViewAsType(source, R.id.cl_verfy_code, "field 'cl_verfy_code'", ConstraintLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_account_login, "method 'onClick'");
        accountLoginView = view;
        // DebouncingOnClickListener ignores a click that follows another too closely, so a double
        // tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginRegisterFragment target = this.target;
        // A second call finds target already null and throws, so bindings are never cleared twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields releases the views so the fragment does not keep them after its
        // layout is gone.
        target.tv_area = null;
        target.et_phone = null;
        target.et_verify_code = null;
        target.tv_normal = null;
        target.tv_error = null;
        target.img_captcha = null;
        target.bt_get_code = null;
        target.cl_verfy_code = null;

        accountLoginView.setOnClickListener(null);
        accountLoginView = null;
    }
}
