package com.fenretix.sdk.wepay.platform.app;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

/**
 * A dialog fragment whose window is a share of the screen width ({@link #getWidthPercentage()},
 * 85% by default) and wraps its content in height, on a see-through background.
 */
public class WbxBasePercentageDialogFragment extends DialogFragment {

    public float getWidthPercentage() {
        return 0.85f;
    }

    @Override
    public void onStart() {
        // Sized in onStart, after super, when the dialog window exists.
        super.onStart();
        Dialog dialog = getDialog();
        // Does nothing when the fragment shows no dialog.
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The see-through background lets only the content show.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // For example, a 1080 px screen at 0.85 gives a 918 px wide window.
        window.setLayout((int) (metrics.widthPixels * getWidthPercentage()), WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
