/*
 * RxJava subscriber base that turns stream events into two callbacks, onSuccess for each item and
 * onFailure with a message, and can show a loading dialog from onStart until completion or error.
 * Errors are mapped to a message in a fixed order: no network first, then a server exception's own
 * message, then a 401 marker, and otherwise a generic network error text.
 */
package com.velsanor.common.baserx;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.velsanor.common.R;
import com.velsanor.common.baseapp.BaseApplication;
import com.velsanor.common.commonutils.NetworkUtils;
import com.velsanor.common.commonutils.ToastUtils;
import com.velsanor.common.commonwidget.DialogHelper;

import rx.Subscriber;

/**
 * Description:工程 订阅处理回调
 */

public abstract class RxSubscriber<T> extends Subscriber<T> {
    private Context context;
    private String loadingText;

    /**
     * Read in onStart, so enabling loading after the subscription has started shows no dialog; it
     * is cleared once the dialog is stopped, so the dialog is stopped only once.
     */
    private boolean showLoading = false;//是否显示loadding

    protected abstract void onSuccess(T t) ;
    protected abstract void onFailure(String msg);

    /**
     * 开启loading
     */
    public void enableLoading() {
        showLoading = true;
    }

    public void enableLoadingIndicator() {
        showLoading = true;
    }

    public RxSubscriber(Context context) {
        this(context, BaseApplication.getAppContext().getString(R.string.loading), true);
    }

    public RxSubscriber(Context context, boolean showLoading) {
        this(context, BaseApplication.getAppContext().getString(R.string.loading), showLoading);
    }

    public RxSubscriber(Context context, String loadingText, boolean showLoading) {
        this.context = context;
        this.loadingText=loadingText;
        this.showLoading=showLoading;
    }


    @Override
    public void onStart() {
        super.onStart();
        if (showLoading) {
            try {
                // The cast needs an Activity context; any other context throws inside the try, so
                // the stack trace is printed and no dialog appears.
                DialogHelper.showRequestDialog((Activity) context,loadingText, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onCompleted() {
         if (showLoading) {
            DialogHelper.stopRequestDialog();
            showLoading = false;

        }
    }

    @Override
    public void onError(Throwable e) {
        // With no context the error is dropped entirely: the dialog is not stopped and onFailure
        // is not called.
        if (context == null)
            return;

        if (showLoading) {
            showLoading = false;
            DialogHelper.stopRequestDialog();
        }

        e.printStackTrace();

        //网络
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getAppContext())) {

            ToastUtils.showShort(BaseApplication.getAppContext().getString(R.string.no_net));
            onFailure(BaseApplication.getAppContext().getString(R.string.no_net));

        } else if (e instanceof ServerException) {   //服务器
            if (!TextUtils.isEmpty(e.getMessage())) {
                ToastUtils.showShort(e.getMessage());
            }
            onFailure(e.getMessage());

        }
        else if (e != null && e.getMessage() != null && e.getMessage().equals("HTTP 401 Unauthorized")) {   //未授权
          onFailure("401");
        }
        else {
            onFailure(BaseApplication.getAppContext().getString(R.string.net_error));
        }
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }
}
