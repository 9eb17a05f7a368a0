/*
 * Butter Knife binding for the audio bubble. After the parent binding runs, it looks up the
 * container, duration label, unread indicator and animation view in the item view and assigns them
 * to the holder's fields; unbind clears those fields before the parent's.
 */
package com.velsanor.talk.ui.cxim.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.velsanor.talk.R;

public class AudioMessageContentViewHolder_ViewBinding extends NormalMessageContentViewHolder_ViewBinding {
    private AudioMessageContentViewHolder target;

    @UiThread
    public AudioMessageContentViewHolder_ViewBinding(AudioMessageContentViewHolder audioMessageContentViewHolder, View view) {
        super(audioMessageContentViewHolder, view);
        this.target = audioMessageContentViewHolder;
        // findRequiredViewAsType throws if the id is missing or the view has another type, naming
        // the quoted field in the message.
        audioMessageContentViewHolder.containerView = Utils.findRequiredViewAsType(view, R.id.message_item_audio_container, "field 'containerView'", FrameLayout.class);
        audioMessageContentViewHolder.durationLabel = Utils.findRequiredViewAsType(view, R.id.message_item_audio_duration, "field 'durationLabel'", TextView.class);
        audioMessageContentViewHolder.unreadIndicator = Utils.findRequiredViewAsType(view, R.id.message_item_audio_unread_indicator, "field 'unreadIndicator'", ImageView.class);
        audioMessageContentViewHolder.animationView = Utils.findRequiredViewAsType(view, R.id.message_item_audio_playing_animation, "field 'animationView'", ImageView.class);
    }

    @Override
    public void unbind() {
        AudioMessageContentViewHolder audioMessageContentViewHolder = this.target;
        // Because target is nulled on the first call, a second unbind throws.
        if (audioMessageContentViewHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        audioMessageContentViewHolder.containerView = null;
        audioMessageContentViewHolder.durationLabel = null;
        audioMessageContentViewHolder.unreadIndicator = null;
        audioMessageContentViewHolder.animationView = null;
        // Runs the parent's unbind last, after this class's fields are cleared.
        super.unbind();
    }
}
