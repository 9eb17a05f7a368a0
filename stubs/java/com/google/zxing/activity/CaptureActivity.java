// Stand-in for CaptureActivity of the app's own zxing module (com.google.zxing.activity, not in the tree and not
// served): the camera QR scanner. The camera is a device this host does not have, so the screen says so and
// closes on back; QR codes in pictures are read by the photo viewer instead.
package com.google.zxing.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setText("扫一扫需要摄像头，本机没有可用的摄像头");
        setContentView(message);
    }
}
