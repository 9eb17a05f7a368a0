/*
 * Binds the add-bank-card screen's eight view fields from its layout and later clears them. A
 * binding is made for one activity and looks up views either under that activity's window decor
 * view or under a given root. Each field is filled by an ID lookup that also checks the view's
 * class. A single call to unbind nulls every field so the views can be released, and a second call
 * throws.
 */
package com.velsanor.talk.ui.wallet.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.ClearEditText;
import com.velsanor.talk.widget.MyToolbar;

public class AddBankCardMessageActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields this binding fills; it stays set until unbind, and null afterwards
     * marks the binding as already cleared.
     */
    private AddBankCardMessageActivity target;

    @UiThread
    public AddBankCardMessageActivity_ViewBinding(AddBankCardMessageActivity addBankCardMessageActivity) {
        // Uses the window's decor view as the lookup root, so each required view is searched for
        // in the activity's whole view tree.
        this(addBankCardMessageActivity, addBankCardMessageActivity.getWindow().getDecorView());
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        AddBankCardMessageActivity addBankCardMessageActivity = this.target;
        if (addBankCardMessageActivity != null) {
            // Clearing target before the fields makes any later unbind call reach the exception
            // below.
            this.target = null;
            addBankCardMessageActivity.bt_login = null;
            addBankCardMessageActivity.mToolbar = null;
            addBankCardMessageActivity.tv_cue = null;
            addBankCardMessageActivity.tv_bank = null;
            addBankCardMessageActivity.tv_user_agreement = null;
            addBankCardMessageActivity.cet_phone = null;
            addBankCardMessageActivity.ckb_user_protocol = null;
            addBankCardMessageActivity.rel_user_protocol = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }

    @UiThread
    public AddBankCardMessageActivity_ViewBinding(AddBankCardMessageActivity addBankCardMessageActivity, View view) {
        this.target = addBankCardMessageActivity;
        // Each lookup throws, with the field name in the message, if the ID is absent under the
        // root or the view found is not of the requested class.
        addBankCardMessageActivity.bt_login = Utils.findRequiredViewAsType(view, R.id.bt_login, "field 'bt_login'", Button.class);
        addBankCardMessageActivity.mToolbar = Utils.findRequiredViewAsType(view, R.id.myToolbar, "field 'mToolbar'", MyToolbar.class);
        addBankCardMessageActivity.tv_cue = Utils.findRequiredViewAsType(view, R.id.tv_cue, "field 'tv_cue'", TextView.class);
        addBankCardMessageActivity.tv_bank = Utils.findRequiredViewAsType(view, R.id.tv_bank, "field 'tv_bank'", TextView.class);
        addBankCardMessageActivity.tv_user_agreement = Utils.findRequiredViewAsType(view, R.id.tv_user_agreement, "field 'tv_user_agreement'", TextView.class);
        addBankCardMessageActivity.cet_phone = Utils.findRequiredViewAsType(view, R.id.cet_phone, "field 'cet_phone'", ClearEditText.class);
        addBankCardMessageActivity.ckb_user_protocol = Utils.findRequiredViewAsType(view, R.id.ckb_user_protocol, "field 'ckb_user_protocol'", CheckBox.class);
        addBankCardMessageActivity.rel_user_protocol = Utils.findRequiredViewAsType(view, R.id.rel_user_protocol, "field 'rel_user_protocol'", RelativeLayout.class);
    }
}
