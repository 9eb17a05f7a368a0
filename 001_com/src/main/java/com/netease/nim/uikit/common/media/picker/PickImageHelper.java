package com.netease.nim.uikit.common.media.picker;

import android.app.Activity;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.media.picker.activity.PickImageActivity;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;

/**
 * Asks whether to take a photo or choose one from the album, then opens the picker.
 */
public class PickImageHelper {

    /**
     * Defaults: up to 9 pictures from the album, no crop, and a 720 by 720 crop output when crop
     * is turned on.
     */
    public static class PickImageOption {
        public boolean multiSelect = true;
        public int multiSelectMaxCount = 9;
        public boolean crop = false;
        public int cropOutputImageWidth = 720;
        public int cropOutputImageHeight = 720;
        /** Where a taken photo is written; null: a new file in the app's cache. */
        public String outputPath;
    }

    /**
     * The camera item always asks for one picture without multi-select; only the album item passes
     * multiSelect and multiSelectMaxCount. Both items always ask for originals to be offered.
     */
    public static void pickImage(final Activity activity, final int requestCode, final PickImageOption option) {
        CustomAlertDialog dialog = new CustomAlertDialog(activity);
        dialog.addItem(activity.getString(R.string.nim_input_panel_take), () ->
                PickImageActivity.start(activity, requestCode, PickImageActivity.FROM_CAMERA, option.outputPath, false, 1,
                        true, option.crop, option.cropOutputImageWidth, option.cropOutputImageHeight));
        dialog.addItem(activity.getString(R.string.nim_choose_from_photo_album), () ->
                PickImageActivity.start(activity, requestCode, PickImageActivity.FROM_LOCAL, option.outputPath, option.multiSelect,
                        option.multiSelectMaxCount, true, option.crop, option.cropOutputImageWidth, option.cropOutputImageHeight));
        dialog.show();
    }
}
