// Stand-in for the ZJ ad SDK host's compat proxy activity (com.zj.zjsdk.activity.ZjCompatExtActivity):
// creates the PlugBaseActivity named in extra "className" with the theme named in "themeName".
package com.zj.zjsdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

public class ZjCompatExtActivity extends AppCompatActivity {

    private PlugBaseActivity page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String theme = getIntent().getStringExtra("themeName");
        if (!TextUtils.isEmpty(theme)) {
            int id = getResources().getIdentifier(theme, "style", getPackageName());
            if (id != 0) {
                setTheme(id);
            }
        }
        super.onCreate(savedInstanceState);
        try {
            page = (PlugBaseActivity) Class.forName(getIntent().getStringExtra("className")).getDeclaredConstructor().newInstance();
        } catch (Throwable t) {
            finish();
            return;
        }
        page.attach(this);
        page.onCreate(savedInstanceState);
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
        if (page != null) page.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return page != null && page.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return page != null && page.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
