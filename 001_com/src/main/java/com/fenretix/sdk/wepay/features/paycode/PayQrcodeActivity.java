package com.fenretix.sdk.wepay.features.paycode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.kernel.installer.WbxContext;
import com.fenretix.sdk.wepay.utlis.PLogUtil;
import com.fenretix.zxing.wrapper.encode.CodeCreator2;

/**
 * The pay code as a large QR code; a tap closes it. The own-paycode page posts each new code here.
 */
public class PayQrcodeActivity extends AppCompatActivity {

    private static final String KEY_PAYCODE = "PAYCODE";

    public static void toHere(Activity activity, String paycode) {
        activity.startActivity(new Intent(activity, PayQrcodeActivity.class).putExtra(KEY_PAYCODE, paycode));
    }

    private ImageView mQrcodeImg;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added before setContentView, so the window carries the flag from WbxContext from its
        // first frame.
        getWindow().addFlags(WbxContext.getInstance().getFlagSecure());
        setContentView(R.layout.wbx_sdk_activity_pay_qrcode);
        mQrcodeImg = findViewById(R.id.qrcodeImg);
        findViewById(R.id.payQrcodeRootLayout).setOnClickListener(v -> finish());
        postQrcode(getIntent().getStringExtra(KEY_PAYCODE));
    }

    /**
     * Draws the code once the image has its size.
     */
    public void postQrcode(String paycode) {
        // Posted so it runs after layout. Before layout the measured width is still 0.
        mQrcodeImg.post(() -> {
            // A page that is already closing skips the encode.
            if (isFinishing()) return;
            try {
                // The QR code is at least three quarters of the screen width. For example, a 1080
                // px screen gives at least 810 px, and a wider image wins.
                int size = Math.max(mQrcodeImg.getMeasuredWidth(), getResources().getDisplayMetrics().widthPixels * 3 / 4);
                Bitmap bitmap = CodeCreator2.createQRCode(paycode, size);
                mQrcodeImg.setImageBitmap(bitmap);
                // A null bitmap hides the image but keeps its space.
                mQrcodeImg.setVisibility(bitmap == null ? View.INVISIBLE : View.VISIBLE);
            } catch (Exception e) {
                PLogUtil.w("createQRCode", e);
            }
        });
    }
}
