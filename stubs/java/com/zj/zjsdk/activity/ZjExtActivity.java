// Stand-in for the ZJ ad SDK host's page activity (com.zj.zjsdk.activity.ZjExtActivity): creates the
// plug-in page named in extra "TA" (an IActivityLifeCycle) with the theme named in "TB", and drives it.
package com.zj.zjsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.zj.zjsdk.api.IActivityLifeCycle;

public class ZjExtActivity extends AppCompatActivity {

    private IActivityLifeCycle page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String theme = getIntent().getStringExtra("TB");
        if (!TextUtils.isEmpty(theme)) {
            int id = getResources().getIdentifier(theme, "style", getPackageName());
            if (id != 0) {
                setTheme(id);
            }
        }
        super.onCreate(savedInstanceState);
        try {
            page = (IActivityLifeCycle) Class.forName(getIntent().getStringExtra("TA")).getDeclaredConstructor().newInstance();
        } catch (Throwable t) {
            finish();
            return;
        }
        page.setHost(this);
        page.onCreateHook();
        page.onCreate(getIntent().getExtras());
    }

    /** Read by plug-in pages through reflection. */
    private Activity getActivity() {
        return this;
    }

    /** Read by plug-in pages through reflection. */
    private void showActionBar() {
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.show();
            bar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (page != null) page.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (page != null) page.onResume();
    }

    @Override
    protected void onPause() {
        if (page != null) page.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (page != null) page.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (page != null) page.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (page != null) page.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (page != null) page.onPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return page != null && page.dispatchMenuItem(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        return page != null && page.onKeyDown(keyCode) || super.onKeyDown(keyCode, event);
    }
}
