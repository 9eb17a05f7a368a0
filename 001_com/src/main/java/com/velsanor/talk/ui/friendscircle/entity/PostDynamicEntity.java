package com.velsanor.talk.ui.friendscircle.entity;

/**
 * Answer of posting a moment: the id the server gave it.
 */
public class PostDynamicEntity {

    private ResultDataBean resultData;

    public ResultDataBean getResultData() {
        return resultData;
    }

    public static class ResultDataBean {

        /**
         * 0 when the answer has no moment_id, since Gson leaves a missing int at 0.
         */
        private int moment_id;

        public int getMoment_id() {
            return moment_id;
        }
    }
}
