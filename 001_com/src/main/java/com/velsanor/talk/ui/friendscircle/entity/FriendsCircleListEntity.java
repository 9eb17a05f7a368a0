package com.velsanor.talk.ui.friendscircle.entity;

import java.util.List;

/**
 * Answer of a friend-circle list: the moments, the owner of the circle (status 1 when the circle
 * may be used), whether the viewer follows that circle ("1"), and the notices (likes, comments and
 * replies on the viewer's moments) not fetched before.
 */
public class FriendsCircleListEntity {

    /**
     * deliver sends every unsuccessful code to onFailed, so a bean that reaches a callback always
     * holds a success code.
     */
    private String code;
    private String msg;
    private ResultDataBean resultData;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ResultDataBean getResultData() {
        return resultData;
    }

    public static class ResultDataBean {

        private UserBean user;
        /**
         * A string that is compared with "1". It is null when the answer leaves it out.
         */
        private String followed;
        private List<MomentsBean> moments;
        /**
         * Null or empty when there is nothing new.
         */
        private List<FrienCircleNoticeEntity> notices;

        public UserBean getUser() {
            return user;
        }

        public String getFollowed() {
            return followed;
        }

        public List<MomentsBean> getMoments() {
            return moments;
        }

        public List<FrienCircleNoticeEntity> getNotices() {
            return notices;
        }
    }

    public static class UserBean {

        private String accid;
        private String name;
        private String icon;
        /**
         * Only 1 allows the circle. A missing status reads as 0 and does not allow it.
         */
        private int status;

        public String getAccid() {
            return accid;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public int getStatus() {
            return status;
        }
    }
}
