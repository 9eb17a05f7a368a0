package com.zj.zjsdkplug.internal.api;

import com.zj.zjsdkplug.internal.domain.RewardDomainConfig;
import com.zj.zjsdkplug.internal.request.HttpRequest;
import com.zj.zjsdkplug.internal.request.RequestCallback;
import com.zj.zjsdkplug.internal.session.AdReport;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.util.Map;

/** Tells the reward server which item won a reward slot with bidding on, at which bidding level. */
public class BidReportRequest extends HttpRequest<String> {
    public BidReportRequest(AdReport session, String adCode, int level) {
        // POSTed to the reward domain's "/zjad/bid"; the answer is ignored and a failure is only
        // logged.
        super("bid-report", POST, RewardDomainConfig.Holder.getInstance().getDomain() + "/zjad/bid", params(session, adCode, level), 1,
                new RequestCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                    }

                    @Override
                    public void onFailure(int code, String msg, Throwable t) {
                        ZjLogger.logWarnGated("bid", code + ":" + msg);
                    }
                });
    }

    static Map<String, String> params(AdReport session, String adCode, int level) {
        // The same fields as the price request, plus the bidding level.
        Map<String, String> p = EcpmRequest.params(session, adCode);
        p.put("level", String.valueOf(level));
        return p;
    }
}
