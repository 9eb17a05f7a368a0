/*
 * Base fragment that inflates a shared frame holding a title bar and a content container, then
 * lets subclasses build their screen inside it. onCreateView stores the inflater and finds the
 * container and title bar before calling initViews, so subclass setup can already use findView,
 * addLayout and hideTitleBar. The resource helpers check attachment first and fall back to
 * defaults.
 */
package com.tencent.cloud.huiyansdkface.facelight.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.cloud.huiyansdkface.R;
import com.tencent.cloud.huiyansdkface.facelight.ui.widget.TitleBar;
import com.tencent.cloud.huiyansdkface.util.log.Logger;

public abstract class BaseFragment2 extends Fragment implements View.OnClickListener {

    private LinearLayout contentLayout;
    private LayoutInflater layoutInflater;
    private TitleBar titleBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        View rootView = inflater.inflate(R.layout.wbcf_base_fragment_layout, container, false);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.wbcf_contain);

        // findView searches only inside the content container, so the title bar is looked up there
        // rather than in the whole root view.
        titleBar = findView(R.id.wbcf_title_bar);
        initViews();
        return rootView;
    }

    /**
     * Unchecked cast to whatever type the caller assigns to; a mismatched type fails with
     * ClassCastException at the call site, and the method works only after onCreateView has set
     * the container.
     */
    public <T> T findView(int id) {
        return (T) contentLayout.findViewById(id);
    }

    public abstract void initViews();

    public <T extends View> T findClickableView(int id) {
        View view = findView(id);
        view.setOnClickListener(this);
        return (T) view;
    }

    /**
     * Inflates the layout with no parent, gives it match-parent size in both directions, appends
     * it to the container, and returns the container rather than the new child.
     */
    public View addLayout(int layoutId) {
        View childView = layoutInflater.inflate(layoutId, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        childView.setLayoutParams(params);
        contentLayout.addView(childView);
        return contentLayout;
    }

    public void hideTitleBar() {
        titleBar.setVisibility(View.GONE);
    }

    /**
     * Returns 0 when the fragment is not attached, because getResources needs an attached
     * Activity.
     */
    public int getColorValue(int id) {
        if (isAdded()) {
            return getResources().getColor(id);
        }
        Logger.warn("BaseFragment", "the faceRecordFragment is not attached to Activity");

        return 0;
    }

    public String getStringValue(int id) {
        if (isAdded()) {
            return getString(id);
        }
        Logger.warn("BaseFragment", "the faceRecordFragment is not attached to Activity");

        return "";
    }

    @Override
    public void onClick(View v) {
    }
}
