package com.netease.nim.uikit.session.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * A picture message full screen: its local file, else its url.
 */
public class WatchMessagePictureActivity extends UI {

    public static void start(Context context, IMMessage message, boolean showMenu) {
        start(context, message, 0, showMenu);
    }

    public static void start(Context context, IMMessage message, int firstDisplayIndex, boolean showMenu) {
        Intent intent = new Intent(context, WatchMessagePictureActivity.class);
        intent.putExtra("message", message);
        intent.putExtra("index", firstDisplayIndex);
        intent.putExtra("showMenu", showMenu);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_watch_picture_activity);
        IMMessage message = (IMMessage) getIntent().getSerializableExtra("message");
        ImageView image = findViewById(R.id.watch_image_view);
        image.setOnClickListener(v -> finish());
        if (message != null && message.getAttachment() instanceof ImageAttachment) {
            ImageAttachment attachment = (ImageAttachment) message.getAttachment();
            String source = !TextUtils.isEmpty(attachment.getPath()) ? attachment.getPath() : attachment.getUrl();
            Glide.with(this).load(source).into(image);
        }
    }
}
