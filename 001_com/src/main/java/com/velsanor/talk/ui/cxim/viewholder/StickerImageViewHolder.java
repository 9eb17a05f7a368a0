/*
 * Shows a sticker message as an image whose width is capped at a fraction of the screen width.
 * onBind reads the sticker URL from the message's JSON content and resolves a source on an IO
 * thread. It checks for a matching file under the bundled sticker assets first, then for one in
 * the sticker directory kept by StickerManager, and otherwise uses the URL itself. loadSticker
 * loads the result with Glide and makes a tap open the preview screen. A per-bind token makes sure
 * only the latest bind's result reaches a recycled holder.
 */
package com.velsanor.talk.ui.cxim.viewholder;

import android.content.Intent;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ThreadUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.cxim.conversation.fragment.ConversationFragment;
import com.velsanor.talk.utils.StickerManager;
import com.velsanor.talk.widget.message.annotation.MessageItemLayout;
import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.session.activity.CXStickerPreviewActivity;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageItemLayout
public class StickerImageViewHolder extends NormalMessageContentViewHolder {

    @BindView(R.id.message_item_sticker_image)
    ImageView message_item_sticker_image;

    /**
     * Replaced by a new object on every onBind. Background callbacks compare the token they
     * captured against this field, so results from an earlier bind of this recycled holder are
     * dropped.
     */
    private Object bindToken;

    public StickerImageViewHolder(@NonNull ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
        // The cap is set once, at construction. For example, a screenWidth of 1080 gives
        // (int)(0.515625 * 1080) = 556.
        message_item_sticker_image.setMaxWidth(getImageMaxEdge());
    }

    /**
     * Returns the last "/"-separated segment, so "a/b/c.png" gives "c.png". Empty or null input
     * gives "".
     */
    private String getFileName(String pathandname) {
        String name = "";
        if (!TextUtils.isEmpty(pathandname)) {
            String[] pathSplit = pathandname.split("\\/");
            if (pathSplit.length > 0) {
                name = pathSplit[pathSplit.length - 1];
            }
        }
        return name;
    }

    /**
     * Returns the next-to-last segment, so "a/b/c.png" gives "b". For a bare file name the folder
     * comes from the name itself: "pack_12.png" splits on "." to "pack_12", and the last "_" part
     * "12" is removed together with its underscore, giving "pack".
     */
    private String getFolderName(String pathandname) {
        String name = "";
        if (!TextUtils.isEmpty(pathandname)) {
            String[] pathSplit = pathandname.split("\\/");
            if (pathSplit.length > 1) {
                name = pathSplit[pathSplit.length - 2];
            } else {
                if (pathSplit.length > 0) {
                    String[] splitFile = pathSplit[pathSplit.length - 1].split("\\.");
                    if (splitFile.length > 0) {
                        String[] split = splitFile[0].split("_");
                        String replace = "";
                        if (split.length > 0) {
                            replace = split[split.length - 1];
                        }
                        name = splitFile[0].replace("_" + replace,"");
                    }
                }
            }
        }
        return name;
    }

    public static int getImageMaxEdge(){
        return (int) (0.515625*ScreenUtil.screenWidth);
    }

    private void loadSticker(String url,String localUrl) {
        RequestOptions options=new RequestOptions().placeholder(R.mipmap.icon_stiker_placeholder).error(R.drawable.nim_default_img_failed);
        // When no local copy was found, the source is the remote URL, so Glide keeps the
        // downloaded data in its disk cache. Asset and local-file sources are already on the
        // device and skip the disk cache.
        if (TextUtils.equals(url,localUrl)) {
            options.diskCacheStrategy(DiskCacheStrategy.DATA);
        }else {
            options.diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        Glide.with(fragment).load(localUrl).apply(options).into(message_item_sticker_image);
        // The preview receives the resolved source, so it shows the same asset or local file
        // whenever one was found.
        message_item_sticker_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.getActivity().startActivity(new Intent(fragment.getActivity(), CXStickerPreviewActivity.class).putExtra("mImgUrl", localUrl));
            }
        });
    }

    private String queryStickerFromAssets(String url) {
        String folderName = getFolderName(url);
        String fileName = getFileName(url);
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assets = NimUIKit.getContext().getResources().getAssets();
        try {
            String[] sticker_name = assets.list("sticker/" + folderName);
            for (String name : sticker_name) {
                if (TextUtils.equals(fileName, name)) {
                    String absoluteName = "sticker/" + folderName+ "/" +name;
                    stringBuilder.append("file:///android_asset/");
                    stringBuilder.append(absoluteName);
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    private String queryStickerFromLocal(String url) {
        String folderName = getFolderName(url);
        String fileName = getFileName(url);
        StringBuilder stringBuilder = new StringBuilder();
        String dirPath = StickerManager.getInstance().getStickerDir() + File.separator + folderName;
        File mDir = new File(dirPath);
        if (mDir.exists()) {
            File pngFile = new File(dirPath + File.separator + fileName);
            if (pngFile.exists()) {
                stringBuilder.append(pngFile.getAbsolutePath());
            }
        }
        return stringBuilder.toString();
    }

    @Override
    protected void onBind(QueryMessageBean queryMessageBean) {
         try {
            JSONObject jsonObject=new JSONObject(queryMessageBean.getContent());
            // A missing "stickUrl" key yields an empty string rather than an exception.
            String stickerUrl =jsonObject.optString("stickUrl");
             final Object token = new Object();
             bindToken = token;
             ThreadUtils.executeByIo(new ThreadUtils.Task<String>() {

                 @Override
                 public void onCancel() {
                     // A cancelled task falls back to the remote URL, but only if no newer bind
                     // has replaced the token.
                     if (token != bindToken) return;
                     loadSticker(stickerUrl,stickerUrl);
                 }

                 @Override
                 public void onSuccess(@Nullable String localUrl) {
                     if (token != bindToken) return;
                     loadSticker(stickerUrl,localUrl);
                 }

                 @Override
                 @Nullable
                 public String doInBackground() throws Throwable {
                     String assetStr = queryStickerFromAssets(stickerUrl);
                     if (!TextUtils.isEmpty(assetStr)) {
                         return assetStr;
                     }
                     String localStr = queryStickerFromLocal(stickerUrl);
                     if (!TextUtils.isEmpty(localStr)) {
                         return localStr;
                     }
                     return stickerUrl;
                 }

                 @Override
                 public void onFail(Throwable throwable) {
                     if (token != bindToken) return;
                     loadSticker(stickerUrl,stickerUrl);
                 }
             });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
