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

/** A user's card QR code (as AddFriendActivity makes it) in a picture: the photo viewer reads it and opens the user. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoViewerQrTest {

    @Test
    public void qrCodeInAPictureIsDecodedAndOpensTheUser() throws Exception {
        // The payload is encrypted with QR_PARAMS_KEY and carried in the link's p parameter, as on
        // a user card.
        String p = InnerAES.encrypt("{\"tag\":\"0\",\"id\":\"u-42\"}", AppConfig.QR_PARAMS_KEY, "UTF-8");
        BitMatrix matrix = new QRCodeWriter().encode(ApiUrls.BASE_URL + "new/launchApp.html?mobid=m1&p=" + p,
                BarcodeFormat.QR_CODE, 400, 400);
        // One pixel per matrix cell at 400x400; real pixel data needs the class's NATIVE graphics
        // mode.
        Bitmap picture = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 400; y++) {
                picture.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the picture reads back with the same black and white pixels.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        DragPhotoActivity.start(chat, new ImageView(chat), file.getPath());
        Intent intent = shadowOf(chat).getNextStartedActivity();
        DragPhotoActivity viewer = Robolectric.buildActivity(DragPhotoActivity.class, intent).setup().get();
        ViewPager pager = viewer.findViewById(R.id.viewpager);
        DragPhotoView photo = (DragPhotoView) pager.getChildAt(0);
        // The picture loads asynchronously, and the long click needs it in place.
        AppTestSupport.waitFor(() -> photo.getDrawable() != null);

        // The long click opens a dialog whose "识别二维码" row starts decoding the picture.
        photo.performLongClick();
        TextView[] recognise = new TextView[1];
        AppTestSupport.waitFor(() -> (recognise[0] = row(ShadowDialog.getLatestDialog(), "识别二维码")) != null);
        recognise[0].performClick();
        Intent user = shadowOf(viewer).getNextStartedActivity();
        assertEquals("com.velsanor.talk.ui.team.activity.UserDataActivity", user.getComponent().getClassName());
    }

    /**
     * Null until the latest dialog is showing, so waitFor keeps polling.
     */
    private static TextView row(Dialog dialog, String text) {
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        return find(dialog.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first; returns the matching TextView itself, or null.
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
