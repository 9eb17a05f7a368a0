/*
 * Shows one sticker image, loaded from a URL passed in the launching intent, under a toolbar set
 * up by the base activity. initView loads mImgUrl, so it relies on initPresenter having already
 * read the URL from the intent.
 */
package com.netease.nim.uikit.session.activity;

import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.model.ToolBarOptions;

public class CXStickerPreviewActivity extends BaseActivity {
    @BindView(R.id.img_cxsticker)
    ImageView imgCxsticker;
    @BindView(com.netease.nim.uikit.R.id.mToolbar)
    MyToolbar mToolbar;
    String mImgUrl;


    @Override
    public void initPresenter() {
        // Uses an empty URL when there is no intent; if the intent exists but lacks the "mImgUrl"
        // extra, getStringExtra returns null instead.
        mImgUrl = getIntent() != null ? getIntent().getStringExtra("mImgUrl") : "";
    }

    @Override
    public void initView() {
        setToolBar(mToolbar, new ToolBarOptions());
        // DiskCacheStrategy.NONE keeps each preview out of Glide's disk cache, and the failure
        // drawable replaces the image when loading fails.
        Glide.with(CXStickerPreviewActivity.this).load(mImgUrl).apply(new RequestOptions().error(com.netease.nim.uikit.R.drawable.nim_default_img_failed).diskCacheStrategy(DiskCacheStrategy.NONE)).into(imgCxsticker);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cxsticker_preview;
    }
}
