package com.velsanor.talk.bean;

/**
 * Answer of the create-team call: the new team's id.
 */
public class TeamCreateResponse {

    /**
     * May be null when the answer carries no data. Check it before reading tid.
     */
    private ResultDataBean resultData;

    public ResultDataBean getResultData() {
        return resultData;
    }

    public static class ResultDataBean {

        private String tid;

        public String getTid() {
            return tid;
        }
    }
}
