/*
 * Binds the views of the wallet bill screen into fields of LIBalanceWalletBillActivity and clears
 * them again. A constructor looks up each of eight views by id under a root view, casting it to
 * the field's type. unbind later sets every field to null so the activity no longer holds the
 * views. Binding comes first and unbind once after it; a second unbind throws.
 */
package com.velsanor.talk.ui.llbalancewallet.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.MySwipeRefreshLayout;
import com.velsanor.talk.widget.MyToolbar;

public class LIBalanceWalletBillActivity_ViewBinding implements Unbinder {
    /**
     * Set only between binding and unbind; null afterwards marks the bindings as cleared, which
     * unbind checks.
     */
    private LIBalanceWalletBillActivity target;

    @UiThread
    public LIBalanceWalletBillActivity_ViewBinding(LIBalanceWalletBillActivity target) {
        // Uses the window's decor view as the search root, so the activity's content must already
        // be set before this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LIBalanceWalletBillActivity_ViewBinding(LIBalanceWalletBillActivity target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field if the id is absent or the view has
        // another type, so a layout that drops one of these ids fails at bind time.
        target.title = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.title, "field 'title'", TextView.class);
        // The toolbar id comes from the com.xsf.zxing R class rather than this app's R, so the
        // layout must contain that module's id.
        target.mToolbar = Utils.findRequiredViewAsType(source, com.xsf.zxing.R.id.mToolbar, "field 'mToolbar'", MyToolbar.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.btn_filter = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.btn_filter, "field 'btn_filter'", TextView.class);
        target.imb_filter_months = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.imb_filter_months, "field 'imb_filter_months'", ImageButton.class);
        target.rel_filter = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.rel_filter, "field 'rel_filter'", RelativeLayout.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.mSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", MySwipeRefreshLayout.class);
        target.txt_current_months = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.txt_current_months, "field 'txt_current_months'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LIBalanceWalletBillActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so that any repeated call fails the null check above.
        this.target = null;

        target.title = null;
        target.mToolbar = null;
        target.mRecyclerView = null;
        target.btn_filter = null;
        target.imb_filter_months = null;
        target.rel_filter = null;
        target.mSwipeRefreshLayout = null;
        target.txt_current_months = null;
    }
}
