package com.netease.nim.uikit.session.activity;

import android.content.Context;
import android.text.TextUtils;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;

import com.velsanor.talk.R;
import com.velsanor.talk.ui.personal.model.FavoritesListEntity;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

/**
 * A favourite video: plays the message's video (the local file when there is one, else its
 * address); the menu opens the favourite's actions.
 */
public class WatchVideoDetailActivity extends WatchFavoriteDetailActivity {

    public static void start(Context context, IMMessage message, FavoritesListEntity.ResultDataBean.CollectsBean collectsBean, int position) {
        start(context, message, collectsBean, position, false);
    }

    public static void start(Context context, IMMessage message, FavoritesListEntity.ResultDataBean.CollectsBean collectsBean, int position, boolean downloaded) {
        start(context, WatchVideoDetailActivity.class, message, collectsBean, position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.nim_watch_video_detail_activity;
    }

    @Override
    public void initView() {
        setToolBar((Toolbar) findViewById(R.id.mToolbar), new ToolBarOptions());
        VideoView video = findViewById(R.id.video_watch);
        String source = mCollectsBean != null ? mCollectsBean.getFileurl() : null;
        if (message != null && message.getAttachment() instanceof FileAttachment) {
            FileAttachment attachment = (FileAttachment) message.getAttachment();
            String path = attachment.getPath();
            source = !TextUtils.isEmpty(path) && new File(path).exists() ? path : attachment.getUrl();
        }
        if (!TextUtils.isEmpty(source)) {
            video.setVideoPath(source);
            video.start();
        }
    }
}