package com.velsanor.common.base;

import android.content.Context;

import com.velsanor.common.baserx.RxManager;

/**
 * MVP模式之P【Presenter】基类：持有 View、Model 和本页的订阅管理
 */
public abstract class BasePresenter<T, E> {
    public Context mContext;
    public E mModel;
    public T mView;
    public RxManager mRxManager = new RxManager();

    public void setVM(T v, E m) {
        this.mView = v;
        this.mModel = m;
        // onStart runs only after both view and model are set, so overrides can use them.
        this.onStart();
    }

    public void onStart() {
    }

    public void onDestroy() {
        // Cancels this page's subscriptions and its RxBus registrations.
        mRxManager.clear();
    }
}
