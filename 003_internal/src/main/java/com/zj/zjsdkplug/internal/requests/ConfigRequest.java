package com.zj.zjsdkplug.internal.requests;

import com.zj.zjsdkplug.internal.domain.MainDomainSwitch;
import com.zj.zjsdkplug.internal.request.HttpRequest;
import com.zj.zjsdkplug.internal.request.RequestCallback;
import com.zj.zjsdkplug.internal.sdk.SdkConfig;

import java.util.HashMap;
import java.util.Map;

/** Asks the ad server for the version of this app's configuration; the answer is the version text. */
public class ConfigRequest extends HttpRequest<String> {
    public ConfigRequest(RequestCallback<String> callback) {
        // At most two attempts. The callback's declared type decides how the version body is
        // handed over.
        super("config-version", GET, MainDomainSwitch.getInstance().current() + "/zjad/config/version", params(), 2, callback);
    }

    /**
     * Shared with RequestWrapper so both configuration requests send the same app_id.
     */
    static Map<String, String> params() {
        Map<String, String> p = new HashMap<>();
        p.put("app_id", SdkConfig.getInstance().getAppId());
        return p;
    }
}
