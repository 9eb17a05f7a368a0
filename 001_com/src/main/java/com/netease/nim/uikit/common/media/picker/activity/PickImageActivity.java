/*
 * Hands picture picking to a system screen and returns the picked pictures as local files. start
 * packs the options into extras. onCreate reads them, settles the output path and launches either
 * the camera or a content chooser, once per task. onActivityResult turns what came back into
 * PhotoInfo entries: a camera shot is read from outputPath, and chosen items are copied into the
 * cache by copy. It then finishes with the list built by PickerContract. outputPath is the one
 * piece of state that must survive recreation, so onSaveInstanceState stores it.
 */
package com.netease.nim.uikit.common.media.picker.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.netease.nim.uikit.common.media.picker.model.PhotoInfo;
import com.netease.nim.uikit.common.media.picker.model.PickerContract;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Gets pictures from the camera or the gallery (the system's screens do the picking) and answers
 * with them as {@link PickerContract} describes.
 */
public class PickImageActivity extends Activity {
    public static final int FROM_LOCAL = 1;
    public static final int FROM_CAMERA = 2;

    /**
     * This is the only request the activity starts, so onActivityResult never compares requestCode
     * against it.
     */
    private static final int REQUEST = 1;

    private int from;
    private String outputPath;
    private boolean multiSelect;
    private int maxCount;
    private boolean supportOriginal;

    /**
     * The caller must be an Activity, and it receives the answer in its own onActivityResult under
     * requestCode.
     */
    public static void start(Activity activity, int requestCode, int from, String outputPath, boolean multiSelect, int maxCount,
                             boolean supportOriginal, boolean crop, int outputX, int outputY) {
        Intent intent = new Intent(activity, PickImageActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("file_path", outputPath);
        intent.putExtra("multi_select", multiSelect);
        intent.putExtra("multi_select_max", maxCount);
        intent.putExtra("support_original", supportOriginal);
        intent.putExtra("crop", crop);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        from = getIntent().getIntExtra("from", FROM_LOCAL);
        outputPath = getIntent().getStringExtra("file_path");
        // A saved path is reused when the caller gave none. The camera writes to the path chosen
        // before recreation, and a fresh timestamped name would point at a file that was never
        // written.
        if (outputPath == null && savedInstanceState != null) {
            outputPath = savedInstanceState.getString("file_path");
        }
        if (outputPath == null) {
            outputPath = new File(getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg").getPath();
        }
        multiSelect = getIntent().getBooleanExtra("multi_select", false);
        maxCount = getIntent().getIntExtra("multi_select_max", 1);
        supportOriginal = getIntent().getBooleanExtra("support_original", false);
        // After recreation the picker launched the first time is still open and its result arrives
        // here, so launching again would stack a second picker.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent;
        if (from == FROM_CAMERA) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File out = new File(outputPath);
            // The camera app gets a content uri, not the file path. The authority is the package
            // name plus ".fileprovider", so a FileProvider with that authority and a path covering
            // outputPath must be declared, or getUriForFile throws.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", out));
            // Without this grant the camera app cannot write to the uri.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiSelect);
        }
        startActivityForResult(intent, REQUEST);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("file_path", outputPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or failure answers RESULT_CANCELED with no data.
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ArrayList<PhotoInfo> photos = new ArrayList<>();
        if (from == FROM_CAMERA) {
            // The camera leaves its shot at outputPath. If no file is there, add drops it, so an
            // OK result can still answer with an empty list.
            add(photos, new File(outputPath));
        } else if (data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                // Several items arrive as ClipData. The loop stops once maxCount photos are kept,
                // and items whose copy failed don't count. For example, maxCount 3 with five items
                // where the second fails keeps items 1, 3 and 4.
                for (int i = 0; i < clip.getItemCount() && photos.size() < maxCount; i++) {
                    add(photos, copy(clip.getItemAt(i).getUri(), i));
                }
            } else if (data.getData() != null) {
                add(photos, copy(data.getData(), 0));
            }
        }
        setResult(RESULT_OK, PickerContract.makeDataIntent(photos, supportOriginal));
        finish();
    }

    /**
     * Only an existing regular file becomes an entry, so a null from copy or a missing camera shot
     * is skipped without notice.
     */
    private static void add(ArrayList<PhotoInfo> photos, File file) {
        if (file != null && file.isFile()) {
            PhotoInfo info = new PhotoInfo();
            info.setAbsolutePath(file.getAbsolutePath());
            info.setSize(file.length());
            photos.add(info);
        }
    }

    /** A picture behind a content uri, copied to the cache so that it can be read as a file. */
    private File copy(Uri uri, int index) {
        // The index keeps names apart when several items are copied within the same millisecond.
        File file = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + "_" + index + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return file;
        } catch (Exception e) {
            return null;
        }
    }
}
