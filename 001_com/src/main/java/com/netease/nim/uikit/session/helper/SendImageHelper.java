package com.netease.nim.uikit.session.helper;

import android.content.Context;
import android.content.Intent;

import com.netease.nim.uikit.common.media.picker.model.PhotoInfo;
import com.netease.nim.uikit.common.media.picker.model.PickerContract;

import java.io.File;
import java.util.List;

/**
 * Gets the pictures the picker returned ready to send, one by one.
 */
public class SendImageHelper {

    public interface Callback {
        void sendImage(File file, boolean isOrig);
    }

    public static void sendImageAfterSelfImagePicker(Context context, Intent data, final Callback callback) {
        List<PhotoInfo> photos = PickerContract.getPhotos(data);
        // With no photos in the result, nothing is sent.
        if (photos == null) {
            return;
        }
        // One original flag applies to every picked photo.
        boolean isOrig = PickerContract.isOriginal(data);
        for (PhotoInfo photo : photos) {
            // Each photo is sent separately; one that is not a file is skipped without stopping
            // the rest.
            SendImageNewHelper.send(context, new File(photo.getAbsolutePath()), isOrig, callback::sendImage);
        }
    }
}
