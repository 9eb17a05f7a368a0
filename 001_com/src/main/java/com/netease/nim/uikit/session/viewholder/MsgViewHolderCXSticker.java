/*
 * Shows a sticker image message. Each bind resolves where the sticker image lives on an IO thread.
 * It tries a bundled asset first, then a file under the sticker directory, and falls back to the
 * attachment URL. loadSticker then draws the resolved address with Glide and wires the click and
 * long-click handling. Both lookups use a folder name and a file name taken from the last two path
 * segments of the URL. A fresh token stored in bindToken on every bind lets callbacks from an
 * earlier bind of this recycled holder discard their result.
 */
package com.netease.nim.uikit.session.viewholder;

import android.content.Intent;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ThreadUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.velsanor.talk.app.AppApplication;
import com.velsanor.talk.ui.cxim.viewholder.StickerImageViewHolder;
import com.velsanor.talk.utils.StickerManager;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.activity.CXStickerPreviewActivity;
import com.netease.nim.uikit.session.extension.CXStickerAttachment;

import java.io.File;
import java.io.IOException;

public class MsgViewHolderCXSticker extends MsgViewHolderBase {

    private ImageView baseView;

    /**
     * Identity of the latest bind; a callback acts only if the token it captured is still this
     * object.
     */
    private Object bindToken;

    public MsgViewHolderCXSticker(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return com.velsanor.talk.R.layout.nim_message_item_sticker;
    }

    @Override
    protected void inflateContentView() {
        baseView = (ImageView) findViewById(com.velsanor.talk.R.id.message_item_sticker_image);
        baseView.setMaxWidth(StickerImageViewHolder.getImageMaxEdge());
    }

    @Override
    protected void bindContentView() {
        CXStickerAttachment attachment = (CXStickerAttachment) message.getAttachment();
        if (attachment == null) return;
        // A new object per bind makes any callback from an older bind fail the identity check
        // below.
        final Object token = new Object();
        bindToken = token;

        ThreadUtils.executeByIo(new ThreadUtils.Task<String>() {
            @Override
            public void onCancel() {
                // A cancelled or failed lookup still shows the sticker, by loading the attachment
                // URL directly.
                if (token != bindToken) return;
                loadSticker(attachment.getmStickerUrl(), attachment.getmStickerUrl());
            }

            @Override
            public void onFail(Throwable t) {
                if (token != bindToken) return;
                loadSticker(attachment.getmStickerUrl(), attachment.getmStickerUrl());
            }

            @Nullable
            @Override
            public String doInBackground() throws Throwable {

                // 先从asset查找，找不到再找本地文件，最后使用原路径请求服务器
                String mAssetUrl = queryStickerFromAssets(attachment.getmStickerUrl());

                // An empty string means not found in that place, so the search moves on to the
                // next one.
                if (!TextUtils.isEmpty(mAssetUrl)) {
                    return mAssetUrl;
                }

                String mlocalUrl = queryStickerFromLocal(attachment.getmStickerUrl());

                if (!TextUtils.isEmpty(mlocalUrl)) {
                    return mlocalUrl;
                }

                return attachment.getmStickerUrl();
            }

            @Override
            public void onSuccess(@Nullable String result) {
                // Results that arrive after the holder has been rebound are dropped, so they
                // cannot overwrite the newer sticker.
                if (token != bindToken) return;
                loadSticker(attachment.getmStickerUrl(), result);
            }
        });
    }

