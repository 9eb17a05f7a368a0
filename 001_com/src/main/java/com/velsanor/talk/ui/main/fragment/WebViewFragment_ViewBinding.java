/*
 * Wires WebViewFragment's title texts, web view and header controls from its layout and routes
 * five clicks to the fragment's single onClick(View). The constructor fills the fragment's fields
 * and attaches listeners. The view fields keep the clickable views so that unbind can detach those
 * listeners later; unbind then drops every reference and may run only once.
 */
package com.velsanor.talk.ui.main.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.x5.X5WebView;

public class WebViewFragment_ViewBinding implements Unbinder {

    private WebViewFragment target;

    /**
     * These hold each clickable view only so unbind can reset its listener, including the three
     * (more, share, refresh) that have no field on the fragment.
     */
    private View viewLayoutMenu;
    private View viewRlBack;
    private View viewMore;
    private View viewShare;
    private View viewRefresh;

    @UiThread
    public WebViewFragment_ViewBinding(final WebViewFragment target, View source) {
        this.target = target;

        View view;
        target.index_title = (TextView)Utils.findRequiredViewAsType(source, R.id.index_title, "field 'index_title'", TextView.class);
        target.title = (TextView)Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        // One lookup serves both the field and the click binding. The message text names both, so
        // a missing id reports which binding failed.
        view = Utils.findRequiredView(source, R.id.layoutMenu, "field 'layoutMenu' and method 'onClick'");
        target.layoutMenu = (RelativeLayout)Utils.castView(view, R.id.layoutMenu, "field 'layoutMenu'", RelativeLayout.class);
        this.viewLayoutMenu = view;
        // DebouncingOnClickListener drops a click that arrives while an earlier one in the same
        // frame is still being handled, so rapid double taps reach onClick once. The fragment
        // tells the buttons apart by the view passed in.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mWebView = (X5WebView) Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", X5WebView.class);
        view = Utils.findRequiredView(source, R.id.rl_back, "field 'rl_back' and method 'onClick'");
        target.rl_back = (RelativeLayout)Utils.castView(view, R.id.rl_back, "field 'rl_back'", RelativeLayout.class);
        this.viewRlBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // These three views only forward clicks and are not stored on the fragment.
        view = Utils.findRequiredView(source, R.id.more, "method 'onClick'");
        this.viewMore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.share, "method 'onClick'");
        this.viewShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.refresh, "method 'onClick'");
        this.viewRefresh = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        WebViewFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing target first means a repeated call takes the exception branch.
            this.target = null;
            target.index_title = null;
            target.title = null;
            target.layoutMenu = null;
            target.mWebView = null;
            target.rl_back = null;
            // Listeners are removed before the references are dropped, so a click arriving after
            // unbind cannot reach a fragment whose fields are already null.
            this.viewLayoutMenu.setOnClickListener(null);
            this.viewLayoutMenu = null;
            this.viewRlBack.setOnClickListener(null);
            this.viewRlBack = null;
            this.viewMore.setOnClickListener(null);
            this.viewMore = null;
            this.viewShare.setOnClickListener(null);
            this.viewShare = null;
            this.viewRefresh.setOnClickListener(null);
            this.viewRefresh = null;
        }
    }
}
