package com.zj.zjsdkplug.internal.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * A plug-in fragment hosted by the host's ZjFragment: the host creates it by name, hands it itself
 * (setHost) and the objects the app passed (setListener), and passes on the fragment's life cycle.
 * <p>
 * The fragments name the steps differently (onCreate or handleCreate, onCreateView or
 * createContentView, onViewCreated or handleViewCreated, onPause/onResume/onDestroy/onDestroyView
 * or handlePause/handleResume/handleDestroy/handleDestroyView, key presses onBackPressed or
 * handleKey); each default hands on to the other name, so the host's call reaches whichever one
 * the fragment implements.
 */
public class BaseFragment {
    private Fragment host;

    /**
     * The host must be an androidx Fragment, or the cast fails. Null is accepted, and the context
     * and activity getters then return null.
     */
    public void setHost(Object host) {
        this.host = (Fragment) host;
    }

    public Context getHostContext() {
        return host == null ? null : host.getContext();
    }

    public Activity getHostActivity() {
        return host == null ? null : host.getActivity();
    }

    /**
     * The manager of the host fragment's own children (for pagers inside it).
     */
    public FragmentManager getPagerFragmentManager() {
        // Unlike the getters above, this needs setHost to have run with a fragment; with no host
        // it throws.
        return host.getChildFragmentManager();
    }

    public void setListener(int type, Object data) {
    }

    public void onCreate(Bundle savedInstanceState) {
        // Arguments go to handleArguments before handleCreate, so handleCreate can use what was
        // read from them. This step is skipped when there is no host or no arguments.
        if (host != null && host.getArguments() != null) {
            handleArguments(host.getArguments());
        }
        handleCreate(savedInstanceState);
    }

    public void handleArguments(Bundle bundle) {
    }

    public void handleCreate(Bundle bundle) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView(inflater, container, savedInstanceState);
    }

    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Null unless overridden, so a fragment that overrides neither this nor onCreateView gives
        // the host no view.
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        handleViewCreated(view, savedInstanceState);
    }

    public void handleViewCreated(View rootView, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        // restoreState runs only when there is saved state.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    public void restoreState(Bundle bundle) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onResume() {
        handleResume();
    }

    public void handleResume() {
    }

    public void onPause() {
        handlePause();
    }

    public void handlePause() {
    }

    public void onDestroyView() {
        handleDestroyView();
    }

    public void handleDestroyView() {
    }

    public void onDestroy() {
        handleDestroy();
    }

    public void handleDestroy() {
    }

    public boolean onKeyDown(int keyCode) {
        // Every key code takes this path, not only back; the default chain answers false.
        return onBackPressed(keyCode);
    }

    public boolean onBackPressed(int keyCode) {
        return handleKey(keyCode);
    }

    public boolean handleKey(int keyCode) {
        return false;
    }
}
