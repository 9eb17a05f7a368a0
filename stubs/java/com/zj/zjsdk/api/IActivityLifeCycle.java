// Stand-in for the ZJ ad SDK host's page contract (com.zj.zjsdk.api.IActivityLifeCycle): a plug-in page
// class that ZjExtActivity creates by name and drives through the activity's life cycle.
package com.zj.zjsdk.api;

import android.content.Intent;
import android.os.Bundle;

import com.zj.zjsdk.widget.ZjFragment;

public interface IActivityLifeCycle {
    void setHost(Object host);

    void onCreate(Bundle bundle);

    void onCreateHook();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onPermissionResult(int requestCode, String[] permissions, int[] grantResults);

    boolean onKeyDown(int keyCode);

    boolean dispatchMenuItem(Object menuItem);

    void startFragment(ZjFragment fragment, int containerId) throws Throwable;
}
