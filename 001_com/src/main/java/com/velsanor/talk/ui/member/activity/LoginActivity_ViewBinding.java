/*
 * Connects a LoginActivity to the views of its layout: the constructor looks up twenty views by
 * resource id and stores each in a field of the activity. It also attaches a click listener to six
 * of them, and each listener forwards to the activity's onClick. The six clickable views are kept
 * in this object's own fields so that unbind can later detach their listeners. Construction must
 * happen once the activity's content view is in place. unbind may run only once, and after it
 * every bound field of the activity is null.
 */
package com.velsanor.talk.ui.member.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.ClearEditText;
import com.velsanor.talk.widget.MyToolbar;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled. unbind sets this to null, which is how a second unbind
     * call is detected.
     */
    private LoginActivity target;

    /**
     * Clickable views are held here only so unbind can clear their listeners after the activity's
     * own fields have been nulled.
     */
    private View btLoginView;
    private View btnChangeServerView;
    private View tvForgetPasswordView;
    private View imgWxLoginView;
    private View tvCodeLoginView;
    private View changeAccountView;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target) {
        // Uses the window's decor view as the lookup root, so the activity's layout must already
        // be set, or the required lookups below fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        // Each required lookup throws an IllegalStateException whose message includes the quoted
        // description if the id is not found under source, or, for the typed variants, if the view
        // is of another class. Fields assigned before the failing lookup stay set on the activity.
        target.tv_wel = Utils.findRequiredViewAsType(source, R.id.tv_wel, "field 'tv_wel'", TextView.class);
        target.ed_phone = Utils.findRequiredViewAsType(source, R.id.ed_phone, "field 'ed_phone'", ClearEditText.class);
        target.ed_password = Utils.findRequiredViewAsType(source, R.id.ed_password, "field 'ed_password'", ClearEditText.class);
        target.tbEye = Utils.findRequiredViewAsType(source, R.id.tbEye, "field 'tbEye'", ToggleButton.class);
        // Clickable views are found untyped first and then cast, so the description names both the
        // field and the onClick method. The untyped reference is the one kept for removing the
        // listener.
        View viewBt_login = Utils.findRequiredView(source, R.id.bt_login, "field 'bt_login' and method 'onClick'");
        target.bt_login = Utils.castView(viewBt_login, R.id.bt_login, "field 'bt_login'", Button.class);
        btLoginView = viewBt_login;
        // The debouncing listener ignores further clicks until a re-enable posted to the main
        // thread has run, so a rapid double tap on login yields a single onClick call.
        btLoginView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every one of the six listeners passes the tapped view to the same onClick, so
                // that method tells the controls apart by the view it receives.
                target.onClick(v);
            }
        });
        // The server-change button follows the login button's pattern: find untyped, cast, keep
        // the reference, attach a debounced listener.
        View viewBtn_change_server = Utils.findRequiredView(source, R.id.btn_change_server, "field 'btn_change_server' and method 'onClick'");
        target.btn_change_server = Utils.castView(viewBtn_change_server, R.id.btn_change_server, "field 'btn_change_server'", Button.class);
        btnChangeServerView = viewBtn_change_server;
        btnChangeServerView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View viewTv_forget_password = Utils.findRequiredView(source, R.id.tv_forget_password, "field 'tv_forget_password' and method 'onClick'");
        target.tv_forget_password = Utils.castView(viewTv_forget_password, R.id.tv_forget_password, "field 'tv_forget_password'", TextView.class);
        tvForgetPasswordView = viewTv_forget_password;
        tvForgetPasswordView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tv_cue = Utils.findRequiredViewAsType(source, R.id.tv_cue, "field 'tv_cue'", TextView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.myToolbar, "field 'mToolbar'", MyToolbar.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mScrollView'", ScrollView.class);
        target.mContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'mContent'", LinearLayout.class);
        target.mLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'mLogo'", ImageView.class);
        target.rl_logo = Utils.findRequiredViewAsType(source, R.id.rl_logo, "field 'rl_logo'", RelativeLayout.class);
        // The image is clickable, unlike the logo image bound just above, so it gets a listener
        // and a kept reference.
        View viewImg_wx_login = Utils.findRequiredView(source, R.id.img_wx_login, "field 'img_wx_login' and method 'onClick'");
        target.img_wx_login = Utils.castView(viewImg_wx_login, R.id.img_wx_login, "field 'img_wx_login'", ImageView.class);
        imgWxLoginView = viewImg_wx_login;
        imgWxLoginView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.lin_third_login = Utils.findRequiredViewAsType(source, R.id.lin_third_login, "field 'lin_third_login'", LinearLayout.class);
        View viewTv_code_login = Utils.findRequiredView(source, R.id.tv_code_login, "field 'tv_code_login' and method 'onClick'");
        target.tv_code_login = Utils.castView(viewTv_code_login, R.id.tv_code_login, "field 'tv_code_login'", TextView.class);
        tvCodeLoginView = viewTv_code_login;
        tvCodeLoginView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tv_agree = Utils.findRequiredViewAsType(source, R.id.tv_agree, "field 'tv_agree'", TextView.class);
        target.ll_privacy_container = Utils.findRequiredViewAsType(source, R.id.ll_privacy_container, "field 'll_privacy_container'", LinearLayout.class);
        target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
        // Last clickable view bound; unbind removes its listener last.
        View viewChange_account = Utils.findRequiredView(source, R.id.change_account, "field 'change_account' and method 'onClick'");
        target.change_account = Utils.castView(viewChange_account, R.id.change_account, "field 'change_account'", TextView.class);
        changeAccountView = viewChange_account;
        changeAccountView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copying to a local and nulling the field first means a second call finds null and throws
        // instead of clearing everything again.
        LoginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this block, code in the activity that touches any of these fields gets a
        // NullPointerException rather than working on views from a torn-down layout.
        target.tv_wel = null;
        target.ed_phone = null;
        target.ed_password = null;
        target.tbEye = null;
        target.bt_login = null;
        target.btn_change_server = null;
        target.tv_forget_password = null;
        target.tv_cue = null;
        target.mToolbar = null;
        target.mScrollView = null;
        target.mContent = null;
        target.mLogo = null;
        target.rl_logo = null;
        target.img_wx_login = null;
        target.lin_third_login = null;
        target.tv_code_login = null;
        target.tv_agree = null;
        target.ll_privacy_container = null;
        target.checkbox = null;
        target.change_account = null;

        // Each anonymous listener captured the activity, so clearing them stops the views from
        // keeping the activity reachable after unbinding.
        btLoginView.setOnClickListener(null);
        btLoginView = null;
        btnChangeServerView.setOnClickListener(null);
        btnChangeServerView = null;
        tvForgetPasswordView.setOnClickListener(null);
        tvForgetPasswordView = null;
        imgWxLoginView.setOnClickListener(null);
        imgWxLoginView = null;
        tvCodeLoginView.setOnClickListener(null);
        tvCodeLoginView = null;
        changeAccountView.setOnClickListener(null);
        changeAccountView = null;
    }
}
