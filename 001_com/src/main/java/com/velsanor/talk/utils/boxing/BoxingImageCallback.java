package com.velsanor.talk.utils.boxing;

import android.widget.ImageView;

import com.bilibili.boxing.loader.IBoxingMediaLoader;
import com.bumptech.glide.Glide;

/** Loads the media picker's thumbnails with Glide. */
public class BoxingImageCallback implements IBoxingMediaLoader {

    @Override
    public void displayThumbnail(ImageView img, String absPath, int width, int height) {
        // The absolute path becomes a file URI. Glide decodes it at the picker cell's size and
        // crops it to fill.
        Glide.with(img).load("file://" + absPath).override(width, height).centerCrop().into(img);
    }
}
