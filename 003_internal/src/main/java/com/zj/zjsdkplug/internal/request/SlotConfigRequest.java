/*
 * Fetches one slot's configuration with a GET to /zjad/slot on the current main domain, passing
 * the app id and the position id. It turns the JSON answer into a SlotConfig for the caller's
 * callback. The HttpRequest's run() is invoked directly from this run() rather than handed to an
 * executor, so the caller decides which thread this runs on.
 */
package com.zj.zjsdkplug.internal.request;

import com.zj.zjsdkplug.internal.config2.SlotConfig;
import com.zj.zjsdkplug.internal.domain.MainDomainSwitch;
import com.zj.zjsdkplug.internal.sdk.SdkConfig;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the ad server for one slot's current configuration; the answer is the slot in its stored form
 * (as SlotConfig.toJson writes it).
 */
public class SlotConfigRequest implements Runnable {
    private final String posId;
    private final RequestCallback<SlotConfig> callback;

    public SlotConfigRequest(String posId, RequestCallback<SlotConfig> callback) {
        this.posId = posId;
        this.callback = callback;
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<>();
        params.put("app_id", SdkConfig.getInstance().getAppId());
        params.put("pos_id", posId);
        // The domain is read each time run() is called, so a switch made through MainDomainSwitch
        // applies to the next request.
        new HttpRequest<>("slot", HttpRequest.GET, MainDomainSwitch.getInstance().current() + "/zjad/slot", params, 1,
                new RequestCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        SlotConfig slot;
                        // If the SlotConfig constructor throws on the answer, the caller gets
                        // failure 990102 with that exception, and onSuccess is never called.
                        try {
                            slot = new SlotConfig(result);
                        } catch (Exception e) {
                            callback.onFailure(990102, "bad slot answer", e);
                            return;
                        }
                        callback.onSuccess(slot);
                    }

                    @Override
                    public void onFailure(int code, String msg, Throwable t) {
                        // Request failures reach the caller with the HttpRequest's code, message
                        // and cause unchanged.
                        callback.onFailure(code, msg, t);
                    }
                }).run();
    }
}
