package com.fenretix.sdk.wepay.features.ocr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * A see-through page that opens the OCR camera for the side in its "TAKE_FLAG" extra and hands the
 * camera's result back to its own caller.
 */
public class OcrCameraDelegateActivity extends AppCompatActivity {

    public static void goOcrCameraDelegatePageForResult(Activity activity, int takeFlag) {
        // As with the camera page, the side is also the request code.
        activity.startActivityForResult(new Intent(activity, OcrCameraDelegateActivity.class).putExtra("TAKE_FLAG", takeFlag), takeFlag);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; after a recreation the camera is already open and its result
        // still comes back here.
        if (savedInstanceState == null) {
            OcrCameraActivity.goOrcCameraPageForResult(this, getIntent().getIntExtra("TAKE_FLAG", -1));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera's result, including a cancel with null data, is passed on unchanged, and this
        // page ends.
        setResult(resultCode, data);
        finish();
    }
}
