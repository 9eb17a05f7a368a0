// Stand-in for the ZJ ad SDK host's base of plug-in activities (com.zj.zjsdk.activity.PlugBaseActivity):
// a page that ZjCompatExtActivity creates by name and that works through that proxy activity.
package com.zj.zjsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

public class PlugBaseActivity {

    private Activity proxyActivity;

    public final void attach(Activity proxyActivity) {
        this.proxyActivity = proxyActivity;
    }

    public Activity getProxyActivity() {
        return proxyActivity;
    }

    public Intent getIntent() {
        return proxyActivity.getIntent();
    }

    public void setContentView(View view) {
        proxyActivity.setContentView(view);
    }

    /** Shows the proxy activity's action bar with an up button. */
    public void showActionBar() {
        if (proxyActivity instanceof androidx.appcompat.app.AppCompatActivity) {
            androidx.appcompat.app.ActionBar bar = ((androidx.appcompat.app.AppCompatActivity) proxyActivity).getSupportActionBar();
            if (bar != null) {
                bar.show();
                bar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    public void setTitle(CharSequence title) {
        proxyActivity.setTitle(title);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }
}
