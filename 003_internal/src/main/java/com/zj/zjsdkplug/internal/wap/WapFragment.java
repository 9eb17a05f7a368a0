/*
 * Hosts a WapView inside a FrameLayout under the BaseFragment lifecycle, forwarding pause, resume,
 * destroy and the back key to it. The container and WapView are built once, on the first
 * createContentView; later view recreations re-attach the same WapView, and each handleViewCreated
 * asks it to request data again. Reward, error and title events go to one static Listener shared
 * by every instance.
 */
package com.zj.zjsdkplug.internal.wap;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.sealh.wapsdk.WapView;
import cn.sealh.wapsdk.listener.WapRewardListener;
import cn.sealh.wapsdk.listener.WapStatusListener;
import com.zj.zjsdkplug.internal.fragment.BaseFragment;

public class WapFragment extends BaseFragment {
    public static final String EMPTY_TEXT_A = "";
    public static final String EMPTY_TEXT_B = "";
    public FrameLayout container;
    public String placementId;
    public String slotId;
    public WapView wapView;
    /**
     * Static, so the listener set last receives events from every WapFragment; while it is null,
     * events are dropped.
     */
    public static Listener listener;
    public interface Listener {
        void onError(int code, String errorText);

        void onReward();

        void onTitleChanged(String title);
    }

    @Override
    public void handleCreate(Bundle bundle) {

    }

    @Override
    public boolean handleKey(int keyCode) {
        // Reports the back key as handled only when the WapView consumes it; any other key, or no
        // view, returns false.
        return wapView != null && keyCode == KeyEvent.KEYCODE_BACK && wapView.onBackPressed();
    }

    @Override
    public void handleArguments(Bundle bundle) {
        placementId = bundle.getString(EMPTY_TEXT_A, EMPTY_TEXT_B);
        slotId = bundle.getString(EMPTY_TEXT_A, EMPTY_TEXT_B);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call builds the container and the view. After handleDestroyView has emptied
        // the container, the retained WapView is re-attached rather than recreated.
        if (this.container == null) {
            this.container = new FrameLayout(getHostContext());
            createWapView();
        } else if (wapView != null && wapView.getParent() == null) {
            this.container.addView(wapView);
        }
        return this.container;
    }

    @Override
    public void handleViewCreated(View rootView, Bundle savedInstanceState) {
        if (wapView != null) wapView.requestData();
    }

    @Override
    public void handlePause() {
        if (wapView != null) wapView.onPause();
    }

    @Override
    public void handleResume() {
        if (wapView != null) wapView.onResume();
    }

    @Override
    public void handleDestroy() {
        if (wapView != null) wapView.onDestroy();
    }

    @Override
    public void handleDestroyView() {
        // Detaches the view tree without destroying the WapView, so createContentView can reuse
        // it.
        this.container.removeAllViews();
        if (this.container.getParent() != null) ((ViewGroup) this.container.getParent()).removeView(this.container);
    }

    public final void createWapView() {
        // placementId and slotId are read once, here, so handleArguments must have run before the
        // first createContentView for them to take effect.
        wapView = new WapView(getHostContext(), placementId, slotId, new WapRewardListener() {
            @Override
            public void onError(int code, String message) {
                if (listener != null) listener.onError(code, message);
            }

            @Override
            public void onSuccess() {
                if (listener != null) listener.onReward();
            }
        }, new WapStatusListener() {
            @Override
            public void loadDataError() {
                // A data-load failure carries no code of its own and is reported as 990003.
                if (listener != null) listener.onError(990003, EMPTY_TEXT_B);
            }

            @Override
            public void onTitleChanged(String title) {
                if (listener != null) listener.onTitleChanged(title);
            }
        });
        if (container != null) {
            container.removeAllViews();
            container.addView(wapView);
        }
    }
}
