// TODO
package com.zj.zjsdkplug.internal.fragment;
import android.view.View;
import android.os.Bundle;
import android.view.ViewGroup;

import android.view.LayoutInflater;

public class BaseFragment {

    public void setListener(int type, Object data) {
    }

    public boolean onBackPressed(int keyCode) {
        return false;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void restoreState(Bundle bundle) {
    }

    public void onDestroy() {
    }

    public void onDestroyView() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void handleCreate(Bundle bundle) {
    }

    public boolean handleKey(int keyCode) {
        return false;
    }

    public void handleArguments(Bundle bundle) {
    }

    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void handleViewCreated(View rootView, Bundle savedInstanceState) {
    }

    public void handlePause() {
    }

    public void handleResume() {
    }

    public void handleDestroy() {
    }

    public void handleDestroyView() {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
