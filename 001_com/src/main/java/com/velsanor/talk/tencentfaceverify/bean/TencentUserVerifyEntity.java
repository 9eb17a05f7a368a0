package com.velsanor.talk.tencentfaceverify.bean;

/**
 * Answer of the calls that prepare a face check (WalletApi.fetchVerifyInfo, the change-phone token):
 * the parameters the face-verify SDK is started with.
 */
public class TencentUserVerifyEntity {

    private String code;
    private String msg;
    /**
     * There are no setters or constructor, so these fields can only be filled by reflection, as a
     * JSON parser does; anything the answer lacks stays null.
     */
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
        private String faceId;
        private String tradeno;
        private String sign;
        private String wbappId;
        private String version;
        private String nonce;
        private String userId;

        /**
         * All getters return the stored values unchanged, with no null checks; callers must handle
         * a missing resultData or field.
         */
        public String getFaceId() {
            return faceId;
        }

        public String getTradeno() {
            return tradeno;
        }

        public String getSign() {
            return sign;
        }

        public String getWbappId() {
            return wbappId;
        }

        public String getVersion() {
            return version;
        }

        public String getNonce() {
            return nonce;
        }

        public String getUserId() {
            return userId;
        }
    }
}
