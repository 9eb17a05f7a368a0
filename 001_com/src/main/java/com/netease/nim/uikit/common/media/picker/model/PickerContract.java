package com.netease.nim.uikit.common.media.picker.model;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * How the picker hands its result back: the pictures and whether the originals were asked for.
 */
public class PickerContract {
    public static final String EXTRA_PHOTO_LISTS = "photo_list";
    public static final String EXTRA_IS_ORIGINAL = "is_original";

    /**
     * The ArrayList is put in as a Serializable extra, which getPhotos reads back as a List.
     */
    public static Intent makeDataIntent(ArrayList<PhotoInfo> photos, boolean isOriginal) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_PHOTO_LISTS, photos);
        intent.putExtra(EXTRA_IS_ORIGINAL, isOriginal);
        return intent;
    }

    @SuppressWarnings("unchecked")
    public static List<PhotoInfo> getPhotos(Intent data) {
        // Null when data is null or has no photo list.
        return data == null ? null : (List<PhotoInfo>) data.getSerializableExtra(EXTRA_PHOTO_LISTS);
    }

    public static boolean isOriginal(Intent data) {
        // False when data is null or the flag is missing.
        return data != null && data.getBooleanExtra(EXTRA_IS_ORIGINAL, false);
    }
}
