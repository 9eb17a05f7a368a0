package com.velsanor.talk.ui.team.bean;

/**
 * Answer of the upload-token call (TribeApi.fetchOssToken): temporary object-store credentials and
 * the address uploads go to.
 */
public class TeamOssTokenEntity {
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
        /**
         * The key id, secret and token arrive together in one answer. They are temporary, like the
         * expiration given beside them.
         */
        private CredentialsBean credentials;
        private long expiration;
        /**
         * The address uploads go to comes with the token, not from local settings.
         */
        private String upload_url;

        public CredentialsBean getCredentials() {
            return credentials;
        }

        public long getExpiration() {
            return expiration;
        }

        public String getUpload_url() {
            return upload_url;
        }
    }

    /**
     * Nested in the outer class, not in ResultDataBean, though only ResultDataBean holds it.
     */
    public static class CredentialsBean {
        private String accessKeyId;
        private String accessKeySecret;
        private String securityToken;

        public String getAccessKeyId() {
            return accessKeyId;
        }

        public String getAccessKeySecret() {
            return accessKeySecret;
        }

        public String getSecurityToken() {
            return securityToken;
        }
    }
}
