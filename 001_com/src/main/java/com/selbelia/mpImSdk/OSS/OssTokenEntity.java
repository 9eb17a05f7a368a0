/*
 * Holds the token response that Gson maps from the "result" field: STS credentials used to build
 * the OSS client, plus an upload base URL and an expiration that AliCloudOssManager stores or
 * joins to object keys.
 */
package com.selbelia.mpImSdk.OSS;

import java.io.Serializable;

public class OssTokenEntity implements Serializable {


    private CredentialsBean credentials;
    /**
     * Read as a long and saved as "oss_expiration"; this is separate from the String expiration
     * inside CredentialsBean, which AliCloudOssManager never reads.
     */
    private long expiration;
    /**
     * Base URL; a successful upload returns it joined to the object key with "/".
     */
    private String upload_url;

    public CredentialsBean getCredentials() {
        return credentials;
    }

    public void setCredentials(CredentialsBean credentials) {
        this.credentials = credentials;
    }

    public long getExpiration() {
        return expiration;
    }

    public void setExpiration(long expiration) {
        this.expiration = expiration;
    }

    public String getUpload_url() {
        return upload_url;
    }

    public void setUpload_url(String upload_url) {
        this.upload_url = upload_url;
    }

    /**
     * The three values handed to the STS credential provider; Gson fills each field by its name.
     */
    public static class CredentialsBean {

        private String accessKeyId;
        private String accessKeySecret;
        private String expiration;
        private String securityToken;

        public String getAccessKeyId() {
            return accessKeyId;
        }

        public void setAccessKeyId(String accessKeyId) {
            this.accessKeyId = accessKeyId;
        }

        public String getAccessKeySecret() {
            return accessKeySecret;
        }

        public void setAccessKeySecret(String accessKeySecret) {
            this.accessKeySecret = accessKeySecret;
        }

        public String getExpiration() {
            return expiration;
        }

        public void setExpiration(String expiration) {
            this.expiration = expiration;
        }

        public String getSecurityToken() {
            return securityToken;
        }

        public void setSecurityToken(String securityToken) {
            this.securityToken = securityToken;
        }
    }
}
