/*
 * Runs the face-verification step that completes a phone-number change. initPresenter parses the
 * "mToken" extra as JSON into the verification parameters and keeps the new number from "mPhone".
 * A click on the auth view starts the verification SDK with those parameters, and when it
 * finishes, confirmChangePhone reports the faceId to the server. On success the new phone is
 * stored locally and the two earlier change-phone screens close along with this one; on failure
 * only this screen closes.
 */
package com.velsanor.talk.ui.member.activity;

import android.view.View;

import butterknife.BindView;

import com.velsanor.common.baseapp.AppManager;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.config.AppConfig;
import com.velsanor.talk.verify.FaceVerifyHelper;
import com.velsanor.talk.tencentfaceverify.bean.TencentUserVerifyEntity;
import com.velsanor.talk.ui.net.TalkApi;
import com.velsanor.talk.ui.personal.activity.ChangePhoneActivity;
import com.velsanor.talk.ui.personal.activity.ChangePhoneConfirmActivity;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.widget.MyToolbar;
import com.google.gson.Gson;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;

/**
 * 修改手机时的真人校验
 */
public class ChangePhonePhysicalAuthActivity extends BaseActivity {

    @BindView(R.id.myToolbar)
    MyToolbar mToolbar;
    private String faceId;
    private String tradeno;
    private String sign;
    private String wbappId;
    private String version;
    private String nonce;
    private String userId;
    private String mToken;
    private String mPhone;


    @Override
    public int getLayoutId() {
        return R.layout.activity_change_phoe_physical_auth;
    }

    @Override
    public void initPresenter() {
        // Callers must pass a JSON token containing a resultData object; an empty or missing token
        // leaves entity or resultData null before the fields are read.
        mToken = getIntent() != null && getIntent().hasExtra("mToken") ? getIntent().getStringExtra("mToken") : "";
        mPhone = getIntent() != null && getIntent().hasExtra("mPhone") ? getIntent().getStringExtra("mPhone") : "";
        TencentUserVerifyEntity entity = new Gson().fromJson(mToken, TencentUserVerifyEntity.class);
        TencentUserVerifyEntity.ResultDataBean resultData = entity.getResultData();
        faceId = resultData.getFaceId();
        tradeno = resultData.getTradeno();
        sign = resultData.getSign();
        wbappId = resultData.getWbappId();
        version = resultData.getVersion();
        nonce = resultData.getNonce();
        userId = resultData.getUserId();
    }

    @Override
    public void initView() {
        setToolBar(mToolbar, new ToolBarOptions());

    }

    public void onClickAuth(View view) {
        // Builds the SDK input from the parsed fields in GRADE mode with the app's configured key.
        // Success continues to the server confirmation; failure only shows the message, leaving
        // the user here to try again.
        WbCloudFaceVerifySdk.InputData face = new WbCloudFaceVerifySdk.InputData(faceId, tradeno, wbappId, version, nonce, userId, sign, FaceVerifyStatus.Mode.GRADE, AppConfig.encryptedPayloadKey);
        FaceVerifyHelper.getInstance().startVerify(this, face, new FaceVerifyHelper.FaceVerifyCallback() {
            @Override
            public void onFinish() {
                confirmChangePhone();
            }

            @Override
            public void onFail(String msg) {
                ToastUtils.showShort(msg);
            }
        });
    }

    private void confirmChangePhone() {
        DialogMaker.showProgressDialog(this, "");
        // The server's answer, not the SDK's, decides whether the phone change is saved.
        TalkApi.verifyFace(faceId, "1", new AccountApi.ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                ToastUtils.showShort("手机号修改成功");
                // The local copy of the phone number is updated only after the server confirms.
                AppPreferences.setPhone(mPhone);
                AppManager.getAppManager().finishActivity(ChangePhoneActivity.class);
                AppManager.getAppManager().finishActivity(ChangePhoneConfirmActivity.class);
                finish();
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                ToastUtils.showShort(errorMsg);
                finish();
            }
        });
    }
}
