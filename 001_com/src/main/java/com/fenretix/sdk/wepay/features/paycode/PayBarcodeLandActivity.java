package com.fenretix.sdk.wepay.features.paycode;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.kernel.installer.WbxContext;
import com.fenretix.sdk.wepay.utlis.PLogUtil;
import com.fenretix.zxing.wrapper.encode.CodeCreator2;

/**
 * The pay code as a large bar code across the landscape screen, with its digits below in groups of
 * four; a tap closes it. The own-paycode page posts each new code here.
 */
public class PayBarcodeLandActivity extends AppCompatActivity {

    /**
     * The intent extra that carries the pay code.
     */
    private static final String KEY_PAYCODE = "PAYCODE";

    public static void toHere(Activity activity, String paycode) {
        activity.startActivity(new Intent(activity, PayBarcodeLandActivity.class).putExtra(KEY_PAYCODE, paycode));
    }

    private ImageView mBarcodeImg;
    private TextView mBarcodeNumberTv;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Landscape is requested before the content view is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().addFlags(WbxContext.getInstance().getFlagSecure());
        setContentView(R.layout.wbx_sdk_activity_pay_barcode_land);
        mBarcodeImg = findViewById(R.id.barcodeImg);
        mBarcodeNumberTv = findViewById(R.id.barcodeNumberTv);
        findViewById(R.id.payBarcodeRootLayout).setOnClickListener(v -> finish());
        postBarcode(getIntent().getStringExtra(KEY_PAYCODE));
    }

    /**
     * Draws the code once the image has its size.
     */
    public void postBarcode(String paycode) {
        // Adds a space after each full group of four except at the end: "123456789012" becomes
        // "1234 5678 9012", and "12345" becomes "1234 5".
        mBarcodeNumberTv.setText(TextUtils.isEmpty(paycode) ? "" : paycode.replaceAll("(.{4})(?!$)", "$1 "));
        // Posted so the image has been measured; skipped when the page is finishing.
        mBarcodeImg.post(() -> {
            if (isFinishing()) return;
            try {
                // At least four fifths of the screen width, and at least a quarter of that as
                // height: a 2400 px wide screen gives 1920 × 480.
                int width = Math.max(mBarcodeImg.getMeasuredWidth(), getResources().getDisplayMetrics().widthPixels * 4 / 5);
                int height = Math.max(mBarcodeImg.getMeasuredHeight(), width / 4);
                Bitmap bitmap = CodeCreator2.createBarCode(paycode, width, height);
                mBarcodeImg.setImageBitmap(bitmap);
                // With no bitmap, the image is hidden but keeps its space.
                mBarcodeImg.setVisibility(bitmap == null ? View.INVISIBLE : View.VISIBLE);
            } catch (Exception e) {
                // An encoding error is only logged, and the image keeps whatever it showed before.
                PLogUtil.w("createBarCode", e);
            }
        });
    }
}
