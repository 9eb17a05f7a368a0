/*
 * Runs a face-verification step. A tap fetches signed verification parameters from the server,
 * passes them to the face-verification SDK, and after the SDK finishes sends the trade number back
 * to the server to confirm. The flag given to start() is stored in payResult and decides whether 1
 * or 0 is sent with the fetch. When the confirm call returns, either way, the result is posted as
 * a "payResult" event through mRxManager and the activity finishes. Each network or SDK step runs
 * only inside the success callback of the step before it.
 */
package com.velsanor.talk.ui.member.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import butterknife.BindView;

import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.config.AppConfig;
import com.velsanor.talk.faceverify.FaceVerifyHelper;
import com.velsanor.talk.tencentfaceverify.bean.TencentUserVerifyEntity;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.payment.api.WalletApi;
import com.velsanor.talk.widget.MyToolbar;
import com.google.gson.Gson;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;

public class PhysicalAuthActivity extends BaseActivity {

    @BindView(R.id.myToolbar)
    MyToolbar mToolbar;

    /**
     * Defaults to false when the launch intent has no "payResult" extra; onClickAuth maps it to 1
     * or 0.
     */
    private boolean payResult =false;

    /**
     * Launches this screen from the given activity and puts the flag in the "payResult" extra,
     * which initPresenter reads back.
     */
    public static void start(Activity activity,boolean payResult){
        Intent intent =new Intent(activity,PhysicalAuthActivity.class);
        intent.putExtra("payResult",payResult);
        activity.startActivity(intent);
    }

    @Override
    public void initPresenter() {
        // Reads the flag back from the launch intent; if the screen was started without the extra,
        // false is used.
        payResult =getIntent().getBooleanExtra("payResult",false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_physical_auth;
    }

    @Override
    public void initView() {
        setToolBar(mToolbar,new ToolBarOptions());
    }

    public void onClickAuth(View view){
        // The progress dialog cannot be cancelled, so each fetch callback dismisses it before
        // doing anything else.
        DialogMaker.showProgressDialog(this,"加载中...",false);
        // true sends 1 and false sends 0 to the verify-info request.
        WalletApi.fetchVerifyInfo(payResult?1:0,new AccountApi.ResultCallback<String>() {
            @Override
            public void onFailed(String code, String msg) {
                DialogMaker.dismissProgressDialog();
                ToastUtils.showToast(msg);
            }

            @Override
            public void onSuccess(String jsonObject) {
                DialogMaker.dismissProgressDialog();
                TencentUserVerifyEntity info=new Gson().fromJson(jsonObject,TencentUserVerifyEntity.class);

                final TencentUserVerifyEntity.ResultDataBean resultData =info.getResultData();

                String faceId = resultData.getFaceId();
                // Declared final because the later onFinish callback sends this same trade number
                // to the server to confirm the verification.
                final String tradeno = resultData.getTradeno();
                String sign = resultData.getSign();
                String wbAppId = resultData.getWbappId();
                String version = resultData.getVersion();
                String nonceStr = resultData.getNonce();
                String userId = resultData.getUserId();

                // The values go to the SDK in this positional order: faceId, tradeno, app id,
                // version, nonce, userId and sign, followed by GRADE mode and the key from
                // AppConfig.
                WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(
                        faceId, tradeno, wbAppId, version,nonceStr, userId, sign, FaceVerifyStatus.Mode.GRADE, AppConfig.encryptedPayloadKey);
                FaceVerifyHelper.getInstance().startVerify(PhysicalAuthActivity.this, inputData, new FaceVerifyHelper.FaceVerifyCallback() {
                    @Override
                    public void onFail(String desc) {
                        // An SDK failure only shows a toast. No "payResult" event is posted and
                        // the screen stays open, so the user can tap again.
                        ToastUtils.showToast(desc);
                    }

                    @Override
                    public void onFinish() {
                        // Confirms with the server, passing 1 and the trade number from the
                        // earlier fetch.
                        WalletApi.submitTradeVerify(1,tradeno,new AccountApi.ResultCallback<Void>() {
                            @Override
                            public void onFailed(String code, String msg) {
                                ToastUtils.showToast(msg);
                                // On a failed confirm, false is still posted before the screen
                                // finishes, so a listener gets a result once the SDK has finished.
                                mRxManager.post("payResult", false);
                                finish();
                            }

                            @Override
                            public void onSuccess(Void aVoid) {
                                ToastUtils.showToast("验证成功");
                                // true is posted only after the server accepts the trade number.
                                mRxManager.post("payResult", true);
                                finish();
                            }
                        });
                    }
                });
            }
        });
    }
}
