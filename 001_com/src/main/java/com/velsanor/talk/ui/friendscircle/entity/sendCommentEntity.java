package com.velsanor.talk.ui.friendscircle.entity;

/**
 * Answer of a comment or reply: the reply as stored, to be added to the list shown.
 */
public class sendCommentEntity {

    private ResultDataBean resultData;

    public ResultDataBean getResultData() {
        return resultData;
    }

    public static class ResultDataBean {

        /**
         * The reply as stored, with the id the server gave it. It is null if the answer has none.
         */
        private MomentsBean.RepliesBean reply;

        public MomentsBean.RepliesBean getReply() {
            return reply;
        }
    }
}
