package com.velsanor.talk.ui.square.dynamic.bean;

/**
 * Answer of publishing a comment: the comment's id.
 */
public class PubLishCommentBean {

    private ResultDataBean resultData;

    public ResultDataBean getResultData() {
        return resultData;
    }

    public static class ResultDataBean {

        /**
         * Stays 0 when the answer never sets it.
         */
        private int comment_id;

        public int getComment_id() {
            return comment_id;
        }
    }
}
