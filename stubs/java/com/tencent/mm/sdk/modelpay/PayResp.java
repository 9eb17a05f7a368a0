// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served by any registry) payment answer (com.tencent.mm.sdk.modelpay.PayResp); type 5.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    public String prepayId;
    public String returnKey;
    public String extData;

    @Override
    public int getType() {
        return 5;
    }
}
