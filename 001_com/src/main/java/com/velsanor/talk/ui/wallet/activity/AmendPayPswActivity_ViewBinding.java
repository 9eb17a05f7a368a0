/*
 * Binds AmendPayPswActivity's six view fields, among them the password input and both title views,
 * and clears them on unbind. Each lookup checks the view's class, and a second unbind call throws
 * because the target is already null.
 */
package com.velsanor.talk.ui.wallet.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.MyToolbar;
import com.velsanor.talk.widget.PayPsdInputView;

public class AmendPayPswActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null afterwards means the bindings were already cleared.
     */
    private AmendPayPswActivity target;

    @UiThread
    public AmendPayPswActivity_ViewBinding(AmendPayPswActivity amendPayPswActivity) {
        // Searches the activity's whole window through its decor view.
        this(amendPayPswActivity, amendPayPswActivity.getWindow().getDecorView());
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        AmendPayPswActivity amendPayPswActivity = this.target;
        if (amendPayPswActivity != null) {
            this.target = null;
            amendPayPswActivity.bt_login = null;
            amendPayPswActivity.mToolbar = null;
            amendPayPswActivity.tv_cue = null;
            amendPayPswActivity.ed_ppiv = null;
            amendPayPswActivity.tv_title = null;
            amendPayPswActivity.title = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }

    @UiThread
    public AmendPayPswActivity_ViewBinding(AmendPayPswActivity amendPayPswActivity, View view) {
        this.target = amendPayPswActivity;
        amendPayPswActivity.bt_login = Utils.findRequiredViewAsType(view, R.id.bt_login, "field 'bt_login'", Button.class);
        amendPayPswActivity.mToolbar = Utils.findRequiredViewAsType(view, R.id.myToolbar, "field 'mToolbar'", MyToolbar.class);
        amendPayPswActivity.tv_cue = Utils.findRequiredViewAsType(view, R.id.tv_cue, "field 'tv_cue'", TextView.class);
        amendPayPswActivity.ed_ppiv = Utils.findRequiredViewAsType(view, R.id.ed_ppiv, "field 'ed_ppiv'", PayPsdInputView.class);
        // The tv_title field is bound to the tv_title2 ID and title to the title ID; the activity
        // shows the step prompt in the first and the fixed screen title in the second.
        amendPayPswActivity.tv_title = Utils.findRequiredViewAsType(view, R.id.tv_title2, "field 'tv_title'", TextView.class);
        amendPayPswActivity.title = Utils.findRequiredViewAsType(view, R.id.title, "field 'title'", TextView.class);
    }
}
