package com.velsanor.talk.ui.square.bean;

/**
 * Answer of the square user-info call.
 */
public class SquareUserInfo {

    /**
     * There is no setter, so this is set only by filling the fields directly.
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

        }
    }
}
