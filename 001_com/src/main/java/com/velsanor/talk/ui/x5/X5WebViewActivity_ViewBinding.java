/*
 * Binds the views of an X5WebViewActivity layout into the activity's fields and sends clicks on
 * eight of them to the activity's single onClick method. The constructor looks up each view under
 * a root view and fails at once if one is missing or has the wrong type. It keeps every clickable
 * view in its own field so that the listener can be removed later. unbind reverses all of this by
 * nulling the activity's fields and detaching the listeners, and it can run only once per binding.
 * Because lookups run inside the constructor, the activity's content must already be in place when
 * the binding is created.
 */
package com.velsanor.talk.ui.x5;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.MyToolbar;
import com.velsanor.talk.x5.X5WebView;

public class X5WebViewActivity_ViewBinding implements Unbinder {
    /**
     * Held only so unbind can tell whether it already ran; it is set to null there.
     */
    private X5WebViewActivity target;

    /**
     * Clickable views are kept here as well as in the activity, because unbind needs them to clear
     * listeners after the activity fields are nulled.
     */
    private View backView;
    private View closeView;
    private View ivRefreshView;
    private View ivCloseView;
    private View moreView;
    private View layoutMenuView;
    private View shareView;
    private View refreshView;

    @UiThread
    public X5WebViewActivity_ViewBinding(X5WebViewActivity target) {
        // Uses the window's decor view as the lookup root, so the whole activity layout is
        // searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public X5WebViewActivity_ViewBinding(X5WebViewActivity target, View source) {
        this.target = target;

        // Each findRequired call throws IllegalStateException naming the quoted field if the id is
        // absent, and the AsType variants also fail on a class mismatch. A layout change that
        // drops or retypes a view therefore fails here, at bind time.
        target.wbvX5 = Utils.findRequiredViewAsType(source, R.id.wbv_x5, "field 'wbvX5'", X5WebView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.mProgressBar, "field 'mProgressBar'", ProgressBar.class);
        target.linParent = Utils.findRequiredViewAsType(source, R.id.lin_parent, "field 'linParent'", RelativeLayout.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        // The toolbar id comes from the R class of another module's package, so the inflated
        // layout must contain a view with that id.
        target.mToolbar = Utils.findRequiredViewAsType(source, com.xsf.zxing.R.id.mToolbar,  "field 'mToolbar'", MyToolbar.class);
        target.iv_micro_title = Utils.findRequiredViewAsType(source, R.id.iv_micro_title, "field 'iv_micro_title'", ImageView.class);
        // Clickable views are found untyped first so the same View object receives the listener,
        // then cast for the typed activity field.
        backView = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
        target.back = Utils.castView(backView, R.id.back, "field 'back'", ImageView.class);

        // The debouncing listener ignores any click on this or another debounced view until a
        // runnable it posts re-enables clicking. As a result, a fast double tap reaches onClick
        // only once.
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All eight listeners call the same target.onClick with the clicked view, so that
                // method has to tell them apart, for example by view id.
                target.onClick(p0);
            }
        });

        closeView = Utils.findRequiredView(source, R.id.close, "field 'close' and method 'onClick'");
        target.close = Utils.castView(closeView, R.id.close, "field 'close'", ImageView.class);

        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {

                target.onClick(p0);
            }
        });
        target.rl_refresh_close = Utils.findRequiredViewAsType(source, R.id.rl_refresh_close, "field 'rl_refresh_close'", RelativeLayout.class);
        ivRefreshView = Utils.findRequiredView(source, R.id.iv_refresh, "field 'iv_refresh' and method 'onClick'");
        target.iv_refresh = Utils.castView(ivRefreshView, R.id.iv_refresh, "field 'iv_refresh'", ImageView.class);

        ivRefreshView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        ivCloseView = Utils.findRequiredView(source, R.id.iv_close, "field 'iv_close' and method 'onClick'");
        target.iv_close = Utils.castView(ivCloseView, R.id.iv_close, "field 'iv_close'", ImageView.class);

        ivCloseView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        moreView = Utils.findRequiredView(source, R.id.more, "field 'more' and method 'onClick'");
        target.more = Utils.castView(moreView, R.id.more, "field 'more'", TextView.class);

        moreView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {

                target.onClick(p0);
            }
        });

        layoutMenuView = Utils.findRequiredView(source, R.id.layoutMenu, "field 'layoutMenu' and method 'onClick'");
        target.layoutMenu = Utils.castView(layoutMenuView, R.id.layoutMenu, "field 'layoutMenu'", RelativeLayout.class);

        layoutMenuView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        shareView = Utils.findRequiredView(source, R.id.share, "field 'share' and method 'onClick'");
        target.share = Utils.castView(shareView, R.id.share, "field 'share'", TextView.class);

        shareView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {

                target.onClick(p0);
            }
        });
        refreshView = Utils.findRequiredView(source, R.id.refresh, "field 'refresh' and method 'onClick'");
        target.refresh = Utils.castView(refreshView, R.id.refresh, "field 'refresh'", TextView.class);

        refreshView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Subclasses that override this must call it so the fields and listeners are still cleared.
     */
    @CallSuper
    @Override
    public void unbind() {
        X5WebViewActivity target = this.target;
        // A second call finds target already null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields stops the activity from reaching views of a layout it no longer uses.
        target.wbvX5 = null;
        target.mProgressBar = null;
        target.linParent = null;
        target.title = null;
        target.mToolbar =null;
        target.iv_micro_title = null;
        target.back = null;
        target.close = null;
        target.rl_refresh_close =null;
        target.iv_refresh =null;
        target.iv_close =null;
        target.more =null;
        target.layoutMenu =null;
        target.share =null;
        target.refresh =null;

        // Removing each listener detaches the anonymous class, which holds the target, from its
        // view.
        backView.setOnClickListener(null);
        backView = null;

        closeView.setOnClickListener(null);
        closeView = null;

        ivRefreshView.setOnClickListener(null);
        ivRefreshView = null;

        ivCloseView.setOnClickListener(null);
        ivCloseView = null;

        moreView.setOnClickListener(null);
        moreView = null;

        layoutMenuView.setOnClickListener(null);
        layoutMenuView = null;

        shareView.setOnClickListener(null);
        shareView = null;

        refreshView.setOnClickListener(null);
        refreshView = null;

    }
}
