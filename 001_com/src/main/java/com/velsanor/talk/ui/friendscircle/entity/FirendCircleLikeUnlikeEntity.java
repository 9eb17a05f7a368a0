package com.velsanor.talk.ui.friendscircle.entity;

/**
 * Answer of a like or an unlike: the id of the like.
 */
public class FirendCircleLikeUnlikeEntity {

    private ResultDataBean resultData;

    public ResultDataBean getResultData() {
        return resultData;
    }

    public static class ResultDataBean {

        /**
         * 0 when the answer has no likeid, since Gson leaves a missing int at 0.
         */
        private int likeid;

        public int getLikeid() {
            return likeid;
        }
    }
}
