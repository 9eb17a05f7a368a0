package com.netease.nim.uikit.session.emoji;

/**
 * Told which emoji (its key, "/DEL" for delete) or sticker was chosen on the picker.
 */
public interface IEmoticonSelectedListener {
    void onEmojiSelected(String key);

    /**
     * EmoticonPickerView never calls this; it reports only emoji keys.
     */
    void onStickerSelected(String categoryName, String stickerName);
}
