package com.zj.zjsdkplug.internal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.zj.zjsdk.activity.PlugBaseActivity;

/**
 * A page under the host's ZjExtActivity that runs one of the plug-in's PlugBaseActivity pages
 * (written for ZjCompatExtActivity) on the same host activity.
 */
public class PlugPageHost extends BaseActivity {
    private final PlugBaseActivity page;

    public PlugPageHost(PlugBaseActivity page) {
        this.page = page;
    }

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        // The page is attached to the host activity before its onCreate runs, so onCreate can
        // already use it.
        page.attach(getActivity());
        page.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        page.onResume();
    }

    @Override
    public void onPause() {
        page.onPause();
    }

    @Override
    public void onActivityDestroy() {
        page.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        page.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        page.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyPressed(int keyCode) {
        // The host passes only a key code, so an ACTION_DOWN event is built for it; the page's
        // answer decides whether the key is consumed.
        return page.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return page.onOptionsItemSelected(item);
    }
}
