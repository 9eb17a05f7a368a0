package com.fenretix.pictureselector;

import android.app.Activity;
import android.content.Intent;

/**
 * Picks a picture from the gallery for an activity: the result arrives in the activity's
 * onActivityResult under the given request code, as a {@link PictureBean} in "picture_result".
 */
public final class PictureSelector {

    public static final String KEY_RESULT = "picture_result";

    private final Activity mActivity;
    private final int mRequestCode;

    private PictureSelector(Activity activity, int requestCode) {
        this.mActivity = activity;
        this.mRequestCode = requestCode;
    }

    public static PictureSelector create(Activity activity, int requestCode) {
        return new PictureSelector(activity, requestCode);
    }

    /**
     * With cut, the picture is cut to the centre of the aspect width:height (aspectX:aspectY when both
     * are above 0) and scaled to at most width x height.
     */
    public void selectPicture(PictureSelectType type, boolean cut, int width, int height, int aspectX, int aspectY) {
        // The picker page answers this request code, so mActivity gets the result with the bean
        // under KEY_RESULT.
        mActivity.startActivityForResult(new Intent(mActivity, PictureSelectActivity.class)
                .putExtra(PictureSelectActivity.KEY_CUT, cut)
                .putExtra(PictureSelectActivity.KEY_WIDTH, width)
                .putExtra(PictureSelectActivity.KEY_HEIGHT, height)
                .putExtra(PictureSelectActivity.KEY_ASPECT_X, aspectX > 0 && aspectY > 0 ? aspectX : width)
                .putExtra(PictureSelectActivity.KEY_ASPECT_Y, aspectX > 0 && aspectY > 0 ? aspectY : height), mRequestCode);
    }
}
