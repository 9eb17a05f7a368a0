/*
 * Receives results the WeChat SDK routes back to the app and turns them into in-app events.
 * onCreate builds the API object and hands the launching intent to handleIntent, which calls back
 * onReq or onResp with this activity as handler. onNewIntent repeats that for intents delivered to
 * an existing instance. A successful SendAuth response posts its code through an RxManager under
 * the "CODE" key. A successful SendMessageToWX response posts a FlagHolder with flag true on the
 * default EventBus. onResp always ends with finish(), whatever the result.
 */
package com.velsanor.talk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.velsanor.common.baserx.RxManager;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.ui.request.ApiUrls;
import com.velsanor.talk.ui.square.event.FlagHolder;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
    private RxManager authCache;
    private IWXAPI wxApi;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, ApiUrls.wxAppId, false);
        // A failure in handleIntent here is printed and swallowed rather than escaping onCreate;
        // the call in onNewIntent has no such catch.
        try {
            wxApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent instead of the one that
        // started the activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    public void onReq(BaseReq baseReq) {
        int i = baseReq.getType();
    }

    public void onResp(BaseResp baseResp) {
        String msg = "";
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK: //表示成功
                int type = baseResp.getType();
                // Both the response type and its class are checked before casting, so a type 1
                // result of any other class posts nothing.
                if (type == 1) {

                    if(baseResp instanceof SendAuth.Resp) { //这里是登录成功
                        String code = ((SendAuth.Resp) baseResp).code;
                        // A null code posts nothing, so subscribers to CODE only receive non-null
                        // values.
                        if (code != null) {
                            new RxManager().post("CODE", code);
                        }
                    }

                } else if(type == 2){

                    if (baseResp instanceof SendMessageToWX.Resp) {//分享成功
                        // Only a successful share response reaches this post; subscribers on the
                        // default EventBus get a holder with flag set to true.
                        FlagHolder flagHolder = new FlagHolder();
                        flagHolder.setFlag(true);
                        EventBus.getDefault().post(flagHolder);
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_COMM://表示签名错误、未安装微信或 app 不支持微信 api 接口
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://表示用户取消
                msg +=  (baseResp.getType() == 1 ? "" : "") + "";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED://表示用户拒绝
                msg +=  (baseResp.getType() == 1 ? "" : "") + "";
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT://表示当前微信版本不支持
                msg +=  "微信版本不支持";
                break;
        }
        // Only a non-empty msg is shown, so branches that leave msg empty close the activity
        // without a toast.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.show(msg);
        }
        finish();
    }
}
