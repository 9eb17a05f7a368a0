package com.velsanor.talk.ui.friendscircle.entity;

/**
 * Answer of the upload-token call: temporary (STS) credentials for the object store and the
 * address pictures are uploaded to.
 */
public class OssTokenEntity {

    private ResultDataBean resultData;

    public ResultDataBean getResultData() {
        return resultData;
    }

    public static class ResultDataBean {

        /**
         * Temporary credentials, so fetch new ones for an upload rather than keeping these.
         */
        private CredentialsBean credentials;
        private String upload_url;

        public CredentialsBean getCredentials() {
            return credentials;
        }

        public String getUpload_url() {
            return upload_url;
        }
    }

    public static class CredentialsBean {

        private String accessKeyId;
        private String accessKeySecret;
        /**
         * STS credentials only work when this token is sent together with the key id and the
         * secret.
         */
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
