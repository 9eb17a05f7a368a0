/*
 * Assigns the file holder's views by looking each one up by id in the item view, after the
 * superclass binding has set the shared views, and releases them again in unbind.
 */
package com.velsanor.talk.ui.cxim.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.velsanor.talk.R;

/**
 * Holds the holder so unbind can clear its fields; the reference is null once unbind has run.
 */
public class FileMessageContentViewHolder_ViewBinding extends NormalMessageContentViewHolder_ViewBinding {
  private FileMessageContentViewHolder target;

  @UiThread
  public FileMessageContentViewHolder_ViewBinding(FileMessageContentViewHolder target, View source) {
    // The parent binding runs first so the views declared in the superclass holder are bound
    // before these.
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is missing from the layout
    // or the view has another type, so each of these ids must exist in the file message layout.
    target.imgStartVideo = Utils.findRequiredViewAsType(source, R.id.img_start_video, "field 'imgStartVideo'", ImageView.class);
    target.fileIcon = Utils.findRequiredViewAsType(source, R.id.fileIconImageView, "field 'fileIcon'", ImageView.class);
    target.fileNameLabel = Utils.findRequiredViewAsType(source, R.id.fileNameTextView, "field 'fileNameLabel'", TextView.class);
    target.fileStatusLabel = Utils.findRequiredViewAsType(source, R.id.fileSizeTextView, "field 'fileStatusLabel'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.message_item_file_transfer_progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.txt_nim_file_status = Utils.findRequiredViewAsType(source, R.id.txt_nim_file_status, "field 'txt_nim_file_status'", TextView.class);
    target.message_item_file_detail_layout = Utils.findRequiredViewAsType(source, R.id.message_item_file_detail_layout, "field 'message_item_file_detail_layout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    FileMessageContentViewHolder target = this.target;
    // A second call to unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgStartVideo = null;
    target.fileIcon = null;
    target.fileNameLabel = null;
    target.fileStatusLabel = null;
    target.mProgressBar = null;
    target.txt_nim_file_status = null;
    target.message_item_file_detail_layout = null;

    // This class's fields are cleared before the superclass clears its own.
    super.unbind();
  }
}
