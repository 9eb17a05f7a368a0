/*
 * Shows a ZjFragment inside a full-screen frame with a generated id, adding it from a posted
 * runnable once the content view is set. A failure while posting or adding the fragment logs the
 * error, sets RESULT_FIRST_USER and finishes. The back key simply finishes.
 */
package com.zj.zjsdkplug.internal.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.zj.zjsdk.widget.ZjFragment;
import com.zj.zjsdkplug.internal.util.ZjLogger;

public class NewsFragmentActivity extends BaseActivity {

    public static final String TAG = "NewsActivity";


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        final FrameLayout container = new FrameLayout(getActivity());
        final int containerId = View.generateViewId();
        container.setId(containerId);
        getActivity().setContentView(container);


        try {
            container.post(new Runnable() {
                @Override
                public void run() {
                    ZjFragment fragment = new ZjFragment();
                    // The fragment receives the bundle passed to onCreate as its arguments.
                    fragment.setArguments(savedInstanceState);
                    try {
                        addFragment(fragment, containerId);
                    } catch (Throwable e) {
                        ZjLogger.logErrorWithStack(TAG, "start fragment error", e);
                        getActivity().setResult(Activity.RESULT_FIRST_USER);
                        getActivity().finish();
                    }
                }
            });
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(TAG, "create activity error", e);
            getActivity().setResult(Activity.RESULT_FIRST_USER);
            getActivity().finish();
        }
    }

    @Override
    public boolean handleKeyDown(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Finishes without setting a result here.
            getActivity().finish();
            return true;
        }
        return false;
    }

}
