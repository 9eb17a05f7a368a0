package com.netease.nim.uikit.session.activity;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.personal.model.FavoritesListEntity;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

/**
 * A favourite picture, full screen: the image of the message (the local file when there is one,
 * else its address); the menu opens the favourite's actions.
 */
public class WatchMessagePictureDetailActivity extends WatchFavoriteDetailActivity {

    public static void start(Context context, IMMessage message, FavoritesListEntity.ResultDataBean.CollectsBean collectsBean, int position, boolean isShowMenu) {
        start(context, WatchMessagePictureDetailActivity.class, message, collectsBean, position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.nim_watch_picture_detail_activity;
    }

    @Override
    public void initView() {
        setToolBar((Toolbar) findViewById(R.id.mToolbar), new ToolBarOptions());
        ImageView image = findViewById(R.id.img_watch_picture);
        Object source = null;
        if (message != null && message.getAttachment() instanceof FileAttachment) {
            FileAttachment attachment = (FileAttachment) message.getAttachment();
            String path = attachment.getPath();
            source = !TextUtils.isEmpty(path) && new File(path).exists() ? new File(path) : attachment.getUrl();
        }
        if (source == null && mCollectsBean != null) {
            source = mCollectsBean.getFileurl();
        }
        Glide.with(this).load(source).into(image);
    }
}