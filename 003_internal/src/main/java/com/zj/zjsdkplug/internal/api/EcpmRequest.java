package com.zj.zjsdkplug.internal.api;

import com.zj.zjsdkplug.internal.domain.RewardDomainConfig;
import com.zj.zjsdkplug.internal.request.HttpRequest;
import com.zj.zjsdkplug.internal.request.RequestCallback;
import com.zj.zjsdkplug.internal.sdk.SdkConfig;
import com.zj.zjsdkplug.internal.session.AdReport;

import java.util.HashMap;
import java.util.Map;

/** Asks the reward server for the price of the shown reward ad; the answer is the price text. */
public class EcpmRequest extends HttpRequest<String> {
    /**
     * A GET to the reward domain's "/zjad/ecpm"; the caller's callback gets the price text.
     */
    public EcpmRequest(AdReport session, String adCode, RequestCallback<String> callback) {
        super("ecpm", GET, RewardDomainConfig.Holder.getInstance().getDomain() + "/zjad/ecpm", params(session, adCode), 1, callback);
    }

    /**
     * A null item name or ad code is sent as an empty string, so every key is always present.
     */
    static Map<String, String> params(AdReport session, String adCode) {
        Map<String, String> p = new HashMap<>();
        p.put("app_id", SdkConfig.getInstance().getAppId());
        p.put("pos_id", session.adId);
        p.put("trade_id", String.valueOf(session.tradeId));
        p.put("pm_type", String.valueOf(session.itemType));
        p.put("pm_id", session.itemName == null ? "" : session.itemName);
        p.put("ad_code", adCode == null ? "" : adCode);
        return p;
    }
}
