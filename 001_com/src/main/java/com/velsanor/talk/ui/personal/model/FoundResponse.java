package com.velsanor.talk.ui.personal.model;

import java.util.List;

/**
 * Answer of the found-page call (TalkApi.getFoundInfo, kept as AppPreferences.getFoundFuctions()): the
 * entries of the found page, each a name, an icon and the web page it opens.
 */
public class FoundResponse {

    private String code;
    private String msg;
    /**
     * Unlike the other answers, resultData is the list itself, not an object wrapping it.
     */
    private List<FoundBean> resultData;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<FoundBean> getResultData() {
        return resultData;
    }

    public static class FoundBean {
        private String name;
        private String icon;
        /**
         * The web page the entry opens.
         */
        private String url;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getUrl() {
            return url;
        }
    }
}
