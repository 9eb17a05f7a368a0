package com.velsanor.talk.ad.bean;

/**
 * Answer of the ad-channel call: the user's open id on the channel.
 */
public class ADChannelId {

    /**
     * Any level may be null when the answer lacks it, so check resultData and user before
     * getOpenid.
     */
    private ResultDataBean resultData;

    public ResultDataBean getResultData() {
        return resultData;
    }

    public static class ResultDataBean {

        private UserBean user;

        public UserBean getUser() {
            return user;
        }

        public static class UserBean {

            private String openid;

            public String getOpenid() {
                return openid;
            }
        }
    }
}
