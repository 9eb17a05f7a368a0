/*
 * Receives payment results from the WeChat SDK and forwards them to StateActivity. onCreate shows
 * the wxpay_result layout, builds the API object and passes the launching intent to handleIntent.
 * onNewIntent does the same for later intents after storing them with setIntent. onResp returns at
 * once on user cancel. Otherwise a PayResp of type 5 with non-empty extData starts StateActivity,
 * and the activity finishes in every case.
 */
package com.velsanor.talk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.velsanor.talk.R;
import com.velsanor.talk.ui.request.ApiUrls;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.wallet.activity.StateActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "WXPayEntryActivity";

	private IWXAPI wxApi;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.wxpay_result);
        
    	wxApi = WXAPIFactory.createWXAPI(this, ApiUrls.wxAppId);

        wxApi.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
        wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {}

	@Override
	public void onResp(BaseResp resp) {
		// A cancel finishes before any type check, so StateActivity is never started for it.
		if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
			finish();
			return;
		}

		// 5: pay-by-WeChat command
		if (resp.getType() == 5 && resp instanceof PayResp) {
			PayResp payResp = (PayResp) resp;
			if (!TextUtils.isEmpty(payResp.extData)) {
				// The flag passed on is true only for ERR_OK and false for any other code, sent
				// along with the stored phone number and the extData string.
				StateActivity.start(WXPayEntryActivity.this, 1,
						resp.errCode == BaseResp.ErrCode.ERR_OK,
						"",
						AppPreferences.getPhone(),
						payResp.extData);
			}
		}

		finish();
	}
}
