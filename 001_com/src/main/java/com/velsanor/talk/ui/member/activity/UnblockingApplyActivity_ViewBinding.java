/*
 * Connects UnblockingApplyActivity's annotated fields to views in its layout and later disconnects
 * them. The one-argument constructor searches from the window's decor view. The two-argument
 * constructor looks up each id under the given root and stores the view on the activity. unbind
 * reverses this by nulling every field, which is why the activity null-checks its fields.
 */
package com.velsanor.talk.ui.member.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.MyToolbar;

public class UnblockingApplyActivity_ViewBinding implements Unbinder {
  private UnblockingApplyActivity target;

  @UiThread
  public UnblockingApplyActivity_ViewBinding(UnblockingApplyActivity target) {
    // Uses the decor view as the root, so any view in the activity's window can be found by id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UnblockingApplyActivity_ViewBinding(UnblockingApplyActivity target, View source) {
    this.target = target;

    // Each lookup is required, and the quoted field name appears in the error raised when the id
    // is absent from the layout. The typed variant also casts the view to the given class.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    // The toolbar id comes from com.xsf.zxing.R rather than the app's R, matching the annotation
    // on the field.
    target.mToolbar = Utils.findRequiredViewAsType(source, com.xsf.zxing.R.id.mToolbar, "field 'mToolbar'", MyToolbar.class);
    target.edt_cx_username = Utils.findRequiredViewAsType(source, R.id.edt_cx_username, "field 'edt_cx_username'", EditText.class);
    target.edt_cx_phone = Utils.findRequiredViewAsType(source, R.id.edt_cx_phone, "field 'edt_cx_phone'", EditText.class);
    target.edt_cx_registered_time = Utils.findRequiredViewAsType(source, R.id.edt_cx_registered_time, "field 'edt_cx_registered_time'", EditText.class);
    target.edt_cx_alipay_account = Utils.findRequiredViewAsType(source, R.id.edt_cx_alipay_account, "field 'edt_cx_alipay_account'", EditText.class);
    target.edt_cx_card_name = Utils.findRequiredViewAsType(source, R.id.edt_cx_card_name, "field 'edt_cx_card_name'", EditText.class);
    target.edt_cx_card_number = Utils.findRequiredViewAsType(source, R.id.edt_cx_card_number, "field 'edt_cx_card_number'", EditText.class);
    target.rag_alipay_binding_state = Utils.findRequiredViewAsType(source, R.id.rag_alipay_binding_state, "field 'rag_alipay_binding_state'", RadioGroup.class);
    target.rag_bankcard_binding_state = Utils.findRequiredViewAsType(source, R.id.rag_bankcard_binding_state, "field 'rag_bankcard_binding_state'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UnblockingApplyActivity target = this.target;
    // Clearing target first makes a second unbind fail with this exception instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.line = null;
    target.mToolbar = null;
    target.edt_cx_username = null;
    target.edt_cx_phone = null;
    target.edt_cx_registered_time = null;
    target.edt_cx_alipay_account = null;
    target.edt_cx_card_name = null;
    target.edt_cx_card_number = null;
    target.rag_alipay_binding_state = null;
    target.rag_bankcard_binding_state = null;
  }
}
