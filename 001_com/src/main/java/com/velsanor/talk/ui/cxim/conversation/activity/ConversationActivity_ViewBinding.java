/*
 * Connects a ConversationActivity to its layout. The constructor looks up the toolbar, title text
 * and container frame by id and writes them into the activity's fields, and unbind clears those
 * fields again. The one-argument constructor searches the window's decor view, so it must run
 * after the activity's content view is set. A view that is missing or has another type makes the
 * lookup throw.
 */
package com.velsanor.talk.ui.cxim.conversation.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.MyToolbar;

public class ConversationActivity_ViewBinding implements Unbinder {
    private ConversationActivity activity;

    @UiThread
    public ConversationActivity_ViewBinding(ConversationActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    /**
     * activity 与 View 绑定
     *
     * @param activity The activity to bind
     * @param source   The view source
     */
    @UiThread
    public ConversationActivity_ViewBinding(ConversationActivity activity, View source) {
        this.activity = activity;
        activity.myToolbar = Utils.findRequiredViewAsType(source, R.id.myToolbar, "field 'myToolbar'", MyToolbar.class);
        activity.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        activity.containerFrameLayout = Utils.findRequiredViewAsType(source, R.id.containerFrameLayout, "field 'containerFrameLayout'", FrameLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ConversationActivity target = this.activity;
        // The activity reference is nulled before the fields are cleared, so a second unbind call
        // finds null here and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;

        target.myToolbar = null;
        target.title = null;
        target.containerFrameLayout = null;
    }
}
