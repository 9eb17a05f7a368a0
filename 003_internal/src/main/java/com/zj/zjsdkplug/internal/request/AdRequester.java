package com.zj.zjsdkplug.internal.request;

import com.zj.zjsdkplug.internal.domain.ZjReportDomainConfig;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the plug-in's requests and small background jobs off the main thread, one shared instance. */
public class AdRequester {

    private static final AdRequester INSTANCE = new AdRequester();

    /**
     * A cached pool gives each job an idle or new thread, so a slow request never holds up
     * another. The number of threads is not capped.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static AdRequester getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable job) {
        executor.execute(job);
    }

    /**
     * enqueue, send, add and submit all end in execute; only the name differs.
     */
    public void enqueue(Runnable request) {
        execute(request);
    }

    public void send(Runnable request) {
        execute(request);
    }

    public void add(Runnable request) {
        execute(request);
    }

    public void submit(Runnable request) {
        execute(request);
    }

    /** Posts an event report (the map as a JSON body field "event") to the report address. */
    public void sendReport(Map<String, Object> report) {
        Map<String, String> params = new HashMap<>();
        // The whole map becomes one JSON text, sent as a single form field.
        params.put("event", new JSONObject(report).toString());
        // One attempt only. Success is ignored and a failure is only logged, so a lost report is
        // never resent.
        execute(new HttpRequest<String>("report", HttpRequest.POST, ZjReportDomainConfig.Holder.getInstance().getDomain() + "/zjad/report",
                params, 1, new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailure(int code, String msg, Throwable t) {
                ZjLogger.logWarnGated("report", code + ":" + msg);
            }
        }));
    }
}
