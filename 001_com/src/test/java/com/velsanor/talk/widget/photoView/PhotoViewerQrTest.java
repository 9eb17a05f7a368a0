/*
 * Writes pictures to the app's cache and opens them in DragPhotoActivity the way a chat screen
 * does, capturing the start intent from the host and building the viewer from it. The first test
 * draws a user-card link as a QR code, long-presses the photo and taps the recognise-QR row in the
 * options dialog, expecting the viewer to start the user profile screen. The second opens a
 * three-picture gallery at its last picture, then a single picture, and checks that the title
 * resets to one page. Native graphics mode lets Bitmap pixels and PNG encoding run on real native
 * code, which decoding the QR code from the file needs.
 */
package com.velsanor.talk.widget.photoView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.utils.InnerAES;
import com.velsanor.talk.AppTestSupport;
import com.velsanor.talk.R;
import com.velsanor.talk.config.AppConfig;
import com.velsanor.talk.ui.request.ApiUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** A user's card QR code (as AddFriendActivity makes it) in a picture: the photo viewer reads it and opens the user. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoViewerQrTest {

    @Test
    public void qrCodeInAPictureIsDecodedAndOpensTheUser() throws Exception {
        // The JSON payload carries a tag and a user id, encrypted with the app's QR key as the
        // card code carries it.
        String p = InnerAES.encrypt("{\"tag\":\"0\",\"id\":\"u-42\"}", AppConfig.QR_PARAMS_KEY, "UTF-8");
        // The link is the base URL plus the launch page, with mobid and the encrypted payload as
        // query parameters, encoded into a 400 × 400 module grid.
        BitMatrix matrix = new QRCodeWriter().encode(ApiUrls.BASE_URL + "new/launchApp.html?mobid=m1&p=" + p,
                BarcodeFormat.QR_CODE, 400, 400);
        Bitmap picture = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 400; y++) {
                // Each set module becomes a black pixel and each clear one a white pixel, at the
                // same x and y, so the bitmap matches the matrix one to one.
                picture.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the modules survive the round trip through the file; the quality
            // argument does not affect PNG.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        DragPhotoActivity.start(chat, new ImageView(chat), file.getPath());
        // The viewer is not started by Robolectric itself, so the intent is taken from the host's
        // shadow and the activity is built from it.
        Intent intent = shadowOf(chat).getNextStartedActivity();
        DragPhotoActivity viewer = Robolectric.buildActivity(DragPhotoActivity.class, intent).setup().get();
        ViewPager pager = viewer.findViewById(R.id.viewpager);
        DragPhotoView photo = (DragPhotoView) pager.getChildAt(0);
        // The image loads asynchronously, so the test waits until the page has a drawable.
        AppTestSupport.waitFor(() -> photo.getDrawable() != null);

        photo.performLongClick();
        TextView[] recognise = new TextView[1];
        // The one-element array lets the lambda keep the row it found. The wait ends once the
        // latest dialog is showing and contains the "recognise QR code" row.
        AppTestSupport.waitFor(() -> (recognise[0] = row(ShadowDialog.getLatestDialog(), "识别二维码")) != null);
        recognise[0].performClick();
        Intent user = shadowOf(viewer).getNextStartedActivity();
        // The class name is compared as a string, so the test does not need the profile activity
        // class.
        assertEquals("com.velsanor.talk.ui.team.activity.UserDataActivity", user.getComponent().getClassName());
    }

    /** A gallery opened at its third picture, then a single picture: the viewer shows that one picture as page 1 of 1. */
    @Test
    public void aSinglePictureAfterAGalleryOpensOnItsOnlyPage() throws Exception {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        String[] paths = {picture("p1.png", Color.RED), picture("p2.png", Color.GREEN), picture("p3.png", Color.BLUE)};
        // Index 2 opens the gallery at the third of its three pictures.
        DragPhotoActivity.start(chat, Arrays.asList(new ImageView(chat), new ImageView(chat), new ImageView(chat)), 2,
                Arrays.asList(paths));
        DragPhotoActivity gallery = Robolectric.buildActivity(DragPhotoActivity.class, shadowOf(chat).getNextStartedActivity())
                .setup().get();
        ViewPager pages = gallery.findViewById(R.id.viewpager);
        // Waits until every page the pager has created holds a drawable, not just the current one.
        AppTestSupport.waitFor(() -> {
            for (int i = 0; i < pages.getChildCount(); i++) {
                if (((DragPhotoView) pages.getChildAt(i)).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });
        // Index 2 of 3 pictures shows as "3/3", counting from one.
        assertEquals("3/3", ((TextView) gallery.findViewById(R.id.txt_title)).getText().toString());
        // The gallery is finished before the single picture opens, which is the order a user would
        // follow.
        gallery.finish();

        DragPhotoActivity.start(chat, new ImageView(chat), paths[0]);
        DragPhotoActivity viewer = Robolectric.buildActivity(DragPhotoActivity.class, shadowOf(chat).getNextStartedActivity())
                .setup().get();
        DragPhotoView photo = (DragPhotoView) ((ViewPager) viewer.findViewById(R.id.viewpager)).getChildAt(0);
        AppTestSupport.waitFor(() -> photo.getDrawable() != null);
        // The single picture must show "1/1" rather than keeping the gallery's position or count.
        assertEquals("1/1", ((TextView) viewer.findViewById(R.id.txt_title)).getText().toString());
    }

    private static String picture(String name, int color) throws Exception {
        // A small solid-colour bitmap; the three colours keep the gallery pictures distinct.
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static TextView row(Dialog dialog, String text) {
        // Returns null while no dialog has been shown or the latest one is dismissed, so the
        // polling loop keeps waiting.
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        return find(dialog.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text equals the
     * given string; contentEquals compares the characters of any CharSequence.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
