package com.zj.zjsdkplug.internal.requests;

import com.zj.zjsdkplug.internal.domain.MainDomainSwitch;
import com.zj.zjsdkplug.internal.request.HttpRequest;
import com.zj.zjsdkplug.internal.request.RequestCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedList;

/**
 * Downloads this app's configuration: the server answers {"parts": [...]} with the encrypted config in
 * its parts, handed on in order.
 */
public class RequestWrapper implements Runnable {
    private final RequestCallback<LinkedList<String>> callback;

    public RequestWrapper(RequestCallback<LinkedList<String>> callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Runs on the calling thread with at most two attempts. Typing the callback as JSONObject
        // makes HttpRequest parse an object. A body that is not one is retried and then fails as
        // 990101.
        new HttpRequest<>("config", HttpRequest.GET, MainDomainSwitch.getInstance().current() + "/zjad/config", ConfigRequest.params(), 2,
                new RequestCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        JSONArray parts = result.optJSONArray("parts");
                        LinkedList<String> list = new LinkedList<>();
                        // A missing parts array gives an empty list, which still goes to
                        // onSuccess.
                        for (int i = 0; parts != null && i < parts.length(); i++) {
                            list.add(parts.optString(i));
                        }
                        callback.onSuccess(list);
                    }

                    @Override
                    public void onFailure(int code, String msg, Throwable t) {
                        callback.onFailure(code, msg, t);
                    }
                }).run();
    }
}
