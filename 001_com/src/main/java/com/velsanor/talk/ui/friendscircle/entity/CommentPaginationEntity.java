package com.velsanor.talk.ui.friendscircle.entity;

import java.util.List;

/**
 * Answer of one page of a moment's replies; an empty page means there are no more.
 */
public class CommentPaginationEntity {

    /**
     * Filled by Gson in FriendCircleApi.deliver. It is null when the answer has no resultData.
     */
    private ResultDataBean resultData;

    public ResultDataBean getResultData() {
        return resultData;
    }

    public static class ResultDataBean {

        /**
         * Null when the field is missing from the answer. An empty list is the last page.
         */
        private List<MomentsBean.RepliesBean> replies;

        public List<MomentsBean.RepliesBean> getReplies() {
            return replies;
        }
    }
}
