/*
 * Finds each view that AddBankCardActivity marks with @BindView by its id and writes it into the
 * matching field, then clears those fields on unbind. The one-argument constructor searches the
 * window's decor view, so it needs the activity's content view already set; the two-argument form
 * searches any given root. unbind works once: it clears the stored target first, so a second call
 * throws IllegalStateException.
 */
package com.velsanor.talk.ui.wallet.activity;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.BankEditText;
import com.velsanor.talk.widget.MyToolbar;
import com.google.android.material.appbar.AppBarLayout;

public class AddBankCardActivity_ViewBinding implements Unbinder {
    private AddBankCardActivity target;

    @UiThread
    public AddBankCardActivity_ViewBinding(AddBankCardActivity target) {
        // The decor view spans the whole window, so each id below only has to exist somewhere in
        // the activity's current layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddBankCardActivity_ViewBinding(AddBankCardActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view is of another type, naming
        // the field in the message. Layout ids and field types must therefore stay in step with
        // the activity.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.myToolbar, "field 'mToolbar'", MyToolbar.class);
        target.bt_login = Utils.findRequiredViewAsType(source, R.id.bt_login, "field 'bt_login'", Button.class);
        target.tv_cue = Utils.findRequiredViewAsType(source, R.id.tv_cue, "field 'tv_cue'", TextView.class);
        target.bet_bank = Utils.findRequiredViewAsType(source, R.id.bet_bank, "field 'bet_bank'", BankEditText.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvRegister = Utils.findRequiredViewAsType(source, R.id.tv_register, "field 'tvRegister'", TextView.class);
        target.tvDirection = Utils.findRequiredViewAsType(source, R.id.tv_direction, "field 'tvDirection'", TextView.class);
        target.rlRegister = Utils.findRequiredViewAsType(source, R.id.rl_register, "field 'rlRegister'", RelativeLayout.class);
        target.tvForgetPassword = Utils.findRequiredViewAsType(source, R.id.tv_forget_password, "field 'tvForgetPassword'", TextView.class);
        target.txt_see_banks = Utils.findRequiredViewAsType(source, R.id.txt_see_banks, "field 'txt_see_banks'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // A local copy lets the target field be cleared first, so a repeated unbind is caught
        // before any view field is touched.
        AddBankCardActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every view field drops the activity's references to the views after unbind.
        target.mToolbar = null;
        target.bt_login = null;
        target.tv_cue = null;
        target.bet_bank = null;
        target.title = null;
        target.appBarLayout = null;
        target.tvName = null;
        target.tvRegister = null;
        target.tvDirection = null;
        target.rlRegister = null;
        target.tvForgetPassword = null;
        target.txt_see_banks = null;
    }
}
