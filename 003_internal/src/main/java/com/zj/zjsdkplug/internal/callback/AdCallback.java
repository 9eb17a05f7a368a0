package com.zj.zjsdkplug.internal.callback;

/**
 * Receives the events of an ad launched for an H5 page, by name, with their data.
 */
public interface AdCallback {
    /**
     * The interface fixes no list of event names; they are passed as plain strings.
     */
    void onEvent(String event, String data);
}
