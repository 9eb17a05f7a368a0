// Stand-in for the Baidu mobile ads SDK request parameters (com.baidu.mobads.sdk.api.RequestParameters).
package com.baidu.mobads.sdk.api;

public class RequestParameters {
    public final int width;
    public final int height;
    public final int downloadAppConfirmPolicy;

    private RequestParameters(Builder b) {
        width = b.width;
        height = b.height;
        downloadAppConfirmPolicy = b.downloadAppConfirmPolicy;
    }

    public static class Builder {
        private int width;
        private int height;
        private int downloadAppConfirmPolicy;

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder downloadAppConfirmPolicy(int policy) {
            this.downloadAppConfirmPolicy = policy;
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters(this);
        }
    }
}
