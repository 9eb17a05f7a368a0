package com.netease.nim.uikit.session.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Plays a video message: its local file, else its url.
 */
public class WatchVideoActivity extends UI {

    public static void start(Context context, IMMessage message) {
        start(context, message, false);
    }

    public static void start(Context context, IMMessage message, boolean showMenu) {
        Intent intent = new Intent(context, WatchVideoActivity.class);
        intent.putExtra("message", message);
        intent.putExtra("showMenu", showMenu);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_watch_video_activity);
        IMMessage message = (IMMessage) getIntent().getSerializableExtra("message");
        VideoView video = findViewById(R.id.watch_video_view);
        video.setMediaController(new MediaController(this));
        if (message != null && message.getAttachment() instanceof FileAttachment) {
            FileAttachment attachment = (FileAttachment) message.getAttachment();
            String source = !TextUtils.isEmpty(attachment.getPath()) ? attachment.getPath() : attachment.getUrl();
            if (source != null) {
                video.setVideoURI(Uri.parse(source));
                video.start();
            }
        }
    }
}
