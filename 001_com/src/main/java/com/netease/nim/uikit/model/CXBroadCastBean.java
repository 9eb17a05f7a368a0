package com.netease.nim.uikit.model;

/**
 * The content of a broadcast: a text (msg), a picture (url with its w and h) or a typed notice.
 */
public class CXBroadCastBean {
    private String msg;
    private String url;
    private String w;
    private String h;
    private String type;

    public String getMsg() {
        return msg;
    }

    public String getUrl() {
        return url;
    }

    public String getW() {
        return w;
    }

    public String getH() {
        return h;
    }

    public String getType() {
        return type;
    }
}
