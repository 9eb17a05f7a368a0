/*
 * Binds AppealActivity's views. The constructor looks up each required view in the given root (the
 * decor view when none is passed), casts it to its field type and assigns it on the activity. It
 * also routes clicks on the add-video frame and the commit button to onViewClicked through
 * debouncing listeners. unbind may run only once: it nulls the activity's view fields and removes
 * both click listeners.
 */
package com.velsanor.talk.ui.member.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velsanor.talk.widget.MyToolbar;
import com.xsf.zxing.R;

public class AppealActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses null to detect a second call.
     */
    private AppealActivity target;

    /**
     * Kept so unbind can remove the click listeners set in the constructor.
     */
    private View frlAppealAddPhotoView;
    private View btnAppealCommitView;

    @UiThread
    public AppealActivity_ViewBinding(AppealActivity target) {
        // Uses the window's decor view as the root, so the activity's content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AppealActivity_ViewBinding(final AppealActivity target, View source) {
        this.target = target;

        // The toolbar id comes from the imported zxing R class while the other ids come from the
        // app's R; every id must be present in the inflated layout, or the required-view lookup
        // throws.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mToolbar'", MyToolbar.class);
        target.imgAppealPhoto = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.img_appeal_photo, "field 'imgAppealPhoto'", ImageView.class);
        target.txtAppealAddPhoto = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.txt_appeal_add_photo, "field 'txtAppealAddPhoto'", TextView.class);
        View view;
        // Looked up untyped first so the same view becomes both the cast field and the click
        // source.
        View viewSource = view = Utils.findRequiredView(source, com.velsanor.talk.R.id.frl_appeal_add_photo, "field 'frlAppealAddPhoto' and method 'onViewClicked'");
        target.frlAppealAddPhoto = Utils.castView(view, com.velsanor.talk.R.id.frl_appeal_add_photo, "field 'frlAppealAddPhoto'", FrameLayout.class);
        frlAppealAddPhotoView = viewSource;
        // DebouncingOnClickListener ignores clicks that arrive before the previous click's reset
        // has run, so a quick double tap calls onViewClicked once.
        viewSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.txtAppealAddPhotoHint = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.txt_appeal_add_photo_hint, "field 'txtAppealAddPhotoHint'", TextView.class);
        View viewSource2 = view = Utils.findRequiredView(source, com.velsanor.talk.R.id.btn_appeal_commit, "field 'btnAppealCommit' and method 'onViewClicked'");
        target.btnAppealCommit = Utils.castView(view, com.velsanor.talk.R.id.btn_appeal_commit, "field 'btnAppealCommit'", Button.class);
        btnAppealCommitView = viewSource2;
        viewSource2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.txtAppealPhotoHint = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.txt_appeal_photo_hint, "field 'txtAppealPhotoHint'", TextView.class);
        target.txtAppealBankHint = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.txt_appeal_bank_hint, "field 'txtAppealBankHint'", TextView.class);
        target.ragBankBind = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.rag_bank_bind, "field 'ragBankBind'", RadioGroup.class);
        target.ragFriendAmount = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.rag_friend_amount, "field 'ragFriendAmount'", RadioGroup.class);
        target.ragAccountBalance = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.rag_account_balance, "field 'ragAccountBalance'", RadioGroup.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AppealActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        // Cleared before the fields, so a second unbind throws instead of running again.
        this.target = null;

        target.mToolbar = null;
        target.imgAppealPhoto = null;
        target.txtAppealAddPhoto = null;
        target.frlAppealAddPhoto = null;
        target.txtAppealAddPhotoHint = null;
        target.btnAppealCommit = null;
        target.txtAppealPhotoHint = null;
        target.txtAppealBankHint = null;
        target.ragBankBind = null;
        target.ragFriendAmount = null;
        target.ragAccountBalance = null;

        frlAppealAddPhotoView.setOnClickListener(null);
        frlAppealAddPhotoView = null;

        btnAppealCommitView.setOnClickListener(null);
        btnAppealCommitView = null;
    }
}
