package com.velsanor.talk.ui.friendscircle.entity;

/**
 * Answer of a moment's details: the moment with its likes and its first replies.
 */
public class FriendsCircleDetailsEntity {

    private ResultDataBean resultData;

    public ResultDataBean getResultData() {
        return resultData;
    }

    public static class ResultDataBean {

        /**
         * Null if the answer has no moment. Replies after the first ones come from
         * commentPagination.
         */
        private MomentsBean moment;

        public MomentsBean getMoment() {
            return moment;
        }
    }
}
