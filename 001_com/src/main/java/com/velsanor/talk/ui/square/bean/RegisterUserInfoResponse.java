package com.velsanor.talk.ui.square.bean;

/**
 * Answer of completing the square profile: the profile as stored.
 */
public class RegisterUserInfoResponse {

    private ResultDataBean resultData;

    public ResultDataBean getResultData() {
        return resultData;
    }

    public static class ResultDataBean {

        /**
         * This is the home answer's UserBean, so both answers read the profile through the same
         * fields.
         */
        private SquareHomeData.ResultDataBean.UserBean user;

        public SquareHomeData.ResultDataBean.UserBean getUser() {
            return user;
        }
    }
}
