package com.velsanor.talk.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.velsanor.common.base.BaseModel;
import com.velsanor.common.base.BasePresenter;
import com.velsanor.common.baseapp.AppManager;
import com.velsanor.common.baserx.RxManager;
import com.velsanor.common.util.GenericTypeResolver;
import com.velsanor.common.util.ToastUtils;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.velsanor.talk.R;

/**
 * MVP模式之V【Activity】基类
 */
public abstract class BaseActivity<T extends BasePresenter, E extends BaseModel> extends AppCompatActivity {
    //P被创建后不一定非空
    @Nullable
    public T mPresenter;
    public E mModel;
    public Context mContext;
    public RxManager mRxManager;
    //运行时权限申请
    public RxPermissions mRxPermissions;
    private Unbinder mUnbinder;
    private boolean mSwipeBackEnable = true;
    private AlertDialog mHintDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRxManager = new RxManager();
        mRxPermissions = new RxPermissions(this);
        AppManager.getAppManager().addActivity(this);
        setContentView(getLayoutId());
        mUnbinder = ButterKnife.bind(this);
        mContext = this;
        //用反射根据泛型获取每个对象，获取到的mPresenter也可能是null
        mPresenter = GenericTypeResolver.getGenericClass(this, 0);
        mModel = GenericTypeResolver.getGenericClass(this, 1);
        if (mPresenter != null) {
            mPresenter.mContext = this;
        }
        initPresenter();
        initView();
    }

    //获取布局文件
    public abstract int getLayoutId();

    //简单页面无需mvp就不用管此方法即可,完美兼容各种实际场景的变通
    public abstract void initPresenter();

    //初始化view
    public abstract void initView();

    /**
     * 标题栏：按 options 显示返回（或关闭）按钮，点击时关闭本页
     */
    public void setToolBar(Toolbar toolbar, ToolBarOptions options) {
        setToolBar(toolbar, options, null);
    }

    /**
     * 标题栏：按 options 显示返回（或关闭）按钮，点击时交给 listener，没有 listener 时关闭本页
     */
    public void setToolBar(Toolbar toolbar, ToolBarOptions options, View.OnClickListener listener) {
        if (toolbar == null) {
            return;
        }
        if (options.isNeedNavigate || options.isNeedBack || options.isNeedClose) {
            toolbar.setNavigationIcon(options.isNeedClose ? R.mipmap.app_btn_close_dark : R.mipmap.app_btn_back_dark);
            toolbar.setNavigationOnClickListener(listener != null ? listener : v -> onBackPressed());
        } else {
            toolbar.setNavigationIcon(null);
        }
    }

    /**
     * 是否允许右滑返回
     */
    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackEnable = enable;
    }

    public boolean isSwipeBackEnable() {
        return mSwipeBackEnable;
    }

    /**
     * 打开和关闭页面时是否使用左右滑动的切换动画
     */
    public boolean isOverridePendingTransition() {
        return true;
    }

    /**
     * 提示框：按钮文字为空时用“取消”“确定”，取消按钮只在给了文字或监听时显示
     */
    public AlertDialog showHintDialog(String title, String msg, String negativeText,
                                      DialogInterface.OnClickListener negativeListener,
                                      String positiveText,
                                      DialogInterface.OnClickListener positiveListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(TextUtils.isEmpty(positiveText) ? "确定" : positiveText, positiveListener);
        if (negativeListener != null || !TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(TextUtils.isEmpty(negativeText) ? "取消" : negativeText, negativeListener);
        }
        AlertDialog alertDialog = builder.create();
        mHintDialog = alertDialog;
        alertDialog.setCanceledOnTouchOutside(false);
        if (!isFinishing()) {
            alertDialog.show();
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.defualt_color));
            if (alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE) != null) {
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color._86858a));
            }
        }
        return alertDialog;
    }

    /**
     * 关闭 showHintDialog 打开的提示框
     */
    public void dismiss() {
        if (mHintDialog != null && mHintDialog.isShowing()) {
            mHintDialog.dismiss();
        }
        mHintDialog = null;
    }

    public void showShortToast(String msg) {
        ToastUtils.showShort(msg);
    }

    /**
     * 通过Class跳转界面
     **/
    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    /**
     * 含有Bundle通过Class跳转界面
     **/
    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 通过Class跳转界面
     **/
    public void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(cls, null, requestCode);
    }

    /**
     * 含有Bundle通过Class跳转界面
     **/
    public void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        if (isOverridePendingTransition()) {
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (isOverridePendingTransition()) {
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        if (mRxManager != null) {
            mRxManager.clear();
        }
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        AppManager.getAppManager().removeActivity(this);
    }
}
