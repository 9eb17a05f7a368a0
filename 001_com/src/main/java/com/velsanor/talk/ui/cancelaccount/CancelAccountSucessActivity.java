/*
 * Final screen after an account is closed. The toolbar back icon, the system back key and the next
 * button all call exit(). exit() logs out, opens the login screen, finishes this screen and then
 * calls AppManager's finishAllActivity.
 */
package com.velsanor.talk.ui.cancelaccount;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.velsanor.common.baseapp.AppManager;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.member.activity.LoginRegisterActivity;
import com.velsanor.talk.widget.MyToolbar;
import com.xsf.zxing.R;

public class CancelAccountSucessActivity extends BaseActivity {

    @BindView(R.id.mToolbar)
    MyToolbar mToolbar;

    public static void start(Activity context) {
        Intent intent = new Intent(context, CancelAccountSucessActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return com.velsanor.talk.R.layout.activity_cancel_account_sucess;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        setSwipeBackEnable(false);
        // The toolbar is set up by hand here, with a navigation listener that runs exit() instead
        // of only closing this screen.
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(com.velsanor.talk.R.mipmap.app_btn_back_dark);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    @OnClick({com.velsanor.talk.R.id.btn_next})
    public void onClick(View view) {
        switch (view.getId()) {
            case com.velsanor.talk.R.id.btn_next:
                exit();
                break;
        }
    }

    private void exit() {
        AccountApi.logout();
        LoginRegisterActivity.startAction(this);
        finish();
        AppManager.getAppManager().finishAllActivity();
    }

}
