package com.netease.nim.uikit.session.viewholder;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.extension.StickerAttachment;

import java.io.InputStream;

/**
 * A sticker: the picture of its category and item from the app's assets (sticker/category/item.png),
 * else the placeholder sticker.
 */
public class MsgViewHolderSticker extends MsgViewHolderBase {
    private ImageView image;

    public MsgViewHolderSticker(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter, false);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_sticker;
    }

    @Override
    protected void inflateContentView() {
        image = findViewById(R.id.message_item_sticker_image);
    }

    @Override
    protected void bindContentView() {
        StickerAttachment attachment = (StickerAttachment) message.getAttachment();
        // Catalog "a" and chartlet "b" give "sticker/a/b.png" inside the app's assets.
        String path = "sticker/" + attachment.getCatalog() + "/" + attachment.getChartlet() + ".png";
        // try-with-resources closes the stream. Any exception, such as a missing asset, shows the
        // placeholder instead.
        try (InputStream in = context.getAssets().open(path)) {
            image.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            image.setImageResource(R.drawable.nim_sticker_default);
        }
    }
}
