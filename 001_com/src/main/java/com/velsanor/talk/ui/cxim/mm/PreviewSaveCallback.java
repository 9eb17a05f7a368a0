/*
 * Registers the preview activity's target file with the media store and shows a long "success"
 * toast once a download finishes. The file passed to notifyDownloaded is not read; the saved path
 * is the one given at construction.
 */
package com.velsanor.talk.ui.cxim.mm;

import android.widget.Toast;

import com.velsanor.talk.utils.DownloadUtils;
import com.velsanor.talk.utils.MediaFileUtils;

import java.io.File;

class PreviewSaveCallback extends DownloadUtils.DownloadListenerAdapter {
    final MMPreviewActivity previewActivity;
    final File targetFile;

    PreviewSaveCallback(MMPreviewActivity previewActivity, File targetFile) {
        this.previewActivity = previewActivity;
        this.targetFile = targetFile;
    }

    @Override
    public void notifyDownloaded(File file) {
        // Skips both the save and the toast when the activity is finishing, so no work runs
        // against a closing screen.
        if (this.previewActivity.isFinishing()) {
            return;
        }
        MediaFileUtils.saveFileToMediaStore(this.previewActivity, this.targetFile, true);
        Toast.makeText(this.previewActivity, "success", Toast.LENGTH_LONG).show();
    }
}
