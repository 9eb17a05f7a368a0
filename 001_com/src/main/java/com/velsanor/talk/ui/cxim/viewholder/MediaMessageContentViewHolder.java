package com.velsanor.talk.ui.cxim.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.Glide;
import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.cxim.conversation.fragment.ConversationFragment;
import com.velsanor.talk.ui.cxim.mm.MMPreviewActivity;

import org.json.JSONObject;

/**
 * Base of the holders of messages that carry a file (voice, image, video, file): loads the picture of
 * the message, from the file on this device while it is still there (a message sent from here),
 * otherwise from the server, and opens the picture full screen.
 */
public abstract class MediaMessageContentViewHolder extends NormalMessageContentViewHolder {

    public MediaMessageContentViewHolder(@NonNull ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    protected void onBind(QueryMessageBean message) {
        // Kept so loadMedia and previewMM can read the content JSON later.
        this.message = message;
    }

    /**
     * Shows the thumbnail (or the picture itself when there is no thumbnail); a message sent from here
     * shows its local file.
     */
    protected void loadMedia(String thumbUrl, String remotePath, ImageView imageView, boolean isSend) {
        String localPath = localPath(message);
        Object source;
        // A received message never uses a local file. A sent one falls back to the thumbnail, then
        // the remote path, once its file is gone.
        if (isSend && FileUtils.isFileExists(localPath)) {
            source = localPath;
        } else if (!TextUtils.isEmpty(thumbUrl)) {
            source = thumbUrl;
        } else {
            source = remotePath;
        }
        // Glide.with(fragment) ties the load to the fragment's lifecycle.
        Glide.with(fragment).load(source).placeholder(R.drawable.im_image_placeholder).into(imageView);
    }

    /** Opens the message's picture (or video) full screen. */
    protected void previewMM() {
        String path = localPath(message);
        if (!FileUtils.isFileExists(path)) {
            // The server path is used when the local file no longer exists.
            path = field(message, "remotePath");
        }
        if (!TextUtils.isEmpty(path)) {
            // Content type 6 opens as a video and every other type as a picture. An empty path
            // opens nothing.
            MMPreviewActivity.previewMedia(fragment.getActivity(), path, message.getContent_type() == 6);
        }
    }

    static String localPath(QueryMessageBean message) {
        return field(message, "localPath");
    }

    private static String field(QueryMessageBean message, String name) {
        try {
            // optString gives "" for a missing key, and content that does not parse also gives "".
            return new JSONObject(message.getContent()).optString(name);
        } catch (Exception e) {
            return "";
        }
    }
}
