package com.velsanor.talk.ui.square.bean;

/**
 * Answer of liking a comment: the like's id.
 */
public class CommentLikeBean {

    private ResultDataBean resultData;

    public ResultDataBean getResultData() {
        return resultData;
    }

    public static class ResultDataBean {

        /**
         * Gson fills this field. There is no setter, so code only reads what the answer held.
         */
        private int like_id;

        public int getLike_id() {
            return like_id;
        }
    }
}
