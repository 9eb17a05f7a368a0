/*
 * Binds AdFragment's cpu_h5_view container from the layout, so the fragment can add its ad view to
 * it; unbind clears the field and is allowed once.
 */
package com.velsanor.talk.ui.main.fragment.adFrgment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsanor.talk.R;

public class AdFragment_ViewBinding implements Unbinder {

    private AdFragment target;

    @UiThread
    public AdFragment_ViewBinding(AdFragment target, View source) {
        this.target = target;

        // Throws when the layout lacks cpu_h5_view or it is not a RelativeLayout.
        target.cpu_h5_view=(RelativeLayout)Utils.findRequiredViewAsType(source,R.id.cpu_h5_view,"field 'cpu_h5_view'",RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AdFragment target = this.target;
        // A second unbind throws because target was already nulled.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.cpu_h5_view = null;
         }
    }
}
