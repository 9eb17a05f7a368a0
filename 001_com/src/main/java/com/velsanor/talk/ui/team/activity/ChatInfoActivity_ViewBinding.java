/*
 * Binds the views of a ChatInfoActivity layout to the activity's fields and sends clicks on five
 * of them to the activity's single onClick(View) method. The constructor looks up every view in
 * the source tree and also keeps each clickable view in a private field. unbind() later clears the
 * activity's fields and detaches those listeners. The constructor must run before unbind(), and
 * unbind() may run only once per instance.
 */
package com.velsanor.talk.ui.team.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

public class ChatInfoActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound; unbind() sets it to null, which is how a second unbind() call is
     * detected.
     */
    private ChatInfoActivity target;

    /**
     * Kept separately from the activity's typed field so unbind() can still remove the click
     * listener after that field is nulled.
     */
    private View viewHeadImage;

    private View viewBtnAdd;

    private View viewLayoutFile;

    private View viewLayoutComplaint;

    private View viewLayoutClear;

    @UiThread
    public ChatInfoActivity_ViewBinding(ChatInfoActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChatInfoActivity_ViewBinding(final ChatInfoActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws IllegalStateException, quoting the description string,
        // when the id is missing or the view is of another type.
        target.myToolbar = Utils.findRequiredViewAsType(source, R.id.myToolbar, "field 'myToolbar'", MyToolbar.class);
        // Found first as a plain View so the same reference serves the typed field, the private
        // field and the listener.
        view = Utils.findRequiredView(source, R.id.headImage, "field 'headImage' and method 'onClick'");
        target.headImage = Utils.castView(view, R.id.headImage, "field 'headImage'", HeadImageView.class);
        viewHeadImage = view;
        // All five listeners call the same onClick, so the activity must tell them apart by the
        // clicked view. DebouncingOnClickListener ignores further clicks that arrive before the
        // main thread runs its queued reset.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.textName = Utils.findRequiredViewAsType(source, R.id.textName, "field 'textName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btnAdd, "field 'btnAdd' and method 'onClick'");
        target.btnAdd = Utils.castView(view, R.id.btnAdd, "field 'btnAdd'", TextView.class);
        viewBtnAdd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.layoutFile, "field 'layoutFile' and method 'onClick'");
        target.layoutFile = Utils.castView(view, R.id.layoutFile, "field 'layoutFile'", RelativeLayout.class);
        viewLayoutFile = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // This binding attaches no listener to the three switches, so any toggle handling has to
        // be set up by the activity.
        target.switchTop = Utils.findRequiredViewAsType(source, R.id.switchTop, "field 'switchTop'", SwitchCompat.class);
        target.switchDisturb = Utils.findRequiredViewAsType(source, R.id.switchDisturb, "field 'switchDisturb'", SwitchCompat.class);
        target.switchBurn = Utils.findRequiredViewAsType(source, R.id.switchBurn, "field 'switchBurn'", SwitchCompat.class);
        view = Utils.findRequiredView(source, R.id.layoutComplaint, "field 'layoutComplaint' and method 'onClick'");
        target.layoutComplaint = Utils.castView(view, R.id.layoutComplaint, "field 'layoutComplaint'", RelativeLayout.class);
        viewLayoutComplaint = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.layoutClear, "field 'layoutClear' and method 'onClick'");
        target.layoutClear = Utils.castView(view, R.id.layoutClear, "field 'layoutClear'", RelativeLayout.class);
        viewLayoutClear = view;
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
        ChatInfoActivity target = this.target;
        // A second unbind() fails here, because target is nulled just below on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the activity drop its references to views from the old layout.
        target.myToolbar = null;
        target.headImage = null;
        target.textName = null;
        target.btnAdd = null;
        target.layoutFile = null;
        target.switchTop = null;
        target.switchDisturb = null;
        target.switchBurn = null;
        target.layoutComplaint = null;
        target.layoutClear = null;

        // Removing each listener breaks the link from the view back to the anonymous listener,
        // which captures the activity.
        viewHeadImage.setOnClickListener(null);
        viewHeadImage = null;
        viewBtnAdd.setOnClickListener(null);
        viewBtnAdd = null;
        viewLayoutFile.setOnClickListener(null);
        viewLayoutFile = null;
        viewLayoutComplaint.setOnClickListener(null);
        viewLayoutComplaint = null;
        viewLayoutClear.setOnClickListener(null);
        viewLayoutClear = null;
    }
}