    // 获取表情包文件夹名称 xxx
    private String getFolderName(String url) {
        String mFolderName = "";

        if (!TextUtils.isEmpty(url)) {
            String[] mSplistNamesTemp = url.split("\\/");

            if (mSplistNamesTemp.length > 1) {
                mFolderName = mSplistNamesTemp[mSplistNamesTemp.length - 2];
            } else if (mSplistNamesTemp.length > 0) {
                // 路径格式有问题，只有最后一层文件夹
                String[] fileNamesTemp = mSplistNamesTemp[mSplistNamesTemp.length - 1].split("\\.");
                // A bare file name gives its folder from the base name; e.g. "mm_5.png" becomes
                // "mm_5" and then "mm".
                if (fileNamesTemp.length > 0) {
                    // xxx_5.png 需要取 xxx
                    String[] fileNameTemp1 = fileNamesTemp[0].split("_");
                    String lastTemp = fileNameTemp1.length > 0 ? fileNameTemp1[fileNameTemp1.length - 1] : "";
                    // Every occurrence of "_" plus the last underscore part is removed; a name
                    // without an underscore, such as "mm.png", builds the prefix "_mm", which does
                    // not match, so "mm" is kept.
                    String mPrefix = "_" + lastTemp;
                    // 去掉下划线/5
                    mFolderName = fileNamesTemp[0].replace(mPrefix, "");
                }
            }
        }

        return mFolderName;
    }

    // 获取需要的序列文件 mm_5.png
    private String getFileName(String url) {
        String mFileName = "";

        if (!TextUtils.isEmpty(url)) {
            String[] mSplistNamesTemp = url.split("\\/");

            if (mSplistNamesTemp.length > 0) {
                // The file name is the last path segment, e.g. "pack/mm_5.png" gives "mm_5.png";
                // an empty URL gives an empty string.
                mFileName = mSplistNamesTemp[mSplistNamesTemp.length - 1];
            }
        }

        return mFileName;
    }


    // 从assets查找 mm_5.png 返回asset地址
    private String queryStickerFromAssets(String url) {
        String mFolderName = getFolderName(url);
        String mFileName = getFileName(url);
        StringBuilder stringBuilder = new StringBuilder();

        AssetManager assetManager = NimUIKit.getContext().getResources().getAssets();
        try {
            String[] mListFileNames = assetManager.list("sticker/" + mFolderName);
            for (String mListFileName : mListFileNames) {
                if (TextUtils.equals(mFileName, mListFileName)) {
                    String realFilePath = "sticker/" + mFolderName + "/" + mListFileName;
                    stringBuilder.append("file:///android_asset/");
                    stringBuilder.append(realFilePath);
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    // 从本地查找 mm_5.png 返回文件绝对路径
    private String queryStickerFromLocal(String url) {
        String mFolderName = getFolderName(url);
        String mFileName = getFileName(url);
        StringBuilder stringBuilder = new StringBuilder();

        String filesDirPath = StickerManager.getInstance().getStickerDir() + File.separator + mFolderName;
        File filesDir = new File(filesDirPath);
        if (filesDir.exists()) {
            File realFile = new File(filesDirPath + File.separator + mFileName);
            if (realFile.exists()) {
                stringBuilder.append(realFile.getAbsolutePath());
            }
        }
        return stringBuilder.toString();
    }

    // 加载表情
    private void loadSticker(final String defalult, final String url) {
        // The application context ties the Glide request to the app rather than to an activity;
        // the disk cache keeps downloaded source data only when the address is the original URL,
        // because asset and local files are already on the device.
        Glide.with(AppApplication.getInstance())
                .load(url)
                .apply(new RequestOptions().placeholder(com.velsanor.talk.R.mipmap.icon_stiker_placeholder).error(R.drawable.nim_default_img_failed).diskCacheStrategy(TextUtils.equals(defalult, url) ? DiskCacheStrategy.DATA : DiskCacheStrategy.NONE))
                .into(baseView);

        baseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In multi-select mode the click is passed to the message container instead of
                // opening the preview.
                if (isMulitSelect()) {
                    if (contentContainer != null) {
                        contentContainer.performClick();
                    }
                } else {
                    if (context != null) {
                        // The preview receives the resolved address, so it opens the same asset,
                        // local file or remote URL that was drawn.
                        context.startActivity(new Intent(context, CXStickerPreviewActivity.class).putExtra("mImgUrl", url));
                    }
                }
            }
        });
        baseView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // When onItemLongClick returns false, the long click is passed to the container
                // and consumed here; when it returns true, this listener returns false.
                if (!onItemLongClick()) {
                    if (contentContainer != null) {
                        contentContainer.performLongClick();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected int leftBackground() {
        // 0 is Android's null resource id, so neither side names a bubble background drawable.
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }
}
