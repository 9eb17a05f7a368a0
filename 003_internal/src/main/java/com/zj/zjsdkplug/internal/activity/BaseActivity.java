// TODO
package com.zj.zjsdkplug.internal.activity;
import android.view.MenuItem;

import android.os.Bundle;

public class BaseActivity {

    public void onCreate(Bundle savedInstanceState) {
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    public boolean handleKeyDown(int keyCode) {
        return false;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onActivityCreate(Bundle savedInstanceState) {
    }

    public boolean onKeyPressed(int keyCode) {
        return false;
    }

    public void onActivityDestroy() {
    }
}
