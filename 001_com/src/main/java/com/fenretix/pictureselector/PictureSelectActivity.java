package com.fenretix.pictureselector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * See-through page that opens the gallery and returns the picked picture (cut when asked) as a
 * {@link PictureBean}.
 */
public class PictureSelectActivity extends Activity {

    static final String KEY_CUT = "CUT";
    static final String KEY_WIDTH = "WIDTH";
    static final String KEY_HEIGHT = "HEIGHT";
    static final String KEY_ASPECT_X = "ASPECT_X";
    static final String KEY_ASPECT_Y = "ASPECT_Y";
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on the first creation: when recreated, the chooser already running answers in
        // onActivityResult, and starting it again would open a second one.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(Intent.createChooser(pick, null), REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri = data == null ? null : data.getData();
        // A cancelled pick, or one with no uri, returns RESULT_CANCELED and no bean.
        if (resultCode != RESULT_OK || uri == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        boolean cut = getIntent().getBooleanExtra(KEY_CUT, false);
        // A failed cut still returns RESULT_OK, with a null path.
        String path = cut ? cut(uri) : null;
        setResult(RESULT_OK, new Intent().putExtra(PictureSelector.KEY_RESULT, new PictureBean(uri, path, cut)));
        finish();
    }

    /** The centre of the picture in the asked aspect, scaled down to the asked size, as a JPEG in the cache. */
    private String cut(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap source = BitmapFactory.decodeStream(in);
            if (source == null) return null;
            // Values under 1 become 1, so the divisions below never divide by zero.
            int ax = Math.max(1, getIntent().getIntExtra(KEY_ASPECT_X, 1));
            int ay = Math.max(1, getIntent().getIntExtra(KEY_ASPECT_Y, 1));
            int w = source.getWidth();
            int h = source.getHeight();
            // Compared in long so large sizes cannot overflow. Example: 4000x3000 at 1:1 gives
            // 4000 > 3000, so w = 3000 and the cut is 3000x3000 starting at x 500.
            if ((long) w * ay > (long) h * ax) {
                w = h * ax / ay;
            } else {
                h = w * ay / ax;
            }
            Bitmap cutBitmap = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
            int maxW = getIntent().getIntExtra(KEY_WIDTH, w);
            // Only the width bounds the size and the height keeps the aspect: maxW 600 on a
            // 3000x3000 cut gives 600x600.
            if (maxW > 0 && w > maxW) {
                cutBitmap = Bitmap.createScaledBitmap(cutBitmap, maxW, h * maxW / w, true);
            }
            // The time in the name keeps each cut in its own file in the app's cache.
            File file = new File(getCacheDir(), "picture_cut_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                cutBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return file.getPath();
        } catch (Exception e) {
            return null;
        }
    }
}
