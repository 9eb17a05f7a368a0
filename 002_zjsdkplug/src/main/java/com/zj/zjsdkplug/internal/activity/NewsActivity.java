/*
 * Shows a ZjFragment filling the whole screen. initView sets a FrameLayout with a generated id as
 * the content view, then adds the fragment, with the launch bundle as its arguments, into that
 * container. Any failure is logged and the activity finishes with result code 1, and the back key
 * finishes it too.
 */
package com.zj.zjsdkplug.internal.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.zj.zjsdk.widget.ZjFragment;
import com.zj.zjsdkplug.internal.log.Logger;

public class NewsActivity extends BaseActivity2 {

    private static final String TAG = "NewsActivity";

    @Override
    public void initView(final Bundle bundle) {
        final FrameLayout frameLayout = new FrameLayout(getActivity());
        // generateViewId returns an id that does not clash with ids from the app's resources, so
        // the container is found uniquely.
        final int viewId = View.generateViewId();
        frameLayout.setId(viewId);

        getActivity().setContentView(frameLayout);
        try {
            // Posting defers adding the fragment until the message now running, the creation pass,
            // has finished.
            frameLayout.post(new Runnable() {
                @Override
                public void run() {
                    ZjFragment fragment = new ZjFragment();
                    fragment.setArguments(bundle);
                    try {
                        startFragment(fragment, viewId);
                    } catch (Throwable th) {
                        Logger.error(TAG, "start fragment error", th);
                        getActivity().setResult(1);
                        getActivity().finish();
                    }
                }
            });
        } catch (Throwable th) {
            Logger.error(TAG, "create activity error", th);
            getActivity().setResult(1);
            getActivity().finish();
        }

    }

    @Override
    public boolean handleKeyDown(int keyCode) {
        // Back finishes directly and returns true so it counts as handled; other keys fall through
        // to the false default.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            getActivity().finish();
            return true;
        }
        return super.handleKeyDown(keyCode);
    }
}
