package com.netease.nim.uikit.model;

/**
 * The content of a broadcast: a text (msg), a picture (url with its w and h) or a typed notice
 * whose data is an app notice (title, text, time).
 */
public class CXBroadCastBean {
    private String msg;
    private String url;
    private String w;
    private String h;
    private String type;
    private NotifyData data;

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

    public NotifyData getData() {
        return data;
    }

    public static class NotifyData {
        private String KEY_CX_APP_TITLE;
        private String KEY_CX_APP_CONTENT;
        private String KEY_CX_APP_TIME;

        public String getKEY_CX_APP_TITLE() {
            return KEY_CX_APP_TITLE;
        }

        public String getKEY_CX_APP_CONTENT() {
            return KEY_CX_APP_CONTENT;
        }

        public String getKEY_CX_APP_TIME() {
            return KEY_CX_APP_TIME;
        }
    }
}
